/*
 * Shows the address from the "vrImgUrl" extra in a Tencent X5 WebView with JavaScript on. Taps on
 * links inside the page do not navigate away.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.view.View;

import cn.com.fenlatro.base.BaseActivity;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class LY0051SearchImg extends BaseActivity {

    private WebView tencent_webview;
    /**
     * initView replaces this asset address with the intent's extra, and uses null if the extra is
     * absent.
     */
    private String url = "file:///android_asset/admin.html";

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_web_view);
        // The view is set up here, right after setContentView, because this screen has no separate
        // data step.
        initView();
    }

    @Override
    public void initView() {
        tencent_webview = (WebView) findViewById(R.id.web);
        url=getIntent().getStringExtra("vrImgUrl");
        tencent_webview.loadUrl(url);
        tencent_webview.getSettings().setJavaScriptEnabled(true);
        tencent_webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the link was handled, so the tapped address is
                // not loaded.
                return true;
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
