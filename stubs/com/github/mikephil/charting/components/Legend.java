// Stand-in for the MPAndroidChart library (not served): how the legend under a chart is drawn.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Legend {

    public enum LegendForm { SQUARE, CIRCLE }

    private LegendForm mForm = LegendForm.SQUARE;
    private float mFormSize = 8f;
    private int mTextColor = Color.BLACK;

    public LegendForm getForm() { return mForm; }
    public void setForm(LegendForm form) { mForm = form; }
    public float getFormSize() { return mFormSize; }
    public void setFormSize(float dp) { mFormSize = dp; }
    public int getTextColor() { return mTextColor; }
    public void setTextColor(int color) { mTextColor = color; }
}
