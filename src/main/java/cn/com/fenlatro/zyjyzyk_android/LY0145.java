/*
 * Shows the vote history for the course given in the intent's "courseId" extra as a paged
 * pull-to-refresh list. selectGrpList asks the web service for page mCurrentPageNo, and
 * onResultReceived appends the returned records to mDataList, which the adapter reads directly.
 * Pulling from the end loads the next page until the total page count is reached. onRestart resets
 * to page 1 and replaces the list. Tapping a row opens LY0146 with that record's voteId.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly012x.Ly0123Dto;
import cn.com.fenlatro.dtos.ly014x.Ly0140VoteDto;
import cn.com.fenlatro.dtos.ly014x.Ly0145PageDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 投票历史记录
 *
 */
public class LY0145 extends BaseActivity implements LY010xConst {

    private ImageButton mibBack;
    private TextView mtvTitle;
    private TextView mtvStuCnt;
    private ImageButton mibFunction;
    private ListView mListView;

    private PullToRefreshListView mlvGrpList;
    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener;
    /**
     * True means the next successful response replaces mDataList and builds a fresh adapter; it is
     * set to false once that is done, so later pages append.
     */
    private boolean mIsListInited;
    /**
     * Pages are numbered from 1; mTotalPages comes from each response.
     */
    private int mCurrentPageNo = 1;
    private int mTotalPages = 0;
    private StuSignListAdapter mStuSignListAdapter;

    private List<Ly0140VoteDto> mDataList = new ArrayList();
    private int selStatus = 0;
    private Ly0123Dto mLy0123Dto;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0145);
    }

    @Override
    public void initView() {
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText("历史记录");
        mlvGrpList = (PullToRefreshListView) findViewById(R.id.lvGrpList);
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        mibFunction.setVisibility(View.GONE);
        mtvStuCnt = (TextView) this.findViewById(R.id.tvStuCnt);
    }
    @Override
    public void initData() {
        // 列表是否需要初始化
        mIsListInited = true;
        // 取得投票记录列表
        this.selectGrpList();
    }

    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);

        mlvGrpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LY0145.this, LY0146.class);
                // The list's position counts header views, so they are subtracted to index
                // mDataList.
                intent.putExtra("voteId",mDataList.get(position - ((ListView) parent).getHeaderViewsCount()).voteId);
                startActivity(intent);
            }
        });
        mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // mListView is already assigned here, because this listener is registered only
                // after the first successful response sets it. When no pages remain, the spinner
                // is closed after one second and a message is shown.
                if (mCurrentPageNo == mTotalPages) {
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mlvGrpList.onRefreshComplete();
                            showErrorMsg("没有更多数据了");
                        }
                    }, 1000);
                } else {
                    // The page number is advanced before the request; onResultReceived rolls it
                    // back if the request fails.
                    mCurrentPageNo++;
                    selectGrpList();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.llGrp:
                // Opens LY0125 for the same course and closes this screen.
                Intent intentBack = new Intent(this, LY0125.class);
                intentBack.putExtra("courseId",this.getIntent().getStringExtra("courseId"));
                startActivity(intentBack);
                finish();
                break;

        }
    }

    @Override
    protected void onRestart() {
        // Coming back to this screen reloads from page 1 and replaces the list, so records
        // submitted meanwhile appear.
        super.onRestart();
        // 列表是否需要初始化
        mIsListInited = true;
        // 当前页
        mCurrentPageNo = 1;
        //总页数
        mTotalPages = 0;
        // 取得投票记录列表
        selectGrpList();
    }

    private void selectGrpList() {
        // 请求报文Json对象
        JSONObject jso = new JSONObject();
        setJSONObjectItem(jso, "courseId", this.getIntent().getStringExtra("courseId"));
        // The page number is sent as a string.
        setJSONObjectItem(jso, "current_page_no", String.valueOf(mCurrentPageNo));

        WebServiceTool wst = new WebServiceTool(this, jso, "ly0110", "vote/Vote.selectVoteRecord");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    @Override
    public void onResultReceived(String resultCode, String apiName) {
        // 系统错误时恢复页码并结束刷新
        if (StringUtil.isEquals(resultCode, "SYSTEM_ERR")) {
            // Only a failed load-more request (list already built, page above 1) undoes the
            // increment, so the next pull retries the same page.
            if (!mIsListInited && mCurrentPageNo > 1) {
                mCurrentPageNo--;
            }
            mlvGrpList.onRefreshComplete();
            return;
        }
        switch (apiName) {
            case "vote/Vote.selectVoteRecord":
                if (mIsListInited) {
                    // A first load or a reload replaces the records instead of appending.
                    mDataList.clear();
                }
                // 请求结果分发用DTO
                Ly0145PageDto data = WSHelper.getResData(resultCode, Ly0145PageDto.class);

                // An empty total count is shown as "0".
                if (StringUtil.isEmpty(data.maxRows)) {
                    data.maxRows = "0";
                }

                this.mtvStuCnt.setText(data.maxRows);

                for (int i = 0; i < data.detailDtoList.size(); i++) {
                    mDataList.add(data.detailDtoList.get(i));
                }
                // 将总页数取得
                mTotalPages = data.totalPageNo;

                if (mIsListInited) {
                    mIsListInited = false;
                    // 投票记录列表适配器
                    mStuSignListAdapter = new StuSignListAdapter(this, mDataList);
                    mListView = mlvGrpList.getRefreshableView();

                    int dividerHeight = this.getResources().getDimensionPixelSize(R.dimen.divide_line_width);
                    mListView.setDividerHeight(dividerHeight);
                    mListView.setAdapter(mStuSignListAdapter);

                    // Only pulling at the end is enabled, which acts as "load more".
                    mlvGrpList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    mlvGrpList.setOnRefreshListener(mOnRefreshListener);
                }
                // The adapter holds mDataList itself, so notifying it is enough to show the
                // appended records.
                mStuSignListAdapter.notifyDataSetChanged();
                mlvGrpList.onRefreshComplete();
                break;
        }
    }

    /**
     * 投票记录列表
     */
    public class StuSignListAdapter extends BaseAdapter {
        private Context context;
        private List<Ly0140VoteDto> listData;
        private int id;
        public boolean flage = true;

        /**
         * Keeps the activity's mDataList itself rather than a copy, so appended pages show after
         * notifyDataSetChanged.
         */
        public StuSignListAdapter(Context context, List<Ly0140VoteDto> mDataList) {
            this.context = context;
            listData = mDataList;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Ly0140VoteDto ly0140VoteDto = listData.get(position);
            // A new row is inflated on every call and convertView is ignored.
            final View view = LayoutInflater.from(context).inflate(R.layout.item_ly0145, null);
            final StuSignListAdapter.ViewHolder holder = new StuSignListAdapter.ViewHolder();

            holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            holder.llItem = (LinearLayout) view.findViewById(R.id.llItem);
            holder.tvVoteNm = (TextView) view.findViewById(R.id.tvVoteNm);
            holder.tvLesson = (TextView) view.findViewById(R.id.tvLesson);
            holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            holder.tvSubCnt = (TextView) view.findViewById(R.id.tvSubCnt);

            // startDt is split on spaces, so a value with one space yields a date part and a time
            // part. Each part is shown only if it exists.
            String[] date = ly0140VoteDto.startDt.split(" ");
            holder.tvVoteNm.setText(ly0140VoteDto.title);
            if (date.length > 0){
                holder.tvDate.setText(date[0]);
            }
            if (date.length > 1) {
                holder.tvTime.setText(date[1]);
            }
            holder.tvLesson.setText(ly0140VoteDto.lessonNm);
            // Builds the "submitted/students" text from submitCnt and stuCnt, followed by the 提交
            // label.
            holder.tvSubCnt.setText(StringUtil.getJoinString(
                    String.valueOf(ly0140VoteDto.submitCnt),"/",
                    String.valueOf(ly0140VoteDto.stuCnt),"提交"
            ));
            return view;
        }

        public class ViewHolder {
            public TextView tvVoteNm;
            public TextView tvDate;
            public TextView tvTime;
            public LinearLayout llItem;
            public TextView tvLesson;
            public TextView tvSubCnt;
        }
    }
}
