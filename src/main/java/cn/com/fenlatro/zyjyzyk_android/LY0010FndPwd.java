/*
 * Drives a password-recovery screen. The phone number arrives in the launching Intent and is shown
 * masked, the user requests an SMS code, then types the code and a new password and submits. Each
 * request runs as a WebServiceTool task on asyncThreadPool, and its reply comes back through
 * onResultReceived, keyed by action name. The replies form a chain: "findPwd" stores a bizId,
 * "validSmsCd" starts "changePassword", and "changePassword" closes the screen. A 60-second
 * countdown rewrites the code label, and onClick reads that label to block repeat requests.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.ClearEditText;
import cn.com.fenlatro.interfaces.constants.modules.LY001xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WebServiceTool;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 
 * パスワード再取得画面(Activity)
 *
 */
public class LY0010FndPwd extends BaseActivity implements LY001xConst {
    // Activity自身
    public static BaseActivity          ly0010FindPwd;
    private ImageButton                 mibBackOrMenu;
    private ImageButton                 mibFunction;
    /**
     * Holds the latest countdown so that onDestroy can cancel it. A new countdown can only start
     * once the previous one has reset the label and cancelled itself.
     */
    private TimerTask                   mTimerTask;

    private TextView                    mtvTitle;
    private ClearEditText               metPassWord;
    private TextView                    mtvMobileNo;
    private TextView                    mtvSmsCode;

    private ImageButton                 mpwBtn;
    private LinearLayout                mllSmsCode;

    private ClearEditText               metSmsCode;
    private Button                      mbtnFindPwd;

    /**
     * The unmasked number taken from the Intent, and the value sent in every request. It stays ""
     * when the extra is missing or empty.
     */
    private String                      mMobileNo = "";
    /**
     * Holds the raw result of the "findPwd" request, which is sent back as "bizId" on validation.
     * It is null until that reply arrives.
     */
    private String                      smsCode;

    /**
     * While true, the next eye-button press shows the password as plain text; while false, the
     * next press masks it again.
     */
    private boolean                     isShow = true;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0010_find_pwd);
    }

    @Override
    public void initView() {
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        mtvMobileNo = (TextView) findViewById(R.id.tvMobileNo);
        metSmsCode = (ClearEditText) findViewById(R.id.etSmsCode);
        metPassWord = (ClearEditText) findViewById(R.id.etPassWord);
        mllSmsCode = (LinearLayout) findViewById(R.id.llSmsCode);
        mbtnFindPwd = (Button) findViewById(R.id.btnFindPwd);
        mtvSmsCode = (TextView) findViewById(R.id.tvSmsCode);
        mpwBtn = (ImageButton) findViewById(R.id.pwBtn);
    }
    
    @Override
    public void initData() {// 初始化数据
        mtvTitle.setText("找回密码");
        mibFunction.setVisibility(View.GONE);
        String mobileNo = getIntent().getStringExtra("mobileNo");
        if (!StringUtil.isEmpty(mobileNo)) {
            mMobileNo = mobileNo;
            // Masks the middle four of eleven digits, so "13812345678" is shown as "138****5678".
            // The unmasked value is kept in mMobileNo.
            mobileNo = mobileNo.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            mtvMobileNo.setText(mobileNo);
        }
        ly0010FindPwd = this;
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mllSmsCode.setOnClickListener(this);
        mbtnFindPwd.setOnClickListener(this);
        mbtnFindPwd.setOnClickListener(this);
        mpwBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 「返回」ボタン
        case R.id.ibBack:
            onBackPressed();
            break;
        // 「找回密码」ボタン
        case R.id.btnFindPwd:
            // Every check below runs, rather than stopping at the first failure, so all empty
            // fields get a red hint at the same time.
            boolean result = true;
            // Checks the displayed masked number, which initData fills only when the Intent
            // supplied one.
            if (StringUtil.isEmpty(mtvMobileNo.getText().toString())) {
                mtvMobileNo.setHint("手机号不能为空");
                mtvMobileNo.setHintTextColor(ColorUtil.getColor(this, R.color.red));
                result = false;
            }
            if (StringUtil.isEmpty(metSmsCode.getText().toString())) {
                metSmsCode.setHint("验证码不能为空");
                metSmsCode.setHintTextColor(ColorUtil.getColor(this, R.color.red));
                result = false;
            }
            if (StringUtil.isEmpty(metPassWord.getText().toString())) {
                metPassWord.setHint("密码不能为空");
                metPassWord.setHintTextColor(ColorUtil.getColor(this, R.color.red));
                result = false;
            }
            if (result) {
                JSONObject json = new JSONObject();
                setJSONObjectItem(json, "mobilePhoneNo", mMobileNo);
                setJSONObjectItem(json, "smsCode", metSmsCode.getText());
                // The bizId comes from the "findPwd" reply, so it is null if the user submits
                // before that reply arrives.
                setJSONObjectItem(json, "bizId", smsCode);
                WebServiceTool wsTask = new WebServiceTool(this, json, "ly0010", "validSmsCd");
                wsTask.setOnResultReceivedListener(this);
                asyncThreadPool.execute(wsTask);
            }
            break;
         case R.id.llSmsCode:
             if (StringUtil.isEmpty(mtvMobileNo.getText().toString())) {
                 mtvMobileNo.setHint("手机号不能为空");
                 mtvMobileNo.setHintTextColor(ColorUtil.getColor(this, R.color.red));
             } else if (StringUtil.isEquals(mtvSmsCode.getText().toString(), "获取验证码")) {
                 getSmsCode();
                 Timer timer = new Timer(true);
                 mTimerTask = new CountDownTimerTask(60);
                 // The timer is a daemon with no initial delay and a one-second period. Starting
                 // from 60, the first run shows 59, the sixtieth run shows 0, and the sixty-first
                 // run restores the label and cancels the task.
                 timer.scheduleAtFixedRate(mTimerTask, 0, 1000);
             }
             break;
         case R.id.pwBtn:
             if (isShow) {
                 metPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                 isShow = false;
                 mpwBtn.setImageResource(R.drawable.common_login_eye);
             } else {
                 metPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                 isShow = true;
                 mpwBtn.setImageResource(R.drawable.common_login_eyeclose);
             }
             break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onDestroy() {
        // Clears the static reference and stops the countdown, so no label updates are posted
        // after the screen is gone.
        ly0010FindPwd = null;
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        super.onDestroy();
    }

    /**
     * Counts down once per timer tick on the Timer thread and hands each label change to the UI
     * thread.
     */
    private class CountDownTimerTask extends TimerTask {
        private int ss;

        private CountDownTimerTask(int ss) {
            this.ss = ss;
        }

        public void run() {
            if (ss == 0) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        mtvSmsCode.setText("获取验证码");
                    }
                });
                this.cancel();
            } else {
                // Decrements before posting. The Runnable reads ss when it runs on the UI thread,
                // so it shows the value current at that moment.
                ss -= 1;
                runOnUiThread(new Runnable() {
                    public void run() {
                        mtvSmsCode.setText(ss + "秒后再次获取");
                    }
                });
            }
        }
    }

    @Override
    public void onResultReceived(String result, String action) {
        // The action is the last string given to the WebServiceTool constructor for that request.
        switch (action) {
        case "findPwd": {
            smsCode = result;
            break;
        }
        case "validSmsCd": {
            // Any result other than "SYSTEM_ERR" counts as a valid code. The password change then
            // sends the unmasked number and the current password text.
            if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                JSONObject json = new JSONObject();
                setJSONObjectItem(json, "mobilePhoneNo", mMobileNo);
                setJSONObjectItem(json, "newPwd", metPassWord.getText());
                WebServiceTool wsTask = new WebServiceTool(this, json, "ly0010", "changePassword");
                wsTask.setOnResultReceivedListener(this);
                asyncThreadPool.execute(wsTask);
            }
            break;
        }
        case "changePassword": {
            // Closes the screen whatever the reply contains.
            finish();
            break;
        }
        default:
            break;
        }
    }

    /**
     * Sends the unmasked number kept from the Intent. Its reply arrives as action "findPwd".
     */
    public void getSmsCode() {
        JSONObject jsonObj = new JSONObject();
        setJSONObjectItem(jsonObj, "mobilePhoneNo", mMobileNo);
        WebServiceTool wsTask = new WebServiceTool(this, jsonObj, "ly0010", "findPwd");
        wsTask.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wsTask);
    }

}
