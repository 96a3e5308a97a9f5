/*
 * Lets the user type a group name to filter LY0170's group list. initData prefills the field from
 * the "grpNm" extra, except for an empty value or the placeholder "小组名". Confirming returns the
 * typed text with result code SEL_GRP and closes the screen; back closes it without a result, so
 * LY0170 keeps its current filter.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.interfaces.constants.modules.LY017xConst;
import cn.com.fenlatro.utils.StringUtil;

public class LY0171 extends BaseActivity implements LY017xConst{

    private ImageButton mibBackOrMenu;//返回按钮
    private TextView mtvTitle;//title
    private ImageButton ibTitle;//功能图标
    private TextView mtvSubmit;
    private TextView metGrpNm;//小组名称
    private LinearLayout mllGrpSure;//确定

    @Override
    public void onIcCreate() {
        setActivityContentView();
        initView();
        initData();
        setlisteners();
    }

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0171);
    }

    @Override
    public void initView() {
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        ibTitle = (ImageButton) findViewById(R.id.ibFunction);
        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
        mtvTitle.setText("群组管理");
        ibTitle.setVisibility(View.GONE);
        // The field is declared as TextView but holds the layout's EditText; only getText and
        // setText are used on it.
        metGrpNm = (EditText) findViewById(R.id.etGrpNm);
        mllGrpSure = (LinearLayout) findViewById(R.id.llGrpSure);

    }

    @Override
    public void initData() {
        // 回显传入的小组名
        String oldValue = getIntent().getStringExtra("grpNm");
        // The placeholder "小组名" is not copied in, so the field starts empty when no filter is
        // active.
        if (!StringUtil.isEmpty(oldValue) && !StringUtil.isEquals("小组名", oldValue)) {
            metGrpNm.setText(oldValue);
        }
    }

    private void setlisteners() {
        setOnClickListener();
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mllGrpSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        if (v.getId() == R.id.ibBack) {
            // 点击返回按钮
            onBackPressed();
        }  else if (v.getId() == R.id.llGrpSure) {
            // 点击小组名确定按钮
            // 群组筛选结果
            intent = new Intent();
            // The text is returned as typed, and may be empty; LY0170 turns an empty name back
            // into the placeholder and drops the group filter.
            intent.putExtra("grpNm",metGrpNm.getText().toString());
            // Result code SEL_GRP is what LY0170.onActivityResult switches on; it is set before
            // onBackPressed so the result is in place when the screen closes.
            setResult(StartActivityForResultConst.SEL_GRP, intent);
            onBackPressed();
        }
    }

    @Override
    public void onResultReceived(String result, String methodName) {

        StringUtil.isEquals(result, "SYSTEM_ERR");

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
