/*
 * Screen for uploading one image or video resource. The user picks a file from the gallery, fills
 * in a title and description, sets three on/off switches and a course, then confirms. After
 * confirmation the file is sent to the server's /wbsUlServlet endpoint by an UploadUtil job on
 * asyncThreadPool. Only when that job reports HTTP 200 is a "resUpload" web-service request sent
 * with the metadata built by setJsonParam, and its reply in onResultReceived closes the screen
 * with RESULT_OK. The file path, size, type id and course id are kept in fields set by
 * onActivityResult and read at upload time, so a file must be picked before uploading.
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
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.UploadUtil;
import cn.com.fenlatro.utils.WebServiceTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LY0052 extends BaseActivity implements LY005xConst, LY005xConst.IntentKey {
    private ImageButton mibBack, mibFunction;
    private TextView mtvTitle, mtvCourse;
    private LinearLayout mllPublicAvailable, mllDiscussAvailable, mllDownloadable, mllCourse;
    private Button mbtnUpload;
    private EditText metResTitle;
    /**
     * Absolute path of the picked image or video; set in onActivityResult, cleared when the file
     * is over the size limit, and required to be non-empty before an upload starts.
     */
    private String mFileName;
    /**
     * The limits are byte counts held as strings and parsed only when a file is picked. mResSize
     * is the picked file's size in thousands of bytes, and mResTypeId is the code set by whichever
     * picker returned.
     */
    private String mULMaxFileSize, mULMaxImgSize, mResSize, mResTypeId;
    private EditText metContents;
    private ImageView mivImg;
    /**
     * Switch states, 1 for on and 0 for off; all start on and are sent as strings by setJsonParam.
     */
    private int mPublicFlg = 1, mDiscussFlg = 1, mDownloadable = 1;
    private ProgressDialog mUplodDialog;
    /**
     * True from the start of an upload until the metadata reply arrives or the user aborts; the
     * progress dialog's back key offers to cancel only while it is true.
     */
    private boolean mIsUploading;
    private AlertDialog mCancelUploadDialog;
    /**
     * Holds the upload job built for each confirmation; the worker loop walks it in order and
     * stops at the first failure.
     */
    private List<UploadUtil> mUploadList;
    private UploadUtil mUpload;
    /**
     * Course chosen on the course picker screen; it stays null until one is chosen and is sent as
     * it stands.
     */
    private String mCozId;


    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0052);
    }

    @Override
    public void initView() {
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mibFunction.setVisibility(View.INVISIBLE);
        mtvTitle.setText(getResources().getString(R.string.title_activity_ly0052));

        mllPublicAvailable = (LinearLayout) findViewById(R.id.llPublicAvailable);
        mllDiscussAvailable = (LinearLayout) findViewById(R.id.llDiscussAvailable);
        mllDownloadable = (LinearLayout) findViewById(R.id.llDownloadable);
        metContents = (EditText) findViewById(R.id.etContents);
        mivImg = (ImageView) findViewById(R.id.ivImg);
        metResTitle = (EditText) findViewById(R.id.etResTitle);
        mbtnUpload = (Button) findViewById(R.id.btnUpload);
        mllCourse = (LinearLayout) findViewById(R.id.llCourse);
        mtvCourse = (TextView) findViewById(R.id.tvCourse);
    }

    @Override
    public void initData() {
        // The limits are cached here once and parsed on each pick in onActivityResult.
        mULMaxFileSize = super.getUserDto().ulMaxFileSize;
        mULMaxImgSize = super.getUserDto().ulMaxImgSize;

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
        // All clickable views share this handler and are told apart by view id.
        if (v.getId() == R.id.ibBack) {
            LY0052.this.onBackPressed();
        } else if (v.getId() == R.id.btnUpload) {
            // The upload is guarded by a confirmation dialog, and validation runs only after the
            // user presses OK.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确定上传资源吗？");
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Both text fields are checked before deciding, so each empty one gets its red
                    // hint at once instead of stopping at the first.
                    boolean flag = true;
                    if (StringUtil.isEmpty(metResTitle.getText().toString())) {
                        metResTitle.setHint("标题不能为空");
                        metResTitle.setHintTextColor(ColorUtil.getColor(getActivity(), R.color.red));
                        flag = false;
                    }
                    if (StringUtil.isEmpty(metContents.getText().toString())) {
                        metContents.setHint("说明不能为空");
                        metContents.setHintTextColor(ColorUtil.getColor(getActivity(), R.color.red));
                        flag = false;
                    }
                    if (flag) {
                        // The file is checked only after title and description pass, so the
                        // missing-file message appears only when both texts are filled.
                        if (StringUtil.isEmpty(mFileName)) {
                            showErrorMsg("文件不能为空");
                        } else {
                            showProgressDialog();
                            mIsUploading = true;
                            // A fresh list and UploadUtil are built on each confirmation, so a
                            // second attempt starts a new transfer.
                            mUploadList = new ArrayList<UploadUtil>();
                            try {
                                // Target is the server base name plus /wbsUlServlet; mUpload is
                                // read again by setJsonParam for the temp path and by the cancel
                                // prompt to disconnect.
                                mUpload = new UploadUtil(mFileName, getSeverNm() + "/wbsUlServlet");
                                mUpload.setDaemon(true);
                                mUploadList.add(mUpload);
                                // The outer task runs off the UI thread, so the waiting below does
                                // not block the screen.
                                asyncThreadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < mUploadList.size(); i++) {
                                            // Each upload runs as its own pool task while this
                                            // task polls its response code, where 0 means no reply
                                            // yet.
                                            asyncThreadPool.execute(mUploadList.get(i));
                                            // wait until the upload has a response
                                            while (mUploadList.get(i).getResponseCode() == 0) {
                                            }
                                            // Any code other than 200 hides the progress dialog
                                            // and shows the failure message on the UI thread, then
                                            // breaks out, so no metadata request is sent.
                                            if (200 != mUploadList.get(i).getResponseCode()) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgressDialog();
                                                        showErrorMsg("上传失败，请稍后再试");
                                                    }
                                                });
                                                break;
                                            } else {
                                                // Metadata goes out only after the server accepted
                                                // the file, because setJsonParam reads
                                                // mUpload.getTempFilePath(); the reply comes back to
                                                // onResultReceived tagged resUpload.
                                                JSONObject itemData = setJsonParam(metResTitle.getText().toString());
                                                WebServiceTool tool = new WebServiceTool(LY0052.this, itemData, "ly0050", "resUpload");
                                                tool.setOnResultReceivedListener(LY0052.this);
                                                asyncThreadPool.execute(tool);
                                            }
                                        }
                                    }
                                });
                            } catch (OutOfMemoryError e) {
                                // An OutOfMemoryError while building or queuing the upload is
                                // reported as a file-too-large message.
                                LY0052.this.showErrorMsg(getString(R.string.common_file_too_large));
                            }
                        }
                    }
                }
            });
            builder.show();
        } else if (v.getId() == R.id.ivImg) {
            new AlertDialog.Builder(this).setItems(new String[]{"从相册选择", "从视频册选择"},
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Request code 22 marks an image pick and 1 a video pick, and
                            // onActivityResult branches on these codes.
                            switch (which) {
                                case 0:
                                    Intent image = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(image, 22);
                                    break;
                                case 1:
                                    Intent video = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(video, 1);
                                    break;
                            }
                        }
                    }).show();
        } else if (v.getId() == R.id.llPublicAvailable) {
            // Each switch flips between 1 and 0 and swaps its background to match; comparing the
            // string form with "0" tests whether the int is 0. Example: with mPublicFlg at 1, one
            // tap sets the close background and 0, and a second tap restores 1.
            if (StringUtil.isEquals(String.valueOf(mPublicFlg), "0")) {
                // open
                mllPublicAvailable.setBackground(getDrawable(R.drawable.switch_open));
                mPublicFlg = 1;
            } else {
                // close
                mllPublicAvailable.setBackground(getDrawable(R.drawable.switch_close));
                mPublicFlg = 0;
            }
        } else if (v.getId() == R.id.llDiscussAvailable) {
            if (StringUtil.isEquals(String.valueOf(mDiscussFlg), "0")) {
                // open
                mllDiscussAvailable.setBackground(getDrawable(R.drawable.switch_open));
                mDiscussFlg = 1;
            } else {
                // close
                mllDiscussAvailable.setBackground(getDrawable(R.drawable.switch_close));
                mDiscussFlg = 0;
            }
        } else if (v.getId() == R.id.llDownloadable) {
            if (StringUtil.isEquals(String.valueOf(mDownloadable), "0")) {
                // open
                mllDownloadable.setBackground(getDrawable(R.drawable.switch_open));
                mDownloadable = 1;
            } else {
                // close
                mllDownloadable.setBackground(getDrawable(R.drawable.switch_close));
                mDownloadable = 0;
            }
        } else if (v.getId() == R.id.llCourse) {
            // Request code 5 brings back the course name and id in the extras courseNm and
            // courseId.
            startActivityForResult(new Intent(this, LY005AChooseCoz.class), 5);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick that returns no data leaves the current file and course unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    Uri selectedVideo = data.getData();
                    String[] filePathColumn = {MediaStore.Video.Media.DATA};
                    // Content URIs are resolved to a path through the media DATA column and file
                    // URIs give the path directly; any other scheme leaves mFileName as it was.
                    switch (selectedVideo.getScheme()) {
                        case "content":
                            Cursor cursor = getContentResolver().query(selectedVideo, filePathColumn, null, null, null);
                            cursor.moveToFirst();
                            mFileName = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                            cursor.close();
                            break;
                        case "file":
                            mFileName = selectedVideo.getPath();
                            break;
                        default:
                            break;
                    }
                    // With no resolved path, nothing else changes.
                    if (StringUtil.isEmpty(mFileName)) {
                        return;
                    }
                    File file = new File(mFileName);
                    // Files at or over the limit are rejected and the selection is reset. Example:
                    // a limit of "20000000" shows 20 followed by the unit string, and a file of
                    // exactly 20,000,000 bytes is refused because the test is >=.
                    if (file.length() >= Long.valueOf(mULMaxFileSize)) {
                        String m = String.valueOf(Integer.parseInt(mULMaxFileSize) / 1000000)
                                + getResources().getString(R.string.v10115);
                        showErrorMsg("请选取不超过" + m + "的视频");
                        mFileName = null;
                        mivImg.setImageResource(R.drawable.common_choose_pic);
                        return;
                    }
                    // The size is sent in whole thousands of bytes, truncated, so 2,345,678 bytes
                    // gives "2345".
                    mResSize = String.valueOf(file.length() / 1000);
                    mResTypeId = "204";
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(mFileName);
                    // The thumbnail is the frame near 1000 microseconds into the video, scaled
                    // into the image button.
                    Bitmap bitmap = media.getFrameAtTime(1000);
                    ImageUtil.setScaledImg(mivImg, bitmap);
                }
                break;
            case 5:
                // The course result is taken without checking resultCode; missing extras leave the
                // name view empty and the id null.
                mtvCourse.setText(data.getStringExtra("courseNm"));
                mCozId = data.getStringExtra("courseId");
                break;
            case 22:
                // Same path resolution, size check and size rounding as the video branch, but
                // against the image limit and with type id "203".
                if (resultCode == RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    switch (selectedImage.getScheme()) {// get the file path according to the URI scheme
                        case "content":
                            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                            cursor.moveToFirst();
                            mFileName = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                            cursor.close();
                            break;
                        case "file":
                            mFileName = selectedImage.getPath();
                            break;
                        default:
                            break;
                    }
                    if (StringUtil.isEmpty(mFileName)) {
                        return;
                    }
                    File file = new File(mFileName);
                    if (file.length() >= Long.valueOf(mULMaxImgSize)) {
                        String m = String.valueOf(Integer.parseInt(mULMaxImgSize) / 1000000)
                                + getResources().getString(R.string.v10115);
                        showErrorMsg("请选取不超过" + m + "的图片");
                        mFileName = null;
                        mivImg.setImageResource(R.drawable.common_choose_pic);
                        return;
                    }
                    mResSize = String.valueOf(file.length() / 1000);
                    mResTypeId = "203";
                    // The preview decodes the file itself to the image view's current size.
                    ImageUtil.setScaledImg(getActivity(), mivImg, mFileName, mivImg.getWidth(), mivImg.getHeight());
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds the resUpload request body from the form, the switches and the upload result. It must
     * run only after the upload returned 200, since it reads mUpload's temp file path. Example:
     * /sdcard/DCIM/a.jpg gives fileName a.jpg and fileType jpg; with no dot in the path,
     * lastIndexOf gives -1 and fileType becomes the whole path.
     */
    private JSONObject setJsonParam(String title) {
        JSONObject jsonObj = new JSONObject();
        String userNm = super.getUserDto().userNm;
        String filePath = mFileName;
        String fileStr = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
        String fileType = filePath.substring(filePath.lastIndexOf(".") + 1);
        super.setJSONObjectItem(jsonObj, "resTitle", title);
        super.setJSONObjectItem(jsonObj, "fileName", fileStr);
        super.setJSONObjectItem(jsonObj, "openFlg", String.valueOf(mPublicFlg));
        super.setJSONObjectItem(jsonObj, "discussFlg", String.valueOf(mDiscussFlg));
        super.setJSONObjectItem(jsonObj, "downloadFlg", String.valueOf(mDownloadable));
        super.setJSONObjectItem(jsonObj, "resExplain", metContents.getText().toString());
        super.setJSONObjectItem(jsonObj, "resSize", mResSize);
        super.setJSONObjectItem(jsonObj, "uploadUserNm", userNm);
        super.setJSONObjectItem(jsonObj, "fileType", fileType);
        super.setJSONObjectItem(jsonObj, "appTypeId", mResTypeId);
        super.setJSONObjectItem(jsonObj, "tempFilePath", mUpload.getTempFilePath());
        super.setJSONObjectItem(jsonObj, "courseId", mCozId);
        return jsonObj;

    }

    @Override
    public void onResultReceived(String result, String requestTag) {
        // Only the resUpload reply is handled, and it closes the screen with RESULT_OK whatever
        // the result string holds.
        switch (requestTag) {
            case "resUpload":
                mIsUploading = false;
                dismissProgressDialog();
                setResult(RESULT_OK);
                LY0052.this.finish();
                break;
            default:
                break;
        }
    }

    private void showProgressDialog() {
        // The dialog is created once and reused; it cannot be dismissed by touch or by back, so
        // the key listener below is the only way out during an upload.
        if (mUplodDialog == null) {
            mUplodDialog = new ProgressDialog(this);
            mUplodDialog.setCanceledOnTouchOutside(false);
            mUplodDialog.setCancelable(false);
            mUplodDialog.setMessage(getString(R.string.common_uploading));
        }
        mUplodDialog.show();
        // The listener is set again on every show and consumes every key; while uploading, the
        // back key opens one reused prompt, shown only if it is not already visible.
        mUplodDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && mIsUploading) {
                    if (mCancelUploadDialog == null) {
                        mCancelUploadDialog = new AlertDialog.Builder(LY0052.this)
                                .setMessage(R.string.common_does_uploading_be_canceled)
                                .setPositiveButton(R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The positive button, labelled cancel, aborts the
                                                // connection, hides the progress dialog and clears
                                                // the uploading flag.
                                                mUpload.disConnect();
                                                dismissProgressDialog();
                                                mIsUploading = false;
                                            }
                                        }).setNegativeButton(R.string.keep_uploading,
                                        new DialogInterface.OnClickListener() {
                                            // Keep uploading only closes the prompt and leaves the
                                            // transfer running.
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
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
     * Does nothing if the dialog was never created or is already hidden, so both the failure path
     * and the success path can call it.
     */
    private void dismissProgressDialog() {
        if (mUplodDialog != null && mUplodDialog.isShowing()) {
            mUplodDialog.dismiss();
        }
    }
}
