/*
 * Screen for creating a brainstorm activity for a course, or editing one, with a title, content,
 * an end time, groups, optional knowledge points and a grid of attached pictures. onIcCreate
 * builds the views and the picture grid. In edit mode it then requests the existing detail, which
 * later fills the fields in onResultReceived. Picker screens return through onActivityResult into
 * shared fields such as mgrpSelList, mKnList and mFinalFileNameList. Submitting validates the form
 * and asks for save or save-and-publish. Pictures are uploaded one by one, then registered one by
 * one through resUploadPic, and only then is addStorm sent; its response finishes the screen.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly010x.Ly0100PointsGrpDto;
import cn.com.fenlatro.dtos.ly010x.Ly0100SelGrpDto;
import cn.com.fenlatro.dtos.ly011x.Ly0110KnowDto;
import cn.com.fenlatro.dtos.ly011x.Ly0110StormDetailDto;
import cn.com.fenlatro.interfaces.constants.CommonConst;
import cn.com.fenlatro.interfaces.constants.modules.LY011xConst;
import cn.com.fenlatro.photoaibum.PhotoActivity;
import cn.com.fenlatro.photoaibum.ShowBigPic;
import cn.com.fenlatro.utils.ActionSheetDialog;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.FileUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.ListViewUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.UploadUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * UI页面： LY0110Create:头脑风暴
 * 业务处理中心：ly0110
 */
public class LY0110Create extends BaseActivity implements LY011xConst, CommonConst {

    /**
     * Rebuilt on every setAdapter call, always over imageItem.
     */
    private SimpleAdapter simpleAdapter;
    private GridView gridView;
    private Bitmap bmp;
    /**
     * Grid data; each map holds a Bitmap under "itemImage". While fewer than three pictures exist,
     * the last entry is the add-picture placeholder. Entry i for i below mFinalFileNameList.size()
     * shows file i.
     */
    private ArrayList<HashMap<String, Object>> imageItem;
    private AlertDialog mCancelUploadDialog;
    private ProgressDialog mUplodDialog;
    /**
     * True from uploadImage until the user confirms cancelling; the progress dialog's back-key
     * handler acts only while it is true.
     */
    private boolean mIsUploading;
    private UploadUtil mUpload;
    /**
     * One UploadUtil per picture, in mFinalFileNameList order. Its size is how many resUploadPic
     * answers must arrive before stormCommit runs, and its temp paths become attachs.
     */
    private List<UploadUtil> mUploadList;
    /**
     * Set by a long press so that onItemClick ignores the click that can follow it; either button
     * of the delete dialog clears it again.
     */
    private boolean mIsOnPicLongClick;
    /**
     * 选择图片
     */
    private Intent intent;
    /**
     * Local paths of the pictures shown, in grid order; the grid position equal to its size is the
     * add cell.
     */
    private List<String> mFinalFileNameList = new ArrayList<>();
    /**
     * Paths from the latest gallery result only, minus any file over the size limit.
     */
    private List<String> mFileNameList = new ArrayList<>();
    /**
     * Picture count passed to the gallery screen with a maximum of 3; raised on camera and gallery
     * results, lowered on delete.
     */
    private int mChooseNum = 0;
    /**
     * Output path of the pending camera shot, read back when request code 1 returns.
     */
    private String mFileName;
    /**
     * Answers of resUploadPic in arrival order; its size picks the next index for moveWebImg.
     * Cleared at the start of each upload.
     */
    private List<String> mMobileFilePathList = new ArrayList<>();

    /**
     * Date prefix "yyyy-MM-dd " with a trailing space, taken when the time picker opens and joined
     * to the chosen time.
     */
    private String today;

    private ImageButton mibBackOrMenu;
    private LinearLayout mllSubmit;
    private TextView mtvTitle;
    private ImageButton ibTitle;
    private TextView mtvSubmit;
    private EditText metTitle;
    private LinearLayout mllEndDate;
    private TextView mtvEndDate;
    private LinearLayout mllGroup;
    private TextView mtvGroup;
    private EditText metContent;
    private LinearLayout mllIsKnow;
    private ImageView mivKnow;
    private LinearLayout mllKnow;
    private TextView mtvKnow;

    /**
     * State of the knowledge-point switch; flipped by llIsKnow and set true when edit detail
     * contains points.
     */
    private boolean isKnow;
    /**
     * Set only in edit mode; while empty, stormCommit sends a null stormId.
     */
    private String stormId;
    /**
     * Selected groups; submit is refused while this is empty. Replaced by the group picker result
     * or the edit detail.
     */
    private List<Ly0100SelGrpDto> mgrpSelList = new ArrayList<>();
    /**
     * Selected knowledge points; replaced by a new empty list when the switch is turned off.
     */
    private List<Ly0100PointsGrpDto> mKnList = new ArrayList<>();
    private List<Ly0110KnowDto> mKnUpList = new ArrayList<>();
    /**
     * "0" for save, "1" for save and publish; set by the action sheet before upload or commit and
     * sent alongside stormJson.
     */
    private String publishFlg = "0";

    /**
     * The order matters: the content view must be set before initView looks up controls, and the
     * controls must exist before setlisteners attaches handlers.
     */
    @Override
    public void onIcCreate() {
        //系统共通初始化
        this.setActivityContentView();
        this.initView();
        this.initData();
        this.setlisteners();
    }

    /**
     * UI页面初始化：设置页面内容
     */
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0110_create);
    }

    /**
     * UI页面初始化：初始化页面控件
     */
    @Override
    public void initView() {
        //返回/菜单按钮
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        //标题
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        ibTitle = (ImageButton) findViewById(R.id.ibFunction);
        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
        // The shared title bar is reused: the function button is hidden and the right-hand text
        // becomes a history link handled in onClick.
        mtvTitle.setText("头脑风暴");
        ibTitle.setVisibility(View.GONE);
        mtvSubmit.setVisibility(View.VISIBLE);
        mtvSubmit.setText("历史");

        metTitle = (EditText) findViewById(R.id.etTitle);
        mllEndDate = (LinearLayout) findViewById(R.id.llEndDate);
        mtvEndDate = (TextView) findViewById(R.id.tvEndDate);
        mllGroup = (LinearLayout) findViewById(R.id.llGroup);
        mtvGroup = (TextView) findViewById(R.id.tvGroup);
        mllIsKnow = (LinearLayout) findViewById(R.id.llIsKnow);
        mivKnow = (ImageView) findViewById(R.id.ivKnow);
        mllKnow = (LinearLayout) findViewById(R.id.llKnow);
        mtvKnow = (TextView) findViewById(R.id.tvKnow);
        metContent = (EditText) findViewById(R.id.etContent);

        // llSubmit is the real submit control; tvSubmit opens the history screen instead.
        mllSubmit = (LinearLayout) findViewById(R.id.llSubmit);
        //初始化GridView
        initGridView();
    }
    /**
     * UI页面初始化:初始化变量数据
     */
    @Override
    public void initData() {
        isKnow = false;
        // Edit mode only when the editFlg extra equals "1". The detail request is asynchronous, so
        // the fields are filled later in the selectStormDetail branch. stormId takes the same
        // actId that is sent as brainStormId.
        if(StringUtil.isEquals("1",getIntent().getStringExtra("editFlg"))){
            getStormDetailForEdit();
            stormId =  getIntent().getStringExtra("actId");
        }
    }

    /**
     * 初始化GV
     */
    private void initGridView() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制为竖屏
        gridView = ( GridView )findViewById( R.id.gridView);
        // Decoded once and reused as the placeholder bitmap whenever the add cell is put back.
        bmp = BitmapFactory.decodeResource(getResources(),R.drawable.common_choose_pic);
        imageItem = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("itemImage", bmp);
        // The grid starts with only the add cell.
        imageItem.add(map);
        setAdapter();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // onItemLongClick returns false, so a click can still be delivered after a long
                // press; this branch swallows that one click.
                if (mIsOnPicLongClick) {
                    mIsOnPicLongClick = false;
                } else {
                    // Example with two pictures: positions 0 and 1 open the full-size view, and
                    // position 2 is the add cell. With three pictures the add cell is removed, so
                    // this branch cannot be reached.
                    if (position == mFinalFileNameList.size()) {
                        //添加图片
                        setPhoto(position);
                    } else {
                        //展示大图
                        String imgPath = mFinalFileNameList.get(position);
                        Intent intent = new Intent(LY0110Create.this, ShowBigPic.class);
                        intent.putExtra("path", imgPath);
                        startActivity(intent);
                    }
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
                // A long press on the add cell does nothing.
                if (position < mFinalFileNameList.size()) {
                    mIsOnPicLongClick = true;
                    dialog(position);
                }
                return false;
            }
        });
    }

    /**
     * 添加图片
     * @param position
     */
    private void setPhoto(final int position) {
        // Choice index 0 opens the camera (request 1) and index 1 opens the in-app gallery
        // (request 2).
        String[] fileConvertNewPlantNms = new String[]{"拍照", "从相册选择"};
        new AlertDialog.Builder(LY0110Create.this).setItems(
                fileConvertNewPlantNms, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The shot is written into a per-organisation, per-user cache
                                // directory, named after the system time to the second plus
                                // ".jpg". The path is kept in mFileName because the result is read
                                // from that file.
                                String fileDir = FileUtil.getCachePath(getOrgId(),getUserId_2());
                                FileUtil.toDir(fileDir);

                                mFileName = fileDir + DateUtil.getSysDateSecond() + ".jpg";
                                Uri photoUri = Uri.fromFile(new File(mFileName));
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                startActivityForResult(intent, 1);
                                break;
                            case 1:
                                intent = new Intent(LY0110Create.this, PhotoActivity.class);
                                // The gallery receives the current count and the maximum of 3, so
                                // it can limit how many more may be picked.
                                intent.putExtra("chooseNumIntentKey", mChooseNum);
                                intent.putExtra("chosnMaxNumIntentKey", 3);
                                startActivityForResult(intent, 2);
                                break;
                        }
                    }

                }).show();
    }

    /**
     * 长按图片
     * @param positon
     */
    protected void dialog(final int positon) {
        // Confirms deleting the picture at the given position. The positive button removes the
        // same index from imageItem and mFinalFileNameList, keeping grid cells and paths aligned.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.ly0065_make_sure_delete));
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Keeps the count sent to the gallery in step with the pictures shown.
                mChooseNum--;
                imageItem.remove(positon);
                mFinalFileNameList.remove(positon);
                // The add-picture cell is gone only while 3 pictures fill the grid, so it is
                // added back when 2 files remain after the delete.
                if (mFinalFileNameList.size() == 2) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("itemImage", bmp);
                    imageItem.add(map);
                }
                // A new adapter is built over the edited list, which also recomputes the grid
                // height.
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

    /**
     * UI页面初始化：注册页面监听
     */
    private void setlisteners() {
        this.setOnClickListener();
    }

    /**
     * UI页面初始化：注册控件监听
     */
    @Override
    public void setOnClickListener() {
        // The activity itself handles every click; onClick dispatches on the view id.
        mibBackOrMenu.setOnClickListener(this);
        mllEndDate.setOnClickListener(this);
        mllIsKnow.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
        mllGroup.setOnClickListener(this);
        mllKnow.setOnClickListener(this);
        mllSubmit.setOnClickListener(this);
    }

    /**
     * UI页面初始化：共通控件点击事件
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // The shared intent is used only by the history branch; the picker branches build their
        // own.
        if (view.getId() == R.id.ibBack) {
            //返回
            onBackPressed();
        }else if (view.getId() == R.id.tvSubmit) {
            //历史
            intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
            intent.setClass(LY0110Create.this, LY0110History.class);
            startActivity(intent);
        } else if (view.getId() == R.id.llIsKnow) {
            //知识点开关
            isKnow ^= true;
            if (isKnow) {
                mivKnow.setImageResource(R.drawable.switch_open);
                mllKnow.setVisibility(View.VISIBLE);
            } else {
                mivKnow.setImageResource(R.drawable.switch_close);
                mllKnow.setVisibility(View.GONE);
                mtvKnow.setText("请选择");
                mKnList = new ArrayList<>();
            }
        } else if (view.getId() == R.id.llEndDate) {
            selectTime(mtvEndDate, "结束时间");
        }  else if (view.getId() == R.id.llGroup) {
            //小组
            Intent intent1 = new Intent(LY0110Create.this, LY0102SelCoz.class);
            // Type "2", the lesson, date and course are forwarded from this screen's own extras,
            // and the current selection travels as grpList. The result returns through
            // onActivityResult.
            intent1.putExtra("type", "2");
            intent1.putExtra("lessonId", getIntent().getStringExtra("lessonId"));
            intent1.putExtra("date", getIntent().getStringExtra("date"));
            intent1.putExtra("courseId", getIntent().getStringExtra("courseId"));
            if (mgrpSelList != null) {
                intent1.putExtra("grpList", (Serializable) mgrpSelList);
            }
            // onActivityResult matches this with case CHOOSE_GRP.
            startActivityForResult(intent1, StartActivityForResultConst.CHOOSE_GRP);
        }  else if (view.getId() == R.id.llKnow) {
            //知识点 设置
            Intent intent1 = new Intent(LY0110Create.this, LY0102SelPoints.class);
            intent1.putExtra("courseId", getIntent().getStringExtra("courseId"));
            if (mKnList != null) {
                intent1.putExtra("knList", (Serializable) mKnList);
            }
            // This matches case CHOOSE_POINTS in onActivityResult.
            startActivityForResult(intent1, StartActivityForResultConst.CHOOSE_POINTS);
        } else if (view.getId() == R.id.llSubmit) {
            //提交
            if (StringUtil.isEmpty(metTitle.getText().toString())){
                Toast.makeText(this,"请输入标题",Toast.LENGTH_SHORT).show();
            }else if (StringUtil.isEmpty(metContent.getText().toString())){
                Toast.makeText(this,"请输入内容",Toast.LENGTH_SHORT).show();
            } else if (StringUtil.isEquals("请选择",mtvEndDate.getText().toString())
                    ||StringUtil.isEmpty(mtvEndDate.getText().toString())) {
                Toast.makeText(this,"请选择结束时间",Toast.LENGTH_SHORT).show();
            }else{
                if(mgrpSelList.size() ==0){
                    Toast.makeText(this,"请选择小组",Toast.LENGTH_SHORT).show();
                }else{
                    // The two sheet items differ only in the publishFlg they set.
                    new ActionSheetDialog(this)
                            .builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .setTitle("请选择发布方式")
                            .addSheetItem("保存", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            publishFlg = "0";
                                            // With pictures attached, the upload chain runs first
                                            // and ends in stormCommit; without pictures, the
                                            // commit is sent directly.
                                            if (mFinalFileNameList != null && mFinalFileNameList.size() != 0) {
                                                uploadImage();
                                            } else {
                                                commit();
                                            }
                                        }
                                    })
                            .addSheetItem("保存并发布", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            publishFlg = "1";
                                            if (mFinalFileNameList != null && mFinalFileNameList.size() != 0) {
                                                uploadImage();
                                            } else {
                                                commit();
                                            }
                                        }
                                    }).show();
                }

            }
        }
    }
    /**
             * 提交
             */
    private void commit() {
            stormCommit();
    }
    /**
     * Builds the storm as a map, serialises it into the stormJson string, adds publishFlg and
     * sends storm/CozStorm.addStorm on asyncThreadPool. The response arrives in onResultReceived.
     */
    private void stormCommit(){
        JSONObject json = new JSONObject();
        Map<String, Object> stormJson = new HashMap<>();
        // A new storm sends a null id; in edit mode the existing id is sent.
        if(StringUtil.isEmpty(stormId)) {
            stormJson.put("stormId", null);
        }else{
            stormJson.put("stormId",stormId);
        }
        stormJson.put("courseId", getIntent().getStringExtra("courseId"));
        stormJson.put("lessonId", getIntent().getStringExtra("lessonId"));
        stormJson.put("title", metTitle.getText().toString());
        stormJson.put("content" , metContent.getText().toString());
        stormJson.put("startState", "0");
        // Removing dashes, the space and the colon turns a "yyyy-MM-dd HH:mm" label into the
        // 12-digit form "yyyyMMddHHmm".
        stormJson.put("endDt", mtvEndDate.getText().toString()
                .replace("-","").replace("-","")
                .replace(" ","").replace(":","")
        );
        // Only the id of each selected group is sent.
        List<String> grpIds = new ArrayList<>();
        for (int i=0 ;i<mgrpSelList.size();i++){
            grpIds.add(mgrpSelList.get(i).grpId);
        }
        stormJson.put("grpIds", grpIds);
        List<Ly0100PointsGrpDto> knoArr = new ArrayList<>();
        if(mKnList != null) {
            for (Ly0100PointsGrpDto tmp :mKnList) {
            }
        }
        // Sends the selected points when there are any, otherwise an empty list, so knoArr is
        // present in either case.
        if(mKnList.size()>0){
            stormJson.put("knoArr",mKnList);
        }else{
            stormJson.put("knoArr",knoArr);
        }
        // Collects each upload's temp file path in selection order; the list is empty while
        // mUploadList is still null, before any uploadImage call.
        List<String> attachs = new ArrayList<>();
        if(mUploadList!=null){
            for (int i=0;i<mUploadList.size();i++){
                attachs.add(mUploadList.get(i).getTempFilePath()) ;
            }
        }
        stormJson.put("attachs",attachs);
        // The map is turned into a JSON string and nested as the value of stormJson.
        super.setJSONObjectItem(json, "stormJson", super.changeToJsonStr(stormJson));
        super.setJSONObjectItem(json, "publishFlg", publishFlg);
        WebServiceTool webTool = new WebServiceTool(this, json, "ly0110", "storm/CozStorm.addStorm");
        webTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webTool);
    }

    /**
     * Asks for the storm named by the actId extra within the course; the reply fills the form in
     * the selectStormDetail branch.
     */
    private void getStormDetailForEdit(){
        JSONObject json = new JSONObject();
        super.setJSONObjectItem(json, "courseId", getIntent().getStringExtra("courseId"));
        super.setJSONObjectItem(json, "brainStormId", getIntent().getStringExtra("actId"));
        WebServiceTool webTool = new WebServiceTool(this, json, "ly0110", "storm/CozStorm.selectStormDetail");
        webTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webTool);
    }
    /**
     * 写webClass里图片本地地址
     */
    private void moveWebImg(int index) {
        // Registers one uploaded file by its temp path with fileType "png". onResultReceived calls
        // the next index after each answer, so the calls run strictly one after another. With
        // three pictures: index 0, 1 and 2 are sent in turn, and the third answer brings the list
        // size to 3, which triggers stormCommit.
        JSONObject json = new JSONObject();
        super.setJSONObjectItem(json, "tempFilePath", mUploadList.get(index).getTempFilePath());
        super.setJSONObjectItem(json, "fileType", "png");
        WebServiceTool webTool = new WebServiceTool(this, json, "ly0110", "resUploadPic");
        webTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webTool);
    }

    /**
     * 上传图片服务器
     */
    private void uploadImage() {
        // Shows the blocking progress dialog and creates one UploadUtil per picture, aimed at the
        // server name plus "/wbsUlServlet". A background runnable then starts each upload and
        // waits for its response code before starting the next, so files go up in order.
        showProgressDialog();
        mIsUploading = true;
        mUploadList = new ArrayList<UploadUtil>();
        mMobileFilePathList.clear();
        try {
            for (int i = 0; i < mFinalFileNameList.size(); i++) {
                mUpload = new UploadUtil(mFinalFileNameList.get(i), getActivity().getSeverNm() + "/wbsUlServlet");
                mUpload.setDaemon(true);
                mUploadList.add(mUpload);
            }
            asyncThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    for (int i = 0; i < mUploadList.size(); i++) {
                        asyncThreadPool.execute(mUploadList.get(i));

                        // A response code of 0 means the upload has not answered yet; the loop
                        // polls until it changes.
                        while (mUploadList.get(i).getResponseCode() == 0) {
                            ;
                        }

                        // Any code other than 200 hides the progress, shows the failure toast on
                        // the UI thread and returns, so neither the remaining files nor the commit
                        // are sent.
                        if (200 != mUploadList.get(i).getResponseCode()) {
                            dismissProgressDialog();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LY0110Create.this, "上传失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }
                    }
                    // Reached only when every file returned 200. Each picture then goes through
                    // resUploadPic, and stormCommit runs after the last one.
                    dismissProgressDialog();
                    moveWebImg(0);
                }
            });
        } catch (OutOfMemoryError error) {
            Toast.makeText(this, "文件过大", Toast.LENGTH_SHORT).show();
        }
    }

    private void showProgressDialog() {
        // Created once and reused across uploads; it cannot be dismissed by touch or by cancel.
        if (mUplodDialog == null) {
            mUplodDialog = new ProgressDialog(this);
            mUplodDialog.setCanceledOnTouchOutside(false);
            mUplodDialog.setCancelable(false);
            mUplodDialog.setMessage("正在上传中，请稍等片刻");
        }

        mUplodDialog.show();

        mUplodDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back during an upload opens a confirmation instead of closing the dialog.
                // Returning true consumes every key sent to the progress dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && mIsUploading) {
                    if (mCancelUploadDialog == null) {
                        mCancelUploadDialog = new AlertDialog.Builder(LY0110Create.this).setMessage("上传没有完成，确定取消吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming disconnects every upload, hides the progress
                                        // and clears mIsUploading, so later back presses are only
                                        // consumed.
                                        for (int i = 0; i < mUploadList.size(); i++) {
                                            mUploadList.get(i).disConnect();
                                        }
                                        dismissProgressDialog();
                                        mIsUploading = false;
                                    }
                                }).setNegativeButton("继续上传", new DialogInterface.OnClickListener() {

                                    // Choosing to continue just closes the confirmation and leaves
                                    // the uploads running.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create();
                    }
                    if (!mCancelUploadDialog.isShowing())
                        mCancelUploadDialog.show();
                }
                return true;
            }
        });
    }

    private void dismissProgressDialog() {
        // Guarded so it can be called whether or not the dialog is currently shown.
        if (mUplodDialog != null && mUplodDialog.isShowing()) {
            mUplodDialog.dismiss();
        }
    }


    /**
     * 网络请求回调函数
     */
    @Override
    public void onResultReceived(String result, String apiNm) {
        // Any result equal to "SYSTEM_ERR" is ignored; otherwise the branch is chosen by the API
        // name passed to WebServiceTool.
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {

            switch (apiNm) {
                case "resUploadPic":
                    // Each answer is appended, and the new size is both the count done and the
                    // next index to send.
                    mMobileFilePathList.add(result);
                    if (mMobileFilePathList.size() < mUploadList.size()) {
                        moveWebImg(mMobileFilePathList.size());
                    } else {
                        stormCommit();
                    }
                    break;
                case "storm/CozStorm.addStorm":
                    Intent intent = new Intent();
                    // A successful save closes the screen, handing RESULT_CANCELED and an empty
                    // intent back to the caller.
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    break;
                    case "storm/CozStorm.selectStormDetail":
                        // The reply is parsed into the detail DTO through WSHelper with a Gson
                        // TypeToken.
                        Ly0110StormDetailDto dto = (Ly0110StormDetailDto)WSHelper.getResData(result,
                                new TypeToken<Ly0110StormDetailDto>() {
                                }.getType());
                        metTitle.setText(dto.title);
                        mtvEndDate.setText(dto.endDt);
                        metContent.setText(dto.content);

                        // One group shows its name; more show a count, e.g. 3 groups give "共3个小组".
                        // A null or empty list leaves the label as it was.
                        mgrpSelList = dto.grpList;
                        if (mgrpSelList != null && mgrpSelList.size() == 1) {
                            mtvGroup.setText(mgrpSelList.get(0).grpNm);
                        }else if (mgrpSelList != null && mgrpSelList.size() > 1) {
                            mtvGroup.setText("共" + mgrpSelList.size() + "个小组");
                        }
                        // Knowledge points get the same labelling: one shows its content, more
                        // show "共N个知识点".
                        mKnList = dto.knoList;
                        if (mKnList != null && mKnList.size() == 1) {
                            mtvKnow.setText(mKnList.get(0).knTechContent);
                        }else if (mKnList != null && mKnList.size() > 1) {
                            mtvKnow.setText("共" + mKnList.size() + "个知识点");
                        }

                        // The switch is only ever opened here; isKnow starts false, so a storm
                        // without points keeps it closed.
                        if(mKnList!=null && mKnList.size()>0){
                            isKnow = true;
                        }
                        if (isKnow) {
                            mivKnow.setImageResource(R.drawable.switch_open);
                            mllKnow.setVisibility(View.VISIBLE);
                        }
                        break;
            }
        }
    }

    /**
     * 拍照、相册、知识点、小组选择的返回处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera result is handled before the data null check. With EXTRA_OUTPUT set, the
        // camera writes to mFileName and may return no Intent; a cancelled camera adds nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                // 16777216 bytes is 16 × 1024 × 1024, the 16 MB named in the message. An oversized
                // shot is not added. If reading the size throws, the error is shown but the
                // picture is still added.
                if ((int) FileUtil.getFileSize(mFileName) > 16777216) {
                    showErrorMsg(StringUtil.getJoinString("请选取不超过", String.valueOf(16), "兆的图片"));
                    return;
                }
            } catch (Exception e) {
                showErrorMsg(getMessage(e.getMessage(), new String[0]));
            }
            mFinalFileNameList.add(mFileName);
            mChooseNum++;
            setImage(mFileName);
        }
        // The remaining cases read their result from the returned Intent.
        if (data != null) {

            switch (requestCode) {
                case StartActivityForResultConst.CHOOSE_POINTS:
                    // The point picker returns its selection under "knList"; the label rules match
                    // the edit-detail branch.
                    mKnList = (List<Ly0100PointsGrpDto>) data.getSerializableExtra("knList");
                    if (mKnList != null && mKnList.size() == 1) {
                        mtvKnow.setText(mKnList.get(0).knTechContent);
                    }else if (mKnList != null && mKnList.size() > 1) {
                        mtvKnow.setText("共" + mKnList.size() + "个知识点");
                    }
                    break;
                case 2:
                    mFileNameList = data.getStringArrayListExtra("imageIntentKey");
                    for (int i = 0; i < mFileNameList.size(); i++) {
                        try {
                            // An oversized file is removed and i is stepped back so the element
                            // that shifted into its place is checked. Example: for [a, big, c],
                            // i=1 removes big, i returns to 0, and the loop's increment then
                            // checks c at 1.
                            if ((int) FileUtil.getFileSize(mFileNameList.get(i)) > 16777216) {
                                showErrorMsg(StringUtil.getJoinString("请选取不超过", String.valueOf(16), "兆的图片"));
                                mFileNameList.remove(i);
                                i--;
                            }
                        } catch (Exception e) {
                            showErrorMsg(getMessage(e.getMessage(), new String[0]));
                        }
                    }
                    // 本次选择的图片个数
                    mChooseNum += mFileNameList.size();
                    // Each kept file is appended to the path list and the grid in the same order.
                    if (mFileNameList != null && mFileNameList.size() != 0) {
                        for (String fileName : mFileNameList) {
                            mFinalFileNameList.add(fileName);
                            setImage(fileName);
                        }
                    }
                    break;
                case StartActivityForResultConst.CHOOSE_GRP:
                    // The group picker's result is read from the extra named knList, then labelled
                    // like the edit detail.
                    mgrpSelList = (List<Ly0100SelGrpDto>) data.getSerializableExtra("knList");
                    if (mgrpSelList != null && mgrpSelList.size() == 1) {
                        mtvGroup.setText(mgrpSelList.get(0).grpNm);
                    }else if (mgrpSelList != null && mgrpSelList.size() > 1) {
                        mtvGroup.setText("共" + mgrpSelList.size() + "个小组");
                    }
                    break;
            }
        }
    }


    /**
     * 设置图片
     */
    private void setImage(String fileName) {
        // Inserts the compressed bitmap just before the last entry, the add cell. Example: two
        // pictures plus the add cell are 3 entries; inserting at index 2 makes 4, and index 3 (the
        // add cell) is removed, leaving three pictures and no add cell.
        Bitmap bm = ImageUtil.compressBmp(fileName);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("itemImage", bm);
        imageItem.add(imageItem.size() - 1, map);
        if (imageItem.size() == 4) {
            imageItem.remove(3);
        }
        setAdapter();
        simpleAdapter.notifyDataSetChanged();
    }

    /**
     * 显示GV
     */
    private void setAdapter() {
        // Maps "itemImage" to R.id.imageView. SimpleAdapter's default binding does not set a
        // Bitmap on an ImageView, so the binder scales it in through ImageUtil; returning false
        // leaves other values to the default binding.
        simpleAdapter = new SimpleAdapter(this, imageItem,
                R.layout.griditem_addpic, new String[] { "itemImage" },
                new int[] { R.id.imageView });
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            public boolean setViewValue(View view, Object data,String textRepresentation) {
                if (view instanceof ImageView && data instanceof Bitmap) {
                    ImageUtil.setScaledImg(((ImageView) view), (Bitmap) data);
                    return true;
                } else {
                    return false;
                }
            }
        });
        gridView.setAdapter(simpleAdapter);
        // The grid height is recomputed from its children each time the adapter is replaced.
        ListViewUtil.setGridViewHeightBasedOnChildren(gridView, 3);
    }

    /**
     * 选择时间
     * @param tv
     * @param title
     */
    private void selectTime(final TextView tv, String title) {
        // The picker opens at a time taken from the label. An empty label uses characters 8 to 12
        // of the system timestamp, joined with ":" by changeDisplayTime. A label that does not
        // parse as HH:mm falls back to the current time inside strToDate.
        final Calendar localCalendar = Calendar.getInstance();
        if (StringUtil.isEquals("", tv.getText().toString())) {
            localCalendar.setTime(strToDate("HH:mm",
                    DateUtil.changeDisplayTime(DateUtil.getSysDateSecond().substring(8, 12), ":")));
        } else {
            localCalendar.setTime(strToDate("HH:mm", tv.getText().toString()));
        }
        // Only the time can be picked; the date is always the day the picker was opened.
        today = new SimpleDateFormat("yyyy-MM-dd ").format(new Date(System.currentTimeMillis()));
        // The final true argument selects the 24-hour picker.
        TimePickerDialog timePickerDialog =new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // Zero-pads single digits: hour 7 becomes "07" and minute 5 becomes "05", while 14
                // stays "14". The label becomes "yyyy-MM-dd HH:mm".
                String hourString = hour / 10 == 0 ? ("0" + hour) : String.valueOf(hour);
                String minuteString = minute / 10 == 0 ? ("0" + minute) : String.valueOf(minute);
                tv.setText(today+hourString + ":" + minuteString);
                tv.setTextColor(ColorUtil.getColor(LY0110Create.this, R.color.gray));
                localCalendar.set(Calendar.HOUR_OF_DAY, hour);
                localCalendar.set(Calendar.MINUTE, minute);
                tv.setFocusable(true);
                tv.setFocusableInTouchMode(true);
                tv.requestFocus();

            }
        },localCalendar.get(Calendar.HOUR_OF_DAY),localCalendar.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }

    /**
     * Returns the parsed date, or the current date when parsing fails, so callers never receive
     * null.
     */
    private static Date strToDate(String format, String dateStr) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        try {
            Date date = formatter.parse(dateStr);
            return date;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Date();
    }
}
