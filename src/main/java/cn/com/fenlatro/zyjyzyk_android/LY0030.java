/*
 * Shows the signed-in user's profile and opens it for editing. initView binds the views and shows
 * the cached photo from the user DTO. initData sends a getPersonInfo web-service call on
 * asyncThreadPool, and onResultReceived parses the reply into mPersonInfo and fills the text
 * views. The edit button copies mPersonInfo and the session user name into a Ly0030UserInfoDto and
 * opens LY0031 for a result. onActivityResult writes the returned contact fields and profile back
 * into mPersonInfo and the views, then previews any locally stored head photo.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly003x.Ly0030PersonInfoDto;
import cn.com.fenlatro.dtos.ly003x.Ly0030UserInfoDto;
import cn.com.fenlatro.interfaces.constants.modules.LY003xConst;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import org.json.JSONObject;

/**
 * Activity - 个人信息.<br>
 * Note: 根据webservice获取个人接口返回的信息显示个人信息，可跳转至编辑个人信息页面
 * func: 个人信息
 *
 */
public class LY0030 extends BaseActivity implements LY003xConst, LY003xConst.IntentKey {
    // 返回图标
    private ImageButton mibBackOrMenu;
    // 编辑
    private ImageButton mibAddOrEdit;
    private TextView mtvTitle;
    // 头像
    private CircleImageView mcivThumb;
    // 简介
    private TextView mtvProfile;
    // 昵称
    private TextView mtvName;
    // 学工号
    private TextView mtvUserId;
    // 性别
    private TextView mtvGender;
    // 角色
    private TextView mtvIdentityNm;
    // 手机号
    private TextView mtvMobileNo;
    // 邮箱
    private TextView mtvEmail;
    // QQ
    private TextView mtvQQ;
    // 微信号
    private TextView mtvWeChat;
    // 个人信息dto
    private Ly0030PersonInfoDto mPersonInfo;

    /**
     * Supplies the layout whose views initView looks up with findViewById.
     */
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0030);
    }

    @Override
    public void initView() {
        // 返回
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        // 编辑
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibFunction);
        // The shared title bar's function button is used here as the edit button, so it gets the
        // edit icon.
        mibAddOrEdit.setImageResource(R.drawable.common_edit);
        // 标题
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText(getResources().getString(R.string.title_activity_ly0030));
        // 头像
        mcivThumb = (CircleImageView) findViewById(R.id.civThumb);

        // 显示头像
        String photoPath = super.getUserDto().photoPath;
        // 头像不为空显示头像
        if (!StringUtil.isBlank(photoPath)) {
            // The same default head picture is passed for all three loading states, so the
            // placeholder looks the same whatever state the load is in.
            ImageUtil.LoadingStateImg photoState = new ImageUtil.LoadingStateImg(
                    R.drawable.common_default_head_pic,
                    R.drawable.common_default_head_pic, R.drawable.common_default_head_pic);
            // The stored photo path is relative, so it is joined to the server name to form a full
            // URL before loading.
            ImageUtil.loadImg(getApplicationContext(), photoState, HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), photoPath), mcivThumb);
        }

        // 昵称
        mtvName = (TextView) findViewById(R.id.tvName);
        // 简介
        mtvProfile = (TextView) findViewById(R.id.tvProfile);
        // 学工号
        mtvUserId = (TextView) findViewById(R.id.tvUserId);
        // 性别
        mtvGender = (TextView) findViewById(R.id.tvGender);
        // 角色
        mtvIdentityNm = (TextView) findViewById(R.id.tvIdentity);
        // 手机号
        mtvMobileNo = (TextView) findViewById(R.id.tvMobileNo);
        // 邮箱
        mtvEmail = (TextView) findViewById(R.id.tvEmail);
        // QQ
        mtvQQ = (TextView) findViewById(R.id.tvQQ);
        // 微信号
        mtvWeChat = (TextView) findViewById(R.id.tvWeChat);
    }

    /**
     * Only starts the request; the text views stay empty until onResultReceived handles the
     * getPersonInfo reply.
     */
    @Override
    public void initData() {
        // 获取个人信息
        getUserInfo();
    }

    @Override
    public void setOnClickListener() {
        // Both buttons report to this activity's onClick, which tells them apart by view id.
        mibBackOrMenu.setOnClickListener(this);
        mibAddOrEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 返回
        if (v.getId() == R.id.ibBack) {
            onBackPressed();

            // 编辑
        } else if (v.getId() == R.id.ibFunction) {
            if (mPersonInfo == null) {
                return;
            }
            // 跳转至编辑个人信息
            // 创建一个用于携带参数的实体类
            Ly0030UserInfoDto userInfoDto = new Ly0030UserInfoDto();
            // mPersonInfo is set only when the getPersonInfo response arrives, so this branch
            // does nothing until that response has been received.
            userInfoDto.photoPath = mPersonInfo.photoPath;
            // The name comes from the session user DTO, not from mPersonInfo, matching what
            // onResultReceived shows in mtvName.
            userInfoDto.name = super.getUserDto().userNm;
            userInfoDto.mobileNo = mPersonInfo.mobileNo;
            userInfoDto.email = mPersonInfo.email;
            userInfoDto.qqId = mPersonInfo.qqId;
            userInfoDto.wechatId = mPersonInfo.wechatId;
            userInfoDto.profile = mPersonInfo.profile;
            Intent toEidt = new Intent(this, LY0031.class);
            // The key "userInfoDto" is the one LY0031.initData reads the DTO back from.
            toEidt.putExtra("userInfoDto", userInfoDto);

            // 判断是否有图片缓冲,如果有就释放掉
            if (mcivThumb.getDrawingCache() != null) {
                // The cached bitmap of the thumbnail is recycled before the edit page opens.
                mcivThumb.getDrawingCache().recycle();
            }
            // Request code 1 is not checked in onActivityResult, which branches only on
            // resultCode.
            startActivityForResult(toEidt, 1);
        }
    }

    /**
     * 获取个人信息
     *
     */
    private void getUserInfo() {
        // An empty JSON object is sent, so the call carries no parameters of its own.
        JSONObject jsonObject = new JSONObject();
        WebServiceTool webServiceTool = new WebServiceTool(
                LY0030.this, jsonObject, "ly0030", "getPersonInfo");
        // The reply comes back through onResultReceived with methodName "getPersonInfo".
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * 获取LY0031回传回来的数据
     *
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // LY0031 returns RESULT_OK together with the "backToUserInfo" extra only after
        // updateUserInfo succeeds. Only in that case are the five editable fields copied into
        // mPersonInfo and shown.
        super.onActivityResult(requestCode, resultCode, data);
        // 从修改信息页面回来
        if (resultCode == RESULT_OK) {
            // 获取新的数据
            Ly0030UserInfoDto userInfoDto = (Ly0030UserInfoDto) data.getSerializableExtra("backToUserInfo");
            // 设置
            mPersonInfo.mobileNo = userInfoDto.mobileNo;
            mPersonInfo.email = userInfoDto.email;
            mPersonInfo.qqId = userInfoDto.qqId;
            mPersonInfo.wechatId = userInfoDto.wechatId;
            mPersonInfo.profile = userInfoDto.profile;

            // 显示返回的新数据
            mtvMobileNo.setText(mPersonInfo.mobileNo);
            mtvEmail.setText(mPersonInfo.email);
            mtvQQ.setText(mPersonInfo.qqId);
            mtvWeChat.setText(mPersonInfo.wechatId);
            mtvProfile.setText(mPersonInfo.profile);
            // Same rule as in onResultReceived: a blank profile hides the view instead of showing
            // an empty line.
            mtvProfile.setVisibility(StringUtil.isBlank(mPersonInfo.profile) ? View.GONE : View.VISIBLE);
        }
        // 显示头像预览
        String newHeadPic = super.getHeadPhotoLocalPath();
        // Runs whatever the result code is, so a head photo that LY0031 saved locally is previewed
        // even when no fields came back.
        if (!StringUtil.isEmpty(newHeadPic)) {
            // 头像
            ImageUtil.setScaledImg(getActivity(), mcivThumb, newHeadPic, mcivThumb.getWidth(), mcivThumb.getHeight());
        }
    }

    /**
     * 处理WEBSERVICE返回值
     *
     * @param result     webservice返回值
     * @param methodName 调用的方法名
     */
    @Override
    public void onResultReceived(String result, String methodName) {
        // A null methodName or a "SYSTEM_ERR" result leaves mPersonInfo and every view unchanged,
        // so the edit button stays inactive if this is the first reply.
        if (methodName == null || StringUtil.isEquals(result, "SYSTEM_ERR")) {
            return;
        }
        switch (methodName) {
            case ("getPersonInfo"):
                // 将返回的个人信息json数据转化为DTO
                Ly0030PersonInfoDto userInfo = WSHelper.getResData(result, Ly0030PersonInfoDto.class);
                // 获取到的数据重新赋值给实体
                mPersonInfo = userInfo;
                // 头像地址不空
                if (!StringUtil.isEmpty(mPersonInfo.photoPath)) {
                    // The server photo is loaded again here, replacing what initView showed from
                    // the session DTO when the two differ.
                    ImageUtil.LoadingStateImg photoState = new ImageUtil.LoadingStateImg(
                            R.drawable.common_default_head_pic,
                            R.drawable.common_default_head_pic, R.drawable.common_default_head_pic);
                    ImageUtil
                            .loadImg(getApplicationContext(), photoState, HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), mPersonInfo.photoPath), mcivThumb);
                }
                // 设置昵称
                mtvName.setText(super.getUserDto().userNm);
                // 设置简介
                if (StringUtil.isBlank(mPersonInfo.profile)) {
                    mtvProfile.setVisibility(View.GONE);
                } else {
                    mtvProfile.setVisibility(View.VISIBLE);
                    mtvProfile.setText(mPersonInfo.profile);
                }
                // 设置学工号
                mtvUserId.setText(mPersonInfo.userId);
                // 设置性别
                mtvGender.setText(mPersonInfo.gender);
                // 设置角色
                mtvIdentityNm.setText(mPersonInfo.identityNm);
                // 设置手机号
                mtvMobileNo.setText(mPersonInfo.mobileNo);
                // 设置邮箱
                mtvEmail.setText(mPersonInfo.email);
                // 设置QQ
                mtvQQ.setText(mPersonInfo.qqId);
                // 设置微信号
                mtvWeChat.setText(mPersonInfo.wechatId);
                // Unknown method names fall through to the empty default and are ignored.
                break;
            default:
        }
    }

    /*
     * 重写返回按钮时的的操作
     *
     */
    @Override
    public void onBackPressed() {
        // RESULT_OK is set with no data, so the caller only learns that this page was closed.
        setResult(RESULT_OK);
        // 结束activity
        finish();
    }
}
