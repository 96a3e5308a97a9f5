/*
 * Lets the user write a new course question (askType "1") or a reply to a question (askType "2")
 * with up to three attached pictures, then submits it to the "ly0060" web service. On submit with
 * pictures, uploadImage sends each local file to the upload servlet one at a time on the thread
 * pool. commit then starts a chain of "resUploadPic" calls, and onResultReceived triggers the next
 * call as each result arrives. When the chain ends, askContentCommit sends "setCourseDiscuss",
 * whose reply finishes the screen with result code 2. The grid rows in imageItem, the paths in
 * mFinalFileNameList and the mChooseNum count are kept in step by index: a picture's grid position
 * equals its path index, and the add tile sits after them while fewer than three are chosen.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.interfaces.constants.modules.LY006xConst;
import cn.com.fenlatro.photoaibum.PhotoActivity;
import cn.com.fenlatro.photoaibum.ShowBigPic;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.FileUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.ListViewUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.UploadUtil;
import cn.com.fenlatro.utils.WebServiceTool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 提问/回复
 * 
 */
public class LY0061Ask extends BaseActivity implements LY006xConst {

    private TextView tvTitle;
    private ImageButton ibTitle;
    private ImageButton ibBack;
    private TextView tvSubmit;
    private EditText etAskTitle;
    private TextView tvAskTitle;
    private EditText etAskContent;
    /**
     * "1" or "2" from the "askType" extra; decides which title widget shows, whether a title is
     * required, and which keys askContentCommit sends.
     */
    private String mAskType;
    /**
     * Read from the "askId" extra only when mAskType is "2"; otherwise stays null.
     */
    private String mAskId;
    private String mCourseId;
    private GridView gridView;
    /**
     * Placeholder image for the add tile, kept so dialog can append the tile again after a
     * deletion.
     */
    private Bitmap bmp;
    /**
     * Adapter rows, each holding a Bitmap under "itemImage": picture thumbnails in the order of
     * mFinalFileNameList, followed by the add tile while fewer than three pictures are chosen.
     */
    private ArrayList<HashMap<String, Object>> imageItem;
    private SimpleAdapter simpleAdapter;
    /**
     * Shared by the back button and both setPhoto options; each use overwrites it.
     */
    private Intent intent;
    /**
     * File the camera writes into; onActivityResult reads this path back because the camera result
     * intent carries no path.
     */
    private String mFileName;
    private List<String> mFileNameList = new ArrayList<String>();
    /**
     * Local paths of every chosen picture; index i is grid position i, and uploadImage uploads
     * exactly these files.
     */
    private List<String> mFinalFileNameList = new ArrayList<String>();
    /**
     * Picture count passed to the album picker as already chosen; raised on each add and lowered
     * on each delete.
     */
    private int mChooseNum = 0;
    /**
     * Set by a long press so that the click the grid may deliver afterwards is ignored once.
     */
    private boolean mIsOnPicLongClick;
    /** 上传工具类 */
    private UploadUtil mUpload;
    /** 上传工具类List */
    private List<UploadUtil> mUploadList;
    /** 上传进度条 */
    private ProgressDialog mUplodDialog;
    /** 终止确认 */
    private AlertDialog mCancelUploadDialog;
    /**
     * Set when uploading starts and cleared when the user confirms cancelling; the back-key
     * handler only offers cancellation while it is true.
     */
    private boolean mIsUploading;
    /**
     * One "resUploadPic" result per upload, in upload order; its size is also the index of the
     * next upload to move, and askContentCommit maps the first three to askImg1 to askImg3.
     */
    private List<String> mMobileFilePathList = new ArrayList<String>();

    /**
     * Order matters: the content view must exist before initView looks views up, initData changes
     * those views, and listeners are attached last.
     */
    @Override
    public void onIcCreate() {
        // Activity作成
        setActivityContentView();

        // 初始化
        initView();

        // 初始化数据
        initData();

        // 设置点击事件
        setOnClickListener();
    }

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0061_ask);
    }

    @Override
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // The layout's function button is held as ibTitle and hidden in initData.
        ibTitle = (ImageButton) findViewById(R.id.ibFunction);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        etAskTitle = (EditText) findViewById(R.id.etAskTitle);
        tvAskTitle = (TextView) findViewById(R.id.tvAskTitle);
        etAskContent = (EditText) findViewById(R.id.etAskContent);
        initGridView();
    }

    @Override
    public void initData() {
        // 显示提问
        mAskType = getIntent().getStringExtra("askType");
        // Any value other than "1" or "2", including a missing extra, leaves both title widgets as
        // the layout defines them and mAskId null.
        if (StringUtil.isEquals(mAskType, "1")) {
            // 标题
            tvTitle.setText(getResources().getString(R.string.title_activity_ly0061_ask));
            // 提问标题Edit
            etAskTitle.setVisibility(View.VISIBLE);
            // 回复标题
            tvAskTitle.setVisibility(View.GONE);
        } else if (StringUtil.isEquals(mAskType, "2")) {
            // 标题
            tvTitle.setText(getResources().getString(R.string.title_activity_ly0061_replay));
            // 提问标题Edit
            etAskTitle.setVisibility(View.GONE);
            // 回复标题
            tvAskTitle.setVisibility(View.VISIBLE);
            // 提问id
            mAskId = getIntent().getStringExtra("askId");
        }
        // 功能按钮
        ibTitle.setVisibility(View.GONE);

        // 提交按钮
        tvSubmit.setVisibility(View.VISIBLE);
        tvSubmit.setText(getResources().getString(R.string.common_button_commit));
        // 课程id
        mCourseId = getIntent().getStringExtra("courseId");
    }

    @Override
    public void setOnClickListener() {

        // 返回键
        ibBack.setOnClickListener(this);

        // 提交键
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // 返回键
            case R.id.ibBack:
                // Back opens LY0061 with the course id and finishes, so no result code is set on
                // this path.
                intent = new Intent(LY0061Ask.this, LY0061.class);
                intent.putExtra("courseId", mCourseId);
                startActivity(intent);
                finish();
                break;
            // 提交
            case R.id.tvSubmit:
                // Checks run in order and only the first failure shows a toast: the title is
                // required only for a new question, the content is always required.
                if (StringUtil.isEquals(mAskType, "1")
                        && etAskTitle.getText().toString().length() == 0) {
                    Toast.makeText(LY0061Ask.this,
                            getResources().getString(R.string.ask_title_message), Toast.LENGTH_SHORT)
                            .show();

                } else if (etAskContent.getText().toString().length() == 0) {
                    Toast.makeText(LY0061Ask.this,
                            getResources().getString(R.string.ask_content_message),
                            Toast.LENGTH_SHORT).show();

                } else {
                    // With pictures the request is sent only after the upload chain finishes;
                    // without them it is sent at once.
                    if (mFinalFileNameList.size() != 0) {
                        // 上传图片
                        uploadImage();
                    } else {
                        // 最终提问
                        askContentCommit();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提问提交
     */
    private void commit() {
        // Runs on the pool thread after every upload returned 200.
        if (mUploadList.size() > 0) {
            moveWebImg(0);
        } else {
            askContentCommit();
        }
    }

    /**
     * 转移云端图片
     */
    private void moveWebImg(int index) {
        // Sends the server-side temp path of the index-th upload; the reply comes back through
        // onResultReceived as "resUploadPic", which moves the next one.
        JSONObject obj = new JSONObject();
        super.setJSONObjectItem(obj, "tempFilePath", mUploadList.get(index).getTempFilePath());
        super.setJSONObjectItem(obj, "fileType", "png");
        WebServiceTool tool = new WebServiceTool(this, obj, "ly0060", "resUploadPic");
        tool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(tool);
    }

    /** 上传图片 */
    private void uploadImage() {
        // The dialog is shown before any work starts, and the upload list is rebuilt on each
        // submit.
        showProgressDialog();
        mIsUploading = true;
        mUploadList = new ArrayList<UploadUtil>();
        try {
            for (int i = 0; i < mFinalFileNameList.size(); i++) {
                // One UploadUtil per chosen file, all posting to "/wbsUlServlet" under
                // getSeverNm(); setDaemon marks each as a daemon thread.
                mUpload = new UploadUtil(mFinalFileNameList.get(i), getSeverNm()
                        + "/wbsUlServlet");
                mUpload.setDaemon(true);
                mUploadList.add(mUpload);
            }
            // A coordinating task uploads the files one after another rather than in parallel. For
            // example, with three files where the second answers 500, the first succeeds, the
            // second aborts with a toast, the third is never started and commit is not called.
            asyncThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    for (int i = 0; i < mUploadList.size(); i++) {
                        asyncThreadPool.execute(mUploadList.get(i));
                        // 等待上传结果
                        while (mUploadList.get(i).getResponseCode() == 0) {
                            continue;
                        }
                        // Any code other than HTTP 200 aborts the whole submission; the dialog and
                        // toast must be handled on the UI thread.
                        if (200 != mUploadList.get(i).getResponseCode()) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    Toast.makeText(LY0061Ask.this, "上传失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }

                    }

                    commit();
                }
            });
        } catch (OutOfMemoryError e) {
            // Only covers building the upload objects on this thread, not the work done later in
            // the pool task.
            Toast.makeText(LY0061Ask.this, "文件过大", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 菊花旋转
     */
    private void showProgressDialog() {
        // Built once and reused; it is not cancelable, so the back key reaches the key listener
        // below instead of closing the dialog.
        if (mUplodDialog == null) {
            mUplodDialog = new ProgressDialog(this);
            // Dialog设定
            mUplodDialog.setCanceledOnTouchOutside(false);
            mUplodDialog.setCancelable(false);
            mUplodDialog.setMessage("正在上传中，请稍等片刻");
        }
        mUplodDialog.show();
        // The listener is set again on every show; back is acted on only while mIsUploading is
        // true.
        mUplodDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && mIsUploading) {
                    // The confirmation dialog is also built lazily once and reused.
                    if (mCancelUploadDialog == null) {
                        mCancelUploadDialog = new AlertDialog.Builder(LY0061Ask.this)
                                .setMessage("上传没有完成，确定取消吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming disconnects every upload in the current list
                                        // and hides the progress dialog.
                                        for (int i = 0; i < mUploadList.size(); i++) {
                                            mUploadList.get(i).disConnect();
                                        }
                                        dismissProgressDialog();
                                        mIsUploading = false;
                                    }
                                }).setNegativeButton("继续上传", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create();
                    }
                    // Repeated back presses do not stack several confirmation dialogs.
                    if (!mCancelUploadDialog.isShowing()) {
                        mCancelUploadDialog.show();
                    }
                }
                // Every key event is consumed, so no key ever closes the progress dialog directly.
                return true;
            }
        });
    }

    /**
     * 取消菊花旋转
     */
    private void dismissProgressDialog() {
        // The check makes a call before the dialog exists, or a repeated call, do nothing.
        if (mUplodDialog != null && mUplodDialog.isShowing()) {
            mUplodDialog.dismiss();
        }
    }

    @Override
    public void onResultReceived(String result, String mMethodList) {

        // 错误提示
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
            switch (mMethodList) {
                case "resUploadPic":// 上传云端图片
                    // Example with three uploads: after the first result the size is 1 < 3, so
                    // moveWebImg(1) runs; after the third the size is 3, so askContentCommit runs.
                    mMobileFilePathList.add(result);
                    if (mMobileFilePathList.size() < mUploadList.size()) {
                        moveWebImg(mMobileFilePathList.size());
                    } else {
                        askContentCommit();
                    }
                    break;

                case "setCourseDiscuss":// 提问评论提交
                    // A successful submit finishes with result code 2 and an empty intent.
                    setResult(2, new Intent());
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 课程评论建立
     */
    private void askContentCommit() {
        // Works with or without pictures: with none, the image loop below adds nothing.
        JSONObject obj = new JSONObject();
        // 提问区分(1,提问 2,回复)
        super.setJSONObjectItem(obj, "replyType", mAskType);
        // 评论内容
        super.setJSONObjectItem(obj, "replyComment", etAskContent.getText().toString());
        // 图片名
        for (int i = 0; i < mMobileFilePathList.size(); i++) {
            switch (i) {
                case 0:
                    super.setJSONObjectItem(obj, "askImg1", mMobileFilePathList.get(i));
                    break;
                case 1:
                    super.setJSONObjectItem(obj, "askImg2", mMobileFilePathList.get(i));
                    break;
                case 2:
                    super.setJSONObjectItem(obj, "askImg3", mMobileFilePathList.get(i));
                    break;
                default:
                    break;
            }
        }

        // A question carries the course id and title, while a reply carries the question id
        // instead.
        if (StringUtil.isEquals(mAskType, "1")) {
            // 课程id
            super.setJSONObjectItem(obj, "courseId", mCourseId);
            // 提问标题
            super.setJSONObjectItem(obj, "askTitle", etAskTitle.getText().toString());
        } else if (StringUtil.isEquals(mAskType, "2")) {
            // 提问id
            super.setJSONObjectItem(obj, "askId", mAskId);
        }
        WebServiceTool tool = new WebServiceTool(this, obj, "ly0060", "setCourseDiscuss");
        tool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(tool);

    }

    /**
     * 
     * 初始化显示
     * 
     */
    private void initGridView() {
        // Pan mode keeps the focused field visible above the keyboard, and the screen is locked to
        // portrait.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        gridView = (GridView) findViewById(R.id.gridView);

        // 初始化上传图片的图片资源
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.common_choose_pic);

        // 初始化defaultPageList
        imageItem = new ArrayList<HashMap<String, Object>>();
        // The grid starts with only the add tile, at position 0.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("itemImage", bmp);
        imageItem.add(map);
        setAdapter();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The long-click listener returns false, leaving the press unconsumed, so a click
                // can follow; this swallows that one click.
                if (mIsOnPicLongClick) {
                    mIsOnPicLongClick = false;
                    return;
                }
                // A position equal to the picture count is the add tile. For example, with two
                // pictures, positions 0 and 1 are photos and 2 adds; with three pictures the tile
                // is gone, so no position matches.
                if (position == mFinalFileNameList.size()) {
                    // 点击的是添加按钮，显示相册／拍照两个选项
                    setPhoto(position);

                } else {
                    // 点击的是一张照片，显示大图
                    String path = mFinalFileNameList.get(position);
                    Intent intent = new Intent(LY0061Ask.this, ShowBigPic.class);
                    intent.putExtra("path", path);
                    startActivity(intent);
                }

            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on the add tile also opens the delete dialog; dialog ignores
                // positions past the last picture.
                mIsOnPicLongClick = true;
                // 长按点击对话框确定是否删除
                dialog(position);
                return false;
            }

        });
    }

    /**
     * 
     * 显示从相机/相册选择
     * 
     * @param position
     */
    private void setPhoto(final int position) {
        // Item index 0 is the camera and 1 is the album, matching the cases below.
        final String[] items = new String[] {
                "拍照", "从相册选择"
        };
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // The capture goes to a timestamped file under the cache directory, which
                        // is created first if needed.
                        String path = FileUtil.getCachePath(getOrgId(), getUserId_2());
                        FileUtil.toDir(path);
                        mFileName = path + DateUtil.getSysDateSecond() + ".jpg";
                        Uri photoUri = Uri.fromFile(new File(mFileName));// Uri.fromFile方法将文件转换成Uri对象
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);// 将拍照结果保存至指定文件
                        startActivityForResult(intent, REQUEST_TAKE_PHOTOS);
                        break;
                    case 1:
                        intent = new Intent(LY0061Ask.this, PhotoActivity.class);
                        // 已选择的图片数量
                        intent.putExtra("chooseNumIntentKey", mChooseNum);
                        // 最大可选图片为3
                        int maxNum = 3;
                        intent.putExtra("chosnMaxNumIntentKey", maxNum);
                        startActivityForResult(intent, REQUEST_FROM_ALBUM);
                        break;

                    default:
                        break;
                }

            }

        }).show();
    }

    /**
     * 
     * 长按点击删除对话框
     * 
     * @param position
     */
    protected void dialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LY0061Ask.this);
        builder.setMessage(getResources().getString(R.string.ly0065_make_sure_delete));
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A position at or past the picture count is the add tile, so nothing is removed.
                if (position >= mFinalFileNameList.size()) {
                    mIsOnPicLongClick = false;
                    return;
                }
                // The same index is removed from the rows and the paths, which keeps grid position
                // equal to path index.
                mChooseNum = mChooseNum - 1;
                imageItem.remove(position);
                mFinalFileNameList.remove(position);
                // 从已满的3张中删除后，重新显示添加按钮
                if (mFinalFileNameList.size() == 2) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("itemImage", bmp);
                    imageItem.add(map);
                }
                // A fresh adapter is built over the changed rows.
                setAdapter();
                simpleAdapter.notifyDataSetChanged();
                mIsOnPicLongClick = false;
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mIsOnPicLongClick = false;
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker and camera results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTOS:
                    try {
                        // 用来限制图片大小
                        if ((int) FileUtil.getFileSize(mFileName) > 16777216) {
                            // 显示超出可选择范围内。
                            showErrorMsg(StringUtil.getJoinString("请选取不超过",
                                    String.valueOf(16), "兆的图片"));
                            return;
                        }
                    } catch (Exception e) {
                        // A failure while checking the size shows a message, but execution
                        // continues and the photo is still added.
                        showErrorMsg(getMessage(e.getMessage()));
                    }
                    // Path list, count and grid are updated together so their indices stay
                    // aligned.
                    mFinalFileNameList.add(mFileName);
                    mChooseNum = mChooseNum + 1;
                    setImage(mFileName);
                    break;

                case REQUEST_FROM_ALBUM:
                    // The album picker returns its selected paths under "imageIntentKey".
                    mFileNameList = data.getStringArrayListExtra("imageIntentKey");
                    for (int i = 0; i < mFileNameList.size(); i++) {
                        try {
                            // 用来限制图片大小
                            if ((int) FileUtil.getFileSize(mFileNameList.get(i)) > 16777216) {
                                // 显示超出可选择范围内。
                                showErrorMsg(StringUtil.getJoinString("请选取不超过",
                                        String.valueOf(16), "兆的图片"));
                                // After removing an oversized entry, i is stepped back so the
                                // entry that shifted into slot i is checked too.
                                mFileNameList.remove(i);
                                i--;
                            }
                        } catch (Exception e) {
                            showErrorMsg(getMessage(e.getMessage()));
                        }
                    }
                    // Only the entries that passed the size check are counted.
                    mChooseNum = mChooseNum + mFileNameList.size();
                    if (mFileNameList != null && mFileNameList.size() != 0) {
                        for (String string : mFileNameList) {
                            mFinalFileNameList.add(string);
                            setImage(string);
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 
     * 显示图片
     * 
     * @param string
     */
    private void setImage(String string) {
        // The thumbnail goes before the last row, the add tile; once four rows exist, row 3 is the
        // tile and is dropped. For example, [p0,p1,tile] becomes [p0,p1,p2,tile] and then
        // [p0,p1,p2].
        Bitmap b = ImageUtil.compressBmp(string);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("itemImage", b);
        imageItem.add(imageItem.size() - 1, map);
        if (imageItem.size() == 4) {
            imageItem.remove(3);
        }
        setAdapter();
        simpleAdapter.notifyDataSetChanged();
    }

    /**
     * 
     * 设置Adapter
     * 
     */
    private void setAdapter() {
        // Each row's "itemImage" value is bound to R.id.imageView in griditem_addpic.
        simpleAdapter = new SimpleAdapter(this, imageItem, R.layout.griditem_addpic,
                new String[] {
                "itemImage"
                }, new int[] {
                R.id.imageView
                });
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // Bitmap values are drawn here through ImageUtil; returning false leaves other
                // value types to SimpleAdapter's default binding.
                if (view instanceof ImageView && data instanceof Bitmap) {
                    ImageView i = (ImageView) view;
                    ImageUtil.setScaledImg(i, (Bitmap) data);
                    return true;
                }
                return false;
            }
        });

        gridView.setAdapter(simpleAdapter);
        // After each adapter change, ListViewUtil recomputes the grid height from its children,
        // with 3 as its second argument.
        ListViewUtil.setGridViewHeightBasedOnChildren(gridView, 3);
    }

}
