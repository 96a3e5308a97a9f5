/*
 * Offers a status filter with three choices and returns the chosen one to the caller. The current
 * choice arrives in the "actStatus" extra and is marked with a tick. Tapping a choice returns
 * result code 4 with "actStatus" set to "0" for all, "1" or "2", then closes the screen. Back
 * returns no result.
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

public class LY0080FilterStatus extends BaseActivity implements LY008xConst {

    private ImageButton mibBackOrMenu, mibAddOrEdit;
    private TextView mtvTitle;
    private ImageView mivLy0080AllMark, mivLy0080NotOverTimeMark, mivLy0080OverTimeMark;// 对勾
    private LinearLayout mllLy0080NotOverTime, mllLy0080OverTime;// 未过期，已过期
    private TextView mtvLy0080All, mtvLy0080NotOverTime, mtvLy0080OverTime;// 全部，未过期，已过期

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0080_filter_status);
    }

    @Override
    public void initView() {
        // 右边按钮
        mibAddOrEdit = findViewById(R.id.ibFunction);
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        // 左边按钮
        mibBackOrMenu = findViewById(R.id.ibBack);
        // title
        mtvTitle = findViewById(R.id.tvTitle);
        // 主体
        // 总体布局
        mllLy0080NotOverTime = findViewById(R.id.llLy0080NotOverTime);
        mllLy0080OverTime = findViewById(R.id.llLy0080OverTime);
        // 文字
        mtvLy0080All = findViewById(R.id.tvLy0080All);
        mtvLy0080NotOverTime = findViewById(R.id.tvLy0080NotOverTime);
        mtvLy0080OverTime = findViewById(R.id.tvLy0080OverTime);
        // 对勾
        mivLy0080AllMark = findViewById(R.id.ivLy0080AllMark);
        mivLy0080NotOverTimeMark = findViewById(R.id.ivLy0080OpeningMark);
        mivLy0080OverTimeMark = findViewById(R.id.ivLy0080ApplyingMark);
    }

    @Override
    public void initData() {
        mtvTitle.setText(getResources().getString(R.string.title_activity_ly0080_status));
        String actStatus = getIntent().getStringExtra("actStatus");
        if (!StringUtil.isEmpty(actStatus)) {
            // "1" and "2" tick their own rows, and any other non-empty value ticks "all". An empty
            // or missing value makes no tick visible here.
            if (StringUtil.isEquals(actStatus, "1")) {
                mivLy0080NotOverTimeMark.setVisibility(View.VISIBLE);
            } else if (StringUtil.isEquals(actStatus, "2")) {
                mivLy0080OverTimeMark.setVisibility(View.VISIBLE);
            } else {
                mivLy0080AllMark.setVisibility(View.VISIBLE);
            }
        }
        // When isSkiped() is true, only the "all" row remains visible.
        if (isSkiped()) {
            mllLy0080NotOverTime.setVisibility(View.GONE);
            mllLy0080OverTime.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvLy0080All.setOnClickListener(this);
        mtvLy0080NotOverTime.setOnClickListener(this);
        mtvLy0080OverTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Created for every click but filled and returned only by the three choice branches.
        Intent data = new Intent();
        if (v.getId() == R.id.ibBack) {
            onBackPressed();
        } else if (v.getId() == R.id.tvLy0080NotOverTime) {
            // 未过期
            data.putExtra("actStatus", "1");
            // All three choices use result code 4 and differ only in the actStatus value.
            setResult(4, data);
            finish();
        } else if (v.getId() == R.id.tvLy0080OverTime) {
            // 已过期
            data.putExtra("actStatus", "2");
            setResult(4, data);
            finish();
        } else if (v.getId() == R.id.tvLy0080All) {
            // 全部
            data.putExtra("actStatus", "0");
            setResult(4, data);
            finish();
        }
    }

    @Override
    public void onResultReceived(String result, String methodName) {
    }
}
