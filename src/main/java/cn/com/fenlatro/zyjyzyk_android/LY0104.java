/*
 * Shows a strip of seven day cells and a paged list of one course's lessons for a chosen day, both
 * loaded from a web service. At start the views are bound, the week base date and the lesson date
 * are both set to today, and the lesson service method is picked from the user's identityCtg. Two
 * async requests are then sent, one for the calendar and one for page 1 of lessons. Every reply
 * comes back to onResultReceived keyed by method name: calendar replies redraw the day cells, and
 * lesson replies are appended to mlessonDtoList, which the adapter reads directly. The page fields
 * are shared by the pull listener, the day clicks, onRestart and the failure path, and any new
 * date must clear the list and reset the page to 1 before it sends a request.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly010x.Ly0100CalendarDto;
import cn.com.fenlatro.dtos.ly010x.Ly0104ActNumDto;
import cn.com.fenlatro.dtos.ly010x.Ly0104PageDto;
import cn.com.fenlatro.dtos.ly010x.Ly0104TeaLessonDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/** 
 * @ClassName   : LY0104 
 */
public class LY0104 extends BaseActivity implements LY010xConst {

    /** 前一页 */
    private ImageButton mibPageLast;

    /** 月度 */
    private TextView mtvMonth;

    /** 下一页 */
    private ImageButton mibPageNext;

    /** 周一 */
    private LinearLayout mllMonday;

    /** 周一 */
    private TextView mtvMonday;

    /** 周二 */
    private LinearLayout mllTuesday;

    /** 周二 */
    private TextView mtvTuesday;

    /** 周三 */
    private LinearLayout mllWednesday;

    /** 周三 */
    private TextView mtvWednesday;

    /** 周四 */
    private LinearLayout mllThursday;

    /** 周四 */
    private TextView mtvThursday;

    /** 周五 */
    private LinearLayout mllFriday;

    /** 周五 */
    private TextView mtvFriday;

    /** 周六 */
    private LinearLayout mllSaturday;

    /** 周六 */
    private TextView mtvSaturday;

    /** 周日 */
    private LinearLayout mllSunday;

    /** 周日 */
    private TextView mtvSunday;

    /** 课节列表 */
    private PullToRefreshListView mlvCourseList;

    /** 标题栏-返回 */
    private ImageButton mibBack;

    /** 标题栏-功能区 */
    private ImageButton mibFunction;

    /** 课程标题 */
    private TextView mtvTitle;

    /** 日历显示的基准日期 */
    String mdateCanlendar;

    /** 课程日期 */
    String mdate;

    /**日历*/
    List<Ly0100CalendarDto> calendarDtoList = new ArrayList<Ly0100CalendarDto>();

    /** 课节列表适配器 */
    private LessonListAdapter mlessonListAdapter;

    /** 本次取得的课节数据 */
    List<Ly0104TeaLessonDto> mDataList = new ArrayList<>();

    /**课程列表*/
    List<Ly0104TeaLessonDto> mlessonDtoList = new ArrayList<>();

    /**列表控件*/
    private ListView mListView;

    /** 总页数 */
    private int mTotalPages = 0;

    /** 当前页 */
    private int mCurrentPageNo = 1;

    /** 全部 */
    private TextView mtvSubmit;

    /** 下拉刷新事件 */
    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener;

    /** 添加课程 */
    private LinearLayout mllAddCourse;

    /**课程共同方法*/
    String mLessonMethod;
    
    /** 列表是否初始化*/
    private boolean mIsListInited;

    /** 无数据提示 */
    private TextView mtvNoData;
    /** 
     * @see cn.com.fenlatro.base.BaseActivity#onIcCreate()
     */
    @Override
    public void onIcCreate() {
        // The order matters: views must be bound before initData writes to mtvMonth and before
        // setlisteners registers click handlers on them.
        setActivityContentView();
        initView();
        initData();
        setlisteners();
    }


    /** 
     * @see cn.com.fenlatro.base.BaseActivity#setActivityContentView()
     */
    @Override
    public void setActivityContentView() {
        // Reuses the activity_ly0100 layout; parts this screen does not use (add course, function
        // button) are hidden in initView.
        setContentView(R.layout.activity_ly0100);
    }

    /** 
     * @see cn.com.fenlatro.base.BaseActivity#initView()
     */
    @Override
    public void initView() {
        mibPageLast = (ImageButton) findViewById(R.id.ibPageLast);
        mtvMonth = (TextView) findViewById(R.id.tvMonth);
        mibPageNext = (ImageButton) findViewById(R.id.ibPageNext);
        mllMonday = (LinearLayout) findViewById(R.id.llMonday);
        mtvMonday = (TextView) findViewById(R.id.tvMonday);
        mllTuesday = (LinearLayout) findViewById(R.id.llTuesday);
        mtvTuesday = (TextView) findViewById(R.id.tvTuesday);
        mllWednesday = (LinearLayout) findViewById(R.id.llWednesday);
        mtvWednesday = (TextView) findViewById(R.id.tvWednesday);
        mllThursday = (LinearLayout) findViewById(R.id.llThursday);
        mtvThursday = (TextView) findViewById(R.id.tvThursday);
        mllFriday = (LinearLayout) findViewById(R.id.llFriday);
        mtvFriday = (TextView) findViewById(R.id.tvFriday);
        mllSaturday = (LinearLayout) findViewById(R.id.llSaturday);
        mtvSaturday = (TextView) findViewById(R.id.tvSaturday);
        mllSunday = (LinearLayout) findViewById(R.id.llSunday);
        mtvSunday = (TextView) findViewById(R.id.tvSunday);
        mlvCourseList = (PullToRefreshListView) findViewById(R.id.lvCourseList);

        /**加课*/
        mllAddCourse = (LinearLayout) findViewById(R.id.llAddCourse);
        // The add-course area of the shared layout is not offered here.
        mllAddCourse.setVisibility(View.GONE);
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        mibFunction.setVisibility(View.GONE);
        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
        // The submit text view is relabelled as the "全部" entry; onClick turns a tap on it into a
        // jump to LY0105.
        mtvSubmit.setText("全部");
        mtvSubmit.setVisibility(View.VISIBLE);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        // The title comes from the "courseNm" extra given by the caller, while the "courseId"
        // extra is read again in each lesson request.
        mtvTitle.setText(getIntent().getStringExtra("courseNm"));
        mtvNoData = (TextView) findViewById(R.id.tvNoData);

    }

    /** 
     * @see cn.com.fenlatro.base.BaseActivity#initData()
     */
    @Override
    public void initData() {
        // Set to true so that the first successful lesson reply builds the adapter and attaches
        // the pull listener.
        mIsListInited = true;
        // mdate picks the day whose lessons are listed. It is kept without hyphens, the same form
        // the day clicks produce and setTextViewData compares against.
        mdate = DateUtil.getNowYYYYMMDD(); // 默认日期

        // 当前日期
        mdateCanlendar = DateUtil.getNowYYYYMMDD();

        // identityCtg "02" selects cozLessonList and any other value selects cozLessonListByStu.
        // The chosen string is also the key that onResultReceived matches, including in its
        // failure branch.
        if (StringUtil.isEquals(this.getUserDto().identityCtg, "02")) {
            // 老师：根据日期获取课节列表
            mLessonMethod = "teaching/TeaHome.cozLessonList";
        } else {
            // 学生：根据日期获取课节列表
            mLessonMethod = "teaching/TeaHome.cozLessonListByStu";
        }

        // 设置年月显示内容
        setYearAndMonth();

        // The calendar and lesson requests are not chained; each reply is handled on its own, so
        // the day cells and the list can fill in either order.
        getCalendarInfo();

        // 根据日期获取对应的课节列表
        getCozListByDate();
    }

    /**
     * 分页
     */
    private void setlisteners() {
        // Clicks are wired at once, but the refresh listener is only built here; it is attached to
        // the list later, in the first successful lesson reply.
        setOnClickListener();
        // 下拉刷新事件
        mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling at the bottom asks for the next page until the last one is reached. For
                // example, with mTotalPages 3 the pulls request pages 2 and 3, and a pull on page
                // 3 takes the else branch. The page number is raised before the request, and the
                // failure path lowers it again.
                if (mCurrentPageNo != mTotalPages) {
                    mCurrentPageNo++;
                    getCozListByDate();
                } else {
                    // mListView is set whenever this runs, because the listener is attached only
                    // after mListView is assigned. The indicator closes and the no-more message
                    // appears one second later.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mlvCourseList.onRefreshComplete();
                            showErrorMsg("没有更多数据了");
                        }
                    }, 1000);
                }
            }
        };
    }

    /** 
     * @see cn.com.fenlatro.base.BaseActivity#setOnClickListener()
     */
    @Override
    public void setOnClickListener() {
        // 标题栏
        mibBack.setOnClickListener(this);

        // All these views share this activity's onClick, which tells them apart by view id.
        mibPageLast.setOnClickListener(this);
        mibPageNext.setOnClickListener(this);
        mllMonday.setOnClickListener(this);
        mllTuesday.setOnClickListener(this);
        mllWednesday.setOnClickListener(this);
        mllThursday.setOnClickListener(this);
        mllFriday.setOnClickListener(this);
        mllSaturday.setOnClickListener(this);
        mllSunday.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
    }

    /**
     * 更新年月
     */
    public void setYearAndMonth() {
        // Shows the year and month of mdateCanlendar, the week base date, not the selected lesson
        // day. It is called again after each week step.
        String c = DateUtil.getYear(mdateCanlendar) + "年"
                + DateUtil.getMonth(mdateCanlendar) + "月";
        mtvMonth.setText(c);
    }

    /** 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // Each branch chooses by the clicked view's id. Week steps only move the calendar, while
        // day cells change mdate and reload the lessons.
        switch (v.getId()) {
        case R.id.ibBack:
            // 返回
            onBackPressed();
            break;
        // 上七天
        case R.id.ibPageLast:
            // Parses the base date, moves it back seven days with Calendar and writes it out again
            // as yyyyMMdd. Calendar carries the step across month and year borders, so base day 3
            // minus 7 lands in the previous month, and the header follows. mdate and the lesson
            // list stay as they were.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyyMMdd");
            Date date01 = DateUtil.changeStringToDate(mdateCanlendar);
            // date01是日历基准日期的Date
            Calendar cal01 = Calendar.getInstance();
            cal01.setTime(date01);
            cal01.add(Calendar.DATE, -7);
            mdateCanlendar = simpleDateFormat.format(cal01.getTime());
            setYearAndMonth();
            getCalendarInfo();
            break;
        // 下七天
        case R.id.ibPageNext:
            // Same as the previous-week branch, but moves the base date forward seven days.
            SimpleDateFormat simpleDateFormat01 = new SimpleDateFormat(
                    "yyyyMMdd");
            Date date02 = DateUtil.changeStringToDate(mdateCanlendar);
            // date02是日历基准日期的Date
            Calendar cal02 = Calendar.getInstance();
            cal02.setTime(date02);
            cal02.add(Calendar.DATE, +7);
            mdateCanlendar = simpleDateFormat01.format(cal02.getTime());
            setYearAndMonth();
            getCalendarInfo();
            break;
        case R.id.llMonday:
            // Day cells map to calendarDtoList by position 0 to 6, not by weekNo. The size guard
            // makes a tap do nothing while the list is empty, for example before the first
            // calendar reply, or when it has too few entries. The hyphens are removed from the DTO
            // date so mdate keeps its compact form.
            if (calendarDtoList.size() <= 0) break;
            // 课程列表当前日期
            mdate = calendarDtoList.get(0).date.replace("-", "");
            // The cells are redrawn so the highlight moves to the tapped day. The list is then
            // cleared and the page reset before the request, because lesson replies append to
            // mlessonDtoList and would otherwise mix two days.
            layoutCalendar();
            mlessonDtoList.clear();
            mCurrentPageNo = 1;
            getCozListByDate();
            break;
        case R.id.llTuesday:
            if (calendarDtoList.size() <= 1) break;
            mdate = calendarDtoList.get(1).date.replace("-", "");
            layoutCalendar();
            mlessonDtoList.clear();
            mCurrentPageNo = 1;
            getCozListByDate();
            break;
        case R.id.llWednesday:
            if (calendarDtoList.size() <= 2) break;
            mdate = calendarDtoList.get(2).date.replace("-", "");
            layoutCalendar();
            mlessonDtoList.clear();
            mCurrentPageNo = 1;
            getCozListByDate();
            break;
        case R.id.llThursday:
            if (calendarDtoList.size() <= 3) break;
            mdate = calendarDtoList.get(3).date.replace("-", "");
            layoutCalendar();
            mlessonDtoList.clear();
            mCurrentPageNo = 1;
            getCozListByDate();
            break;
        case R.id.llFriday:
            if (calendarDtoList.size() <= 4) break;
            mdate = calendarDtoList.get(4).date.replace("-", "");
            layoutCalendar();
            mlessonDtoList.clear();
            mCurrentPageNo = 1;
            getCozListByDate();
            break;
        case R.id.llSaturday:
            if (calendarDtoList.size() <= 5) break;
            mdate = calendarDtoList.get(5).date.replace("-", "");
            layoutCalendar();
            mlessonDtoList.clear();
            mCurrentPageNo = 1;
            getCozListByDate();
            break;
        case R.id.llSunday:
            if (calendarDtoList.size() <= 6) break;
            // Sunday is index 6, so it needs all seven calendar entries.
            mdate = calendarDtoList.get(6).date.replace("-", "");
            layoutCalendar();
            mlessonDtoList.clear();
            mCurrentPageNo = 1;
            getCozListByDate();
            break;
        case R.id.tvSubmit:
            // 跳转到LY0105画面
            Intent intent = new Intent(LY0104.this, LY0105.class);
            // LY0105 gets the same courseId extra this screen was opened with.
            intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /** 
     * @Title：onRestart
     * @Description：重新显示时刷新课节列表
     */
    @Override
    protected void onRestart() {
        // Runs when the user comes back from another screen, such as a lesson page, and reloads
        // page 1 for the current mdate. Setting mIsListInited again makes the next reply build a
        // new adapter over mlessonDtoList and bind it once more.
        super.onRestart();
        mCurrentPageNo = 1;
        mlessonDtoList.clear();
        mIsListInited = true;
        getCozListByDate();
    }

    /** 
     * @Title getCalendarInfo
     * @Description 获取日历信息
     */
    private void getCalendarInfo() {
        // Sends only the week base date. The reply comes back under the method name
        // "teaching/TeaHome.teaCalendar".
        JSONObject param = new JSONObject();
        // 基准日期
        setJSONObjectItem(param, "date", mdateCanlendar);
        // 获取日历信息
        WebServiceTool wst = new WebServiceTool(this, param, "ly0110",
                "teaching/TeaHome.teaCalendar");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    /**
     * 获取指定日期的课节列表
     */
    private void getCozListByDate() {
        // Sends the lesson date, the course id extra and the current page as a string. Callers
        // must set mdate and mCurrentPageNo before calling, since both are read here.
        JSONObject param = new JSONObject();
        // 当前日期
        setJSONObjectItem(param, "date", mdate);
        // 课程id
        setJSONObjectItem(param, "courseId", getIntent().getStringExtra("courseId"));
        // 当前页
        super.setJSONObjectItem(param, "current_page_no",
                String.valueOf(mCurrentPageNo));
        // mLessonMethod was fixed in initData, so the reply arrives under that same method name.
        WebServiceTool wst = new WebServiceTool(this, param, "ly0110", mLessonMethod);
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    /**
     * 
     * 该方法在异步操作结束后被调用
     * 
     * @param web_result
     *            WS返回报文
     * @param back_method
     *            调用的WS方法名
     * 
     */
    @Override
    public void onResultReceived(String web_result, String back_method) {
        // 查询后台返回网信数据是否为空
        if (StringUtil.isEquals(web_result, "SYSTEM_ERR")
                || StringUtil.isEmpty(web_result)) {
            // A failed lesson page closes the pull indicator and gives its page number back.
            if (StringUtil.isEquals(back_method, mLessonMethod)) {
                // For example, if a pull from page 2 to page 3 fails, the count drops back to 2
                // and the next pull asks for page 3 again. Page 1 is never lowered below 1.
                if (mCurrentPageNo > 1) {
                    mCurrentPageNo--;
                }
                mlvCourseList.onRefreshComplete();
            }
            // A failed calendar reply returns here and leaves calendarDtoList and the day cells as
            // they were.
            return;
        }
        // back_method is the method string the WebServiceTool was built with, so each case matches
        // one kind of request.
        switch (back_method) {
        // 日历信息
        case "teaching/TeaHome.teaCalendar":
            // The whole list is replaced. The day-cell clicks index this new list by position.
            calendarDtoList = (List<Ly0100CalendarDto>) WSHelper
            .getResData(web_result,
                    new TypeToken<List<Ly0100CalendarDto>>() {
            }.getType());

            layoutCalendar();
            break;
        // 老师的课节列表
        case "teaching/TeaHome.cozLessonList":
            // 查询后台返回网信数据
            Ly0104PageDto ly0104RsDto = (Ly0104PageDto) WSHelper.getResData(
                    web_result,
                    new TypeToken<Ly0104PageDto>() {
                    }.getType());
            // mTotalPages is overwritten by each page reply. mDataList holds only this page's
            // rows, and they are appended to mlessonDtoList, the list object the adapter shares.
            mTotalPages = ly0104RsDto.totalPageNo;
            mDataList = ly0104RsDto.detailDtoList;

            for (Ly0104TeaLessonDto wi : mDataList) {
                mlessonDtoList.add(wi);
            }

            // The check runs on the accumulated list, so the no-data text shows only when nothing
            // has been gathered for this date, for example page 1 of a freshly cleared day
            // returning zero rows.
            if (mlessonDtoList == null
                    || mlessonDtoList.size() == 0) {
                mtvNoData.setVisibility(View.VISIBLE);
                mlvCourseList.setVisibility(View.GONE);
                mtvNoData.setText("暂时没有相关课节");
                return;
            }
            mtvNoData.setVisibility(View.GONE);
            mlvCourseList.setVisibility(View.VISIBLE);
            // Only the first reply after initData or onRestart creates the adapter. It also
            // assigns mListView, which the refresh listener uses for its delayed close.
            if (mIsListInited) {
                mIsListInited = false;
                // 课程列表
                mlessonListAdapter = new LessonListAdapter(LY0104.this,
                        mlessonDtoList);
                mListView = mlvCourseList.getRefreshableView();
                // 为ListView绑定适配器
                mListView.setAdapter(mlessonListAdapter);
                // PULL_FROM_END puts the gesture at the bottom of the list, which fits its use
                // here of loading the next page rather than reloading.
                mlvCourseList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                mlvCourseList.setOnRefreshListener(mOnRefreshListener);
            }
            // 刷新列表数据
            mlessonListAdapter.notifyDataSetChanged();
            mlvCourseList.onRefreshComplete();
            break;
        // 学生的课节列表
        case "teaching/TeaHome.cozLessonListByStu":
            // 查询后台返回网信数据
            Ly0104PageDto ly0116RsDto = (Ly0104PageDto) WSHelper.getResData(
                    web_result,
                    new TypeToken<Ly0104PageDto>() {
                    }.getType());
            // Same handling as the cozLessonList branch; only the service method that produced the
            // reply differs.
            mTotalPages = ly0116RsDto.totalPageNo;
            mDataList = ly0116RsDto.detailDtoList;

            for (Ly0104TeaLessonDto wi : mDataList) {
                mlessonDtoList.add(wi);
            }

            if (mlessonDtoList == null
                    || mlessonDtoList.size() == 0) {
                mtvNoData.setVisibility(View.VISIBLE);
                mlvCourseList.setVisibility(View.GONE);
                mtvNoData.setText("暂时没有相关课节");
                return;
            }
            mtvNoData.setVisibility(View.GONE);
            mlvCourseList.setVisibility(View.VISIBLE);
            if (mIsListInited) {
                mIsListInited = false;
                // 课程列表
                mlessonListAdapter = new LessonListAdapter(LY0104.this,
                        mlessonDtoList);
                mListView = mlvCourseList.getRefreshableView();
                // 为ListView绑定适配器
                mListView.setAdapter(mlessonListAdapter);
                mlvCourseList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                mlvCourseList.setOnRefreshListener(mOnRefreshListener);
            }
            // 刷新列表数据
            mlessonListAdapter.notifyDataSetChanged();
            mlvCourseList.onRefreshComplete();
            break;

        default:
            break;
        }
    }

    /**
     * 
     * @Title：setTextViewData
     * @Description：更新日期显示
     * @param layout
     * @param text
     * @param date
     */
    private void setTextViewData(LinearLayout layout,
            TextView text,
            String date) {
        // The cell is highlighted when its date, with hyphens removed, equals mdate. Otherwise it
        // shows gray text on white. The text shows the last hyphen-separated part, so a date whose
        // parts end in "07" shows "07".
        String[] newDate = date.split("-");
        if (StringUtil.isEquals(mdate, date.replace("-", ""))) {
            // 设置线性布局的背景为选中状态
            Drawable drawable = ContextCompat.getDrawable(this,
                    R.drawable.common_tab_stroke_calander);
            layout.setBackground(drawable);
            // 字体颜色为白色
            text.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            // 设置字体颜色为灰色
            text.setTextColor(ContextCompat.getColor(this, R.color.gray));
            Drawable drawable = ContextCompat.getDrawable(this, R.color.white);
            // 设置线性布局的背景颜色为白色
            layout.setBackground(drawable);
        }
        // 日期的日数
        text.setText(newDate[newDate.length - 1]);

    }

    /**
     * 显示一周的日期
     */
    private void layoutCalendar() {

        // Each entry is placed by weekNo, from 1 for the Monday cell up to 7 for the Sunday cell.
        // Entries with any other weekNo are skipped, and cells that no entry matches keep their
        // earlier text.
        for (int i = 0; i < calendarDtoList.size(); i++) {
            Ly0100CalendarDto ly0100CalendarDto = calendarDtoList.get(i);
            switch (ly0100CalendarDto.weekNo) {
            case 1:
                setTextViewData(mllMonday,
                        mtvMonday,
                        ly0100CalendarDto.date);
                break;
            case 2:
                setTextViewData(mllTuesday,
                        mtvTuesday,
                        ly0100CalendarDto.date);
                break;
            case 3:
                setTextViewData(mllWednesday,
                        mtvWednesday,
                        ly0100CalendarDto.date);
                break;
            case 4:
                setTextViewData(mllThursday,
                        mtvThursday,
                        ly0100CalendarDto.date);
                break;
            case 5:
                setTextViewData(mllFriday,
                        mtvFriday,
                        ly0100CalendarDto.date);
                break;
            case 6:
                setTextViewData(mllSaturday,
                        mtvSaturday,
                        ly0100CalendarDto.date);
                break;
            case 7:
                setTextViewData(mllSunday,
                        mtvSunday,
                        ly0100CalendarDto.date);
                break;
            }

        }
    }

    /**
     * 课程安排列表
     */
    public class LessonListAdapter extends BaseAdapter {

        /**
         * Used to get the LayoutInflater for each row.
         */
        private Context context;

        // 数据列表
        private List<Ly0104TeaLessonDto> listData;
        private int id;
        public boolean flage = true;

        /**
         * Keeps the caller's list by reference, so rows appended to mlessonDtoList later show up
         * after notifyDataSetChanged.
         */
        public LessonListAdapter(Context context,
                List<Ly0104TeaLessonDto> listData) {
            this.context = context;
            this.listData = listData;
        }

        @Override
        public int getCount() {
            return this.listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position in the list.
            return position;
        }

        @Override
        public View getView(final int position,
                View convertView,
                ViewGroup parent) {
            final Ly0104TeaLessonDto dataDto = listData.get(position);

            // A new row is inflated for every position. The holder below only groups the view
            // lookups made within this call.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_ly0104,
                    null);
            ViewHolder holder = new ViewHolder();
            holder.llItem = (LinearLayout) view.findViewById(R.id.llItem);
            holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            holder.tvAddr = (TextView) view.findViewById(R.id.tvAddr);
            holder.hsAct = (HorizontalScrollView) view
                    .findViewById(R.id.hsAct);
            holder.llAct = (LinearLayout) view.findViewById(R.id.llAct);

            // The lesson name is appended straight after the date, which is formatted with "-" as
            // separator.
            holder.tvDate.setText(
                    DateUtil.changeDisplayDate(dataDto.date, "-") + dataDto.lessonNm
                    );

            // An empty place is shown as "暂未设置" instead of being left blank.
            if (StringUtil.isEmpty(dataDto.teaPlace)) {
                holder.tvAddr.setText("暂未设置");
            } else {
                holder.tvAddr.setText(dataDto.teaPlace);

            }
            // 如果有课程活动信息的话
            if (dataDto.activityList != null
                    && dataDto.activityList.size() > 0) {
                holder.hsAct.setVisibility(View.VISIBLE);
                // 先移除所有子view再重新添加
                holder.llAct.removeAllViews();
                List<Ly0104ActNumDto> act = dataDto.activityList;
                // Each activity gets its own inflated view, showing "name:count" from
                // getJoinString. Each is added at index i, so the row keeps the order of
                // activityList.
                for (int i = 0; i < act.size(); i++) {
                    View actlayout = View.inflate(LY0104.this,
                            R.layout.view_ly0104_act,
                            null);
                    // 实例化子view
                    LinearLayout ll = (LinearLayout) actlayout
                            .findViewById(R.id.llItem);
                    TextView textViewAct = (TextView) ll
                            .findViewById(R.id.tvCount);
                    textViewAct.setText(
                            StringUtil.getJoinString(
                                    act.get(i).activityNm,
                                    ":",
                                    act.get(i).activityCnt));
                    holder.llAct.addView(ll, i);
                }
            } else {
                // The activity scroller is hidden when the lesson has no activities.
                holder.hsAct.setVisibility(View.GONE);
            }

            // 点击课节跳转到课节画面
            holder.llItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The lesson is read from mlessonDtoList at the captured position, the same
                    // list the adapter draws from. identityCtg "02" opens LY0101 with course id,
                    // lesson id and date. Any other value opens LY0101Stu, which also gets the
                    // course name.
                    if (StringUtil.isEquals(getUserDto().identityCtg, "02")) {
                        Intent intent = new Intent(LY0104.this,
                                LY0101.class);
                        // 课程id
                        intent.putExtra("courseId",
                                mlessonDtoList.get(position).courseId);
                        // 课节id
                        intent.putExtra("lessonId",
                                mlessonDtoList.get(position).lessonId);
                        // 课节日期
                        intent.putExtra("date",
                                mlessonDtoList.get(position).date);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LY0104.this,
                                LY0101Stu.class);
                        // 课程id
                        intent.putExtra("courseId",
                                mlessonDtoList.get(position).courseId);
                        // 课程名称
                        intent.putExtra("courseNm",
                                mlessonDtoList.get(position).courseNm);
                        // 课节id
                        intent.putExtra("lessonId",
                                mlessonDtoList.get(position).lessonId);
                        // 课节日期
                        intent.putExtra("date",
                                mlessonDtoList.get(position).date);
                        startActivity(intent);
                    }
                };
            });
            return view;
        }

        /**
         * Groups the widgets of one lesson row that getView fills in.
         */
        public class ViewHolder {
            public LinearLayout llItem;

            public TextView tvDate;

            public TextView tvAddr;

            public HorizontalScrollView hsAct;

            public LinearLayout llAct;
        }
    }

}
