package cn.com.fenlatro.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.fenlatro.dtos.UserDto;
import cn.com.fenlatro.interfaces.Init;
import cn.com.fenlatro.interfaces.constants.CommonConst;
import cn.com.fenlatro.interfaces.constants.WsConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.MessageConfig;
import cn.com.fenlatro.utils.OpenFileIntent;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;
import cn.com.fenlatro.zyjyzyk_android.LY0010;
import cn.com.fenlatro.zyjyzyk_android.R;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the app's screens. onCreate fixes the window setup and then runs the Init hooks through
 * onIcCreate, so subclasses fill in those hooks instead of overriding onCreate.
 */
public abstract class BaseActivity extends FragmentActivity implements
		CommonConst, WsConst, Init, WebServiceTool.OnResultReceivedListener {

    private static final String KEY_SERVER_NM = "SERVER_NM";

    /** The screens mean Android's result code, not WsConst.RESULT_OK, which both are inherited. */
    public static final int RESULT_OK = android.app.Activity.RESULT_OK;

    private static final String JPUSH_KEY = "JPUSH_APPKEY";

    /** the default spf */
    protected SharedPreferences spf = null;

    /** the exitFlg */
    protected static final String EXIT_FLG = "exitFlg";

    //线程池  异步加载数据
    public static final ExecutorService asyncThreadPool = Executors
            .newFixedThreadPool(5);


    /**
     * get server name
     *
     * @return servername
     */
    public String getSeverNm() {
        return getSharedPreferences(this).getString(KEY_SERVER_NM, "");
    }

    /**
     * set server name
     *
     * @param serverNm servername
     */
    public void setSeverNm(String serverNm) {
        SharedPreferences.Editor edit = getSharedPreferences(this).edit();
        edit.putString(KEY_SERVER_NM, StringUtil.getJoinString("http://", serverNm));
        // commit writes synchronously, so the value is on disk when this returns.
        edit.commit();
    }

    /**
     * change to json str
     *
     * @param obj obj
     * @return String
     */
    protected String changeToJsonStr(Object obj) {
        return new Gson().toJson(obj);
    }

    /**
     * clear User Data
     */
    public void clearUserData() {
        SharedPreferences.Editor edit = getSharedPreferences(this).edit();
        // Removes only the login session keys; DWS0FT_LOCAL_HEAD_PHOTO, DWS0FT_SKIP,
        // DWS0FT_MAJOR_ID and the server name are kept.
        edit.remove("DWS0FT_ORG_ID");
        edit.remove("DWS0FT_USER_ID");
        edit.remove("DWS0FT_TOKEN");
        edit.remove("DWS0FT_IDENTITY");
        edit.remove("DWS0FT_HEAD_PHOTO");
        edit.remove("DWS0FT_TIMESTAMP");
        edit.remove(UserDto.class.getSimpleName());
        edit.commit();
    }

    /* (non-Javadoc)
         * @see android.app.Activity#finish()
         */
    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the fade-out replaces the default exit transition; 0 leaves
        // the revealed screen unanimated.
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * if the activity is on back
     */
    public boolean isBack;

    /**
     * get UserHeadIcon
     *
     * @return String
     */
    public String getHeadPhotoLocalPath() {
        return getSharedPreferences(this).getString(
                "DWS0FT_LOCAL_HEAD_PHOTO", "");
    }

    /**
     * get UserHeadIconUrl
     *
     * @return String
     */
    public String getHeadPhotoPath() {
        return getSharedPreferences(this).getString("DWS0FT_HEAD_PHOTO",
                "");
    }

    /**
     * get messag
     *
     * @param resId resId
     * @return String
     */
    public String getMessage(final int resId) {
        return getString(resId);
    }

    /**
     * get messag
     *
     * @param resId    resId
     * @param argTemps argTemps
     * @return String
     */
    public String getMessage(final int resId, final int[] argTemps) {
        String targetStr = getString(resId);
        // Each {i} is replaced by the string resource argTemps[i], every occurrence of it. "{0} of
        // {1}" with two ids fills both, and placeholders with no matching index stay as they are.
        for (int i = 0; i < argTemps.length; i++) {
            targetStr = targetStr.replace("{" + i + "}", getString(argTemps[i]));
        }

        return targetStr;
    }

    /**
     * get messag
     *
     * @param id    id
     * @param value value
     * @return String
     */
    public String getMessage(final String id, final String... value) {
        // MessageFormat fills {0}, {1} and so on from value; a single quote in the property text
        // acts as an escape.
        return MessageFormat.format((MessageConfig.getInstance()).getProperty(id), (Object[]) value);
    }

    /**
     * get Cached SharedPreferences.
     * getSharedPreferences.
     *
     * @param activity activity
     * @return SharedPreferences
     */
    public SharedPreferences getSharedPreferences(final Context activity) {
        // Caches the first result, so the context argument only matters on the first call. The
        // setters below open the same default file directly.
        if (spf == null) {
            spf = PreferenceManager.getDefaultSharedPreferences(activity);
        }
        return spf;
    }

    /**
     * handle the back press
     */
    @Override
    public void onBackPressed() {
        // Set before super so the flag is already true while the back navigation runs; nothing
        // here resets it.
        isBack = true;
        super.onBackPressed();
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * create the activity
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Orientation and title feature are set before super.onCreate, and before onIcCreate adds
        // content, because requestWindowFeature must precede adding content.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.global_bg_color);
        // Permit all thread operations when the sdk version is above 9
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Runs last, after the window setup and the relaxed thread policy, so subclass init may do
        // blocking work on the main thread.
        onIcCreate();
    }

    /**
     * create the activity
     */
    public void onIcCreate() {
        // The content view must exist before initView looks up views; listeners are attached after
        // the data is loaded.
        setActivityContentView();
        initView();
        initData();
        setOnClickListener();
    }

    /**
     * open File By Third
     *
     * @param filePath filePath
     */
    protected void openFileByThird(String filePath) {
        try {
            Intent intent = OpenFileIntent.getOpenFileIntent(BaseActivity.this, filePath);
            if (intent != null) {
                // super.startActivity skips this class's fade-in override. A null intent opens
                // nothing and shows no message.
                BaseActivity.super.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("open file", e.getMessage());
            showErrorMsg("抱歉，无法打开此类型文件");
        }
    }

    /**
     * Redirect the login surface
     */
    public void redirectLogin() {
        // intent跳转（登录）
        Intent intent = new Intent(BaseActivity.this, LY0010.class);
        // Uses super, so the login screen opens without the fade-in set in startActivity.
        super.startActivity(intent);
    }

    /**
     * set the HeadIconLocalPath
     *
     * @param path path
     */
    protected void setHeadPhotoLocalPath(String path) {
        SharedPreferences.Editor edit = PreferenceManager
                .getDefaultSharedPreferences(this).edit();
        edit.putString("DWS0FT_LOCAL_HEAD_PHOTO", path);
        edit.commit();
    }

    /**
     * set the HeadIconPath
     *
     * @param path path
     */
    protected void setHeadPhotoPath(String path) {
        SharedPreferences.Editor edit = PreferenceManager
                .getDefaultSharedPreferences(this).edit();
        edit.putString("DWS0FT_HEAD_PHOTO", path);
        edit.commit();
    }

    /**
     * set JSONOject
     *
     * @param jsonObj jsonObj
     * @param param   param
     * @param obj     obj
     */
    public void setJSONObjectItem(final JSONObject jsonObj, final String param, final Object obj) {
        try {
            // A JSONException here shows a toast and leaves the item unset rather than
            // propagating.
            jsonObj.put(param, obj);
        } catch (JSONException e) {
            showErrorMsg( "系统繁忙中，请稍候再试！");
        }
    }

    /**
     * get skipFlg
     *
     * @return skipFlg
     */
    protected String getSkipFlg() {
        // Returns null when never set; isSkiped is true only for exactly "1".
        return getSharedPreferences(this).getString("DWS0FT_SKIP", null);
    }

    /**
     * is Skiping
     *
     * @return true/false
     */
    public boolean isSkiped() {
        return StringUtil.isEquals(getSkipFlg(), "1");
    }

    /**
     * getMajorId
     *
     * @return majorId
     */
    protected String getMajorId() {
        return getSharedPreferences(this).getString("DWS0FT_MAJOR_ID",
                null);
    }

    /**
     * get user's Identity
     *
     * @return identity
     */
    protected String getIdentity() {
        return getSharedPreferences(this).getString("DWS0FT_IDENTITY",
                null);
    }

    /**
     * get user del org
     *
     * @return orgId
     */
    protected String getOrgId() {
        return getSharedPreferences(this).getString("DWS0FT_ORG_ID",
                null);
    }

    /**
     * getUserId
     *
     * @return userId
     */
    public String getUserId_2() {
        return getSharedPreferences(this).getString("DWS0FT_USER_ID",
                null);
    }


    /**
     * callback for a received web service result
     */
    @Override
    public void onResultReceived(String url, String result) {

    }

    /**
     * get App Meta Data
     *
     * @param name name
     * @return String
     */
    public String getMetaData(String name) {

        // Read the value of the manifest meta-data with the given name.
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }
        return applicationInfo.metaData.getString(name);
    }

    /**
     * get Verson Name
     *
     * @return String
     */
    public String getVersonName() {

        PackageInfo packInfo = null;
        try {
            packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }

        // A null versionName becomes the string "null".
        return String.valueOf(packInfo.versionName);
    }

    /**
     * set HttpURL Request Header
     *
     * @param urlConn urlConn
     */
    public void setRequestHeader(final HttpURLConnection urlConn) {

        // set skip flag
        urlConn.setRequestProperty("DWS0FT_SKIP", getSharedPreferences(
                this).getString("DWS0FT_SKIP", ""));

        // set org id
        urlConn.setRequestProperty("DWS0FT_ORG_ID", getOrgId());

        // set user id
        urlConn.setRequestProperty("DWS0FT_USER_ID", getUserId_2());

        // set the timestamp
        urlConn.setRequestProperty("DWS0FT_TIMESTAMP",
                getSharedPreferences(this).getString(
                        "DWS0FT_TIMESTAMP", ""));

        // set identity
        urlConn.setRequestProperty("DWS0FT_IDENTITY", getIdentity());

        // set app version and app category
        urlConn.setRequestProperty("DWS0FT_APP_VER", getVersonName());
        // The app category comes from the manifest meta-data "appCtg". Org, user and identity
        // headers may be null before login, while skip and timestamp default to "".
        urlConn.setRequestProperty("DWS0FT_APP_CTG", getMetaData("appCtg"));
    }

    /**
     * set the timestap
     *
     * @param timestamp timestamp
     */
    protected void setTimestamp(String timestamp) {
        SharedPreferences.Editor edit = PreferenceManager
                .getDefaultSharedPreferences(this).edit();
        // Sent back as the DWS0FT_TIMESTAMP header by setRequestHeader and removed by
        // clearUserData.
        edit.putString("DWS0FT_TIMESTAMP", timestamp);
        edit.commit();
    }

    /**
     * set the UserDto
     *
     * @param key key
     * @param dto dto
     */
    protected void setUserDto(String key, Object dto) {
        SharedPreferences.Editor edit = PreferenceManager
                .getDefaultSharedPreferences(this).edit();
        // getUserDto reads only the UserDto simple-name key, so a DTO stored under any other key
        // is not read back there.
        edit.putString(key, WSHelper.toJsonStr(dto));
        edit.commit();
    }

    /**
     * get UserDto
     *
     * @return dto
     */
    protected UserDto getUserDto() {
        String key = UserDto.class.getSimpleName();
        String res = getSharedPreferences(this).getString(key, "");
        // A missing or empty entry yields a new empty UserDto instead of null.
        if (StringUtil.isEmpty(res)) {
            return new UserDto();
        }
        return WSHelper.getResData(res, UserDto.class);
    }

    /**
     * show data err hint
     *
     * @param editText editText
     * @param msg      msg
     */
    protected void showErrHint(EditText editText, String msg) {
        editText.setHint(msg);
        // The message shows as a hint, so it is visible only while the field is empty.
        editText.setHintTextColor(ColorUtil.getColor(this, R.color.red));
    }

    /**
     * Static, so a new message cancels a toast shown from any screen; the application context
     * keeps it from holding an activity.
     */
    private static Toast mToast;

    public void showErrorMsg(String msg) {

        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * activity jump
     *
     * @param intent intent
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every launch through this class fades in, and the current screen holds still beneath it.
        overridePendingTransition(R.anim.fade_in, R.anim.hold);
    }

    /**
     * activity result
     *
     * @param intent      intent
     * @param requestCode requestCode
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.fade_in, R.anim.hold);
    }

    protected void backToHome() {
        finish();
    }

    public boolean isMain() {
        return false;
    }

    protected <T> BaseActivity getActivity() {
        return this;
    }

    /**
     * is wifi available
     *
     * @param context context
     * @return boolean true/fales
     */
    public boolean isWifiConnected(Context context) {
        // A null context gives false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * setJPush
     *
     * @param newTagSet
     */
    protected void setJPush(List<String> newTagSet) {
        final Set<String> newTags = new HashSet<>();

        // Copying into a set drops duplicate tags; a null list throws NullPointerException.
        for (String str:newTagSet){
            newTags.add(str);
        }

        // setTags replaces the device's whole tag set with newTags.
        JPushInterface.setTags(getApplicationContext(), newTags, new TagAliasCallback() {

            @Override
            public void gotResult(int code, String alias, Set<String> tags) {

            }


        });
    }

    /**
     *clear JPush
     */
    protected void clearJPush() {
        final Set<String> newTags = new HashSet<>();

        // An empty set clears all tags on the device.
        JPushInterface.setTags(getApplicationContext(), newTags, new TagAliasCallback() {

            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                if (code != 0) {
                    Toast.makeText(getApplicationContext(), "系统繁忙中，请稍候再试！", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * get NewAppVersion Flg
     *
     * @return String
     */
    protected String getAppVersionFlg() {
        // Null when never stored.
        return getSharedPreferences(this).getString("appVersionFlg",
                null);
    }


    /**
     * get downloadUrl
     *
     * @return downloadUrl
     */
    public String getDownLoadUrl() {
        // Null when never stored.
        return getSharedPreferences(this).getString("downloadUrl",
                null);
    }

}
