// Stand-in for the MPAndroidChart library (not served): draws each entry as a bar in its slot.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Draws the bars directly in drawData, unlike MPAndroidChart, whose BarChart extends
 * BarLineChartBase and leaves bar drawing to a BarChartRenderer.
 */
public class BarChart extends Chart<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, BarData data, float shown) {
        float d = getResources().getDisplayMetrics().density;
        int sets = data.getDataSets().size();
        float width = slotWidth() * 0.7f / Math.max(1, sets);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < sets; s++) {
            BarDataSet set = data.getDataSets().get(s);
            mPaint.setColor(set.getColor());
            for (BarEntry e : set.getEntries()) {
                if (e.getXIndex() >= shown) continue;
                float left = xFor(e.getXIndex()) - slotWidth() * 0.35f + s * width;
                float top = Math.min(yFor(e.getVal()), yFor(0)), bottom = Math.max(yFor(e.getVal()), yFor(0));
                canvas.drawRect(left, top, left + width, bottom, mPaint);
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(format(e.getVal()), left + width / 2, top - 2 * d, mPaint);
                }
            }
        }
    }
}
