/*
 * Verifies a user's phone number on first login and then completes sign-in. The number comes from
 * the Intent, where it is locked against editing, or is typed in. A non-empty mMobileNo always
 * wins over the field, and that fallback is repeated wherever the number is sent. Requests run as
 * WebServiceTool tasks on asyncThreadPool, and onResultReceived chains the replies: "sendSmsCd"
 * stores the bizId, "validSmsCd" starts "saveMobileNoAuthFlg", and that reply saves the session to
 * SharedPreferences, seeds a local notice table, registers a push tag and opens LY0020. The saved
 * fields come from the UserDto passed in the Intent; only the timestamp comes from the server
 * reply.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.ClearEditText;
import cn.com.fenlatro.dtos.UserDto;
import cn.com.fenlatro.interfaces.constants.modules.LY001xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 
 * 初回ログイン携帯番号認証画面(Activity)
 *
 */
public class LY0010ProvMobileNo extends BaseActivity implements LY001xConst {
    // Activity自身
    public static BaseActivity          mActivity;
    // タイトル
    private TextView                    mtvTitle;
    // へ戻るボタン
    private ImageButton                 mibBackOrMenu;
    // メニューボタン
    private ImageButton                 mibFunction;
    /**
     * Keeps the running countdown so that onDestroy can cancel it.
     */
    private TimerTask                   mTimerTask;
    // 完了ボタン
    private Button                      mbtnSubmit;
    
    /**
     * The number from the Intent, or "" when none was given. In that case the typed field is used
     * instead.
     */
    private String                      mMobileNo = "";
    private TextView                    mtvSmsCode;
    /**
     * The raw "sendSmsCd" result, sent as "bizId" when validating. It is null until that reply
     * arrives.
     */
    private String                      smsCode;
    /**
     * Handle to the local "Notice" database. It is opened only in setNoticeTimePoint.
     */
    private SQLiteDatabase              mDb;
    
    private LinearLayout                mllSmsCode;
    // 登録した手機番号
    private ClearEditText               metMobileNo;
 // 验证码
    private ClearEditText               metSmsCode;
    /**
     * Taken from the Intent and read when validation succeeds and when the session is saved, so a
     * missing extra leaves it null at those points.
     */
    private UserDto                     userDto;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0010_prov_mobileno);
    }
    
    @Override
    public void initView() {
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        metMobileNo = (ClearEditText) findViewById(R.id.etMobileNo);
        metSmsCode = (ClearEditText) findViewById(R.id.etSmsCode);
        mllSmsCode = (LinearLayout) findViewById(R.id.llSmsCode);
        mbtnSubmit = (Button) findViewById(R.id.btnSubmit);
        mtvSmsCode = (TextView) findViewById(R.id.tvSmsCode);
    }
    
    @Override
    public void initData() {// 初始化数据
        mtvTitle.setText("首次登录验证手机");
        mibFunction.setVisibility(View.GONE);
        String mobileNo = getIntent().getStringExtra("mobileNo");
        userDto =  (UserDto) getIntent().getSerializableExtra("userDto");
        if (!StringUtil.isEmpty(mobileNo)) {
            mMobileNo = mobileNo;
            metMobileNo.setText(mobileNo);
            // Locks a supplied number against editing. The "sendSmsCd" reply makes the field
            // focusable again.
            metMobileNo.setFocusable(false);
        }
        mActivity = this;
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mllSmsCode.setOnClickListener(this);
        mbtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 「返回」ボタン
        case R.id.ibBack:
            onBackPressed();
            break;
      
        // 「发送验证码」ボタン
         case R.id.llSmsCode:
             // Checks run in this order: empty number, then format, then the label lock. Only when
             // all three pass is a code requested.
             if (StringUtil.isEmpty(metMobileNo.getText().toString())) {
                 metMobileNo.setHint("手机号不能为空");
                 metMobileNo.setHintTextColor(ColorUtil.getColor(this, R.color.red));
             } else if (!isMobileNo()) {
                 // The toast uses the static mActivity as its context, which initData set to this
                 // instance.
                 Toast toast1 = Toast.makeText(mActivity, "请输入正确的手机号", Toast.LENGTH_SHORT);
                 toast1.setGravity(Gravity.CENTER, 0, 0);
                 toast1.show();
             } else if (StringUtil.isEquals(mtvSmsCode.getText().toString(), "获取验证码")) {
                 // Blanks the label before the request. The timer's first run, with no delay, then
                 // shows 59 seconds.
                 mtvSmsCode.setText("");
                 getSmsCode();
                 Timer timer = new Timer(true);
                 mTimerTask = new CountDownTimerTask(60);
                 timer.scheduleAtFixedRate(mTimerTask, 0, 1000);
             }
             break;
        // 「完了」ボタン
        case R.id.btnSubmit:
            // These checks form an else-if chain, so only the first failing field is flagged. The
            // format check runs last.
            boolean result = true;
            if (StringUtil.isEmpty(metMobileNo.getText().toString())) {
                metMobileNo.setHint("手机号不能为空");
                metMobileNo.setHintTextColor(ColorUtil.getColor(this, R.color.red));
                result = false;
            } else if (StringUtil.isEmpty(metSmsCode.getText().toString())) {
                metSmsCode.setHint("验证码不能为空");
                metSmsCode.setHintTextColor(ColorUtil.getColor(this, R.color.red));
                result = false;
            } else if (!isMobileNo()) {
                Toast toast1 = Toast.makeText(mActivity, "请输入正确的手机号", Toast.LENGTH_SHORT);
                toast1.setGravity(Gravity.CENTER, 0, 0);
                toast1.show();
                result = false;
            }
            if (result) {
                // Prefers the number from the Intent and falls back to the typed one, the same
                // rule that isMobileNo checks.
                String mobileNo = mMobileNo;
                if (StringUtil.isEmpty(mMobileNo)) {
                    mobileNo = metMobileNo.getText().toString();
                }
                JSONObject json = new JSONObject();
                setJSONObjectItem(json, "mobilePhoneNo", mobileNo);
                setJSONObjectItem(json, "smsCode", metSmsCode.getText());
                // The bizId is null if the user submits before the "sendSmsCd" reply arrives.
                setJSONObjectItem(json, "bizId", smsCode);
                WebServiceTool wsTask = new WebServiceTool(this, json, "ly0010", "validSmsCd");
                wsTask.setOnResultReceivedListener(this);
                asyncThreadPool.execute(wsTask);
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
        mActivity = null;
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        super.onDestroy();
    }

    /**
     * Ticks once per second on the Timer thread and posts each label change to the UI thread. At
     * zero it restores the clickable label and cancels itself.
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
                // The posted Runnable reads ss when it runs, so it shows the value current at that
                // time.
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
        switch (action) {
        case "sendSmsCd": {
            smsCode = result;
            // Unlocks the number field once a code has been sent.
            metMobileNo.setFocusable(true);
            break;
        }
        case "validSmsCd": {
            // Anything other than "SYSTEM_ERR" counts as success. This request sends the number
            // under the key "mobileNo", not "mobilePhoneNo", along with the user id from the
            // Intent's UserDto.
            if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                String mobileNo = mMobileNo;
                if (StringUtil.isEmpty(mMobileNo)) {
                    mobileNo = metMobileNo.getText().toString();
                }
                JSONObject json = new JSONObject();
                setJSONObjectItem(json, "mobileNo", mobileNo);
                setJSONObjectItem(json, "userId", userDto.userId);
                WebServiceTool wsTask = new WebServiceTool(this, json, "ly0010", "saveMobileNoAuthFlg");
                wsTask.setOnResultReceivedListener(this);
                asyncThreadPool.execute(wsTask);
            }
            break;
        }
        case "saveMobileNoAuthFlg": {
            if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                // Only updateDt is taken from the parsed reply. Every other saved value comes from
                // the Intent's userDto.
                UserDto user = WSHelper.getResData(result, UserDto.class);
                List<String> tagList = new ArrayList<String>();
                // Initialises the push library before the tags are set further down.
                JPushInterface.init(getApplicationContext());
                // 用户信息保存
                SharedPreferences.Editor editor = super.getSharedPreferences(this).edit();
                // The user key and the user id are both stored as userId.
                editor.putString("DWS0FT_USER_KEY", userDto.userId);
                editor.putString("DWS0FT_USER_ID", userDto.userId);
                editor.putString("DWS0FT_IDENTITY", userDto.identityCtg);
                editor.putString("DWS0FT_SKIP", "0");
                editor.putString("DWS0FT_TOKEN", userDto.appTokenKey);
                editor.putString("DWS0FT_TIMESTAMP", user.updateDt);
                editor.putString("DWS0FT_ORG_ID", userDto.orgId);
                // Stores the whole Intent UserDto as JSON under the key "UserDto".
                editor.putString(UserDto.class.getSimpleName(), WSHelper.toJsonStr(userDto));
                editor.putString("DWS0FT_HEAD_PHOTO", userDto.photoPath);
                editor.putString("DWS0FT_LOCAL_HEAD_PHOTO", "");
                editor.putString("www.51zhijiao.com", "www.vocational-portal.example");
                // commit writes synchronously, so the session is stored before LY0020 is started.
                editor.commit();
                setNoticeTimePoint();
                // Builds a single tag from specialtyCd, "_" and userId.
                tagList.add(StringUtil.getJoinString(userDto.specialtyCd,"_",userDto.userId));
                Set<String> tags = new HashSet<String>();
                for (String tag : tagList) {
                    tags.add(tag);
                }
                // The callback ignores the result code, so a failed tag registration does not stop
                // sign-in.
                JPushInterface.setTags(getApplicationContext(), tags, new TagAliasCallback() {
                    
                    @Override
                    public void gotResult(int code, String alias, Set<String> tagSet) {
                        
                    }
                });
                // Opens LY0020 without finishing this screen.
                startActivity(new Intent(this, LY0020.class));
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Uses the same number fallback as submit. The reply arrives as action "sendSmsCd".
     */
    public void getSmsCode() {
        String mobileNo = mMobileNo;
        if (StringUtil.isEmpty(mMobileNo)) {
            mobileNo = metMobileNo.getText().toString();
        }
        JSONObject jsonObj = new JSONObject();
        setJSONObjectItem(jsonObj, "mobilePhoneNo", mobileNo);
        WebServiceTool wsTask = new WebServiceTool(this, jsonObj, "ly0010", "sendSmsCd");
        wsTask.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wsTask);
    }
    
    /**
     * Accepts exactly 11 digits starting with 1 followed by 3 to 9. So "13812345678" passes,
     * "12812345678" fails on its second digit, and a 10-digit string fails. Because of the ^ and $
     * anchors, find() behaves as a full match.
     */
    private Boolean isMobileNo() {
        String str =  mMobileNo;
        if (StringUtil.isEmpty(mMobileNo)) {
            str = metMobileNo.getText().toString();
        }
        // 形式のチェック用正規表現文字列
        String regex = "^1[3456789]\\d{9}$";
        // 正規表現
        Pattern p = Pattern.compile(regex);
        // 形式のチェック
        java.util.regex.Matcher m = p.matcher(str);
        return m.find();
    }
    
    private void setNoticeTimePoint() {
        mDb = openOrCreateDatabase("Notice", MODE_PRIVATE, null);
        try {
            // Serves as a probe for the table. If the query throws, the catch creates the table
            // and stores a first row; if the table already exists, nothing is written.
            mDb.rawQuery("select * from "+"t_time_node", null);
        } catch (Exception e) {
            // Builds a CREATE statement for t_time_node whose only column, readedYmdHmsS, is a
            // varchar(17) primary key.
            String createSql =StringUtil.getJoinString("create table if not exists ","t_time_node"," ('","readedYmdHmsS",
                    "' varchar(17), constraint ","t_time_node","_PKC primary key ('","readedYmdHmsS","' ) )"); 
            mDb.execSQL(createSql);
            String sql = "insert into " + "t_time_node" + "('"+"readedYmdHmsS" + "')values(?)";
            // Seeds the table with the login time from the base class's UserDto, bound as a
            // parameter.
            mDb.execSQL(sql, new Object[] { super.getUserDto().loginDt });
        }
    }

}
