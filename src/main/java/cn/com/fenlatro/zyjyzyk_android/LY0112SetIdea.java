/*
 * Lets the user write a reply, attach pictures from the camera or an album screen, and submit it.
 * Chosen pictures live in two aligned lists: file paths in mFinalFileNameList and bitmaps in
 * imageItem, which feeds a GridView whose last cell is the "+" picture until three pictures are
 * shown. Submitting with no pictures calls commit() at once. Otherwise uploadImage() runs one
 * UploadUtil per picture in order, then moveWebImg sends each temp path through "resUploadPic".
 * onResultReceived advances that chain by index and calls commit() after the last result. A
 * "storm/CozStorm.setNewIdea" result closes the screen.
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
import cn.com.fenlatro.interfaces.constants.modules.LY011xConst;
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
 * 回答提交
 */
public class LY0112SetIdea extends BaseActivity implements LY011xConst {

    private EditText metContent;// 回复内容
    private ImageView mivSubmit;// 提交
    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    private ImageButton ibTitle;
    private GridView gridView;
    private SimpleAdapter simpleAdapter;// 适配器
    private Bitmap bmp;// 默认+号图片
    /**
     * Grid rows, each a map holding a Bitmap under "itemImage"; picture cells come first in the
     * order of mFinalFileNameList, and the "+" cell, while present, is last.
     */
    private ArrayList<HashMap<String, Object>> imageItem;
    /**
     * Reused by setPhoto for both the camera launch and the album launch.
     */
    private Intent intent;
    /**
     * Path the camera was told to write to; onActivityResult reads it back for request 1.
     */
    private String mFileName;
    private List<String> mFinalFileNameList = new ArrayList<String>();  // 照片选择之后的路径集合
    private List<String> mFileNameList = new ArrayList<String>();// 相册选择返回的路径集合
    private int mChooseNum = 0;// 已经选择的图片个数
    private boolean mIsOnPicLongClick;//当前是否处于长按状态
    /**
     * Set true when an upload starts and cleared only when the user confirms cancelling; the
     * back-key handler on the progress dialog checks it.
     */
    private boolean mIsUploading;// 是否正在上传中
    private ProgressDialog mUplodDialog;
    /**
     * Last UploadUtil built in the loop in uploadImage; every one is also kept in mUploadList.
     */
    private UploadUtil mUpload;
    private AlertDialog mCancelUploadDialog;
    /**
     * One UploadUtil per chosen picture, in the same order as mFinalFileNameList; null until the
     * first upload, which is why commit() checks it.
     */
    private List<UploadUtil> mUploadList;
    /**
     * Its size is also the index of the next picture for moveWebImg; it is cleared at the start of
     * each upload.
     */
    private List<String> mMobileFilePathList = new ArrayList<String>();//上传后返回的相对路径


    /////////////////////////////////////////////// 重写方法 //////////////////////////////////////
    @Override
    public void onIcCreate() {
        // The layout must be set before initView looks up views, and the listeners need those
        // views, so this order matters.
        setActivityContentView();
        initView();
        initData();
        setlisteners();
    }

    /**
     * 加载Activity画面
     */
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0112_set_idea);
    }

    /**
     * 初始化画面部件
     */
    @Override
    public void initView() {
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        ibTitle = (ImageButton) findViewById(R.id.ibFunction);

        mtvTitle.setText("回答");
        ibTitle.setVisibility(View.GONE);
        metContent = (EditText)findViewById(R.id.etContent);
        mivSubmit = (ImageView)findViewById(R.id.ivSubmit);

        // Besides building the grid, this fixes the keyboard mode and portrait orientation.
        initGridView();
    }

    /**
     * 初始化画面初期值
     */
    @Override
    public void initData() {
    }

    /**
     * 初始化画面监听事件
     */
    private void setlisteners() {
        setOnClickListener();
    }

    /**
     * 设置各组件的监听
     */
    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mivSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent changeScreen = new Intent();
        if(v.getId() == R.id.ibBack){
            LY0112SetIdea.this.onBackPressed();
        }else if(v.getId() == R.id.ivSubmit){
            
            // Empty content only shows a toast; the confirmation dialog is not opened.
            if(StringUtil.isEmpty(metContent.getText().toString())){
                Toast.makeText(this, "请填写回复内容", Toast.LENGTH_SHORT).show();
            }else{
                AlertDialog.Builder successDig = new AlertDialog.Builder(this);
                successDig.setMessage("确定要添加回复吗");
                successDig.setNegativeButton(getString(R.string.cancel),null);
                successDig.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // With pictures, the reply is not sent here; commit() runs at the end of
                        // the upload and resUploadPic chain instead.
                        if(null == mFinalFileNameList || mFinalFileNameList.size() == 0){
                            commit();
                        }else{
                            uploadImage();
                        }
                        
                    }
                });
                successDig.show();
            }

        }
    }


    /**
     * 结果响应监听实现
     *
     * @param result 返回结果
     * @param apiName API名称
     */
    @Override
    public void onResultReceived(String result, String apiName) {
        // A "SYSTEM_ERR" result is dropped here, so the screen does not close and no further
        // picture is sent.
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            return;
        }
        switch (apiName) {
            case "storm/CozStorm.setNewIdea": // 提交回复
                onBackPressed();
                break;

            case "resUploadPic": //把图片上传到服务器
                // Example with three uploads: the first result makes the size 1, which is less
                // than 3, so moveWebImg(1) sends the second; the third result makes the size 3, so
                // commit() runs.
                mMobileFilePathList.add(result);
                if(mMobileFilePathList.size() < mUploadList.size()){
                    moveWebImg(mMobileFilePathList.size());//上传下一张
                }else{
                    commit();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 启动另一个Activity返回的结果
     *
     * @param requestCode 启动另一个Activity的id
     * @param resultCode  响应码
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With EXTRA_OUTPUT set, the camera writes to mFileName and may return no Intent; the
        // album result needs a non-null data intent before it is read.
        if (data != null || requestCode == 1) {
            // Request 1 is the camera and request 2 is the album screen, as launched in setPhoto.
            switch (requestCode) {
            case 1:
                // A cancelled camera adds nothing.
                if (resultCode != RESULT_OK) {
                    break;
                }
                try {
                    // A file over 16 MiB (16 * 1024 * 1024 = 16,777,216 bytes) shows a message and
                    // is not added.
                    long filesize = FileUtil.getFileSize(mFileName);
                        if ((int) filesize > 16 * 1024 * 1024) {
                            showErrorMsg(StringUtil.getJoinString("请选取不超过", String.valueOf(16), "兆的图片"));
                            return;
                        }
                } catch (Exception e) {
                    showErrorMsg(getMessage(e.getMessage()));
                }
                // The picture is counted and its thumbnail is inserted before the "+" cell.
                mFinalFileNameList.add(mFileName);
                mChooseNum++;
                setImage(mFileName);
                break;
            case 2:
                // The album returns the chosen paths under "imageIntentKey"; any path over 16 MiB
                // is removed, and i-- keeps the loop on the element that slid into the removed
                // slot.
                mFileNameList = data.getStringArrayListExtra("imageIntentKey");
                for (int i = 0; i < mFileNameList.size(); i++) {
                    try {
                            long fileSize = FileUtil.getFileSize(mFileNameList.get(i));
                            if ((int) fileSize > 16 * 1024 * 1024) {
                                showErrorMsg(StringUtil.getJoinString("请选取不超过", String.valueOf(16), "兆的图片"));
                                mFileNameList.remove(i);
                                i--;
                            }
                    } catch (Exception e) {
                        showErrorMsg(getMessage(e.getMessage()));
                    }
                }
                // The count grows only by the paths that passed the size check; each one is then
                // appended and shown.
                mChooseNum += mFileNameList.size();
                if (mFileNameList != null && mFileNameList.size() != 0) {
                    for (String file:mFileNameList) {
                        mFinalFileNameList.add(file);
                        setImage(file);
                    }
                }
                break;
            default:
                break;
            }
        }
    }
    
    
    private void commit(){
        
        // Sends brainStormId from the launching intent, an empty replyId, the text, and the temp
        // paths of mUploadList as a JSON string to "storm/CozStorm.setNewIdea"; the result returns
        // to onResultReceived.
        JSONObject param = new JSONObject();
        // 风暴ID
        super.setJSONObjectItem(param, "brainStormId", getIntent().getStringExtra("brainStormId"));
        // 回复ID
        super.setJSONObjectItem(param, "replyId", "");
        // 内容
        super.setJSONObjectItem(param, "replyContent", metContent.getText().toString());
        //相对路径
        List<String> path = new ArrayList<String>();
        // Without any upload, the path list stays empty and an empty JSON list is sent.
        if(mUploadList != null){
            for (int i = 0; i < mUploadList.size(); i++)
            {
                path.add(mUploadList.get(i).getTempFilePath());
            }
        }
        
        super.setJSONObjectItem(param, "replyPicPathJson", super.changeToJsonStr(path));
        WebServiceTool tool = new WebServiceTool(this, param, "ly0110", "storm/CozStorm.setNewIdea");
        tool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(tool);
    }
    
    /**
     * 初始化GridView
     */
    private void initGridView() {
        // The pan mode keeps the layout from resizing when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        gridView = (GridView)findViewById(R.id.gridView);
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.common_choose_pic);
        imageItem = new ArrayList<HashMap<String, Object>>();
        // The grid starts with a single "+" cell and no pictures.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("itemImage", bmp);
        imageItem.add(map);
        setAdapter();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press does not consume the event, so a click follows it; this flag
                // swallows that one click so no preview opens over the delete dialog.
                if(mIsOnPicLongClick){
                    mIsOnPicLongClick = false;
                }else if(position == mFinalFileNameList.size()){
                    setPhoto(position);
                }else{
                    // Any other cell opens the full picture by its path.
                    final String path = mFinalFileNameList.get(position);
                    Intent intent = new Intent(LY0112SetIdea.this, ShowBigPic.class);
                    intent.putExtra("path", path);
                    startActivity(intent);
                }
            }

        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only picture cells, not the "+" cell, offer deletion; returning false lets the
                // click listener run, where mIsOnPicLongClick absorbs it.
                if (position < mFinalFileNameList.size()) {
                    mIsOnPicLongClick = true;
                    dialog(position);
                }
                return false;
            }
        });
    }

    private void setPhoto(int position) {
        // Item 0 opens the camera and item 1 opens the album screen.
        String[] items = new String[] { "拍照", "从相册选择" };
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The photo goes into a cache folder per org and user, named after the current
                    // second with ".jpg"; mFileName keeps the path for onActivityResult.
                    String filePath = FileUtil.getCachePath(getOrgId(), getUserId_2());
                    FileUtil.toDir(filePath);
                    mFileName = filePath + DateUtil.getSysDateSecond() + ".jpg";
                    Uri photo = Uri.fromFile(new File(mFileName));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photo);
                    startActivityForResult(intent, 1);
                    break;
                case 1:
                    intent = new Intent(LY0112SetIdea.this, PhotoActivity.class);
                    // The album screen is passed the current count and a maximum of 3 under these
                    // keys.
                    intent.putExtra("chooseNumIntentKey", mChooseNum);
                    intent.putExtra("chosnMaxNumIntentKey", 3);
                    startActivityForResult(intent, 2);
                    break;
                }
            }
        }).show();
    }

    /**
     * Removes the picture at position from both imageItem and mFinalFileNameList so they stay
     * aligned, after the user confirms.
     */
    protected void dialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LY0112SetIdea.this);
        builder.setMessage(getResources().getString(R.string.ly0065_make_sure_delete));
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mChooseNum--;
                imageItem.remove(position);
                mFinalFileNameList.remove(position);
                // 从最大张数减少时重新显示+号图片
                if (mFinalFileNameList.size() == 2) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("itemImage", bmp);
                    imageItem.add(map);
                }
                // The adapter is rebuilt from imageItem, and mIsOnPicLongClick is reset so the
                // next click acts normally.
                setAdapter();
                simpleAdapter.notifyDataSetChanged();
                mIsOnPicLongClick = false;
            }
        });

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling also clears the long-press flag so the next click is not swallowed.
                mIsOnPicLongClick = false;
            }
        });
        builder.create().show();
    }

    
    /**
     * 把图片上传到服务器
     */
    private void moveWebImg(int index){
        // 画面项目数据集合
        JSONObject uparam = new JSONObject();
        // 临时路径
        super.setJSONObjectItem(uparam, "tempFilePath", mUploadList.get(index).getTempFilePath());
        // 图片结尾名
        super.setJSONObjectItem(uparam, "fileType", "png");
        // 填充数据请求webService联网处理
        WebServiceTool wt = new WebServiceTool(LY0112SetIdea.this, uparam, "ly0110", "resUploadPic");
        // The result comes back to onResultReceived under "resUploadPic", which calls this again
        // with the next index.
        wt.setOnResultReceivedListener(LY0112SetIdea.this);
        asyncThreadPool.execute(wt);
    }
    
    /**
     * 上传图片
     */
    private void uploadImage() {
        // The dialog is shown and the lists are reset before any thread starts; clearing
        // mMobileFilePathList restarts the index chain at 0.
        showProgressDialog();
        mIsUploading = true;
        mUploadList = new ArrayList<UploadUtil>();
        mMobileFilePathList.clear();

        try {
            for (int i = 0; i < mFinalFileNameList.size(); i++) {
                // Each picture gets its own UploadUtil aimed at the server name plus
                // "/wbsUlServlet".
                mUpload = new UploadUtil(mFinalFileNameList.get(i), new StringBuilder(getActivity().getSeverNm()).append(
                "/wbsUlServlet").toString());
                mUpload.setDaemon(true);
                mUploadList.add(mUpload);
            }

            // On the pool, each upload is started and then waited for until its response code is
            // nonzero; 200 moves on, and any other code dismisses the dialog, shows a toast and
            // stops.
            asyncThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mUploadList.size(); i++) {
                        asyncThreadPool.execute(mUploadList.get(i));
                        // 等待上传结果
                        while(mUploadList.get(i).getResponseCode()==0)
                        {
                            continue ;
                        }

                        if(200 == mUploadList.get(i).getResponseCode())
                        {
                            continue ;
                        }

                        dismissProgressDialog();
                        // The toast must be shown on the UI thread because this runs on the pool.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LY0112SetIdea.this, "上传失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });

                        return ;
                    }

                    // All uploads returned 200. Each picture then goes through resUploadPic, and
                    // the reply is submitted after the last one.
                    dismissProgressDialog();
                    moveWebImg(0);
                }
            });


        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while building the uploads is reported as "file too large".
            Toast.makeText(this, "文件过大", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示提示框(圆)
     */
    private void showProgressDialog() {
        // The dialog is created once and reused; touching outside or the back key does not cancel
        // it.
        if (mUplodDialog == null) {
            mUplodDialog = new ProgressDialog(this);
            mUplodDialog.setCanceledOnTouchOutside(false);
            mUplodDialog.setCancelable(false);
            mUplodDialog.setMessage("正在上传中，请稍等片刻");
        }
        mUplodDialog.show();
        // While uploading, the back key opens a confirmation, built once. Confirming disconnects
        // every upload, closes the dialog and clears the flag; "继续上传" leaves things as they are.
        // Returning true consumes every key.
        mUplodDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && mIsUploading == true) {
                    if (mCancelUploadDialog == null) {
                        mCancelUploadDialog = new AlertDialog.Builder(LY0112SetIdea.this).setMessage(
                        "上传没有完成，确定取消吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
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
                    if (!mCancelUploadDialog.isShowing()) {
                        mCancelUploadDialog.show();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 取消提示框(圆)
     */
    private void dismissProgressDialog() {
        // It checks for null and showing so the failure path and the success path can both call
        // it.
        if (mUplodDialog != null && mUplodDialog.isShowing()) {
            mUplodDialog.dismiss();
        }
    }
    
    private void setImage(String filePath){
        // The compressed bitmap is inserted just before the last cell, which is the "+" cell while
        // it exists.
        Bitmap compressBmp = ImageUtil.compressBmp(filePath);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("itemImage", compressBmp);
        imageItem.add(imageItem.size() - 1, map);
        // Example: two pictures plus "+" make 3 cells; adding one makes 4, and index 3, the "+"
        // cell, is removed, leaving three pictures.
        if (imageItem.size() == 4) {
            imageItem.remove(3);
        }
        setAdapter();
        simpleAdapter.notifyDataSetChanged();
    }

    private void setAdapter() {
        // The binder is needed because SimpleAdapter's default binding does not put a Bitmap into
        // an ImageView; here it is scaled in with ImageUtil.
        simpleAdapter = new SimpleAdapter(this, imageItem, R.layout.griditem_addpic, new String[] { "itemImage" }, new int[] { R.id.imageView });
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if (view instanceof ImageView && data instanceof Bitmap) {
                    ImageUtil.setScaledImg((ImageView)view,(Bitmap)data);
                    return true;
                } else
                    return false;
            }
        });

        gridView.setAdapter(simpleAdapter);
        // The grid height is recomputed for 3 columns after each rebuild.
        ListViewUtil.setGridViewHeightBasedOnChildren(gridView,3);
    }
}
