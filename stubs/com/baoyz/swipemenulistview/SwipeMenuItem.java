// Stand-in for the SwipeMenuListView library (not served): one button of a row's menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private Drawable mBackground;
    private int mWidth;
    private String mTitle;
    private int mTitleSize = 15;
    private int mTitleColor;

    /**
     * The context is ignored here; the real SwipeMenuItem keeps it to load icons and backgrounds
     * given as resource ids.
     */
    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) { mBackground = background; }
    public void setWidth(int width) { mWidth = width; }
    public void setTitle(String title) { mTitle = title; }
    public void setTitleSize(int sp) { mTitleSize = sp; }
    public void setTitleColor(int color) { mTitleColor = color; }

    public Drawable getBackground() { return mBackground; }
    public int getWidth() { return mWidth; }
    public String getTitle() { return mTitle; }
    public int getTitleSize() { return mTitleSize; }
    public int getTitleColor() { return mTitleColor; }
}
