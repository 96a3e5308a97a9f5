/*
 * Shows a paged list of resources fetched from a web service, with sort and filter popups, a
 * search mode and a bottom tab bar that leads to other screens. initData replays onActivityResult
 * with result code 1, so its default branch clears the filters and calls getResList. getResList or
 * searchRes builds mParam and runs a WebServiceTool on asyncThreadPool. The reply comes back in
 * onResultReceived, which switches on the method name and either replaces or appends rows in mData
 * and four index-aligned lists, depending on mIsListInited. Pulling at the list's end steps
 * mCurrentPageNo until it reaches mTotalPages, and the picker screens send filter values back
 * through onActivityResult.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.common.OpenFileDto;
import cn.com.fenlatro.dtos.ly005x.Ly0050ResInfoDto;
import cn.com.fenlatro.dtos.ly005x.Ly0050ResInfoDto2;
import cn.com.fenlatro.dtos.ly005x.Ly0050ResInfoPageDto;
import cn.com.fenlatro.dtos.ly005x.Ly0050ResInfoPagingDto;
import cn.com.fenlatro.interfaces.constants.StartActivityForResultConst;
import cn.com.fenlatro.interfaces.constants.modules.LY005xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.FileUtil;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.OpenFileIntent;
import cn.com.fenlatro.utils.ResUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;
import cn.com.fenlatro.utils.videoutil.DownloadUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * setOnClickListener registers this activity itself with every tappable view, so all those taps
 * arrive in onClick. Web service replies arrive in onResultReceived, because each WebServiceTool
 * gets this activity as its listener.
 */
public class LY0050 extends BaseActivity implements LY005xConst, LY005xConst.IntentKey, WebServiceTool.OnResultReceivedListener {

    /**
     * Bottom tab bar. It is shown in list mode and hidden by setViewInfoForSearch.
     */
    private View matbottom;

    /**
     * Their checked state follows the popups: checking one shows its popup, and a popup's dismiss
     * listener unchecks its button again.
     */
    private ToggleButton mtbtnOrder;
    private ToggleButton mtbtnFilter;

    /**
     * Holds the list. It is swapped with mtvNoData whenever a reply carries a noData text.
     */
    private FrameLayout mflRes;
    private PullToRefreshListView mlvRes;
    private TextView mtvNoData;

    private LinearLayout mllHomePage;
    private LinearLayout mllCourse;
    private RelativeLayout mrlMyself;
    private ImageView mivHomepage;
    private ImageView mivLearnCourses;
    private ImageView mivMyself;
    private ImageView mivRes;
    private TextView mtvHomepage;
    private TextView mtvLearnCourses;
    private TextView mtvMyself;
    private TextView mtvResources;

    /**
     * Unread-count badges. initData fills them from intent extras, and onClick forwards their text
     * to the other tab screens.
     */
    private TextView tvLearnCourses_message;
    private TextView tvResources_message;
    private TextView tvMyself_message;

    private ImageButton mibBack;
    private TextView mtvTitle;
    private ImageButton mibSearch;
    private ImageButton mibAdd;


    /**
     * Both popups are inflated in initPopupWindowView, which also finds the child views declared
     * below.
     */
    private PopupWindow mpwOrder;
    private PopupWindow mpwFilter;
    private View mPopupOrder;
    private View mPopupFilter;
    private TextView mtvHotest;
    private TextView mtvNewest;

    private LinearLayout mllResCourse;
    private TextView mtvResCourse;
    private LinearLayout mllResType;
    private TextView mtvResType;
    private LinearLayout mllResFileType;
    private TextView mtvResFileType;
    private TextView mtvFilterOk;
    /**
     * Option lists returned by the picker screens under "clsList" or "course". onClick sends them
     * back on the next open, so the picker can show them again without a new fetch.
     */
    private List<Map<String, String>> mCourseList;
    private List<Map<String, String>> mResTypeList;
    private List<Map<String, String>> mResFileTypeList;


    /**
     * One-based page sent as current_page_no. It is reset to 1 for each new query and raised by
     * one in onRefresh. A failed reply for a later page lowers it by one again.
     */
    private int mCurrentPageNo = 1;
    /**
     * Created in setOtherListeners, but attached to the list only when the adapter is first built
     * in onResultReceived.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener;
    /**
     * Rows for SimpleAdapter, keyed ResTitle, resTeaNm and so on. Row i matches index i of
     * mResIdList, mResFileTypeIdList, mResCoverImgList and mOpenFileList, and ResClickListener
     * relies on that.
     */
    private List<Map<String, String>> mData = new ArrayList<>();
    private ListView mListView;
    /**
     * Set after a tab screen is started. A reply that arrives later then finishes this activity
     * instead of updating the list.
     */
    private boolean mIsStartActivity;
    /**
     * Set by every reply. A tab tap after that finishes this activity at once.
     */
    private boolean mIsOnResultReceived;
    private ResAdapter mResAdapter;
    /**
     * True means the next successful reply replaces all rows and builds a new adapter. False means
     * the reply is a further page and is appended.
     */
    private boolean mIsListInited;
    /**
     * The three filter ids. null means no filter; they are sent as courseId, appTypeId and
     * meidaTypeId.
     */
    private String mCourseId;
    private String mResTypeIdFilter;
    private String mResFileTypeIdFilter;
    // 排序类别
    private String mOrderType;
    // resFileTypeId 资源类型Id
    private List<String> mResFileTypeIdList;
    // resCoverImgList 附件图标List
    private List<String> mResCoverImgList;
    /**
     * Parameters of the latest request. They are rebuilt from the fields on each call.
     */
    private JSONObject mParam = new JSONObject();
    private List<String> mResIdList;
    private String mSearchContent;
    /**
     * Set by setViewInfoForSearch and cleared only in initData. While it is set, onRefresh loads
     * pages through searchRes and the back key goes to onIcCreate.
     */
    private boolean mSearchFlg;
    private View mResBtnsBar;
    /**
     * Screen x and y of the button bar, filled by getLocationOnScreen each time a popup opens.
     */
    private int[] mPopupAnchorLocation = new int[2];
    /**
     * totalPageNo from the latest list reply. It is 0 before any reply and after each reset.
     */
    private int mTotalPages = 0;
    /**
     * "1" or "0", taken from the first row of a getResList reply. ResAdapter uses it to choose how
     * cover paths are loaded.
     */
    private String mfastDfsServerFlg;

    /**
     * Title and path of each row's file, read by downLoadAndGoFile.
     */
    private List<OpenFileDto> mOpenFileList;


    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0050);
    }

    /**
     * Builds a new parameter object from the current paging, filter and sort fields. "order" is
     * always "0". The call runs asynchronously, and its reply reaches onResultReceived with
     * methodName "getResList".
     */
    private void getResList() {
        mParam = new JSONObject();

        super.setJSONObjectItem(mParam, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(mParam, "current_page_no", String.valueOf(mCurrentPageNo));
        super.setJSONObjectItem(mParam, "courseId", mCourseId);
        super.setJSONObjectItem(mParam, "appTypeId", mResTypeIdFilter);
        super.setJSONObjectItem(mParam, "meidaTypeId", mResFileTypeIdFilter);
        super.setJSONObjectItem(mParam, "sortKey", mOrderType);
        super.setJSONObjectItem(mParam, "order", "0");

        // The method name passed here is the key that onResultReceived switches on. It must match
        // the case label there, or the reply is ignored.
        WebServiceTool webServiceTool = new WebServiceTool(this, mParam, "ly0050", "getResList");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * Sends only the paging values and the search words. The filters and sort key play no part in
     * a search.
     */
    private void searchRes() {
        mParam = new JSONObject();

        super.setJSONObjectItem(mParam, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(mParam, "current_page_no", String.valueOf(mCurrentPageNo));
        super.setJSONObjectItem(mParam, "words", mSearchContent);

        WebServiceTool webServiceTool = new WebServiceTool(this, mParam, "ly0050", "searchRes");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void initData() {
        this.mSearchFlg = false;
        this.mIsListInited = true;
        mResFileTypeIdList = new ArrayList<>();
        mResCoverImgList = new ArrayList<>();
        mResIdList = new ArrayList<>();
        mOpenFileList = new ArrayList<>();
        mSearchContent = new String();

        Intent intent = getIntent();
        String tvLearnCourses_message = intent.getExtras().getString("tvLearnCourses_message");
        String tvResources_message = intent.getExtras().getString("tvResources_message");
        String tvMyself_message = intent.getExtras().getString("tvMyself_message");
        // A badge shows only when its value is neither "0" nor empty. For example, "3" shows the
        // badge with text 3, while "0" or "" hides it with GONE.
        if (!tvLearnCourses_message.equals("0") && !tvLearnCourses_message.isEmpty()) {
            this.tvLearnCourses_message.setVisibility(View.VISIBLE);
            this.tvLearnCourses_message.setText(tvLearnCourses_message);
        } else {
            this.tvLearnCourses_message.setVisibility(View.GONE);
        }
        if (!tvResources_message.equals("0") && !tvResources_message.isEmpty()) {
            this.tvResources_message.setText(tvResources_message);
            this.tvResources_message.setVisibility(View.VISIBLE);
        } else {
            this.tvResources_message.setVisibility(View.GONE);
        }
        if (!tvMyself_message.equals("0") && !tvMyself_message.isEmpty()) {
            this.tvMyself_message.setText(tvMyself_message);
            this.tvMyself_message.setVisibility(View.VISIBLE);
        } else {
            this.tvMyself_message.setVisibility(View.GONE);
        }

        // 资源展示画面
        onActivityResult(StartActivityForResultConst.REQUEST_DEFAULT, 1, intent);
    }

    /**
     * 初始化弹出层
     */
    private void initPopupWindowView() {
        // Both layouts are inflated without a parent. Each window spans the full width, wraps its
        // content and is created focusable.
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopupOrder = layoutInflater.inflate(R.layout.popup_ly0050_order, null);
        mPopupFilter = layoutInflater.inflate(R.layout.popup_ly0050_filter, null);
        mpwOrder = new PopupWindow(mPopupOrder, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mpwFilter = new PopupWindow(mPopupFilter, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Both windows get the same outside-touch, background and animation settings.
        setPopupWindowProperty(mpwOrder, mPopupOrder);
        setPopupWindowProperty(mpwFilter, mPopupFilter);

        /* 搜索排序*/
        mtvHotest = (TextView) mPopupOrder.findViewById(R.id.tvHotest);
        // The order popup's two choices. onClick colors the chosen one orange and sets mOrderType.
        mtvNewest = (TextView) mPopupOrder.findViewById(R.id.tvNewest);

        /*画面顶部筛选项*/
        //课程
        mllResCourse = (LinearLayout) mPopupFilter.findViewById(R.id.llResCourse);
        // The course row's text view has the id etResCourse.
        mtvResCourse = (TextView) mPopupFilter.findViewById(R.id.etResCourse);
        //资源类型
        mllResType = (LinearLayout) mPopupFilter.findViewById(R.id.llResType);
        mtvResType = (TextView) mPopupFilter.findViewById(R.id.tvResType);
        //文件格式
        mllResFileType = (LinearLayout) mPopupFilter.findViewById(R.id.llResFileType);
        mtvResFileType = (TextView) mPopupFilter.findViewById(R.id.tvResFileType);
        //筛选条确定按钮
        mtvFilterOk = (TextView) mPopupFilter.findViewById(R.id.tvFilterOk);
    }

    /**
     * Sets up the title bar for list mode: back is hidden, and search and add are shown.
     * setViewInfoForSearch reverses these settings. The popups are built here, so their child
     * views exist before setOnClickListener registers listeners on them.
     */
    @Override
    public void initView() {
        mibBack = (ImageButton) findViewById(R.id.ibBack);    // 返回
        mibBack.setVisibility(View.GONE);

        mtvTitle = (TextView) findViewById(R.id.tvTitle);    // 标题

        mibSearch = (ImageButton) findViewById(R.id.ibSearch);//搜索
        mibSearch.setVisibility(View.VISIBLE);
        mibAdd = (ImageButton) findViewById(R.id.ibAdd);
        mibAdd.setVisibility(View.VISIBLE);

        mResBtnsBar = findViewById(R.id.resBtnsBar);
        mResBtnsBar.setVisibility(View.VISIBLE);
        mtbtnOrder = (ToggleButton) findViewById(R.id.tbtnOrder);//排序筛选
        mtbtnFilter = (ToggleButton) findViewById(R.id.tbtnFilter);
        this.initPopupWindowView();
        // 放置资源展示View的布局
        mflRes = (FrameLayout) findViewById(R.id.flRes);
        mlvRes = (PullToRefreshListView) findViewById(R.id.lvRes);
        this.mtvNoData = (TextView) this.findViewById(R.id.tvNoData);

        mivHomepage = (ImageView) findViewById(R.id.ivHomepage);    // 首页
        mivLearnCourses = (ImageView) findViewById(R.id.ivLearnCourses);    // 学习课程
        mivMyself = (ImageView) findViewById(R.id.ivMyself);    // 个人中心
        mivRes = (ImageView) findViewById(R.id.ivResources);    // 资源
        // This screen is the resources tab, so that tab's icon and label start out selected.
        // restoreBottomNavigationButtons sets them again on each resume.
        mivRes.setImageResource(R.drawable.common_tabbar_button_resource_selected);

        mtvHomepage = (TextView) findViewById(R.id.tvHomepage);    // 首页
        mtvLearnCourses = (TextView) findViewById(R.id.tvLearnCourses);    // 学习课程
        mtvMyself = (TextView) findViewById(R.id.tvMyself);    // 个人中心
        mtvResources = (TextView) findViewById(R.id.tvResources);    // 资源
        mtvResources.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
        mtvTitle.setText(this.getResources().getText(R.string.title_activity_ly0050));
        mtvTitle.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
        matbottom = findViewById(R.id.atbottom);
        matbottom.setVisibility(View.VISIBLE);

        mllHomePage = (LinearLayout) findViewById(R.id.llHomePage);    // 首页容器
        mllCourse = (LinearLayout) findViewById(R.id.llCourse);    // 课程容器
        mrlMyself = (RelativeLayout) findViewById(R.id.rlMyself);    // 个人中心容器

        tvLearnCourses_message = (TextView) findViewById(R.id.tvLearnCourses_message);
        tvResources_message = (TextView) findViewById(R.id.tvResources_message);
        tvMyself_message = (TextView) findViewById(R.id.tvMyself_message);
    }

    /**
     * Two separate checks follow. RESULT_OK (-1) covers the picker screens and the upload screen.
     * Result code 1 covers the search screen, the initial call from initData, and any other
     * request that returns 1. Since the platform defines RESULT_OK as -1, a single call never
     * enters both blocks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // 资源类型选择画面
            switch (requestCode) {
                // A picker result only updates the stored id, its label and the cached list. The
                // list is not reloaded until tvFilterOk is tapped. An empty id becomes null, so no
                // filter is sent.
                case StartActivityForResultConst.REQUEST_FILTER_RES_CLS:
                    // 取得资源类型Id
                    mResTypeIdFilter = StringUtil.isEmpty(data.getStringExtra("resTypeId")) ? null : data.getStringExtra
                            ("resTypeId");
                    // 画面显示资源类型
                    mtvResType.setText(data.getStringExtra("resType"));
                    // Unchecked cast of the list the picker sends back. It is stored so it can be
                    // passed to the picker again.
                    mResTypeList = (List<Map<String, String>>) data.getSerializableExtra("clsList");
                    break;
                // 文件格式
                case StartActivityForResultConst.REQUEST_FILTER_RES_FILE_CLS:
                    // Same as the type filter above, but for the file-type filter. The picker
                    // returns both filters under the same extra keys.
                    mResFileTypeIdFilter = StringUtil.isEmpty(data.getStringExtra("resTypeId")) ? null : data
                            .getStringExtra("resTypeId");
                    mtvResFileType.setText(data.getStringExtra("resType"));
                    mResFileTypeList = (List<Map<String, String>>) data.getSerializableExtra("clsList");
                    break;
                // 选择课程
                case StartActivityForResultConst.REQUEST_FILTER_RES_COURSE:
                    // An empty course id becomes null, so the course filter is dropped.
                    mCourseId = StringUtil.isEmpty(data.getStringExtra("courseId")) ? null : data.getStringExtra
                            ("courseId");
                    mtvResCourse.setText(data.getStringExtra("courseNm"));
                    mCourseList = (List<Map<String, String>>) data.getSerializableExtra("course");
                    break;
                // The list starts again from page 1, so the new upload shows. mIsListInited makes
                // the reply replace the rows rather than append to them.
                case 3824://从LY0052返回时重新取得资源列表
                    mIsListInited = true;
                    mCurrentPageNo = 1;
                    mTotalPages = 0;
                    if (mResAdapter != null) {
                        mResAdapter.notifyDataSetChanged();
                    }
                    this.getResList();
                    break;
            }
        }

        // Request code 1 is also used when the Myself tab opens its screen for a skipped user. If
        // that screen returns 1, the default branch reloads the list.
        if (resultCode == 1) {

            switch (requestCode) {
                // 搜索结果
                case StartActivityForResultConst.REQUEST_SEARCH:

                    // Search resets paging, sets sort "2" and clears the type and course filters.
                    // It then enters search mode, so later pages also go through searchRes.
                    mSearchContent = data.getStringExtra("DWS0FT_WS");
                    mIsListInited = true;
                    if (mData != null) {
                        mData.clear();
                    }
                    mCurrentPageNo = 1;
                    mTotalPages = 0;
                    mOrderType = "2";
                    mResTypeIdFilter = null;
                    mCourseId = null;
                    if (mResAdapter != null) {
                        mResAdapter.notifyDataSetChanged();
                    }

                    // Must run before searchRes. It sets mSearchFlg, which onRefresh reads when
                    // loading the next pages.
                    this.setViewInfoForSearch();
                    this.searchRes();

                    break;
                // Full reset for a plain list: paging, sort button text, sort "2", and the type,
                // file type and course filters with their labels.
                default:
                    mIsListInited = true;
                    if (mData != null) {
                        mData.clear();
                    }
                    mCurrentPageNo = 1;
                    mTotalPages = 0;
                    // The sort button shows its plain label again, because the sort has returned
                    // to "2".
                    mtbtnOrder.setText(getResources().getString(R.string.common_order));
                    mOrderType = "2";
                    mResTypeIdFilter = null;
                    // 画面显示资源类型
                    mtvResType.setText(getResources().getString(R.string.common_all));
                    mResFileTypeIdFilter = null;
                    mtvResFileType.setText(getResources().getString(R.string.common_all));
                    mCourseId = null;
                    // 画面显示课程名称
                    mtvResCourse.setText(getResources().getString(R.string.common_all));
                    if (mResAdapter != null) {
                        mResAdapter.notifyDataSetChanged();
                    }
                    this.getResList();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.ibSearch:
                intent.setClass(this, CommonSearch.class);
                // 设置搜索提示
                intent.putExtra("1", "搜索资源标题、说明、上传者、学校、标签");
                // The search screen's reply comes back with result code 1 and request
                // REQUEST_SEARCH, and is handled in onActivityResult.
                this.startActivityForResult(intent, StartActivityForResultConst.REQUEST_SEARCH);
                break;
            case R.id.ibBack: {
                // The back button is visible only in search mode. It makes the same BaseActivity
                // call that the back key makes in search mode.
                super.onIcCreate();
            }
            break;

            case R.id.ibAdd: {
                // When isSkiped() is true, LY0010 opens instead of the upload screen. Otherwise
                // LY0052 is started with request code 3824, which onActivityResult answers on
                // RESULT_OK by reloading page 1.
                if (isSkiped()) {
                    Intent intent1 = new Intent(this, LY0010.class);
                    startActivity(intent1);
                } else {
                    intent.setClass(this, LY0052.class);
                    this.startActivityForResult(intent, 3824);
                }

                break;
            }
            case R.id.llHomePage: {
                mivHomepage.setImageResource(R.drawable.common_tabbar_button_home_selected);
                this.mtvHomepage.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
                this.setResUnselected();
                // The target class is given by name rather than by class literal.
                intent.setClassName(this, "cn.com.fenlatro.zyjyzyk_android.LY0020");
                this.startActivity(intent);
                // If a reply has already arrived, this activity finishes now. Otherwise
                // onResultReceived finishes it when the pending reply comes in.
                mIsStartActivity = true;
                if (mIsOnResultReceived) {
                    finish();
                }
                break;
            }
            case R.id.llCourse: {
                mivLearnCourses.setImageResource(R.drawable.sch_tabbar_button_lesson_selected);
                mtvLearnCourses.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
                this.setResUnselected();
                intent.setClass(this, LY0060.class);
                // The courses tab gets "0" for its own badge and the resources badge, which hides
                // both there. The Myself count is forwarded as shown.
                intent.putExtra("tvLearnCourses_message", "0");
                intent.putExtra("tvResources_message", "0");
                intent.putExtra("tvMyself_message", tvMyself_message.getText().toString());
                startActivity(intent);
                mIsStartActivity = true;
                if (mIsOnResultReceived) {
                    finish();
                }
                break;
            }

            case R.id.rlMyself: {
                if (isSkiped()) {
                    intent.setClass(this, LY0010.class);
                    intent.putExtra("fromFlg", "0");
                    // Started for result with request code 1. The default branch of
                    // onActivityResult therefore reloads if this screen returns 1.
                    startActivityForResult(intent, 1);
                } else {
                    mivMyself.setImageResource(R.drawable.common_tabbar_button_me_selected);
                    mtvMyself.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
                    this.setResUnselected();
                    intent.setClass(this, LY0040.class);

                    //Send noticeMsg Count To me main Fragment
                    intent.putExtra("tvLearnCourses_message", tvLearnCourses_message.getText().toString());
                    intent.putExtra("tvResources_message", tvResources_message.getText().toString());
                    intent.putExtra("tvMyself_message", tvMyself_message.getText().toString());
                    // Send changeFlg
                    intent.putExtra("fromFlg", "main");
                    this.startActivity(intent);
                    mIsStartActivity = true;
                    if (mIsOnResultReceived) {
                        finish();
                    }
                }

                break;
            }

            // 资源类型
            case R.id.llResType: {
                intent.setClass(this, LY0050FilterResCls.class);
                // The current id and cached list are passed, so the picker can preselect the
                // entry. The request code is also sent as an extra, because type and file type
                // share one picker screen.
                intent.putExtra("resTypeId", mResTypeIdFilter);
                intent.putExtra("clsList", (Serializable) mResTypeList);
                // 设置Intent的参数requestCode为1004
                intent.putExtra("requestCode", StartActivityForResultConst.REQUEST_FILTER_RES_CLS);
                startActivityForResult(intent, StartActivityForResultConst.REQUEST_FILTER_RES_CLS);
                break;
            }

            // 文件格式
            case R.id.llResFileType: {
                intent.setClass(this, LY0050FilterResCls.class);
                // Same picker as the type filter above. The request code tells the picker, and
                // onActivityResult, which filter is being set.
                intent.putExtra("resTypeId", mResFileTypeIdFilter);
                intent.putExtra("clsList", (Serializable) mResFileTypeList);
                // 设置Intent的参数requestCode为10014
                intent.putExtra("requestCode", StartActivityForResultConst.REQUEST_FILTER_RES_FILE_CLS);
                startActivityForResult(intent, StartActivityForResultConst.REQUEST_FILTER_RES_FILE_CLS);
                break;
            }

            // 选择课程
            case R.id.llResCourse: {
                intent.setClass(this, LY0050FilterResCourse.class);
                // The current course id and the cached course list let the course picker preselect
                // and skip refetching.
                intent.putExtra("courseId", mCourseId);
                intent.putExtra("course", (Serializable) mCourseList);
                startActivityForResult(intent, StartActivityForResultConst.REQUEST_FILTER_RES_COURSE);
                break;
            }

            // 筛选
            case R.id.tvFilterOk: {
                // 初始化Json
                mParam = new JSONObject();
                // 是否初始化List
                mIsListInited = true;
                // 页数
                mCurrentPageNo = 1;
                // 总页数
                mTotalPages = 0;
                // 取得资源列表
                this.getResList();
                // 筛选弹出层关闭
                mpwFilter.dismiss();
                break;
            }
            // 最热门
            case R.id.tvHotest: {
                // The chosen option turns orange and the other black. "1" is sent as sortKey for
                // the hottest option, and orderBy reloads from page 1.
                mtvHotest.setTextColor(ColorUtil.getColor(getActivity(), R.color.orange_text));
                mtvNewest.setTextColor(ColorUtil.getColor(getActivity(), R.color.black));
                // 按最热门排序调用该方法
                mOrderType = "1";
                orderBy();
                break;
            }

            // 最新
            case R.id.tvNewest: {
                // The newest option sets sort "2", which is also the default after any reset.
                mtvHotest.setTextColor(ColorUtil.getColor(getActivity(), R.color.black));
                mtvNewest.setTextColor(ColorUtil.getColor(getActivity(), R.color.orange_text));

                // 按最新排序调用该方法
                mOrderType = "2";
                orderBy();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Switches the screen to search mode. The sort, filter, search and add controls and the bottom
     * tab bar are hidden, and back is shown with the search title. Nothing in this file switches
     * back, apart from initData.
     */
    private void setViewInfoForSearch() {
        this.mSearchFlg = true;
        mResBtnsBar.setVisibility(View.GONE);
        mibSearch.setVisibility(View.GONE);
        mibAdd.setVisibility(View.GONE);
        // 修改返回按钮，题目
        mibBack.setVisibility(View.VISIBLE);
        mtvTitle.setText(R.string.title_activity_ly0050_sear);
        matbottom.setVisibility(View.GONE);
    }

    /**
     * Greys out the resources tab when another tab is tapped. restoreBottomNavigationButtons makes
     * it orange again on resume.
     */
    private void setResUnselected() {
        mivRes.setImageResource(R.drawable.common_tabbar_button_resource_unselected);
        mtvResources.setTextColor(ColorUtil.getColor(this, R.color.gray));
    }

    /**
     * Marks that a reply has arrived, then either finishes this activity because a tab screen was
     * opened, or updates the list. On a fresh load, mData is cleared before the reply is parsed,
     * and each of the two method names fills the rows from its own reply type.
     */
    @Override
    public void onResultReceived(final String result, String methodName) {

        this.mIsOnResultReceived = true;

        if (mIsStartActivity) {
            finish();
        } else {
            // An error marker or an empty reply leaves the list as it is. For a further page the
            // page number is stepped back and the pull-to-load spinner is ended.
            if (StringUtil.isEquals(result, "SYSTEM_ERR") || StringUtil.isEmpty(result)) {
                if (!mIsListInited) {
                    mCurrentPageNo--;
                    mlvRes.onRefreshComplete();
                }
            } else {
                // On a fresh load the old rows go before parsing. A reply that carries noData
                // therefore leaves the list empty behind the no-data label.
                if (mIsListInited && mData != null) {
                    mData.clear();
                }
                // 按调用的方法处理结果
                switch (methodName) {
                    case "getResList": {
                        // Parses the reply text into the paging DTO for this method.
                        Ly0050ResInfoPagingDto lst = WSHelper.getResData(result, Ly0050ResInfoPagingDto.class);
                        String noData = lst.noData;

                        // A non-null noData text replaces the list area with that message. Paging
                        // fields stay as they were.
                        if (noData != null) {
                            mflRes.setVisibility(View.GONE);
                            mtvNoData.setVisibility(View.VISIBLE);
                            mtvNoData.setText(noData);
                        } else {
                            mtvNoData.setVisibility(View.GONE);
                            mflRes.setVisibility(View.VISIBLE);
                            // Stored for onRefresh, which stops loading once mCurrentPageNo equals
                            // this value.
                            mTotalPages = lst.totalPageNo;
                            List<Ly0050ResInfoDto2> li = lst.detailDtoList;
                            // The parallel lists are cleared only on a fresh load, just as mData
                            // was above. Later pages append, so index i stays the same row in all
                            // five lists.
                            if (mIsListInited) {
                                if (mResFileTypeIdList != null) {
                                    mResFileTypeIdList.clear();
                                }
                                if (mResIdList != null) {
                                    mResIdList.clear();
                                }
                                if (mResCoverImgList != null) {
                                    mResCoverImgList.clear();
                                }
                                if (mOpenFileList != null) {
                                    mOpenFileList.clear();
                                }
                            }

                            // Each row appends to mData and to the four parallel lists in the same
                            // step. For example, a second page of 10 rows after a first page of 10
                            // fills indexes 10 to 19 everywhere.
                            for (Ly0050ResInfoDto2 dto : li) {
                                Map<String, String> map = new HashMap<>();
                                map.put("ResTitle", dto.resTitle);
                                // The uploader's name and organization are joined with one space,
                                // for the tvTeaName field.
                                map.put("resTeaNm", dto.resUlUserNm + " " + dto.resUlUserOrgNm);
                                map.put("DiscussTimes", dto.discussTimes);
                                map.put("praiseTimes", dto.praiseTimes);
                                map.put("ViewTimes", dto.viewTimes);

                                map.put("resSize", dto.resSize);
                                map.put("resFileType", dto.fileType);
                                map.put("appTypeNm", dto.appTypeNm);

                                mData.add(map);
                                mResIdList.add(dto.resId);
                                mResFileTypeIdList.add(dto.meidaTypeId);
                                OpenFileDto openFileDto = new OpenFileDto();
                                openFileDto.fileNm = dto.resTitle;
                                // The mobile save path is stored as the file to open for this row.
                                openFileDto.filePath = dto.mobileSavePath;
                                mOpenFileList.add(openFileDto);
                                // An empty thumbnail path is stored as "", so the cover list keeps
                                // one entry per row.
                                if (StringUtil.isEmpty(dto.thumbPath)) {
                                    mResCoverImgList.add("");
                                } else {
                                    mResCoverImgList.add(dto.thumbPath);
                                }

                            }
                            // The flag comes from the first row and applies to the covers of every
                            // row.
                            if (StringUtil.isEquals("1", li.get(0).fastDfsServerFlg)) {
                                mfastDfsServerFlg = "1";
                            } else {
                                mfastDfsServerFlg = "0";
                            }

                            // The adapter is built only on a fresh load, and later pages just
                            // notify it. It is given mData and mResCoverImgList themselves, so
                            // rows appended later appear after notifyDataSetChanged.
                            if (mIsListInited) {
                                mIsListInited = false;
                                // Row keys paired by position with the view ids in to. For
                                // example, "ResTitle" goes to tvResTitle and "appTypeNm" goes to
                                // tvAppTypeNm.
                                String[] from = new String[]{"ResTitle", "resTeaNm", "praiseTimes", "DiscussTimes",
                                        "ViewTimes", "resSize",
                                        "appTypeNm"};
                                int[] to = new int[]{R.id.tvResTitle, R.id.tvTeaName, R.id.tvPraiseTimes, R.id
                                        .tvDiscussTimes, R.id.tvViewTimes, R.id.tvResSize,
                                        R.id.tvAppTypeNm};

                                mResAdapter = new ResAdapter(mResCoverImgList, this, mData, R.layout
                                        .item_ly0050_res, from, to);
                                mListView = mlvRes.getRefreshableView();
                                mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_width));
                                mListView.setAdapter(mResAdapter);
                                // Pulling from the end loads the next page. The listener is
                                // created in setOtherListeners, so setOnClickListener must run
                                // before the first reply.
                                mlvRes.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                mlvRes.setOnRefreshListener(mOnRefreshListener);
                            }
                            mResAdapter.notifyDataSetChanged();
                            // Ends the pull spinner that onRefresh started for a further page.
                            mlvRes.onRefreshComplete();

                        }

                        break;
                    }
                    case "searchRes": {
                        // Search replies use a different DTO. The file type comes from resFileType
                        // rather than meidaTypeId, the counts come from the *Cnt fields, and the
                        // uploader id is shown instead of a name.
                        Ly0050ResInfoPageDto lst = WSHelper.getResData(result, Ly0050ResInfoPageDto.class);
                        String noData = lst.noData;

                        if (noData != null) {
                            mflRes.setVisibility(View.GONE);
                            mtvNoData.setVisibility(View.VISIBLE);
                            mtvNoData.setText(noData);
                        } else {
                            mtvNoData.setVisibility(View.GONE);
                            mflRes.setVisibility(View.VISIBLE);
                            mTotalPages = lst.totalPageNo;
                            List<Ly0050ResInfoDto> li = lst.detailDtoList;
                            if (mIsListInited) {
                                if (mResFileTypeIdList != null) {
                                    mResFileTypeIdList.clear();
                                }
                                if (mResIdList != null) {
                                    mResIdList.clear();
                                }
                                if (mResCoverImgList != null) {
                                    mResCoverImgList.clear();
                                }
                                if (mOpenFileList != null) {
                                    mOpenFileList.clear();
                                }
                            }

                            for (Ly0050ResInfoDto dto : li) {
                                mResIdList.add(dto.resId);
                                mResFileTypeIdList.add(dto.resFileType);
                                OpenFileDto openFileDto = new OpenFileDto();
                                openFileDto.fileNm = dto.resTitle;
                                // For search rows, the path stored for opening the file is the
                                // thumbnail path.
                                openFileDto.filePath = dto.thumbPath;
                                mOpenFileList.add(openFileDto);
                                if (StringUtil.isEmpty(dto.thumbPath)) {
                                    mResCoverImgList.add("");
                                } else {
                                    mResCoverImgList.add(dto.thumbPath);
                                }

                                Map<String, String> map = new HashMap<>();
                                map.put("ResTitle", dto.resTitle);
                                map.put("resTeaNm", dto.resUlUserId + " " + dto.orgNm);
                                map.put("DiscussTimes", dto.discussCnt);
                                map.put("praiseTimes", dto.praiseCnt);
                                map.put("ViewTimes", dto.viewCnt);

                                // Search replies give the size as a byte count string, which is
                                // formatted here. List replies arrive already formatted.
                                map.put("resSize", FileUtil.byteToFileSize(Long.parseLong(dto.resSize)));
                                map.put("appTypeNm", dto.appTypeNm);
                                // mfastDfsServerFlg is not updated for search rows, so covers keep
                                // whatever mode the last list reply set.
                                map.put("resFileType", dto.resFileType);

                                mData.add(map);
                            }
                            if (mIsListInited) {
                                mIsListInited = false;
                                String[] from = new String[]{"ResTitle", "resTeaNm", "praiseTimes", "DiscussTimes",
                                        "ViewTimes", "resSize",
                                        "appTypeNm"};
                                int[] to = new int[]{R.id.tvResTitle, R.id.tvTeaName, R.id.tvPraiseTimes, R.id
                                        .tvDiscussTimes, R.id.tvViewTimes, R.id.tvResSize,
                                        R.id.tvAppTypeNm};

                                mResAdapter = new ResAdapter(mResCoverImgList, this, mData, R.layout
                                        .item_ly0050_res, from, to);
                                // Takes the ListView here as well, since the getResList branch may
                                // not have set it; the pull mode and listener set there are kept.
                                mListView = mlvRes.getRefreshableView();
                                mListView.setAdapter(mResAdapter);
                            }
                            mResAdapter.notifyDataSetChanged();
                            mlvRes.onRefreshComplete();
                        }

                        break;
                    }

                }
            }
        }
    }

    /**
     * 调用按最热门或最新排序显示的页面方法
     */
    private void orderBy() {

        // Restarts paging with the new sort key while keeping the current filters, then closes the
        // sort popup.
        mIsListInited = true;
        mCurrentPageNo = 1;
        mTotalPages = 0;
        this.getResList();
        mpwOrder.dismiss();
    }

    /**
     * Relies on initView having found every view, including the popup children. setOtherListeners
     * then adds the non-click listeners.
     */
    @Override
    public void setOnClickListener() {
        mllCourse.setOnClickListener(this);
        mllHomePage.setOnClickListener(this);
        mrlMyself.setOnClickListener(this);
        mibBack.setOnClickListener(this);
        mibSearch.setOnClickListener(this);
        mibAdd.setOnClickListener(this);

        mllResType.setOnClickListener(this);
        mllResFileType.setOnClickListener(this);
        mllResCourse.setOnClickListener(this);
        mtvFilterOk.setOnClickListener(this);
        mtvHotest.setOnClickListener(this);
        mtvNewest.setOnClickListener(this);

        this.setOtherListeners();
    }

    private void setOtherListeners() {
        // Checking a toggle opens its popup, and unchecking it closes the popup.
        mtbtnOrder.setOnCheckedChangeListener(new OnOrderCheckedChangeListener());
        mtbtnFilter.setOnCheckedChangeListener(new OnFilterCheckedChangeListener());
        mpwOrder.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Touching outside closes the popup without the toggle. Unchecking it here runs
                // the checked-change listener, which restores the list's alpha and the button
                // colors.
                mtbtnOrder.setChecked(false);
            }
        });
        mpwFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mtbtnFilter.setChecked(false);
            }
        });
        // Item taps open the detail screen through ResClickListener.
        mlvRes.setOnItemClickListener(new ResClickListener());

        mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Loads the next page unless the current page is the last one. For example, with
                // mTotalPages 3 and the current page 2, page 3 is requested. With the current page
                // 3, the spinner ends after one second and a no-more-data message shows.
                if (mCurrentPageNo != mTotalPages) {
                    mCurrentPageNo++;
                    // The next page comes from whichever query produced the list, search or
                    // filtered list.
                    if (mSearchFlg) {
                        searchRes();
                    } else {
                        getResList();
                    }
                } else {
                    mListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mlvRes.onRefreshComplete();
                            showErrorMsg("没有更多数据了");
                        }
                    }, 1000);

                }
            }
        };
    }

    /**
     * 设置弹出层属性
     *
     * @param pw：弹出层
     * @param popupView：弹出层视图
     */
    @SuppressWarnings("deprecation")
    private void setPopupWindowProperty(PopupWindow pw, View popupView) {

        // A non-null background, here a transparent ColorDrawable, together with outside touchable
        // lets touches outside the window close it.
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new ColorDrawable(0));
        // The content itself gets a white background, because the window's own background is
        // transparent.
        popupView.setBackgroundColor(ColorUtil.getColor(this, R.color.white));

        /* 设置窗口进入退出动画 */
        pw.setAnimationStyle(R.style.popwindow_drop_down_style);
    }

    @Override
    protected void onRestart() {

        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Tab taps leave another tab highlighted, so every tab is reset to this screen's state
        // before the activity shows again.
        restoreBottomNavigationButtons();
        super.onResume();
    }

    /**
     * 回到该页后，还原底部Tab按钮图标
     */
    private void restoreBottomNavigationButtons() {
        this.mivHomepage.setImageResource(R.drawable.common_tabbar_button_home_unselected);
        this.mtvHomepage.setTextColor(ColorUtil.getColor(this, R.color.gray));
        this.mivLearnCourses.setImageResource(R.drawable.sch_tabbar_button_lesson_unselected);
        this.mtvLearnCourses.setTextColor(ColorUtil.getColor(this, R.color.gray));
        mivRes.setImageResource(R.drawable.common_tabbar_button_resource_selected);
        mtvResources.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
        mivMyself.setImageResource(R.drawable.common_tabbar_button_me_unselected);
        mtvMyself.setTextColor(ColorUtil.getColor(this, R.color.gray));
    }

    /**
     * 监听返回键，返回到上一屏
     */
    @Override
    public void onBackPressed() {
        // In search mode back goes to onIcCreate, and in list mode it goes to backToHome. Both
        // methods come from BaseActivity.
        if (mSearchFlg) {
            super.onIcCreate();
        } else {
            super.backToHome();
        }

    }

    // OnOrderCheckedChangeListener
    private class OnOrderCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The bar's screen position is read each time the popup opens. popupItemWidth holds
            // the bar's height, so the popup sits just below the bar. For example, a bar at y=200
            // that is 96 px high puts the popup at y=296.
            mResBtnsBar.getLocationOnScreen(mPopupAnchorLocation);
            int popupItemWidth = mResBtnsBar.getHeight();
            // Unchecked restores full list opacity and the white no-data background. Checked dims
            // the list to half opacity and greys the no-data label behind the popup.
            if (!isChecked) {
                mlvRes.setAlpha(1);
                mtvNoData.setBackground(getResources().getDrawable(R.color.white));
                mtvNoData.setTextColor(ColorUtil.getColor(LY0050.this, R.color.gray));
                mpwOrder.dismiss();
                mtbtnOrder.setTextColor(ColorUtil.getColor(getActivity(), R.color.gray));
            } else {
                mlvRes.setAlpha(0.5f);
                mtvNoData.setBackground(getResources().getDrawable(R.color.gray));
                mtvNoData.setTextColor(ColorUtil.getColor(LY0050.this, R.color.black));
                mpwOrder.showAtLocation(mResBtnsBar, Gravity.NO_GRAVITY, mPopupAnchorLocation[0], mPopupAnchorLocation
                        [1] + popupItemWidth);
                mtbtnOrder.setTextColor(ColorUtil.getColor(getActivity(), R.color.orange_text));
            }
        }
    }

    // OnFilterCheckedChangeListener
    private class OnFilterCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Same placement as the order popup: just below the button bar, measured at the moment
            // it opens.
            mResBtnsBar.getLocationOnScreen(mPopupAnchorLocation);
            int popupItemWidth = mResBtnsBar.getHeight();
            // Same dimming and restoring as the order toggle, applied to the filter popup.
            if (!isChecked) {
                mlvRes.setAlpha(1);
                mtvNoData.setBackground(getResources().getDrawable(R.color.white));
                mtvNoData.setTextColor(ColorUtil.getColor(LY0050.this, R.color.gray));
                mpwFilter.dismiss();
                mtbtnFilter.setTextColor(ColorUtil.getColor(getActivity(), R.color.gray));
            } else {
                mlvRes.setAlpha(0.5f);
                mtvNoData.setBackground(getResources().getDrawable(R.color.gray));
                mtvNoData.setTextColor(ColorUtil.getColor(LY0050.this, R.color.black));
                mpwFilter.showAtLocation(mResBtnsBar, Gravity.NO_GRAVITY, mPopupAnchorLocation[0], mPopupAnchorLocation
                        [1] + popupItemWidth);
                mtbtnFilter.setTextColor(ColorUtil.getColor(getActivity(), R.color.orange_text));
            }
        }
    }

    /**
     * @ClassName ResClickListener
     * @desc 点击资源列表项，跳转到LY0051画面
     */
    protected class ResClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
               // The position, less the pull-to-refresh list's header rows, indexes the parallel id
               // lists filled in onResultReceived.
               position -= ((ListView) arg0).getHeaderViewsCount();
               // mResIdList and mResFileTypeIdList hold one entry per row in mData, so the
               // adjusted position picks the tapped row's id and type.
               String resId =  mResIdList.get(position);
               String resTypeId= mResFileTypeIdList.get(position);
               // The detail screen gets the resource id and its type id.
               Intent intent = new Intent(LY0050.this,LY0051.class);
               intent.putExtra("resId",resId);
               intent.putExtra("resTypeId",resTypeId);
               startActivity(intent);
        }
    }

    /**
     * 打开文件类型
     *
     * @param position 位置
     */
    private void downLoadAndGoFile(final int position) {

        // The local file name is the row title plus the suffix after the last dot in its path. For
        // example, title "Notes" and path "a/b/c.pdf" give "Notes.pdf" in the ly0050 temp doc
        // folder.
        final String imgPath = mOpenFileList.get(position).filePath;
        String suffix = imgPath.substring(imgPath.lastIndexOf("."));
        final String fileNmStr = mOpenFileList.get(position).fileNm + suffix;
        final String downloadFilePath = FileUtil.getTempDocPath("ly0050");
        String fullDownLoadFilePath = new StringBuilder(downloadFilePath).append(fileNmStr).toString();

        File file = new File(fullDownLoadFilePath);
        // If the file has already been downloaded, it is opened directly without fetching again.
        if (file.exists()) {
            Intent viewFileIntent = OpenFileIntent.getOpenFileIntent(LY0050.this, fullDownLoadFilePath);
            startActivity(viewFileIntent);
        } else {
            // 文件没有下载过，提示正在下载
            showErrorMsg("正在下载附件，请稍等");
            // The download URL joins a fixed host, "/docs/" and the row's stored path.
            String urlStr = StringUtil.getJoinString("http://www.resource-portal.example", "/docs/", mOpenFileList.get
                    (position).filePath);
            // DownloadUtil gets the folder and the file name separately, and downloadEnd rebuilds
            // the same full path from them.
            DownloadUtil downloadUtil = new DownloadUtil(downloadFilePath, fileNmStr, urlStr, this);
            downloadUtil.setOnDownloadListener(new DownloadUtil.OnDownloadListener() {

                @Override
                public void downloadStart(final long fileSize) {
                }

                @Override
                public void downloadProgress(final long offset) {

                }

                @Override
                public void downloadEnd() {

                    // Opens the finished file through the same viewer intent as the
                    // already-downloaded case.
                    Intent viewFileIntent = OpenFileIntent.getOpenFileIntent(LY0050.this, StringUtil.getJoinString
                            (downloadFilePath, fileNmStr));
                    startActivity(viewFileIntent);
                }
            });
            downloadUtil.start();
        }
    }

    /**
     * 资源列表Adapter
     */
    protected class ResAdapter extends SimpleAdapter {

        /**
         * The same list object as mResCoverImgList, so covers for appended pages are visible here
         * without any copying.
         */
        private List<String> coverImgPathList;//封面图片路径

        public ResAdapter(List<String> coverImgPathList, Context context, List<? extends Map<String, ?>> data, int
                resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.coverImgPathList = coverImgPathList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The parent class binds the text fields through from and to. Only the cover image and
            // the type icon are set here.
            View view = super.getView(position, convertView, parent);
            ImageView ivLy0050Cover = (ImageView) view.findViewById(R.id.ivLy0050Image);
            // The bounds check keeps a row without a cover entry from reading past the list, and
            // such a row gets no cover change.
            if (position < coverImgPathList.size()) {
                if (!StringUtil.isBlank(coverImgPathList.get(position))) {// 封面路径不为空,加载封面
                    // With the flag "1", the stored cover path is loaded as it is. Otherwise the
                    // relative path is made absolute against getSeverNm(). All three
                    // LoadingStateImg states use the default cover.
                    if (StringUtil.isEquals("1", mfastDfsServerFlg)) {
                        ImageUtil.loadImg(getApplicationContext(), new ImageUtil.LoadingStateImg(R.drawable
                                        .common_cover_default, R.drawable.common_cover_default,
                                R.drawable.common_cover_default), coverImgPathList.get(position),
                                ivLy0050Cover);
                    } else {
                        ImageUtil.loadImg(getApplicationContext(), new ImageUtil.LoadingStateImg(R.drawable
                                        .common_cover_default, R.drawable.common_cover_default,
                                R.drawable.common_cover_default), HttpUtil.changeRelativeUrlToAbsolute
                                (getSeverNm(), coverImgPathList.get(position)), ivLy0050Cover);
                    }
                } else {
                    // A blank path shows the default cover. Setting it explicitly also replaces
                    // any image left on a recycled row view.
                    ivLy0050Cover.setImageResource(R.drawable.common_cover_default);
                }
            }
            ImageView ivResIcon = (ImageView) view.findViewById(R.id.ivResIcon);
            @SuppressWarnings("unchecked")
            Map<String, String> map = (Map<String, String>) mData.get(position);
            String resFileType = map.get("resFileType");
            ivResIcon.setImageResource(ResUtil.findResIconByResFileType(resFileType));
            return view;
        }
    }
}
