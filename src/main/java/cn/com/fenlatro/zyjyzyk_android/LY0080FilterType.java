/*
 * Lets the user pick which kind of activity to filter by and hands the choice back to the screen
 * that opened it. initData reads the current choice from the "actType" extra and shows the check
 * mark for it. A tap on an option stores its code ("0" all, "1" create, "2" join, "3" out) in
 * mIntent, sets result code 2 and closes the screen. initData and setOnClickListener use the views
 * looked up in initView, so initView has to run before them.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.interfaces.constants.modules.LY008xConst;
import cn.com.fenlatro.utils.StringUtil;

public class LY0080FilterType extends BaseActivity implements
        LY008xConst{
    // 查询返回按钮
    private ImageButton mibAddOrEdit;
    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;

    // 创建活动
    private LinearLayout mllLy0080CreateAct;
    // 参加活动
    private LinearLayout mllLy0080JoinAct;
    // 退出活动
    private LinearLayout mllLy0080OutAct;

    // 全部活动
    private TextView mtvLy0080All;
    // 创建活动
    private TextView mtvLy0080CreateAct;
    // 参加活动
    private TextView mtvLy0080JoinAct;
    // 退出活动
    private TextView mtvLy0080OutAct;

    private ImageView mivLy0080AllMark;
    private ImageView mivLy0080CreateMark;
    private ImageView mivLy0080JoinMark;
    private ImageView mivLy0080OutMark;

    /**
     * One result intent for the screen; only its "actType" extra is set, just before finish().
     */
    private Intent mIntent = new Intent();

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0080_filter_type);
    }

    @Override
    public void initView() {

        mibAddOrEdit = (ImageButton) this.findViewById(R.id.ibFunction);
        // The function button is hidden, so the header only shows back and the title.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibBack);
        mtvTitle = (TextView) this.findViewById(R.id.tvTitle);

        mllLy0080CreateAct = (LinearLayout) findViewById(R.id.llLy0080CreateAct);
        mllLy0080JoinAct = (LinearLayout) findViewById(R.id.llLy0080JoinAct);
        mllLy0080OutAct = (LinearLayout) findViewById(R.id.llLy0080OutAct);

        mtvLy0080All = (TextView) findViewById(R.id.tvLy0080All);
        mtvLy0080CreateAct = (TextView) findViewById(R.id.tvLy0080CreateAct);
        mtvLy0080JoinAct = (TextView) findViewById(R.id.tvLy0080JoinAct);
        mtvLy0080OutAct = (TextView) findViewById(R.id.tvLy0080OutAct);

        mivLy0080AllMark = (ImageView) findViewById(R.id.ivLy0080AllMark);
        mivLy0080CreateMark = (ImageView) findViewById(R.id.ivLy0080CreateMark);
        mivLy0080JoinMark = (ImageView) findViewById(R.id.ivLy0080JoinMark);
        mivLy0080OutMark = (ImageView) findViewById(R.id.ivLy0080OutMark);
    }

    @Override
    public void initData() {
        mtvTitle.setText(getResources()
                .getString(R.string.title_activity_ly0080_type));

        // A null or empty actType leaves every mark hidden; any non-empty value other than "1",
        // "2" or "3" (for example "0") marks the all option.
        String actType = getIntent().getStringExtra("actType");

        if (!StringUtil.isEmpty(actType)) {

            if (StringUtil.isEquals(actType, "1")) {

                mivLy0080CreateMark.setVisibility(View.VISIBLE);

            } else if (StringUtil.isEquals(actType, "2")) {
                mivLy0080JoinMark.setVisibility(View.VISIBLE);

            } else if (StringUtil.isEquals(actType, "3")) {
                mivLy0080OutMark.setVisibility(View.VISIBLE);

            } else {
                mivLy0080AllMark.setVisibility(View.VISIBLE);
            }

        }

        // When isSkiped() is true the create, join and out rows are hidden, whatever mark was set
        // above.
        if (isSkiped()) {
            mllLy0080CreateAct.setVisibility(View.GONE);
            mllLy0080JoinAct.setVisibility(View.GONE);
            mllLy0080OutAct.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvLy0080All.setOnClickListener(this);
        mtvLy0080CreateAct.setOnClickListener(this);
        mtvLy0080JoinAct.setOnClickListener(this);
        mtvLy0080OutAct.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back sets no result, so the caller gets none of the codes below.
        if (v.getId() == R.id.ibBack) {
            onBackPressed();
        } else if (v.getId() == R.id.tvLy0080CreateAct) {
            mIntent.putExtra("actType", "1");
            setResult(2, mIntent);
            finish();
        } else if (v.getId() == R.id.tvLy0080JoinAct) {
            mIntent.putExtra("actType", "2");
            setResult(2, mIntent);
            finish();
        } else if (v.getId() == R.id.tvLy0080OutAct) {
            mIntent.putExtra("actType", "3");
            setResult(2, mIntent);
            finish();
        } else if (v.getId() == R.id.tvLy0080All) {
            mIntent.putExtra("actType", "0");
            setResult(2, mIntent);
            finish();
        }
    }

    /**
     * This screen sends no web requests, so nothing arrives here.
     */
    @Override
    public void onResultReceived(String result, String apiName) {
    }
}
