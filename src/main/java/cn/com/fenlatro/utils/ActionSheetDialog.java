/*
 * Builds an option sheet that rises from the bottom of the screen, made entirely in code.
 * builder() creates the dialog, a hidden title row, a scrollable item area and a separate cancel
 * row. setTitle, setCancelable, setCanceledOnTouchOutside and show all use the views or dialog
 * that builder() makes, so builder() is called first. addSheetItem only records each item, and
 * show() turns the recorded items into rows, so an item added after show appears only on the next
 * show. Each item row dismisses the dialog and then calls its listener with its 1-based position;
 * the cancel row only dismisses.
 */
package cn.com.fenlatro.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 从画面下方弹出的选项列表（标题、选项、取消）。画面全部用代码生成。
 * 用法：new ActionSheetDialog(ctx).builder().setTitle(..).addSheetItem(..).show()
 * 选项的which从1开始（第一个选项为1）。
 */
public class ActionSheetDialog {

    private final Context mContext;

    /**
     * Display density read once in the constructor; dp() uses it to turn dp values into pixels.
     */
    private final float mDensity;

    private Dialog mDialog;

    private TextView mTvTitle;

    private LinearLayout mLlContent;

    /**
     * The three lists are parallel: addSheetItem appends to all three together, so index i in each
     * belongs to the same item.
     */
    private final List<String> mItemNames = new ArrayList<String>();

    private final List<SheetItemColor> mItemColors = new ArrayList<SheetItemColor>();

    private final List<OnSheetItemClickListener> mItemListeners = new ArrayList<OnSheetItemClickListener>();

    public ActionSheetDialog(Context context) {
        mContext = context;
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * 生成对话框
     */
    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(8), dp(8), dp(8), dp(8));

        LinearLayout group = new LinearLayout(mContext);
        group.setOrientation(LinearLayout.VERTICAL);
        group.setBackground(roundRect());
        // Stays hidden until setTitle; show() also checks this visibility to decide whether a
        // divider goes above the first item.
        mTvTitle = newRow("", Color.GRAY, 13);
        mTvTitle.setVisibility(View.GONE);
        group.addView(mTvTitle);
        ScrollView scrollView = new ScrollView(mContext);
        mLlContent = new LinearLayout(mContext);
        mLlContent.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mLlContent);
        // The items sit inside a ScrollView, so when they are taller than the room they get, they
        // scroll rather than spreading the sheet.
        group.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(group, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView tvCancel = newRow("取消", Color.BLACK, 18);
        tvCancel.setBackground(roundRect());
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = dp(8);
        root.addView(tvCancel, cancelParams);

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background lets only the two white rounded shapes show, with
            // the root padding as a visible gap around them.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Bottom gravity plus full width makes the sheet span the screen along its lower edge.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        mTvTitle.setText(title);
        mTvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 添加选项
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
            OnSheetItemClickListener listener) {
        mItemNames.add(strItem);
        mItemColors.add(color);
        mItemListeners.add(listener);
        return this;
    }

    /**
     * 生成选项并显示
     */
    public void show() {
        // Clearing first makes a second show() rebuild the rows instead of adding a duplicate of
        // each.
        mLlContent.removeAllViews();
        for (int i = 0; i < mItemNames.size(); i++) {
            // Positions start at 1, so the third item added reports 3.
            final int which = i + 1;
            final OnSheetItemClickListener listener = mItemListeners.get(i);
            // An item added with a null colour falls back to Blue.
            SheetItemColor color = mItemColors.get(i) == null ? SheetItemColor.Blue : mItemColors.get(i);
            // A divider goes before every item but the first, and before the first as well when
            // the title is shown; a title with two items gives two dividers.
            if (i > 0 || mTvTitle.getVisibility() == View.VISIBLE) {
                View line = new View(mContext);
                line.setBackgroundColor(Color.parseColor("#DDDDDD"));
                mLlContent.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView tvItem = newRow(mItemNames.get(i), Color.parseColor(color.color), 18);
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so a listener that opens
                    // another dialog does not have this one still showing on top.
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onClick(which);
                    }
                }
            });
            mLlContent.addView(tvItem);
        }
        mDialog.show();
    }

    private TextView newRow(String text, int color, int sp) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(sp);
        tv.setGravity(Gravity.CENTER);
        tv.setMinHeight(dp(48));
        tv.setPadding(dp(8), dp(10), dp(8), dp(10));
        return tv;
    }

    private GradientDrawable roundRect() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dp(8));
        return drawable;
    }

    private int dp(int value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5 = 28 px.
        return (int) (value * mDensity + 0.5f);
    }

    /**
     * 选项文字的颜色
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        /**
         * Colour text that show() passes to Color.parseColor.
         */
        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    /**
     * 选项点击。which从1开始
     */
    public interface OnSheetItemClickListener {
        /**
         * which is the item's 1-based position in the order the items were added.
         */
        void onClick(int which);
    }
}
