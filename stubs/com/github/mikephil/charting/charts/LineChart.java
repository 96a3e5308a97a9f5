// Stand-in for the MPAndroidChart library (not served): draws each series as a line with dots.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws each series straight onto the canvas as straight segments with a dot at every entry; the
 * library's line charts can also draw cubic curves and hide the dots.
 */
public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, LineData data, float shown) {
        float d = getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (LineDataSet set : data.getDataSets()) {
            Entry prev = null;
            for (Entry e : set.getEntries()) {
                if (e.getXIndex() >= shown) continue;
                mPaint.setColor(set.getColor());
                mPaint.setStrokeWidth(set.getLineWidth() * d);
                if (prev != null) {
                    canvas.drawLine(xFor(prev.getXIndex()), yFor(prev.getVal()), xFor(e.getXIndex()), yFor(e.getVal()), mPaint);
                }
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(xFor(e.getXIndex()), yFor(e.getVal()), set.getCircleSize() * d, mPaint);
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(set.getColor());
                    canvas.drawText(format(e.getVal()), xFor(e.getXIndex()), yFor(e.getVal()) - 6 * d, mPaint);
                }
                prev = e;
            }
        }
    }
}
