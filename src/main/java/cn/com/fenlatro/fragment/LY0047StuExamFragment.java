/*
 * Lists the student's exams page by page from the web service and marks each one as ended or
 * running. A tapped row opens either the score screen or the exam detail screen. onCreate records
 * the current time and sends the first request; onResultReceived hands each reply to
 * setListViewData, which appends the page to mlistInfo. On the first non-empty reply it also
 * builds the adapter, installs the pull-up listener and starts a one-second handler loop that
 * redraws the list until onDestroy removes its messages. When the detail screen returns result
 * data under request code 12, the paging state is reset and the list reloads from page 1.
 */
package cn.com.fenlatro.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly006x.Ly0062ExamDto;
import cn.com.fenlatro.dtos.ly006x.Ly0062ExamListPageDto;
import cn.com.fenlatro.interfaces.constants.WsConst;
import cn.com.fenlatro.interfaces.constants.modules.LY011xConst;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;
import cn.com.fenlatro.zyjyzyk_android.LY0062ExamDetail;
import cn.com.fenlatro.zyjyzyk_android.LY0062StuExam;
import cn.com.fenlatro.zyjyzyk_android.LY0062StuScore;
import cn.com.fenlatro.zyjyzyk_android.R;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LY0047StuExamFragment extends Fragment implements LY011xConst, WsConst, WebServiceTool.OnResultReceivedListener {

    /**
     * Host activity, taken from the constructor or else from getActivity() in onCreate; rows also
     * read the user id and a colour from it.
     */
    private BaseActivity mActivity;
    private PullToRefreshListView mPtrlv;

    private ListView mListView;
    private BaseAdapter mAdapter;
    private TextView mtvNoData;

    /**
     * True after initData or a reload, until a non-empty page builds the adapter; while it is
     * true, a SYSTEM_ERR reply leaves the page number as it is.
     */
    private boolean mIsListInited;

    // 检索信息
    // 当前总页数
    private int mTotalPages = 0;
    // 当前页
    private int mCurrentPageNo = 1;

    private JSONObject param = new JSONObject();

    /**
     * Every page received since the last reload accumulates here. The adapter holds this same
     * list, so clearing it in onActivityResult also empties the old adapter's rows.
     */
    private List<Ly0062ExamDto> mlistInfo = new ArrayList<>();

    //当前时间
    private long time_Current;


    public LY0047StuExamFragment() {
    }

    /**
     * Lets the host hand in its activity before onCreate runs.
     */
    public LY0047StuExamFragment(BaseActivity activity) {
        this.mActivity = activity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivity == null) {
            mActivity = (BaseActivity) getActivity();
        }

        // The request goes out before onCreateView, yet the reply handler uses mPtrlv and
        // mtvNoData, which initView sets.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ly0047_stu_exam, null);

        initView(rootView);
        return rootView;
    }

    public void initView(View rootView) {
        mPtrlv = (PullToRefreshListView) rootView.findViewById(R.id.lvExam);
        mtvNoData = (TextView) rootView.findViewById(R.id.tvNoData);

        // 只能上拉
        mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }


    public void initData() {
        mIsListInited = true;
        time_Current = DateUtil.getNow().getTime();

        //得到考试列表
        findExamList();
    }

    @Override
    public void onResultReceived(String result, String mWsdlMethod) {
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            if (!mIsListInited) {
                // Undoes the pull-up increment, e.g. page 4 back to 3, so the next pull retries
                // that page.
                mCurrentPageNo--;
                mPtrlv.onRefreshComplete();
            }
            return;
        }

        switch (mWsdlMethod) {
            // 考试列表
            case "exam/CozExam.stuExamList":
                // Parsed through a Gson TypeToken for the page type; the case label is the method
                // name that findExamList passed to WebServiceTool.
                Ly0062ExamListPageDto dto = (Ly0062ExamListPageDto) WSHelper.getResData(result, new TypeToken<Ly0062ExamListPageDto>(){}.getType());

                setListViewData(dto);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Removes every pending tick, which ends the once-a-second loop; otherwise the handler
        // would keep reposting itself and notifying the adapter.
        handler_timeCurrent.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 试问列表方法的调用
     */
    private void findExamList() {
        // 现在页数
        mActivity.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        // 开始页
        mActivity.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));

        // The reply arrives in onResultReceived under the name "exam/CozExam.stuExamList".
        WebServiceTool mWebServiceTool = new WebServiceTool(mActivity, param, "ly0110", "exam/CozExam.stuExamList");
        mWebServiceTool.setOnResultReceivedListener(this);

        // Runs on the shared pool, so the reply arrives after this method returns.
        BaseActivity.asyncThreadPool.execute(mWebServiceTool);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent is ignored, and resultCode is not checked.
        if (data == null) return;

        // 12 is the request code used when a running exam's detail screen is opened from a row.
        if (requestCode == 12) {
            // Clearing in place empties the current adapter's rows at once; mIsListInited set to
            // true makes the next reply build a new adapter and listener.
            mlistInfo.clear();
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;//刷新标记

            findExamList();
        }
    }

    private void setListViewData(Ly0062ExamListPageDto dto) {
        mTotalPages = dto.totalPageNo;

        // Pages are appended: pages of 10 and 4 exams leave 14. A null detail list adds nothing,
        // so the checks below then depend only on earlier pages.
        if (dto.detailDtoList != null)
            mlistInfo.addAll(dto.detailDtoList);

        if (mlistInfo == null) {
            mtvNoData.setVisibility(View.VISIBLE);
            mtvNoData.setText(dto.noData);

            mPtrlv.setVisibility(View.GONE);
            return;
        }

        // Empty only when no page since the last reload held exams; the reply's noData text then
        // takes the list's place.
        if (mlistInfo.size() > 0) {
            mtvNoData.setVisibility(View.GONE);
            mPtrlv.setVisibility(View.VISIBLE);

            if (mIsListInited) {
                mIsListInited = false;

                mAdapter = new ExamListAdapter(mActivity, mlistInfo);
                mListView = mPtrlv.getRefreshableView();
                mListView.setAdapter(mAdapter);

                // Starts the redraw loop; each tick posts the next one a second later.
                handler_timeCurrent.sendEmptyMessageDelayed(0, 1000);

                mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

                mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                        // With totalPageNo 2, a pull on page 1 loads page 2, and a pull on page 2
                        // ends with the no-more-data message after one second.
                        if (mCurrentPageNo != mTotalPages) {
                            mCurrentPageNo++;
                            findExamList();
                        } else {
                            mListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mPtrlv.onRefreshComplete();
                                    mActivity.showErrorMsg("没有更多数据了");
                                }
                            }, 1000);
                        }
                    }
                });
                mPtrlv.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            // Closes the footer of the pull that produced this page; it also runs after the first
            // page.
            mPtrlv.onRefreshComplete();
        } else {
            // 暂无数据
            mtvNoData.setVisibility(View.VISIBLE);
            mtvNoData.setText(dto.noData);

            mPtrlv.setVisibility(View.GONE);
        }
    }

    /**
     * 每次更新倒计时+1秒
     */
    private Handler handler_timeCurrent = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Adds a fixed 1000 ms per tick instead of reading the clock, while rows take their
            // remaining time from DateUtil.getNow(), so the redraw below is what changes a row's
            // state.
            time_Current = time_Current + 1000;//1秒

            //更新listview
            mAdapter.notifyDataSetChanged();
            // Reposts itself, so the loop runs until onDestroy removes the pending message.
            handler_timeCurrent.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * 得到剩余时间
     */
    private long getRemainingTime(Ly0062ExamDto dto) {
        long remainingTime = 0;
        Date dt = DateUtil.changeStringToDate(dto.startDt);

        Date dtNow = DateUtil.getNow();

        // With setTimeMinutes 30 the window is 1,800,000 ms. Ten minutes after startDt the result
        // is 1,200,000 ms; at or past 30 minutes it stays 0.
        if (dtNow.getTime() < ((dto.setTimeMinutes * 60 * 1000) + dt.getTime())) {
            remainingTime = (dto.setTimeMinutes * 60 * 1000) - (dtNow.getTime() - dt.getTime());
        }

        return remainingTime;
    }


    /**
     * 取得考试列表数据
     */
    private class ExamListAdapter extends BaseAdapter {

        /**
         * Same list object as mlistInfo, so appended pages show after notifyDataSetChanged.
         */
        private List<Ly0062ExamDto> listData;

        private Context context;

        public ExamListAdapter(Context context, List<Ly0062ExamDto> listData) {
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
            LayoutInflater mInflater = LayoutInflater.from(context);
            // convertView is ignored and a fresh row is inflated on every call, so each
            // once-a-second redraw rebuilds the visible rows.
            convertView = mInflater.inflate(R.layout.item_ly0062_stu_exam, null);

            ViewHolder holder = new ViewHolder();
            holder.tvExamId = (TextView) convertView.findViewById(R.id.tvExamId);
            holder.tvExamNm = (TextView) convertView.findViewById(R.id.tvExamNm);
            holder.tvCreateDt = (TextView) convertView.findViewById(R.id.tvCreateDt);
            holder.ivTimer = (ImageView) convertView.findViewById(R.id.ivTimer);
            holder.llStatus = (LinearLayout) convertView.findViewById(R.id.llStatus);
            holder.tvCourseNm = (TextView) convertView.findViewById(R.id.tvCourseNm);
            holder.tvLessonNm = (TextView) convertView.findViewById(R.id.tvLessonNm);
            holder.tvGoalScore = (TextView) convertView.findViewById(R.id.tvGoalScore);
            holder.tvEndDt = (TextView) convertView.findViewById(R.id.tvEndDt);
            holder.tvTimer = (TextView) convertView.findViewById(R.id.tvTimer);
            holder.llCell = (LinearLayout) convertView.findViewById(R.id.llCell);

            final Ly0062ExamDto dto = listData.get(position);

            holder.tvExamNm.setText(dto.examNm);
            holder.tvCreateDt.setText(dto.createDt);

            holder.tvExamId.setText(dto.examId);
            holder.tvCourseNm.setText(dto.courseNm);
            holder.tvLessonNm.setText(dto.lessonNm);

            //剩余时间
            final long timer = getRemainingTime(dto);

            // A row counts as ended when startStats is "2" or its time has run out. It then shows
            // the grey timer and the score, with "0分" when goalScore is empty.
            if (StringUtil.isEquals(dto.startStats, "2") || timer <= 0) {
                holder.ivTimer.setImageResource(R.drawable.timer_gary);
                holder.tvEndDt.setText("已结束");

                if (StringUtil.isEmpty(dto.goalScore)) {
                    holder.tvGoalScore.setText("0分");
                } else {
                    holder.tvGoalScore.setText(dto.goalScore + "分");
                }
            } else {
                // A running row hides the score and shows its status text in orange.
                holder.ivTimer.setImageResource(R.drawable.timer_orange);
                holder.tvEndDt.setText("进行中");
                holder.tvEndDt.setTextColor(mActivity.getColor(com.android.patternlockview.R.color.orange));

                holder.tvGoalScore.setVisibility(View.INVISIBLE);
            }

            holder.llCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tests the timer captured when the row was drawn, so a tap follows what the
                    // row shows: the score screen for ended exams, the detail screen for running
                    // ones.
                    if (StringUtil.isEquals(dto.startStats, "2") || timer <= 0) {
                        Intent mIntent = new Intent(getActivity(), LY0062StuScore.class);
                        mIntent.putExtra("examId", dto.examId);
                        mIntent.putExtra("testId", dto.testId);
                        mIntent.putExtra("stuId", mActivity.getUserId_2());
                        startActivity(mIntent);
                    } else {
                        Intent mIntent = new Intent(getActivity(), LY0062ExamDetail.class);
                        mIntent.putExtra("examId", dto.examId);
                        mIntent.putExtra("testId", dto.testId);
                        mIntent.putExtra("stuId", mActivity.getUserId_2());
                        mIntent.putExtra("examNm", dto.examNm);

                        // onActivityResult checks request code 12 to reload the list once the
                        // detail screen returns data.
                        startActivityForResult(mIntent, 12);
                    }
                }
            });

            return convertView;
        }

        /**
         * 倒计时
         */
        public void updateTextView(long millis, LY0062StuExam.ExamListAdapter.ViewHolder holder) {
            // Zero or negative time shows 00:00:00.
            if (millis <= 0) {
                holder.tvTimer.setText("00:00:00");
                return;
            }

            // For example, 3,725,000 ms gives 3725 s, which is 05 seconds and 62 minutes; the 62
            // minutes give 02 minutes and 1 hour, shown as 01:02:05.
            long rs = millis / 1000;
            long secondsStr = rs % 60;

            String hour = "";
            String minute = "";
            String second = "";

            if (secondsStr < 10) {
                second = "0" + secondsStr;
            } else {
                second = "" + secondsStr;
            }

            long minutes = (rs - secondsStr) / 60;
            long minutesStr = minutes % 60;
            if (minutesStr < 10) {
                minute = "0" + minutesStr;
            } else {
                minute = "" + minutesStr;
            }

            // Hours do not wrap, so 100 hours or more print with three or more digits.
            long hours = (minutes - minutesStr) / 60;
            if (hours < 10) {
                hour = "0" + hours;
            } else {
                hour = "" + hours;
            }

            holder.tvTimer.setText(hour + ":" + minute + ":" + second);
        }


        /**
         * Holds one row's views; getView fills a new one on each call and does not store it as the
         * view's tag.
         */
        public class ViewHolder {
            public TextView tvExamId;
            public TextView tvExamNm;
            public TextView tvCreateDt;

            public LinearLayout llStatus;
            public ImageView ivTimer;
            public TextView tvCourseNm;
            public TextView tvLessonNm;
            public TextView tvGoalScore;
            public TextView tvEndDt;
            public TextView tvTimer;
            public LinearLayout llCell;
        }
    }
}
