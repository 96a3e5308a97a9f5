/*
 * Search input screen. The caller passes hint text under Intents.INTENT_KEY_SEARCH and optional
 * prefilled text under "searchText". The search button returns the keyword under "DWS0FT_WS" with
 * result code 1, and back returns result code 0. The layout is set in onIcCreate, and
 * setActivityContentView is left empty.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.utils.StringUtil;

import java.net.HttpURLConnection;

/**共通搜索
 **/
public class CommonSearch extends BaseActivity {

    private EditText metSearchCon;// 搜索内容
    private ImageButton mibSearch;// 搜索功能按钮
    private ImageButton mibBackOrMenu;// 返回按钮

    @Override
    public void setActivityContentView() {

    }

    @Override
    public void onIcCreate() {
        setContentView(R.layout.activity_common_search);
        initView();
        initData();
        setOnClickListener();
    }

    @Override
    public void initView() {
        metSearchCon = (EditText) findViewById(R.id.etSearch);
        mibSearch = (ImageButton) findViewById(R.id.ibFunction);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // 提示信息
        String hintTest = intent.getStringExtra(Intents.INTENT_KEY_SEARCH);
        // 搜索内容
        String searchText = intent.getStringExtra("searchText");
        // Prefills only non-empty text, so an earlier keyword can be edited.
        if (!StringUtil.isEmpty(searchText)) {
            metSearchCon.setText(searchText);
        }
        metSearchCon.setHint(hintTest);
        metSearchCon.setFocusable(true);
        metSearchCon.setFocusableInTouchMode(true);

    }

    @Override
    public void setOnClickListener() {
        mibSearch.setOnClickListener(this);
        mibBackOrMenu.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // 功能按钮
        if (v.getId() == R.id.ibFunction) {
            // 返回搜索关键字
            if (!StringUtil.isBlank(metSearchCon.getText().toString())) {
                String keyWord = metSearchCon.getText().toString();
                intent = new Intent();
                intent.putExtra("DWS0FT_WS",keyWord);
                // Result code 1 tells the caller that a keyword is present.
                setResult(1, intent);
                finish();
            }
        } else if (v.getId() == R.id.ibBack) {
            onBackPressed();
        }

    }

    @Override
    public void onBackPressed() {
        // Set before super finishes the screen, so the caller gets 0 (RESULT_CANCELED) without
        // data.
        setResult(0);
        super.onBackPressed();
    }

    @Override
    public void clearUserData() {

    }

    @Override
    public void redirectLogin() {

    }

    @Override
    public void setRequestHeader(HttpURLConnection connection) {

    }

    /**
     * The extra key and the hint texts callers use to open this screen.
     */
    public interface Intents {
        // 搜索提示文字的key
        public static final String INTENT_KEY_SEARCH = "1";

        // 搜索提示文字
        public static final String INTENT_VALUE_LY0050 = "搜索资源标题、说明、上传者、学校、标签";

        // 搜索提示文字
        public static final String INTENT_VALUE_LY0060 = "搜索课程名称、课程简介、授课教师、学校";

        // 搜索提示文字
        public static final String INTENT_VALUE_LY0070 = "搜索圈子";

        // 搜索提示文字
        public static final String INTENT_VALUE_LY0080 = "搜索活动";

        // 搜索提示文字
        public static final String INTENT_VALUE_LY0090 = "搜索问卷调查";
    }

}
