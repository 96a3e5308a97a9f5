/*
 * Runs one JSON-over-HTTP POST on the calling activity's thread pool and delivers the unwrapped
 * result back on the UI thread. getData builds the tool, registers the activity as its listener
 * and submits it to the pool. run shows a loading dialog and checks connectivity; postRequest then
 * builds the URL, and sendRequest posts the body and reads the reply. The reply's envelope fields
 * decide between a data string and "SYSTEM_ERR". One static AsyncToast is shared by every
 * instance, so each new tool re-points it at its own activity and each error overwrites its
 * message.
 */
package cn.com.fenlatro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.LoadingDialog;
import cn.com.fenlatro.interfaces.constants.WsConst;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web Service Utility class.
 * 
 */
public class WebServiceTool implements Runnable {

    private static final String TAG = "WebServiceTool";

    /**
     * Static, so every instance shares it; the message set just before runOnUiThread is the text
     * the posted toast is meant to show.
     */
    private static AsyncToast mAsyncToast = new AsyncToast();

    /**
     * Set only when postRequest throws; the final UI runnable reads it to show a centered toast.
     */
    private boolean mHasException;

    /**
     * Set by interrupt() and checked by run twice, before the request and after the response; it
     * does not abort a request already in flight.
     */
    private boolean mIsInterrupted;

    private boolean mIsProgressDialogAvailable = true;

    private JSONObject mParam;

    private OnResultReceivedListener mListener;

    /**
     * Holds what the listener receives: the DWS0FT_WS_DATA string, "SYSTEM_ERR", or null when an
     * envelope field fails to parse or an accepted status carries no data.
     */
    private String mResult;

    private String mMethod;

    private String mPrgId;

    private LoadingDialog mProgressDialog;

    private BaseActivity mActivity;

    /**
     * ServiceTool constructor.
     * 
     * @param c The activity which call the method.
     * @param params The parameters.
     * @param host The program id.
     * @param business The method name.
     */
    public WebServiceTool(BaseActivity c, JSONObject params, String host, String business) {
        mActivity = c;
        mParam = params;
        mPrgId = host;
        mMethod = business;
        // Re-points the shared toast at this activity, so toasts from older tools still running
        // appear on the newest activity.
        mAsyncToast.setActivity(mActivity);
    }

    /**
     * Got data from web according to parameters.
     * 
     * @param c The activity which call the method.
     * @param params The parameters.
     * @param host The program id.
     * @param business The method name.
     * @return The ServiceTool instance.
     */
    public static WebServiceTool getData(BaseActivity c, JSONObject params, String host,
            String business) {
        WebServiceTool tool = new WebServiceTool(c, params, host, business);
        // The activity is passed as the listener, so BaseActivity must implement
        // OnResultReceivedListener.
        tool.setOnResultReceivedListener(c);
        // execute returns at once; run does its work on a pool thread, and the caller may still
        // use the returned tool to interrupt it or hide the dialog.
        c.asyncThreadPool.execute(tool);

        return tool;
    }

    /**
     * Dismiss the simple progressing dialog.
     */
    public void dismissProgressDialog() {
        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Interrupt current asnctask.
     */
    public void interrupt() {
        // Only raises the flag; run decides at its checkpoints whether to skip the callback.
        mIsInterrupted = true;
    }

    /**
     * Returns the parsed reply, or null when the reply text cannot be parsed as a JSON object.
     */
    private JSONObject postReqGetJsonObj(BaseActivity activity, JSONObject param, String host,
            String business, boolean isAligaih) {
        StringBuilder sb = new StringBuilder();
        String postUrl;
        String postData;
        // Main activities use the fixed host; all others use the server name the activity
        // supplies.
        if (activity.isMain()) {
            sb.append("http://www.service.example");
        } else {
            sb.append(activity.getSeverNm());
        }
        // For example, host "ord" with business "list" gives base + "/ord/Ord.list.json", while
        // host "ly0110" gives base + "/ly0110/list.json"; an empty host would throw in substring.
        if (!StringUtil.isEquals(host, "ly0110")) {
            // e.g. /abc/Abc.method.json
            sb.append("/").append(host).append("/").append(host.substring(0, 1).toUpperCase())
                    .append(host.substring(1)).append(".").append(business).append(".json");
            postUrl = sb.toString();
            postData = param.toString();
        } else {
            sb.append("/").append(host).append("/").append(business).append(".json");
            postUrl = sb.toString();
            postData = param.toString();
        }
        String backString = sendRequest(postUrl, postData);
        JSONObject jObj;
        try {
            jObj = new JSONObject(backString);
        } catch (JSONException e) {
            jObj = null;
        }
        return jObj;
    }

    /**
     * Returns the body text only on HTTP 200; any other status or any exception queues a toast and
     * returns null. The connection is disconnected in every case.
     */
    private String sendRequest(final String wsPath, String param) {
        Log.d(TAG, "**************调用的接口地址为**************" + wsPath);
        Log.d(TAG, "**************请求发送的数据为**************" + param);
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(wsPath);
            Log.i(TAG, "url:" + wsPath);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Charset", "UTF-8");

            // The activity adds its own headers first; the token comes from shared preferences,
            // with an empty string when none is stored.
            mActivity.setRequestHeader(urlConnection);
            urlConnection.setRequestProperty("DWS0FT_TOKEN", mActivity.getSharedPreferences(mActivity)
                    .getString("DWS0FT_TOKEN", ""));
            urlConnection.connect();

            // The body must be written before getResponseCode, because reading the response code
            // completes the request.
            writeStream(urlConnection.getOutputStream(), param);
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "responseCode:" + urlConnection.getResponseCode());
                mAsyncToast.setMsg("网络连接错误！");
                mActivity.runOnUiThread(mAsyncToast);
                return null;
            } else {
                String backString = readStream(urlConnection.getInputStream());
                Log.d(TAG, "========返回的结果的为========" + backString);
                return backString;
            }
        } catch (Exception e) {
            mAsyncToast.setMsg("系统繁忙中，请稍候再试！");
            mActivity.runOnUiThread(mAsyncToast);
            Log.e(TAG, e.getMessage(), e);
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }
    }

    /**
     * Sends the parameter as UTF-8 bytes; closing the stream afterwards ends the request body.
     */
    private void writeStream(OutputStream os, String param) throws Exception {
        Log.d(TAG, "**************客户端发送数据开始**************");
        DataOutputStream outStream = null;
        try {
            outStream = new DataOutputStream(os);
            byte[] bypes = param.getBytes("UTF-8");
            outStream.write(bypes, 0, bypes.length);
            outStream.flush();
        } finally {
            if (outStream != null) {
                outStream.close();
            }
        }
        Log.d(TAG, "**************客户端发送数据结束**************");
    }

    /**
     * readLine drops line terminators, so a multi-line reply is joined without newlines. That is
     * harmless for JSON.
     */
    private String readStream(InputStream is) throws Exception {
        StringBuilder sBuilder = new StringBuilder();
        BufferedReader r = null;
        Log.d(TAG, "**************客户端读取数据开始**************");
        try {
            r = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            String line = null;
            while ((line = r.readLine()) != null) {

                sBuilder.append(line);
                Log.d(TAG, "line=" + line);
            }
        } finally {
            if (r != null) {
                r.close();
            }
        }
        Log.d(TAG, "**************客户端读取数据结束**************");
        return sBuilder.toString();
    }

    /**
     * If any argument is null, no request is made and "SYSTEM_ERR" is returned straight away.
     */
    private String postRequest(final BaseActivity activity, JSONObject param, String host,
            String business) {
        if ((activity != null) && (param != null) && (host != null) && (business != null)) {
            return postRequest(activity, param, host, business, false);
        }
        Log.e("xq_error", "非法调用，参数不全！");
        return "SYSTEM_ERR";
    }

    /**
     * Unwraps the reply envelope. DWS0FT_WS carries the status, DWS0FT_MESSAGE is shown as a toast
     * whatever the status, and DWS0FT_WS_DATA carries the payload.
     */
    private String postRequest(final BaseActivity activity, JSONObject param, String host,
            String business, boolean isAligaih) {
        JSONObject jObj = postReqGetJsonObj(activity, param, host, business, isAligaih);
        String result = null;
        if (jObj != null) {
            try {
                if (jObj.has("DWS0FT_WS")) {
                    // A non-numeric status throws JSONException, which leads to the null return
                    // below.
                    int ws = jObj.getInt("DWS0FT_WS");
                    if (jObj.has("DWS0FT_MESSAGE")) {
                        mAsyncToast.setMsg(jObj.getString("DWS0FT_MESSAGE"));
                        activity.runOnUiThread(mAsyncToast);
                    }
                    if (WsConst.RESULT_NG == ws) {
                        result = "SYSTEM_ERR";
                    } else if (WsConst.RESULT_INVALID_TOKEN == ws) {
                        // Status 3: clear the user data and go back to login
                        activity.clearUserData();
                        activity.redirectLogin();
                        result = "SYSTEM_ERR";
                    } else {
                        if (jObj.has("DWS0FT_WS_DATA")) {
                            result = jObj.getString("DWS0FT_WS_DATA");
                        }
                    }
                } else {
                    mAsyncToast.setMsg("系统繁忙中，请稍候再试！");
                    activity.runOnUiThread(mAsyncToast);
                    result = "SYSTEM_ERR";
                }
            } catch (JSONException e) {
                mAsyncToast.setMsg("系统繁忙中，请稍候再试！");
                activity.runOnUiThread(mAsyncToast);
                Log.e("xq-error", e.getMessage(), e);
                // Returns null rather than "SYSTEM_ERR", so listeners must handle both values.
                return null;
            }
        } else {
            // A null reply (network failure, non-200 status or unparsable body) maps to
            // "SYSTEM_ERR".
            result = "SYSTEM_ERR";
        }
        return result;
    }

    @Override
    public final void run() {

        // The UI thread runs posted runnables in order, so this show always runs before any
        // dismiss posted later in run.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
            }
        });
        // Interrupted before sending: the dialog is hidden and the listener is not called.
        if (mIsInterrupted) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (!mActivity.isFinishing()) {
                        dismissProgressDialog();
                    }
                }
            });
            return;
        }
        // When offline, the listener still gets "SYSTEM_ERR", so callers can tell this apart from
        // an interrupt.
        if (!isConnectNet(mActivity)) {
            mAsyncToast.setMsg("似乎已断开与互联网的连接。");
            mActivity.runOnUiThread(mAsyncToast);
            mResult = "SYSTEM_ERR";
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!mActivity.isFinishing()) {
                        dismissProgressDialog();
                    }
                    if ((mMethod != null) && (mListener != null)
                            && !mActivity.isBack) {
                        mListener.onResultReceived(mResult, mMethod);
                    }
                }
            });
            return;
        }
        try {

            mResult = postRequest(mActivity, mParam, mPrgId, mMethod);
            // The return below still runs the finally block, which posts the same runnable, so the
            // listener may still be called with mResult after an interrupt.
            if (mIsInterrupted) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (!mActivity.isFinishing()) {
                            dismissProgressDialog();
                        }
                    }
                });
                return;
            }
        } catch (Exception e) {
            mResult = "SYSTEM_ERR";
            // Clearing the method name stops the listener call in the final runnable; only the
            // exception toast appears.
            mMethod = null;
            mHasException = true;
        } finally {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mHasException) {
                        Toast toast = Toast.makeText(mActivity, "系统繁忙中，请稍候再试！",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    // Skips dismissing when the activity is finishing, so the dialog is not
                    // touched on a closing window.
                    if (!mActivity.isFinishing()) {
                        dismissProgressDialog();
                    }
                    // The callback is suppressed when the activity's isBack flag is set.
                    if ((mMethod != null) && (mListener != null)
                            && !mActivity.isBack) {
                        mListener.onResultReceived(mResult, mMethod);
                    }
                }
            });
        }
    }

    /**
     * Set the result listener.
     * 
     * @param listener Listen the results.
     */
    public void setOnResultReceivedListener(OnResultReceivedListener listener) {
        mListener = listener;
    }

    /**
     * Whether show the progress dialog.
     * 
     * @param available Whether show the progress dialog.
     */
    public void setProgressDialogAvailable(boolean available) {
        // This takes effect only if it is set before the posted showProgressDialog runs on the UI
        // thread.
        mIsProgressDialogAvailable = available;
    }

    /**
     * Show progressing dialog.
     */
    public void showProgressDialog() {
        // Creates the dialog at most once per tool; later calls do nothing while one exists.
        if (mIsProgressDialogAvailable && (mProgressDialog == null)) {

            mProgressDialog = new LoadingDialog(mActivity);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

    /**
     * Check the network is available or not.
     * 
     * @param context Context object.
     * @return The result whether network is connected or not.
     */
    private boolean isConnectNet(Context context) {
        // A null context or no active network both give false.
        if (context != null) {

            ConnectivityManager con = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = con.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                return activeNetInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Communicate result.
     * 
     */
    public interface OnResultReceivedListener {

        /**
         * Always called on the UI thread with the result string and the method name passed to the
         * constructor.
         */
        public abstract void onResultReceived(String result, String method);
    }
}
