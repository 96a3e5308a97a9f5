/*
 * Lets the user pick a circle type filter and returns the choice to the calling screen. initView
 * finds every widget, and initData then uses them to mark the type passed in through the
 * "circleType" extra, so the two must run in that order. setOnClickListener points all taps at
 * onClick. Each choice in onClick stores a code from "0" to "3" in the shared mIntent under the
 * "circleType" key, sets result code 2 and finishes the activity.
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

public class LY0070FilterType extends BaseActivity implements LY007xConst {
    //功能 Button
    private ImageButton mibAddOrEdit;

    private ImageButton mibBackOrMenu;

    //title
    private TextView mtvTitle;

    /**
     * Rows for the create, join and out options; initData hides them together when isSkiped() is
     * true, and there is no row field for the all option.
     */
    private LinearLayout mllLy0070CreateAct;
    private LinearLayout mllLy0070JoinAct;
    private LinearLayout mllLy0070OutAct;

    private TextView mtvLy0070All;
    private TextView mtvLy0070CreateAct;
    private TextView mtvLy0070JoinAct;
    private TextView mtvLy0070OutAct;

    /**
     * Check marks, one per option; initData shows the one for the incoming type, and onClick shows
     * the tapped one and hides the other specific marks.
     */
    private ImageView mivLy0070AllMark;
    private ImageView mivLy0070CreateMark;
    private ImageView mivLy0070JoinMark;
    private ImageView mivLy0070OutMark;

    // 回传结果用Intent
    private Intent mIntent = new Intent();

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0070_filter_type);
    }

    @Override
    public void initView() {
        // The function button in the title bar is not used here; INVISIBLE hides it while keeping
        // its place in the layout.
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibFunction);
        mibAddOrEdit.setVisibility(View.INVISIBLE);

        // 返回Button
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);

        // 标题
        mtvTitle = (TextView) findViewById(R.id.tvTitle);

        //选择
        mllLy0070CreateAct = (LinearLayout) findViewById(R.id.llLy0070CreateAct);
        mllLy0070JoinAct = (LinearLayout) findViewById(R.id.llLy0070JoinAct);
        mllLy0070OutAct = (LinearLayout) findViewById(R.id.llLy0070OutAct);

        mtvLy0070All = (TextView) findViewById(R.id.tvLy0070All);
        mtvLy0070CreateAct = (TextView) findViewById(R.id.tvLy0070CreateAct);
        mtvLy0070JoinAct = (TextView) findViewById(R.id.tvLy0070JoinAct);
        mtvLy0070OutAct = (TextView) findViewById(R.id.tvLy0070OutAct);

        mivLy0070AllMark = (ImageView) findViewById(R.id.ivLy0070AllMark);
        mivLy0070CreateMark = (ImageView) findViewById(R.id.ivLy0070CreateMark);
        mivLy0070JoinMark = (ImageView) findViewById(R.id.ivLy0070JoinMark);
        mivLy0070OutMark = (ImageView) findViewById(R.id.ivLy0070OutMark);
    }

    @Override
    public void initData() {
        // 设置Title
        mtvTitle.setText(getResources().getString(R.string.title_activity_ly0070_type));
        // 当前所选类型
        String circleType = getIntent().getStringExtra("circleType");
        // A null or empty extra selects the all mark, as does any code outside "1" to "3"; for
        // example "0", sent by the all choice, falls to the inner else.
        if (!StringUtil.isEmpty(circleType)) {
            if (StringUtil.isEquals(circleType, "1")) {
                // 显示所选
                mivLy0070CreateMark.setVisibility(View.VISIBLE);
            } else if (StringUtil.isEquals(circleType, "2")) {
                mivLy0070JoinMark.setVisibility(View.VISIBLE);
            } else if (StringUtil.isEquals(circleType, "3")) {
                mivLy0070OutMark.setVisibility(View.VISIBLE);
            } else {
                // 显示所选
                mivLy0070AllMark.setVisibility(View.VISIBLE);
            }
        } else {
            // 显示所选
            mivLy0070AllMark.setVisibility(View.VISIBLE);
        }

        // When isSkiped() is true the create, join and out rows become GONE and take no space, so
        // only the choices outside them stay tappable.
        if (isSkiped()){
            mllLy0070CreateAct.setVisibility(View.GONE);
            mllLy0070JoinAct.setVisibility(View.GONE);
            mllLy0070OutAct.setVisibility(View.GONE);
        }
    }

    /**
     * Every listener is this activity, so onClick receives each tap and branches on the view id.
     */
    @Override
    public void setOnClickListener() {
        // 返回按钮
        mibBackOrMenu.setOnClickListener(this);
        // 全部
        mtvLy0070All.setOnClickListener(this);
        // 创建
        mtvLy0070CreateAct.setOnClickListener(this);
        // 加入
        mtvLy0070JoinAct.setOnClickListener(this);
        // 退出
        mtvLy0070OutAct.setOnClickListener(this);
    }

    /**
     * 点击事件
     * @param v 目标点击View
     */
    @Override
    public void onClick(View v) {
        // Back calls onBackPressed without setResult, so the caller receives Android's default
        // canceled result and no circleType extra.
        if (v.getId() == R.id.ibBack) {
            // 返回按钮
            onBackPressed();
        } else if (v.getId() == R.id.tvLy0070CreateAct) {
            // 创建
            mivLy0070CreateMark.setVisibility(View.VISIBLE);
            mivLy0070JoinMark.setVisibility(View.GONE);
            mivLy0070OutMark.setVisibility(View.GONE);

            // 回传信息到主界面，根据所选标签为条件查询
            mIntent.putExtra("circleType", "1");
            // Result code 2 identifies the type filter result; the status screen returns 3 with
            // its own extra key.
            setResult(2, mIntent);
            finish();
        } else if (v.getId() == R.id.tvLy0070JoinAct) {
            // 加入
            mivLy0070JoinMark.setVisibility(View.VISIBLE);
            mivLy0070CreateMark.setVisibility(View.GONE);
            mivLy0070OutMark.setVisibility(View.GONE);

            // 回传信息到主界面，根据所选标签为条件查询
            mIntent.putExtra("circleType", "2");
            setResult(2, mIntent);
            finish();
        } else if (v.getId() == R.id.tvLy0070OutAct) {
            // 退出
            mivLy0070OutMark.setVisibility(View.VISIBLE);
            mivLy0070JoinMark.setVisibility(View.GONE);
            mivLy0070CreateMark.setVisibility(View.GONE);

            // 回传信息到主界面，根据所选标签为条件查询
            mIntent.putExtra("circleType", "3");
            setResult(2, mIntent);
            finish();
        } else if (v.getId() == R.id.tvLy0070All) {
            // 全部
            // 回传信息到主界面，根据所选标签为条件查询
            mIntent.putExtra("circleType", "0");
            // All returns "0"; initData maps that back to the all mark because it matches none of
            // "1", "2" or "3".
            setResult(2, mIntent);
            finish();
        }
    }
}
