/*
 * Shows the lessons of one month and lets the user step back or forward a month at a time. The
 * month lives in currentDate as a yyyy年MM月 label: initData sets it from the device clock, and the
 * two page buttons parse it, shift it by one month and format it again. After each change,
 * getCozListByDate sends the month as yyyyMM, plus an optional courseId, to the course-list
 * service. onResultReceived then swaps in the returned lessons with a new LessonListAdapter, or
 * shows a no-data message. Tapping a row opens the teacher or the student lesson screen, depending
 * on the user's identity code.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly010x.Ly0100CalendarDto;
import cn.com.fenlatro.dtos.ly010x.Ly0100LessonDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 按月份查询课程列表
 */
public class LY0105 extends BaseActivity implements LY010xConst {
    /*item存放日历数据*/
    List<Ly0100CalendarDto> calendarDtoList = new ArrayList<>();
    /*当前日期*/
    String currentDate;

    /**
     * Bound from activity_ly0105 in initView. Only back, previous and next get click handling;
     * mibFunction is hidden.
     */
    private ImageButton mibBack;
    private ImageButton mibPageLast;
    private ImageButton mibPageNext;
    private ImageButton mibFunction;
    private TextView mtvNoData;
    private TextView mtvTitle;
    private TextView mtvSubmit;
    private TextView mtvMonth;
    private PullToRefreshListView mlvCourseList;
    /*根据年月查询的课程dto*/
    List<Ly0100LessonDto> mlessonDtoList = new ArrayList<Ly0100LessonDto>();
    /**
     * A new adapter is built on each non-empty response, wrapping the list just parsed into
     * mlessonDtoList.
     */
    private LessonListAdapter mlessonListAdapter;
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0105);
    }

    @Override
    public void initView() {
        mibPageLast = (ImageButton) findViewById(R.id.ibPageLast);
        mtvMonth = (TextView)findViewById(R.id.tvMonth);
        mibPageNext = (ImageButton)findViewById(R.id.ibPageNext);
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        // The function button has no handler here, so it is hidden rather than left inert.
        mibFunction.setVisibility(View.GONE);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText("全部");
        mtvNoData = (TextView)findViewById(R.id.tvNoData);
        mlvCourseList = (PullToRefreshListView) findViewById(R.id.lvCourseList);
    }

    /**
     * Writes to mtvMonth, so initView must already have bound the views. It seeds currentDate with
     * the current month and loads that month's lessons.
     */
    @Override
    public void initData() {
        // 获得当前日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        // The pattern keeps only year and month, so the day and time are dropped. onClick parses
        // this same pattern back, so the two must stay identical.
        Date date = new Date(System.currentTimeMillis());
        currentDate = sdf.format(date);
        mtvMonth.setText(currentDate);

        getCozListByDate();

    }

    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);
        mibPageLast.setOnClickListener(this);
        mibPageNext.setOnClickListener(this);

        //课程列表的监听
        mlvCourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list adds header rows, so the raw position is shifted down
                // by their count to index mlessonDtoList. Without this, every tap would open the
                // lesson one row below.
                position -= ((ListView) parent).getHeaderViewsCount();
                //如果是老师 跳老师Actity
                if (StringUtil.isEquals(getUserDto().identityCtg, "02")) {
                    Intent intent = new Intent(LY0105.this, LY0101.class);
                    // The teacher screen gets courseId, lessonId and date. The student branch
                    // below also passes courseNm.
                    intent.putExtra("courseId", mlessonDtoList.get(position).courseId);
                    intent.putExtra("lessonId", mlessonDtoList.get(position).lessonId);
                    intent.putExtra("date", mlessonDtoList.get(position).date);
                    startActivity(intent);
                } else {
                    //如果是学生 跳学生Actity
                    Intent intent = new Intent(LY0105.this, LY0101Stu.class);
                    intent.putExtra("courseId", mlessonDtoList.get(position).courseId);
                    intent.putExtra("courseNm", mlessonDtoList.get(position).courseNm);
                    intent.putExtra("lessonId", mlessonDtoList.get(position).lessonId);
                    intent.putExtra("date", mlessonDtoList.get(position).date);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.ibBack:
                onBackPressed();
                break;
            // 前一页
            case R.id.ibPageLast:
                // Previous month: parse the label, subtract one month, then reformat, display and
                // reload.
                SimpleDateFormat sdft = new SimpleDateFormat("yyyy年MM月");
                ParsePosition pos = new ParsePosition(0);
                // The parse works because currentDate is only ever written by format calls with
                // this pattern. Fields absent from the pattern default, so the parsed date falls
                // on day 1, which keeps month arithmetic free of end-of-month clamping.
                Date datet = (Date) sdft.parse(currentDate, pos);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(datet);
                // Calendar carries the change into the year, so stepping back from January gives
                // December of the previous year.
                calendar.add(Calendar.MONTH, -1);
                currentDate = sdft.format(calendar.getTime());
                mtvMonth.setText(currentDate);
                getCozListByDate();
                break;
            // 下一页
            case R.id.ibPageNext:
                // Next month mirrors the branch above with +1 on MONTH, so stepping forward from
                // December moves to January of the next year.
                SimpleDateFormat sdft1 = new SimpleDateFormat("yyyy年MM月");
                ParsePosition pos1 = new ParsePosition(0);
                Date datet1 = (Date) sdft1.parse(currentDate, pos1);
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(datet1);
                calendar1.add(Calendar.MONTH, 1);// 月份加1
                currentDate = sdft1.format(calendar1.getTime());
                mtvMonth.setText(currentDate);
                getCozListByDate();
                break;
        }
    }

    /**
     * 根据日期查询本月课程列表
     */
    private void getCozListByDate() {
        // 插入参数
        JSONObject param = new JSONObject();
        // The service expects digits only, so the 年 and 月 markers are stripped from the label,
        // leaving the yyyyMM form.
        setJSONObjectItem(param, "yearMonth", currentDate.replace("年", "").replace("月", ""));
        // A courseId passed in by the launching Intent narrows the query to that course. Without
        // it, the query covers every course for the month.
        String courseId=getIntent().getStringExtra("courseId");
        if (!StringUtil.isEmpty(courseId)){
            setJSONObjectItem(param, "courseId",courseId);
        }
        // The action string passed here comes back as the action argument of onResultReceived,
        // where it selects the parsing branch, so the two literals must match.
        WebServiceTool mWebServiceHelper = new WebServiceTool(this, param, "ly0110", "teaching/TeaHome.cozListByAll");
        mWebServiceHelper.setOnResultReceivedListener(this);
        // The request runs on the shared asyncThreadPool and its outcome arrives through
        // onResultReceived. Each month change fires a new request.
        asyncThreadPool.execute(mWebServiceHelper);

    }

    /**
     * Renders each lesson as a row of item_ly0100, showing name, date line, place and group names.
     */
    public class LessonListAdapter extends BaseAdapter {
        private Context context;
        /*listview的显示数据*/
        private List<Ly0100LessonDto> listData;

        private int id;
        public boolean flage = true;

        public LessonListAdapter(Context context, List<Ly0100LessonDto> listData) {
            this.context = context;
            this.listData = listData;
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Ly0100LessonDto lessonDto = listData.get(position);

            // A fresh row is inflated on every call, and convertView is not reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ly0100, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.ibEdit = (ImageView) convertView.findViewById(R.id.ibEdit);
            viewHolder.tvCourseNm = (TextView) convertView.findViewById(R.id.tvCourseNm);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            viewHolder.tvAddr = (TextView) convertView.findViewById(R.id.tvAddr);
            viewHolder.tvGrp = (TextView) convertView.findViewById(R.id.tvGrp);

            viewHolder.ibEdit.setVisibility(View.GONE);//不显示编辑按钮
            // An empty lesson name shows the placeholder 暂未命名.
            if (StringUtil.isEmpty(lessonDto.cozLessonNm)) {
                viewHolder.tvCourseNm.setText("暂未命名");
            } else {
                viewHolder.tvCourseNm.setText(lessonDto.cozLessonNm);
            }
            //课程时间
            viewHolder.tvDate.setText(StringUtil.getJoinString(
                    DateUtil.changeDisplayDate(lessonDto.date, "-"), " ",
                    lessonDto.courseNm, " ",
                    "第", lessonDto.lessonId, "节"
            ));

            //上课地点
            if (StringUtil.isEmpty(lessonDto.teaPlace)) {
                // An empty teaching place shows the placeholder 暂未设置.
                viewHolder.tvAddr.setText("暂未设置");
            } else {
                viewHolder.tvAddr.setText(lessonDto.teaPlace);
            }
            //小组
            if (lessonDto.grpList != null) {
                // Group names are joined with 、, so groups A, B and C show as A、B、C. An empty but
                // non-null list leaves the text blank; only a null list shows 暂无小组.
                String grpName = "";
                for (int i = 0; i < lessonDto.grpList.size(); i++) {
                    if (i == 0) {
                        grpName = lessonDto.grpList.get(0).grpNm;
                    } else {
                        grpName += "、" + lessonDto.grpList.get(i).grpNm;
                    }
                }
                viewHolder.tvGrp.setText(grpName);
            } else {
                viewHolder.tvGrp.setText("暂无小组");
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView ibEdit;
            public TextView tvCourseNm;
            public TextView tvDate;
            public TextView tvAddr;
            public TextView tvGrp;
        }
    }


    @Override
    public void onResultReceived(String result, String action) {
        // Error or empty responses return early, so the screen keeps showing the previous month's
        // list.
        if (StringUtil.isEquals(result, "SYSTEM_ERR") || StringUtil.isEmpty(result)) {
            return;
        }

        switch (action) {
            //课程列表
            case "teaching/TeaHome.cozListByAll":
                Type typeCoz = new TypeToken<List<Ly0100LessonDto>>() {
                }.getType();
                // mlessonDtoList is reassigned here, which keeps the item-click handler indexing
                // the same list the adapter shows.
                mlessonDtoList = (List<Ly0100LessonDto>) WSHelper.getResData(result, typeCoz);
                // A null or empty result hides the list and shows the no-data text in its place.
                if (mlessonDtoList == null||mlessonDtoList.size()==0) {
                    mtvNoData.setVisibility(View.VISIBLE);
                    mlvCourseList.setVisibility(View.GONE);
                    mtvNoData.setText("暂时没有相关课程");
                }else {
                    mtvNoData.setVisibility(View.GONE);
                    mlvCourseList.setVisibility(View.VISIBLE);
                    // The adapter is replaced rather than updated because mlessonDtoList now
                    // points to a new list object.
                    mlessonListAdapter = new LessonListAdapter(LY0105.this, mlessonDtoList);
                    mlvCourseList.setAdapter(mlessonListAdapter);
                    mlessonListAdapter.notifyDataSetChanged();
                }
                break;

        }
    }

}
