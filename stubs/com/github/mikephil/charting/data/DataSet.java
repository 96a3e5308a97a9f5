// Stand-in for the MPAndroidChart library (not served): a labelled series of entries and its colour.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> mEntries;
    private final String mLabel;
    /**
     * One colour per series; the library's DataSet keeps a list of colours, set with setColors.
     */
    private int mColor = Color.rgb(0x8C, 0xEA, 0xFF);
    private boolean mDrawValues = true;

    public DataSet(List<T> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public List<T> getEntries() { return mEntries; }
    public String getLabel() { return mLabel; }
    public int getColor() { return mColor; }
    public void setColor(int color) { mColor = color; }
    public boolean isDrawValuesEnabled() { return mDrawValues; }
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
}
