/*
 * Shows a paged history list of one course's activities of a single type: hand, responder, choice
 * or random. initData maps actType to a service method name, and findAllActivity sends the course
 * id with the current and total page numbers. onResultReceived appends each page to histList,
 * updates the total count and the no-data text, and on the first non-empty page creates the
 * adapter and turns on pull-from-end loading. Each pull asks for the next page until the current
 * page equals the total. Tapping a row opens LY0132 with that row's id for the active type.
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
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly013x.Ly0130Dto;
import cn.com.fenlatro.dtos.ly013x.Ly0130HistDto;
import cn.com.fenlatro.interfaces.constants.modules.LY013xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LY0131 extends BaseActivity implements LY013xConst {
    private ImageButton              mibBackOrMenu;
    private TextView                 mtvTitle;
    private ImageButton              ibTitle;
    private TextView                 mtvNoData;
    private PullToRefreshListView    mPtrlv;
    private ListView                 mListView;
    private CourseListAdapter        mCourseListAdapter;
    private JSONObject               param         = new JSONObject();
    /**
     * Stays true until the first non-empty page builds the adapter. Once it is false, the no-data
     * text can no longer be shown.
     */
    private boolean                  mIsListInited;
    /**
     * Stays 0 until the first reply. It is sent back to the server with every request.
     */
    private int                      mTotalPages   = 0;
    private int                      mCurrentPageNo = 1;
    /**
     * Holds only the most recently received page.
     */
    private List<Ly0130HistDto>        mListData     = new ArrayList<Ly0130HistDto>();

    private TextView  mtvNum;

    /**
     * Accumulates every page loaded so far. The adapter holds this same list, so appending to it
     * and calling notifyDataSetChanged is enough to show the new rows.
     */
    private List<Ly0130HistDto> histList = new ArrayList<Ly0130HistDto>();
    private String actType;
    /**
     * Used both as the request method and as the filter for which replies are handled.
     */
    private String methodStr;

    @Override
    public void onIcCreate() {
        setActivityContentView();
        initView();
        initData();
        setlisteners();
    }

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0110_history_tea);
    }

    @Override
    public void initView() {
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        ibTitle = (ImageButton) findViewById(R.id.ibFunction);
        mtvTitle.setText("历史记录");
        ibTitle.setVisibility(View.GONE);
        mtvNum = (TextView) findViewById(R.id.tvNum);

        mtvNoData = (TextView) findViewById(R.id.tvNoData);
        mPtrlv = (PullToRefreshListView) findViewById(R.id.lvActivity);
    }

    @Override
    public void initData() {
        actType = getIntent().getStringExtra("actType");
        mIsListInited = true;
        if(StringUtil.isEquals("hand", actType)){
            methodStr = "teaching/TeaHome.raiseHandHisList";
        }else if(StringUtil.isEquals("responder", actType)){
            methodStr = "teaching/TeaHome.responderHisList";
        }else if(StringUtil.isEquals("choice", actType)){
            methodStr = "teaching/TeaHome.choiceAnsHisList";
        }else if(StringUtil.isEquals("random", actType)){
            methodStr = "teaching/TeaHome.randomChoiceHisList";
        }

        findAllActivity();
    }

    private void setlisteners() {
        setOnClickListener();
        // Created here but attached to the list only once the first page with rows has arrived.
        mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With 3 total pages, pulls load page 2 and then page 3. The next pull finds page
                // 3 equal to the total and only ends the refresh.
                if (mCurrentPageNo != mTotalPages) {
                    mCurrentPageNo++;
                    findAllActivity();
                } else {
                    // Ends the refresh indicator after 1000 ms and then shows the no-more-data
                    // message.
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

    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener;

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The click position includes header rows, so it is shifted to index histList;
                // with one header, the first data row's position 1 becomes 0.
                position -= ((ListView) parent).getHeaderViewsCount();
                // Each activity type stores its id in a different field of the history row.
                if (StringUtil.isEquals("hand", actType)) {
                    intent.putExtra("actId", histList.get(position).raiseHandId);
                } else if (StringUtil.isEquals("choice", actType)) {
                    intent.putExtra("actId", histList.get(position).choiceAnsId);
                } else if (StringUtil.isEquals("random", actType)) {
                    intent.putExtra("actId", histList.get(position).randomChoiceId);
                } else if (StringUtil.isEquals("responder", actType)) {
                    intent.putExtra("actId", histList.get(position).responderId);
                }
                intent.putExtra("actType", actType);
                intent.setClass(LY0131.this, LY0132.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.ibBack) { // 返回键
            onBackPressed();
        }
    }

    /**
     * The page numbers are sent as strings under snake_case keys.
     */
    private void findAllActivity() {
        JSONObject param = new JSONObject();
        super.setJSONObjectItem(param, "courseId", getIntent().getStringExtra("courseId"));
        super.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));
        super.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        WebServiceTool task = new WebServiceTool(this, param, "ly0110", methodStr);
        task.setOnResultReceivedListener(this);
        super.asyncThreadPool.execute(task);
    }

    @Override
    public void onResultReceived(String result, String methodName) {
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
            if (StringUtil.isEquals(methodName, methodStr)) {
                Type t = new TypeToken<Ly0130Dto>() {
                }.getType();

                Ly0130Dto resultDto = (Ly0130Dto) WSHelper.getResData(result, t);
                mTotalPages = resultDto.totalPageNo;
                // Each page's rows are copied onto histList in load order.
                mListData = resultDto.detailDtoList;
                for (Ly0130HistDto detail : mListData) {
                    histList.add(detail);
                }
                // maxRows is shown as the overall row count, not the size of the loaded list.
                mtvNum.setText("" + resultDto.maxRows);
                // The no-data text appears only when the server sends one and the adapter has not
                // been built yet.
                if (StringUtil.isEmpty(resultDto.noData) || mIsListInited != true) {
                    mtvNoData.setVisibility(View.GONE);
                    mPtrlv.setVisibility(View.VISIBLE);
                } else {
                    mtvNoData.setVisibility(View.VISIBLE);
                    mPtrlv.setVisibility(View.GONE);
                    mtvNoData.setText(resultDto.noData);
                }

                // On the first non-empty page, the adapter is bound and pulling up from the bottom
                // of the list is enabled.
                if (histList != null && histList.size() > 0) {
                    if (mIsListInited) {
                        mIsListInited = false;
                        mCourseListAdapter = new CourseListAdapter(LY0131.this, histList);
                        mListView = mPtrlv.getRefreshableView();
                        mListView.setAdapter(mCourseListAdapter);
                        mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        mPtrlv.setOnRefreshListener(mOnRefreshListener);
                    }
                    // On later pages the rows are already in the shared list, so a refresh of the
                    // adapter and the end of the pull indicator are enough.
                    mCourseListAdapter.notifyDataSetChanged();
                    mPtrlv.onRefreshComplete();
                }
            }
        } else {
            // On error the page counter is rolled back so the next pull asks for the same page
            // again; page 2 failing resets it to 1. It never goes below 1.
            if (mCurrentPageNo > 1) {
                mCurrentPageNo--;
            }
            mPtrlv.onRefreshComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads rows straight from the shared histList passed in by the activity. getItemId returns
     * the position.
     */
    public class CourseListAdapter extends BaseAdapter {
        public boolean flage = true;
        private Context           context;                                     // 上下文
        private List<Ly0130HistDto> listData;                                    // 数据
        private int               id;

        public CourseListAdapter(Context context, List<Ly0130HistDto> listData) {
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
            Ly0130HistDto activityDto = listData.get(position);
            // A fresh row view is inflated on every call, and the recycled convertView is ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ly0131, null);

            ViewHolder holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvCreateDt = (TextView) convertView.findViewById(R.id.tvCreateDt);
            holder.tvLesson = (TextView) convertView.findViewById(R.id.tvLesson);
            holder.tvSubmitCnt = (TextView) convertView.findViewById(R.id.tvSubmitCnt);
            holder.tvStuCnt = (TextView) convertView.findViewById(R.id.tvStuCnt);
            holder.tvStuScore = (TextView) convertView.findViewById(R.id.tvStuScore);

            // The first line of the row shows the creation date and the second shows the lesson
            // name.
            holder.tvTitle.setText(activityDto.createDt);
            holder.tvCreateDt.setText(activityDto.lessonNm);
            // Choice and random rows show only the reply count. Other types show the reply count
            // over the total, such as 5/ then 30 提交.
            if(StringUtil.isEquals("choice", actType) || StringUtil.isEquals("random", actType)){
                holder.tvSubmitCnt.setText(activityDto.replyCnt + "回答");
                holder.tvStuCnt.setVisibility(View.GONE);
            }else{
                holder.tvSubmitCnt.setText(activityDto.replyCnt + "/");
                holder.tvStuCnt.setText(activityDto.sumCnt + "提交");
            }

            return convertView;
        }

        public class ViewHolder {
            public TextView   tvTitle;
            public TextView   tvCreateDt;
            public TextView   tvLesson;
            public TextView   tvSubmitCnt;
            public TextView   tvStuCnt;
            public TextView   tvStuScore;
        }
    }
}
