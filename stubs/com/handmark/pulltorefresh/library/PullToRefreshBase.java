// Stand-in for the PullToRefresh library (not served): a vertical layout holding one refreshable
// view. A drag of 48dp or more that starts with the inner view at its top (downwards) or at its
// end (upwards) fires the refresh listener when the Mode allows that pull; onRefreshComplete ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pull fires the refresh listener: down at the top, or up at the end. */
    public enum Mode { PULL_FROM_START, PULL_FROM_END }

    /** Told when the user pulls far enough in the current Mode. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private float mDownY;
    private boolean mReadyStart, mReadyEnd;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The inner view takes the layout's attributes (divider, padding...) but not its id or visibility.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(android.R.id.list);
        mRefreshableView.setVisibility(VISIBLE);
        setPadding(0, 0, 0, 0);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Makes the wrapped view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view shows its first row at the top. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the wrapped view shows its last row at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /** Ends the running refresh, so the next pull fires the listener again. */
    public final void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mReadyStart = isReadyForPullStart();
            mReadyEnd = isReadyForPullEnd();
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mRefreshing && mOnRefreshListener != null) {
            float dy = ev.getY() - mDownY;
            float min = 48 * getResources().getDisplayMetrics().density;
            if ((mMode == Mode.PULL_FROM_START && mReadyStart && dy >= min)
                    || (mMode == Mode.PULL_FROM_END && mReadyEnd && -dy >= min)) {
                mRefreshing = true;
                mOnRefreshListener.onRefresh(this);
            }
        }
        return handled;
    }
}
