/*
 * Implements a homework detail screen where the user reads an assignment and writes an HTML answer
 * in a rich-text editor, inserting pictures and then submitting. initData wires the editor toolbar
 * and ends by calling getHWDetailInfo, whose web-service reply arrives in onResultReceived and
 * fills the title, teacher, content and, in the "未批阅" state, the earlier answer. Inserting a
 * picture runs permission request 100, then getImage, then onActivityResult, then uploadImage.
 * uploadImage uploads on the thread pool and, through handler4, asks the server for each full
 * path, and each reply inserts an image into the editor. The JSON object mparam is shared: the
 * detail query writes hwId and completeFlg into it, and getApply adds the answer before sending
 * submitHomeworkContent, whose success returns result code 3 and closes the screen.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly004x.Ly0040HWDetailListDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040HwDetailDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040HwHiFileDto;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.service.DownloadService;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.FileUtil;
import cn.com.fenlatro.utils.HtmlUtil;
import cn.com.fenlatro.utils.RealPathFromUriUtils;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.UploadUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.richeditor.RichEditor;

import org.json.JSONObject;

/**
 * 作业内容提交画面
 */
public class LY0049NRHD extends BaseActivity implements LY004xConst {
    /**
     * Request code for the system image picker started by getImage; onActivityResult checks it
     * after its switch rather than inside it.
     */
    private static final int REQUEST_PICK_IMAGE = 1234;
    // 详细内容
    private RichEditor mreContent;

    // 作业内容
    private String hwContent;

    // 附件
    private LinearLayout mrelaAttach;

    // 保存
    private TextView mtvNrhbSubmit;

    // 标题
    private TextView mtvTitle;

    private AlertDialog mCancelUploadDialog;

    //上传类列表
    private List<UploadUtil> mUploadList;


    // 上传类
    private UploadUtil mUpload;
    // 是否正在上传图片
    private boolean mIsUploading;
    /**
     * Created lazily by showProgressDialog and reused for every later upload.
     */
    private ProgressDialog mUplodDialog;
    private Bitmap mBmp;//所要转换的bitmap

    // 返回上一页
    private ImageButton mibBack;

    // 附件
    private TextView mtvHwLoad;

    // 作业内容
    private TextView mtvHwContent;

    // 修改
    private TextView mtvSubmit;

    // 老师
    private TextView mtvHwTeacher;
    // 作业标题
    private TextView mtvHwTitle;

    /**
     * Enabled when the 修改 button is tapped.
     */
    private EditText metUpdate;
    /**
     * Null until the getHomeWorkDetailContent reply is parsed; only element 0 is ever read, so
     * onClick and download return early while it is null or empty.
     */
    public List<Ly0040HwDetailDto> hwDetailList;
    private Ly0040HWDetailListDto hwDetailTopicDto;
    // 下载按钮点击判断
    private boolean mIsDownloadOnClick;

    // 是否可以下载
    private boolean isDowanloadUnabled;

    // 图片的名字
    private String mFileName;

    /**
     * Set to false when permission request 123 is granted.
     */
    private boolean flg;
    // 阅读状态
    private String readFlg;
    /**
     * Rebuilt by each uploadImage call and filled on a pool thread with one entry per successful
     * upload; handler4 then reads it on the main thread to request the full paths.
     */
    private List<Ly0040HwHiFileDto> mtSchExtPrcStuReqFile;
    /**
     * 请求json
     */
    private JSONObject mparam = new JSONObject();

    // 手机查询图片按钮
    private ImageButton mibFunction;
    // ListView用的适配器，{list,item,from,to}中list是数据源，item是单个项的布局文件，from是数据源的字段名，to是绑定数据的对应试图id
    private SimpleAdapter mSimpleAdapter;

    // 选择图片张数
    private int mChooseNum = 0;
    // 长按状态
    private boolean mIsOnPicLongClick;
    // 提交按钮是否可点击
    private boolean mCanCommit = true;
    // 存放addPic对应的Map集合
    private List<Map<String, Object>> mImageItemList;
    // 请求拍视频
    private final int MVIDEO_OPEN = 21;
    // 请求选图片或拍照返回
    private final int MIMAGE_OPEN = 22;
    // 请求拍照
    private final int MREQUEST_TAKE_PHOTOS = 23;
    // 最终提交要上传图片的列表
    private List<String> mFinalFileNameList = new ArrayList<String>();
    // 可选择上传图片的列表
    private List<String> mFileNameList = new ArrayList<String>();

    // 权限请求
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    // 相册图片标识
    String ITEM_IMAGE = "itemImage";
    // 拍照
    String TAKE_A_PHOTO = "拍照";
    // 录像
    String TAKE_A_VIDEO = "录像";
    // 图库
    String FROM_ALBUM = "从相册选择";
    // 视频
    String FROM_VIDEO_ALBUM = "从视频册选择";
    // 传递是否可以选择固定数量图片的key，用于打开sdcard选取照片的intent传值
    String IS_CHOOSE_NUM_CUSTOM_INTENT_KEY = "isChooseNumCustomIntentKey";
    // 可以选择的图片张数，用于打开sdcard选取照片的intent传值
    String COULD_CHOOSE_NUM_INTENT_KEY = "couldChooseNumIntentKey";
    // 选择的图片张数的intent传值key
    String CHOOSE_NUM_INTENT_KEY = "chooseNumIntentKey";
    // 选择的图片列表的intent传值key
    String IMAGE_INTENT_KEY = "imageIntentKey";
    // 地址
    private final int REQ_LOCATION = 18;

    // 上传附件的json集合
    private String HI_HW_CONTENT_IMG_JSON = "hiHwContentImgJson";


    private String bigImgPath;
    /**
     * Built only in the "未批阅" state, with one map per earlier handed-in file under the keys
     * fileName, handinFilePath and thumbFilePath.
     */
    private List<Map<String, Object>> filelt = new ArrayList<Map<String, Object>>();
    /**
     * Handed-in file paths, in the same order as the maps in filelt.
     */
    private ArrayList<String> imgs = new ArrayList<String>();
    /**
     * Hook for BaseActivity that supplies the layout for this screen.
     */
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0049_nrhd);
    }

    /**
     * 权限获取回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 100 comes from the insert-image button, which asks for write and then read storage
        // in that order; the picker opens only when both are granted.
        switch (requestCode) {
            case 100:
                // Each flag checks the array length before indexing, so a result holding one entry
                // gives granted1 false and leads to the toast.
                boolean granted0 = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean granted1 = grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (grantResults.length > 0 && granted0 && granted1) {
                    // 从相册选择图片
                    getImage();
                } else {
                    Toast.makeText(this, "请设置必要权限", Toast.LENGTH_SHORT).show();
                }
                break;
            // Code 123: a grant clears flg, and a refusal only shows a toast.
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    flg = false;
                } else {
                    Toast.makeText(this, "权限拒绝", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                // Other request codes are passed on to the base class unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 隐藏上传进度
     */
    private void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden, so it can be called
        // both after a failure and after the last upload.
        if (mUplodDialog != null && mUplodDialog.isShowing()) {
            mUplodDialog.dismiss();
        }
    }

    /**
     * 描述：创建并且显示上传进度.
     */
    private void showProgressDialog() {
        // Built once and made non-cancelable, so neither an outside touch nor the default back
        // handling can close it; only the key listener below can.
        if (mUplodDialog == null) {
            mUplodDialog = new ProgressDialog(this);
            mUplodDialog.setCanceledOnTouchOutside(false);
            mUplodDialog.setCancelable(false);

            mUplodDialog.setMessage("正在上传中，请稍等片刻");
        }
        mUplodDialog.show();

        // The listener is set again on each show. Back during an upload hides the dialog, clears
        // mIsUploading and closes the screen. Returning true consumes every key, so other keys
        // have no effect while the dialog is up.
        mUplodDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && mIsUploading) {
                    dismissProgressDialog();
                    mIsUploading = false;
                    finish();
                }
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The switch covers album (22) and camera (23) results; REQUEST_PICK_IMAGE (1234) falls
        // through to default and is handled after the switch.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 从相册选择回调
            case MIMAGE_OPEN:
                if (resultCode == RESULT_OK) {
                    // Paths picked in the album screen are read from the IMAGE_INTENT_KEY extra.
                    mFileNameList = data.getStringArrayListExtra(IMAGE_INTENT_KEY);
                    // Oversized files are removed in place, and i-- keeps the element that shifts
                    // into slot i from being skipped. For [a, b, c] with b too large: at i=1 b is
                    // removed, i drops to 0, the loop increments it to 1, and c is checked.
                    for (int i = 0; i < mFileNameList.size(); i++) {
                        try {
                            int fileSize = (int) FileUtil.getFileSize(mFileNameList.get(i));
                            // 获取字符串类型的文件最大值
                            String ulMaxImgSize = super.getUserDto().ulMaxImgSize;
                            // ulMaxImgSize is a byte count held as a string. The message shows
                            // whole megabytes by integer division: 5242880 gives 5, while 3000000
                            // gives 2.
                            if (fileSize > Integer.parseInt(ulMaxImgSize)) {
                                int size = Integer.parseInt(ulMaxImgSize) / 1024 / 1024;
                                showErrorMsg(StringUtil.getJoinString("请选取不超过", String.valueOf(size), "兆的图片"));
                                mFileNameList.remove(i);
                                i--;
                            }
                        } catch (Exception e) {
                            // If the size cannot be read, an error is shown but the file stays in
                            // the list.
                            showErrorMsg(getMessage(e.getMessage()));
                        }
                    }

                    // 重新计算图片选择的个数
                    mChooseNum += mFileNameList.size();
                    // 将选择的结果数据赋值给提交图片集合
                    if (mFileNameList != null && mFileNameList.size() != 0) {
                        for (String mFileName : mFileNameList) {
                            mFinalFileNameList.add(mFileName);
                        }
                    }
                }
                break;
            case MREQUEST_TAKE_PHOTOS:
                try {
                    // mFileName holds the camera output path. Anything over 16 MiB (16777216
                    // bytes) is rejected, and the break skips adding it. If reading the size
                    // throws, the error is shown and the photo is still added.
                    int fileSize = (int) FileUtil.getFileSize(mFileName);
                    if (fileSize > 1024 * 1024 * 16) {
                        showErrorMsg(StringUtil.getJoinString("请选取不超过", String.valueOf(16), "兆的图片"));
                        break;
                    }
                } catch (Exception e) {
                    showErrorMsg(getMessage(e.getMessage()));
                }
                mFinalFileNameList.add(mFileName);
                // 重新计算图片选择的个数

                mChooseNum++;
                break;
            default:
                break;


        }
        // A picker result replaces mFinalFileNameList with a list holding only this one path, so
        // uploadImage sends just the picked image and not earlier album or camera picks.
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (data != null) {
                // Turns the picker's content URI into a file path that UploadUtil can open.
                String realPathFromUri = RealPathFromUriUtils.getRealPathFromUri(this, data.getData());
                mFinalFileNameList = new ArrayList<String>();
                mFinalFileNameList.add(realPathFromUri);
                uploadImage();
            } else {
                Toast.makeText(this, "图片损坏，请重新选择", Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * 画面初始化的方法
     */
    @Override
    public void initView() {
        // Binds every view that initData and setOnClickListener dereference, so it must run before
        // either of them.
        metUpdate = (EditText) findViewById(R.id.etUpdate);
        // 保存
        mtvNrhbSubmit = (TextView) findViewById(R.id.tvNrhbSubmit);
        // 标题
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText(R.string.ly0049_hw_detailed);
        mtvTitle.setTextColor(ColorUtil.getColor(this.getActivity(), R.color.black));
        // 修改
        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
        // 返回上一级页面
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        // 上传作业按钮
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        // The title-bar function button is not used on this screen.
        mibFunction.setVisibility(View.GONE);
        // 作业标题
        mtvHwTitle = (TextView) findViewById(R.id.tvHwTitle);
        // 附件下载
        mtvHwLoad = (TextView) findViewById(R.id.tvHwLoad);
        // 附件
        mrelaAttach = (LinearLayout) findViewById(R.id.relaAttach);
        // 老师
        mtvHwTeacher = (TextView) findViewById(R.id.tvHwTeacher);
        // 作业内容
        mtvHwContent = (TextView) findViewById(R.id.tvHwContent);
        // The rich-text editor that holds the answer as HTML; getApply submits its getHtml output.
        mreContent = (RichEditor) findViewById(R.id.reContent);

    }

    /**
     * 画面数据显示的方法
     */
    @Override
    public void initData() {
        // 阅读状态
        readFlg = getIntent().getStringExtra("readFlg");
        // In the "未批阅" state the screen opens read-only: Save is hidden, and the 修改 button reveals
        // it again in onClick.
        if (StringUtil.isEquals(readFlg, "未批阅")) {
            // 开放修改按钮
            mtvSubmit.setVisibility(View.VISIBLE);
            mtvSubmit.setText("修改");
            // 隐藏保存按钮
            mtvNrhbSubmit.setVisibility(View.GONE);
        }
        // Editor look: 150 height, font size 14, black text and 10 padding, with a placeholder
        // while it is empty.
        mreContent.setEditorHeight(150);
        mreContent.setEditorFontSize(14);
        mreContent.setEditorFontColor(Color.BLACK);
        mreContent.setPadding(10, 10, 10, 10);
        mreContent.setPlaceholder("请输入内容");
        // Used only by the insert-image button with request code 100; onRequestPermissionsResult
        // reads the grants at index 0 and 1 in this order.
        final String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Undo and redo act on the editor history without refocusing it first.
        findViewById(R.id.action_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.undo();
            }
        });

        findViewById(R.id.action_redo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.redo();
            }
        });

        // The inline-style buttons call focusEditor first so the command acts on the editor's
        // selection; headings, center and right alignment, lists and blockquote do not refocus.
        findViewById(R.id.action_bold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.focusEditor();
                mreContent.setBold();
            }
        });

        findViewById(R.id.action_italic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.focusEditor();
                mreContent.setItalic();
            }
        });

        findViewById(R.id.action_subscript).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.focusEditor();
                // Subscript and superscript are skipped while the editor has no HTML yet.
                if (mreContent.getHtml() == null) return;
                mreContent.setSubscript();
            }
        });

        findViewById(R.id.action_superscript).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.focusEditor();
                if (mreContent.getHtml() == null) return;
                mreContent.setSuperscript();

            }
        });

        findViewById(R.id.action_strikethrough).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.focusEditor();
                mreContent.setStrikeThrough();
            }
        });

        findViewById(R.id.action_underline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.focusEditor();
                mreContent.setUnderline();
            }
        });

        // The six heading buttons map to heading levels 1 through 6.
        findViewById(R.id.action_heading1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.setHeading(1);
            }
        });

        findViewById(R.id.action_heading2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.setHeading(2);
            }
        });

        findViewById(R.id.action_heading3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.setHeading(3);
            }
        });

        findViewById(R.id.action_heading4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.setHeading(4);
            }
        });

        findViewById(R.id.action_heading5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.setHeading(5);
            }
        });

        findViewById(R.id.action_heading6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.setHeading(6);
            }
        });

        findViewById(R.id.action_indent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.focusEditor();
                mreContent.setIndent();
            }
        });

        findViewById(R.id.action_outdent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.focusEditor();
                mreContent.setOutdent();
            }
        });

        findViewById(R.id.action_align_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.focusEditor();
                mreContent.setAlignLeft();
            }
        });

        findViewById(R.id.action_align_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.setAlignCenter();
            }
        });

        findViewById(R.id.action_align_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.setAlignRight();
            }
        });

        findViewById(R.id.action_insert_bullets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.setBullets();
            }
        });

        findViewById(R.id.action_insert_numbers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.setNumbers();
            }
        });

        findViewById(R.id.action_blockquote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.setBlockquote();
            }
        });

        // The picker does not open here. The permission request with code 100 leads to getImage in
        // onRequestPermissionsResult, and the image is inserted only after upload and path lookup.
        // Focusing first places the cursor where insertImage will later write.
        findViewById(R.id.action_insert_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置光标
                mreContent.focusEditor();
                // 2.插入图片
                ActivityCompat.requestPermissions(LY0049NRHD.this, mPermissionList, 100);
            }
        });

        findViewById(R.id.action_insert_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
       }
        });

        // Inserts a checkbox item at the cursor.
        findViewById(R.id.action_insert_checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mreContent.focusEditor();
                mreContent.insertTodo();
            }
        });
        // With pan mode the keyboard pans the window over the editor, and the screen is locked to
        // portrait.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Sent last, after readFlg has been read above, because getHWDetailInfo picks completeFlg
        // from it.
        getHWDetailInfo();
    }


    /**
     * Routes Save, back, attachment, content and 修改 taps to onClick in this class.
     */
    @Override
    public void setOnClickListener() {
        mtvNrhbSubmit.setOnClickListener(this);
        mibBack.setOnClickListener(this);
        mtvHwLoad.setOnClickListener(this);
        mtvHwContent.setOnClickListener(this);
        // 修改
        mtvSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNrhbSubmit:
                // Save does nothing before the detail reply has filled hwDetailList.
                if (hwDetailList == null || hwDetailList.isEmpty()) {
                    break;
                }
                // 比较期限
                Date exprie = DateUtil.changeStringToDate(hwDetailList.get(0).exprieDt);
                //获取当前系统时间
                Date now = DateUtil.changeStringToDate(DateUtil.getNowYYYYMMDD());
                //若大于截止日界限，按钮不可用，不可提交或修改
                if (now.getTime() > exprie.getTime()) {
                    // 单位是毫秒
                    Toast toast = Toast.makeText(LY0049NRHD.this, "作业已截止，不能提交或修改", Toast.LENGTH_SHORT);
                    // Today comes from a date-only string, so the clock time plays no part; only a
                    // now strictly later than the expiry blocks submission, and the expiry value
                    // itself still passes.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    getApply();
                }
                break;
                case R.id.ibBack:
                // 返回上页
                onBackPressed();
                break;
                case R.id.tvHwLoad:
                // 下载
                if (isDowanloadUnabled) {
                    return;
                }
                // On Wi-Fi the download starts at once. Otherwise a dialog warns about carrier
                // data, and only 继续下载 starts it; 取消下载 just closes the dialog.
                if (isWifiConnected(this)) {
                    download();
                } else {
                    new AlertDialog.Builder(this).setMessage("您现在使用的是运营商网络环境，继续下载可能会产生流量费用").setPositiveButton("继续下载",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    download();
                                }
                            }).setNegativeButton("取消下载", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
                break;
                // Switches to edit mode: shows Save, enables metUpdate, retitles the screen and
                // hides itself, so it works only once per visit.
                case R.id.tvSubmit:
                    // 修改按钮
                    // 保存按钮开放
                    mtvNrhbSubmit.setVisibility(View.VISIBLE);
                    metUpdate.setEnabled(true);
                    mtvTitle.setText("修改作业");
                    // 修改隐藏
                    mtvSubmit.setVisibility(View.GONE);
                break;
                // Passes the raw HTML to LY0049NRXX, while the text view here shows it stripped to
                // plain text.
                case R.id.tvHwContent:
                Intent intent = new Intent(this, LY0049NRXX.class);
                intent.putExtra("hwcontent", hwContent);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 作业附件下载
     */
    private void download() {
        // The local folder is built from the org id, the user id and the subId extra, which is the
        // same id the detail query sends as hwId.
        String localfileDir = FileUtil.getDlHWPath(super.getOrgId(), super.getUserId_2(),
                getIntent().getStringExtra("subId"));
        if (hwDetailList == null || hwDetailList.isEmpty()) {
            return;
        }
        // The saved file name is the attachment name from the first detail record.
        String fileName = null;
        if (!StringUtil.isEmpty(hwDetailList.get(0).hwFileName)) {
            fileName = new StringBuilder(hwDetailList.get(0).hwFileName).toString();
        }
        File file = new File(localfileDir + "/" + fileName);
        // A non-empty file already at the target counts as downloaded; a zero-length one is
        // downloaded again.
        if (file.exists() && file.length() != 0) {
            super.showErrorMsg("该资源已经下载");
        }else{
            // mIsDownloadOnClick is set on the first start, so later taps only show the waiting
            // message.
            if (mIsDownloadOnClick) {
                super.showErrorMsg("正在下载，请稍等");
            } else {
                mIsDownloadOnClick = true;
                String filePath = "";
                if (hwDetailList != null && hwDetailList.size() > 0) {
                    filePath = hwDetailList.get(0).hwFilePath;
                }
                // The download URL is the server name followed by hwFilePath.
                String url = StringUtil.getJoinString(getSeverNm(), filePath);
                // DownloadService gets the file name, the target folder and the full URL as
                // extras.
                Intent downIntent = new Intent(LY0049NRHD.this, DownloadService.class);
                downIntent.putExtra("fileName", fileName);
                downIntent.putExtra("localfileDir", localfileDir);
                downIntent.putExtra("url", url);
                startService(downIntent);
                showErrorMsg("下载开始");
            }
        }

    }
    /**
     * Writes hwId and completeFlg into the shared mparam, which getApply sends again later.
     * completeFlg is 1 in the "未批阅" state and 0 otherwise. The reply comes back through
     * onResultReceived with methodId getHomeWorkDetailContent.
     */
    private void getHWDetailInfo() {
        super.setJSONObjectItem(mparam, "hwId", getIntent().getStringExtra("subId"));
        if (StringUtil.isEquals(readFlg, "未批阅")) {
            // 完成标识为1
            super.setJSONObjectItem(mparam, "completeFlg", "1");
        } else {
            // 完成标识为0
            super.setJSONObjectItem(mparam, "completeFlg", "0");
        }
        // The tool runs on the shared pool, calling module ly0040 with the method name that
        // onResultReceived later switches on.
        WebServiceTool WebServiceTool = new WebServiceTool(this, mparam, "ly0040", "getHomeWorkDetailContent");
        WebServiceTool.setOnResultReceivedListener(this);
        BaseActivity.asyncThreadPool.execute(WebServiceTool);
    }

    @Override
    public void onResultReceived(String result, String methodId) {
        // methodId is the method name given to each WebServiceTool, so each case matches one
        // request sent from this screen.
        switch (methodId) {
            // 查询作业信息
            case "getHomeWorkDetailContent":
                // The reply SYSTEM_ERR means failure; it is ignored and the screen stays empty.
                if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                    // 将查询结果赋值给作业list
                    hwDetailList = (List<Ly0040HwDetailDto>) WSHelper.getResData(result,
                            new com.google.gson.reflect.TypeToken<List<Ly0040HwDetailDto>>() {
                            }.getType());
                    if (hwDetailList != null && hwDetailList.size() > 0) {
                        // With no attachment name, the whole attachment row is hidden.
                        if (StringUtil.isEmpty(hwDetailList.get(0).hwFileName)) {
                            //隐藏附件
                            mrelaAttach.setVisibility(View.GONE);
                        }

                        // The label shows text stripped from the HTML, while the raw HTML is kept
                        // in hwContent for the detail screen.
                        mtvHwContent.setText(HtmlUtil.getTextFromHtml(hwDetailList.get(0).hwContent));
                        hwContent = hwDetailList.get(0).hwContent;
                        mtvHwTitle.setText(hwDetailList.get(0).hwFileName);
                        mtvHwTeacher.setText(hwDetailList.get(0).userNm);
                        // 未批阅时回显已提交的内容
                        if (StringUtil.isEquals(readFlg, "未批阅")) {
                            // 获取原始内容
                            mreContent.setHtml(hwDetailList.get(0).handinContent);
                            // Rebuilds the earlier handed-in files into filelt and imgs, which
                            // stay in step with each other.
                            for (Ly0040HwHiFileDto cozHwHiFile : hwDetailList.get(0).hwHiFileDtoList) {
                                Map<String,Object> map = new HashMap<String,Object>();
                                map.put("fileName",cozHwHiFile.handinFileNm);
                                map.put("handinFilePath",cozHwHiFile.handinFilePath);
                                map.put("thumbFilePath",cozHwHiFile.thumbFilePath);
                                filelt.add(map);
                                imgs.add(cozHwHiFile.handinFilePath);
                            }
                        }
                    }
                }
                break;
            case "submitHomeworkContent":
                // On success, result code 3 goes back to LY0049 and this screen closes; a failure
                // leaves it open with the text intact.
                if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                    // 提交完毕，返回上一画面
                    Intent intent = new Intent(LY0049NRHD.this, LY0049.class);
                    setResult(3, intent);
                    finish();
                }
                break;
            case "hw/CozHw.getFullPathByTempPath":
                String url = getSeverNm() + result.replace("\\", "/");
                // The second argument carries a closing quote and a style attribute; when placed
                // inside the alt attribute's quotes, it gives the img max-width:100% so wide
                // pictures fit the editor.
                mreContent.insertImage(url,url+"\" style=\"max-width:100%");
                break;
            default:
                break;
        }
    }


    /**
     * 从相册获取图片
     */
    private void getImage() {
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }


    /**
     * 保存，提交作业内容
     */
    private void getApply() {
        // The check counts HTML characters, markup included, so an inserted img tag with its long
        // URL counts against the 3000 limit.
        String content = mreContent.getHtml();
        // 判断内容是否为空
        if (StringUtil.isEmpty(content)) {
            mCanCommit = false;
            Toast toast = Toast.makeText(LY0049NRHD.this, "请输入内容", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // 判断内容字数是否超过3000
        } else if (content.length() > 3000) {
            mCanCommit = false;
            Toast toast = Toast.makeText(LY0049NRHD.this, "提交内容过长，请重新编辑", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // mCanCommit is worked out again on every call, so an earlier rejection does not block
            // a later valid submit.
            mCanCommit = true;
        }

        // 判断是否可以提交
        if (mCanCommit) {
            // 提交作业内容
            super.setJSONObjectItem(mparam, "handinContent", mreContent.getHtml());
            // onClick has already made sure hwDetailList is not empty. hiId is the first record's
            // handinId, and hwId and completeFlg are already in mparam from the detail query.
            super.setJSONObjectItem(mparam, "hiId", hwDetailList.get(0).handinId);
            WebServiceTool WebServiceTool = new WebServiceTool(this, mparam, "ly0040", "submitHomeworkContent");
            WebServiceTool.setOnResultReceivedListener(this);
            BaseActivity.asyncThreadPool.execute(WebServiceTool);
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        // The dialog and mIsUploading are set before any work, so back can stop the screen during
        // the upload.
        showProgressDialog();
        mIsUploading = true;
        // 创建上传列表
        mUploadList = new ArrayList<>();
        try {
            // 遍历要上传的图片集合
            for (int i = 0; i < mFinalFileNameList.size(); i++) {
                // 实例化UploadUtil
                // 获取要上传的图片路径
                // 上传类提交地址
                mUpload = new UploadUtil(mFinalFileNameList.get(i), new StringBuilder(getSeverNm()).append("/wbsUlServlet").toString());
                mUpload.setDaemon(true);
                // 放到上传列表里
                mUploadList.add(mUpload);
            }
            // 实例化提交图片url对象
            mtSchExtPrcStuReqFile = new ArrayList<Ly0040HwHiFileDto>();
            // 上传图片
            asyncThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // 遍历上传列表
                    for (int i = 0; i < mUploadList.size(); i++) {
                        // 上传图片
                        asyncThreadPool.execute(mUploadList.get(i));

                        // 等待上传结果
                        while (mUploadList.get(i).getResponseCode() == 0) {

                        }

                        if (200 != mUploadList.get(i).getResponseCode()) {
                            // 关闭正在上传标识
                            dismissProgressDialog();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LY0049NRHD.this, "上传失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                        } else {
                            // Each success records the server temp path and the local file name,
                            // found after the last separator; "/sdcard/DCIM/a.jpg" gives "a.jpg".
                            Ly0040HwHiFileDto schl004PrcStuReqFilesDto = new Ly0040HwHiFileDto();
                            // 使file保存到提交图片集合里面
                            schl004PrcStuReqFilesDto.handinFilePath = mUploadList.get(i).getTempFilePath();
                            schl004PrcStuReqFilesDto.handinFileNm = mFinalFileNameList.get(i).substring(mFinalFileNameList.get(i).lastIndexOf(File.separator) + 1);
                            mtSchExtPrcStuReqFile.add(schl004PrcStuReqFilesDto);

                            // Path lookups start only after the last file succeeds, so after a
                            // failure no image is inserted at all.
                            if (i == mUploadList.size() - 1) {
                                // 关闭正在上传标识
                                dismissProgressDialog();
                                timeRunable.run();
                            }
                        }
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            // This catch covers only building the upload list on this thread; errors inside the
            // pool task do not reach it.
            Toast.makeText(LY0049NRHD.this, "文件过大", Toast.LENGTH_SHORT).show();
        }
    }

    // 上传完成后取得图片路径的Handler
    Handler handler4;

    // 界面相应
    private Runnable timeRunable = new Runnable() {


        // Called on the pool thread. It only posts message 0 with no delay, moving the path
        // lookups to handler4's thread.
        @Override
        public void run() {
            handler4.sendEmptyMessageDelayed(0, 0);
        }
    };

    {
        // Built in an instance initializer while the activity is constructed, so the Handler binds
        // to that thread's Looper and its messages run there.
        handler4 = new Handler() {
            public void handleMessage(Message msg) {
                // Each handed-in temp path gets its own lookup, and each reply inserts one image;
                // nothing here orders the replies, so images go in as the replies arrive.
                if (msg.what == 0) {
                    // 获取请求图片List
                    if (null != mtSchExtPrcStuReqFile) {
                        for (Ly0040HwHiFileDto url : mtSchExtPrcStuReqFile) {
                            getPicPath(url.handinFilePath);
                        }
                    }
                }
            }
        };
    }
    /**
     * 描述：弹窗确定是否要删除文件.
     */
    protected void dialog(final int position) {
        // The positive button removes entry position - 1 from mFinalFileNameList, so position 1
        // removes index 0. It also lowers mChooseNum, refreshes mSimpleAdapter and clears the
        // long-press state. The negative button only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.as0021_make_sure_delete)
                .setPositiveButton(R.string.as0021_positive_text, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 重新计算图片
                        mChooseNum--;
                        // 掉用适配器删除该条记录
                        mFinalFileNameList.remove(position - 1);
                        // 刷新适配器
                        mSimpleAdapter.notifyDataSetChanged();
                        // 关闭选中状态
                        mIsOnPicLongClick = false;
                    }
                }).setNegativeButton(R.string.as0021_nagetive_text, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }
    /**
     * 获取作业详细图片返回路径(ly0110)
     *
     * @param path 临时文件路径
     */
    private void getPicPath(String path) {
        // Sends tempFilePath to module ly0110; its reply is handled by the matching case in
        // onResultReceived, which inserts the image.
        JSONObject obj = new JSONObject();
        // 设置临时文件路径
        setJSONObjectItem(obj, "tempFilePath", path);
        WebServiceTool WebServiceTool = new WebServiceTool(this, obj, "ly0110", "hw/CozHw.getFullPathByTempPath");
        WebServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(WebServiceTool);
    }

}
