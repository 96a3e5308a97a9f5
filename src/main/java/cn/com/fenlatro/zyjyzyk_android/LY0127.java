/*
 * An Android screen for setting up a sign-in for a course lesson in one of three modes, picked by
 * the intent extra "type": "1" one-key, "2" QR code, "3" gesture. The user picks an end time,
 * which judgeTime checks has not passed. A click handler then starts a web service call on
 * asyncThreadPool, and onResultReceived handles the reply. Generating a QR code stores qrDto and
 * shows its image, and a later publish reads that stored qrDto. Publishing or creating the sign-in
 * opens LY0128 and closes this screen.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CustomDatePicker;
import cn.com.fenlatro.dtos.ly012x.Ly0127QRDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.android.patternlockview.PatternLockView;
import com.android.patternlockview.listener.PatternLockViewListener;
import com.android.patternlockview.utils.PatternLockUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LY0127 extends BaseActivity implements LY010xConst {
    private ImageButton mibBack;
    private TextView mtvTitle;
    private ImageButton mibFunction;
    private LinearLayout mllOneKey;
    private RelativeLayout mrlAction;
    private LinearLayout mllQrcode;
    private LinearLayout mllResetQrImg;
    private TextView mtvQrCode;
    private LinearLayout mllQRPublish;
    private LinearLayout mllPic;
    private ImageView mivPic;
    private LinearLayout mllGesture;
    private LinearLayout mllGesPublish;
    /**
     * Gesture string from the last completed pattern; it stays null until one is drawn, and the
     * gesture publish click refuses an empty value.
     */
    private String password;
    private LinearLayout mllEndDate;
    private TextView mtvEndDt;
    private CustomDatePicker customDatePicker;
    /**
     * Fourteen-digit end time in the "yyyyMMddHHmmss" layout, set only by the date picker
     * callback; it is sent in every request and parsed by judgeTime.
     */
    private String endDt;
    /**
     * Reply from the last generateEwm call. Publishing the QR sign-in is refused while it is null,
     * and its signInId is sent back on later calls.
     */
    private Ly0127QRDto qrDto;
    private int selStatus = 0;
    /**
     * Matches every non-digit, so replaceAll strips dashes, spaces and colons from the picker's
     * time text.
     */
    private String regex = "[^0-9]";
    /**
     * Looked up and wired only in the gesture branch of initView, so it stays null for the other
     * two modes.
     */
    private PatternLockView mPatternLockView;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0127);
    }

    @Override
    public void initView() {
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        mibFunction.setVisibility(View.GONE);
        mllOneKey = (LinearLayout) findViewById(R.id.llOneKey);
        mrlAction = (RelativeLayout) findViewById(R.id.rlAction);
        mllQrcode = (LinearLayout) findViewById(R.id.llQrcode);
        mllResetQrImg = (LinearLayout) findViewById(R.id.llResetQrImg);
        mllQRPublish = (LinearLayout) findViewById(R.id.llQRPublish);
        mllPic = (LinearLayout) findViewById(R.id.llPic);
        mivPic = (ImageView) findViewById(R.id.ivPic);
        mllGesture = (LinearLayout) findViewById(R.id.llGesture);
        mllGesPublish = (LinearLayout) findViewById(R.id.llGesPublish);
        mllEndDate = (LinearLayout) findViewById(R.id.llEndDate);
        mtvEndDt = (TextView) findViewById(R.id.tvEndDt);
        mtvQrCode = (TextView) findViewById(R.id.tvQrCode);

        //隐藏
        mllOneKey.setVisibility(View.GONE);
        mllQrcode.setVisibility(View.GONE);
        mllGesture.setVisibility(View.GONE);

        //初始化
        if (!StringUtil.isEmpty(getIntent().getStringExtra("pwd"))) {
            mllEndDate.setVisibility(View.GONE);
        }

        // The "type" extra must be non-null, because a switch on a null String throws
        // NullPointerException. Any value other than "1", "2" or "3" leaves every panel hidden.
        switch (getIntent().getStringExtra("type")) {
            case "1":
                mllOneKey.setVisibility(View.VISIBLE);
                mtvTitle.setText("一键签到");
                break;
            case "2":
                mllQrcode.setVisibility(View.VISIBLE);
                mtvTitle.setText("二维码签到");
                break;
            case "3":
                mllGesture.setVisibility(View.VISIBLE);
                mtvTitle.setText("手势签到");
                mPatternLockView = (PatternLockView) findViewById(R.id.pattern_lock_view);
                // Completed patterns reach onLockViewComplete through this listener, which is how
                // password gets filled.
                mPatternLockView.addPatternLockListener(mPatternLockViewListener);
                mPatternLockView.setTactileFeedbackEnabled(true);
                mPatternLockView.resetPattern();
                String pwd = getIntent().getStringExtra("pwd");
                if (!StringUtil.isEmpty(pwd)) {
                    // With a stored "pwd" the saved pattern is drawn read-only and its publish
                    // button is hidden, so the gesture cannot be changed here.
                    mPatternLockView.setSelectedPoints(pwd);
                    mPatternLockView.setInputEnabled(false);
                    mllGesPublish.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void setOnClickListener() {
        // Every click goes to onClick below, which tells the sources apart by view id.
        mibBack.setOnClickListener(this);
        mllResetQrImg.setOnClickListener(this);
        mllQRPublish.setOnClickListener(this);
        mrlAction.setOnClickListener(this);
        mllGesPublish.setOnClickListener(this);
        mllEndDate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.llEndDate:
                // The picker's callback sets both the visible text and endDt together, so a
                // non-empty mtvEndDt implies endDt is set.
                customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        mtvEndDt.setText(time);
                        // 结束时间只保留数字，并补上秒
                        endDt = time.replaceAll(regex, "") + "00";
                    }
                }, StringUtil.getJoinString(
                        DateUtil.changeDisplayDate(DateUtil.nDaysAgo(365), "-"), " ", "00:00"), StringUtil.getJoinString(DateUtil.changeDisplayDate(DateUtil.nDaysAfter(365), "-"), " ", "00:00")); // 日期范围为前后365天
                customDatePicker.showSpecificTime(true); // 显示时和分
                customDatePicker.setIsLoop(false); // 不允许循环滚动
                if (StringUtil.isEmpty(mtvEndDt.getText().toString())) {
                    // With no time picked yet, the picker opens at the current moment; otherwise
                    // it reopens at the last choice.
                    customDatePicker.show(StringUtil.getJoinString(DateUtil.changeDateToString(DateUtil.getNow(), "yyyy-MM-dd HH:mm:ss")));
                } else {
                    customDatePicker.show(mtvEndDt.getText().toString());
                }
                break;
            //二维码生成
            case R.id.llResetQrImg:
                // Each action is gated in the same order: an end time must exist, then judgeTime
                // must pass, and only then is a request sent.
                if (StringUtil.isEmpty(endDt)) {
                    Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
                } else {
                    if (judgeTime()) {
                        generateEwm();
                    }
                }

                break;
            case R.id.llQRPublish:
                if (StringUtil.isEmpty(mtvEndDt.getText().toString())) {
                    Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
                } else if (qrDto == null) {
                    Toast.makeText(this, "请先生成二维码", Toast.LENGTH_SHORT).show();
                } else {
                    if (judgeTime()) {
                        publishEwmSign();
                    }
                }
                break;
            case R.id.rlAction:
                if (StringUtil.isEmpty(mtvEndDt.getText().toString())) {
                    Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
                } else {
                    if (judgeTime()) {
                        // One-key and gesture modes share setNewNaming, which reads "type" from
                        // the intent to set signInType.
                        setNewNaming();
                    }
                }
                break;
            case R.id.llGesPublish:
                if (StringUtil.isEmpty(mtvEndDt.getText().toString())) {
                    Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
                } else {
                    // The gesture button also needs a drawn pattern before the time check runs.
                    if (StringUtil.isEmpty(password)) {
                        Toast.makeText(this, "请绘制手势", Toast.LENGTH_SHORT).show();
                    } else {
                        if (judgeTime()) {
                            setNewNaming();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns false and shows a toast when the current time is already past endDt, read with the
     * pattern "yyyyMMddHHmmss". An end equal to now still passes. endDt must be set before this is
     * called.
     */
    private Boolean judgeTime() {
        // Parsing with a ParsePosition returns null instead of throwing when the text does not
        // match the pattern.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(endDt, pos);
        // Compares milliseconds, so an end time one second before now already fails with the
        // expired toast.
        if (date.getTime() > strtodate.getTime()) {
            Toast.makeText(this, "签到截止时间已过期", Toast.LENGTH_SHORT).show();
            return false;
        }


        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void generateEwm() {
        JSONObject jsonObj = new JSONObject();
        setJSONObjectItem(jsonObj, "courseId", getIntent().getStringExtra("courseId"));
        setJSONObjectItem(jsonObj, "endDt", endDt);
        setJSONObjectItem(jsonObj, "lessonId", getIntent().getStringExtra("lessonId"));
        // The first generation sends an empty signInId. A regeneration sends back the id from the
        // previous reply.
        if (qrDto == null) {
            setJSONObjectItem(jsonObj, "signInId", "");
        } else {
            setJSONObjectItem(jsonObj, "signInId", qrDto.signInId);
        }
        // The request runs off the main thread, and its reply comes back through onResultReceived
        // under the method name "sign/CozSign.generateEwm".
        WebServiceTool wst = new WebServiceTool(this, jsonObj, "ly0110", "sign/CozSign.generateEwm");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    private void publishEwmSign() {
        // Sends the same fields as generateEwm, and qrDto is non-null here because onClick checks
        // it first.
        JSONObject jsonObj = new JSONObject();
        setJSONObjectItem(jsonObj, "courseId", getIntent().getStringExtra("courseId"));
        setJSONObjectItem(jsonObj, "lessonId", getIntent().getStringExtra("lessonId"));
        setJSONObjectItem(jsonObj, "endDt", endDt);
        if (qrDto == null) {
            setJSONObjectItem(jsonObj, "signInId", "");
        } else {
            setJSONObjectItem(jsonObj, "signInId", qrDto.signInId);
        }
        WebServiceTool wst = new WebServiceTool(this, jsonObj, "ly0110", "sign/CozSign.publishEwmSign");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    private void setNewNaming() {
        JSONObject jsonObj = new JSONObject();
        setJSONObjectItem(jsonObj, "courseId", getIntent().getStringExtra("courseId"));
        setJSONObjectItem(jsonObj, "endDt", endDt);
        setJSONObjectItem(jsonObj, "lessonId", getIntent().getStringExtra("lessonId"));
        String type = getIntent().getStringExtra("type");
        setJSONObjectItem(jsonObj, "signInType", type);
        // Only gesture mode adds gestureCode, taken from the last drawn pattern.
        if (StringUtil.isEquals(type, "3")) {
            setJSONObjectItem(jsonObj, "gestureCode", password);
        }
        WebServiceTool wst = new WebServiceTool(this, jsonObj, "ly0110", "sign/CozSign.setNewNaming");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    @Override
    public void onResultReceived(String resData, String methodName) {
        // A "SYSTEM_ERR" reply is dropped with no message, leaving the screen as it was.
        if (!StringUtil.isEquals(resData, "SYSTEM_ERR")) {
            switch (methodName) {
                case "sign/CozSign.generateEwm":
                    // Replaces any earlier qrDto, so later publish and regenerate calls use the
                    // newest signInId and image.
                    qrDto = WSHelper.getResData(resData, Ly0127QRDto.class);
                    // The placeholder area is hidden once a code exists, and the button text
                    // changes to "regenerate QR code".
                    mllPic.setVisibility(View.GONE);
                    mtvQrCode.setText("重新生成二维码");
                    // The image address is the server name joined with imgPath, and qr_code_hold
                    // is shown while loading and on failure.
                    ImageUtil.loadImg(getApplicationContext(), new ImageUtil.LoadingStateImg(R.drawable.qr_code_hold, R.drawable.qr_code_hold, R.drawable.qr_code_hold),
                            getSeverNm() + qrDto.imgPath, mivPic);
                    break;
                case "sign/CozSign.setNewNaming":
                    Intent intent0128 = new Intent(LY0127.this, LY0128.class);
                    // For this call the whole reply string is passed on as the signInId.
                    intent0128.putExtra("signInId", resData);
                    if (StringUtil.isEquals(getIntent().getStringExtra("type"), "3")) {
                        intent0128.putExtra("pwd", password);
                    }
                    intent0128.putExtra("type", getIntent().getStringExtra("type"));
                    intent0128.putExtra("endDt", endDt);
                    startActivity(intent0128);
                    // finish removes this screen, so going back from LY0128 skips the setup step.
                    finish();
                    break;
                case "sign/CozSign.publishEwmSign":
                    Intent intent0127 = new Intent(LY0127.this, LY0128.class);
                    // Unlike the one-key and gesture path, the id and image path here come from
                    // the stored qrDto rather than from the publish reply.
                    intent0127.putExtra("signInId", qrDto.signInId);
                    intent0127.putExtra("picPath", qrDto.imgPath);
                    intent0127.putExtra("type", getIntent().getStringExtra("type"));
                    intent0127.putExtra("endDt", endDt);
                    startActivity(intent0127);
                    finish();
                    break;
            }
        }

    }

    @Override
    public void initData() {

    }

    private void onLockViewStarted() {

        Log.d("signlog", "手势开始");
    }

    private void onLockViewProgress(List<PatternLockView.Dot> progressPattern) {
        Log.d("signlog", "手势进度: " + PatternLockUtils.patternToString(mPatternLockView, progressPattern));
    }

    private void onLockViewComplete(List<PatternLockView.Dot> ges) {
        Log.d("signlog", "手势最终密码: " + PatternLockUtils.patternToString(mPatternLockView, ges));
        // patternToString turns the dot list into the string kept as the gesture code.
        password = PatternLockUtils.patternToString(mPatternLockView, ges);
        // A pattern under four characters is only painted in the wrong style; password has already
        // been assigned by the line above.
        if (password.length() < 4) {
            mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
        }
    }

    private void onLockViewCleared() {
        Log.d("signlog", "手势取消");
    }

    /**
     * Each callback logs the event under the class name and then forwards it to the matching
     * private method above.
     */
    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
            Log.d(getClass().getName(), "Pattern drawing started");
            onLockViewStarted();
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
            Log.d(getClass().getName(), "Pattern progress: " +
                    PatternLockUtils.patternToString(mPatternLockView, progressPattern));
            onLockViewProgress(progressPattern);
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            Log.d(getClass().getName(), "Pattern complete: " +
                    PatternLockUtils.patternToString(mPatternLockView, pattern));
            onLockViewComplete(pattern);
        }

        @Override
        public void onCleared() {
            Log.d(getClass().getName(), "Pattern has been cleared");
            onLockViewCleared();
        }
    };
}
