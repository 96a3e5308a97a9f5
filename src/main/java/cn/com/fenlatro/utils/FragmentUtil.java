/*
 * Keeps one fragment visible at a time in a container view of the given activity. The field
 * hidenFragment holds the fragment last added or switched to, which is the one hidden on the next
 * add or switch. Each hide, show, add or remove commits its own transaction.
 */
package cn.com.fenlatro.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 切换fragment
 */
public class FragmentUtil {
    private Fragment hidenFragment;

    private int containerViewId;

    private FragmentActivity containerActivity;

    public FragmentUtil(FragmentActivity containerActivity, int containerViewId) {
        this.containerActivity = containerActivity;
        this.containerViewId = containerViewId;
    }

    /**
     * 加载新页面
     * @param newFragment
     */
    public void addFragment(Fragment newFragment) {
        // The current fragment is hidden and the new one added in two separate commits; the first
        // add has nothing to hide.
        if (hidenFragment != null) {
            containerActivity.getSupportFragmentManager().beginTransaction().hide(hidenFragment).commit();
            containerActivity.getSupportFragmentManager().beginTransaction().add(containerViewId, newFragment).commit();
        } else {
            containerActivity.getSupportFragmentManager().beginTransaction().add(containerViewId, newFragment).commit();
        }
        hidenFragment = newFragment;
    }

    /**
     * 页面切换功能
     * @param newFragment
     */
    public void switchFragment(Fragment newFragment) {
        // Only shows a fragment that is already added; before any addFragment this does nothing.
        if (hidenFragment != null) {
            containerActivity.getSupportFragmentManager().beginTransaction().hide(hidenFragment).commit();
            containerActivity.getSupportFragmentManager().beginTransaction().show(newFragment).commit();
            hidenFragment = newFragment;
        }
    }

    /**
     * 删除页面
     * @param removeFragment
     */
    public void removeFragment(Fragment removeFragment) {
        if (removeFragment != null) {
            // hidenFragment is left as is, even when the removed fragment is the current one.
            containerActivity.getSupportFragmentManager().beginTransaction().remove(removeFragment).commit();
        }
    }
}
