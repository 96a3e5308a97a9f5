/*
 * Shows the details of one learning resource and lets the user play or view it, praise it,
 * favorite it, download it, share it and comment on it. The launch intent supplies resId and
 * courseId; a "getResDetailAndIntroduce" web-service call returns the detail DTO. initRes then
 * picks the viewer: SuperPlayerView, VRPlayerView, or a cover image whose tap opens a picture
 * viewer or a local document. Every web call runs on asyncThreadPool, and most results come back
 * to onResultReceived keyed by method name, sharing mResDetail, mResId and mParam. A server time
 * fetched by getSysDate is later sent by setStudyLog as the start of the study period for course
 * resources.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly005x.Ly0050ResDetailAndIntroduceDto;
import cn.com.fenlatro.fragment.LY0051CommentFragment;
import cn.com.fenlatro.fragment.LY0051IntroduceFragment;
import cn.com.fenlatro.fragment.LY0051RelativeFragment;
import cn.com.fenlatro.interfaces.constants.modules.LY005xConst;
import cn.com.fenlatro.photoaibum.ShowBigPicDL;
import cn.com.fenlatro.service.DownloadService;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.FileUtil;
import cn.com.fenlatro.utils.FragmentUtil;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.OpenFileIntent;
import cn.com.fenlatro.utils.PlayUtil2;
import cn.com.fenlatro.utils.ShareUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;
import cn.com.fenlatro.utils.videoutil.DownloadUtil;

import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.fenlatro.vrplayer.VRPlayerView;
import com.google.gson.reflect.TypeToken;
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.utovr.player.UVPlayerCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 资源详情画面
 */
public class LY0051 extends BaseActivity implements LY005xConst, LY0051RelativeFragment.Listener,
        LY005xConst.IntentKey, PopupWindow.OnDismissListener, LY0051CommentFragment.ResReplyListener, UVPlayerCallBack {

    /* 全局变量定义 */
    private JSONObject mParam = new JSONObject();

    private ImageButton mibShare;
    private ImageButton mibPraise;
    private ImageButton mibDownload;
    /**
     * Player used when initRes takes the video branch; it is paused, resumed, reset and released
     * through the lifecycle methods below.
     */
    private SuperPlayerView mSuperPlayerView;
    private TextView mtvPraiseTimes;


    /* 返回按钮定义 */
    private ImageButton mibBack;
    /* 标题定义 */
    private TextView mtvTitle;
    /* 更多功能definition */
    private ImageButton mibFunction;
    // 整体定义
    private LinearLayout mllBg;
    // 视频播放器定义
    private EMVideoView mEMVideoView;
    // VR播放器
    private VRPlayerView mVRPlayerView;

    // 学习开始时间
    String studyBeginTime;
    /**
     * Shows the orange icon when collectFlg is "1" or when a resCollected call answers "1", and
     * the plain icon otherwise.
     */
    private ImageButton mibFavorite;

    /* 网络请求流程定义 */
    private WebServiceTool mAgreeAsyncTask;
    private WebServiceTool mFavoriteAsyncTask;
    /**
     * Posts resDownRecord once a DownloadService has been started; its answer greys the download
     * button.
     */
    private WebServiceTool mUpdateDlTimesAsync;
    /**
     * First load of the details; its result goes to this activity's own onResultReceived.
     */
    private WebServiceTool m1stLoadRes;
    /**
     * Reload started from the related list; it carries its own listener rather than this activity.
     */
    private WebServiceTool mRelativeResAsyncTask;


    /**
     * Cover container, made visible for every branch of initRes except the video branch and the
     * streamed and non-jpg VR branches.
     */
    private LinearLayout mllPic;

    /**
     * Tapping the cover either opens or downloads a document, or opens the big-picture viewer;
     * isPdfFlg decides which.
     */
    private ImageView mivPic;

    /**
     * Underline bars of the three tabs: the selected tab's bar is orange_text and the other two
     * are line_rgb_230.
     */
    private LinearLayout mdivLeft;
    private LinearLayout mdivMiddle;
    private LinearLayout mdivRight;

    private Button mbtnIntroduce;
    private Button mbtnComment;
    private Button mbtnRelative;

    /**
     * mHiden1 and mHiden3 go into the list that VRPlayerView is given to hide, together with
     * mFrameContent and mBottomButton.
     */
    private View mHiden1;

    private View mHiden3;

    /**
     * Container with id frameContent, into which FragmentUtil puts the tab fragments.
     */
    private FrameLayout mFrameContent;

    /**
     * Stays null until a details result parses. The download path, the comment tab and the related
     * tab read it without a null check, so they assume a result has already arrived.
     */
    private Ly0050ResDetailAndIntroduceDto mResDetail;

    /**
     * One input serves both a comment on the resource and a reply to a discussion; mReplyType
     * tells the send handler which one it is.
     */
    private EditText metvComment;
    private TextView mtvComment;
    /**
     * Spacer above the comment bar; the layout listener resizes it so that the bar sits right on
     * top of the soft keyboard.
     */
    private View mvComment;

    /**
     * Tab fragments are built lazily; null means the tab has to be created and added on its next
     * tap.
     */
    private Fragment mIntroduceFragment;
    private Fragment mCommentFragment;
    private Fragment mRelativeFragment;

    /* Fragment的管理 */
    private FragmentUtil mFragmentUtil;

    /**
     * Set true for types 201, 206 and 210 and for any unlisted type. A cover tap then opens the
     * local file in PdfActivity or starts a download, instead of showing the picture.
     */
    private boolean isPdfFlg;

    /**
     * Blocks repeated praise taps. It is cleared only when a resPraise result other than
     * SYSTEM_ERR arrives.
     */
    private boolean mIsPraiseOnClick;

    /**
     * Blocks repeated favorite taps. It is cleared only when a resCollected result other than
     * SYSTEM_ERR arrives.
     */
    private boolean mIsFavoriteOnClick;

    /**
     * Set when a download service starts; cleared when the details of a resource arrive.
     */
    private boolean mIsDownloadOnClick;

    /**
     * Set by resReply and sent as discussId when mReplyType is "2".
     */
    private String mDiscussId;

    /**
     * Starts as the intent's resId and is replaced when a related resource of type 201, 203, 204
     * or 205 is picked. It also names the per-resource folder for downloads.
     */
    private String mResId;
    // 课程ID
    private String mCourseId;

    private InputMethodManager inputManager;

    private boolean mIsCourseRes;

    /**
     * URL handed to ShowBigPicDL. It comes from savePath for type 203 and from resThumbRelativeUrl
     * otherwise. Unless fastDfsServerFlg is "1", it is prefixed with the server name and "/".
     */
    private String mPicWebSavePath;

    /**
     * "1" means a comment on the resource and "2" a reply to a discussion. It stays null until the
     * user picks one or the other.
     */
    private String mReplyType;

    /**
     * Comment bar overlay, shown only while the layout listener detects the keyboard.
     */
    private LinearLayout mllComment;

    private View mBottomButton;

    private final int CODE_ASK_PERMISSIONS = 124;

    /**
     * Reads the ids from the launch intent and queues the first details request, whose answer
     * arrives in the getResDetailAndIntroduce case. It also asks for server time so that study
     * time starts now.
     */
    private void getResDetail() {
        // 入力画面画面传来的数据接收
        Intent intent = getIntent();
        mResId = intent.getStringExtra("resId");
        mCourseId = intent.getStringExtra("courseId");
        if (!StringUtil.isEmpty(mCourseId)) {
            mIsCourseRes = true;
        }
        JSONObject jsonObject = new JSONObject();
        super.setJSONObjectItem(jsonObject, "resId", mResId);
        // The request is built on a fresh JSONObject, so it does not depend on mParam, which
        // initData fills with resId only after this returns.
        m1stLoadRes = new WebServiceTool(LY0051.this, jsonObject, "ly0050",
                "getResDetailAndIntroduce");
        m1stLoadRes.setOnResultReceivedListener(this);
        asyncThreadPool.execute(m1stLoadRes);
        getSysDate();
    }


    /**
     * Chooses the viewer for a resource. Type 204, or videoFlg "1" with any type other than 205,
     * plays in SuperPlayerView. For type 205 the choice depends on pcSavePath: a stream, a jpg
     * image, or any other VR file. Type 203 shows the full image; every other type shows its
     * thumbnail. Example: videoFlg "1" with type 202 plays as video, while videoFlg "1" with type
     * 205 still takes the VR branch. Stored paths are used as they are when fastDfsServerFlg is
     * "1" and otherwise are prefixed with getSeverNm(). That flag is read from mResDetail, which
     * every caller passes in.
     */
    private void initRes(Ly0050ResDetailAndIntroduceDto resDto) {
        // 判断是否是音视频
        if (StringUtil.isEquals("204", resDto.resTypeId)
                || (StringUtil.isEquals(resDto.videoFlg, "1") && !StringUtil.isEquals("205", resDto.resTypeId))) {
            // Only the VR view and the cover are hidden here; mEMVideoView keeps whatever
            // visibility it had.
            mSuperPlayerView.setVisibility(View.VISIBLE);
            mVRPlayerView.setVisibility(View.GONE);
            mllPic.setVisibility(View.GONE);
            // The float window rect is 810 by 540 at the origin. It and the other settings are
            // written to the object from getInstance before playWithModel is called.
            SuperPlayerGlobalConfig.TXRect rect = new SuperPlayerGlobalConfig.TXRect();
            rect.x = 0;
            rect.y = 0;
            rect.width = 810;
            rect.height = 540;

            SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();

            prefs.enableFloatWindow = true;
            prefs.floatViewRect = rect;
            prefs.maxCacheItem = 5;
            prefs.enableHWAcceleration = true;

            prefs.renderMode = 1;
            SuperPlayerModel model = new SuperPlayerModel();

            // Example: with the flag not "1", server name S and pcSavePath P give the URL S+P;
            // with the flag "1", the URL is P alone.
            if (StringUtil.isEquals("1", mResDetail.fastDfsServerFlg)) {
                model.url = resDto.pcSavePath;
            } else {
                model.url = getSeverNm() + resDto.pcSavePath;
            }

            model.title = resDto.resTitle;
            mSuperPlayerView.playWithModel(model);
        } else {
            // 如果是图片，VR判断
            if (StringUtil.isEquals("205", resDto.resTypeId)) {
                // VR播放时需要隐藏的层，交给播放器处理
                List<View> hList = new ArrayList<>();
                hList.add(mHiden1);
                hList.add(mHiden3);
                hList.add(mFrameContent);
                hList.add(mBottomButton);

                // This path is joined with an explicit "/", whereas the player paths below go
                // through StringUtil.getJoinString.
                if (StringUtil.isEquals("1", mResDetail.fastDfsServerFlg)) {
                    mPicWebSavePath = resDto.resThumbRelativeUrl;
                } else {
                    mPicWebSavePath = getSeverNm() + "/" + resDto.resThumbRelativeUrl;
                }
                // contains matches ".m3u8" anywhere in the path, not only at its end. A null
                // pcSavePath fails both tests and falls through to the final VR branch.
                if ((resDto.pcSavePath != null) && resDto.pcSavePath.contains(".m3u8")) {
                    isPdfFlg = false;
                    mVRPlayerView.setHidenList(hList);
                    mVRPlayerView.setVisibility(View.VISIBLE);
                    mEMVideoView.setVisibility(View.GONE);
                    mllPic.setVisibility(View.GONE);
                    // The player receives its hidden list, the m3u8 flag and the path before
                    // createEnv; the last VR branch follows the same order with the flag false.
                    mVRPlayerView.setM3U8Flg(true);
                    if (StringUtil.isEquals("1", mResDetail.fastDfsServerFlg)) {
                        mVRPlayerView.setPath(resDto.pcSavePath);
                    } else {
                        mVRPlayerView.setPath(StringUtil.getJoinString(getSeverNm(), resDto.pcSavePath));
                    }

                    mVRPlayerView.createEnv();
                } else if ((resDto.pcSavePath != null) && resDto.pcSavePath.contains(".jpg")) {
                    // VR图片
                    mVRPlayerView.setVisibility(View.GONE);
                    mEMVideoView.setVisibility(View.GONE);
                    mllPic.setVisibility(View.VISIBLE);
                    // With isPdfFlg false, a tap on the cover shows mPicWebSavePath in the
                    // big-picture viewer.
                    isPdfFlg = false;
                    // With a blank thumbPath no image is loaded, so mivPic keeps whatever it
                    // showed before, for example the previous resource's cover.
                    if (!StringUtil.isBlank(resDto.thumbPath)) {
                        if (StringUtil.isEquals("1", mResDetail.fastDfsServerFlg)) {
                            ImageUtil.loadImg(
                                    getApplicationContext(),
                                    new ImageUtil.LoadingStateImg(R.drawable.common_cover_default,
                                            R.drawable.common_cover_default, R.drawable.common_cover_default),
                                    resDto.thumbPath, mivPic);
                        } else {
                            ImageUtil.loadImg(
                                    getApplicationContext(),
                                    new ImageUtil.LoadingStateImg(R.drawable.common_cover_default,
                                            R.drawable.common_cover_default, R.drawable.common_cover_default),
                                    HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), resDto.thumbPath), mivPic);
                        }
                    }
                    // LY0051SearchImg opens at once, every time the details of a jpg VR resource
                    // are applied, including after a switch from the related list.
                    Intent intent = new Intent(LY0051.this, LY0051SearchImg.class);
                    // 到看VR图片画面
                    if (StringUtil.isEquals("1", mResDetail.fastDfsServerFlg)) {
                        intent.putExtra("vrImgUrl", resDto.pcSavePath);
                    } else {
                        intent.putExtra("vrImgUrl", StringUtil.getJoinString(getSeverNm(), resDto.pcSavePath));
                    }
                    startActivity(intent);
                } else {
                    isPdfFlg = false;
                    mVRPlayerView.setHidenList(hList);
                    mVRPlayerView.setVisibility(View.VISIBLE);
                    mEMVideoView.setVisibility(View.GONE);
                    mllPic.setVisibility(View.GONE);
                    mVRPlayerView.setM3U8Flg(false);
                    if (StringUtil.isEquals("1", mResDetail.fastDfsServerFlg)) {
                        mVRPlayerView.setPath(resDto.pcSavePath);
                    } else {
                        mVRPlayerView.setPath(StringUtil.getJoinString(getSeverNm(), resDto.pcSavePath));
                    }

                    mVRPlayerView.createEnv();
                }
            } else if (StringUtil.isEquals("203", resDto.resTypeId)) {
                // Type 203 loads the full picture from pcSavePath into the cover, while the
                // big-picture viewer gets savePath.
                mEMVideoView.setVisibility(View.GONE);
                mVRPlayerView.setVisibility(View.GONE);
                mllPic.setVisibility(View.VISIBLE);
                isPdfFlg = false;
                if (!StringUtil.isBlank(resDto.pcSavePath)) {

                    if (StringUtil.isEquals("1", mResDetail.fastDfsServerFlg)) {
                        ImageUtil.loadImg(
                                getApplicationContext(),
                                new ImageUtil.LoadingStateImg(R.drawable.common_cover_default,
                                        R.drawable.common_cover_default, R.drawable.common_cover_default),
                                resDto.pcSavePath, mivPic);
                    } else {
                        ImageUtil.loadImg(
                                getApplicationContext(),
                                new ImageUtil.LoadingStateImg(R.drawable.common_cover_default,
                                        R.drawable.common_cover_default, R.drawable.common_cover_default),
                                HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), resDto.pcSavePath), mivPic);
                    }
                }

                if (StringUtil.isEquals("1", mResDetail.fastDfsServerFlg)) {
                    mPicWebSavePath = resDto.savePath;
                } else {
                    mPicWebSavePath = getSeverNm() + "/" + resDto.savePath;
                }

            } else if (StringUtil.isEquals("201", resDto.resTypeId)) {
                mEMVideoView.setVisibility(View.GONE);
                mVRPlayerView.setVisibility(View.GONE);
                mllPic.setVisibility(View.VISIBLE);
                // Type 201 is handled as a document: a cover tap goes to the local file or starts
                // a download.
                isPdfFlg = true;
                if (!StringUtil.isBlank(resDto.thumbPath)) {
                    if (StringUtil.isEquals("1", mResDetail.fastDfsServerFlg)) {
                        ImageUtil.loadImg(
                                getApplicationContext(),
                                new ImageUtil.LoadingStateImg(R.drawable.common_cover_default,
                                        R.drawable.common_cover_default, R.drawable.common_cover_default),
                                resDto.thumbPath, mivPic);
                    } else {
                        ImageUtil.loadImg(
                                getApplicationContext(),
                                new ImageUtil.LoadingStateImg(R.drawable.common_cover_default,
                                        R.drawable.common_cover_default, R.drawable.common_cover_default),
                                HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), resDto.thumbPath), mivPic);
                    }
                }

                if (StringUtil.isEquals("1", mResDetail.fastDfsServerFlg)) {
                    mPicWebSavePath = resDto.resThumbRelativeUrl;
                } else {
                    mPicWebSavePath = getSeverNm() + "/" + resDto.resThumbRelativeUrl;
                }

            } else if (StringUtil.isEquals("202", resDto.resTypeId)) {
                mEMVideoView.setVisibility(View.GONE);
                mVRPlayerView.setVisibility(View.GONE);
                mllPic.setVisibility(View.VISIBLE);
                // Type 202 shows a thumbnail like the document types, but its tap opens the
                // big-picture viewer on resThumbRelativeUrl.
                isPdfFlg = false;
                if (!StringUtil.isBlank(resDto.thumbPath)) {
                    if (StringUtil.isEquals("1", mResDetail.fastDfsServerFlg)) {
                        ImageUtil.loadImg(
                                getApplicationContext(),
                                new ImageUtil.LoadingStateImg(R.drawable.common_cover_default,
                                        R.drawable.common_cover_default, R.drawable.common_cover_default),
                                resDto.thumbPath, mivPic);
                    } else {
                        ImageUtil.loadImg(
                                getApplicationContext(),
                                new ImageUtil.LoadingStateImg(R.drawable.common_cover_default,
                                        R.drawable.common_cover_default, R.drawable.common_cover_default),
                                HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), resDto.thumbPath), mivPic);
                    }
                }
                if (StringUtil.isEquals("1", mResDetail.fastDfsServerFlg)) {
                    mPicWebSavePath = resDto.resThumbRelativeUrl;
                } else {
                    mPicWebSavePath = getSeverNm() + "/" + resDto.resThumbRelativeUrl;
                }
            } else if (StringUtil.isEquals("206", resDto.resTypeId)) {
                mEMVideoView.setVisibility(View.GONE);
                mVRPlayerView.setVisibility(View.GONE);
                mllPic.setVisibility(View.VISIBLE);
                isPdfFlg = true;
                if (!StringUtil.isBlank(resDto.thumbPath)) {
                    if (StringUtil.isEquals("1", mResDetail.fastDfsServerFlg)) {
                        ImageUtil.loadImg(
                                getApplicationContext(),
                                new ImageUtil.LoadingStateImg(R.drawable.common_cover_default,
                                        R.drawable.common_cover_default, R.drawable.common_cover_default),
                                resDto.thumbPath, mivPic);
                    } else {
                        ImageUtil.loadImg(
                                getApplicationContext(),
                                new ImageUtil.LoadingStateImg(R.drawable.common_cover_default,
                                        R.drawable.common_cover_default, R.drawable.common_cover_default),
                                HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), resDto.thumbPath), mivPic);
                    }
                }
                if (StringUtil.isEquals("1", mResDetail.fastDfsServerFlg)) {
                    mPicWebSavePath = resDto.resThumbRelativeUrl;
                } else {
                    mPicWebSavePath = getSeverNm() + "/" + resDto.resThumbRelativeUrl;
                }
            } else if (StringUtil.isEquals("210", resDto.resTypeId)) {
                mEMVideoView.setVisibility(View.GONE);
                mVRPlayerView.setVisibility(View.GONE);
                mllPic.setVisibility(View.VISIBLE);
                isPdfFlg = true;
                if (!StringUtil.isBlank(resDto.thumbPath)) {
                    if (StringUtil.isEquals("1", mResDetail.fastDfsServerFlg)) {
                        ImageUtil.loadImg(
                                getApplicationContext(),
                                new ImageUtil.LoadingStateImg(R.drawable.common_cover_default,
                                        R.drawable.common_cover_default, R.drawable.common_cover_default),
                                resDto.thumbPath, mivPic);
                    } else {
                        ImageUtil.loadImg(
                                getApplicationContext(),
                                new ImageUtil.LoadingStateImg(R.drawable.common_cover_default,
                                        R.drawable.common_cover_default, R.drawable.common_cover_default),
                                HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), resDto.thumbPath), mivPic);
                    }
                }
                if (StringUtil.isEquals("1", mResDetail.fastDfsServerFlg)) {
                    mPicWebSavePath = resDto.resThumbRelativeUrl;
                } else {
                    mPicWebSavePath = getSeverNm() + "/" + resDto.resThumbRelativeUrl;
                }
            } else {
                // Any type not listed above is treated like 206 and 210: a thumbnail cover, with
                // taps handled as a document.
                mEMVideoView.setVisibility(View.GONE);
                mVRPlayerView.setVisibility(View.GONE);
                mllPic.setVisibility(View.VISIBLE);
                isPdfFlg = true;
                if (!StringUtil.isBlank(resDto.thumbPath)) {
                    if (StringUtil.isEquals("1", mResDetail.fastDfsServerFlg)) {
                        ImageUtil.loadImg(
                                getApplicationContext(),
                                new ImageUtil.LoadingStateImg(R.drawable.common_cover_default,
                                        R.drawable.common_cover_default, R.drawable.common_cover_default),
                                resDto.thumbPath, mivPic);
                    } else {
                        ImageUtil.loadImg(
                                getApplicationContext(),
                                new ImageUtil.LoadingStateImg(R.drawable.common_cover_default,
                                        R.drawable.common_cover_default, R.drawable.common_cover_default),
                                HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), resDto.thumbPath), mivPic);
                    }
                }
                if (StringUtil.isEquals("1", mResDetail.fastDfsServerFlg)) {
                    mPicWebSavePath = resDto.resThumbRelativeUrl;
                } else {
                    mPicWebSavePath = getSeverNm() + "/" + resDto.resThumbRelativeUrl;
                }
            }
        }

    }


    /*
     * 关注调用此方法
     */
    private void favorite() {

        // mCourseId is reread from the intent on each favorite, so it again holds the launch
        // value.
        Intent intent = getIntent();
        // 从入力画面传来的数据接收
        mCourseId = intent.getStringExtra("courseId");
        // 判断是否连打
        if (!mIsFavoriteOnClick ) {
            mIsFavoriteOnClick = true;

            // 画面上发送服务器端进行关注操作
            super.setJSONObjectItem(mParam, "resId", mResId);
            mFavoriteAsyncTask = new WebServiceTool(LY0051.this, mParam,
                    "ly0050", "resCollected");
            mFavoriteAsyncTask.setOnResultReceivedListener(LY0051.this);
            // The favorite call runs without a progress dialog, unlike the praise call.
            mFavoriteAsyncTask.setProgressDialogAvailable(false);
            asyncThreadPool.execute(mFavoriteAsyncTask);
        }
    }

    /*
     * 判断文件是否下载
     */
    private boolean isFileDownLoad() {
        // A file that exists but has zero length counts as not downloaded.
        String localFilePath = getFileLocalPath();
        File downLoadFile = new File(localFilePath);
        return downLoadFile.exists() && downLoadFile.length() != 0;
    }

    /*
     * 文档本地保存地址返回
     */
    private String getFileLocalPath() {
        String fileRootPath = FileUtil.getDlDocPath(super.getOrgId(),
                super.getUserId_2(),mResId);
        // The name is the title plus the extension from the last "." of pcSavePath, dot included;
        // for example title "Intro" and path "a/b.pdf" give "Intro.pdf". A path without a "."
        // makes substring(-1) throw. download uses the same root and naming for types 201, 202 and
        // 206 and for the default case, so the file it saves is the one found here.
        String fileNmStr = toLocalFileName(mResDetail.resTitle
                + mResDetail.pcSavePath.substring(mResDetail.pcSavePath.lastIndexOf(".")));
        return fileRootPath + fileNmStr;
    }

    /*
     * 本地文件名中的路径分隔符替换
     */
    private static String toLocalFileName(String fileNm) {
        // Both separators become "_", so a title such as "a/b.pdf" gives "a_b.pdf" and creates no
        // subfolder. A name that is exactly "." or ".." becomes "_" or "__".
        String name = fileNm.replace('/', '_').replace('\\', '_');
        if (".".equals(name) || "..".equals(name)) {
            return name.replace('.', '_');
        }
        return name;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps mReceiver active only while the
        // screen is in the foreground; the two calls must stay paired.
        registerReceiver();
        // The player is resumed only when its play state is 4. If it was in play mode 3, it is
        // also asked to go back to mode 1.
        if (mSuperPlayerView != null && mSuperPlayerView.getPlayState() == 4) {
            mSuperPlayerView.onResume();
            if (mSuperPlayerView.getPlayMode() == 3) {
                mSuperPlayerView.requestPlayMode(1);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
        // A player in play mode 3 is left running while the activity is paused.
        if (mSuperPlayerView!=null&&mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.onPause();
        }
    }


    /*
     * 执行点赞操作
     */
    private void agree() {
        // 判断是否连打
        if (!mIsPraiseOnClick ) {
            mIsPraiseOnClick = true;

            // 画面上发送服务器端进行点赞操作
            mAgreeAsyncTask = new WebServiceTool(LY0051.this, mParam,
                    "ly0050", "resPraise");
            mAgreeAsyncTask.setOnResultReceivedListener(LY0051.this);
            asyncThreadPool.execute(mAgreeAsyncTask);
        }
    }

    // 画面加载
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0051);
        final LinearLayout parentLayout = (LinearLayout) findViewById(R.id.BoxComment);// 这个是activity的根布局
        // The listener runs after every layout pass, so it relies on mllComment, metvComment and
        // mvComment having been set by initView before the first pass.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                parentLayout.getWindowVisibleDisplayFrame(r);// 获取root在窗体的可视区域

                int rootInvisibleHeight = mllComment.getRootView().getHeight() - (r.bottom - r.top);// 获取root在窗体的不可视区域高度(被遮挡的高度)
                // 若不可视区域高度大于100，则键盘显示
                if (rootInvisibleHeight > 100) {
                    // Example: a root height of 1920 with a visible frame 1200 tall gives 720
                    // hidden pixels. With an input 100 tall, the spacer becomes 1920-720-100-20 =
                    // 1080.
                    int etvCommentHeight = metvComment.getLayoutParams().height;
                    mvComment.setLayoutParams(
                            new LinearLayout.LayoutParams(mvComment.getLayoutParams().width, mllComment.getRootView().getHeight()
                                    - rootInvisibleHeight - etvCommentHeight - 20));

                    mllComment.setVisibility(View.VISIBLE);
                    // bringToFront lifts the comment bar above the player and the fragments while
                    // the keyboard is up.
                    mllComment.bringToFront();// 设置了弹出框到顶部，实现效果

                } else {
                    mllComment.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void initView() {
        // 找到标头中的控件进行初期化
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);

        mtvTitle.setText(getResources().getString(R.string.title_activity_ly0051));

        // INVISIBLE hides the function button but keeps its space in the header.
        mibFunction.setVisibility(View.INVISIBLE);
        mllBg = (LinearLayout) findViewById(R.id.llBg);
        mEMVideoView = (EMVideoView) findViewById(R.id.emVideoView);
        mVRPlayerView = (VRPlayerView) findViewById(R.id.vrPlayerView);

        mllPic = (LinearLayout) findViewById(R.id.llPic);
        mivPic = (ImageView) findViewById(R.id.ivPic);

        mbtnIntroduce = (Button) findViewById(R.id.btnLeft);
        mbtnComment = (Button) findViewById(R.id.btnMiddle);
        mbtnRelative = (Button) findViewById(R.id.btnRight);

        mdivLeft = (LinearLayout) findViewById(R.id.divLeft);
        mdivMiddle = (LinearLayout) findViewById(R.id.divMiddle);
        mdivRight = (LinearLayout) findViewById(R.id.divRight);

        // The introduce tab starts highlighted, matching the introduce fragment that the first
        // details result adds.
        mdivLeft.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.orange_text));
        mbtnIntroduce.setText(getResources().getString(R.string.common_introduce));
        mbtnComment.setText(getResources().getString(R.string.common_comment));
        mbtnRelative.setText(getResources().getString(R.string.common_relative));

        mHiden1 = findViewById(R.id.hide1);
        mHiden3 = findViewById(R.id.hide3);

        mFrameContent = (FrameLayout) findViewById(R.id.frameContent);
        metvComment = (EditText) findViewById(R.id.etvComment);
        mtvComment = (TextView) findViewById(R.id.tvComment);
        mvComment = findViewById(R.id.vComment);
        mllComment = (LinearLayout) findViewById(R.id.llComment);

        // Used by both comment entry points to raise the keyboard.
        inputManager = (InputMethodManager) metvComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        mibShare = (ImageButton) findViewById(R.id.ibShare);
        mibPraise = (ImageButton) findViewById(R.id.ibPraise);

        mibDownload = (ImageButton) findViewById(R.id.ibDownload);
        mibFavorite = (ImageButton) findViewById(R.id.ibFavorite);
        mtvPraiseTimes = (TextView) findViewById(R.id.tvPraiseTimes);

        mBottomButton = findViewById(R.id.bottomButton);
        mSuperPlayerView = (SuperPlayerView) findViewById(R.id.main_super_player_view);

        initUtils();
    }

    private void initUtils() {
        // FragmentUtil must exist before the first details result arrives, because that handler
        // adds the introduce fragment through it.
        mFragmentUtil = new FragmentUtil(LY0051.this, R.id.frameContent);

    }

    @Override
    public void initData() {
        /*
         * 资源详情之内加载处理
         */
        getResDetail();

        // Setting resId in mParam here, after the first request has been queued, prepares mParam
        // for praise, favorite and download record calls.
        super.setJSONObjectItem(mParam, "resId", mResId);
    }

    @Override
    public void setOnClickListener() {
        // 后退按钮设定事件
        mibBack.setOnClickListener(this);
        mibShare.setOnClickListener(this);
        mibDownload.setOnClickListener(this);
        mibPraise.setOnClickListener(this);
        mibFavorite.setOnClickListener(this);
        mivPic.setOnClickListener(this);

        mbtnIntroduce.setOnClickListener(this);
        mbtnComment.setOnClickListener(this);
        mbtnRelative.setOnClickListener(this);

        mtvComment.setOnClickListener(this);
    }

    @Override
    public void onResultReceived(String result, String method) {
        // Each call posted with this activity as listener reports here under its method name;
        // "SYSTEM_ERR" marks a failed call.
        switch (method) {
            case "getResDetailAndIntroduce":
                if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                    // A null parse leaves the screen as it was, but the download guard below is
                    // still cleared.
                    mResDetail = WSHelper.getResData(result, Ly0050ResDetailAndIntroduceDto.class);
                    if (mResDetail != null) {
                        mtvTitle.setText(mResDetail.resTitle);
                        if (StringUtil.isEquals("1", mResDetail.praiseFlg)) {
                            mibPraise.setImageResource(R.drawable.common_already_praise);
                        } else {
                            mibPraise.setImageResource(R.drawable.common_praise);
                        }
                        if (StringUtil.isEquals("1", mResDetail.collectFlg)) {
                            mibFavorite.setImageResource(R.drawable.common_favorite_orange);
                        } else {
                            mibFavorite.setImageResource(R.drawable.common_favorite);
                        }

                        initRes(mResDetail);

                        // ibDownload acts only while isDowanloadUnabled is true, which is the case
                        // only when dlFlg is not "0".
                        if (StringUtil.isEquals(mResDetail.dlFlg, "0")) {
                            // 资源不可下载，将下载按钮置为灰色
                            mibDownload.setImageResource(R.drawable.com_res_undownload_gray);
                            isDowanloadUnabled = false;
                        } else {
                            mibDownload.setImageResource(R.drawable.common_download);
                            isDowanloadUnabled = true;
                        }
                        // This first load only hides the comment tab; the related-resource reload
                        // also shows it again.
                        if (StringUtil.isEquals(mResDetail.discussFlg, "0")) {
                            // 评论不可
                            mbtnComment.setVisibility(View.GONE);
                            mdivMiddle.setVisibility(View.GONE);
                        }
                        mIntroduceFragment = new LY0051IntroduceFragment(mResDetail);
                        mFragmentUtil.addFragment(mIntroduceFragment);

                        // praiseTimes is shown as sent; the praise handler later parses this text
                        // to adjust the count.
                        mtvPraiseTimes.setText(mResDetail.praiseTimes);
                    }
                    // mIsDownloadOnClick is cleared here and when a related resource loads. Once a
                    // download starts, later taps report it as in progress until then.
                    mIsDownloadOnClick = false;
                }
                break;
            case "resPraise":
                // 判断是否加载成功
                if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                    // 如果加载成功，改变点赞的状态
                    mIsPraiseOnClick = false;
                    // Example: "42" becomes "43" on praise and "41" on unpraise. "99" becomes
                    // "99+", and "99+" stays as it is either way. Any other non-number text makes
                    // Integer.parseInt throw.
                    String countTemp = mtvPraiseTimes.getText().toString();
                    // 判断返回点赞操作是否成功
                    if (StringUtil.isEquals("1",
                            (String) WSHelper.getResData(result, new TypeToken<String>() {
                            }.getType()))) {
                        mibPraise.setImageResource(R.drawable.common_already_praise);
                        if (StringUtil.isEquals("99+", countTemp)) {
                            mtvPraiseTimes.setText(countTemp);
                        } else {
                            String tt = String.valueOf(Integer.parseInt(countTemp) + 1);
                            if (StringUtil.isEquals(tt, "100")) {
                                tt = "99+";
                            }
                            mtvPraiseTimes.setText(tt);
                        }

                    } else {
                        // 取消点赞，图标变回空心
                        mibPraise.setImageResource(R.drawable.common_praise);
                        if (StringUtil.isEquals("99+", countTemp)) {
                            mtvPraiseTimes.setText(countTemp);
                        } else {
                            mtvPraiseTimes.setText(String.valueOf(Integer.parseInt(countTemp) - 1));
                        }
                    }
                }

                break;
            case "resCollected":
                // 判断是否加载成功

                if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                    mIsFavoriteOnClick = false;
                    // 判断返回关注操作是否成功
                    if (StringUtil.isEquals("1",
                            (String) WSHelper.getResData(result, new TypeToken<String>() {
                            }.getType()))) {
                        mibFavorite.setImageResource(R.drawable.common_favorite_orange);
                    } else {
                        mibFavorite.setImageResource(R.drawable.common_favorite);

                    }
                }

                break;
            case "resDownRecord":
                if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                    // Once any download record is answered, the button stops acting for this
                    // resource until a details reload sets the flag again; an answer of "1" also
                    // greys the icon.
                    isDowanloadUnabled = false;
                    if (StringUtil.isEquals("1",
                            (String) WSHelper.getResData(result, new TypeToken<String>() {
                            }.getType()))) {
                        mibDownload.setImageResource(R.drawable.com_res_undownload_gray);
                    } else {
                        mibDownload.setImageResource(R.drawable.common_download);
                    }
                }
                break;
            case "resOrReplyCommented":
                // 清空输入内容，重新设置评论fragment
                metvComment.setText(null);
                new LY0051CommentFragment(getActivity(), mResId);
                // The old fragment is kept in fx so that the removal targets the fragment
                // currently placed, not the new one.
                Fragment fx = mCommentFragment;
                mCommentFragment = new LY0051CommentFragment(getActivity(), mResId);
                mFragmentUtil.removeFragment(fx);
                mFragmentUtil.addFragment(mCommentFragment);
                break;
            case "getSysDateSecond":
                if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                    // The server time is kept as text and later sent unchanged as beginTime.
                    studyBeginTime = result;
                }
                break;
            case "logStudyDuration":
                break;
        }

    }


    @Override
    public void onClick(View view) {

        // When isSkiped() is true, LY0010 opens instead of the action. The favorite case passes no
        // fromFlg, while the other cases pass "0".
        switch (view.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.ibFavorite:
                if (isSkiped()) {
                    Intent intent = new Intent(this, LY0010.class);
                    startActivity(intent);
                } else {
                    favorite();
                }

                break;
            case R.id.ibPraise:
                if (isSkiped()) {
                    Intent intent = new Intent(this, LY0010.class);
                    intent.putExtra("fromFlg", "0");
                    startActivity(intent);
                } else {
                    agree();
                }

                break;
            // 下载按钮
            case R.id.ibDownload:
                if (isDowanloadUnabled) {
                    if (isSkiped()) {
                        Intent intent = new Intent(this, LY0010.class);
                        intent.putExtra("fromFlg", "0");
                        startActivity(intent);
                    } else {
                        // A download started from this button never opens PdfActivity on its own;
                        // only the cover tap sets autoDown.
                        autoDown = false;
                        downIsLogin();

                    }
                } else {
                    return;
                }

                break;
            // 评论按钮
            case R.id.tviewComment: //回复该资源
                if (isSkiped()) {
                    Intent intent = new Intent(this, LY0010.class);
                    intent.putExtra("fromFlg", "0");
                    startActivity(intent);
                } else {
                    // 点击后输入焦点，键盘出现
                    mReplyType = "1";
                    metvComment.setFocusable(true);
                    metvComment.setFocusableInTouchMode(true);
                    metvComment.requestFocus();
                    metvComment.setHint(getString(R.string.ly005x_discuss));
                    // A flags value of 1 is InputMethodManager.SHOW_IMPLICIT.
                    inputManager.showSoftInput(metvComment, 1);
                }

                break;
            case R.id.ivPic:
                if (isPdfFlg) {
                    if (isFileDownLoad()) {
                        // The Uri is the bare file path with no scheme, exactly as
                        // getFileLocalPath builds it.
                        Uri uri = Uri.parse(getFileLocalPath());
                        Intent intent = new Intent(this, PdfActivity.class);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        if (isSkiped()) {
                            Intent intent = new Intent(this, LY0010.class);
                            intent.putExtra("fromFlg", "0");
                            startActivity(intent);
                        } else {
                            // autoDown is set after downIsLogin, but the completion broadcast is
                            // delivered on the main thread after this handler returns, so the
                            // receiver still sees true.
                            downIsLogin();
                            autoDown = true;

                        }

                    }
                } else {
                    // Non-document covers open in ShowBigPicDL on mPicWebSavePath, with "ly0050"
                    // passed as prgId.
                    Intent intent = new Intent(this, ShowBigPicDL.class);
                    intent.putExtra("path", mPicWebSavePath);
                    intent.putExtra("prgId", "ly0050");
                    startActivity(intent);
                }

                break;
            // 分享
            case R.id.ibShare:
                // 分享
                if (mResDetail != null) {
                    // Sharing does nothing until a details result has been parsed.
                    ShareUtil.showShare(getActivity(), mResDetail.shareUrl, mResDetail.resTitle, mllBg,
                            mResDetail.resExplain);
                }
                break;
            // 介绍按钮
            case R.id.btnLeft:
                mdivLeft.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.orange_text));
                mdivMiddle.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.line_rgb_230));
                mdivRight.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.line_rgb_230));
                // After a related-resource switch has nulled the introduce fragment, this tap
                // builds one for the new details.
                if (mIntroduceFragment == null) {
                    mIntroduceFragment = new LY0051IntroduceFragment(mResDetail);
                    mFragmentUtil.addFragment(mIntroduceFragment);
                } else {
                    mFragmentUtil.switchFragment(mIntroduceFragment);
                }
                break;
            // 评论按钮
            case R.id.btnMiddle:
                mdivLeft.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.line_rgb_230));
                mdivMiddle.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.orange_text));
                mdivRight.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.line_rgb_230));


                // Opening the comment tab needs mResDetail; the tab stays highlighted even when
                // discussFlg is "0" and no fragment is shown.
                if (!StringUtil.isEquals(mResDetail.discussFlg, "0")) {
                    if (mCommentFragment == null) {
                        mCommentFragment = new LY0051CommentFragment(getActivity(), mResId);
                        mFragmentUtil.addFragment(mCommentFragment);
                    } else {
                        mFragmentUtil.switchFragment(mCommentFragment);
                    }
                }

                // Moving focus to the title takes it away from metvComment when the user changes
                // tab.
                mtvTitle.setFocusable(true);
                mtvTitle.setFocusableInTouchMode(true);
                mtvTitle.requestFocus();

                break;
            // 相关按钮
            case R.id.btnRight:
                mdivLeft.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.line_rgb_230));
                mdivMiddle.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.line_rgb_230));
                mdivRight.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.orange_text));
                if (mRelativeFragment == null) {
                    // The related fragment reports clicks back through this activity and is kept
                    // across resource switches, so its list stays for the first uploader.
                    mRelativeFragment = new LY0051RelativeFragment(LY0051.this, mResDetail.resUlUserId);
                    mFragmentUtil.addFragment(mRelativeFragment);
                } else {
                    mFragmentUtil.switchFragment(mRelativeFragment);
                }
                mtvTitle.setFocusable(true);
                mtvTitle.setFocusableInTouchMode(true);
                mtvTitle.requestFocus();
                break;
            case R.id.tvComment:
                // An empty input shows an error and sends nothing.
                if (StringUtil.isEmpty(metvComment.getText().toString())) {
                    showErrorMsg("回复内容不能为空");
                    return;
                }
                JSONObject jsonObject1 = new JSONObject();
                // A reply sends discussId in place of resId; any other reply type, null included,
                // sends resId.
                if (StringUtil.isEquals(mReplyType, "2")) {
                    super.setJSONObjectItem(jsonObject1, "discussId", mDiscussId);
                } else {
                    super.setJSONObjectItem(jsonObject1, "resId", mResId);
                }
                super.setJSONObjectItem(jsonObject1, "replyType", mReplyType);
                super.setJSONObjectItem(jsonObject1, "replyComment", metvComment.getText());
                WebServiceTool webServiceTool = new WebServiceTool
                        (LY0051.this, jsonObject1, "ly0050",
                                "resOrReplyCommented");
                webServiceTool.setOnResultReceivedListener(this);
                asyncThreadPool.execute(webServiceTool);
                break;

        }
    }

    /**
     * Opens related resources that this screen does not play. They go into the temporary doc
     * folder named "ly0050" and are opened with OpenFileIntent. An existing file opens at once,
     * even when its length is zero.
     */
    private void downLoadAndGoFile(String resTitle, String resSrc) {
        if (isSkiped()) {
            Intent intent = new Intent(this, LY0010.class);
            intent.putExtra("fromFlg", "0");
            startActivity(intent);
        } else {
            final String fileNmStr = toLocalFileName(resTitle + resSrc.substring(resSrc.lastIndexOf(".")));

            final String downloadFilePath = FileUtil.getTempDocPath("ly0050");
            String localFilePath = downloadFilePath + fileNmStr;
            File downLoadFile = new File(localFilePath);
            if (downLoadFile.exists()) {
                Intent showFileIntent = OpenFileIntent.getOpenFileIntent(LY0051.this, localFilePath);
                startActivity(showFileIntent);
            } else {
                showErrorMsg("正在下载附件，请稍等");
                // The URL is the server name plus "/docs/" plus the source path. When
                // fastDfsServerFlg is "1" the source path is used alone, and that flag is read
                // from the resource currently shown. Example: title "T" with source "a/b.docx" is
                // saved as "T.docx".
                DownloadUtil downloadUtil = new DownloadUtil(downloadFilePath, fileNmStr, StringUtil.getJoinString(getSeverNm(), "/docs/", resSrc), LY0051.this);
                if (StringUtil.isEquals(mResDetail.fastDfsServerFlg, "1")) {
                    downloadUtil = new DownloadUtil(downloadFilePath, fileNmStr, resSrc, LY0051.this);
                }

                downloadUtil.setOnDownloadListener(new DownloadUtil.OnDownloadListener() {


                    @Override
                    public void downloadEnd() {
                        // When the download ends, the file opens from the same folder and name
                        // that were checked above.
                        Intent showFileIntent = OpenFileIntent.getOpenFileIntent(LY0051.this, StringUtil.getJoinString(downloadFilePath, fileNmStr));
                        startActivity(showFileIntent);
                    }

                    @Override
                    public void downloadProgress(long progress) {

                    }

                    @Override
                    public void downloadStart(long fileSize) {

                    }
                });
                downloadUtil.start();
            }
        }
    }

    @Override
    public void onRelativeItemClickListener(AdapterView<?> parent, View view,
                                            int position, long id) {
        // The row's hidden text views carry the related resource's id, title, source and type.
        TextView tvResId = (TextView) view.findViewById(R.id.tvResId);
        TextView tvResTitle = (TextView) view.findViewById(R.id.tvResTitle);
        TextView tvResSrc = (TextView) view.findViewById(R.id.tvResSrc);
        TextView tvResTypeId = (TextView) view.findViewById(R.id.tvResTypeId);
        String resTypeId = tvResTypeId.getText().toString();
        // 取得资源ID，资源类型，判断是否改变了资源是的话，加载，否则啥都不做
        if (!StringUtil.isEquals(mResId, tvResId.getText().toString())) {
            // Only types 201, 203, 204 and 205 reload in this screen. Every other type, 202 and
            // 206 included, goes to downLoadAndGoFile even though initRes could show it. Tapping
            // the resource already shown does nothing.
            if (StringUtil.isEquals("203", resTypeId)
                    || StringUtil.isEquals("204", resTypeId)
                    || StringUtil.isEquals("205", resTypeId)
                    || StringUtil.isEquals("201", resTypeId)) {
                // 本画面可显示的资源，停止播放后重新加载资源详情
                setStudyLog();

                // All three players are stopped, so the new initRes starts from an empty viewer.
                PlayUtil2.reset(mEMVideoView);
                mVRPlayerView.reset();
                mSuperPlayerView.resetPlayer();
                mSuperPlayerView.setVisibility(View.GONE);

                mResId = tvResId.getText().toString();
                // mParam follows the new resource, so praise, favorite and the download record act
                // on it.
                super.setJSONObjectItem(mParam, "resId", mResId);
                // The new resource's study time starts at a new server time.
                getSysDate();
                mRelativeResAsyncTask = new WebServiceTool(LY0051.this, mParam, "ly0050",
                        "getResDetailAndIntroduce");
                // A dedicated listener keeps this reload out of the main onResultReceived. The
                // praise and favorite icons and the download guard follow the new resource; the
                // relative fragment is kept.
                // The introduce and comment fragments are dropped and nulled so their tabs rebuild
                // for the new resource.
                mRelativeResAsyncTask.setOnResultReceivedListener(new WebServiceTool.OnResultReceivedListener() {
                    @Override
                    public void onResultReceived(String result, String method) {
                        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                            mResDetail = WSHelper.getResData(result, Ly0050ResDetailAndIntroduceDto.class);
                            if (mResDetail != null) {
                                mtvTitle.setText(mResDetail.resTitle);
                                mibPraise.setImageResource(StringUtil.isEquals("1", mResDetail.praiseFlg) ? R.drawable.common_already_praise : R.drawable.common_praise);
                                mibFavorite.setImageResource(StringUtil.isEquals("1", mResDetail.collectFlg) ? R.drawable.common_favorite_orange : R.drawable.common_favorite);
                                mIsDownloadOnClick = false;
                                initRes(mResDetail);
                                mFragmentUtil.removeFragment(mIntroduceFragment);
                                mFragmentUtil.removeFragment(mCommentFragment);
                                mIntroduceFragment = null;
                                mCommentFragment = null;
                                if (StringUtil.isEquals(mResDetail.dlFlg, "0")) {
                                    // 资源不可下载，将下载按钮置为灰色
                                    mibDownload.setImageResource(R.drawable.com_res_undownload_gray);
                                    isDowanloadUnabled = false;
                                } else {
                                    mibDownload.setImageResource(R.drawable.common_download);
                                    isDowanloadUnabled = true;
                                }
                                // Unlike the first load, this also shows the comment tab again
                                // when the new resource allows comments.
                                if (StringUtil.isEquals(mResDetail.discussFlg, "0")) {
                                    // 评论不可
                                    mdivMiddle.setVisibility(View.GONE);
                                    mbtnComment.setVisibility(View.GONE);
                                } else {
                                    mdivMiddle.setVisibility(View.VISIBLE);
                                    mbtnComment.setVisibility(View.VISIBLE);
                                }
                                mtvPraiseTimes.setText(mResDetail.praiseTimes);
                            }
                        }
                    }
                });
                asyncThreadPool.execute(mRelativeResAsyncTask);
            } else {
                downLoadAndGoFile(tvResTitle.getText().toString(),tvResSrc.getText().toString());
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Each player is released only if it was found in initView. A SuperPlayerView in play mode
        // 3 is released but not reset.
        super.onDestroy();

        if (mEMVideoView != null) {
            mEMVideoView.reset();
        }
        if (mVRPlayerView != null) {
            mVRPlayerView.onDestroy();
        }
        if (mSuperPlayerView != null) {
            mSuperPlayerView.release();
            if (mSuperPlayerView.getPlayMode() != 3) {
                mSuperPlayerView.resetPlayer();
            }
        }
    }

    /**
     * True only for a download started from the cover tap; when the completion broadcast arrives,
     * the receiver then opens PdfActivity on getFileLocalPath.
     */
    private boolean autoDown;
    private boolean isDowanloadUnabled;

    private void downIsLogin() {

        // Over Wi-Fi the download starts at once. On any other network a dialog asks first, and
        // cancelling starts nothing.
        if (isWifiConnected(LY0051.this)) {
            download();
        } else {
            new AlertDialog.Builder(LY0051.this).setMessage("您现在使用的是运营商网络环境，继续下载可能会产生流量费用。")
                    .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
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
    }

    private void download() {


        String onLineSavePath = "";
        String fileRootPath = "", filePath = "";
        // Types 203, 204 and 205 take mobileSavePath into the image, video or VR folder. Types
        // 201, 202 and 206 and all other types take pcSavePath into the doc folder. The URL is the
        // server name joined to that path.
        switch (mResDetail.resTypeId) {
            case "201":
                fileRootPath = FileUtil.getDlDocPath(super.getOrgId(), super.getUserId_2(), mResId);
                onLineSavePath = mResDetail.pcSavePath;
                filePath = StringUtil.getJoinString(getSeverNm(), onLineSavePath);
                break;
            case "202":
                fileRootPath = FileUtil.getDlDocPath(super.getOrgId(), super.getUserId_2(), mResId);
                onLineSavePath = mResDetail.pcSavePath;
                filePath = StringUtil.getJoinString(getSeverNm(), onLineSavePath);
                break;
            case "203":
                // 图片就下载到图片的地址
                fileRootPath = FileUtil.getDlImagePath(super.getOrgId(), super.getUserId_2(), mResId);
                onLineSavePath = mResDetail.mobileSavePath;
                filePath = StringUtil.getJoinString(getSeverNm(), onLineSavePath);
                break;
            case "204":
                // 视频就下载到视频的地址
                fileRootPath = FileUtil.getDlVideoPath(super.getOrgId(), super.getUserId_2(), mResId);
                onLineSavePath = mResDetail.mobileSavePath;
                filePath = StringUtil.getJoinString(getSeverNm(), onLineSavePath);
                break;
            case "205":
                // VR就下载到VR的地址
                fileRootPath = FileUtil.getDlVRPath(super.getOrgId(), super.getUserId_2(),mResId);
                onLineSavePath = mResDetail.mobileSavePath;
                filePath = StringUtil.getJoinString(getSeverNm(), onLineSavePath);
                break;
            case "206":
                fileRootPath = FileUtil.getDlDocPath(super.getOrgId(), super.getUserId_2(),mResId);
                onLineSavePath = mResDetail.pcSavePath;
                filePath = StringUtil.getJoinString(getSeverNm(), onLineSavePath);
                break;
            default:
                fileRootPath = FileUtil.getDlDocPath(super.getOrgId(), super.getUserId_2(), mResId);
                onLineSavePath = mResDetail.pcSavePath;
                filePath = StringUtil.getJoinString(getSeverNm(), onLineSavePath);
                break;
        }
        // A blank path means the resource has been removed. The method stops with a message,
        // leaving the guard and the button unchanged.
        if (StringUtil.isBlank(onLineSavePath)) {
            showErrorMsg("资源已不存在");
            // 资源被删除
            return;

        }

        String fileNmStr = toLocalFileName(mResDetail.resTitle + onLineSavePath.substring(onLineSavePath.lastIndexOf(".")));
        String localFilePath = fileRootPath + fileNmStr;
        File downLoadFile = new File(localFilePath);
        // A non-empty file already at the target path is reported as downloaded, and no service is
        // started.
        if (downLoadFile.exists() && downLoadFile.length() != 0) {
            showErrorMsg("该资源已经下载");
        } else if (mIsDownloadOnClick) {
            showErrorMsg("正在下载，请稍等 ");
        } else {
            mIsDownloadOnClick = true;

            // With fastDfsServerFlg "1", the stored path is itself the URL, so the server-name
            // prefix built above is dropped.
            if (StringUtil.isEquals("1", mResDetail.fastDfsServerFlg)) {
                filePath = onLineSavePath;
            }
            // The service gets the file name, the target folder and the URL as extras, and reports
            // back through the broadcast action that mReceiver listens for.
            Intent intent = new Intent(LY0051.this, DownloadService.class);
            intent.putExtra("fileName", fileNmStr);
            intent.putExtra("localfileDir", fileRootPath);
            intent.putExtra("url", filePath);

            startService(intent);
            showErrorMsg("下载开始");
            // The download is recorded with mParam, so the record goes to the current resId.
            mUpdateDlTimesAsync = new WebServiceTool(LY0051.this, mParam,
                    "ly0050", "resDownRecord");
            mUpdateDlTimesAsync.setOnResultReceivedListener(LY0051.this);
            asyncThreadPool.execute(mUpdateDlTimesAsync);
        }
    }
    private BroadcastReceiver mReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // downOK defaults to 0 when it is missing; only 1 counts as done. The path opened is
            // computed when the broadcast arrives, from the mResId and mResDetail current at that
            // moment.
            if (intent.getAction().equals("cn.com.fenlatro.service.DownloadService.actionDownload")) {
                int isDowanLoadOK = intent.getIntExtra("downOK", 0);
                if (isDowanLoadOK == 1) {
                    if (autoDown) {
                        Uri uri = Uri.parse(getFileLocalPath());
                        Intent it = new Intent(LY0051.this,PdfActivity.class);
                        it.setData(uri);
                        startActivity(it);
                    }

                }
            }

        }
    };
    /**
     * This one-argument method calls the Context overload with the DownloadService action filter.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.fenlatro.service.DownloadService.actionDownload");
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onBackPressed() {
        // While the requested orientation is landscape, back only shrinks mEMVideoView to normal
        // size. Otherwise study time is logged and the activity finishes.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setStudyLog();
            super.onBackPressed();
        } else {
            PlayUtil2.backToNormalSize(LY0051.this, mEMVideoView);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here by the same steps as onBackPressed, calling Activity's version
        // directly; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setStudyLog();
                // 本モジュールから他モジュールへ移動
                super.onBackPressed();
            } else {
                PlayUtil2.backToNormalSize(LY0051.this, mEMVideoView);
            }
        }
        return false;
    }

    private void setStudyLog() {
        // Only course resources log study time, and only once a server start time has arrived.
        // resTypeId is read only once mResDetail has loaded.
        if (!StringUtil.isEmpty(mCourseId)) {
            // 视频、VR音视频发学习记录
            JSONObject obj = new JSONObject();

            if (mResDetail != null && (StringUtil.isEquals("204", mResDetail.resTypeId)
                    || StringUtil.isEquals("205", mResDetail.resTypeId))) {


            }
            // The log sends courseId, beginTime and resId with no listener set. studyBeginTime is
            // not cleared afterwards, so a second call sends the same start time until getSysDate
            // replaces it.
            if (!StringUtil.isBlank(this.studyBeginTime)) {
                super.setJSONObjectItem(obj, "courseId", mCourseId);
                super.setJSONObjectItem(obj, "beginTime", this.studyBeginTime);
                super.setJSONObjectItem(obj, "resId", mResId);

                WebServiceTool webServiceTool = new WebServiceTool(LY0051.this, obj, "ly0060",
                        "logStudyDuration");
                webServiceTool.setProgressDialogAvailable(false);
                asyncThreadPool.execute(webServiceTool);
            }
        }
    }

    private void getSysDate() {
        JSONObject obj = new JSONObject();
        // Its result, when it reaches onResultReceived as getSysDateSecond, becomes
        // studyBeginTime; no progress dialog is shown.
        WebServiceTool wst = WebServiceTool.getData(LY0051.this, obj, "ly0060",
                "getSysDateSecond");
        wst.setProgressDialogAvailable(false);
        asyncThreadPool.execute(wst);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Players are paused only while playing. Study time is logged on every stop, so leaving
        // the screen in any way ends the current period.
        if (mEMVideoView != null && mEMVideoView.isPlaying()) {
            mEMVideoView.pause();
        }
        if (mVRPlayerView != null && mVRPlayerView.isPlaying()) {
            mVRPlayerView.pause();
        }
        setStudyLog();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back after a stop starts a new study period at fresh server time.
        getSysDate();
    }

    @Override
    public void onDismiss() {
        // Restores the full opacity that setBGGray lowered while a popup was shown.
        mllBg.setAlpha(1);
    }

    /**
     * View.setAlpha takes values from 0, fully transparent, to 1, opaque, and here applies to the
     * whole page layout.
     */
    public void setBGGray(float alpha) {
        mllBg.setAlpha(alpha);

    }

    @Override
    public void resReply(String discussId) {

        // Called by the comment fragment when a discussion is chosen. It sets reply type "2" so
        // that the next send posts against discussId.
        if (isSkiped()) {
            Intent intent = new Intent(this, LY0010.class);
            intent.putExtra("fromFlg", "0");
            startActivity(intent);
        }

        else {
            mDiscussId = discussId;
            mReplyType = "2";
            // 点击后输入焦点，键盘出现
            metvComment.setFocusable(true);
            metvComment.setFocusableInTouchMode(true);
            metvComment.requestFocus();
            metvComment.setHint(getString(R.string.ly0051_reply));
            inputManager.showSoftInput(metvComment, 1);
        }
    }



    @Override
    public void createEnv() {

    }

    @Override
    public void updateProgress(long duration) {
        // Progress reported by the VR callback is passed straight back to mVRPlayerView.
        mVRPlayerView.updateProgress(duration);
    }
}
