/*
 * Collects a media file, a title, a description, three on/off flags and a course, then uploads the
 * file and registers it with a web service. The file comes either from the starting Intent in
 * initData or from the camera through onActivityResult. Both paths check the file against the size
 * limits from the user record and then set the shared fields mFileName, mResTypeId and mResSize.
 * Publishing validates the inputs, runs an UploadUtil on the shared thread pool and waits for its
 * response code. On 200 it sends the metadata from setJsonParam to the "resUpload" service, and
 * onResultReceived then closes the screen with RESULT_OK. While an upload runs, the progress
 * dialog intercepts Back to offer cancelling.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.interfaces.constants.modules.LY005xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.FileUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.UploadUtil;
import cn.com.fenlatro.utils.WebServiceTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LY005A extends BaseActivity implements LY005xConst, LY005xConst.IntentKey { // 学习资料上传页面


    private EditText metResTitle; // 内容标题
    private EditText metContents; // 内容
    private TextView mtvTitle; // 页面标题
    private TextView mtvCourse; // 课程

    private ImageButton mibBack; // 返回
    private ImageButton mibFunction; // 功能按钮（不存在）


    /**
     * Byte limits for videos and images, kept as the strings the user record holds and parsed at
     * each check. A file is refused when its length is equal to or above the limit.
     */
    private String mULMaxFileSize;
    private String mULMaxImgSize;

    private ImageView mivImg; // 封面图片
    private Button mbtnUpload; // 发布
    private LinearLayout mllPublicAvailable; // 设置公开
    private LinearLayout mllDiscussAvailable; // 设置讨论
    private LinearLayout mllDownloadable; // 设置下载
    private LinearLayout mllCourse; // 选择课程

    /**
     * Switch states sent as openFlg, discussFlg and downloadFlg. All three start at 1, matching
     * the on state, and each tap on the matching row flips the value between 1 and 0.
     */
    private int mPublicFlg = 1;
    private int mDiscussFlg = 1;
    private int mDownloadable = 1;

    /**
     * The file to upload. A null or empty value blocks publishing. It is set by initData or a
     * camera result and cleared again when a size check fails.
     */
    private String mFileName; // 附件地址
    private String mPhotoFileName; // 拍照的保存地址
    private String mResTypeId; // 资料种类
    /**
     * File length in thousands of bytes as a string, for example 2,500,000 bytes gives "2500". It
     * stays null when no file has passed a size check.
     */
    private String mResSize; // 资源大小
    private UploadUtil mUpload; // 上传核心类
    private AlertDialog mCancelUploadDialog;
    private ProgressDialog mUplodDialog;
    /**
     * Upload tasks that the background loop runs in order. The list is rebuilt with a single task
     * on each confirmed publish.
     */
    private List<UploadUtil> mUploadList; // 异步上传list
    /**
     * True from the start of a publish until the service answers or the user cancels. The Back
     * handler on the progress dialog only offers cancelling while it is true.
     */
    private boolean mIsUploading; // 判断是否在上传中
    private String mCozId;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0052);
    }

    @Override
    public void initView() {
        mibBack = findViewById(R.id.ibBack);
        mibFunction = findViewById(R.id.ibFunction);
        mtvTitle = findViewById(R.id.tvTitle);
        mibFunction.setVisibility(View.INVISIBLE);
        mtvTitle.setText(getResources().getString(R.string.title_activity_ly0052));

        mllPublicAvailable = findViewById(R.id.llPublicAvailable);
        mllDiscussAvailable = findViewById(R.id.llDiscussAvailable);
        mllDownloadable = findViewById(R.id.llDownloadable);
        metContents = findViewById(R.id.etContents);
        mivImg = findViewById(R.id.ivImg);
        metResTitle = findViewById(R.id.etResTitle);
        mbtnUpload = findViewById(R.id.btnUpload);
        mllCourse = findViewById(R.id.llCourse);
        mtvCourse = findViewById(R.id.tvCourse);
    }

    @Override
    public void initData() {
        mULMaxFileSize = super.getUserDto().ulMaxFileSize;
        mULMaxImgSize = super.getUserDto().ulMaxImgSize;
        Intent it = getIntent();
        File f = null;
        // Type 1 reads a video path and type 2 an image path. The default 0, or any other value,
        // leaves every field unset, so the user must then pick media by tapping the cover image.
        int mediaType = it.getIntExtra("mediaType", 0);

        switch (mediaType) {
            case 1://视频
                mFileName = it.getStringExtra("videoPath");
                if (!StringUtil.isEmpty(mFileName)) {
                    f = new File(mFileName);
                    // With a limit of "20000000", a 25,000,000-byte file is refused and the
                    // message shows 20 followed by the unit string. Because the division is
                    // integer, any limit below 1,000,000 shows as 0. Returning here skips the type
                    // id, the preview and the size.
                    if (f.length() >= Long.parseLong(mULMaxFileSize)) {
                        String max = Integer.parseInt(mULMaxFileSize) / 1000000 + getResources().getString(R.string.v10115);
                        showErrorMsg("请选取不超过"+max+"的视频");
                        mFileName = null;
                        return;
                    }
                }
                mResTypeId = "204";
                if (f != null) {
                    // The preview is the frame nearest 1000 microseconds into the video, scaled
                    // into the cover view. It is built only when a path was given.
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(mFileName);
                    Bitmap bitmap = media.getFrameAtTime(1000);
                    ImageUtil.setScaledImg(mivImg, bitmap);
                }
                break;
            case 2://图片
                mFileName = it.getStringExtra("picPath");
                if (!StringUtil.isEmpty(mFileName)) {
                    f = new File(mFileName);
                    if (f.length() >= Long.valueOf(mULMaxImgSize)) {
                        String max = Integer.parseInt(mULMaxImgSize) / 1000000 + getResources().getString(R.string.v10115);
                        showErrorMsg("请选取不超过"+max+"的图片");
                        mivImg.setLongClickable(false);
                        mFileName = null;
                        return;
                    }

                }
                mResTypeId = "203";

                // After the size check, the image is loaded scaled to the cover view's current
                // width and height.
                ImageUtil.setScaledImg(getActivity(), mivImg, mFileName, mivImg.getWidth(), mivImg.getHeight());
        }
        // Records the size of the accepted file, dividing its byte length by 1000.
        if (f != null) {
            mResSize = String.valueOf(f.length() / 1000);
        }
    }

    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);
        mllPublicAvailable.setOnClickListener(this);
        mllDiscussAvailable.setOnClickListener(this);
        mllDownloadable.setOnClickListener(this);
        mivImg.setOnClickListener(this);
        mbtnUpload.setOnClickListener(this);
        mllCourse.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBack) {
            onBackPressed();
        } else if (v.getId() == R.id.btnUpload) {
            // Nothing is validated until the user confirms. The positive button runs the whole
            // publish.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确定上传资源吗？");
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    boolean passFlg = true;
                    // 另建servlet
                    final String strUpUrl = getSeverNm() + "/wbsUlServlet";
                    // An empty title or description is flagged by turning its hint into a red
                    // message. Both fields are checked, so both can be flagged at once. The file
                    // check runs only after both pass.
                    if (StringUtil.isEmpty(metResTitle.getText().toString())) {
                        metResTitle.setHint("标题不能为空");
                        metResTitle.setHintTextColor(ColorUtil.getColor(getActivity(), R.color.red));
                        passFlg = false;
                    }
                    if (StringUtil.isEmpty(metContents.getText().toString())) {
                        metContents.setHint("说明不能为空");
                        metContents.setHintTextColor(ColorUtil.getColor(getActivity(), R.color.red));
                        passFlg = false;
                    }
                    if (passFlg) {
                        if (StringUtil.isEmpty(mFileName)) {
                            showErrorMsg("文件不能为空");
                            return;
                        }
                        // The dialog is shown and the flag set before any task starts, so Back is
                        // intercepted from the first moment.
                        showProgressDialog();
                        mIsUploading = true;

                        mUploadList = new ArrayList<>();
                        try {
                            // The catch below covers only work on this thread, building the task.
                            // Errors thrown later inside the pooled tasks do not reach it.
                            mUpload = new UploadUtil(mFileName, strUpUrl);
                            mUpload.setDaemon(true);
                            mUploadList.add(mUpload);
                            // The outer task submits each upload to the same pool, then polls
                            // getResponseCode until it leaves 0. It therefore relies on the upload
                            // task setting a non-zero code when it finishes.
                            asyncThreadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < mUploadList.size(); i++) {
                                        // 循环执行异步多线程上传
                                        asyncThreadPool.execute(mUploadList.get(i));
                                        // 阻塞返回结果
                                        while (mUploadList.get(i).getResponseCode() == 0) {
                                        }

                                        // Any code other than 200 stops the loop before the
                                        // service call, and the error is shown on the UI thread
                                        // after the progress dialog closes.
                                        if (200 != mUploadList.get(i).getResponseCode()) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissProgressDialog();
                                                    showErrorMsg("上传失败，请稍后再试");
                                                }
                                            });
                                            return;
                                        }
                                        // 设定参数
                                        JSONObject jsonParam = setJsonParam(metResTitle.getText().toString());

                                        // Calls module "ly0050", method "resUpload", also on the
                                        // pool. Its answer arrives in onResultReceived under that
                                        // method name.
                                        WebServiceTool tool = new WebServiceTool(LY005A.this, jsonParam, "ly0050", "resUpload");
                                        tool.setOnResultReceivedListener(LY005A.this);
                                        LY005A.asyncThreadPool.execute(tool);
                                    }

                                }
                            });
                        } catch (OutOfMemoryError e) {
                            // 文件太大超过文件定义存储空间
                            showErrorMsg(getString(R.string.common_file_too_large));
                        }
                    }
                }
            });

            builder.show();
        } else if (v.getId() == R.id.ivImg) {
            // Item 0 takes a photo into a preset path under request code 4. Item 1 records a video
            // whose location comes back in the result Intent under request code 3.
            new AlertDialog.Builder(this)
                    .setItems(new String[]{"拍照", "录像"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:// 拍照
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    String strFileName = FileUtil.getCachePath(getUserId_2());
                                    FileUtil.toDir(strFileName);
                                    // The path is fixed before launching the camera, because the
                                    // camera writes to EXTRA_OUTPUT and this code reads the photo
                                    // back from mPhotoFileName; only a taken photo becomes
                                    // mFileName. The name is the system time to the second.
                                    mPhotoFileName = strFileName + DateUtil.getSysDateSecond() + ".jpg";

                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoFileName)));
                                    startActivityForResult(intent, 4);
                                    break;
                                case 1://录像
                                    Intent intent2 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                    // Quality 1 is the higher of the two levels MediaStore defines
                                    // for video capture.
                                    intent2.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                    startActivityForResult(intent2, 3);
                                    break;
                            }
                        }
                    })
                    .show();

        } else if (v.getId() == R.id.llPublicAvailable) {
            // The flag is compared as text, but this only tests for 0. For example, 0 becomes 1
            // with the open background, and 1 becomes 0 with the closed one.
            if (StringUtil.isEquals(String.valueOf(mPublicFlg), "0")) {
                mllPublicAvailable.setBackground(getDrawable(R.drawable.switch_open));
                mPublicFlg = 1;
            } else {
                mllPublicAvailable.setBackground(getDrawable(R.drawable.switch_close));
                mPublicFlg = 0;
            }
        } else if (v.getId() == R.id.llDiscussAvailable) {
            if (StringUtil.isEquals(String.valueOf(mDiscussFlg), "0")) {
                mllDiscussAvailable.setBackground(getDrawable(R.drawable.switch_open));
                mDiscussFlg = 1;
            } else {
                mllDiscussAvailable.setBackground(getDrawable(R.drawable.switch_close));
                mDiscussFlg = 0;
            }
        } else if (v.getId() == R.id.llDownloadable) {
            if (StringUtil.isEquals(String.valueOf(mDownloadable), "0")) {
                mllDownloadable.setBackground(getDrawable(R.drawable.switch_open));
                mDownloadable = 1;
            } else {
                mllDownloadable.setBackground(getDrawable(R.drawable.switch_close));
                mDownloadable = 0;
            }
        } else if (v.getId() == R.id.llCourse) {
            // Request code 5. The chosen course name and id are read back in onActivityResult.
            Intent intent = new Intent(this, LY005AChooseCoz.class);
            startActivityForResult(intent, 5);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no Intent are ignored, except the camera's: with EXTRA_OUTPUT set it
        // may return none.
        if (data != null || requestCode == 4) {
            switch (requestCode) {
                case 3:
                    if (resultCode == RESULT_OK && data != null) {
                        // 获取录像uri
                        Uri mediaUri = data.getData();
                        // A content URI is resolved to a file path through the DATA column, and a
                        // file URI gives its path directly. Any other scheme leaves mFileName as
                        // it was.
                        String scheme = mediaUri.getScheme();

                        switch (scheme) {
                            case "content":
                                // 生成视频文件绝对路径
                                String[] strVideo = {MediaStore.Video.Media.DATA};
                                Cursor cursor = getContentResolver().query(mediaUri, strVideo, null, null, null);
                                cursor.moveToFirst();
                                mFileName = cursor.getString(cursor
                                        .getColumnIndex(strVideo[0]));
                                cursor.close();
                                break;
                            case "file":
                                mFileName = mediaUri.getPath();
                                break;
                        }
                        // This is the same limit check as in initData, with the message built from
                        // parts. On refusal the cover returns to the default picker icon, so a
                        // refused file is never shown.
                        if (!StringUtil.isEmpty(mFileName)) {
                            File f = new File(mFileName);
                            if (f.length() >= Long.valueOf(mULMaxFileSize)) {
                                String max = StringUtil.getJoinString("请选取不超过",String.valueOf (Integer.parseInt(mULMaxFileSize) / 1000000),"兆的视频");
                                showErrorMsg(max);
                                mFileName = null;
                                mivImg.setImageResource(R.drawable.common_choose_pic);
                                return;
                            }
                            mResSize = String.valueOf(f.length()/1000);
                        }
                        // Sets the video type id and a preview taken from the frame nearest 1000
                        // microseconds, as in initData.
                        mResTypeId = "204";
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        media.setDataSource(mFileName);
                        Bitmap bitmap = media.getFrameAtTime(1000);
                        ImageUtil.setScaledImg(mivImg, bitmap);
                    }
                    break;
                case 4:// 拍照回调
                    // Only RESULT_OK adopts the preset photo path. A cancelled capture keeps
                    // whatever file was chosen before.
                    if (resultCode == RESULT_OK) {
                        mFileName = mPhotoFileName;
                        if (!StringUtil.isEmpty(mFileName)) {
                            File f = new File(mFileName);
                            // 判断附件是否超过规定文件大小
                            if (f.length() >= Long.valueOf(mULMaxImgSize)) {
                                String max = StringUtil.getJoinString("请选取不超过",String.valueOf (Integer.parseInt(mULMaxImgSize) / 1000000),"兆的图片");
                                showErrorMsg(max);
                                mFileName = null;
                                mivImg.setImageResource(R.drawable.common_choose_pic);
                                return;
                            }
                            mResSize = String.valueOf(f.length()/1000);
                        }
                        mResTypeId = "203";
                        ImageUtil.setScaledImg(getActivity(), mivImg, mFileName, mivImg.getWidth(), mivImg.getHeight());
                    }
                    break;
                case 5: // 选择课程
                    // Shows the course name and keeps the id for the courseId field. The guard
                    // above lets request code 5 through only with a non-null Intent.
                    mtvCourse.setText(data.getStringExtra("courseNm"));
                    mCozId = data.getStringExtra("courseId");
                    break;

            }

        }
    }

    /**
     * 设定上传参数
     */
    private JSONObject setJsonParam(String strTitle) {
        // Needs a non-empty mFileName and a built mUpload, because it reads the upload's temporary
        // path. For "/sdcard/x/clip.mp4", fileName is "clip.mp4" and fileType is "mp4". With no
        // dot in the path, lastIndexOf gives -1, so fileType becomes the whole path.
        JSONObject jsonParam = new JSONObject();
        String strUserName = super.getUserDto().userNm;
        // 文件扩展名
        String strFileType = mFileName.substring(mFileName.lastIndexOf(".") + 1);

        super.setJSONObjectItem(jsonParam, "resTitle", strTitle);
        super.setJSONObjectItem(jsonParam, "fileName", mFileName.substring(mFileName.lastIndexOf(File.separator) + 1));
        super.setJSONObjectItem(jsonParam, "openFlg", String.valueOf(mPublicFlg));
        super.setJSONObjectItem(jsonParam, "discussFlg", String.valueOf(mDiscussFlg));
        super.setJSONObjectItem(jsonParam, "downloadFlg", String.valueOf(mDownloadable));
        super.setJSONObjectItem(jsonParam, "resExplain", metContents.getText().toString());
        super.setJSONObjectItem(jsonParam, "resSize", mResSize);
        super.setJSONObjectItem(jsonParam, "uploadUserNm", strUserName);
        super.setJSONObjectItem(jsonParam, "fileType", strFileType);
        super.setJSONObjectItem(jsonParam, "appTypeId", mResTypeId);
        super.setJSONObjectItem(jsonParam, "tempFilePath", mUpload.getTempFilePath());
        super.setJSONObjectItem(jsonParam, "courseId", mCozId);
        return jsonParam;
    }


    @Override
    public void onResultReceived(String result, String methodName) {
        // methodName作为分发模块使用
        switch (methodName) {
            // Dispatches on the method name, and only "resUpload" is handled. It closes with
            // RESULT_OK whatever the result string holds.
            case "resUpload": // 上传资源
                mIsUploading = false;
                dismissProgressDialog();
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * 显示进度条
     */
    private void showProgressDialog() {
        // The dialog is built once and reused. Touching outside or pressing Back does not cancel
        // it, so only dismissProgressDialog closes it.
        if (mUplodDialog == null) {
            mUplodDialog = new ProgressDialog(this);
            mUplodDialog.setCanceledOnTouchOutside(false);
            mUplodDialog.setCancelable(false);
            mUplodDialog.setMessage(getString(R.string.common_uploading));
        }
        mUplodDialog.show();
        // The key listener is set again on each show. It returns true for every key, so no key
        // reaches the dialog. While uploading, Back opens the cancel question, which is built once
        // and not shown a second time while it is already visible.
        mUplodDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && mIsUploading) {
                    if (mCancelUploadDialog == null) {
                        mCancelUploadDialog = new AlertDialog.Builder(LY005A.this)
                                .setMessage(
                                        R.string.common_does_uploading_be_canceled)
                                .setPositiveButton(R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // 取消上传
                                                mUpload.disConnect();

                                                dismissProgressDialog();
                                                mIsUploading = false;
                                            }

                                        })
                                .setNegativeButton(R.string.keep_uploading,
                                        new DialogInterface.OnClickListener() {
                                            // Keep uploading only closes the question, and the
                                            // upload goes on.
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                            }

                                        }).create();
                    }
                    if (!mCancelUploadDialog.isShowing()) {
                        mCancelUploadDialog.show();
                    }
                }
                return true;
            }

        });
    }

    /**
     * 关闭进度条
     */
    private void dismissProgressDialog() {
        // Checks for null and for not showing, so the failure path, cancelling and a finished
        // upload can all call it safely.
        if (mUplodDialog != null && mUplodDialog.isShowing()) {
            // 关闭进度条
            mUplodDialog.dismiss();
        }
    }

}
