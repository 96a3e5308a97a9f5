// Stand-in for the PatternLockView library (not served): a 3x3 grid of dots joined by touch.
// A press starts a pattern, moving over a dot adds it (and the dot jumped over in between), the
// release completes it; every step is reported to the listeners.
package com.android.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.android.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    /**
     * In this stub the grid is fixed at three by three and the attributes go only to View, so any
     * dot count, colours or sizes set in XML are ignored. The library reads these from its own
     * attributes, dotCount among them.
     */
    private static final int DOT_COUNT = 3;

    /** How the drawn pattern is shown. */
    public enum PatternViewMode { CORRECT, WRONG }

    /** One dot of the grid; there is a single instance per cell. */
    public static final class Dot {
        private static final Dot[][] DOTS = new Dot[DOT_COUNT][DOT_COUNT];
        static {
            for (int r = 0; r < DOT_COUNT; r++) for (int c = 0; c < DOT_COUNT; c++) DOTS[r][c] = new Dot(r, c);
        }
        private final int mRow, mColumn;

        private Dot(int row, int column) {
            mRow = row;
            mColumn = column;
        }

        public int getRow() { return mRow; }
        public int getColumn() { return mColumn; }

        @Override
        public String toString() {
            return "(" + mRow + "," + mColumn + ")";
        }
    }

    private final List<PatternLockViewListener> mListeners = new ArrayList<>();
    private final ArrayList<Dot> mPattern = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternViewMode mViewMode = PatternViewMode.CORRECT;
    private boolean mInputEnabled = true, mTactileFeedback, mDrawing;
    private float mTouchX, mTouchY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getDotCount() {
        return DOT_COUNT;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        mListeners.add(listener);
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        mTactileFeedback = enabled;
    }

    public void setInputEnabled(boolean enabled) {
        mInputEnabled = enabled;
    }

    public void setViewMode(PatternViewMode mode) {
        mViewMode = mode;
        invalidate();
    }

    /** Clears the pattern and tells the listeners. */
    public void resetPattern() {
        mPattern.clear();
        mDrawing = false;
        mViewMode = PatternViewMode.CORRECT;
        invalidate();
        for (PatternLockViewListener l : mListeners) l.onCleared();
    }

    /** Shows the pattern written as PatternLockUtils.patternToString writes it. */
    public void setSelectedPoints(String pattern) {
        mPattern.clear();
        mViewMode = PatternViewMode.CORRECT;
        for (char ch : pattern.toCharArray()) {
            int id = ch - '0';
            if (id >= 0 && id < DOT_COUNT * DOT_COUNT) {
                Dot dot = Dot.DOTS[id / DOT_COUNT][id % DOT_COUNT];
                if (!mPattern.contains(dot)) mPattern.add(dot);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mInputEnabled || !isEnabled()) return false;
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPattern.clear();
                mViewMode = PatternViewMode.CORRECT;
                mDrawing = true;
                for (PatternLockViewListener l : mListeners) l.onStarted();
                hit(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) hit(event.getHistoricalX(i), event.getHistoricalY(i));
                hit(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_UP:
                mDrawing = false;
                if (mPattern.isEmpty()) {
                    for (PatternLockViewListener l : mListeners) l.onCleared();
                } else {
                    for (PatternLockViewListener l : mListeners) l.onComplete(new ArrayList<>(mPattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                resetPattern();
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    /** Adds the dot under (x, y), if any and not taken yet. */
    private void hit(float x, float y) {
        float cellW = cellWidth(), cellH = cellHeight();
        if (cellW <= 0 || cellH <= 0) return;
        int col = (int) ((x - getPaddingLeft()) / cellW), row = (int) ((y - getPaddingTop()) / cellH);
        if (x < getPaddingLeft() || y < getPaddingTop() || row >= DOT_COUNT || col >= DOT_COUNT) return;
        float dx = x - centerX(col), dy = y - centerY(row), radius = Math.min(cellW, cellH) * 0.35f;
        Dot dot = Dot.DOTS[row][col];
        if (dx * dx + dy * dy > radius * radius || mPattern.contains(dot)) return;
        if (!mPattern.isEmpty()) {
            Dot last = mPattern.get(mPattern.size() - 1);
            int dr = row - last.mRow, dc = col - last.mColumn;
            if (dr % 2 == 0 && dc % 2 == 0) {
                Dot middle = Dot.DOTS[last.mRow + dr / 2][last.mColumn + dc / 2];
                if (!mPattern.contains(middle)) mPattern.add(middle);
            }
        }
        mPattern.add(dot);
        if (mTactileFeedback) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        for (PatternLockViewListener l : mListeners) l.onProgress(new ArrayList<>(mPattern));
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    private float centerX(int col) {
        return getPaddingLeft() + (col + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(cellWidth(), cellHeight());
        int selected = mViewMode == PatternViewMode.WRONG ? Color.RED : Color.rgb(0x33, 0x99, 0xFF);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(size * 0.05f);
        mPaint.setColor(selected);
        for (int i = 1; i < mPattern.size(); i++) {
            Dot a = mPattern.get(i - 1), b = mPattern.get(i);
            canvas.drawLine(centerX(a.mColumn), centerY(a.mRow), centerX(b.mColumn), centerY(b.mRow), mPaint);
        }
        if (mDrawing && !mPattern.isEmpty()) {
            Dot last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last.mColumn), centerY(last.mRow), mTouchX, mTouchY, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (int r = 0; r < DOT_COUNT; r++) {
            for (int c = 0; c < DOT_COUNT; c++) {
                mPaint.setColor(mPattern.contains(Dot.DOTS[r][c]) ? selected : Color.LTGRAY);
                canvas.drawCircle(centerX(c), centerY(r), size * 0.12f, mPaint);
            }
        }
    }
}
