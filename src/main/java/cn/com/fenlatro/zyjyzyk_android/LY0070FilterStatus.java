/*
 * Lets the user pick a circle status filter and hands the choice back to the screen that opened
 * it. initView looks up every widget, and initData then uses them to mark the status passed in
 * through the "circleStatus" extra, so initView must run before initData. setOnClickListener
 * routes the taps to onClick. onClick writes a code from "0" to "3" into the shared mIntent under
 * the same "circleStatus" key, sets result code 3 and finishes, so the caller reads the choice
 * from its result data.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.interfaces.constants.modules.LY007xConst;
import cn.com.fenlatro.utils.StringUtil;

public class LY0070FilterStatus extends BaseActivity implements LY007xConst {
    //功能 Button
    private ImageButton mibAddOrEdit;

    private ImageButton mibBackOrMenu;

    //title
    private TextView mtvTitle;

    /**
     * Rows for the open, apply and close options; initData hides these three as a whole when
     * isSkiped() is true, and there is no row field for the all option.
     */
    private LinearLayout mllLy0070Open;
    private LinearLayout mllLy0070Apply;
    private LinearLayout mllLy0070Close;

    private TextView mtvLy0070All;
    private TextView mtvLy0070Open;
    private TextView mtvLy0070Apply;
    private TextView mtvLy0070Close;

    /**
     * Check marks, one per option; initData shows the one matching the incoming status, and
     * onClick shows the tapped one and hides the other specific marks.
     */
    private ImageView mivLy0070AllMark;
    private ImageView mivLy0070OpenMark;
    private ImageView mivLy0070ApplyMark;
    private ImageView mivLy0070CloseMark;

    // 回传结果用Intent
    private Intent mIntent = new Intent();

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0070_filter_status);
    }

    @Override
    public void initView() {
        // The title bar's function button has no use here, so it is made invisible; with INVISIBLE
        // it still keeps its space in the layout.
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibFunction);
        mibAddOrEdit.setVisibility(View.INVISIBLE);

        // 返回Button
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);

        // 标题
        mtvTitle = (TextView) findViewById(R.id.tvTitle);

        //选择
        mllLy0070Open = (LinearLayout) findViewById(R.id.llLy0070Open);
        mllLy0070Apply = (LinearLayout) findViewById(R.id.llLy0070Apply);
        mllLy0070Close = (LinearLayout) findViewById(R.id.llLy0070Close);

        mtvLy0070All = (TextView) findViewById(R.id.tvLy0070All);
        mtvLy0070Open = (TextView) findViewById(R.id.tvLy0070Open);
        mtvLy0070Apply = (TextView) findViewById(R.id.tvLy0070Apply);
        mtvLy0070Close = (TextView) findViewById(R.id.tvLy0070Close);

        mivLy0070AllMark = (ImageView) findViewById(R.id.ivLy0070AllMark);
        mivLy0070OpenMark = (ImageView) findViewById(R.id.ivLy0070OpenMark);
        mivLy0070ApplyMark = (ImageView) findViewById(R.id.ivLy0070ApplyMark);
        mivLy0070CloseMark = (ImageView) findViewById(R.id.ivLy0070CloseMark);
    }

    @Override
    public void initData() {
        // 设置Title
        mtvTitle.setText(getResources().getString(R.string.title_activity_ly0070_status));
        // 当前所选状态
        String circleStatus = getIntent().getStringExtra("circleStatus");
        // A missing or empty extra shows the all mark, and so does any value other than "1", "2"
        // or "3"; for example "0", which onClick sends for all, ends in the final else.
        if (!StringUtil.isEmpty(circleStatus)) {
            if (StringUtil.isEquals(circleStatus, "1")) {
                // 显示所选
                mivLy0070OpenMark.setVisibility(View.VISIBLE);
            } else if (StringUtil.isEquals(circleStatus, "2")) {
                mivLy0070ApplyMark.setVisibility(View.VISIBLE);
            } else if (StringUtil.isEquals(circleStatus, "3")) {
                mivLy0070CloseMark.setVisibility(View.VISIBLE);
            } else {
                // 显示所选
                mivLy0070AllMark.setVisibility(View.VISIBLE);
            }
        } else {
            // 显示所选
            mivLy0070AllMark.setVisibility(View.VISIBLE);
        }

        // When isSkiped() is true the open, apply and close rows are removed from the layout with
        // GONE, so those choices cannot be tapped.
        if (isSkiped()){
            mllLy0070Open.setVisibility(View.GONE);
            mllLy0070Apply.setVisibility(View.GONE);
            mllLy0070Close.setVisibility(View.GONE);
        }
    }

    /**
     * The activity itself listens to all five views, so every tap reaches onClick, which tells
     * them apart by view id.
     */
    @Override
    public void setOnClickListener() {
        // 返回按钮
        mibBackOrMenu.setOnClickListener(this);
        // 全部
        mtvLy0070All.setOnClickListener(this);
        // 开放
        mtvLy0070Open.setOnClickListener(this);
        // 申请
        mtvLy0070Apply.setOnClickListener(this);
        // 关闭
        mtvLy0070Close.setOnClickListener(this);
    }

    /**
     * 点击事件
     * @param v 目标点击View
     */
    @Override
    public void onClick(View v) {
        // Back leaves without calling setResult, so the caller gets Android's default canceled
        // result and no circleStatus extra.
        if (v.getId() == R.id.ibBack) {
            // 返回按钮
            onBackPressed();
        } else if (v.getId() == R.id.tvLy0070Open) {
            // 开放
            mivLy0070OpenMark.setVisibility(View.VISIBLE);
            mivLy0070ApplyMark.setVisibility(View.GONE);
            mivLy0070CloseMark.setVisibility(View.GONE);

            // 回传信息到主界面，根据所选标签为条件查询
            mIntent.putExtra("circleStatus", "1");
            // Result code 3 marks this as the status filter result, while the type screen returns
            // 2, so one caller can tell the two results apart.
            setResult(3, mIntent);
            finish();
        } else if (v.getId() == R.id.tvLy0070Apply) {
            // 申请
            mivLy0070ApplyMark.setVisibility(View.VISIBLE);
            mivLy0070OpenMark.setVisibility(View.GONE);
            mivLy0070CloseMark.setVisibility(View.GONE);

            // 回传信息到主界面，根据所选标签为条件查询
            mIntent.putExtra("circleStatus", "2");
            setResult(3, mIntent);
            finish();
        } else if (v.getId() == R.id.tvLy0070Close) {
            // 关闭
            mivLy0070CloseMark.setVisibility(View.VISIBLE);
            mivLy0070ApplyMark.setVisibility(View.GONE);
            mivLy0070OpenMark.setVisibility(View.GONE);

            // 回传信息到主界面，根据所选标签为条件查询
            mIntent.putExtra("circleStatus", "3");
            setResult(3, mIntent);
            finish();
        } else if (v.getId() == R.id.tvLy0070All) {
            // 全部
            // 回传信息到主界面，根据所选标签为条件查询
            mIntent.putExtra("circleStatus", "0");
            // All returns "0", which initData treats like an unknown value, showing the all mark
            // when the screen is opened again with it.
            setResult(3, mIntent);
            finish();
        }
    }
}
