/*
 * Shows a two-option screen for a public flag and returns the user's pick to the caller. It marks
 * the option the caller passed in. As soon as the user picks an option, it returns that choice as
 * the int extra "pf" (1 or 0) with RESULT_OK and closes. The layout, view lookup, data load and
 * listener wiring each run through the base activity's hook methods.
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

public class LY0052PublicAvailable extends BaseActivity implements LY005xConst {

    private TextView mtvTitle;

    private ImageButton mibBack;
    private ImageButton mibFunction;

    // 设置标记
    private RadioGroup mrgPublicFlg;
    private RadioButton mrbAvaiable;
    private RadioButton mrbDisable;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0052_public_available);
    }

    @Override
    public void initView() {
        mibFunction = findViewById(R.id.ibFunction);
        mibBack = findViewById(R.id.ibBack);
        mtvTitle = findViewById(R.id.tvTitle);

        mrgPublicFlg = findViewById(R.id.rgFlg);
        mrbAvaiable = findViewById(R.id.rbAvaiable);
        mrbDisable = findViewById(R.id.rbDisable);

        mibFunction.setVisibility(View.INVISIBLE);
        mtvTitle.setText(getString(R.string.title_activity_ac0072_public_available));
    }

    @Override
    public void initData() {
        // A missing "pf" extra defaults to 1, so the available option is marked. A value other
        // than 0 or 1 marks neither. The mark is a checkmark drawn on the end side of the radio
        // button, not its checked state.
        int  pf = getIntent().getIntExtra("pf", 1);
        switch(pf){
            case 0:
                mrbDisable.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0, R.drawable.common_icon_orange_checkmark,0);
                break;
            case 1:
                mrbAvaiable.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0, R.drawable.common_icon_orange_checkmark,0);
                break;
        }
    }

    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);

        // Any selection ends the screen at once. The available button maps to 1 and every other id
        // maps to 0, so the caller always gets a definite value.
        mrgPublicFlg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Intent intent = new Intent();
                if(checkedId == R.id.rbAvaiable)
                    intent.putExtra("pf", 1);
                else
                    intent.putExtra("pf", 0);
                setResult(RESULT_OK, intent);
                LY0052PublicAvailable.this.finish();
            }
        });
    }

    @Override
    public void onResultReceived(String url, String result) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();

                break;
        }
    }
}
