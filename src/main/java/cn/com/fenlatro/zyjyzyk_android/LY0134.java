/*
 * Shows a student's paged history of raise-hand or responder activity in one course. onIcCreate
 * sets the layout, finds the views, chooses the request path from the "actType" extra and sends
 * the request for page 1, then builds the pull listener. Each reply appends its rows to histList.
 * The first reply with rows creates the adapter and turns on pull-from-bottom paging. Each later
 * pull asks for the next page until mCurrentPageNo equals mTotalPages. A "SYSTEM_ERR" reply rolls
 * the page number back so that the same page can be requested again.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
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
import cn.com.fenlatro.dtos.ly013x.Ly0130StuHistDto;
import cn.com.fenlatro.dtos.ly013x.Ly0130StuHistPageDto;
import cn.com.fenlatro.interfaces.constants.modules.LY013xConst;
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
 * 课堂活动历史记录Activity
 */
public class LY0134 extends BaseActivity implements LY013xConst {

    /** 活动类型 */
    private String actType;

    /** TO服务器请求参数 */
    private JSONObject param = new JSONObject();

    /** 条目集合 */
    private List<Ly0130StuHistDto> mListData = new ArrayList<Ly0130StuHistDto>();

    /** 条目集合 */
    private List<Ly0130StuHistDto> histList = new ArrayList<Ly0130StuHistDto>();

    /** 列表适配器 */
    private CourseListAdapter mCourseListAdapter;

    /** 简单页面说明组件 */
    private TextView mtvNoData;

    /** 返回键 */
    private ImageButton mibBackOrMenu;

    /** 填充内容 */
    private ListView mListView;

    /** 是否初始化 */
    private boolean mIsListInited;

    /** 标题 */
    private TextView mtvTitle;
    /**
     * Right-side function button of the title bar; initView hides it because this screen has no
     * function action.
     */
    private ImageButton ibTitle;

    /** 刷新操作监听 */
    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener;

    /**
     * Shows resData.maxRows from each reply, the record count the server reports, not the number
     * of rows loaded so far.
     */
    private TextView mtvNum;

    /** 列表组件 */
    private PullToRefreshListView mPtrlv;

    /** 取得总页码 */
    private int mTotalPages = 0;

    /** 请求页码 */
    private int mCurrentPageNo = 1;

    /** 请求URL条件 */
    private String methodStr;

    // ------------------------------------------------------------
    // 标准生命周期
    // ------------------------------------------------------------
    @Override
    public void onIcCreate() {
        // 初始化
        setActivityContentView();
        // Views must be found before initData runs, because the reply to the first request writes
        // to mtvNum, mtvNoData and mPtrlv.
        initView();
        initData();
        // The refresh listener is only built here; it is attached to mPtrlv later, in
        // onResultReceived, when the first page with rows arrives.
        setlisteners();

    }

    // ------------------------------------------------------------
    // Initialize
    // ------------------------------------------------------------
    @Override
    public void setActivityContentView() {
        // The layout must contain ibBack, tvTitle, ibFunction, tvNum, tvNoData and the lvActivity
        // pull-to-refresh list looked up in initView.
        setContentView(R.layout.activity_ly0110_history_tea);
    }

    @Override
    public void initView() {
        // 控件取得
        mibBackOrMenu = ((ImageButton)findViewById(R.id.ibBack));
        mtvTitle = ((TextView)findViewById(R.id.tvTitle));
        ibTitle = ((ImageButton)findViewById(R.id.ibFunction));

        // 设置标题
        mtvTitle.setText("历史记录");
        ibTitle.setVisibility(View.GONE);

        mtvNum = ((TextView)findViewById(R.id.tvNum));
        // 简单页面说明
        mtvNoData = ((TextView)findViewById(R.id.tvNoData));
        mPtrlv = (PullToRefreshListView)findViewById(R.id.lvActivity);

    }

    @Override
    public void initData() {

        // 参数取得
        // 活动类型
        actType = getIntent().getStringExtra("actType");
        // 初始化标记
        mIsListInited = true;
        // Only "hand" and "responder" select a path. methodStr is also the key onResultReceived
        // uses to accept a reply, so replies for other paths are ignored.
        if (StringUtil.isEquals("hand", actType)) {
            // 举手历史请求
            methodStr = "teaching/TeaHome.stuRaiseHandHisList";
        } else if (StringUtil.isEquals("responder", actType)) {
            // 抢答历史请求
            methodStr = "teaching/TeaHome.stuResponderHisList";
        }

        // The first request goes out with mCurrentPageNo 1 and mTotalPages 0, before any reply has
        // set the page total.
        findAllActivity();

    }

    private void setlisteners() {
        setOnClickListener();

        // 加载时分页监听
        mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with mTotalPages 3, pulls while on pages 1 and 2 request pages 2 and 3;
                // a pull while on page 3 sends no request.
                if (mCurrentPageNo != mTotalPages) {
                    mCurrentPageNo++;
                    findAllActivity();
                } else {
                    // The indicator is reset and the message shown one second later through the
                    // list's message queue, not inside onRefresh itself.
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
        // Only the back button gets a click listener, and onClick handles only ibBack.
        mibBackOrMenu.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;

        }

    }

    // ------------------------------------------------------------
    // Private Methods
    // ------------------------------------------------------------

    /**
     * 查询所有活动
     */
    private void findAllActivity() {
        // Page number and page total are sent as strings; courseId comes from the launching intent
        // and stuId from the base class's getUserId_2.
        JSONObject object = new JSONObject();
        super.setJSONObjectItem(object, "courseId", getIntent().getStringExtra("courseId"));
        super.setJSONObjectItem(object, "stuId", super.getUserId_2());
        super.setJSONObjectItem(object, "current_page_no", String.valueOf(mCurrentPageNo));
        super.setJSONObjectItem(object, "total_pages", String.valueOf(mTotalPages));
        // The reply comes back through onResultReceived with method set to methodStr, which is how
        // it is told apart from other replies.
        final WebServiceTool tool = new WebServiceTool(this, object, "ly0110", methodStr);
        tool.setOnResultReceivedListener(this); // 设置回调的监听方法
        // Runs on the base class's asyncThreadPool, so the network call does not block the calling
        // thread.
        asyncThreadPool.execute(tool); // 执行异步线程
    }

    // -------------------------------------------------------------------------
    // WebServiceTool回调
    // -------------------------------------------------------------------------
    @Override
    public void onResultReceived(String result, String method) {
        // 服务器通信失败的场合
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            // 请求失败时恢复页码并结束加载状态
            if (mCurrentPageNo > 1) {
                // Rolling back lets the next pull request the failed page again; e.g. failing on
                // page 3 leaves 2, and the next pull increments back to 3. Page 1 is never
                // lowered.
                mCurrentPageNo--;
            }
            mPtrlv.onRefreshComplete();
        }
        // Stops after a failure, and also for replies whose method is not the path chosen in
        // initData.
        if (StringUtil.isEquals(result, "SYSTEM_ERR") || !StringUtil.isEquals(method, methodStr)) {
            return;
        }
        // 历史记录结果更新
        Ly0130StuHistPageDto resData = (Ly0130StuHistPageDto)WSHelper.getResData(result,
                new TypeToken<Ly0130StuHistPageDto>() {

                }.getType());
        // Refreshed on every reply; the pull listener compares mCurrentPageNo against this value.
        mTotalPages = resData.totalPageNo;
        mListData = resData.detailDtoList;

        // mListData holds only the latest page. histList collects every page and is the same list
        // the adapter reads, so notifyDataSetChanged shows all pages loaded so far.
        for (Ly0130StuHistDto dto : mListData) {
            histList.add(dto);
        }
        mtvNum.setText(resData.maxRows + "");
        // The noData text replaces the list only while mIsListInited is still true, that is before
        // any page with rows has been shown; after that the list stays visible.
        if (!StringUtil.isEmpty(resData.noData) && mIsListInited) {
            mtvNoData.setVisibility(View.VISIBLE);
            mPtrlv.setVisibility(View.GONE);
            mtvNoData.setText(resData.noData);
        } else {
            mtvNoData.setVisibility(View.GONE);
            mPtrlv.setVisibility(View.VISIBLE);
        }
        // While no rows have been collected, no adapter is created and the refresh state is not
        // completed here.
        if (histList != null && histList.size() > 0) {
            // 判断是否为第一次加载
            if (mIsListInited) {
                // 初始化完成
                mIsListInited = false;
                // Created once and bound to histList by reference; later pages only need
                // notifyDataSetChanged.
                mCourseListAdapter = new CourseListAdapter(this, histList);
                // 填充适配器
                mListView = mPtrlv.getRefreshableView();
                mListView.setAdapter(mCourseListAdapter);
                // 分页设置为加载时分页
                mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                mPtrlv.setOnRefreshListener(mOnRefreshListener);
            }
            // 刷新列表内容
            mCourseListAdapter.notifyDataSetChanged();
            // Ends the pull-to-refresh state after the new rows are shown.
            mPtrlv.onRefreshComplete();
        }

    }

    /**
     * 历史记录列表用适配器
     */

    public class CourseListAdapter extends BaseAdapter {
        private Context context;
        public boolean flage = true;

        private List<Ly0130StuHistDto> listData;
        private int id;

        public CourseListAdapter(Context context, List<Ly0130StuHistDto> listData) {
            this.context = context;
            this.listData = listData;
        }

        // 获得item的个数
        @Override
        public int getCount() {
            // Size of histList, the list shared with the activity, so it grows as pages are
            // appended.
            return listData.size();
        }

        // 获得某个item
        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        // 获得某个item的id
        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        // 获得每一个item的view
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Ly0130StuHistDto dto = listData.get(position);

            // A fresh row view is inflated on every call, and convertView is not used.
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_ly0130_stu_hist, null);
            ViewHolder viewHolder = new ViewHolder();
            // 标题
            viewHolder.tvTitle = (TextView)view.findViewById(R.id.tvTitle);
            viewHolder.tvLesson = (TextView)view.findViewById(R.id.tvLesson);
            viewHolder.tvStuScore = (TextView)view.findViewById(R.id.tvStuScore);
            viewHolder.llImg = (LinearLayout)view.findViewById(R.id.llImg);
            viewHolder.ivHand = (ImageView)view.findViewById(R.id.ivHand);
            viewHolder.ivResp = (ImageView)view.findViewById(R.id.ivResp);
            viewHolder.tvIsJoin = (TextView)view.findViewById(R.id.tvIsJoin);

            // 填充标题
            viewHolder.tvTitle.setText(dto.createDt);

            // 填充课
            viewHolder.tvLesson.setText(dto.lessonNm);

            // actType picks the icon, ivHand for "hand" and ivResp for "responder". raiseHandState
            // "0" shows only tvIsJoin; "1" shows the icon; "2" shows the icon plus the score, e.g.
            // score 5 gives "5分". Any other state leaves the layout's default visibility.
            if (StringUtil.isEquals("hand", actType)) {
                if (StringUtil.isEquals("0", dto.raiseHandState)) {
                    viewHolder.tvIsJoin.setVisibility(View.VISIBLE);
                    viewHolder.llImg.setVisibility(View.GONE);
                    viewHolder.ivHand.setVisibility(View.GONE);
                    viewHolder.tvStuScore.setVisibility(View.GONE);
                } else if (StringUtil.isEquals("1", dto.raiseHandState)) {
                    viewHolder.llImg.setVisibility(View.VISIBLE);
                    viewHolder.ivHand.setVisibility(View.VISIBLE);
                    viewHolder.tvIsJoin.setVisibility(View.GONE);
                    viewHolder.tvStuScore.setVisibility(View.GONE);
                } else if (StringUtil.isEquals("2", dto.raiseHandState)) {
                    viewHolder.tvStuScore.setVisibility(View.VISIBLE);
                    viewHolder.tvStuScore.setText(dto.score + "分");
                    viewHolder.tvIsJoin.setVisibility(View.GONE);
                    viewHolder.llImg.setVisibility(View.VISIBLE);
                    viewHolder.ivHand.setVisibility(View.VISIBLE);
                }
            } else if (StringUtil.isEquals("responder", actType)) {
                // Responder rows read the same raiseHandState field and state codes as hand rows,
                // but toggle ivResp instead of ivHand.
                if (StringUtil.isEquals("0", dto.raiseHandState)) {
                    viewHolder.tvIsJoin.setVisibility(View.VISIBLE);
                    viewHolder.llImg.setVisibility(View.GONE);
                    viewHolder.ivResp.setVisibility(View.GONE);
                    viewHolder.tvStuScore.setVisibility(View.GONE);
                } else if (StringUtil.isEquals("1", dto.raiseHandState)) {
                    viewHolder.llImg.setVisibility(View.VISIBLE);
                    viewHolder.ivResp.setVisibility(View.VISIBLE);
                    viewHolder.tvIsJoin.setVisibility(View.GONE);
                    viewHolder.tvStuScore.setVisibility(View.GONE);
                } else if (StringUtil.isEquals("2", dto.raiseHandState)) {
                    viewHolder.tvStuScore.setVisibility(View.VISIBLE);
                    viewHolder.tvStuScore.setText(dto.score + "分");
                    viewHolder.tvIsJoin.setVisibility(View.GONE);
                    viewHolder.llImg.setVisibility(View.VISIBLE);
                    viewHolder.ivResp.setVisibility(View.VISIBLE);
                }
            }

            return view;

        }

        /**
         * 子级结构
         */
        public class ViewHolder {
            public TextView tvTitle;
            public TextView tvLesson;
            public TextView tvStuScore;
            public LinearLayout llImg;
            public ImageView ivHand;
            public ImageView ivResp;
            public TextView tvIsJoin;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes straight through to the base class, because this screen handles no results
        // itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
