/*
 * Shows one circle's details and lets the user comment on it, join or quit it, open its management
 * screen, or close it. initData reads circleId from the launching intent and requests
 * getCirDetail. Every web call builds a JSON object, runs a WebServiceTool on asyncThreadPool with
 * this activity as listener, and is answered in onResultReceived, which switches on the method
 * name. The getCirDetail reply fills circleContentList and sets isJoined and mStatus, which the
 * click handlers, the join dialog and setCircleTitle then read. Replies to comment, join and close
 * requests either refresh the details, update the join button, or set result code 4 and finish.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly007x.Ly0070CirDetailDto;
import cn.com.fenlatro.interfaces.constants.modules.LY007xConst;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * 详细页面
 */
public class LY0071 extends BaseActivity implements LY007xConst {
    /* 底部评论站点 */
    private int[] mLocation = new int[2];
    /* 底部评论弹出框 */
    private PopupWindow mPopupComment;
    /* 底部评论区的布局view */
    private View popupCommentView;
    /* 评论底框 */
    private EditText metComment;
    /* 主题 */
    private TextView mtvCircleTitle;
    /* 主题内容 */
    private TextView mtvCircleContent;
    /* 发布时间 */
    private TextView mtvCircleCreateDate;
    /* 创建者 */
    private TextView mtvCircleName;
    /* 返回按钮 */
    private ImageButton mibBackOrMenu;
    /* 回复人数 */
    private TextView mtvCircleReplyNum;
    /* 参加评论的人 */
    private TextView mtvRespName;
    /* 评论内容 */
    private TextView mtvRespContent;
    /* 评论创建时间 */
    private TextView mtvRespCreateDate;
    /* 评论头像 */
    private ImageView mivImage;
    /* 评论区的布局 */
    private LinearLayout mrlLayoutResp;
    /* 评价按钮 */
    private TextView mtvComment;
    /* 管理圈子 */
    private TextView mtvManager;
    /* 评论布局 */
    private Button mbSendComment;
    /* 标题 */
    private TextView mtvTitle;
    /* 功能按钮 */
    private ImageButton mibAddOrEdit;
    /* 底部button布局 */
    private LinearLayout llBottom;
    /* 主操作区 */
    private LinearLayout llDetailArea;
    /* 关闭圈子 */
    private TextView mtvClose;
    /* 关闭圈子 */
    private RelativeLayout mrlClose;
    /* scrollview置灰 */
    private ScrollView mScrollView;
    /* 回复数 */
    private TextView mtvRespReplyTimes;
    /* 赞数 */
    private TextView mtvRespUpvoteTimes;
    /** 底部布局 */
    private LinearLayout mlyBottom;
    /** 浮动层布局 */
    private LinearLayout mllLy0071Middle;
    /** 评论层 */
    private LinearLayout mllLy0071RespTitle;

    /* 获取状态 */
    private String mStatus;
    /* 每一项 */
    private List<Ly0070CirDetailDto> circleContentList = null;

    /* 圈子ID */
    private String circleId = null;

    /* 圈子创建人id */
    private String createId = null;
    /* 是否加入圈子 */
    private boolean isJoined = false;

    @Override
    public void setActivityContentView() {
        // Must run before initView, because every findViewById there looks up views in this
        // layout.
        setContentView(R.layout.activity_ly0071);
    }

    @Override
    public void initView() {
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        llDetailArea = (LinearLayout) findViewById(R.id.llDetailArea);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        // 评论弹出部分
        popupCommentView = getLayoutInflater().inflate(R.layout.popup_common_comment, null);
        // The popup spans the full width, takes its height from a dimension resource, and is
        // focusable so the comment EditText inside it can receive keyboard input.
        mPopupComment = new PopupWindow(popupCommentView, LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.bottom_comment_pop_hight), true);
        mPopupComment.setTouchable(true);
        // With a background drawable set on the next line, touching outside dismisses the popup,
        // which fires commentDismissListener and restores the dimmed content.
        mPopupComment.setOutsideTouchable(true);
        mPopupComment.setBackgroundDrawable(getDrawable(R.drawable.common_tabbar_background));
        // The listener is set once here, so every way the popup closes (send, outside touch,
        // toggle) goes through the same alpha restore.
        mPopupComment.setOnDismissListener(new commentDismissListener());

        // 圈子标题
        mtvCircleTitle = (TextView) findViewById(R.id.tvTopicTitle);
        // 主题
        mtvCircleContent = (TextView) findViewById(R.id.tvTopic);
        // 发布时间
        mtvCircleCreateDate = (TextView) findViewById(R.id.tvCreateDate);
        // 开贴作者
        mtvCircleName = (TextView) findViewById(R.id.tvAuthor);
        // 回复人数
        mtvCircleReplyNum = (TextView) findViewById(R.id.tvReplyNum);
        // 参与者
        mtvRespName = (TextView) findViewById(R.id.tvRespName);
        // 参与者回复内容
        mtvRespContent = (TextView) findViewById(R.id.tvRespContent);
        // 参与者回复时间
        mtvRespCreateDate = (TextView) findViewById(R.id.tvRespCreateDate);
        // 参与者
        mrlLayoutResp = (LinearLayout) findViewById(R.id.llLayoutResp);
        // 参与者头像
        mivImage = (ImageView) findViewById(R.id.ivImage);
        // add
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibFunction);
        // INVISIBLE rather than GONE keeps the button's space, so the title bar layout does not
        // shift.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        // 返回按钮
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        // 标题
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        // 评论&加入
        mtvComment = (TextView) findViewById(R.id.tvComment);
        // 管理圈
        mtvManager = (TextView) findViewById(R.id.tvManager);
        // 评论EditText
        metComment = (EditText) popupCommentView.findViewById(R.id.etComment);
        // 评论长度
        metComment.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });
        // 评论button
        mbSendComment = (Button) popupCommentView.findViewById(R.id.btnSendComment);
        // 关闭
        mtvClose = (TextView) findViewById(R.id.tvClose);
        // 关闭圈子
        mrlClose = (RelativeLayout) findViewById(R.id.rlClose);
        // 回复数
        mtvRespReplyTimes = (TextView) findViewById(R.id.tvRespReplyTimes);
        // 赞数
        mtvRespUpvoteTimes = (TextView) findViewById(R.id.tvRespUpvoteTimes);
        // 取得布局
        mlyBottom = (LinearLayout) findViewById(R.id.lyBottom);
        // 取得布局
        mllLy0071Middle = (LinearLayout) findViewById(R.id.llLy0071Middle);
        // 评论层
        mllLy0071RespTitle = (LinearLayout) findViewById(R.id.llLy0071RespTitle);

    }

    @Override
    public void initData() {
        mtvTitle.setText(getResources().getString(R.string.title_activity_ly0071));
        // 获得传递的值
        circleId = getIntent().getStringExtra("circleId");

        // 访问WEB
        findCircleDetailed();
    }

    @Override
    public void setOnClickListener() {
        // The send button belongs to the popup's inflated view, not the activity layout, but its
        // clicks still arrive in this onClick.
        mibBackOrMenu.setOnClickListener(this);
        mllLy0071Middle.setOnClickListener(this);
        mtvComment.setOnClickListener(this);
        mtvManager.setOnClickListener(this);
        mbSendComment.setOnClickListener(this);
        mtvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These three handlers all read element 0 of circleContentList, so clicks before the
        // detail reply arrives are ignored instead of failing on a null list.
        if ((v.getId() == R.id.tvManager || v.getId() == R.id.tvComment || v.getId() == R.id.llLy0071Middle)
                && circleContentList == null) {
            return;
        }
        // 管理圈
        if (v.getId() == R.id.tvManager) {
            // 判断是否是圈子创建者

            if (StringUtil.isEqualsIgnoreCase(circleContentList.get(0).crUserId, super.getUserId_2())) {
                // 创建者
                // 跳转管理页面
                Intent intent = new Intent(LY0071.this, LY0074.class);
                intent.putExtra("circleId", circleId);
                // createId was stored by setCircleTitle from the same crUserId, so the management
                // screen receives the creator's id under this key.
                intent.putExtra("KEY_IN_SCH_ID", createId);
                startActivity(intent);

            } else {
                // 参与者

                if (isSkiped()) {
                    // 跳转回首页
                    Intent intent = new Intent(LY0071.this, LY0010.class);
                    // When isSkiped() is true the join action is replaced by starting LY0010 with
                    // request code 1.
                    startActivityForResult(intent, 1);
                } else {
                    // 点击加入或退出
                    insertEnroll();
                }
            }
            // 评论或加入圈子
        } else if (v.getId() == R.id.tvComment) {
            // 判断是否是圈子创建者 或者 是否加入圈子
            if (!StringUtil.isEqualsIgnoreCase(circleContentList.get(0).crUserId, super.getUserId_2()) && !isJoined) {
                if (isSkiped()) {
                    // 跳转回首页
                    Intent intent = new Intent(LY0071.this, LY0010.class);
                    startActivityForResult(intent, 1);
                } else {
                    showErrorMsg("请先加入圈子");
                }

            } else {
                // 弹出评论
                llDetailArea.getLocationOnScreen(mLocation);

                // A second tap on the comment button while the popup is open closes it.
                if (mPopupComment.isShowing()) {
                    mPopupComment.dismiss();
                } else {
                    mPopupComment.showAtLocation(llDetailArea, Gravity.NO_GRAVITY, mLocation[0], mLocation[1]);
                    metComment.setFocusable(true);
                    metComment.setFocusableInTouchMode(true);
                    // Focus must be on the EditText before the keyboard is toggled, so the
                    // keyboard opens for the comment field.
                    metComment.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }

                mPopupComment.showAsDropDown(v);
                // Dims only the scroll view to half opacity; the dismiss listener sets it back to
                // 1.
                backgroundAlpha(0.5f);
            }

        } else if (v.getId() == R.id.ibBack) {
            onBackPressed();
        } else if (v.getId() == R.id.llLy0071Middle) {
            // 判断是否加入圈子
            Intent intent = new Intent(LY0071.this, LY0073.class);
            intent.putExtra("circleId", circleId);
            intent.putExtra("crUserId", circleContentList.get(0).crUserId);

            // 即加入又是未删除就可以查看
            if ((StringUtil.isEqualsIgnoreCase(circleContentList.get(0).crUserId, super.getUserId_2()) || isJoined)
                    && StringUtil.isEquals(circleContentList.get(0).delFlg, "0")) {
                intent.putExtra("canReply", "1");
            } else {
                intent.putExtra("canReply", "0");
            }
            startActivity(intent);
        } else if (v.getId() == R.id.btnSendComment) {
            // Only a zero-length comment is rejected; text made only of spaces passes and is sent.
            if (metComment.getText().toString().length() == 0) {
                showErrorMsg("评价不能为空");
                return;
            }
            // 访问WEB
            requestWeb();
        } else if (v.getId() == R.id.tvClose) {
            closeCircle();
        }

    }

    /**
     * 响应方法
     */
    @Override
    public void onResultReceived(String result, String method) {
        // The case labels match the method names passed to WebServiceTool in this class, so each
        // reply goes to the branch of the request that produced it.
        switch (method) {
        case "getCirDetail":
            // A SYSTEM_ERR reply leaves all state untouched, so the screen keeps its previous
            // values.
            if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                Type typemcd = new TypeToken<List<Ly0070CirDetailDto>>() {
                }.getType();
                // Only the first element of the list is ever read, so the reply is expected to
                // hold at least one entry.
                circleContentList = (List<Ly0070CirDetailDto>) WSHelper.getResData(result, typemcd);
                // An empty enrollUserId on the first entry means the current user has not joined.
                // mStatus is the value later sent as joinedOutedFlg.
                if (StringUtil.isEmpty(circleContentList.get(0).enrollUserId)) {
                    // 未加入圈子
                    isJoined = false;
                    mStatus = "Out";
                } else {
                    isJoined = true;
                    mStatus = "Join";
                }
                setCircleTitle(circleContentList.get(0));
            }
            break;

        case "joinOrQuitCir":
            if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                // 返回更新
                Type type = new TypeToken<String>() {
                }.getType();
                // The reply payload is read as a plain string and compared with "Join".
                String mdi = (String) WSHelper.getResData(result, type);
                // 加入
                if (StringUtil.isEquals(mdi, "Join")) {
                    // 切换状态
                    mStatus = mdi;
                }
                // 退出后isJoined为false,无法点击判断
                if (!StringUtil.isEquals(mStatus, "Out")) {
                    // 退出广播 也激活LY0070更新
                    Intent intent = new Intent();
                    // Result code 4 is the value this screen returns after a change, here and
                    // after deleteCircle.
                    setResult(4, intent);
                    isJoined = true;
                    mtvManager.setText(getResources().getString(R.string.v10009));
                    // setBounds is required because setCompoundDrawables draws with the drawable's
                    // bounds and draws nothing without them.
                    Drawable img = getResources().getDrawable(R.drawable.common_bottom_icon_quit);
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    mtvManager.setCompoundDrawables(img, null, null, null);
                    // 如果为退出状态不关闭画面,加入状态失败时不需要操作,只显示返回文字
                    if (!StringUtil.isEquals(mdi, "Join")) {
                        finish();
                    }
                } else {
                    isJoined = false;
                }
            }
            break;

        case "doCommentOrReply":
            if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                // 清空评论框输入
                metComment.setText("");
                // 评论弹出框消失
                mPopupComment.dismiss();
                // 刷新
                findCircleDetailed();
            }
            break;

        case "deleteCircle":
            if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                // 退出画面
                Intent intent = new Intent();
                setResult(4, intent); // 刷新
                finish();// 提交后返回上一个页面
            }
            break;
        }
    }

    /**
     * 访问WEB
     */
    private void findCircleDetailed() {
        // 访问WEB
        JSONObject jsonObjHttp = new JSONObject();
        super.setJSONObjectItem(jsonObjHttp, "circleId", this.circleId);

        // 生成异步处理对象
        WebServiceTool webServiceTool = new WebServiceTool(this, jsonObjHttp, "ly0070", "getCirDetail");
        webServiceTool.setOnResultReceivedListener(this);
        // 执行异步处理
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * 访问WEB
     */
    private void requestWeb() {
        // 访问WEB
        JSONObject jsonObjHttp = new JSONObject();
        super.setJSONObjectItem(jsonObjHttp, "circleId", circleId);
        super.setJSONObjectItem(jsonObjHttp, "respContent", metComment.getText().toString());
        // A fixed value sent with every comment from this screen.
        super.setJSONObjectItem(jsonObjHttp, "KEY_KBN", "01"); // 写入01
        // The user name is taken from the logged-in user's record at send time, not from the
        // circle data.
        super.setJSONObjectItem(jsonObjHttp, "userName", super.getUserDto().userNm);

        // 生成异步处理对象
        WebServiceTool webServiceTool = new WebServiceTool(this, jsonObjHttp, "ly0070", "doCommentOrReply");
        webServiceTool.setOnResultReceivedListener(this);
        // 执行异步处理
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * 加入圈子 退出圈子
     */
    private void insertEnroll() {
        // 访问WEB
        final String userNm = super.getUserDto().userNm;

        // 创建信息
        AlertDialog.Builder builder = new AlertDialog.Builder(LY0071.this);
        // 设置信息（主题和内容）
        if (StringUtil.isEquals(mStatus, "Out")) {
            builder.setMessage("确定加入圈子吗");
        } else {
            builder.setMessage("确定退出圈子吗");
        }

        // 点击确认
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                JSONObject jsonObjHttp = new JSONObject();
                setJSONObjectItem(jsonObjHttp, "circleId", circleId);
                setJSONObjectItem(jsonObjHttp, "userName", userNm);
                // mStatus is read when the confirm button is pressed and sent as the current
                // state; the server's reply then drives the join-state update in onResultReceived.
                setJSONObjectItem(jsonObjHttp, "joinedOutedFlg", mStatus);
                // 生成异步处理对象
                WebServiceTool webServiceTool = new WebServiceTool(LY0071.this, jsonObjHttp, "ly0070", "joinOrQuitCir");
                webServiceTool.setOnResultReceivedListener(LY0071.this);
                // 执行异步处理
                asyncThreadPool.execute(webServiceTool);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog and sends nothing.
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * 关闭圈子
     */
    private void closeCircle() {
        // 创建信息
        new AlertDialog.Builder(LY0071.this).setMessage("确定关闭圈子？").setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 访问WEB
                JSONObject jsonObjHttp = new JSONObject();
                setJSONObjectItem(jsonObjHttp, "circleId", circleId);
                WebServiceTool webServiceTool = new WebServiceTool(LY0071.this, jsonObjHttp, "ly0070", "deleteCircle");
                webServiceTool.setOnResultReceivedListener(LY0071.this);
                asyncThreadPool.execute(webServiceTool);
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * 编辑主题内容
     *
     * @param circleDetlDto
     *            文章DTO
     */
    private void setCircleTitle(Ly0070CirDetailDto circleDetlDto) {
        // 如果圈子以关闭或者已删除不显示底部按钮
        if (StringUtil.isEquals(circleDetlDto.delFlg, "1")) {
            llBottom.setVisibility(View.GONE);
        }

        // 标题
        mtvCircleTitle.setText(circleDetlDto.circleTitle);
        // 主题内容
        mtvCircleContent.setText(circleDetlDto.circleDescription);
        // 发布时间
        mtvCircleCreateDate.setText(circleDetlDto.crDate);
        // 开贴用户名
        mtvCircleName.setText(circleDetlDto.crUserNm);
        // 圈子创建人
        createId = circleDetlDto.crUserId;

        // 是否是圈子创建者
        if (!StringUtil.isEqualsIgnoreCase(circleDetlDto.crUserId, super.getUserId_2())) {
            mrlClose.setVisibility(View.GONE);
            if (isJoined) {
                mtvManager.setText(getResources().getString(R.string.v10009));
                Drawable img = getDrawable(R.drawable.common_bottom_icon_quit);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                mtvManager.setCompoundDrawables(img, null, null, null);

            } else {
                mtvManager.setText(getResources().getString(R.string.v10010));
                Drawable img = getDrawable(R.drawable.common_bottom_icon_join);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());// 这一步必须要做,否则不会显示.
                mtvManager.setCompoundDrawables(img, null, null, null);
            }
        } else {
            // 如果圈子已经被关闭或者已删除 不显示回复底边
            if (StringUtil.isEquals(circleDetlDto.adoptCtg, "01")) {
                mlyBottom.setVisibility(View.VISIBLE);
                mrlClose.setVisibility(View.VISIBLE);
            } else {
                mlyBottom.setVisibility(View.GONE);
            }
        }

        // 回复人数
        if (circleDetlDto.commentCount.compareTo("0") > 0) {
            // Puts the count between the parentheses, so a commentCount of "7" shows "(7)".
            mtvCircleReplyNum.setText("( )".replace(" ", String.valueOf(circleDetlDto.commentCount)));
            if (StringUtil.isEqualsIgnoreCase(circleDetlDto.crUserId, super.getUserId_2())) {
                // The creator suffix is added when the current user is the circle's creator.
                mtvRespName.setText(circleDetlDto.crUserNm.toString() + "(创建者)");
            } else {
                mtvRespName.setText(circleDetlDto.crUserNm.toString());
            }
            mtvRespContent.setText(circleDetlDto.respContent.toString());
            mtvRespCreateDate.setText(circleDetlDto.respCreateDt.toString());
            // 回复次数
            mtvRespReplyTimes.setText(circleDetlDto.replyCount.toString());
            // 点赞的次数
            mtvRespUpvoteTimes.setText(circleDetlDto.praiseCount.toString());
            // 写入头像
            // 判断照相
            if (!StringUtil.isBlank(circleDetlDto.photoPathS)) {
                // The default head picture is used for the loading and error states, and the
                // stored relative photo path is turned into an absolute URL using the server name.
                ImageUtil.loadImg(getApplicationContext(), new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic,
                        R.drawable.common_default_head_pic, R.drawable.common_default_head_pic),
                        HttpUtil.changeRelativeUrlToAbsolute(super.getSeverNm(), circleDetlDto.photoPathS), this.mivImage);
            } else {
                // 未上传照片
                mivImage.setImageResource(R.drawable.common_default_head_pic);
            }
            // 如果有评论才进行显示
            mrlLayoutResp.setVisibility(View.VISIBLE);
            // The reply block and its title are shown or hidden together, so the title never
            // appears without a reply below it.
            mllLy0071RespTitle.setVisibility(View.VISIBLE);
        } else {
            mrlLayoutResp.setVisibility(View.GONE);
            mllLy0071RespTitle.setVisibility(View.GONE);
        }

    }

    /**
     * inner class 评论popupwindow消失时，透明度设置
     */
    private class commentDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Restores the scroll view to full opacity after the 0.5 dim applied when the popup
            // opened.
            backgroundAlpha(1f);
            View llLy0071Top = findViewById(R.id.llLy0071Top);
            // The top area's background is set to white on each dismiss, whatever it was before.
            llLy0071Top.setBackgroundResource(R.color.white);
        }
    }

    /**
     * 更改window的opacity
     */
    public void backgroundAlpha(float bgAlpha) {
        // Only the scroll view's alpha changes; the window and the popup are not affected.
        mScrollView.setAlpha(bgAlpha);
    }
}
