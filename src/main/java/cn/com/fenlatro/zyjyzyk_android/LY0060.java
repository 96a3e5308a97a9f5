/*
 * Shows a paged course list fetched from a web service, with sort toggles, a category popup,
 * keyword search, a join button per course and a bottom tab bar that opens other screens.
 * getCoursesList and searchCoursesList write paging and filter keys into the shared mParam object
 * and run a WebServiceTool on asyncThreadPool. The reply comes back in onResultReceived, which
 * turns the DTOs into row maps through getListData or getSearchListData. Rows in mListData and
 * cover paths in mResFileTypeList are parallel lists indexed by row position, read by
 * CourseListAdapter and the item click handler. Each action that restarts the list clears
 * mListData, resets mCurrentPageNo to 1 and sets mIsListInited before it requests, so the next
 * reply builds a fresh adapter.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.common.CourseTlDto;
import cn.com.fenlatro.dtos.ly006x.CourseDto;
import cn.com.fenlatro.dtos.ly006x.CoursePagingDto;
import cn.com.fenlatro.dtos.ly006x.Ly0060CourseDto;
import cn.com.fenlatro.dtos.ly006x.Ly0060CourseListPagingDto;
import cn.com.fenlatro.interfaces.constants.CommonConst;
import cn.com.fenlatro.interfaces.constants.modules.LY006xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity for the course list; it is its own click listener and receives web service replies
 * through onResultReceived.
 */
public class LY0060 extends BaseActivity implements LY006xConst, CommonConst {

    /**
     * Static handle set to the running instance in initData, so other classes can reach this
     * screen.
     */
    public static BaseActivity ly0060;
    private PullToRefreshListView mPtrlv;
    private SimpleAdapter mAdapter;
    private List<Map<String, String>> mListData;
    /**
     * Course DTOs from the latest getCourseList reply, replaced by each reply; getListData reads
     * it.
     */
    private List<Ly0060CourseDto> mlistInfo;
    /**
     * Course DTOs from the latest searchCourse reply; getSearchListData reads it.
     */
    private List<CourseDto> msearchListInfo;
    /**
     * Cover image paths, one per row of mListData at the same index, with "" for a blank path; the
     * adapter holds a reference to this list.
     */
    private List<String> mResFileTypeList;
    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener;
    private ListView mListView;
    private TextView mtvNoData;
    /**
     * Sort direction sent as "newFlg"; "1" pairs with the arrow_top icon and "0" with arrow_down,
     * and each tap on mrbNew flips it.
     */
    private String mNewFlg = "1";
    /**
     * Sort direction sent as "hotFlg", toggled by mrbHot the same way as mNewFlg.
     */
    private String mHotFlg = "1";
    /**
     * Page count from the last reply; pulling stops once mCurrentPageNo equals it.
     */
    private int mTotalPages = 0;
    /**
     * 1-based page number sent as "current_page_no"; it is incremented before each pull request
     * and decremented again on a system error.
     */
    private int mCurrentPageNo = 1;
    /**
     * Set once a search has run; it routes pulls to searchCoursesList and makes the back key call
     * the base onIcCreate.
     */
    private boolean mSearchFlg;
    /**
     * True while the next reply is the first page of a new list: that reply may show the no-data
     * text, and it builds a new adapter and cover list.
     */
    private boolean mIsListInited;
    /**
     * Request parameters shared by every request; keys stay set between requests, so each call
     * overwrites only the keys it writes.
     */
    private JSONObject mParam;

    private ImageButton mibBackOrMenu;
    private ImageButton mibFunction;
    private TextView mtvTitle;

    private ImageView mivArrowTitle;
    private PopupWindow pop;
    private View view;
    private TextView tvAllCourse;
    private TextView tvDemonsCourse;
    private TextView tvOntherCourse;

    private TextView mrbNew;
    private TextView mrbHot;
    private LinearLayout mrgNav;

    private View minbottom;
    private ImageView mivHomePage;
    private ImageView mivCourseSchedule;
    private ImageView mivMeSelf;
    private ImageView mivRes;
    private TextView mtvHomepage;
    private TextView mtvLearnCourses;
    private TextView mtvMyself;
    private TextView mtvResources;
    private LinearLayout mllHomePage;
    private LinearLayout mllRes;
    private RelativeLayout mrlMyself;
    /**
     * Set when a tab opened another screen; together with mIsOnResultReceived it decides when this
     * screen finishes.
     */
    private boolean mIsStartActivity;
    /**
     * Set on any web service reply. A tab tap after a reply finishes at once; a tab tap before any
     * reply finishes when the reply arrives.
     */
    private boolean mIsOnResultReceived;
    private String searchWord;
    private TextView tvLearnCourses_message;
    private TextView tvResources_message;
    private TextView tvMyself_message;
    /**
     * Category filter sent as "modelFlg": null for all courses, "1" for demonstration courses, "0"
     * for other courses.
     */
    private String modelFlg;

    /**
     * The content view must be set before initView looks up views, and initView must run before
     * initData writes the badge views; setlisteners builds the pull listener that the first course
     * reply attaches.
     */
    @Override
    public void onIcCreate() {
        setActivityContentView();
        initView();
        initData();
        setlisteners();
    }

    @Override
    public void setActivityContentView() {
        // Inflates the category popup separately from the screen layout; initView later looks up
        // its three entries in it.
        setContentView(R.layout.activity_ly0060);
        view = LayoutInflater.from(this).inflate(R.layout.popup_ly0060, null);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The popup is a third of the display width; for example, a 1080 px wide display gives 360
        // px.
        int width = wm.getDefaultDisplay().getWidth() / 3;
        pop = new PopupWindow(view, width, WindowManager.LayoutParams.WRAP_CONTENT, false);
        // A background drawable together with outside touch lets a tap outside the popup close it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
    }

    @Override
    public void initView() {
        mPtrlv = (PullToRefreshListView) findViewById(R.id.lvAc0091CourList);
        mtvNoData = (TextView) findViewById(R.id.tvNoData);

        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        mibFunction.setImageResource(R.drawable.common_search_magnifier_orange);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText(getResources().getString(R.string.title_activity_ly0060));

        mivArrowTitle = (ImageView) findViewById(R.id.ivArrowTitle);
        mrbNew = (TextView) findViewById(R.id.rbNew);
        mrbHot = (TextView) findViewById(R.id.rbHot);
        mrgNav = (LinearLayout) findViewById(R.id.rgNav);

        minbottom = (View) findViewById(R.id.inbottom);
        mivHomePage = (ImageView) findViewById(R.id.ivHomepage);
        mivCourseSchedule = (ImageView) findViewById(R.id.ivLearnCourses);
        mivMeSelf = (ImageView) findViewById(R.id.ivMyself);
        mivRes = (ImageView) findViewById(R.id.ivResources);
        mivCourseSchedule.setImageResource(R.drawable.sch_tabbar_button_lesson_selected);
        mtvHomepage = (TextView) findViewById(R.id.tvHomepage);
        mtvLearnCourses = (TextView) findViewById(R.id.tvLearnCourses);
        mtvMyself = (TextView) findViewById(R.id.tvMyself);
        mtvResources = (TextView) findViewById(R.id.tvResources);
        mtvLearnCourses.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
        mllHomePage = (LinearLayout) findViewById(R.id.llHomePage);
        mllRes = (LinearLayout) findViewById(R.id.llRes);
        mrlMyself = (RelativeLayout) findViewById(R.id.rlMyself);

        // These entries live in the popup's inflated view, not in the activity layout.
        tvAllCourse = (TextView) view.findViewById(R.id.tvAllCourse);
        tvDemonsCourse = (TextView) view.findViewById(R.id.tvDemonsCourse);
        tvOntherCourse = (TextView) view.findViewById(R.id.tvOntherCourse);

        tvLearnCourses_message = (TextView) findViewById(R.id.tvLearnCourses_message);
        tvResources_message = (TextView) findViewById(R.id.tvResources_message);
        tvMyself_message = (TextView) findViewById(R.id.tvMyself_message);
    }

    @Override
    public void initData() {
        mSearchFlg = false;
        mIsListInited = true;
        mCurrentPageNo = 1;
        modelFlg = null;
        mParam = new JSONObject();
        mResFileTypeList = new ArrayList<String>();
        mListData = new ArrayList<Map<String, String>>();
        ly0060 = this;

        // The first request goes out with the default sort flags "1"/"1" and no category filter.
        getCoursesList();

        // The launching intent must carry all three badge extras; each is compared without a null
        // check.
        Intent intent = getIntent();
        String learnCourSum = intent.getExtras().getString("tvLearnCourses_message");
        String searchSum = intent.getExtras().getString("tvResources_message");
        String meSum = intent.getExtras().getString("tvMyself_message");
        // A badge shows only for a non-empty count other than "0"; for example, "3" shows the
        // badge with 3, while "0" or "" hides it.
        if (!learnCourSum.equals("0") && !learnCourSum.isEmpty()) {
            tvLearnCourses_message.setVisibility(View.VISIBLE);
            tvLearnCourses_message.setText(learnCourSum);
        } else {
            tvLearnCourses_message.setVisibility(View.GONE);
        }
        if (!searchSum.equals("0") && !searchSum.isEmpty()) {
            tvResources_message.setText(searchSum);
            tvResources_message.setVisibility(View.VISIBLE);
        } else {
            tvResources_message.setVisibility(View.GONE);
        }
        if (!meSum.equals("0") && !meSum.isEmpty()) {
            tvMyself_message.setText(meSum);
            tvMyself_message.setVisibility(View.VISIBLE);
        } else {
            tvMyself_message.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the pull-from-end listener; the first list reply attaches it to the list.
     */
    private void setlisteners() {
        setOnClickListener();
        mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // While pages remain, the page number goes up by one before the request; for
                // example, page 2 of 3 requests page 3.
                if (mCurrentPageNo != mTotalPages) {
                    mCurrentPageNo = mCurrentPageNo + 1;
                    if (mSearchFlg) {
                        searchCoursesList();
                    } else {
                        getCoursesList();
                    }
                } else {
                    // On the last page the refresh spinner is closed and the no-more-data message
                    // shown 1000 ms later, posted on the list view that was set when the adapter
                    // was built.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPtrlv.onRefreshComplete();
                            showErrorMsg("没有更多数据了");
                        }
                    }, 1000);
                }
            }
        };
    }

    @Override
    public void setOnClickListener() {
        mivArrowTitle.setOnClickListener(this);
        mllRes.setOnClickListener(this);
        mllHomePage.setOnClickListener(this);
        mrlMyself.setOnClickListener(this);
        mibBackOrMenu.setOnClickListener(this);
        mibFunction.setOnClickListener(this);
        mrbNew.setOnClickListener(this);
        mrbHot.setOnClickListener(this);
        tvAllCourse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCourseListByType(null);
            }
        });
        tvDemonsCourse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCourseListByType("1");
            }
        });
        tvOntherCourse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCourseListByType("0");
            }
        });
        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position, less the pull-to-refresh list's header rows, indexes mListData, so
                // the row order must match the adapter's data.
                position -= ((ListView) parent).getHeaderViewsCount();
                // The courseId stored in the row map is passed to the course detail screen.
                String courseId = String.valueOf(mListData.get(position).get("courseId"));
                Intent intent = new Intent(LY0060.this, LY0061.class);
                intent.putExtra("courseId", courseId);
                startActivity(intent);
            }
        });
        mtvTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the title toggles the category popup, dropped down 50 px to the left of
                // the title.
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    pop.showAsDropDown(v, -50, 0);
                }
            }
        });
    }

    /**
     * Switches the category: the title shows the category name, flg becomes modelFlg, the popup
     * closes and the list restarts from page 1, keeping the current sort flags.
     */
    private void getCourseListByType(String flg) {
        tvAllCourse.setVisibility(View.VISIBLE);
        tvDemonsCourse.setVisibility(View.VISIBLE);
        tvOntherCourse.setVisibility(View.VISIBLE);
        int chapterNm;
        // null, "1" and "0" select the title string for all, demonstration and other courses.
        if (flg == null) {
            chapterNm = R.string.all_course;
        } else if (StringUtil.isEquals("1", flg)) {
            chapterNm = R.string.demonstration_course;
        } else if (StringUtil.isEquals("0", flg)) {
            chapterNm = R.string.onther_course;
        }else {
            chapterNm = 0;
        }

        String testName = getResources().getString(chapterNm);
        mtvTitle.setText(testName);
        modelFlg = flg;
        pop.dismiss();
        mIsListInited = true;
        // Clearing the rows and notifying the adapter empties the visible list before the first
        // page of the new category arrives.
        mListData.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mCurrentPageNo = 1;
        getCoursesList();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.ibFunction) {
            // Opens the search screen with request code 1; the entered words come back through
            // onActivityResult to searchWordsBack.
            intent.setClass(this, CommonSearch.class);
            intent.putExtra("1", "搜索课程名称、课程简介、授课教师、学校");
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.ibBack) {
            super.onIcCreate();
        } else if (v.getId() == R.id.llHomePage) {
            // Each tab marks its own icon and text as selected, greys the course tab, opens its
            // screen, then finishes here only if a reply has already arrived.
            mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_selected);
            mtvHomepage.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
            setCourseUnselected();
            intent.setClass(this, LY0020.class);
            startActivity(intent);
            mIsStartActivity = true;
            if (mIsOnResultReceived) {
                finish();
            }
        } else if (v.getId() == R.id.llRes) {
            mivRes.setImageResource(R.drawable.common_tabbar_button_resource_selected);
            mtvResources.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
            setCourseUnselected();
            intent.setClass(this, LY0050.class);
            // The resources screen gets the current badge texts for courses and me, and "0" for
            // its own badge.
            intent.putExtra("tvLearnCourses_message", tvLearnCourses_message.getText().toString());
            intent.putExtra("tvResources_message", "0");
            intent.putExtra("tvMyself_message", tvMyself_message.getText().toString());
            startActivity(intent);
            mIsStartActivity = true;
            if (mIsOnResultReceived) {
                finish();
            }
        } else if (v.getId() == R.id.rlMyself) {
            // When isSkiped holds, the me tab opens LY0010 for a result instead of the personal
            // screen.
            if (isSkiped()) {
                intent.setClass(this, LY0010.class);
                intent.putExtra("fromFlg", "0");
                startActivityForResult(intent, 1);
            } else {
                mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_selected);
                mtvMyself.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
                setCourseUnselected();
                intent.setClass(this, LY0040.class);
                intent.putExtra("tvLearnCourses_message", "0");
                intent.putExtra("tvResources_message", "0");
                intent.putExtra("tvMyself_message", tvMyself_message.getText().toString());
                intent.putExtra("fromFlg", "main");
                startActivity(intent);
                mIsStartActivity = true;
                if (mIsOnResultReceived) {
                    finish();
                }
            }
        } else if (v.getId() == R.id.rbNew) {
            // Each sort toggle restarts the list at page 1 with the flipped flag; for example,
            // from the default "1", the first tap sends newFlg "0" and shows arrow_down.
            mIsListInited = true;
            mListData.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            mCurrentPageNo = 1;
            if (StringUtil.isEquals(mNewFlg, "0")) {
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_top);
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
                // to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mNewFlg = "1";
                mrbNew.setCompoundDrawables(null, null, drawable, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mNewFlg = "0";
                mrbNew.setCompoundDrawables(null, null, drawable, null);
            }
            getCoursesList();
        } else if (v.getId() == R.id.rbHot) {
            mIsListInited = true;
            mListData.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            mCurrentPageNo = 1;
            if (StringUtil.isEquals(mHotFlg, "0")) {
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_top);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mHotFlg = "1";
                mrbHot.setCompoundDrawables(null, null, drawable, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mHotFlg = "0";
                mrbHot.setCompoundDrawables(null, null, drawable, null);
            }
            getCoursesList();
        }
    }

    /**
     * Enters search mode: it hides the search button, sort bar and tab bar, shows the back button
     * and sets the search title; mSearchFlg then steers pulls and the back key.
     */
    private void setViewInfoForSearch() {
        mSearchFlg = true;
        mibFunction.setVisibility(View.INVISIBLE);
        mibBackOrMenu.setVisibility(View.VISIBLE);
        mrgNav.setVisibility(View.GONE);
        mtvTitle.setText(R.string.title_activity_ly0050_sear);
        minbottom.setVisibility(View.GONE);
    }

    /**
     * Writes the paging, sort and category keys into mParam and runs the "getCourseList" request
     * on the pool; the reply comes back to onResultReceived with that method name.
     */
    private void getCoursesList() {
        super.setJSONObjectItem(mParam, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(mParam, "current_page_no", String.valueOf(mCurrentPageNo));
        super.setJSONObjectItem(mParam, "newFlg", mNewFlg);
        super.setJSONObjectItem(mParam, "hotFlg", mHotFlg);
        super.setJSONObjectItem(mParam, "modelFlg", modelFlg);

        WebServiceTool task = new WebServiceTool(this, mParam, "ly0060", "getCourseList");
        task.setOnResultReceivedListener(this);
        this.asyncThreadPool.execute(task);
    }

    private void searchCoursesList() {
        // Sends mParam with the page wanted and the "words" key set by searchWordsBack, plus
        // whatever other keys earlier course-list requests left in it.
        super.setJSONObjectItem(mParam, "current_page_no", String.valueOf(mCurrentPageNo));
        WebServiceTool task = new WebServiceTool(this, mParam, "ly0060", "searchCourse");
        task.setOnResultReceivedListener(this);
        this.asyncThreadPool.execute(task);
    }

    @Override
    public void onResultReceived(String result, String method) {
        mIsOnResultReceived = true;
        if (mIsStartActivity) {
            finish();
            return;
        }
        // On a system error the result is dropped and the list stays as it was; a requested later
        // page is given back so the next pull asks for it again.
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            if (mCurrentPageNo > 1) {
                mCurrentPageNo = mCurrentPageNo - 1;
            }
            mPtrlv.onRefreshComplete();
            return;
        }
        switch (method) {
            case "getCourseList":
                Ly0060CourseListPagingDto retDto = (Ly0060CourseListPagingDto) WSHelper.getResData(result,
                        new TypeToken<Ly0060CourseListPagingDto>() {
                        }.getType());
                // The page count is updated from each reply, so a later pull compares against the
                // latest total.
                mTotalPages = retDto.totalPageNo;
                mlistInfo = retDto.detailDtoList;
                // The no-data text replaces the list only for a first page; a later page with a
                // no-data text keeps the rows already shown.
                if (!StringUtil.isEmpty(retDto.noData) && mIsListInited) {
                    mtvNoData.setVisibility(View.VISIBLE);
                    mPtrlv.setVisibility(View.GONE);
                    mtvNoData.setText(retDto.noData);
                } else {
                    mtvNoData.setVisibility(View.GONE);
                    mPtrlv.setVisibility(View.VISIBLE);
                }
                if ((mlistInfo != null && mlistInfo.size() > 0)) {
                    // getListData appends to mListData and returns that same list, so the
                    // adapter's data reference stays valid.
                    mListData = getListData();
                    if (mIsListInited) {
                        mIsListInited = false;
                        // The cover list passed here is the one started for this first page. The
                        // adapter keeps that reference, and later pages append to it.
                        mAdapter = new CourseListAdapter(mResFileTypeList, this, mListData, R.layout.item_ly0060,
                                new String[] { "courseName", "name", "praiseTimes", "viewTimes", "resSize" }, new int[] {
                                        R.id.tvLy0060CourName, R.id.tvLy0060TeaName, R.id.tvPraiseTimes,
                                        R.id.tvViewTimes, R.id.tvResSize });
                        mListView = mPtrlv.getRefreshableView();
                        mListView.setAdapter(mAdapter);
                        // Pull-from-end paging and its listener are attached only when the adapter
                        // is first built.
                        mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        mPtrlv.setOnRefreshListener(mOnRefreshListener);
                    }
                    // Redraws rows after the new page was appended and closes the refresh spinner.
                    mAdapter.notifyDataSetChanged();
                    mPtrlv.onRefreshComplete();
                }
                break;
            case "searchCourse":
                // Search replies use CoursePagingDto and fill the list the same way as course
                // replies.
                CoursePagingDto retDto1 = (CoursePagingDto) WSHelper.getResData(result,
                        new TypeToken<CoursePagingDto>() {
                        }.getType());
                mTotalPages = retDto1.totalPageNo;
                msearchListInfo = retDto1.detailDtoList;
                if (!StringUtil.isEmpty(retDto1.noData) && mIsListInited) {
                    mtvNoData.setVisibility(View.VISIBLE);
                    mPtrlv.setVisibility(View.GONE);
                    mtvNoData.setText(retDto1.noData);
                } else {
                    mtvNoData.setVisibility(View.GONE);
                    mPtrlv.setVisibility(View.VISIBLE);
                }
                // Only a reply with rows updates the list; an empty detail list leaves the list
                // and spinner as they were.
                if (msearchListInfo != null && msearchListInfo.size() > 0) {
                    mListData = getSearchListData();
                    if (mIsListInited) {
                        mIsListInited = false;
                        mAdapter = new CourseListAdapter(mResFileTypeList, this, mListData, R.layout.item_ly0060,
                                new String[] {"courseName", "name", "praiseTimes", "viewTimes", "resSize"}, new int[] {
                                R.id.tvLy0060CourName, R.id.tvLy0060TeaName, R.id.tvPraiseTimes,
                                R.id.tvViewTimes, R.id.tvResSize });
                        // The search result may be the first list bound on this screen.
                        mListView = mPtrlv.getRefreshableView();
                        mListView.setAdapter(mAdapter);
                    }
                    mAdapter.notifyDataSetChanged();
                    mPtrlv.onRefreshComplete();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends one row per course DTO to mListData and one cover to mResFileTypeList in parallel,
     * a new cover list for a new adapter. Blank cover paths are stored as "" so indexes line up.
     */
    private List<Map<String, String>> getListData() {
        if (mIsListInited) {
            mResFileTypeList = new ArrayList<String>();
        }
        Map<String, String> map;
        StringBuilder sb;
        // Each DTO adds exactly one cover entry and one row, which keeps the two lists
        // index-aligned.
        for (Ly0060CourseDto dto : mlistInfo) {
            if (!StringUtil.isBlank(dto.coverImgPath)) {
                mResFileTypeList.add(dto.coverImgPath);
            } else {
                mResFileTypeList.add("");
            }

            map = new HashMap<String, String>();
            map.put("courseName", dto.courseNm);
            sb = new StringBuilder();
            // Teacher names are joined with "/" and followed by the first teacher's organisation;
            // for example, A and B of org X give "A/B X", and no teachers give "".
            for (CourseTlDto tlDto : dto.tlDtoList) {
                sb.append(tlDto.userNm);
                sb.append("/");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
                sb.append(" ");
                sb.append(dto.tlDtoList.get(0).orgNm);
            }
            map.put("name", sb.toString());
            map.put("praiseTimes", dto.praiseCount);
            map.put("viewTimes", dto.viewCount);
            map.put("resSize", dto.resSecsSum);
            map.put("courseId", dto.courseId);
            // studyStatus is not among the adapter's bound keys; the join label is set in getView
            // instead.
            map.put("studyStatus", "参加学习");
            // chooseTeaFlg "1" makes getView show the row as already joined.
            map.put("chooseTeaFlg", dto.chooseTeaFlg);
            mListData.add(map);
        }
        return mListData;
    }

    /**
     * Builds rows from search DTOs the same way as getListData, except that praise and view counts
     * are converted from numbers and resSize comes from classHourStr.
     */
    private List<Map<String, String>> getSearchListData() {
        if (mIsListInited) {
            mResFileTypeList = new ArrayList<String>();
        }
        Map<String, String> map;
        StringBuilder sb;
        for (CourseDto dto : msearchListInfo) {
            String praiseCountStr = "";
            String viewCountStr = "";
            if (!StringUtil.isBlank(dto.coverImgPath)) {
                mResFileTypeList.add(dto.coverImgPath);
            } else {
                mResFileTypeList.add("");
            }

            map = new HashMap<String, String>();
            map.put("courseName", dto.courseNm);
            sb = new StringBuilder();
            for (CourseTlDto tlDto : dto.tlDtoList) {
                sb.append(tlDto.userNm);
                sb.append("/");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
                sb.append(" ");
                sb.append(dto.tlDtoList.get(0).orgNm);
            }
            // A null count becomes an empty text rather than "null".
            if (dto.praiseCnt != null) {
                praiseCountStr = String.valueOf(dto.praiseCnt);
            }
            if (dto.viewCnt != null) {
                viewCountStr = String.valueOf(dto.viewCnt);
            }
            map.put("name", sb.toString());
            map.put("praiseTimes", praiseCountStr);
            map.put("viewTimes", viewCountStr);
            map.put("resSize", dto.classHourStr);
            map.put("courseId", dto.courseId);
            map.put("chooseTeaFlg", dto.chooseTeaFlg);
            mListData.add(map);
        }
        return mListData;
    }

    /**
     * Greys the course tab icon and text when another tab takes the selection.
     */
    private void setCourseUnselected() {
        mivCourseSchedule.setImageResource(R.drawable.sch_tabbar_button_lesson_unselected);
        mtvLearnCourses.setTextColor(ColorUtil.getColor(this, R.color.gray));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            searchWordsBack(data);
        } else if (requestCode == StartActivityForResultConst.CHOOSE_TEA) {
            chooseTeaBack(data);
        }
    }

    /**
     * Starts a search: reads the keyword, empties rows, DTOs and covers, resets paging, switches
     * the view to search mode and requests page 1 with "words" set.
     */
    private void searchWordsBack(Intent data) {
        searchWord = data.getStringExtra("DWS0FT_WS");
        if (mListData != null) {
            mListData.clear();
        }
        if (mlistInfo != null) {
            mlistInfo.clear();
        }
        if (mResFileTypeList != null) {
            // This clears the cover list the current adapter holds; the next reply creates a new
            // cover list because mIsListInited is set.
            mResFileTypeList.clear();
        }
        mTotalPages = 0;
        mCurrentPageNo = 1;
        mIsListInited = true;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        setViewInfoForSearch();
        super.setJSONObjectItem(mParam, "words", searchWord);
        searchCoursesList();
    }

    /**
     * The position extra is the row index that the join button sent; marking that row's
     * chooseTeaFlg as "1" makes getView show it as joined.
     */
    private void chooseTeaBack(Intent data) {
        int position = data.getExtras().getInt("position");
        Map<String, String> map = mListData.get(position);
        map.put("chooseTeaFlg", "1");
        mListData.set(position, map);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("deprecation")
    private class CourseListAdapter extends SimpleAdapter {

        List<String> coverImgPathList;

        public CourseListAdapter(List<String> data, Context context, List<? extends Map<String, ?>> datas, int resource,
                String[] from, int[] to) {
            super(context, datas, resource, from, to);
            // Cover paths are read by row position, parallel to the row maps in datas.
            coverImgPathList = data;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The base class fills the text views from the from/to arrays.
            View view = super.getView(position, convertView, parent);
            ImageView iv = (ImageView) view.findViewById(R.id.ivLy0060Image);
            TextView tvStudyStatus = (TextView) view.findViewById(R.id.tvLy0060StudyStatus);
            // Only rows with a matching cover entry get their image set here.
            if (position < coverImgPathList.size()) {
                if (!StringUtil.isBlank(coverImgPathList.get(position))) {
                    // The stored path is made absolute against the server name; the default cover
                    // stands for every loading state.
                    ImageUtil.loadImg(LY0060.this.getApplicationContext(),
                            new ImageUtil.LoadingStateImg(R.drawable.common_cover_default, R.drawable.common_cover_default,
                                    R.drawable.common_cover_default), HttpUtil.changeRelativeUrlToAbsolute(
                                    LY0060.this.getSeverNm(), coverImgPathList.get(position)), iv);
                } else {
                    iv.setImageResource(R.drawable.common_cover_default);
                }
            }
            // The join label is hidden when isSkiped holds or the identity is "02"; otherwise it
            // shows joined or join from the row's chooseTeaFlg.
            if(LY0060.this.isSkiped()){
                tvStudyStatus.setVisibility(View.GONE);
            }else if (StringUtil.isEquals(LY0060.super.getIdentity(), "02")) {
                tvStudyStatus.setVisibility(View.GONE);
            } else {
                tvStudyStatus.setVisibility(View.VISIBLE);
                if (StringUtil.isEquals(mListData.get(position).get("chooseTeaFlg"), "1")) {
                    tvStudyStatus.setText(R.string.ly0060_finish_join);
                    tvStudyStatus.setClickable(false);
                } else {
                    tvStudyStatus.setText(R.string.ly0060_join);
                    tvStudyStatus.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opens teacher selection for this course with the row position, which
                            // comes back to chooseTeaBack under CHOOSE_TEA.
                            Intent intent = new Intent(LY0060.this, LY004BChooseTeacher.class);
                            intent.putExtra("courseId", mListData.get(position).get("courseId"));
                            intent.putExtra("course", "course");
                            intent.putExtra("position", position);
                            startActivityForResult(intent, StartActivityForResultConst.CHOOSE_TEA);
                        }
                    });
                }
            }
            return view;
        }
    }

    @Override
    public void onBackPressed() {
        if (mSearchFlg) {
            super.onIcCreate();
        } else {
            super.backToHome();
        }
    }
}
