/*
 * Screen for choosing whether discussion is allowed: it marks the current choice with a checkmark
 * and returns the new one to the caller. The current value arrives as the int extra "pf" (default
 * 1). A value of 1 marks the available button, 0 marks the disabled one, and any other value marks
 * neither. Selecting a radio button finishes at once with RESULT_OK and the int extra "df".
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.interfaces.constants.modules.LY005xConst;

public class LY0052CommentAvailable extends BaseActivity implements LY005xConst {
    private ImageButton mibFunction, mibBack;
    private TextView mtvTitle;
    private RadioButton mrbAvaiable, mrbDisable;
    private RadioGroup mrgDiscussFlg;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0052_comment_available);
    }

    @Override
    public void initView() {
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mrgDiscussFlg = (RadioGroup) findViewById(R.id.rgFlg);
        mrbAvaiable = (RadioButton) findViewById(R.id.rbAvaiable);
        mrbDisable = (RadioButton) findViewById(R.id.rbDisable);
        mibFunction.setVisibility(View.INVISIBLE);
        mtvTitle.setText(getString(R.string.title_activity_ly0052_comment_available));
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The input key is pf while the returned key is df, so callers read a different key from
        // the one they send.
        int isAvailable = intent.getIntExtra("pf", 1);
        switch (isAvailable) {
            case 1:
                // The checkmark is an end drawable on the button rather than its checked state.
                mrbAvaiable.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.common_icon_orange_checkmark, 0);
                break;
            case 0:
                mrbDisable.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.common_icon_orange_checkmark, 0);
                break;
        }
    }

    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);
        mrgDiscussFlg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Intent intent = new Intent();
                // Any checked id other than the available button maps to 0.
                if (checkedId == R.id.rbAvaiable) {
                    intent.putExtra("df", 1);
                } else {
                    intent.putExtra("df", 0);
                }
                // The result is set before finish so the caller receives it.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ibBack){
            // Finishing without setResult gives the caller RESULT_CANCELED and no extras.
            finish();
        }
    }

    /**
     * No web requests are made here, so replies are ignored.
     */
    @Override
    public void onResultReceived(String result, String requestTag) {

    }
}
