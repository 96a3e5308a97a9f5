// Stand-in for the MPAndroidChart library (not served): a series drawn as a line with dots.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    private float mLineWidth = 1f, mCircleSize = 4f;
    private int mCircleColor = Color.rgb(0x8C, 0xEA, 0xFF), mHighLightColor = Color.rgb(0xFF, 0xBB, 0x73);

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public float getLineWidth() { return mLineWidth; }
    public void setLineWidth(float dp) { mLineWidth = dp; }
    public float getCircleSize() { return mCircleSize; }
    public void setCircleSize(float dp) { mCircleSize = dp; }
    public int getCircleColor() { return mCircleColor; }
    public void setCircleColor(int color) { mCircleColor = color; }
    /**
     * Nothing here draws a highlight, so this colour is only stored; the library marks a tapped
     * entry with it.
     */
    public int getHighLightColor() { return mHighLightColor; }
    public void setHighLightColor(int color) { mHighLightColor = color; }
}
