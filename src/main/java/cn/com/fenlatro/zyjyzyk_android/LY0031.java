/*
 * Edits the user's phone, email, QQ, WeChat and profile, changes the head photo, and opens LY0032
 * to change the password. initData fills the fields from the DTO passed under "userInfoDto".
 * Tapping the photo area opens the gallery, and onActivityResult stores the chosen file path in
 * mNewHeadPicPath after a size check and previews it. Submitting validates phone and email, then
 * sends updateUserInfo, first uploading the new photo with UploadUtil when one was picked.
 * onResultReceived saves the new photo path locally and returns the edited DTO to the caller under
 * "backToUserInfo" with RESULT_OK.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly003x.Ly0030UserInfoDto;
import cn.com.fenlatro.entities.MUser;
import cn.com.fenlatro.interfaces.constants.modules.LY003xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.UploadUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import java.io.File;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Activity - 编辑个人信息.<br>
 * Note: 显示个人信息，可修改手机号、邮箱、QQ、微信号、个人简介、修改密码
 * 点击头像可以更换本地的图片作为头像上传至服务端
 * 点击修改密码跳转至LY0032
 * func: 编辑个人信息
 *
 */
public class LY0031 extends BaseActivity implements LY003xConst {
    // 返回图标
    private ImageButton mibBackOrMenu;

    // 添加或编辑
    private ImageButton mibAddOrEdit;

    // 标题
    private TextView mtvTitle;

    // 编辑的头像
    private ImageView mivThumb;

    // 头像区域
    private LinearLayout mllUserPhoto;

    // 用户名
    private TextView mtvName;

    // 手机号
    private EditText metPhoneNo;

    // 邮箱
    private EditText metEmail;

    // qq号
    private EditText metQQId;

    // 微信号
    private EditText metWeChatId;

    // 修改密码
    private TextView mtvEditPwd;

    // 提交按钮
    private Button mbtnAddOrEdit;

    // 个人简介
    private EditText metProfile;

    // LY0030传过来的数据
    private Ly0030UserInfoDto mUserInfo;

    // 新图片路径
    private String mNewHeadPicPath;

    /**
     * Supplies the layout whose views initView binds.
     */
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0031);
    }

    @Override
    public void initView() {
        // The whole photo row is the click target for choosing a new picture, not only the image
        // inside it.
        mllUserPhoto = (LinearLayout) findViewById(R.id.llUserPhoto);
        mivThumb = (ImageView) findViewById(R.id.ivChgThumb);
        // 手机号
        metPhoneNo = (EditText) findViewById(R.id.etPhoneNo);
        // 昵称
        mtvName = (TextView) findViewById(R.id.tvName);
        metEmail = (EditText) findViewById(R.id.etEmail);
        metQQId = (EditText) findViewById(R.id.etQQId);
        metWeChatId = (EditText) findViewById(R.id.etWeChatId);
        mtvEditPwd = (TextView) findViewById(R.id.tvEditPwd);

        // 返回
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        // 添加或编辑
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibFunction);
        mibAddOrEdit.setImageResource(R.drawable.ic_launcher);
        // The title bar's function button is hidden; submitting uses the separate btnAddOrEdit
        // button instead.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        // 标题
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText(getResources().getString(R.string.title_activity_ly0031));
        // 标题右边的按钮
        mbtnAddOrEdit = (Button) findViewById(R.id.btnAddOrEdit);
        // 个人简介
        metProfile = (EditText) findViewById(R.id.etProfile);
    }

    @Override
    public void initData() {
        // 获取数据
        mUserInfo = (Ly0030UserInfoDto) getIntent().getSerializableExtra("userInfoDto");
        // 昵称不允许编辑
        mtvName.setText(mUserInfo.name);
        metEmail.setText(mUserInfo.email);
        metPhoneNo.setText(mUserInfo.mobileNo);
        metQQId.setText(mUserInfo.qqId);
        metWeChatId.setText(mUserInfo.wechatId);
        metProfile.setText(mUserInfo.profile);
        // 显示头像
        String userPhoto = super.getHeadPhotoLocalPath();
        // 头像不为空显示用户自己选择的头像
        if (!StringUtil.isBlank(userPhoto)) {
            // 头像
            ImageUtil.setScaledImg(getActivity(), mivThumb, userPhoto, mivThumb.getWidth(), mivThumb.getHeight());
        } else {
            // 登陆时后台取的头像
            String photoPath2 = super.getHeadPhotoPath();
            // 头像不为空显示头像
            if (!StringUtil.isBlank(photoPath2)) {
                // Reached only when no local photo path is stored. It falls back to the photo path
                // fetched at login, turned into a full server URL.
                ImageUtil.LoadingStateImg photoState = new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic,
                        R.drawable.common_default_head_pic, R.drawable.common_default_head_pic);
                ImageUtil.loadImg(getApplicationContext(), photoState, HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), photoPath2), mivThumb);
            } else {
                // With neither a local nor a server photo, the default head picture is shown.
                mivThumb.setImageResource(R.drawable.common_default_head_pic);
            }

        }
    }

    /**
     * All four targets report to onClick, which tells them apart by view id.
     */
    @Override
    public void setOnClickListener() {
        // 头像
        mllUserPhoto.setOnClickListener(this);
        // 返回
        mibBackOrMenu.setOnClickListener(this);
        // 提交
        mbtnAddOrEdit.setOnClickListener(this);
        // 修改密码
        mtvEditPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 头像
        if (v.getId() == R.id.llUserPhoto) {
            // 跳转到相册进行头像选择
            Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 2 is the only one onActivityResult acts on.
            startActivityForResult(picture, 2);

            // 返回
        } else if (v.getId() == R.id.ibBack) {
            onBackPressed();

            // 提交
        } else if (v.getId() == R.id.btnAddOrEdit) {
            // Both emptiness checks run before returning, so an empty phone and an empty email are
            // both marked in the same tap.
            boolean boolVali = true;
            // 手机号为空
            if (StringUtil.isEmpty(metPhoneNo.getText().toString())) {
                // An empty field is flagged by turning its hint red, not by a toast.
                metPhoneNo.setHint("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
                metPhoneNo.setHintTextColor(ColorUtil.getColor(this, R.color.red));
                boolVali = false;
            }
            // 邮箱为空
            if (StringUtil.isEmpty(metEmail.getText().toString())) {
                metEmail.setHint("\u8bf7\u8f93\u5165\u90ae\u7bb1");
                metEmail.setHintTextColor(ColorUtil.getColor(this, R.color.red));
                boolVali = false;
            }
            // 校验失败,不进行提交操作
            if (boolVali == false) {
                return;
            }
            // 手机号格式不规范
            if (!StringUtil.isEmpty(metPhoneNo.getText().toString()) && metPhoneNo.getText().toString().length() < 11) {
                // Only length is checked: a 7-character entry such as "1380013" is rejected, while
                // 11 or more characters pass.
                Toast.makeText(this, "\u624b\u673a\u53f7\u683c\u5f0f\u4e0d\u89c4\u8303", Toast.LENGTH_SHORT).show();
                return;
            }
            // 邮箱格式不规范
            if (!StringUtil.checkEmail(metEmail.getText().toString())) {
                // The email format is judged by StringUtil.checkEmail; a failure shows a short
                // toast and nothing is sent.
                Toast.makeText(this, "\u90ae\u7bb1\u683c\u5f0f\u4e0d\u89c4\u8303", Toast.LENGTH_SHORT).show();
                return;
            }
            // 进行提交操作
            // 头像路径不为空，需要上传图片
            if (!StringUtil.isEmpty(mNewHeadPicPath)) {
                // The picked file is posted to the server name followed by "/wbsUlServlet"; the
                // photo is sent only if a new one was picked in this session.
                final UploadUtil uploadUtil = new UploadUtil(mNewHeadPicPath, getSeverNm() + "/wbsUlServlet");
                uploadUtil.setDaemon(true);
                // The upload and the update are chained on a pool thread, so the UI thread is not
                // held while waiting for the upload.
                asyncThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The upload runs as its own pool task, and this task polls
                        // getResponseCode until it leaves 0. The upload must therefore set a
                        // non-zero code on both success and failure.
                        asyncThreadPool.execute(uploadUtil);
                        // 等待上传状态码
                        while (uploadUtil.getResponseCode() == 0) {
                        }
                        // 图片上传成功,get all params and request
                        if (HttpURLConnection.HTTP_OK == uploadUtil.getResponseCode()) {
                            JSONObject jsonObject = new JSONObject();
                            // The extension is everything after the last dot:
                            // "/sdcard/a.b/pic.jpg" gives "jpg". A path with no dot gives index -1
                            // + 1 = 0, so the whole path is used.
                            String iconType = mNewHeadPicPath.substring(mNewHeadPicPath.lastIndexOf(".") + 1);
                            // 重新赋值
                            mUserInfo.email = metEmail.getText().toString();
                            // The fields are read when the upload finishes, so edits made during
                            // the upload are the ones sent.
                            mUserInfo.mobileNo = metPhoneNo.getText().toString();
                            mUserInfo.qqId = metQQId.getText().toString();
                            mUserInfo.wechatId = metWeChatId.getText().toString();
                            mUserInfo.profile = metProfile.getText().toString();
                            // 把实体转换为json字符串
                            String tem = changeToJsonStr(mUserInfo);
                            // set the params of userinfo user edit
                            setJSONObjectItem(jsonObject, "userInfoDto", tem);
                            // set the params of uploading images' info
                            setJSONObjectItem(jsonObject, "tempFilePath", uploadUtil.getTempFilePath());
                            // Besides the user DTO, the server gets the temporary path the upload
                            // reported and the file extension, so it can attach the uploaded file.
                            setJSONObjectItem(jsonObject, "picFileType", iconType);
                            // send the request of updating user info
                            WebServiceTool webServiceTool = new WebServiceTool(LY0031.this, jsonObject,
                                    "ly0030", "updateUserInfo");
                            // The reply is handled by onResultReceived under "updateUserInfo", the
                            // same as in the path without a photo.
                            webServiceTool.setOnResultReceivedListener(LY0031.this);
                            asyncThreadPool.execute(webServiceTool);
                        } else {
                            // Any status other than HTTP 200 ends here: the user sees an error and
                            // no user info is sent.
                            showErrorMsg("\u5934\u50cf\u8bbe\u7f6e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                        }
                    }
                });
            } else {
                // Without a new photo, the request carries only the serialized user DTO, with no
                // file path or type.
                JSONObject jsonObject = new JSONObject();
                // 重新赋值
                mUserInfo.email = metEmail.getText().toString();
                mUserInfo.mobileNo = metPhoneNo.getText().toString();
                mUserInfo.qqId = metQQId.getText().toString();
                mUserInfo.wechatId = metWeChatId.getText().toString();
                mUserInfo.profile = metProfile.getText().toString();
                String userInfo = super.changeToJsonStr(mUserInfo);
                super.setJSONObjectItem(jsonObject, "userInfoDto", userInfo);
                WebServiceTool webServiceTool = new WebServiceTool(LY0031.this, jsonObject,
                        "ly0030", "updateUserInfo");
                webServiceTool.setOnResultReceivedListener(LY0031.this);
                asyncThreadPool.execute(webServiceTool);
            }


            // 修改密码
        } else if (v.getId() == R.id.tvEditPwd) {
            // LY0032 is started without a result, so changing the password does not affect what
            // this page returns.
            startActivity(new Intent(LY0031.this, LY0032.class));
        }
    }

    /**
     * 选图成功后的回调
     * <br>Note:<br>
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery pick, request code 2, is handled; a cancelled pick or null data leaves
        // mNewHeadPicPath as it was.
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    // A content URI is resolved to a file path through the MediaStore DATA column,
                    // and a file URI gives its path directly. Any other scheme leaves
                    // mNewHeadPicPath unchanged.
                    switch (selectedImage.getScheme()) {
                        case "content":
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor query = getContentResolver()
                                    .query(selectedImage, filePathColumn, null, null, null);
                            // The path is read from the first row the query returns.
                            query.moveToFirst();
                            int columnIndex = query.getColumnIndex(filePathColumn[0]);
                            mNewHeadPicPath = query.getString(columnIndex);
                            query.close();
                            break;
                        case "file":
                            mNewHeadPicPath = selectedImage.getPath();
                            break;
                        default:
                            break;
                    }
                    // The file size is checked against ulMaxImgSize from the session user DTO
                    // before the picture is accepted.
                    if (!StringUtil.isEmpty(mNewHeadPicPath)) {
                        // 验证图片的大小是否超过最大容量
                        if ((new File(mNewHeadPicPath)).length() >= Long.valueOf(super.getUserDto().ulMaxImgSize)) {
                            // The limit is shown in whole units of 1000000 using integer division:
                            // "2500000" becomes 2. A file of exactly 2500000 bytes is already
                            // rejected because the check is >=.
                            String[] args = {String.valueOf(Integer.parseInt(super.getUserDto().ulMaxImgSize) / 1000000)};
                            showErrorMsg(StringUtil.getJoinString("请选取不超过", args[0], "兆的图片"));
                            // Clearing the path makes submit skip the upload, and the break skips
                            // the preview, so the old picture stays.
                            mNewHeadPicPath = null;
                            break;
                        }
                        //preview
                        ImageUtil.setScaledImg(getActivity(), mivThumb, mNewHeadPicPath,
                                mivThumb.getWidth(), mivThumb.getHeight());
                    }
                }
                // A successful pick is only previewed here; nothing is sent until the submit
                // button is pressed.
                break;
            default:
                break;
        }

    }

    /**
     * 处理WEBSERVICE返回值，头像上传成功并上传个人信息成功
     * <br>Note:<br>
     *
     * @param result     webservice返回值
     * @param methodName 调用的方法名
     */
    @Override
    public void onResultReceived(String result, String methodName) {
        // On "SYSTEM_ERR" the page stays open with the user's edits, so the user can submit again.
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            return;
        }
        switch (methodName) {
            case "updateUserInfo":
                MUser mUser = WSHelper.getResData(result, MUser.class);
                // The updateDt from the returned user record is saved through setTimestamp.
                setTimestamp(mUser.updateDt);
                // 修改头像时更新本地头像地址
                if (null != mNewHeadPicPath) {
                    // Storing the path lets LY0030's onActivityResult and later visits to this
                    // page show the new photo through getHeadPhotoLocalPath.
                    super.setHeadPhotoLocalPath(mNewHeadPicPath);
                }
                // 判断是否有缓冲,如果有就释放掉
                Bitmap drawingCache = mivThumb.getDrawingCache();
                if (drawingCache != null) {
                    // The thumbnail's cached bitmap is recycled before the page closes.
                    drawingCache.recycle();
                }

                // 重新赋值
                mUserInfo.email = metEmail.getText().toString();
                // The DTO is refreshed from the fields again because the path without a photo and
                // this reply both run after the user could still type.
                mUserInfo.qqId = metQQId.getText().toString();
                mUserInfo.wechatId = metWeChatId.getText().toString();
                mUserInfo.mobileNo = metPhoneNo.getText().toString();
                mUserInfo.profile = metProfile.getText().toString();
                // 回传数据并结束
                Intent intent = new Intent();
                // "backToUserInfo" is the key LY0030.onActivityResult reads back, and RESULT_OK is
                // what makes it apply the new values.
                intent.putExtra("backToUserInfo", mUserInfo);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
        }
    }

}
