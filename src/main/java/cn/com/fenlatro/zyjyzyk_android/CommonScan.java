/*
 * Camera QR scanner screen. onCreate sets up the camera manager and views and, on Android 6.0 and
 * later, asks for camera permission. Each resume opens the camera once a preview surface exists
 * (now, or later in surfaceCreated) and creates a CaptureActivityHandler, and each pause quits
 * that handler and closes the camera. handleDecode takes only the first result per instance and
 * passes it to dealwithmessage. dealwithmessage opens the asset page, a browser for http/https
 * links, returns the text to a sign-in caller, or shows the text in CommonScanContent.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.camera.CameraManager;
import cn.com.fenlatro.custom_widget.ViewfinderView;
import cn.com.fenlatro.decoding.CaptureActivityHandler;
import cn.com.fenlatro.decoding.InactivityTimer;
import cn.com.fenlatro.utils.MessageConfig;
import cn.com.fenlatro.utils.StringUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * 通用扫描
 */
public class CommonScan extends Activity implements SurfaceHolder.Callback {

    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private boolean vibrate;
    private boolean isScanFinished;
    private String mIsAssetFlg;
    private String mIsSignFlg;
    /**
     * Vibration length in milliseconds when a code is read.
     */
    public static final long VIBRATE_DURATION = 200L;
    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    private ImageButton mIbFunction;
    private final String URI_HTTP = "http";
    private final String URI_HTTPS = "https";

    public final static String INTENT_KEY_CONTENT = "content";
    public static final String INTENT_KEY_ASSET_INFO = "assetInfo";
    public static final String IS_ASSET_FLG = "isAssetFlg";
    public static final String IS_SIGN_FLG = "isSignFlg";

    /**
     * Request code passed to requestPermissions for the camera prompt.
     */
    private final int CODE_ASK_PERMISSIONS = 124; // 请求Camera权限Code

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_scan);
        // Initialised here, before onResume and onPause call CameraManager.get().
        CameraManager.init(getApplication());
        initView(savedInstanceState);
        initData(savedInstanceState);

    }

    public void initData(Bundle savedInstanceState) {
        // 获取跳转的Intent
        Intent intent = getIntent();

        // Both flags are null when the caller did not put them.
        mIsAssetFlg = intent.getStringExtra(IS_ASSET_FLG);
        mIsSignFlg = intent.getStringExtra(IS_SIGN_FLG);
        // android6.0检查运行时权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23, permissions are granted at install time, so there is nothing to
            // request.
            pression();
        }

    }



    /**
     * android6.0检查运行权限
     */
    private void pression() {

        try {
            //检查是否有相机权限
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                //在这里请求权限
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA}, CODE_ASK_PERMISSIONS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.getApplicationContext(), "操作失败",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 扫描结束处理
     */
    private void dealwithmessage(Result rawResult) {

        Intent intent;
        // Flag "1" treats the whole scanned text as asset info.
        if (StringUtil.isEquals(mIsAssetFlg, "1")) {
            String content = rawResult.getText();
            Class clazz = null;
            try {
                // 资产出借确认页面
                clazz = Class.forName("cn.com.fenlatro.xiaoqi.bis.tea.AT0030");
            } catch (ClassNotFoundException e) {
                // 系统异常
                showErrorMsg("SYSTEM_ERR");
                // Returns without finish(), so the scanner stays open behind the error dialog.
                return;
            }

            intent = new Intent(this, clazz);
            intent.putExtra(INTENT_KEY_ASSET_INFO, content);
            startActivity(intent);
        } else {
            String content = rawResult.getText();
            // Plain text such as "ABC123" parses with a null scheme and falls through to the
            // non-link branch.
            Uri uri = Uri.parse(content);
            String sc = uri.getScheme();
            if (StringUtil.isEquals(sc, URI_HTTP) || StringUtil.isEquals(sc, URI_HTTPS)) {
                intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    finish();
                }
            } else {
                // 签到时扫描二维码
                if (!StringUtil.isEmpty(this.getIntent().getStringExtra("signInFlg"))
                        && StringUtil.isEquals("1", this.getIntent().getStringExtra("signInFlg"))) {
                    intent = new Intent();
                    intent.putExtra(INTENT_KEY_CONTENT, content);
                    // Result code 19 hands the text back to the sign-in caller under
                    // INTENT_KEY_CONTENT.
                    setResult(19, intent);
                    super.onBackPressed();
                } else {
                    intent = new Intent(this, CommonScanContent.class);
                    intent.putExtra(INTENT_KEY_CONTENT, content);
                    startActivity(intent);
                }
            }
        }
        // Every branch except the missing asset page ends by closing the scanner.
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // hasSurface is true only when the surface survived from before; otherwise the camera
        // opens later, from surfaceCreated.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Both are reset to null on every resume and passed as null to the new
        // CaptureActivityHandler.
        decodeFormats = null;
        characterSet = null;

        vibrate = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that initCamera builds a fresh handler on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        // The camera is released while paused and reopened in onResume.
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        super.onDestroy();
    }

    /**
     * 初始化布局
     */
    public void initView(Bundle savedInstanceState) {
        mIbFunction = (ImageButton) findViewById(R.id.ibFunction);
        // The title bar's function button has no use on this screen.
        mIbFunction.setVisibility(View.GONE);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        // Stays false until surfaceCreated fires.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mibBackOrMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText(getResources().getString(R.string.common_scan_title));

    }

    public void handleDecode(Result rawResult, Bitmap barcode) {
        // isScanFinished is only ever set to true, so each instance handles one decode and ignores
        // any later ones.
        if (!isScanFinished) {
            isScanFinished = true;
            inactivityTimer.onActivity();
            playBeepSoundAndVibrate();
            // An empty result shows a failure dialog and routes nowhere.
            if ("".equals(rawResult.getText())) {
                showErrorMsg("二维码扫描失败");
            } else {
                showErrorMsg("正在读取信息，请稍候");
                dealwithmessage(rawResult);
            }
        }
    }
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            // When the camera cannot open, no handler is created and scanning does not start until
            // a later resume succeeds.
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Created only when none exists, so several surface or resume events do not stack
        // handlers.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Makes the next onResume register the callback again and wait for a new surface.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        // Null while paused or when the camera failed to open.
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    public static final float BEEP_VOLUME = 0.10f;


    private void playBeepSoundAndVibrate() {
        // Vibration is the only feedback; no sound is played.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private void showErrorMsg(String msg) {
        new AlertDialog.Builder(this).setMessage(msg).create().show();
    }

    private String getMessage(String msgCode, String... arg1) {
        // Looks up msgCode in MessageConfig and fills its {0}, {1} placeholders from arg1, so "{0}
        // failed" with "Save" gives "Save failed".
        String msgText = MessageConfig.getInstance().getProperty(msgCode);
        MessageFormat messageFormat = new MessageFormat(msgText);
        msgText = messageFormat.format(arg1);
        return msgText;

    }

}
