/*
 * Shows the scanned text that CommonScan passes under INTENT_KEY_CONTENT, under a fixed "二维码"
 * title, and closes when back is pressed. onCreate requests the window feature before setting
 * content and finds the views before initData fills them.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class CommonScanContent extends Activity implements OnClickListener{

    private TextView mtvContent;
    private TextView mtvTitle;
    private ImageButton mibBackOrMenu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.global_bg_color);
        setContentView(R.layout.activity_common_scan_content);
        initView();
        initData();
        setOnClickListener();
    }

    private void setOnClickListener() {

        mibBackOrMenu.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        String content = intent.getStringExtra(CommonScan.INTENT_KEY_CONTENT);
        // A missing extra is null, and the text view then shows empty text.
        mtvContent.setText(content);

    }

    private void initView() {
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvContent = (TextView) findViewById(R.id.tvContent);

        mtvTitle.setText("二维码");
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered, so any click here closes the screen.
        finish();
    }

}
