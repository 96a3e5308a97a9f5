// Stand-in for the MPAndroidChart library (not served): a view that keeps the data it is given
// and draws it plainly (x labels, value range, legend, description); animateX reveals the
// entries from left to right.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public abstract class Chart<D extends ChartData<?>> extends View {

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mArea = new RectF();
    private final XAxis mXAxis = new XAxis();
    private final Legend mLegend = new Legend();
    private D mData;
    private String mDescription = "", mNoDataTextDescription = "";
    private boolean mDrawBorders, mDrawGridBackground = true;
    private boolean mTouchEnabled = true, mDragEnabled = true, mScaleEnabled = true, mPinchZoom;
    private float mMin, mMax, mPhaseX = 1f;
    private int mXCount;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public D getData() { return mData; }

    public void setData(D data) {
        mData = data;
        invalidate();
    }

    public XAxis getXAxis() { return mXAxis; }
    public Legend getLegend() { return mLegend; }
    public void setDescription(String description) { mDescription = description; invalidate(); }
    public void setNoDataTextDescription(String text) { mNoDataTextDescription = text; invalidate(); }
    public void setDrawBorders(boolean enabled) { mDrawBorders = enabled; invalidate(); }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; invalidate(); }
    /**
     * These only store the flags: this view handles no touches at all, so unlike MPAndroidChart's
     * charts it never drags or zooms.
     */
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { mPinchZoom = enabled; }

    /** Reveals the entries from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Draws the entries of the data with index below {@code shown}. */
    protected abstract void drawData(Canvas canvas, D data, float shown);

    protected float xFor(int index) {
        return mArea.left + (index + 0.5f) * mArea.width() / mXCount;
    }

    protected float slotWidth() {
        return mArea.width() / mXCount;
    }

    protected float yFor(float val) {
        return mArea.bottom - (val - mMin) / (mMax - mMin) * mArea.height();
    }

    protected static String format(float val) {
        return val == (int) val ? String.valueOf((int) val) : String.valueOf(val);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(10 * d);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mXCount = mData == null ? 0 : mData.getXCount();
        if (mXCount == 0) {
            mPaint.setColor(Color.GRAY);
            // Only this description is drawn here; MPAndroidChart draws its own no-data text at
            // the centre, with this description on a line below it.
            canvas.drawText(mNoDataTextDescription, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        float row = mPaint.getTextSize() + 4 * d;
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        mArea.set(getPaddingLeft() + 32 * d, getPaddingTop() + 8 * d + (top ? row : 0),
                getWidth() - getPaddingRight() - 8 * d, getHeight() - getPaddingBottom() - 8 * d - row - (top ? 0 : row));
        mMin = 0;
        mMax = 0;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                mMin = Math.min(mMin, e.getVal());
                mMax = Math.max(mMax, e.getVal());
            }
        }
        if (mMax == mMin) mMax = mMin + 1;
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mArea, mPaint);
        }
        // Axes, value range and x labels.
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(mArea.left, mArea.top, mArea.left, mArea.bottom, mPaint);
        canvas.drawLine(mArea.left, yFor(0), mArea.right, yFor(0), mPaint);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        // Only the top and bottom of the value range get labels here; MPAndroidChart's y axis
        // draws several evenly spaced labels with grid lines.
        canvas.drawText(format(mMax), mArea.left - 2 * d, mArea.top + mPaint.getTextSize(), mPaint);
        canvas.drawText(format(mMin), mArea.left - 2 * d, mArea.bottom, mPaint);
        mPaint.setTextAlign(Paint.Align.CENTER);
        List<String> xVals = mData.getXVals();
        for (int i = 0; xVals != null && i < xVals.size(); i++) {
            canvas.drawText(xVals.get(i), xFor(i), top ? mArea.top - 4 * d : mArea.bottom + row - 2 * d, mPaint);
        }
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(mArea, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }
        drawData(canvas, mData, mPhaseX * mXCount);
        // Legend at the bottom left, description at the bottom right.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.LEFT);
        float x = getPaddingLeft() + 8 * d, y = getHeight() - getPaddingBottom() - 8 * d, form = mLegend.getFormSize() * d;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + form / 2, y - form / 2, form / 2, mPaint);
            } else {
                canvas.drawRect(x, y - form, x + form, y, mPaint);
            }
            x += form + 4 * d;
            String label = set.getLabel() == null ? "" : set.getLabel();
            mPaint.setColor(mLegend.getTextColor());
            canvas.drawText(label, x, y, mPaint);
            x += mPaint.measureText(label) + 12 * d;
        }
        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setColor(Color.BLACK);
        canvas.drawText(mDescription, getWidth() - getPaddingRight() - 8 * d, y, mPaint);
    }
}
