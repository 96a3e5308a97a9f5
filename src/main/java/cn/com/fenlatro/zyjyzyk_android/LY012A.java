/*
 * Student sign-in screen for a lesson. It reads the course, date, lesson and sign-in type from the
 * launching intent and shows one of three panels: one-tap (type "1"), QR scan (type "2") or
 * gesture pattern (type "3"). AMap location updates fill in mAddr and the coordinates, a scan
 * result returned through onActivityResult fills qrCode, and a completed pattern of at least four
 * characters fills mQRCode. signInByStu packs whichever value the type needs into a JSON body and
 * runs a WebServiceTool on asyncThreadPool. onResultReceived then hides every panel and shows the
 * success view when the reply is "1".
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WebServiceTool;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.patternlockview.PatternLockView;
import com.android.patternlockview.listener.PatternLockViewListener;
import com.android.patternlockview.utils.PatternLockUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 签到页
 */
public class LY012A extends BaseActivity implements LY010xConst, AMapLocationListener {

    /**
     * Shown only after the server replies "1" to a sign-in request; the four input panels are
     * hidden at the same moment.
     */
    private LinearLayout mllSignInSuccess;
    private ImageButton mibBack;
    private TextView mtvTitle;
    private ImageButton mibFunction;
    private TextView mtvSubmit;
    private LinearLayout mllOneKey;
    private TextView mtvCourseNm;
    private TextView mtvDate;
    private TextView mtvAddr;
    private ImageView mivAction;
    private LinearLayout mllScan;
    private LinearLayout mllQrcode;
    private LinearLayout mllGesture;
    /**
     * Content returned by CommonScan, sent as signInQrCode for type "2".
     */
    private String qrCode;

    // 高德地图相关
    private String mAddr;
    /**
     * Coordinates and mAddr stay null until the first fix with error code 0 reaches
     * onLocationChanged.
     */
    private String mLatitude;
    private String mLongitude;
    /**
     * Created once in initLocation, then stopped, destroyed and nulled in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    // 手势控件
    private String mQRCode;
    private PatternLockView mPatternLockView;

    /**
     * Each callback logs and forwards to the private onLockView methods below; only onComplete
     * changes any state of this activity.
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

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly012a);
    }

    @Override
    public void initView() {
        mllSignInSuccess = findViewById(R.id.llSignInSuccess);
        mibBack = findViewById(R.id.ibBack);
        mtvTitle = findViewById(R.id.tvTitle);
        mtvTitle.setText("签到");
        mibFunction = findViewById(R.id.ibFunction);
        mibFunction.setVisibility(View.GONE);
        mtvSubmit = findViewById(R.id.tvSubmit);
        mtvSubmit.setText("确定");
        mllOneKey = findViewById(R.id.llOneKey);
        mtvCourseNm = findViewById(R.id.tvCourseNm);
        mtvDate = findViewById(R.id.tvDate);
        mtvAddr = findViewById(R.id.tvAddr);
        mivAction = findViewById(R.id.ivAction);
        mllScan = findViewById(R.id.llScan);
        mllQrcode = findViewById(R.id.llQrcode);
        mllGesture = findViewById(R.id.llGesture);
        // 绘制锁
        mPatternLockView = findViewById(R.id.pattern_lock_view);
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);
        mPatternLockView.setTactileFeedbackEnabled(true);
        // Starts from an empty pattern; mQRCode is set only once a drawing completes with enough
        // dots.
        mPatternLockView.resetPattern();
        mtvCourseNm.setText(getIntent().getStringExtra("courseNm"));
        String date = getIntent().getStringExtra("startDt");
        // The launching intent must carry startDt, since split is called on it directly. Only the
        // text before the first space is shown: a startDt of "D T" displays "D" joined by a space
        // with lessonNm.
        String[] splitDt = date.split(" ");
        String lessonNm = getIntent().getStringExtra("lessonNm");
        mtvDate.setText(StringUtil.getJoinString(splitDt[0], " ", lessonNm));
        // 设置view为一点签到、扫描签到和手势签到.
        String signInType = getIntent().getStringExtra("signInType");
        // signInType picks the visible panel and must agree with the switch in signInByStu.
        // Switching on a null String throws, so this extra is required too. Only type "3" shows
        // the confirm button, because a gesture needs an explicit submit, while the other types
        // send on tap or on scan result.
        switch (signInType) {
            case "1":
                mllOneKey.setVisibility(View.VISIBLE);
                break;
            case "2":
                mllQrcode.setVisibility(View.VISIBLE);
                break;
            case "3":
                mtvSubmit.setVisibility(View.VISIBLE);
                mllGesture.setVisibility(View.VISIBLE);
                break;
            default:break;
        }

    }

    @Override
    public void setOnClickListener() {

        mibBack.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
        mivAction.setOnClickListener(this);
        mllScan.setOnClickListener(this);
        // Location tracking starts here for every sign-in type, although only type "1" sends the
        // address and coordinates.
        initLocation();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.llScan:
                intent = new Intent(this, CommonScan.class);
                // The scanned text comes back through onActivityResult under request code QR_CODE.
                intent.putExtra("signInFlg", "1");
                startActivityForResult(intent, StartActivityForResultConst.QR_CODE);
                break;
            case R.id.ivAction:
                signInByStu();
                break;
            case R.id.tvSubmit:
                // Confirm is refused until a pattern of at least four characters has been stored
                // by onLockViewComplete.
                if (StringUtil.isEmpty(mQRCode)) {
                    Toast.makeText(getApplicationContext(), "请绘制手势", Toast.LENGTH_SHORT).show();
                } else {
                    signInByStu();
                }
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Stops updates and frees the AMap client; nulling it lets initLocation build a fresh one
        // if it runs again.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResultReceived(String result, String apiCode) {
        switch (apiCode) {
            case "sign/CozSign.signInByStu":
                // A SYSTEM_ERR reply shows nothing here; any other reply than "1" shows the
                // failure toast.
                if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                    if (StringUtil.isEquals(result, "1")) {
                        mllOneKey.setVisibility(View.GONE);
                        mllQrcode.setVisibility(View.GONE);
                        mtvSubmit.setVisibility(View.GONE);
                        mllGesture.setVisibility(View.GONE);
                        mllSignInSuccess.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getApplicationContext(), "签到失败", Toast.LENGTH_SHORT).show();
                    }
                }
            default:
                break;
        }
    }


    /**
     * 主要用于二维码扫描结果回传
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without returned data no request is sent.
        if (null != data) {
            switch (requestCode) {
                // 签到
                case StartActivityForResultConst.QR_CODE:
                    // The scanned text is stored before signInByStu reads it, so each delivered
                    // scan result sends one request.
                    qrCode = data.getStringExtra("content");
                    signInByStu();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 学生签到
     */
    private void signInByStu() {
        // signInId and signInType are always sent; the type then adds one value set. Type "1" adds
        // the address and "latitude,longitude", so latitude 31.2 and longitude 121.4 give
        // signInLngLat "31.2,121.4". Type "2" adds the scanned code and type "3" the gesture
        // string. An unknown type sends only the two common fields.
        JSONObject data = new JSONObject();
        setJSONObjectItem(data, "signInId", getIntent().getStringExtra("signInId"));
        setJSONObjectItem(data, "signInType", getIntent().getStringExtra("signInType"));

        switch (getIntent().getStringExtra("signInType")) {
            case "1":
                setJSONObjectItem(data, "signInAddr", mAddr);
                setJSONObjectItem(data, "signInLngLat", StringUtil.getJoinString(mLatitude, ",", mLongitude));
                break;
            case "2":
                setJSONObjectItem(data, "signInQrCode", qrCode);
                break;
            case "3":
                setJSONObjectItem(data, "gestureCode", mQRCode);
                break;
            default:break;
        }
        // The request runs off the UI thread on asyncThreadPool; the reply arrives in
        // onResultReceived tagged with the same api code.
        WebServiceTool ws = new WebServiceTool(LY012A.this, data, "ly0110", "sign/CozSign.signInByStu");
        ws.setOnResultReceivedListener(LY012A.this);
        asyncThreadPool.execute(ws);
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // 校验并申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {

                // Only fine location is checked, but fine location and storage are both requested
                // under request code 18, which onRequestPermissionsResult matches.
                int permissionCheck = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // 申请权限
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 18);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
            }
        }

        // The client is built and started once, even while the permission request is still
        // pending. onRequestPermissionsResult starts it again when the permission is granted.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mLocationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否返回地址信息（默认返回地址信息）
            mLocationOption.setNeedAddress(true);
            //设置是否只定位一次,默认为false
            mLocationOption.setOnceLocation(false);
            //设置是否强制刷新WIFI，默认为强制刷新
            mLocationOption.setWifiActiveScan(true);
            //设置是否允许模拟位置,默认为false，不允许模拟位置
            mLocationOption.setMockEnable(false);
            //设置定位间隔,单位毫秒,默认为2000ms
            mLocationOption.setInterval(2000);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only a fix with error code 0 is used. The first such fix stores the address and
        // coordinates, stops further updates that the 2000 ms interval would otherwise keep
        // delivering, and shows the address.
        if (null != aMapLocation) {
            if (0 == aMapLocation.getErrorCode()) {
                mAddr = aMapLocation.getAddress();
                mLatitude = String.valueOf(aMapLocation.getLatitude());
                mLongitude = String.valueOf(aMapLocation.getLongitude());
                mLocationClient.stopLocation();
                mtvAddr.setText(mAddr);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the first result decides, and that result is fine location, the first permission in
        // the request array. A denial opens this app's system details settings page so the user
        // can grant it there.
        if (requestCode == 18 && grantResults != null && grantResults.length > 0) {
            // On grant, startLocation relies on mLocationClient already existing; it was created
            // in initLocation right after the request was made.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限申请成功
                mLocationClient.startLocation();
            } else {
                // 权限申请被拒绝
                Toast.makeText(this, "缺少定位权限，无法完成定位~", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        }
        // The base class is still notified for every request code, including code 18.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void initData() {
    }

    /**
     * 开始绘制
     */
    private void onLockViewStarted() {
        Log.d("devtag", "手势开始");
    }

    /**
     * 进度绘制中
     * @param progressPattern 当前绘制的连线
     */
    private void onLockViewProgress(List<PatternLockView.Dot> progressPattern) {
        // Logging only; the pattern in progress is not stored.
        Log.d("devtag", "手势进度: " + PatternLockUtils.patternToString(mPatternLockView, progressPattern));
    }

    /**
     * 手势密码最终绘制完成.
     *
     * @param pattern 绘制的密码
     */
    private void onLockViewComplete(List<PatternLockView.Dot> pattern) {
        Log.d("devtag", "手势最终密码: " + PatternLockUtils.patternToString(mPatternLockView, pattern));
        // patternToString gives one character per dot, so a pattern shorter than four characters
        // marks the view WRONG. It then returns without touching mQRCode, which keeps any earlier
        // valid pattern.
        String qrCode = PatternLockUtils.patternToString(mPatternLockView, pattern);
        if (qrCode.length() < 4) {
            mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
            return;
        }
        // The most recent valid pattern replaces any earlier one and is what signInByStu sends as
        // gestureCode.
        mQRCode = qrCode;
    }

    /**
     * 绘制被清除
     */
    private void onLockViewCleared() {
        // Clearing the view does not reset mQRCode, so a pattern completed earlier can still be
        // submitted.
        Log.d("devtag", "手势取消");
    }

}
