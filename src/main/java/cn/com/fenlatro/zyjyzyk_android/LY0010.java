/*
 * Runs the login screen: a login tap checks the account and password fields, then asks the ly0010
 * service for an RSA public key, encrypts the password with it and only then sends the login
 * request. Each web call runs as a WebServiceTool task on asyncThreadPool and reports back through
 * onResultReceived, which switches on the method name to start the next step. A successful login
 * either sends the user to mobile-number verification or saves the session in shared preferences,
 * tags the device for push, records a notice time point and restarts LY0040. Skipping login and
 * the forgot-password lookup take their own routes through the same callback.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.UserDto;
import cn.com.fenlatro.interfaces.constants.modules.LY001xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;
import cn.com.fenlatro.utils.rsa.PublicKeyMap;
import cn.com.fenlatro.utils.rsa.RSAUtil;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LY0010 extends BaseActivity implements LY001xConst {

    /**
     * Set back to true at each login tap and cleared by any failed field check, so the key request
     * starts only when both fields pass.
     */
    private boolean mCanCommit = true;
    /**
     * Handle to the private "Notice" database, opened by setNoticeTimePoint after a full login.
     */
    private SQLiteDatabase mDb;
    private EditText mEtPassword;
    private EditText mEtUserName;
    private TextView mtvTitle;
    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;
    private TextView mtvForgetPwd;
    /**
     * Account text, upper-cased before it is sent as userId by login, findPwd and getUserPhoneNo.
     */
    private String mUserName;
    /**
     * Holds the raw password after the checks and is then overwritten with its RSA-encrypted form
     * once the key arrives, so login sends the encrypted value.
     */
    private String mPwd;
    /**
     * True while the password is masked; the eye button flips it together with the field's
     * transformation method and icon.
     */
    private boolean isShow = true;
    private ImageButton mPwdBtn;

    @Override
    public void onIcCreate() {
        // The layout is set first so that the findViewById calls in initView find the widgets, and
        // listeners are wired last because they use the fields initView fills.
        setContentView(R.layout.activity_ly0010);

        initView();
        initData();
        setOnClickListener();
    }

    @Override
    public void setActivityContentView() {

    }

    @Override
    public void initView() {
        mEtUserName = (EditText) findViewById(R.id.etUserName);
        mEtPassword = (EditText) findViewById(R.id.etPassword);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        // 隐藏返回和功能按钮
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        // INVISIBLE hides the back and function buttons but keeps their space, so the title bar
        // layout does not shift.
        mibBackOrMenu.setVisibility(View.INVISIBLE);
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibFunction);
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mtvTitle.setText(getResources().getString(R.string.ly0010_login));
        mtvForgetPwd = (TextView) findViewById(R.id.tvForgetPwd);
        mPwdBtn = (ImageButton) findViewById(R.id.pwBtn);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setOnClickListener() {
        // 登录
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.tvJumpToHome).setOnClickListener(this);
        // 忘记密码
        mtvForgetPwd.setOnClickListener(this);
        // 显示/隐藏密码按钮
        mPwdBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnLogin) {
            // 登录按钮
            mCanCommit = true;

            // 帐号
            mUserName = mEtUserName.getText().toString();
            // isBlank treats whitespace-only input as missing; the error is shown as a red hint on
            // the field rather than a dialog.
            if (StringUtil.isBlank(mUserName)) {
                // 帐号不能为空
                mCanCommit = false;
                mEtUserName.setHint("帐号不能为空");
                mEtUserName.setHintTextColor(ColorUtil.getColor(this, R.color.red));
            } else {
                // Locale.ENGLISH keeps the upper-casing independent of the device language, so
                // "ab01" becomes "AB01" on every device.
                mUserName = mUserName.toUpperCase(Locale.ENGLISH);
            }

            // 密码
            mPwd = mEtPassword.getText().toString();
            // The password is checked after trimming, so "   " is rejected, but the untrimmed text
            // is what gets encrypted and sent.
            if (StringUtil.isEmpty(mPwd.trim())) {
                // 密码不能为空
                mCanCommit = false;
                mEtPassword.setHint("密码不能为空");
                mEtPassword.setHintTextColor(ColorUtil.getColor(this, R.color.red));
            }

            // Login is not sent here: secretLogin fetches the key, and the getRsaKey case of
            // onResultReceived then calls login.
            if (mCanCommit) {
                // RSA密钥
                secretLogin();
            }
        } else if (v.getId() == R.id.tvForgetPwd) {
            // 忘记密码
            mEtPassword.setHint(R.string.ly0010_hint_please_input_pwd);
            // The forgot-password flow does not need a password, so any red password hint is first
            // reset to the normal gray prompt.
            mEtPassword.setHintTextColor(ColorUtil.getColor(this,R.color.text_light_gray));
            mUserName = mEtUserName.getText().toString();
            if (StringUtil.isBlank(mUserName)) {
                // 帐号不能为空
                mCanCommit = false;
                mEtUserName.setHint("账号不能为空");
                mEtUserName.setHintTextColor(ColorUtil.getColor(this
                        , R.color.red));
            } else {
                mUserName = mUserName.toUpperCase(Locale.ENGLISH);
                // The lookup result arrives in the getUserPhoneNo case, which opens LY0010FndPwd
                // with the returned number.
                getUserPhoneNo();
            }
        } else if (v.getId() == R.id.tvJumpToHome) {
            // Continuing without an account reuses the back handling, which records skip mode
            // before leaving.
            onBackPressed();
        } else if (v.getId() == R.id.pwBtn) {
            // isShow true means masked: showing plain text swaps in
            // HideReturnsTransformationMethod and the open-eye icon, and the else branch restores
            // masking.
            if (isShow) {
                mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShow = false;
                mPwdBtn.setImageResource(R.drawable.common_login_eye);
            } else {
                mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShow = true;

                mPwdBtn.setImageResource(R.drawable.common_login_eyeclose);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 跳过登录
        SharedPreferences.Editor editor = super.getSharedPreferences(this).edit();
        // Every back press marks the app as running without login, storing identity "04" and skip
        // flag "1".
        editor.putString("DWS0FT_IDENTITY", "04");
        editor.putString("DWS0FT_SKIP", "1");
        editor.putString("www.51zhijiao.com", "www.51zhijiao.com");
        // commit writes synchronously, so the values are stored before the next activity starts.
        editor.commit();

        // 重新启动LY0040
        if (LY0040.ly0040 != null) {
            // The held LY0040 instance is finished and its static reference cleared before a fresh
            // one is started with fromFlg "0"; if none is held, this screen just closes.
            LY0040.ly0040.finish();
            LY0040.ly0040 = null;
            Intent intent = new Intent(this,LY0040.class);
            intent.putExtra("fromFlg","0");
            startActivity(intent);
        }
        finish();
    }

    /**
     * 获取密钥
     */
    private void secretLogin() {
        // Sends an empty request; the response carries the public key's modulus and exponent,
        // handled in the getRsaKey case.
        JSONObject params = new JSONObject();
        WebServiceTool task = new WebServiceTool(this, params, "ly0010", "getRsaKey");
        task.setOnResultReceivedListener(this);
        asyncThreadPool.execute(task);
    }

    /**
     * 登录
     */
    private void login() {
        // mPwd here already holds the encrypted password set in the getRsaKey case, so this runs
        // only after that result.
        JSONObject param = new JSONObject();
        // 用户ID
        super.setJSONObjectItem(param, "userId", mUserName);
        // 密码
        super.setJSONObjectItem(param, "password", mPwd);
        // 设备编号
        super.setJSONObjectItem(param, "loginDeviceNo", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // OS版本号
        super.setJSONObjectItem(param, "loginOs", Build.VERSION.RELEASE);
        // 设备种类
        super.setJSONObjectItem(param, "loginDeviceType", "02");

        WebServiceTool task = new WebServiceTool(this, param, "ly0010", "login");
        task.setOnResultReceivedListener(this);
        asyncThreadPool.execute(task);
    }

    /**
     * 找回密码
     */
    private void findPwd() {
        // Sends only the upper-cased account; onResultReceived has no "findPwd" case, so its
        // result falls to the default branch.
        JSONObject param = new JSONObject();

        // 帐号
        super.setJSONObjectItem(param, "userId", mUserName);

        WebServiceTool task = new WebServiceTool(this, param, "ly0010", "findPwd");
        task.setOnResultReceivedListener(this);
        asyncThreadPool.execute(task);
    }

    @Override
    public void onResultReceived(String result, String methodName) {
        // Dispatches on the method name given to each WebServiceTool; each case does nothing when
        // the result is "SYSTEM_ERR".
        switch (methodName) {
            case "login": {
                if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                    UserDto dto = WSHelper.getResData(result, UserDto.class);
                    // 判断“手机号实名认证状态”，实名认证状态为“0”时视为未认证
                    if (StringUtil.isEmpty(dto.mobileNo) || StringUtil.isEmpty(dto.mobileNoAuthFlg) || StringUtil.isEquals(dto.mobileNoAuthFlg, "0")) {
                        // 手机号为空或实名状态为未实名，跳转至“手机号认证页面”
                        Intent intent = new Intent(this, LY0010ProvMobileNo.class);
                        intent.putExtra("mobileNo", dto.mobileNo);
                        intent.putExtra("userDto", dto);
                        startActivity(intent);
                    } else {
                        // 设置标签名
                        List<String> lableList = new ArrayList<>();

                        // 初始化极光环境
                        JPushInterface.init(getApplicationContext());
                        // 将用户信息存储下来
                        SharedPreferences.Editor editor = super.getSharedPreferences(this).edit();
                        editor.putString("DWS0FT_USER_KEY", mUserName);
                        editor.putString("DWS0FT_USER_ID", dto.userId);
                        editor.putString("DWS0FT_IDENTITY", dto.identityCtg);
                        editor.putString("DWS0FT_SKIP", "0");
                        editor.putString("DWS0FT_TOKEN", dto.appTokenKey);
                        editor.putString("DWS0FT_TIMESTAMP", dto.updateDt);
                        editor.putString("DWS0FT_ORG_ID", dto.orgId);
                        editor.putString(UserDto.class.getSimpleName(), WSHelper.toJsonStr(dto));
                        editor.putString("DWS0FT_HEAD_PHOTO", dto.photoPath);
                        editor.putString("DWS0FT_LOCAL_HEAD_PHOTO", "");
                        editor.putString("www.51zhijiao.com", "www.51zhijiao.com");
                        editor.commit();

                        //提醒时间点
                        setNoticeTimePoint();
                        // 给极光设置标签
                        lableList.add(StringUtil.getJoinString(dto.specialtyCd, "_", dto.userId));
                        Set<String> tags = new HashSet<>();
                        for (String label : lableList) {
                            tags.add(label);
                        }
                        // The callback ignores the result of setting the tags.
                        JPushInterface.setTags(getApplicationContext(), tags, new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {

                            }
                        });

                        // 页面初期化
                        this.mEtUserName.setText(null);
                        mEtUserName.setHintTextColor(ColorUtil.getColor(this, R.color.text_rgb_191));
                        mEtUserName.setHint(getString(R.string.ly0010_hint_please_input_id));
                        mEtPassword.setText(null);
                        mEtPassword.setHintTextColor(ColorUtil.getColor(this, R.color.text_rgb_191));
                        mEtPassword.setHint(getString(R.string.ly0010_hint_please_input_pwd));

                        // 重新启动LY0040
                        if (LY0040.ly0040 != null) {
                            LY0040.ly0040.finish();
                            LY0040.ly0040 = null;
                            Intent intent = new Intent(this, LY0040.class);
                            intent.putExtra("fromFlg", "0");
                            startActivity(intent);
                        }
                        finish();
                    }
                }
                break;
            }
            case "getRsaKey": {
                if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                    PublicKeyMap publicKeyDto = WSHelper.getResData(result, PublicKeyMap.class);
                    // The encrypted text replaces mPwd and is also stored under "pwd" before login
                    // is called, so login sends the encrypted form.
                    mPwd = RSAUtil.encryptString(RSAUtil.getRSAPublidKey(publicKeyDto.getModulus(), publicKeyDto.getExponent()), mPwd);
                    SharedPreferences.Editor editor = getSharedPreferences(this).edit();
                    editor.putString("pwd", mPwd);
                    editor.commit();

                    login();
                }
                break;
            }
            case "getUserPhoneNo":
                if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                    // The getUserPhoneNo result string is passed on unparsed as the mobile number.
                    Intent intent = new Intent(this, LY0010FndPwd.class);
                    intent.putExtra("mobileNo", result);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 创建数据库和表
     */
    public void setNoticeTimePoint() {
        // MODE_PRIVATE keeps the database file private to the app; the handle stays in mDb.
        mDb = this.openOrCreateDatabase("Notice", MODE_PRIVATE, null);
        String sql = null;
        // 查询表，不存在时建表并写入登录时间
        try {
            // The query serves as an existence probe: it throws when t_time_node is missing, and
            // the catch creates it. If the table already exists nothing is inserted, so only the
            // first recorded login time is kept.
            mDb.rawQuery("select * from t_time_node", null);
        } catch (Exception exception) {
            // The table has one varchar(17) column, readedYmdHmsS, which is also its primary key,
            // so a duplicate value would be rejected.
            sql = StringUtil.getJoinString("create table if not exists ",  "t_time_node" , " ('" , "readedYmdHmsS" , "' varchar(17), constraint " , "t_time_node" ,"_PKC primary key ('" , "readedYmdHmsS" , "' ) )");
            mDb.execSQL(sql);
            sql = "insert into t_time_node('readedYmdHmsS')values(?)";
            // The seed value is loginDt from getUserDto, bound as a parameter rather than joined
            // into the SQL.
            mDb.execSQL(sql, new Object[]{this.getUserDto().loginDt});
        }
    }

    /**
     * 查询用户手机号
     */
    public void getUserPhoneNo() {
        JSONObject params = new JSONObject();
        setJSONObjectItem(params, "userId", mUserName);
        WebServiceTool task = new WebServiceTool(this, params, "ly0010", "getUserPhoneNo");
        task.setOnResultReceivedListener(this);
        asyncThreadPool.execute(task);
    }
}
