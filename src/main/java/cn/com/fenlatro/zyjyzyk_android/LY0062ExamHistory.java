/*
 * Lists a course's exam history page by page. findExamList posts the page counters, the courseId
 * extra and a fixed startStats of "2" to exam/CozExam.examHisList. onResultReceived appends each
 * returned page to mlistInfo. The first non-empty page builds the ExamListAdapter and turns on
 * pull-from-end loading. Each later pull raises mCurrentPageNo and fetches again until it equals
 * mTotalPages. Tapping an exam opens LY0062ExamHisDetail with that exam's examId. mlistInfo, the
 * page counters and mIsListInited are shared between the fetch, the result callback and the
 * refresh listener.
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
import cn.com.fenlatro.dtos.ly006x.Ly0062ExamDto;
import cn.com.fenlatro.dtos.ly006x.Ly0062ExamListPageDto;
import cn.com.fenlatro.interfaces.constants.modules.LY006xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * LY0062ExamHistory 考试历史
 */
public class LY0062ExamHistory extends BaseActivity implements LY006xConst{

    private TextView                        mtvTitle;                     //标题
    private ImageButton                     mibBackOrMenu;                //标题栏-返回按钮
    private ImageButton                     mibFunction;                  //标题栏-菜单按钮
    private PullToRefreshListView           mlvExam ;                     //试卷列表
    private TextView                        mtvNoData;                    //暂无数据
    private TextView                        mtvHisCnt;                    //历史考试数量
    private BaseAdapter                     mAdapter ;                    //考试历史
    /**
     * One object is reused by every findExamList call. The same four keys are rewritten each time,
     * so between requests only the page values differ.
     */
    private JSONObject                      param = new JSONObject() ;    //入参
    /**
     * True until the first non-empty page has built the adapter and refresh listener. After that
     * it is false, and results only refresh the existing list.
     */
    private boolean                         mIsListInited ;               //列表是否需要初始化
    private BaseActivity                    ly0062ExamHistory;          //考试历史
    /**
     * Copied from each response's totalPageNo. The refresh listener stops fetching once
     * mCurrentPageNo equals it.
     */
    private int                             mTotalPages = 0;              //页面数量
    /**
     * Counts from 1. It is raised before each extra fetch and lowered again if that fetch returns
     * SYSTEM_ERR.
     */
    private int                             mCurrentPageNo = 1;           //当前页面数量
    /**
     * Grows with every page and is the same list the adapter holds. Appending to it and then
     * calling notifyDataSetChanged is enough to show new rows.
     */
    private List<Ly0062ExamDto>             mlistInfo = new ArrayList<>();
    private ListView                        mListView;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0062_exam_history);               //历史考试主页面
    }

    /**
     * 初期化View
     */

    @Override
    public void initView() {
        mlvExam             =     (PullToRefreshListView)findViewById(R.id.lvExam);              //历史考试列表
        mtvNoData           =     (TextView)findViewById(R.id.tvNoData);                         //暂无数据
        mibBackOrMenu       =     (ImageButton)findViewById(R.id.ibBack);                        //返回按钮
        mtvHisCnt           =     (TextView)findViewById(R.id.tvHisCnt);                         //试卷数量
        mtvTitle            =     (TextView)findViewById(R.id.tvTitle);                          //标题文字
        mibFunction         =     (ImageButton)findViewById(R.id.ibFunction);                    //右侧按钮
    }

    /**
     *初期化data
     */
    @Override
    public void initData() {

        ly0062ExamHistory = LY0062ExamHistory.this;
        mtvTitle.setText("历史记录");                              //标题名称显示
        mibFunction.setVisibility(View.GONE);        // 标题栏图片隐藏
        mIsListInited = true;                        // 列表未初始化过

        // 查询考试主列表
        findExamList();
    }


    /**
     * 查询考试列表
     */
    private void findExamList() {
        // Sent before every request. total_pages is "0" on the first call, because no response has
        // set mTotalPages yet.
        super.setJSONObjectItem(param,"total_pages",String.valueOf(mTotalPages));         //总页数
        super.setJSONObjectItem(param,"current_page_no",String.valueOf(mCurrentPageNo));  //现在的页数
        super.setJSONObjectItem(param,"courseId",getIntent().getStringExtra("courseId")); //新建考试的课程ID
        super.setJSONObjectItem(param,"startStats","2");                                  //开始状态:已开始
        WebServiceTool webServiceTool = new WebServiceTool(this, param,
                "ly0110", "exam/CozExam.examHisList");                   //调接口获取考试列表
        webServiceTool.setOnResultReceivedListener(this);                //调接口结束
        asyncThreadPool.execute(webServiceTool);   	                     //异步拿取数据
    }

    /**
     * 绑定view监听
     */
    @Override
    public void setOnClickListener() {
        // 返回按钮
        mibBackOrMenu.setOnClickListener(this);
        //历史考试列表
        mlvExam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position includes the ListView's header views, so subtracting their count
                // gives the index into mlistInfo. Taps on a header, or past the loaded data, are
                // ignored.
                int index = position - ((ListView) parent).getHeaderViewsCount();
                if (index < 0 || index >= mlistInfo.size()) {
                    return;
                }
                // The context is the activity field set in initData and cleared in onDestroy.
                Intent intent = new Intent(ly0062ExamHistory,LY0062ExamHisDetail.class);                       //跳转历史考试详情
                intent.putExtra("examId",mlistInfo.get(index).examId);      //考试ID
                startActivity(intent);
            }
        });
    }


    /**
     * 点击事件
     */

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack :                   // 返回
                onBackPressed();
                break;
        }

    }

    /**
     * 销毁界面
     *
     */
    @Override
    protected void onDestroy() {
        ly0062ExamHistory = null;
        super.onDestroy();
    }

    /**
     * 查询数据
     */

    @Override public void onResultReceived(String result, String actionName) {
        // A SYSTEM_ERR reply, in any letter case, goes to the final else-if branch instead of
        // being parsed.
        if (!StringUtil.isEqualsIgnoreCase(result, "SYSTEM_ERR")) {
            Ly0062ExamListPageDto resData = (Ly0062ExamListPageDto) WSHelper.
                    getResData(result, new TypeToken<Ly0062ExamListPageDto>() {}.getType());
            // Refreshed on every page, so the end-of-data check uses the latest count from the
            // service.
            mTotalPages = resData.totalPageNo;
            if(resData.detailDtoList!=null){
                mlistInfo.addAll(resData.detailDtoList);
            }
            // Shows the total loaded so far across all pages, not just this page's count.
            mtvHisCnt.setText(mlistInfo.size() + "");                                 //设置历史考试数量
            if (mlistInfo== null) {                                        //没有数据
                mtvNoData.setVisibility(View.VISIBLE);               //暂无数据可见
                mtvNoData.setText( resData.noData);                  //暂无数据显示
                mlvExam.setVisibility(View.GONE);                    //考试列表不可见
            } else if (mlistInfo.size() > 0) {                             //有数据
                mtvNoData.setVisibility(View.GONE);                  //暂无数据不可见
                mlvExam.setVisibility(View.VISIBLE);                 //考试列表可见
                // Only the first non-empty result builds the adapter and the pull listener. Later
                // pages fall to notifyDataSetChanged.
                if (mIsListInited) {                                   //列表未初始化

                    mIsListInited = false;         //列表已初始化
                    mAdapter = new ExamListAdapter(LY0062ExamHistory.this, mlistInfo);

                    // 设置上拉加载
                    mListView =  mlvExam.getRefreshableView() ;
                    mListView.setAdapter(mAdapter);
                    // PULL_FROM_END turns on only the pull-up gesture at the bottom, and that
                    // gesture triggers the next page.
                    mlvExam.setMode( PullToRefreshBase.Mode.PULL_FROM_END);
                    mlvExam.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                            // With mTotalPages 3, pulls move from page 1 to 2 to 3 and fetch each
                            // one. A pull while on page 3 fetches nothing; after 1000 ms it ends
                            // the refresh and shows the no-more-data message.
                            if (mCurrentPageNo != mTotalPages) {
                                mCurrentPageNo++;
                                findExamList();
                            } else {
                                mListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mlvExam.onRefreshComplete();
                                        showErrorMsg("没有更多数据了");
                                    }
                                },1000);
                            }
                        }
                    });

                    mlvExam.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();                    // 刷新列表
                }
                // Ends the pull indicator after both the first page and later ones.
                mlvExam.onRefreshComplete();
            } else {
                // Reached when no rows have been loaded at all. mlistInfo only grows, so this
                // happens on the first response. The service's noData text is shown in place of
                // the list.
                mtvNoData.setVisibility(View.VISIBLE);           //暂无数据可见
                mtvNoData.setText( resData.noData);              //暂无数据显示
                mlvExam.setVisibility(View.GONE);                    //考试列表不可见
            }

        } else if (!mIsListInited) {
            mCurrentPageNo--;
            mlvExam.onRefreshComplete();
        }
    }

    /**
     *考试列表显示
     */
    public class ExamListAdapter extends BaseAdapter {

        private List<Ly0062ExamDto> listData;
        private Context context;

        /**
         * Keeps the activity's mlistInfo by reference, which is how appended pages reach the list.
         */
        public ExamListAdapter(Context context,List<Ly0062ExamDto> listData) {
            this.context = context;
            this.listData = listData;
        }

        public int getCount() {
            return listData.size();
        }

        public Object getItem(int position) {
            return listData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Ly0062ExamDto lsPracticeReplyDto = listData.get(position);
            // Each call inflates a new row and fills a new ViewHolder, so the holder only bundles
            // this row's views.
            View view= LayoutInflater.from(context).inflate(R.layout.item_ly0062_exam_history, null);
            ExamListAdapter.ViewHolder viewHolder= new ExamListAdapter.ViewHolder();
            // 关联各个控件
            viewHolder.tvExamNm      = (TextView) view.findViewById(R.id.tvExamNm);             //试卷名称
            viewHolder.tvExamId      = (TextView)view.findViewById(R.id.tvExamId)  ;            //试卷ID
            viewHolder.tvCurrentDt   = (TextView)view.findViewById(R.id.tvCurrent) ;            //时间信息
            viewHolder.tvSubCnt      = (TextView)view.findViewById(R.id.tvSubCnt)  ;            //学生提交数
            viewHolder.tvStuCnt      = (TextView)view.findViewById(R.id.tvStuCnt) ;             //学生数量
            viewHolder.tvLessonNm    = (TextView)view.findViewById(R.id.tvLessonNm) ;           //课次名称
            viewHolder.tvCourseNm    = (TextView)view.findViewById(R.id.tvCourseNm);            //课程名称

            // 设置数据源
            Ly0062ExamDto dto = listData.get(position);
            viewHolder.tvExamNm   .setText(dto.examNm);     //考试题目
            viewHolder.tvExamId   .setText(dto.examId);     //考试ID
            viewHolder.tvCurrentDt   .setText(dto.createDt);     //创建时间
            viewHolder.tvSubCnt        .setText(dto.stuSubCnt);       //学生提交数量
            viewHolder.tvStuCnt        .setText(dto.stuSumCnt);       //学生数量-总数
            viewHolder.tvLessonNm      .setText(dto.lessonNm);        //课次名称
            viewHolder.tvCourseNm      .setText(dto.courseNm);           //课程名称

            return view;
        }

        /**
         * 辅助器
         */
        public  class  ViewHolder{
            public TextView tvExamNm ;                //考卷题目
            public  TextView tvExamId ;               //考卷ID
            public  TextView tvCurrentDt ;            //创建日期时间
            public  TextView tvSubCnt ;               //学生提交数
            public  TextView  tvStuCnt;               //总学生数量
            public  TextView tvLessonNm ;             //课次名称
            public  TextView tvCourseNm  ;            //课程名称
        }
    }
}
