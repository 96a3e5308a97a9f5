/*
 * Shows a paged list of votes in two tabs, one for open votes (status "1") and one for ended votes
 * (status "2"), loaded from the "vote/Vote.stuSelectVoteList" web service. initData and each tab
 * click reset the paging state and call getVoteList, which sends the page number, page count and
 * status on the shared thread pool. onResultReceived then appends the returned page to voteList,
 * and either builds the adapter and pull-up listener once or just refreshes the adapter. The
 * status, the page counters and the one-shot mIsListInited flag are shared by the click handlers,
 * the network callback and the adapter, so every reset clears them together before it sends a new
 * request. Tapping a row opens LY0143 for that vote, and when LY0143 hands back data the list
 * reloads from page one.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.TabButton;
import cn.com.fenlatro.dtos.ly014x.Ly0140VoteDto;
import cn.com.fenlatro.dtos.ly014x.Ly0140VotePageDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LY0142 extends BaseActivity implements LY010xConst {
    /**
     * Static handle to the live instance, set at the end of initData and cleared in onDestroy; the
     * adapter uses it as the Context for the detail Intent.
     */
    public static BaseActivity ly0142;
    private TextView mtvTitle;
    private ImageButton mibBackOrMenu;
    private ImageButton mibFunction;
    private TabButton mtbToDo;
    private TabButton mtbOver;
    private PullToRefreshListView mlvVote;
    private ListView mListView;
    private TextView mtvNoData;
    private VoteListAdapter mVoteListAdapter;
    /**
     * Page count last reported by the server; 0 means no page has arrived since the last reset,
     * and the value is sent back to the server with each request.
     */
    private int mTotalPages = 0;
    /**
     * 1-based page being requested; pull-up raises it before a request, and an error reply lowers
     * it again.
     */
    private int mCurrentPageNo = 1;
    /**
     * The adapter keeps a reference to this one list instance, so the list is cleared and appended
     * to but never replaced.
     */
    private List<Ly0140VoteDto> voteList = new ArrayList<>();
    /**
     * Tab filter sent as "status"; getView also reads it to mark every row as ended while the "2"
     * tab is selected.
     */
    private String status = "1";
    /**
     * True means the next non-empty reply must create the adapter and the pull-up listener; every
     * reset sets it again, so a fresh adapter is bound for the new list.
     */
    private Boolean mIsListInited;//列表是否被初始化

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0142);
    }

    @Override
    public void initView() {
        mtvTitle = findViewById(R.id.tvTitle);
        mibBackOrMenu = findViewById(R.id.ibBack);
        mibFunction = findViewById(R.id.ibFunction);
        mlvVote = findViewById(R.id.lvVote);
        mtvNoData = findViewById(R.id.tvNoData);
        mtbToDo = findViewById(R.id.tbToDo);
        mtbOver = findViewById(R.id.tbOver);
    }

    @Override
    public void initData() {
        mtvTitle.setText("投票");
        mibFunction.setVisibility(View.GONE);
        mtbToDo.setTextColor(getColor(R.color.white));
        mtbToDo.setBackground(getDrawable(R.color.orange));
        mtbOver.setBackground(getDrawable(R.color.transparent));
        mtbOver.setTextColor(getColor(R.color.orange));
        // Set before the first request so that the first non-empty page builds the list.
        mIsListInited = true;
        getVoteList();
        ly0142 = this;
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtbToDo.setOnClickListener(this);
        mtbOver.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibBack:
                //回退
                onBackPressed();
                break;
            // Both tab cases run the same reset: recolor the tabs, set the new status, go back to
            // page 1 with a page count of 0, empty the list and notify so the old rows disappear
            // before the reply arrives, then reload. Clicking the tab that is already selected
            // also reloads it.
            case R.id.tbToDo:
                mtbToDo.setTextColor(getColor(R.color.white));
                mtbToDo.setBackground(getDrawable(R.color.orange));
                mtbOver.setBackground(getDrawable(R.color.transparent));
                mtbOver.setTextColor(getColor(R.color.orange));
                status = "1";
                mCurrentPageNo = 1;
                mTotalPages = 0;
                mIsListInited = true;
                voteList.clear();
                // The adapter exists only after a non-empty page has arrived, hence the null
                // check.
                if (mVoteListAdapter != null) mVoteListAdapter.notifyDataSetChanged();
                getVoteList();
                break;
            case R.id.tbOver:
                mtbOver.setTextColor(getColor(R.color.white));
                mtbOver.setBackground(getDrawable(R.color.orange));
                mtbToDo.setBackground(getDrawable(R.color.transparent));
                mtbToDo.setTextColor(getColor(R.color.orange));
                status = "2";
                mCurrentPageNo = 1;
                mTotalPages = 0;
                mIsListInited = true;
                voteList.clear();
                if (mVoteListAdapter != null) mVoteListAdapter.notifyDataSetChanged();
                getVoteList();
                break;
        }
    }

    /**
     * Builds the request for page mCurrentPageNo under the current status; the reply is not
     * returned here but arrives on the listener.
     */
    private void getVoteList() {
        JSONObject inputJson = new JSONObject();
        //总页数
        super.setJSONObjectItem(inputJson, "total_pages", String.valueOf(mTotalPages));
        //当前页
        super.setJSONObjectItem(inputJson, "current_page_no", String.valueOf(mCurrentPageNo));
        setJSONObjectItem(inputJson, "status", status);//投票状态 1 未结束 2 已结束
        WebServiceTool webServiceTool = new WebServiceTool(this, inputJson, "ly0110", "vote/Vote.stuSelectVoteList");
        // A reply that comes after the user has switched tab belongs to the other tab's list and
        // is dropped.
        final String sentStatus = status;
        webServiceTool.setOnResultReceivedListener(new WebServiceTool.OnResultReceivedListener() {
            @Override
            public void onResultReceived(String str, String apiName) {
                if (StringUtil.isEquals(sentStatus, status)) {
                    LY0142.this.onResultReceived(str, apiName);
                }
            }
        });
        //执行异步处理
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void onResultReceived(String str, String apiName) {
        //错误处理
        if (StringUtil.isEquals(str, "SYSTEM_ERR") || StringUtil.isEmpty(str)) {
            // An error or empty reply leaves the list as it is, steps back a requested next page
            // and ends a running pull-up indicator.
            if (mCurrentPageNo > 1) mCurrentPageNo--;
            mlvVote.onRefreshComplete();
            return;
        }

        // Only the list API is handled; replies under any other name fall through without effect.
        switch (apiName) {
            case "vote/Vote.stuSelectVoteList":
                Ly0140VotePageDto ly0140VotePageDto = (Ly0140VotePageDto) WSHelper.getResData(str, new TypeToken<Ly0140VotePageDto>() {
                }.getType());
                //总页数设置
                mTotalPages = ly0140VotePageDto.totalPageNo;
                if (ly0140VotePageDto.detailDtoList != null) {
                    // Pages are appended, so after two pages of 10 rows the list holds 20 and the
                    // adapter shows all of them.
                    voteList.addAll(ly0140VotePageDto.detailDtoList);
                }
                if (voteList == null) {
                    mlvVote.setVisibility(View.GONE);
                    mtvNoData.setVisibility(View.VISIBLE);
                } else if (voteList.size() > 0) {
                    mtvNoData.setVisibility(View.GONE);
                    mlvVote.setVisibility(View.VISIBLE);
                    // Only the first non-empty reply after a reset takes this branch; later pages
                    // only notify the existing adapter.
                    if (mIsListInited) {
                        mIsListInited = false;
                        mVoteListAdapter = new VoteListAdapter(this, voteList);
                        // 初始化listview
                        mListView = mlvVote.getRefreshableView();
                        // listview附加adapter
                        mListView.setAdapter(mVoteListAdapter);
                        //添加上拉监听
                        mlvVote.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        mlvVote.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                            @Override
                            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                                //未加载到最后一页则加载下一页
                                if (mCurrentPageNo != mTotalPages) {
                                    mCurrentPageNo++;
                                    getVoteList();
                                } else {
                                    //加载提示
                                    mListView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mlvVote.onRefreshComplete();
                                            showErrorMsg("没有更多数据了");
                                        }
                                    }, 1000);
                                }
                            }
                        });
                        // 容器绑定适配器
                        mlvVote.setAdapter(mVoteListAdapter);
                    } else {
                        mVoteListAdapter.notifyDataSetChanged();
                    }
                    // Ends the pull-up indicator once the new page is shown.
                    mlvVote.onRefreshComplete();
                } else {
                    // Reached when the list is still empty after the append, which happens when
                    // every page received since the last reset had no rows.
                    mlvVote.setVisibility(View.GONE);
                    mtvNoData.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Reads the activity's voteList by reference, so rows the activity appends appear after
     * notifyDataSetChanged; it also reads the outer status field to choose each row's label.
     */
    public class VoteListAdapter extends BaseAdapter {
        private Context context;
        private List<Ly0140VoteDto> listData;

        public VoteListAdapter(Context context, List<Ly0140VoteDto> listData) {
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
        public View getView(int position, View view, ViewGroup parent) {
            View mView = LayoutInflater.from(context).inflate(R.layout.item_ly0142, null);
            ViewHolder mHolder = new ViewHolder();
            mHolder.tvVoteNm = (TextView) mView.findViewById(R.id.tvVoteNm);
            mHolder.tvStatus = (TextView) mView.findViewById(R.id.tvStatus);
            mHolder.tvUserNm = (TextView) mView.findViewById(R.id.tvUserNm);
            mHolder.tvSubCnt = (TextView) mView.findViewById(R.id.tvSubCnt);
            mHolder.tvTolCnt = (TextView) mView.findViewById(R.id.tvTolCnt);
            mHolder.tvVoteNm = (TextView) mView.findViewById(R.id.tvVoteNm);
            mHolder.llCell = (LinearLayout) mView.findViewById(R.id.llCell);
            mHolder.llStatus = (LinearLayout) mView.findViewById(R.id.llStatus);
            mHolder.tvTime = (TextView) mView.findViewById(R.id.tvTime);
            final Ly0140VoteDto dto = listData.get(position);

            mHolder.tvVoteNm.setText(dto.title);

            // On the ended tab every row reads gray "已结束"; otherwise isJoin "1" gives gray "已参与",
            // and any other value gives red "待完成".
            if (StringUtil.isEquals(status, "2")) {
                mHolder.llStatus.setBackground(getDrawable(R.drawable.common_status_gray_shape));
                mHolder.tvStatus.setText("已结束");
                mHolder.tvStatus.setTextColor(getColor(R.color.gray_ababab));
            } else {
                if (StringUtil.isEquals(dto.isJoin, "1")) {
                    mHolder.llStatus.setBackground(getDrawable(R.drawable.common_status_gray_shape));
                    mHolder.tvStatus.setText("已参与");
                    mHolder.tvStatus.setTextColor(getColor(R.color.gray_ababab));
                } else {
                    mHolder.llStatus.setBackground(getDrawable(R.drawable.common_tab_stroke_red));
                    mHolder.tvStatus.setText("待完成");
                    mHolder.tvStatus.setTextColor(getColor(R.color.red));
                }
            }

            mHolder.tvTime.setText(dto.startDt);

            // anoFlg "1" shows "匿名" instead of the publisher's name.
            if (StringUtil.isEquals(dto.anoFlg, "1"))
                mHolder.tvUserNm.setText("匿名");
            else
                mHolder.tvUserNm.setText(dto.name);
            // For example, submitCnt 5 and stuCnt 30 display as "5" and "/30人提交".
            mHolder.tvSubCnt.setText(dto.submitCnt + "");
            mHolder.tvTolCnt.setText("/" + dto.stuCnt + "人提交");

            mHolder.llCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ly0142, LY0143.class);
                    intent.putExtra("voteId", dto.voteId);
                    // VOTE_DETAIL is the request code that onActivityResult matches to reload the
                    // list.
                    startActivityForResult(intent, StartActivityForResultConst.VOTE_DETAIL);
                }
            });
            return mView;
        }

        public class ViewHolder {
            public TextView tvVoteNm;
            public TextView tvStatus;
            public TextView tvTime;
            public TextView tvSubCnt;
            public TextView tvTolCnt;
            public TextView tvUserNm;
            public LinearLayout llCell;
            public LinearLayout llStatus;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result that carries an Intent triggers a reload; LY0143 sends one back only after
        // its write screen returned data, so backing out without data keeps the current list.
        if (data != null) {
            if (requestCode == StartActivityForResultConst.VOTE_DETAIL) {
                //刷新列表
                mCurrentPageNo = 1;
                mTotalPages = 0;
                mIsListInited = true;
                voteList.clear();
                if (mVoteListAdapter != null) mVoteListAdapter.notifyDataSetChanged();
                getVoteList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared so the static field no longer refers to the destroyed activity.
        ly0142 = null;
        super.onDestroy();
    }
}
