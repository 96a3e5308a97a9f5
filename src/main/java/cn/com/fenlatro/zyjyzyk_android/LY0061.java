/*
 * Plays one course and the resource chosen inside it. initData reads courseId from the intent and
 * starts the course detail request. The catalog fragment is added at once. The reply to that
 * request fills the title, praise count, favorite icon and cover. Picking a resource returns
 * resultCode 1 with resId and section ids to onActivityResult. That requests the resource detail,
 * whose reply makes initRes show a video player, a VR player or an image. Every web call runs a
 * WebServiceTool on asyncThreadPool and comes back to onResultReceived, keyed by method name.
 * Whether mResId is blank decides between course-level and resource-level behaviour for comments,
 * tabs, sharing and study-time logging.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.MsgDialog;
import cn.com.fenlatro.dtos.ly005x.Ly0050ResDetailAndIntroduceDto;
import cn.com.fenlatro.dtos.ly006x.Ly0060CourseDto;
import cn.com.fenlatro.fragment.LY0051CommentFragment;
import cn.com.fenlatro.fragment.LY0061AskFragment;
import cn.com.fenlatro.fragment.LY0061CatalogFragment;
import cn.com.fenlatro.fragment.LY0061IntroduceFragment;
import cn.com.fenlatro.interfaces.constants.modules.LY006xConst;
import cn.com.fenlatro.photoaibum.ShowBigPicDL;
import cn.com.fenlatro.service.DownloadService;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.FileUtil;
import cn.com.fenlatro.utils.FragmentUtil;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.PlayUtil2;
import cn.com.fenlatro.utils.ShareUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.fenlatro.vrplayer.VRPlayerView;
import com.google.gson.reflect.TypeToken;
import com.utovr.player.UVPlayerCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 播放视频
 */
public class LY0061 extends BaseActivity implements PopupWindow.OnDismissListener, LY0061AskFragment.CourReplyListener, LY0051CommentFragment.ResReplyListener
    , LY0061AskFragment.AgreeListener, LY006xConst, UVPlayerCallBack {

    /**
     * Set to the current instance in initData, so it refers to the most recently initialised
     * screen.
     */
    public static BaseActivity ly0061;

    /**
     * mResId stays null until a resultCode 1 result picks a resource, and many branches test it to
     * choose course or resource handling. mDiscussId and mReplyType are set by resReply and decide
     * where the next comment goes. mFloor1Id and mFloor2Id are the section ids sent with
     * study-time logs.
     */
    private String        mCourseId, mDiscussId, mAskId, mReplyType, mResId, mPicWebSavePath, mFloor1Id, mFloor2Id;
    /**
     * The two OnClick flags block a second favorite or praise request until the reply arrives.
     * mIsDownloadOnClick blocks a second download start until a new resource detail arrives.
     * isDowanloadUnabled mirrors dlFlg "0". isVR and isPdfFlg are set by initRes for the current
     * resource.
     */
    private boolean       mIsFavoriteOnClick, mIsPraiseOnClick, mIsDownloadOnClick, isDowanloadUnabled
        , mIsPlayedRes, isVR, isPdfFlg;
    private LinearLayout  mllBg, mllPic, mdivLeft, mdivMiddle, mdivRight, mllDownload, mllFavorite;
    private TextView      mtvTitle, mtvPraiseTimes, mbtnEnd, mbtnLeft, mbtnMiddle, mbtnRight, mtvComment;
    private EditText      metvComment;
    private ImageView     mivPic;
    private View          mBottomButton, mvComment, mHiden1, mHiden3;
    private ImageButton   mibBack, mibFunction, mibShare, mibDownload, mtvPraise, mibFavorite;
    private RelativeLayout mrlPraise;
    private FrameLayout   mFrameContent;
    private EMVideoView   mEMVideoView;
    private VRPlayerView  mVRPlayerView;
    private PopupWindow   mpwDiscuss;
    private Fragment      mCatalogFragment, mIntroduceFragment, mCommentFragment, mAskFragment;
    private Ly0060CourseDto         mLy0060CourseDto;
    private Ly0050ResDetailAndIntroduceDto   mResDetail;

    private LinearLayout  mParentLayout;

    private View          mDiscuss;

    private InputMethodManager mInputManager;
    private LinearLayout   mllComment;

    /**
     * Created with courseId in getResDetail; download() later adds resId to this same object.
     */
    private JSONObject     mParam;

    private MsgDialog mMsgDialog;

    /**
     * Manages the fragments inside frameContent; it must exist before getResDetail adds the
     * catalog fragment, which is why initData builds it first.
     */
    private FragmentUtil    mFragmentUtil;

    // 获得布局界面
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0061);
        mParentLayout = (LinearLayout) findViewById(R.id.BoxComment);
        // Detects the soft keyboard by comparing the root view height with the visible window
        // frame on every layout pass; it reads metvComment, mvComment and mllComment, which
        // initView assigns.
        mParentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener(){
                @Override
                public void onGlobalLayout() {
                    // 长度、宽度等等
                    Rect r = new Rect();
                    mParentLayout.getWindowVisibleDisplayFrame(r);
                    int screenHeight = mllComment.getRootView().getHeight();
                    // With a root height of 1920 and a visible frame from 0 to 1100, the
                    // difference is 820, so the keyboard counts as shown. With a comment box
                    // height of 120, the grey area becomes 1920 - 820 - 120 - 20 = 960.
                    int heightDifference = screenHeight - (r.bottom - r.top);

                    // A difference of 100 or less counts as keyboard hidden and collapses the
                    // comment bar.
                    if (heightDifference > 100) {//键盘显示。
                        int commnetHeight = metvComment.getLayoutParams().height;
                        // 得到界面的高度 - 评论框高度 - 灰色布局高度 = 显示键盘的灰色布局高度
                        mvComment.setLayoutParams(new LinearLayout.LayoutParams(mvComment.getLayoutParams().width, screenHeight - heightDifference - commnetHeight - 20));
                        mllComment.setVisibility(View.VISIBLE);
                        // Raises the comment bar above its siblings so the keyboard-aligned bar is
                        // drawn on top.
                        mllComment.bringToFront();
                    } else {
                        mllComment.setVisibility(View.GONE);
                    }
                }
            });
    }

    // 初始化view
    @Override
    public void initView() {
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        // INVISIBLE rather than GONE keeps the button's space in the header.
        mibFunction.setVisibility(View.INVISIBLE);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mllBg = (LinearLayout) findViewById(R.id.llBg);
        mEMVideoView = (EMVideoView) findViewById(R.id.emVideoView);
        mVRPlayerView = (VRPlayerView) findViewById(R.id.vrPlayerView);
        mllPic = (LinearLayout) findViewById(R.id.llPic);
        mivPic = (ImageView) findViewById(R.id.ivPic);
        mtvPraiseTimes = (TextView) findViewById(R.id.tvPraiseTimes);
        mibShare = (ImageButton) findViewById(R.id.ibShare);
        mibDownload = (ImageButton) findViewById(R.id.ibDownload);
        mllDownload = (LinearLayout) findViewById(R.id.llDownload);
        mtvPraise = (ImageButton) findViewById(R.id.ibPraise);
        mrlPraise = (RelativeLayout) findViewById(R.id.rlPraise);
        mibFavorite = (ImageButton) findViewById(R.id.ibFavorite);
        mllFavorite = (LinearLayout) findViewById(R.id.llFavorite);
        // The download row starts hidden.
        mllDownload.setVisibility(View.GONE);
        mbtnLeft = (TextView) findViewById(R.id.btnLeft);
        mbtnLeft.setText(getResources().getString(R.string.ly0061_intro));
        mbtnMiddle = (TextView) findViewById(R.id.btnMiddle);
        mbtnMiddle.setText(getResources().getString(R.string.ly0061_catalog));
        mbtnRight = (TextView) findViewById(R.id.btnRight);
        mbtnRight.setText(getResources().getString(R.string.ly0061_ask));
        mbtnEnd = (TextView) findViewById(R.id.btnEnd);
        mbtnEnd.setText(getString(R.string.ly0061_exam));
        mdivLeft = (LinearLayout) findViewById(R.id.divLeft);
        mdivMiddle = (LinearLayout) findViewById(R.id.divMiddle);
        mdivRight = (LinearLayout) findViewById(R.id.divRight);
        // The catalog tab starts highlighted because getResDetail adds the catalog fragment as the
        // first content.
        mdivMiddle.setBackgroundColor(ColorUtil.getColor(LY0061.this, R.color.orange_text));
        mBottomButton = findViewById(R.id.bottomButton);

        // Inflated without a parent, so the PopupWindow below takes the content view with its own
        // size.
        mDiscuss = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_common_comment, null);
        // Focusable popup of full width and fixed height. Its dismissal calls onDismiss, which
        // restores the background alpha.
        mpwDiscuss = new PopupWindow(mDiscuss, ViewGroup.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.bottom_comment_pop_hight), true);
        mpwDiscuss.setOutsideTouchable(true);
        // A background drawable is set so that, with setOutsideTouchable, touches outside dismiss
        // the popup.
        mpwDiscuss.setBackgroundDrawable(new ColorDrawable(0));
        mDiscuss.setBackgroundColor(ColorUtil.getColor(LY0061.this, R.color.white));
        mpwDiscuss.setAnimationStyle(R.style.popwindow_drop_down_style);
        metvComment = (EditText) findViewById(R.id.etvComment);
        mtvComment = (TextView) findViewById(R.id.tvComment);
        mHiden1 = findViewById(R.id.hide1);
        mHiden3 = findViewById(R.id.hide3);
        mFrameContent = (FrameLayout) findViewById(R.id.frameContent);
        mvComment = findViewById(R.id.vComment);
        mllComment = (LinearLayout) findViewById(R.id.llComment);
        mInputManager = (InputMethodManager) metvComment.getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Confirmation shown before downloading on a mobile network. onClick's default branch maps
        // its left button to cancel and its right button to download().
        mMsgDialog = new MsgDialog(this);
        mMsgDialog.setMsg("您现在使用的是运营商网络环境，继续下载可能会产生流量费用。");
        mMsgDialog.setRightBtnText("继续下载");
        mMsgDialog.setLeftBtnText("取消下载");
    }

    // 初始化data
    @Override
    public void initData() {
        Intent it = getIntent();
        mCourseId = it.getStringExtra("courseId");
        mFragmentUtil = new FragmentUtil(this, R.id.frameContent);
        // Set before the course request so other code can reach this screen once it is
        // initialised.
        ly0061 = LY0061.this;
        // 获得课程详细信息
        getResDetail();
    }

    // 设置listener
    @Override
    public void setOnClickListener() {
        // This activity handles all clicks itself; the dialog buttons have no case of their own
        // and are told apart by id in the default branch.
        mbtnEnd.setOnClickListener(this);
        mibBack.setOnClickListener(this);
        mbtnLeft.setOnClickListener(this);
        mbtnMiddle.setOnClickListener(this);
        mbtnRight.setOnClickListener(this);
        mibDownload.setOnClickListener(this);
        mrlPraise.setOnClickListener(this);
        mibShare.setOnClickListener(this);
        mllFavorite.setOnClickListener(this);
        mMsgDialog.setLeftBtnOnClickListener(this);
        mMsgDialog.setRightBtnOnClickListener(this);

        mtvComment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnEnd:
            // Both players are paused and the preview image is shown before leaving, so nothing
            // keeps playing behind the exam screen.
            mEMVideoView.pause();
            mVRPlayerView.pause();
            mEMVideoView.getPreviewImageView().setVisibility(View.VISIBLE);
            // When isSkiped() is true, LY0010 is opened instead of the exam.
            if (this.isSkiped()) {
                startActivity(new Intent(this, LY0010.class));
            } else {
                toLy0062();
            }
            break;
        case R.id.tvComment:
            // Only an empty box is rejected; whitespace-only text passes this length check.
            if (metvComment.getText().toString().length() == 0) {
                showErrorMsg("回复内容不能为空");
                return;
            }
            JSONObject p = new JSONObject();
            // With a resource chosen, comments go to the resource service (ly0050). An existing
            // discussion id from resResply takes precedence over resId, so the text becomes a
            // reply rather than a new top-level comment.
            if (!StringUtil.isBlank(mResId)) {
                if (!StringUtil.isBlank(mDiscussId)) {
                    setJSONObjectItem(p, "discussId", mDiscussId);
                } else {
                    setJSONObjectItem(p, "resId", mResId);
                }
                setJSONObjectItem(p, "replyType", mReplyType);
                setJSONObjectItem(p, "replyComment", metvComment.getText());
                WebServiceTool webServiceTool = new WebServiceTool(this, p, "ly0050", "resOrReplyCommented");
                webServiceTool.setOnResultReceivedListener(this);
                asyncThreadPool.execute(webServiceTool);
                return;
            } else {
                // Without a resource, comments go to the course service. replyType "2" addresses a
                // question by askId; any other type addresses the course.
                if (StringUtil.isEquals(mReplyType, "2")) {
                    setJSONObjectItem(p, "askId", mAskId);
                } else {
                    setJSONObjectItem(p, "courseId", mCourseId);
                }
                setJSONObjectItem(p, "replyType", mReplyType);
                setJSONObjectItem(p, "replyComment", metvComment.getText().toString());
                WebServiceTool webServiceTool = new WebServiceTool(this, p, "ly0060", "setCourseDiscuss");
                webServiceTool.setOnResultReceivedListener(this);
                asyncThreadPool.execute(webServiceTool);
            }
            break;
            // 左边介绍按钮
        case R.id.btnLeft:
            mdivLeft.setBackgroundColor(ColorUtil.getColor(this, R.color.orange_text));
            mdivMiddle.setBackgroundColor(ColorUtil.getColor(this, R.color.line_rgb_230));
            mdivRight.setBackgroundColor(ColorUtil.getColor(this, R.color.line_rgb_230));
            // The intro fragment is built once, on the first tap, and later taps just switch back
            // to it.
            if (mIntroduceFragment == null) {
                mIntroduceFragment = new LY0061IntroduceFragment();
                Bundle bundle = new Bundle();
                // Relies on the course detail having arrived and on tlDtoList holding at least one
                // teacher. A second teacher is added only when the list has more than one entry.
                bundle.putString("name", mLy0060CourseDto.tlDtoList.get(0).userNm);
                bundle.putString("orgNm", mLy0060CourseDto.tlDtoList.get(0).orgNm);
                bundle.putString("photoPathS", mLy0060CourseDto.tlDtoList.get(0).photoPathS);
                // A blank introduction is replaced by the no_sign string so the fragment never
                // shows an empty profile.
                bundle.putString("profile",
                    StringUtil.isBlank(mLy0060CourseDto.tlDtoList.get(0).introduce) ?
                        getString(R.string.ly0061_no_sign) : mLy0060CourseDto.tlDtoList.get(0).introduce);
                if (mLy0060CourseDto.tlDtoList.size() > 1) {
                    bundle.putString("name2", mLy0060CourseDto.tlDtoList.get(1).userNm);
                    bundle.putString("orgNm2", mLy0060CourseDto.tlDtoList.get(1).orgNm);
                    bundle.putString("photoPathS2", mLy0060CourseDto.tlDtoList.get(1).photoPathS);
                    bundle.putString("profile2",
                        StringUtil.isBlank(mLy0060CourseDto.tlDtoList.get(1).introduce) ?
                            getString(R.string.ly0061_no_sign) : mLy0060CourseDto.tlDtoList.get(1).introduce);
                }
                // 学习要求
                bundle.putString("courseSurvey",
                        StringUtil.isEmpty(mLy0060CourseDto.courseSurvey) ? getString(R.string.ly0061_no_course_survey) : mLy0060CourseDto.courseSurvey);

                mIntroduceFragment.setArguments(bundle);
                mFragmentUtil.addFragment(mIntroduceFragment);
            } else {
                mFragmentUtil.switchFragment(mIntroduceFragment);
            }
            break;
            // 中间目录按钮
        case R.id.btnMiddle:
            mdivLeft.setBackgroundColor(ColorUtil.getColor(this, R.color.line_rgb_230));
            mdivMiddle.setBackgroundColor(ColorUtil.getColor(this, R.color.orange_text));
            mdivRight.setBackgroundColor(ColorUtil.getColor(this, R.color.line_rgb_230));
            // No null check is needed because getResDetail always adds the catalog fragment before
            // any tab can be tapped.
            mFragmentUtil.switchFragment(mCatalogFragment);
            break;
            // 右边评论按钮
        case R.id.btnRight:
            mdivLeft.setBackgroundColor(ColorUtil.getColor(this, R.color.line_rgb_230));
            mdivMiddle.setBackgroundColor(ColorUtil.getColor(this, R.color.line_rgb_230));
            mdivRight.setBackgroundColor(ColorUtil.getColor(this, R.color.orange_text));
            // With a resource chosen the tab shows resource comments, otherwise course questions;
            // each fragment is created once, with the ids current at that moment.
            if (!StringUtil.isBlank(mResId)) {
                if (mCommentFragment == null) {
                    mCommentFragment = new LY0051CommentFragment(getActivity(), mResId);
                    mFragmentUtil.addFragment(mCommentFragment);
                } else {
                    mFragmentUtil.switchFragment(mCommentFragment);
                }
            } else {
                if (mAskFragment == null) {
                    mAskFragment = new LY0061AskFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("courseId", mCourseId);
                    bundle.putString("resId", mResId);
                    mAskFragment.setArguments(bundle);
                    mFragmentUtil.addFragment(mAskFragment);
                } else {
                    mFragmentUtil.switchFragment(mAskFragment);
                }
            }
            break;
            // 返回按钮
        case R.id.ibBack:
            onBackPressed();
            break;
        // 下载
        case R.id.ibDownload:
            // Resources whose dlFlg was "0" ignore the tap without a message.
            if (isDowanloadUnabled) {
                return;
            }
            if (this.isSkiped()) {
                startActivity(new Intent(this, LY0010.class));
            } else {
                if (StringUtil.isBlank(mResId)) {
                    showErrorMsg("请选择一个资源");
                    return;
                }
                // On Wi-Fi the download starts at once; otherwise the cost warning dialog decides.
                if (super.isWifiConnected(this)) {
                    download();
                } else {
                    mMsgDialog.show();
                }
            }
            break;
            // 右边分享按钮
        case R.id.ibShare:
            // Shares the course (URL, name, survey) when no resource is chosen, else the
            // resource's URL, title and explanation.
            if (StringUtil.isBlank(mResId)) {
                ShareUtil.showShare(getActivity(), mLy0060CourseDto.shareUrl, mLy0060CourseDto.courseNm, mllBg, mLy0060CourseDto.courseSurvey);
            } else {
                ShareUtil.showShare(getActivity(), mResDetail.shareUrl, mResDetail.resTitle, mllBg, mResDetail.resExplain);
            }
            break;
        case R.id.ivPic:
            // A document whose local file exists and is non-empty opens in PdfActivity. Every
            // other case, including an undownloaded document, opens the large picture viewer at
            // mPicWebSavePath.
            if (isPdfFlg) {
                if (isFileDownLoad()) {
                    Uri uri = Uri.parse(getFileLocalPath());
                    Intent intent = new Intent(this, PdfActivity.class);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ShowBigPicDL.class);
                    intent.putExtra("path", mPicWebSavePath);
                    intent.putExtra("prgId", "ly0060");
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(this, ShowBigPicDL.class);
                intent.putExtra("path", mPicWebSavePath);
                intent.putExtra("prgId", "ly0060");
                startActivity(intent);
            }
            break;
        case R.id.llFavorite:
            if (this.isSkiped()) {
                startActivity(new Intent(this, LY0010.class));
            } else {
                favorite();
            }
            break;
        case R.id.rlPraise:
            if (this.isSkiped()) {
                startActivity(new Intent(this, LY0010.class));
            } else {
                agree();
            }
            break;
        // Opens the question editor with askType "1" for a new question; courseReply uses "2" with
        // an askId.
        case R.id.tviewComment:
            if (this.isSkiped()) {
                startActivity(new Intent(this, LY0010.class));
            } else {
                Intent intent = new Intent();
                intent.setClass(this, LY0061Ask.class);
                intent.putExtra("courseId", mCourseId);
                intent.putExtra("askType", "1");
                startActivityForResult(intent, 1);
            }
            break;
        default:
        	// Reached by the dialog buttons, whose ids are not fixed resource ids; the isSkiped()
        	// check applies to them too.
        	if (this.isSkiped()) {
                startActivity(new Intent(this, LY0010.class));
            } else {
                if (v.getId() == mMsgDialog.getLeftBtnId()) {
                    mMsgDialog.dismiss();
                } else if (v.getId() == mMsgDialog.getRightBtnId()) {
                    download();
                }
            }
            break;
        }
    }

    private void favorite() {
        // The flag drops repeated taps until the setCourseCollection reply clears it. The progress
        // dialog is off so the toggle feels instant.
        if(!mIsFavoriteOnClick){
            mIsFavoriteOnClick = true;
            // The body is the shared mParam, holding whatever getResDetail or download() last
            // wrote to it.
            WebServiceTool wst = new WebServiceTool(LY0061.this, mParam, "ly0060", "setCourseCollection");
            wst.setOnResultReceivedListener(this);
            wst.setProgressDialogAvailable(false);
            asyncThreadPool.execute(wst);
        }
    }

    private void agree() {
        // Same guard as favorite(): the flag is cleared when the setCoursePraise reply arrives.
        if (!mIsPraiseOnClick) {
            mIsPraiseOnClick = true;
            WebServiceTool wst = new WebServiceTool(LY0061.this, mParam, "ly0060",
                "setCoursePraise");
            wst.setOnResultReceivedListener(this);
            wst.setProgressDialogAvailable(false);
            asyncThreadPool.execute(wst);
        }
    }

    private void toLy0062() {
        // Passes only courseId to the exam screen.
        Intent i = new Intent(this, LY0062.class);
        i.putExtra("courseId", mCourseId);
        startActivity(i);
    }

    // 获得课程详细信息
    private void getResDetail() {
        // A new mParam replaces any earlier body, holding only courseId.
        mParam = new JSONObject();
        setJSONObjectItem(mParam, "courseId", mCourseId);
        WebServiceTool webServiceTool = new WebServiceTool(this, mParam, "ly0060",
            "getCourseDetail");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
        // The catalog fragment is added right away, without waiting for the course reply, so the
        // content area is filled from the start.
        mCatalogFragment = new LY0061CatalogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseId", mCourseId);
        mCatalogFragment.setArguments(bundle);
        mFragmentUtil.addFragment(mCatalogFragment);
    }

    @Override
    public void onResultReceived(String result, String methodName) {
        // A "SYSTEM_ERR" reply skips every branch, so no UI state or flag changes on it.
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
            switch (methodName) {
            // 课程信息
            case "getCourseDetail":
                doCourse(result);
                break;
            // 点赞
            case "setCoursePraise":
                mIsPraiseOnClick = false;
                // Reads the current count back from the text view, which doCourse filled, and
                // adjusts it by one. A reply of "1" means now praised: a count of 12 shows 13. Any
                // other reply means unpraised: it shows 11.
                int praise = Integer.parseInt(mtvPraiseTimes.getText().toString());
                if (StringUtil.isEquals("1", (String) WSHelper.getResData(result,
                    new TypeToken<String>() {
                    }.getType()))) {
                    mtvPraise.setImageResource(R.drawable.common_praise_orange);
                    mtvPraiseTimes.setText(String.valueOf(++praise));
                } else {
                    mtvPraise.setImageResource(R.drawable.common_praise);
                    mtvPraiseTimes.setText(String.valueOf(--praise));
                }
                break;
            // 收藏
            case "setCourseCollection":
                mIsFavoriteOnClick = false;
                // "1" means the course is now in the favorites, shown with the orange icon.
                if ((StringUtil.isEquals("1", (String) WSHelper.getResData(result,new TypeToken<String>() {}.getType())))) {
                    mibFavorite.setImageResource(R.drawable.common_favorite_orange);
                } else {
                    mibFavorite.setImageResource(R.drawable.common_favorite);
                }
                break;
            // 资源信息
            case "getResDetailAndIntroduce":
                // Marks that a resource has been loaded, which onActivityResult checks before
                // relabelling the right tab.
                mIsPlayedRes = true;
                mResDetail = (Ly0050ResDetailAndIntroduceDto)
                    WSHelper.getResData(result, Ly0050ResDetailAndIntroduceDto.class);
                // Cleared here so the newly chosen resource can be downloaded even if the previous
                // one is still downloading.
                mIsDownloadOnClick = false;
                mtvTitle.setText(mResDetail.resTitle);
                initRes();
                // dlFlg "0" greys out the download button and makes onClick ignore it.
                if (StringUtil.isEquals(mResDetail.dlFlg, "0")) {
                    mibDownload.setImageResource(R.drawable.com_res_undownload_gray);
                    isDowanloadUnabled = true;
                } else {
                    mibDownload.setImageResource(R.drawable.common_download);
                    isDowanloadUnabled = false;
                }
                // 是否有讨论区域
                if (StringUtil.isEquals(mResDetail.discussFlg, "0")) {
                    mdivRight.setVisibility(View.GONE);
                    mbtnRight.setVisibility(View.GONE);
                } else {
                    mdivRight.setVisibility(View.VISIBLE);
                    mbtnRight.setVisibility(View.VISIBLE);
                }
                break;
                // 评论问题
            case "setCourseDiscuss":
                // After a course comment is posted, the box is cleared and the ask fragment is
                // replaced by a fresh one, so the list reloads with the new entry.
                metvComment.setText(null);
                new LY0061AskFragment();
                Fragment oldAskFragment = mAskFragment;
                mAskFragment = new LY0061AskFragment();
                Bundle bundle3 = new Bundle();
                bundle3.putString("courseId", mCourseId);
                bundle3.putString("resId", mResId);
                mAskFragment.setArguments(bundle3);
                mFragmentUtil.removeFragment(oldAskFragment);
                mFragmentUtil.addFragment(mAskFragment);
                break;
                // 评论资源
            case "resOrReplyCommented":
                // A fresh comment fragment replaces the old one so the new comment appears.
                // mDiscussId is cleared so the next comment is top-level again.
                new LY0051CommentFragment(getActivity(), mResId);
                Fragment oldCommentFragment = mCommentFragment;
                mCommentFragment = new LY0051CommentFragment(getActivity(), mResId);
                mFragmentUtil.removeFragment(oldCommentFragment);
                mFragmentUtil.addFragment(mCommentFragment);
                mDiscussId = null;
                break;
            case "setCourseAskReply":
                // After a reply is agreed, the ask fragment is rebuilt with the current courseId
                // and resId so it shows the new state.
                mFragmentUtil.removeFragment(mAskFragment);
                mAskFragment = new LY0061AskFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("courseId", mCourseId);
                bundle2.putString("resId", mResId);
                mAskFragment.setArguments(bundle2);
                mFragmentUtil.addFragment(mAskFragment);
                break;
            default:
                break;
            }
        }
    }

    private void doCourse(String result) {
        // Parses the course DTO from the reply and fills the header. praiseCount is shown as-is,
        // and the praise handler later parses it as an integer.
        mLy0060CourseDto = (Ly0060CourseDto) WSHelper.getResData(result,
            new TypeToken<Ly0060CourseDto>() {
            }.getType());
        mtvTitle.setText(mLy0060CourseDto.courseNm);
        mtvPraiseTimes.setText(mLy0060CourseDto.praiseCount);
        // Flags equal to "1" select the already-praised and favorited icons; any other value, null
        // included, selects the plain icons.
        if (StringUtil.isEquals("1", mLy0060CourseDto.praisedFlg)) {
            mtvPraise.setImageResource(R.drawable.common_already_praise);
        } else {
            mtvPraise.setImageResource(R.drawable.common_praise);
        }
        if (StringUtil.isEquals("1", mLy0060CourseDto.collectedFlg)) {
            mibFavorite.setImageResource(R.drawable.common_grade_star_orange);
        } else {
            mibFavorite.setImageResource(R.drawable.common_favorite);
        }
        // The course cover serves as both the displayed image and the path opened on tap.
        showPic(mLy0060CourseDto.coverImgPath, mLy0060CourseDto.coverImgPath);
    }

    // 资源类型 204：视频，205：VR，203：图片，其他：文档
    private void initRes() {
        // Video: the header, tab and content views are handed to PlayUtil2.prepare with the play
        // path and title. The thumbnail, when present, is loaded into the player's preview image.
        if (StringUtil.isEquals("204", mResDetail.resTypeId)) {
            List<View> hidenList = new ArrayList<>();
            hidenList.add(mHiden1);
            hidenList.add(mHiden3);
            hidenList.add(mFrameContent);
            hidenList.add(mBottomButton);
            isPdfFlg = false;
            isVR = false;
            if(!StringUtil.isBlank(mResDetail.thumbPath)){
                String imgUrl = HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), mResDetail.thumbPath);
                ImageUtil.loadImg(this.getApplicationContext()
                    , new ImageUtil.LoadingStateImg(0, 0, 0)
                    , imgUrl, mEMVideoView.getPreviewImageView());
            }
            PlayUtil2.prepare(getSeverNm(), mEMVideoView, mResDetail.pcSavePath,
                hidenList, mResDetail.resTitle);
            mEMVideoView.setVisibility(View.VISIBLE);
            mVRPlayerView.setVisibility(View.GONE);
            mllPic.setVisibility(View.GONE);
        } else if (StringUtil.isEquals("205", mResDetail.resTypeId)) {
            List<View> hidenList = new ArrayList<>();
            hidenList.add(mHiden1);
            hidenList.add(mHiden3);
            hidenList.add(mFrameContent);
            hidenList.add(mBottomButton);
            // VR: the m3u8 flag and path are set before createEnv, which builds the player from
            // them. A null path counts as non-m3u8.
            isVR = true;
            isPdfFlg = false;
            mVRPlayerView.setHidenList(hidenList);
            mVRPlayerView.setVisibility(View.VISIBLE);
            mEMVideoView.setVisibility(View.GONE);
            mllPic.setVisibility(View.GONE);
            if(mResDetail.pcSavePath != null && mResDetail.pcSavePath.contains(".m3u8")) {
                mVRPlayerView.setM3U8Flg(true);
            } else {
                mVRPlayerView.setM3U8Flg(false);
            }
            mVRPlayerView.setPath(mResDetail.pcSavePath);
            mVRPlayerView.createEnv();
        } else if(StringUtil.isEquals("203", mResDetail.resTypeId)) {
            isPdfFlg = false;
            isVR = false;
            showPic(mResDetail.pcSavePath, mResDetail.savePath);
        } else {
            // Any other type id counts as a document. Its thumbnail is shown, and isPdfFlg lets a
            // tap open the downloaded file.
            isPdfFlg = true;
            isVR = false;
            showPic(mResDetail.thumbPath, mResDetail.resThumbRelativeUrl);
        }
    }

    private void showPic(String bigPath, String smallPath) {
        // Hides both players so only the image area is visible.
        mEMVideoView.setVisibility(View.GONE);
        mVRPlayerView.setVisibility(View.GONE);
        mllPic.setVisibility(View.VISIBLE);
        // A blank display path leaves whatever image was there before.
        if(!StringUtil.isBlank(bigPath)) {
            ImageUtil.loadImg(this.getApplicationContext(),
                    new ImageUtil.LoadingStateImg(R.drawable.common_cover_default, R.drawable.common_no_pic_2, R.drawable.common_no_pic_2),
                    HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), bigPath), mivPic);
        }
        // Built as server name + "/" + path; a smallPath of "img/a.jpg" gives
        // "<server>/img/a.jpg". StringBuilder turns a null path into the text "null".
        mPicWebSavePath = new StringBuilder(getSeverNm()).append("/").append(smallPath).toString();
        // The listener is attached only here, so image taps do nothing until showPic has run once.
        mivPic.setOnClickListener(this);
    }

    @Override
    public void onDismiss() {
        // Restores full opacity that setBGGray lowered while the popup was open.
        mllBg.setAlpha(1);
    }

    /**
     * Dims the main layout by the given alpha, from 0 to 1; onDismiss sets it back to 1.
     */
    public void setBGGray(float alpha) {
        mllBg.setAlpha(alpha);
    }

    @Override
    public void courseReply(String askId) {
        // Opens the question editor with askType "2" and the askId to answer; its result returns
        // through onActivityResult with request code 1.
        if (this.isSkiped()) {
            startActivity(new Intent(this, LY0010.class));
        } else {
            Intent intent = new Intent();
            intent.setClass(this, LY0061Ask.class);
            intent.putExtra("courseId", mCourseId);
            intent.putExtra("askType", "2");
            intent.putExtra("askId", askId);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void agree(String id, String agreeSds) {
        // This uses its own request body, so the shared mParam keeps courseId for favorite and
        // praise taps.
        JSONObject param = new JSONObject();
        // The reply id and agreeSds, sent as askId, go to setCourseAskReply; its reply rebuilds
        // the ask fragment in onResultReceived.
        setJSONObjectItem(param, "replyId", id);
        setJSONObjectItem(param, "askId", agreeSds);
        WebServiceTool wst = new WebServiceTool(LY0061.this, param, "ly0060",
            "setCourseAskReply");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    @Override
    public void resReply(String disscussId) {
        if (this.isSkiped()) {
            startActivity(new Intent(this, LY0010.class));
        } else {
            // Stores the discussion to reply to and sets replyType "2", so the next send from
            // tvComment posts a reply to that discussion. Showing the keyboard triggers the layout
            // listener, which raises the comment bar.
            mDiscussId = disscussId;
            mReplyType = "2";
            metvComment.setFocusable(true);
            metvComment.setFocusableInTouchMode(true);
            metvComment.requestFocus();
            metvComment.setHint("回复");
            // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
            mInputManager.showSoftInput(metvComment, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both players are released after super.onDestroy(); the null checks cover a destroy
        // before initView ran.
        if (mEMVideoView != null) {
            mEMVideoView.reset();
        }
        if (mVRPlayerView != null) {
            mVRPlayerView.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Study time is logged only when a resource has been selected.
        if (!StringUtil.isBlank(mResId)) {
            String beginTime;
            // VR takes the current time, formatted yyyyMMddHHmmss. Video reads its recorded start
            // from the controls and stops playback.
            if(isVR) {
                beginTime = TimeUtil.getSysDateSecond();
            } else {
                beginTime = mEMVideoView.getVideoControls()
                        .getPlayBeginTime();
                mEMVideoView.stopPlayback();
            }
            // A blank begin time, such as a video never started, sends no log.
            if (!StringUtil.isBlank(beginTime)) {
                logStudyDuration(beginTime, mResId);
            }
        }
        super.onBackPressed();
    }

    /**
     * Logs the study time of resource resId, begun at beginTime, under the section last chosen
     * (mFloor1Id, mFloor2Id).
     */
    private void logStudyDuration(String beginTime, String resId) {
        // Sent without a result listener or progress dialog, so the reply is ignored and the user
        // is never blocked.
        JSONObject param = new JSONObject();
        setJSONObjectItem(param, "courseId", mCourseId);
        setJSONObjectItem(param, "itemSeqNo", mFloor1Id);
        setJSONObjectItem(param, "dutySeqNo", mFloor2Id);
        setJSONObjectItem(param, "beginTime", beginTime);
        setJSONObjectItem(param, "resId", resId);
        WebServiceTool wst = new WebServiceTool(this, param, "ly0060",
            "logStudyDuration");
        wst.setProgressDialogAvailable(false);
        asyncThreadPool.execute(wst);
    }

    @Override
    protected void onPause() {
        mInputManager.hideSoftInputFromWindow(mParentLayout.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Date helpers used for VR study-time begin stamps.
     */
    private static class TimeUtil {

        public static Date getNow() {
            return new Date(new Date().getTime());
        }

        /**
         * A null date yields an empty string. A new SimpleDateFormat per call means no formatter
         * instance is shared between threads.
         */
        public static String changeDateToString(Date date, String dateFormat) {
            if (date == null) {
                return "";
            } else {
                SimpleDateFormat smp = new SimpleDateFormat(dateFormat);
                return smp.format(date);
            }
        }

        /**
         * Returns the current time as a 14-digit year-to-second string.
         */
        public static String getSysDateSecond() {
            String systemCalendar = TimeUtil.changeDateToString(TimeUtil.getNow()
                ,"yyyyMMddHHmmss");
            return systemCalendar;
        }
    }

    /**
     * Click handler for a catalog entry that opens LY0061SelectType with its course, title and
     * three section ids. Its result comes back with request code 1 and is handled in
     * onActivityResult.
     */
    public class OnResClickListener implements View.OnClickListener {
        private String courseId;
        private String title;
        private String floor1Id;
        private String floor2Id;
        private String floor3Id;

        public OnResClickListener(String courseId, String title, String floor1Id, String floor2Id, String floor3Id) {
            this.courseId = courseId;
            this.title = title;
            this.floor1Id = floor1Id;
            this.floor2Id = floor2Id;
            this.floor3Id = floor3Id;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(LY0061.this, LY0061SelectType.class);
            intent.putExtra("courseId", courseId);
            intent.putExtra("title", title);
            intent.putExtra("floor1Id", floor1Id);
            intent.putExtra("floor2Id", floor2Id);
            intent.putExtra("floor3Id", floor3Id);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void createEnv() {

    }

    @Override
     public void updateProgress(long targetProgress) {
         // Forwards the player callback's progress to the VR view.
         mVRPlayerView.updateProgress(targetProgress);
     }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // The branch is chosen by resultCode, not requestCode. Code 1 carries a newly chosen
         // resource.
         if (resultCode == 1) {
             // The first resource pick relabels the right tab from ask to comment.
             if (!mIsPlayedRes) {
                 mbtnRight.setText(getResources().getString(R.string.ly0061_comment));
             }
             // The old ask fragment is dropped and nulled so the right tab rebuilds for the new
             // context.
             mFragmentUtil.removeFragment(mAskFragment);
             mAskFragment = null;

             PlayUtil2.reset(mEMVideoView);
             mVRPlayerView.reset();
             String beginTime;
             if(isVR) {
                 beginTime = TimeUtil.getSysDateSecond();
             } else {
                 beginTime = mEMVideoView.getVideoControls()
                     .getPlayBeginTime();
             }

             // The previous resId is kept so the study time just ended is logged against the
             // resource that was playing, not the new one. It is null on the first pick.
             String prevResId = mResId;
             // Requires data and its extras to be present for resultCode 1.
             mResId = data.getExtras().getString("resId");
             String floor1Id = data.getExtras().getString("floor1Id");
             String floor2Id = data.getExtras().getString("floor2Id");
             JSONObject param = new JSONObject();
             setJSONObjectItem(param, "resId", mResId);
             WebServiceTool wst = new WebServiceTool(getActivity(), param, "ly0050",
                     "getResDetailAndIntroduce");
             wst.setOnResultReceivedListener(this);
             wst.setProgressDialogAvailable(false);
             asyncThreadPool.execute(wst);
             if (!StringUtil.isBlank(beginTime)) {
                 logStudyDuration(beginTime, prevResId);
             }
             // The section ids change only after logStudyDuration has run, so that log still
             // carries the previous section.
             mFloor1Id = floor1Id;
             mFloor2Id = floor2Id;
         } else if (resultCode == 2) {
                 // Code 2 only rebuilds the ask fragment with the current ids.
                 mFragmentUtil.removeFragment(mAskFragment);
                 mAskFragment = new LY0061AskFragment();
                 Bundle bundle = new Bundle();
                 bundle.putString("courseId", mCourseId);
                 bundle.putString("resId", mResId);
                 mAskFragment.setArguments(bundle);
                 mFragmentUtil.addFragment(mAskFragment);
             }
     }

    private boolean isFileDownLoad() {
        File file = new File(this.getFileLocalPath());
        // A zero-length file counts as not downloaded.
        return file.exists() && file.length() != 0;
    }

    private String getFileLocalPath() {
        // The name is resTitle plus pcSavePath's extension from its last dot: title "Intro" with
        // "doc/a.pdf" gives "Intro.pdf". The document folder matches download()'s default branch,
        // so a file it saves is found here. pcSavePath must contain a dot.
        String fileName = new StringBuilder(mResDetail.resTitle).append(mResDetail.pcSavePath.substring(mResDetail.pcSavePath.lastIndexOf("."))).toString();
        return new StringBuilder(FileUtil.getDlDocPath(super.getOrgId(), super.getUserId_2(), mResId)).append("/").append(fileName).toString();
    }

    private void download() {
        int resPathType;
        // Maps type ids to folder kinds: "204" is video, "203" image, "205" VR, and anything else
        // is a document (-1).
        switch (mResDetail.resTypeId) {
            case "204":
                resPathType = 0;
                break;
            case "203":
                resPathType = 1;
                break;
            case "205":
                resPathType = 2;
                break;
            default:
                resPathType = -1;
                break;
        }
        String dlPath, pcSavePath;
        switch (resPathType) {
            case 0:
                dlPath = FileUtil.getDlVideoPath(super.getOrgId(), super.getUserId_2(), mResId);
                pcSavePath = mResDetail.mobileSavePath;
                break;
            case 1:
                dlPath = FileUtil.getDlImagePath(super.getOrgId(), super.getUserId_2(), mResId);
                pcSavePath = mResDetail.mobileSavePath;
                break;
            case 2:
                dlPath = FileUtil.getDlVRPath(super.getOrgId(), super.getUserId_2(), mResId);
                // Video, image and VR download from mobileSavePath; documents use pcSavePath.
                pcSavePath = mResDetail.mobileSavePath;
                break;
            default:
                dlPath = FileUtil.getDlDocPath(super.getOrgId(), super.getUserId_2(), mResId);
                pcSavePath = mResDetail.pcSavePath;
                break;
        }
        // A blank path means there is nothing to fetch, so the user is told the resource no longer
        // exists.
        if (StringUtil.isBlank(pcSavePath)) {
            showErrorMsg("资源已不存在");
            return;
        }
        String fileName = new StringBuilder(mResDetail.resTitle).append(pcSavePath.substring(pcSavePath.lastIndexOf("."))).toString();
        File file = new File(new StringBuilder(dlPath).append("/").append(fileName).toString());
        // Checks in order: a non-empty local file means already downloaded; a download in progress
        // asks the user to wait; otherwise the download starts.
        if (file.exists() && file.length() != 0) {
            showErrorMsg("该资源已经下载");
        } else if (mIsDownloadOnClick) {
            showErrorMsg("正在下载，请稍等");
        } else {
            mIsDownloadOnClick = true;
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra("fileName", fileName);
            intent.putExtra("localfileDir", dlPath);
            intent.putExtra("url", new StringBuilder(getSeverNm()).append("/").append(pcSavePath).toString());
            // DownloadService receives the file name, target folder and server URL built as server
            // + "/" + path.
            startService(intent);
            // resId is written into the shared mParam, which keeps courseId, and the download is
            // recorded with no result listener.
            setJSONObjectItem(mParam, "resId", mResId);
            WebServiceTool wst = new WebServiceTool(this, mParam, "ly0050", "resDownRecord");
            asyncThreadPool.execute(wst);
        }
    }
 }
