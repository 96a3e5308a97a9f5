/*
 * Splash-style router that opens LY0020 when a server name is configured and MajorChoiceActivity
 * otherwise, then closes itself.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.utils.StringUtil;

public class AdActivity extends BaseActivity {
    private Intent mIntent;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ad);

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        if (!StringUtil.isEquals("", getSeverNm())) {//服务器地址已配置
            mIntent = new Intent(this, LY0020.class);
        } else {
            mIntent = new Intent(this, MajorChoiceActivity.class);
        }
        startActivity(mIntent);
        // Closing here keeps this screen out of the back stack.
        finish();
    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void onClick(View view) {

    }
}
