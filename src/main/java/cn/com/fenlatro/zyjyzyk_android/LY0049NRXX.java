/*
 * Shows one piece of text passed in the "hwcontent" extra, either as HTML in a WebView or as text
 * in a disabled comment box. The "title" extra picks the mode. When it is absent or empty, the
 * default title and the WebView are used. "教师评语" selects the disabled comment box, and any other
 * title uses the WebView. Only the back button responds to taps.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.StringUtil;

/**
 * 题目内容详情页面
 *
 */
public class LY0049NRXX extends BaseActivity implements LY004xConst {
    private ImageButton mibBack;
    private ImageButton mibFunction;
    private TextView mtvTitle;
    private WebView mwvContent;
    private EditText metTeaRemark;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0049_nrxx);
    }

    @Override
    public void initView() {
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        String title = "";
        title = getString(R.string.ly0049_content_detailed);
        // A non-empty "title" extra replaces the default title from resources.
        if (!StringUtil.isEmpty(getIntent().getStringExtra("title"))) {
            title = getIntent().getStringExtra("title");
        }

        mtvTitle.setText(title);
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        // The header's function button is not used here and is removed from the layout.
        mibFunction.setVisibility(View.GONE);
        mwvContent = (WebView) findViewById(R.id.wvContent);
        metTeaRemark = (EditText) findViewById(R.id.etTeaRemark);

    }

    /**
     * 画面初回表示の処理を行う。
     */
    @Override
    public void initData() {
        // With no title extra, as when LY0049NRPY opens this screen, the content is rendered as
        // HTML.
        if (StringUtil.isEmpty(getIntent().getStringExtra("title"))) {
            metTeaRemark.setVisibility(View.GONE);
            mwvContent.setVisibility(View.VISIBLE);
            mwvContent.loadDataWithBaseURL(null,
                    getIntent().getStringExtra("hwcontent"), "text/html",
                    "UTF-8", null);
        } else {
            // For "教师评语", the text is shown as plain text in a disabled box, so it can be read but
            // not edited.
            if (StringUtil.isEquals("教师评语", getIntent()
                    .getStringExtra("title"))) {
                metTeaRemark.setVisibility(View.VISIBLE);
                mwvContent.setVisibility(View.GONE);
                metTeaRemark.setEnabled(false);
                metTeaRemark.clearFocus();
                metTeaRemark.setText(getIntent().getStringExtra("hwcontent"));
            } else {
                metTeaRemark.setVisibility(View.GONE);
                mwvContent.setVisibility(View.VISIBLE);
                mwvContent.loadDataWithBaseURL(null,
                        getIntent().getStringExtra("hwcontent"), "text/html",
                        "UTF-8", null);
            }
        }

    }

    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back is the only handled id. Any other view click is ignored.
        switch (v.getId()) {
        case R.id.ibBack:
            onBackPressed();
            break;
        default:
            break;
        }
    }

}
