/*
 * Contract for a screen to set its layout, find its views, load its data and wire up click
 * handling.
 */
package cn.com.fenlatro.interfaces;

import android.view.View;

public interface Init extends View.OnClickListener{

    void setActivityContentView();

    void initView();

    void initData();

    void setOnClickListener();
}
