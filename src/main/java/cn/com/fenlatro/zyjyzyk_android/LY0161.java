/*
 * Edits a student-name filter for a calling screen and returns it. The caller's current label
 * arrives as the stuNm extra and prefills the field unless it is empty or still the placeholder
 * text. Confirming returns the trimmed text as stuNm with result code SEL_STU, while back closes
 * without setting a result.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.interfaces.constants.modules.LY016xConst;
import cn.com.fenlatro.utils.StringUtil;

/**
 * 学生姓名输入（LY0160／LY0173 的学生筛选）。确定时以结果码20返回 stuNm，空表示全部学生
 */
public class LY0161 extends BaseActivity implements LY016xConst {
    /** 调用方标签的占位文字（未筛选） */
    private static final String STU_PLACEHOLDER = "学生";
    // 返回按钮
    private ImageButton mibBackOrMenu;
    // 标题
    private TextView mtvTitle;
    // 确定按钮
    private TextView mtvSubmit;
    // 学生姓名
    private EditText metStuNm;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0161);
    }

    @Override
    public void initView() {
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        findViewById(R.id.ibFunction).setVisibility(View.GONE);
        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
        mtvTitle.setText("选择学生");
        mtvSubmit.setVisibility(View.VISIBLE);
        mtvSubmit.setText("确定");
        metStuNm = (EditText) findViewById(R.id.etStuNm);
    }

    @Override
    public void initData() {
        // the caller's label, unless it is still the placeholder
        String stuNm = getIntent().getStringExtra("stuNm");
        if (!StringUtil.isEmpty(stuNm) && !StringUtil.isEquals(STU_PLACEHOLDER, stuNm)) {
            metStuNm.setText(stuNm);
            // The cursor goes to the end so typing continues the prefilled name.
            metStuNm.setSelection(stuNm.length());
        }
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBack) {
            onBackPressed();
        } else if (v.getId() == R.id.tvSubmit) {
            Intent intent = new Intent();
            // Trimmed, so a blank or all-space field comes back as an empty string, which the
            // caller reads as all students.
            intent.putExtra("stuNm", metStuNm.getText().toString().trim());
            setResult(StartActivityForResultConst.SEL_STU, intent);
            finish();
        }
    }
}
