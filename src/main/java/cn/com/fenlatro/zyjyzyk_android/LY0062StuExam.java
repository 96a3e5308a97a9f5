/*
 * Shows the signed-in student's exams as a paged list fetched from the "exam/CozExam.stuExamList"
 * web service. initData asks for page 1, onResultReceived parses the reply, and setListViewData
 * appends it to mlistInfo, the one list the adapter reads. The first non-empty reply builds the
 * adapter, starts a one-second redraw loop and adds a pull-from-end listener that asks for the
 * next page until the last page is reached. Each row shows an exam as in progress or ended;
 * tapping it opens the exam detail or the score screen. The static ly0062StuExam holds the running
 * instance and onDestroy clears it.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.UserDto;
import cn.com.fenlatro.dtos.ly006x.Ly0062ExamDto;
import cn.com.fenlatro.dtos.ly006x.Ly0062ExamListPageDto;
import cn.com.fenlatro.interfaces.constants.modules.LY006xConst;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LY0062StuExam extends BaseActivity implements LY006xConst {
    // TextView(標題)
    private TextView mtvTitle;
    //x(返回)
    private ImageButton mibBackOrMenu;
    //x(篩選)
    private ImageButton mibFunction;
    //x(沒有資料欄位)
    private TextView mtvNoData;
    /**
     * Pull-to-refresh wrapper. Its inner ListView is taken once the first page has arrived.
     */
    private PullToRefreshListView mlvExam;

    //x(考試名單頁面)
    public static BaseActivity ly0062StuExam;

    /**
     * Total page count from the latest reply. It stays 0 until a reply arrives and is sent back to
     * the server with each request.
     */
    private int mTotalPages = 0;
    /**
     * Page to request next. It is 1-based, goes up on each pull and goes back down when a pull's
     * request fails.
     */
    private int mCurrentPageNo = 1;
    /**
     * Created once, on the first non-empty reply, over mlistInfo itself, so later pages only need
     * a data-changed notice.
     */
    private ExamListAdapter mAdapter;
    /**
     * Pages are appended here in arrival order. It is cleared only when the list is reloaded after
     * the exam detail screen.
     */
    private List<Ly0062ExamDto> mlistInfo = new ArrayList<>();//考試清單
    /**
     * True while the next successful reply must build the adapter and listener. setListViewData
     * sets it to false, and onResultReceived uses that false value to treat a failure as a failed
     * pull-up page.
     */
    private boolean mIsListInited;
    // x(listview)
    private ListView mListView;
    //x(使用者)
    private UserDto userDto;
    /**
     * Starts at the current time and gains 1000 on every handler tick.
     */
    private long time_Current;

    /**
     * One request object reused for every call. findExamList overwrites both paging keys each
     * time.
     */
    private JSONObject param = new JSONObject();

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0062_stu_exam);
    }

    @Override
    public void initView() {
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        mtvNoData = (TextView) findViewById(R.id.tvNoData);
        mlvExam = (PullToRefreshListView) findViewById(R.id.lvExam);
    }

    @Override
    public void initData() {
        //設定標題
        mtvTitle.setText("考试");
        //獲取user訊息
        userDto = super.getUserDto();
        mibFunction.setImageResource(R.drawable.filter_orange);
        // Published so row click handlers can use this activity as the Intent context.
        ly0062StuExam = this;
        mIsListInited = true;

        // Seeds the tick counter before the first request goes out.
        time_Current = DateUtil.getNow().getTime();

        findExamList();
    }

    @Override
    public void setOnClickListener() {
        //設置按鈕點擊事件
        mibBackOrMenu.setOnClickListener(this);
        mibFunction.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //x(返回)
            case R.id.ibBack:
                onBackPressed();
                break;
            //x(篩選)
            case R.id.ibFunction:
                intent = new Intent(LY0062StuExam.this,LY0062StuExamFilter.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference so it no longer points at a destroyed activity.
        ly0062StuExam = null;
        // Stops the self-reposting timer. Without this it would keep posting and redrawing after
        // the screen is gone.
        handler_timeCurrent.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Runs when a WebServiceTool started by findExamList delivers its result. A result equal to
     * "SYSTEM_ERR", ignoring case, counts as a failure.
     */
    @Override
    public void onResultReceived(String resultInfo, String mApi) {
        //API未出錯時
        if (!StringUtil.isEqualsIgnoreCase(resultInfo, "SYSTEM_ERR")) {
            switch (mApi) {
                //x(學生考試名單)
                case "exam/CozExam.stuExamList":
                    // Deserialises the reply into the page DTO through Gson's TypeToken.
                    Ly0062ExamListPageDto res = (Ly0062ExamListPageDto) WSHelper.getResData(resultInfo, new TypeToken<Ly0062ExamListPageDto>() {}.getType());
                    setListViewData(res);
                    break;
            }
        } else if ("exam/CozExam.stuExamList".equals(mApi) && !mIsListInited) {
            // A failed pull-up page: step back so the next pull asks for it again.
            mCurrentPageNo -= 1;
            // Ends the pull animation, because setListViewData will not run for this failed reply.
            mlvExam.onRefreshComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the exam detail screen, started for a result, returns with data. The
        // row's in-progress state or score may have changed.
        if (data != null) {
            if (requestCode == StartActivityForResultConst.EXAM_DETAIL) {
                // Clearing this list also empties the adapter, since the adapter holds the same
                // list.
                mlistInfo.clear();
                mTotalPages = 0;
                mCurrentPageNo = 1;
                // Makes the next reply go through the first-build branch again.
                mIsListInited = true;
                findExamList();
            }
        }
    }

    /**
     * Sends the current paging state and runs the call on asyncThreadPool. The reply comes back
     * through onResultReceived because this activity is registered as the listener.
     */
    private void findExamList() {
        super.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));

        //學生考試名單接口url設置和回調設置
        WebServiceTool tool = new WebServiceTool(this, param, "ly0110", "exam/CozExam.stuExamList");
        tool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(tool);
    }

    /**
     * listview的數據
     *
     * @param res
     */
    private void setListViewData(Ly0062ExamListPageDto res) {
        //獲取總頁碼數
        mTotalPages = res.totalPageNo;
        //List轉接dto
        if (res.detailDtoList != null) {
            // Pages are appended, not replaced. A reply with no detail list leaves the shown rows
            // unchanged.
            mlistInfo.addAll(res.detailDtoList);
        }
        if (mlistInfo == null) {//如果考試資料是空
            //x可見
            mtvNoData.setVisibility(View.VISIBLE);
            mtvNoData.setText(res.noData);
            //x不可見
            mlvExam.setVisibility(View.GONE);

        } else {
            //考試資料>0
            if (mlistInfo.size() > 0) {
                //x不可見
                mtvNoData.setVisibility(View.GONE);
                //x可見
                mlvExam.setVisibility(View.VISIBLE);
                if(mIsListInited){
                    mIsListInited = false;
                    // From here on, appends to mlistInfo show up through notifyDataSetChanged.
                    mAdapter = new ExamListAdapter(this,mlistInfo);
                    mListView = mlvExam.getRefreshableView();
                    mListView.setAdapter(mAdapter);
                    // Starts the one-second redraw loop when the list is first built.
                    handler_timeCurrent.sendEmptyMessageDelayed(0,1000);
                    //設置刷新模式為只能上拉刷新
                    mlvExam.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    //注册刷新監聽器
                    mlvExam.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                            //在上拉刷新的時候,再請求接口
                            if(mCurrentPageNo != mTotalPages){//當前頁碼不等於總頁碼數
                                // Requests pages one by one until the counter equals the total.
                                // For example, with 3 pages the pulls fetch 2 and then 3, and a
                                // further pull hits the else branch.
                                mCurrentPageNo += 1;
                                findExamList();
                            }else{
                                //当前页表示最后一页，不可再执行refresh事件。
                                mListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs one second later, so the pull indicator is seen
                                        // before it closes and the "no more data" message appears.
                                        mlvExam.onRefreshComplete();
                                        showErrorMsg("没有更多数据了");
                                    }
                                },1000);
                            }
                        }
                    });
                    mlvExam.setAdapter(mAdapter);
                }else{
                    mAdapter.notifyDataSetChanged();
                }
                // Closes any pull-to-refresh animation once the new page is in place.
                mlvExam.onRefreshComplete();
            } else {
                //x可見
                mtvNoData.setVisibility(View.VISIBLE);
                // Shows the server's no-data text from the reply and hides the list.
                mtvNoData.setText(res.noData);
                //x不可見
                mlvExam.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Row adapter over the activity's exam list. Each row takes its state from the current time
     * whenever it is drawn.
     */
    public class ExamListAdapter extends BaseAdapter{

        private List<Ly0062ExamDto> listData;
        private Context context;
        public ExamListAdapter(Context context, List<Ly0062ExamDto> listData){
            this.listData = listData;
            this.context = context;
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
            //初始化視圖
            View view = LayoutInflater.from(context).inflate(R.layout.item_ly0062_stu_exam,null);
            // A new view and holder are made on every call, so convertView is never reused.
            ViewHolder holder = new ViewHolder();
            //設置view
            setView(view,holder);
            //獲取當前資料
            final Ly0062ExamDto dto = listData.get(position);
            //獲取剩餘時間
            final long remainingTime = getRemainingTime(dto);
            //設置數據
            holder.tvExamNm.setText(dto.examNm);
            // Remaining time is measured each time the row is drawn. The redraw every second moves
            // rows from in progress to ended.
            holder.tvCreateDt.setText(dto.createDt);
            holder.tvExamId.setText(dto.examId);
            holder.tvCourseNm.setText(dto.courseNm);
            holder.tvLessonNm.setText(dto.lessonNm);
            // A startStats of "2" always means ended. Any other value is in progress only while
            // time remains. An empty goalScore is shown as "0分".
            if (!StringUtil.isEquals(dto.startStats,"2")) {
                if(remainingTime > 0){//考試剩餘時間>0
                    holder.ivTimer.setImageResource(R.drawable.timer_orange);
                    holder.tvEndDt.setText("进行中");
                    holder.tvEndDt.setTextColor(getColor(R.color.orange));
                    holder.tvGoalScore.setVisibility(View.INVISIBLE);
                }else{//其他
                    holder.ivTimer.setImageResource(R.drawable.timer_gary);
                    holder.tvEndDt.setText("已结束");
                    if(StringUtil.isEmpty(dto.goalScore)){
                        holder.tvGoalScore.setText("0分");
                    }else{
                        holder.tvGoalScore.setText(dto.goalScore + "分");
                    }
                }
            }else{//已結束
                holder.ivTimer.setImageResource(R.drawable.timer_gary);
                holder.tvEndDt.setText("已结束");
                if(StringUtil.isEmpty(dto.goalScore)){
                    holder.tvGoalScore.setText("0分");
                }else{
                    holder.tvGoalScore.setText(dto.goalScore + "分");
                }
            }

            //考試外框的button的點擊事件
            holder.llCell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses the same test as the display, with remainingTime as of the row's last
                    // redraw.
                    if (!StringUtil.isEquals(dto.startStats, "2") && remainingTime > 0) {//進行中
                        // Started for a result, so onActivityResult can reload the list when the
                        // detail screen returns.
                        Intent intent = new Intent(ly0062StuExam,LY0062ExamDetail.class);
                        intent.putExtra("examId",dto.examId);
                        intent.putExtra("testId",dto.testId);
                        intent.putExtra("stuId",userDto.userId);
                        intent.putExtra("examNm",dto.examNm);
                        startActivityForResult(intent, StartActivityForResultConst.EXAM_DETAIL);
                    } else {//已結束
                        // Ended exams open the score screen with a plain start, so returning from
                        // it does not reload the list.
                        Intent intent = new Intent(ly0062StuExam,LY0062StuScore.class);
                        intent.putExtra("examId",dto.examId);
                        intent.putExtra("testId",dto.testId);
                        intent.putExtra("stuId",userDto.userId);
                        startActivity(intent);
                    }
                }
            });
            return view;
        }

        /**
         * Holds the widgets of one row. setView fills it and getView uses it right away.
         */
        public class ViewHolder{
            //考試Id
            public TextView tvExamId;
            //考試名稱
            public TextView tvExamNm;
            //創建時間
            public TextView tvCreateDt;
            //剩餘時間icon
            public ImageView ivTimer;
            //剩餘時間外框
            public LinearLayout llStatus;
            //科目名稱
            public TextView tvCourseNm;
            //課堂名稱
            public TextView tvLessonNm;
            //得分
            public TextView tvGoalScore;
            //狀態
            public TextView tvEndDt;
            //剩餘時間
            public TextView tvTimer;
            //考試外框
            public LinearLayout llCell;
        }

        /**
         * Looks up each row widget by ID inside the inflated item view.
         */
        private void setView(View view,ViewHolder holder){
            holder.tvExamId = (TextView)view.findViewById(R.id.tvExamId);
            holder.tvExamNm = (TextView)view.findViewById(R.id.tvExamNm);
            holder.tvCreateDt = (TextView)view.findViewById(R.id.tvCreateDt);
            holder.ivTimer = (ImageView)view.findViewById(R.id.ivTimer);
            holder.llStatus = (LinearLayout)view.findViewById(R.id.llStatus);
            holder.tvCourseNm = (TextView)view.findViewById(R.id.tvCourseNm);
            holder.tvLessonNm = (TextView)view.findViewById(R.id.tvLessonNm);
            holder.tvGoalScore = (TextView)view.findViewById(R.id.tvGoalScore);
            holder.tvEndDt = (TextView)view.findViewById(R.id.tvEndDt);
            holder.tvTimer = (TextView)view.findViewById(R.id.tvTimer);
            holder.llCell = (LinearLayout)view.findViewById(R.id.llCell);

        }

        /**
         * Formats milliseconds as zero-padded HH:MM:SS, with any value of 0 or less shown as all
         * zeros.
         */
        public void updateTextView(long time,ViewHolder holder){
            //time <= 0則秒數歸零回去
           if(time <= 0){
                holder.tvTimer.setText("00:00:00");
           }else{
                //處理秒數
                long sec = time / 1000;
                //秒
                long second = sec % 60;
                // Each part below 10 gets a leading "0". Hours of 100 or more are written in full.
                String sSecond = "";
                //秒數如果<10則加"0"
                if(second < 10){sSecond = "0" + second;}else{sSecond += second;}
                //處理分鐘
                long sec_2 = (sec - second) / 60;
                //分
                long minute = sec_2 % 60;
                // Worked example: 3,725,000 ms gives sec 3725 and second 5. Then sec_2 is 62,
                // minute is 2 and hour is 1.
                long hour = (sec_2 - minute) / 60;

                String sMinute = "";
                if(minute < 10){sMinute = "0" + minute;}else{sMinute += minute;}

                String sHour = "";
                if(hour < 10){sHour = "0" + hour;}else{sHour += hour;}

                // For that example this gives "01:02:05".
                String sTime = sHour + ":" + sMinute + ":" + sSecond;

                holder.tvTimer.setText(sTime);
           }
        }
    }
    //考試最大時間-已經過時間 = 狀態進行中剩餘時間
    private long getRemainingTime(Ly0062ExamDto dto){
        // Parses the exam's start time and compares it with now to find the time left on its
        // limit.
        Date startDt = DateUtil.changeStringToDate(dto.startDt);
        Date endDt = DateUtil.getNow();

        // Returns the limit minus the time already used while within the limit, and 0 once the
        // limit is reached. For example, a 30-minute limit is 1,800,000 ms; started 10 minutes
        // ago, that leaves 1,200,000 ms.
        if(endDt.getTime() < (startDt.getTime() + dto.setTimeMinutes * 60 * 1000) ){
            return (((dto.setTimeMinutes * 60 * 1000)) - (endDt.getTime() - startDt.getTime()));
        }else{
            return 0;
        }
    }
    /**
     * Created as a field on the thread that builds the activity. The UI thread then runs each
     * tick.
     */
    private Handler handler_timeCurrent = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            //獲取下次時間
            time_Current += 1000;
            // Redraws every row so that getView works out each remaining time again. The handler
            // then reposts itself for one second later.
            mAdapter.notifyDataSetChanged();
            //放回handle
            handler_timeCurrent.sendEmptyMessageDelayed(0,1000);
        }
    };
}
