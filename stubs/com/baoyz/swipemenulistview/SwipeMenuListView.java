// Stand-in for the SwipeMenuListView library (not served): a ListView whose rows carry a menu
// built by the SwipeMenuCreator. A horizontal swipe to the left on a row shows its menu, to the
// right hides it; a tap on a menu button reports (position, menu, index) to the listener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {

    /** Told which menu button of which row was tapped. */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private MenuRow mOpenRow;
    private float mDownX, mDownY;
    private int mDownPosition = INVALID_POSITION;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
            View child = getChildAt(mDownPosition - getFirstVisiblePosition());
            if (Math.abs(dx) > 2 * Math.abs(dy) && Math.abs(dx) >= 30 * getResources().getDisplayMetrics().density
                    && child instanceof MenuRow) {
                ((MenuRow) child).setOpen(dx < 0);
                // A swipe is no tap: the list sees it as cancelled.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** A row: the adapter's view with the menu buttons beside it, hidden until swiped open. */
    private class MenuRow extends LinearLayout {
        View mContent;
        final LinearLayout mMenuView;

        MenuRow(Context context) {
            super(context);
            mMenuView = new LinearLayout(context);
            mMenuView.setVisibility(GONE);
            addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        void setContent(View content) {
            if (mContent == content) return;
            if (mContent != null) removeView(mContent);
            if (content.getParent() != null) ((ViewGroup) content.getParent()).removeView(content);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            addView(content, 0, new LayoutParams(0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height, 1f));
            mContent = content;
        }

        void bind(final int position) {
            setOpen(false);
            mMenuView.removeAllViews();
            if (mMenuCreator == null) return;
            final SwipeMenu menu = new SwipeMenu();
            // The creator runs on every bind here; the real adapter calls it only when it builds a
            // new row, with the menu's view type set first.
            mMenuCreator.create(menu);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.getBackground());
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setOpen(false);
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                mMenuView.addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
        }

        void setOpen(boolean open) {
            if (open && mMenuView.getChildCount() == 0) return;
            if (open && mOpenRow != null && mOpenRow != this) mOpenRow.setOpen(false);
            // The menu appears or vanishes at once here; the real list slides it in and out with
            // an animation.
            mMenuView.setVisibility(open ? VISIBLE : GONE);
            if (open) mOpenRow = this;
            else if (mOpenRow == this) mOpenRow = null;
        }
    }

    /** Wraps each row of the given adapter in a MenuRow. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            row.setContent(mAdapter.getView(position, row.mContent, parent));
            row.bind(position);
            return row;
        }

        @Override public ListAdapter getWrappedAdapter() { return mAdapter; }
        @Override public boolean areAllItemsEnabled() { return mAdapter.areAllItemsEnabled(); }
        @Override public boolean isEnabled(int position) { return mAdapter.isEnabled(position); }
        @Override public void registerDataSetObserver(DataSetObserver observer) { mAdapter.registerDataSetObserver(observer); }
        @Override public void unregisterDataSetObserver(DataSetObserver observer) { mAdapter.unregisterDataSetObserver(observer); }
        @Override public int getCount() { return mAdapter.getCount(); }
        @Override public Object getItem(int position) { return mAdapter.getItem(position); }
        @Override public long getItemId(int position) { return mAdapter.getItemId(position); }
        @Override public boolean hasStableIds() { return mAdapter.hasStableIds(); }
        @Override public int getItemViewType(int position) { return mAdapter.getItemViewType(position); }
        @Override public int getViewTypeCount() { return mAdapter.getViewTypeCount(); }
        @Override public boolean isEmpty() { return mAdapter.isEmpty(); }
    }
}
