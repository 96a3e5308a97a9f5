/*
 * Lets the user change their password. The button handler checks three input fields, keeps the old
 * and new passwords in fields, and starts a two-step exchange with the web service. The first
 * request fetches an RSA public key. Its reply, handled in onResultReceived, encrypts both kept
 * passwords and sends them in a second request, whose reply is saved to shared preferences before
 * the screen closes. Both requests run on the base class's thread pool with this activity as
 * listener, so mOldPwd and mNewPwd carry the state between the two steps.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.entities.MUser;
import cn.com.fenlatro.interfaces.constants.modules.LY003xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;
import cn.com.fenlatro.utils.rsa.PublicKeyMap;
import cn.com.fenlatro.utils.rsa.RSAUtil;

import java.security.interfaces.RSAPublicKey;

import org.json.JSONObject;

/**
 * @FileName LY0032.java
 * @Description: 修改密码
 */
public class LY0032 extends BaseActivity implements LY003xConst {

    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;
    private Button      mbtnAddOrEdit;
    private TextView    mtvTitle;
    private EditText    metOldPwd;
    private EditText    metNewPwd;
    private EditText    metConfirmPwd;
    /**
     * Hold the passwords between the click and the server replies: plain text right after the
     * click, then replaced by their RSA-encrypted form once the key reply arrives.
     */
    private String      mOldPwd;
    private String      mNewPwd;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0032);
    }

    @Override
    public void initView() {
        this.mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibBack);
        this.mibAddOrEdit = (ImageButton) this.findViewById(R.id.ibFunction);
        this.mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
        // INVISIBLE rather than GONE, so the hidden function button still keeps its space in the
        // header layout.
        this.mibAddOrEdit.setVisibility(View.INVISIBLE);
        this.mtvTitle.setText(this.getResources().getString(R.string.title_activity_ly0032));
        this.metOldPwd = (EditText) this.findViewById(R.id.etOldPwd);
        this.metNewPwd = (EditText) this.findViewById(R.id.etNewPwd);
        this.metConfirmPwd = (EditText) this.findViewById(R.id.etConfirmPwd);
        this.mbtnAddOrEdit = (Button) this.findViewById(R.id.btnAddOrEdit);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setOnClickListener() {
        this.mibBackOrMenu.setOnClickListener(this);
        this.mbtnAddOrEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBack) {
            // 返回菜单
            this.onBackPressed();
        } else if (v.getId() == R.id.btnAddOrEdit) {
            String oldPwd = this.metOldPwd.getText().toString();
            String newPwd = this.metNewPwd.getText().toString();
            String confirmPwd = this.metConfirmPwd.getText().toString();
            // All three emptiness checks run before any return, so every empty field gets its red
            // hint in one tap instead of only the first one.
            boolean bValid = true;
            if (StringUtil.isBlank(oldPwd)) {
                this.metOldPwd.setHint("\u65e7\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                this.metOldPwd.setHintTextColor(ColorUtil.getColor(LY0032.this, R.color.red));
                bValid = false;
            }
            if (StringUtil.isBlank(newPwd)) {
                this.metNewPwd.setHint("\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                this.metNewPwd.setHintTextColor(ColorUtil.getColor(LY0032.this, R.color.red));
                bValid = false;
            }
            if (StringUtil.isBlank(confirmPwd)) {
                this.metConfirmPwd.setHint("\u786e\u8ba4\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                this.metConfirmPwd.setHintTextColor(ColorUtil.getColor(LY0032.this, R.color.red));
                bValid = false;
            }
            if (bValid == false) {
                return;
            }
            else {
                // The later checks stop at the first failure and show a single message, in this
                // order: new password format, confirmation format, new equals confirmation, new
                // differs from old. For example, new "abc123" and confirm "abc124" that both pass
                // checkPass stop at the equality check.
                boolean bPassNew = StringUtil.checkPass(newPwd);
                if (!bPassNew) {
                    showErrorMsg("\u65b0\u5bc6\u7801\u5fc5\u987b\u662f\u75316-20\u4f4d\u7684\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u6210");
                    return;
                }
                boolean bPassConfirm = StringUtil.checkPass(confirmPwd);
                if (!bPassConfirm) {
                    showErrorMsg("\u786e\u8ba4\u5bc6\u7801\u5fc5\u987b\u662f\u75316-20\u4f4d\u7684\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u6210");
                    return;
                }
                if (!StringUtil.isEquals(newPwd, confirmPwd)) {
                    showErrorMsg("\u65b0\u5bc6\u7801\u548c\u786e\u8ba4\u5bc6\u7801\u5fc5\u987b\u76f8\u540c");
                    return;
                }
                if (StringUtil.isEquals(newPwd, oldPwd)) {
                    showErrorMsg("\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e0e\u65e7\u5bc6\u7801\u76f8\u540c");
                    return;
                }
                // Kept in fields because encryption and sending happen later in onResultReceived,
                // after the key request returns.
                mOldPwd = oldPwd;
                mNewPwd = newPwd;
                // 秘钥登陆
                this.secretLogin();
            }
        }
    }

    /**
     * @Title secretLogin
     * @Description 秘钥登陆
     */
    private void secretLogin() {
        JSONObject params = new JSONObject();
        // Sends empty parameters; the reply comes back with actionID "getRsaKey", which routes it
        // to the key-handling branch.
        WebServiceTool webServiceTool = new WebServiceTool(LY0032.this, params, "ly0010", "getRsaKey");
        webServiceTool.setOnResultReceivedListener(LY0032.this);
        super.asyncThreadPool.execute(webServiceTool);
    }

    /**
     * @Title updatePwd
     * @Description 修改密码
     */
    private void updatePwd() {
        JSONObject params = new JSONObject();
        // By now both fields hold encrypted text, because the only caller of this method is the
        // getRsaKey branch, which runs after encryption.
        super.setJSONObjectItem(params, "pwd", mOldPwd);
        super.setJSONObjectItem(params, "newPwd", mNewPwd);
        WebServiceTool webServiceTool = new WebServiceTool(LY0032.this, params, "ly0030", "updatePwd");
        webServiceTool.setOnResultReceivedListener(LY0032.this);
        super.asyncThreadPool.execute(webServiceTool);
    }

    /*
     * 所有请求数据处理返回结果
     * @param resultData
     * @param actionID
     */
    @Override
    public void onResultReceived(String resultData, String actionID) {
        // A SYSTEM_ERR reply is dropped for either action, leaving the screen open and sending no
        // further request.
        if (StringUtil.isEquals(resultData, "SYSTEM_ERR")) {
            return;
        }
        switch (actionID) {
        case "getRsaKey":
            PublicKeyMap md = WSHelper.getResData(resultData, PublicKeyMap.class);
            // 将服务器返回的hex编码形式的公钥转换为Java公钥形式
            RSAPublicKey key = RSAUtil.getRSAPublidKey(md.getModulus(), md.getExponent());
            // 加密密码
            mOldPwd = RSAUtil.encryptString(key, mOldPwd);
            // Both passwords must be encrypted before updatePwd reads the fields; calling it
            // earlier would send them as typed.
            mNewPwd = RSAUtil.encryptString(key, mNewPwd);
            this.updatePwd();
            break;
        case "updatePwd":
            // 取出用户数据
            SharedPreferences.Editor editor = super.getSharedPreferences(LY0032.this).edit();
            MUser userInfo = WSHelper.getResData(resultData, MUser.class);
            // Saves the token and update time from the reply, and under "pwd" the new password in
            // the encrypted form it now holds.
            editor.putString("DWS0FT_TOKEN", userInfo.appTokenKey);
            editor.putString("DWS0FT_TIMESTAMP", userInfo.updateDt);
            editor.putString("pwd", mNewPwd);
            // commit writes synchronously, so the values are stored before finish closes the
            // activity.
            editor.commit();
            this.finish();
            break;
        // Any other actionID is ignored.
        default:
            break;
        }
    }
}
