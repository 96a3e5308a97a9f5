/*
 * Collects a title and a description for a new circle. On submit both fields are checked, and each
 * empty one gets a red hint. Only when both are filled does a confirmation dialog send the title,
 * the description and the current user's name as createCircle. Any reply other than SYSTEM_ERR
 * sets result code 4 and closes the screen.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.interfaces.constants.modules.LY007xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WebServiceTool;

import org.json.JSONObject;

/**
 * 新建圈子画面
 *
 */
public class LY0072 extends BaseActivity implements LY007xConst {
    /* 主题 */
    private EditText etTitle;
    /* 文字描述 */
    private EditText etDescription;
    private ImageButton circleBackOrMenu;
    private ImageButton circleAddOrEdit;
    /* 标题 */
    private TextView mibTitle;
    /* 提交按钮 */
    private Button mbtnCommitCircle;
    /* 是否可以提交 */
    private boolean mCanCommit = true;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0072);
    }

    @Override
    public void initView() {
        // 圈子名
        etTitle = (EditText) findViewById(R.id.etTitle);
        // 内容
        etDescription = (EditText) findViewById(R.id.etDescription);
        // 返回按钮
        circleBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        // 编辑按钮
        circleAddOrEdit = (ImageButton) findViewById(R.id.ibFunction);
        // INVISIBLE keeps the unused function button's space in the title bar.
        circleAddOrEdit.setVisibility(View.INVISIBLE);
        // 标题
        mibTitle = (TextView) findViewById(R.id.tvTitle);
        // 提交按钮
        mbtnCommitCircle = (Button) findViewById(R.id.btnCommitCircle);

    }

    @Override
    public void initData() {
        // 标题
        mibTitle.setText("新建");
    }

    @Override
    public void setOnClickListener() {
        circleBackOrMenu.setOnClickListener(this);
        mbtnCommitCircle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ibBack) {
            // 返回按钮
            onBackPressed();

        } else if (v.getId() == R.id.btnCommitCircle) {
            // Resetting the flag on every press lets a submit that failed validation succeed once
            // both fields are filled.
            mCanCommit = true;
            createCircleChat();
        }

    }

    /**
     * 新建圈子操作
     */
    private void createCircleChat() {

        // Read before validation and captured as final for the confirm listener.
        final String userNm = super.getUserDto().userNm;
        // 判断圈子名长度不能为空
        if (StringUtil.isEmpty(etTitle.getText().toString())) {
            mCanCommit = false;
            // 输入为空时显示红色提示
            etTitle.setHint("圈子名不能为空");
            etTitle.setHintTextColor(ColorUtil.getColor(this, R.color.red));
        }

        // 判断圈子内容长度不能为空
        if (StringUtil.isEmpty(etDescription.getText().toString())) {
            mCanCommit = false;
            // 输入为空时显示红色提示
            etDescription.setHint("圈子内容不能为空");
            etDescription.setHintTextColor(ColorUtil.getColor(this, R.color.red));
        }

        // 只有验证都通过了才开始进行
        if (mCanCommit) {
            // 创建信息
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // 设置信息（主题和内容）
            builder.setMessage("确定发布这条圈子吗？");

            // 点击确认
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 访问WEB
                    JSONObject jsonObjHttp = new JSONObject();
                    // Field values are read when confirm is pressed, so edits made while the
                    // dialog is open are not possible and the sent text matches what was
                    // validated.
                    setJSONObjectItem(jsonObjHttp, "circleTitle",
                            etTitle.getText().toString());
                    setJSONObjectItem(jsonObjHttp, "circleDescription",
                            etDescription.getText().toString());
                    setJSONObjectItem(jsonObjHttp, "userName", userNm);

                    // 生成异步处理对象
                    WebServiceTool webServiceTool = new WebServiceTool(LY0072.this,
                            jsonObjHttp, "ly0070", "createCircle");
                    webServiceTool.setOnResultReceivedListener(LY0072.this);
                    // 执行异步处理
                    asyncThreadPool.execute(webServiceTool);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel sends nothing and keeps the entered text.
                    dialog.dismiss();

                }
            });
            builder.create().show();
        }

    }

    @Override
    public void onResultReceived(String result, String method) {
        // The method name is not checked because createCircle is the only request this screen
        // sends.
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
            // 刷新操作
            Intent intent = new Intent();
            // Result code 4 with an empty intent is the same change value that LY0071 returns.
            setResult(4, intent);
            finish();// 提交后返回上一个页面
        }

    }

}
