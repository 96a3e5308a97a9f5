/*
 * Shows the paged list of groups for the course, lesson and date passed in the launching Intent,
 * and lets the user open a group or start a new grouping. selectGrpList sends the three Intent
 * values plus mCurrentPageNo to the grp/CozGrp.selectGrpList service on asyncThreadPool, and
 * onResultReceived fills mDataList from the reply. The first reply after initData or onRestart,
 * while mIsListInited is true, clears the list and builds the adapter and pull-up listener; later
 * replies append the next page. Pulling up from the end asks for one more page until
 * mCurrentPageNo reaches mTotalPages.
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
import cn.com.fenlatro.dtos.ly012x.Ly0124Dto;
import cn.com.fenlatro.dtos.ly012x.Ly0124PageDto;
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
 * 小组管理
 *
 */
public class LY0124 extends BaseActivity implements LY010xConst {

    private ImageButton mibBack;

    private TextView mtvTitle;

    private PullToRefreshListView mlvGrpList;

    private ListView mListView;

    private ImageButton mibFunction;

    private LinearLayout mllGrp;

    /**
     * 当前页
     */
    private int mCurrentPageNo = 1;

    /**
     * 总页数
     */
    private int mTotalPages = 0;

    private Ly0123Dto mLy0123Dto;

    private StuSignListAdapter mStuSignListAdapter;
    /**
     * Shared with the adapter, which holds this same list object, so rows change by clearing or
     * appending here and then calling notifyDataSetChanged; the field itself is never reassigned.
     */
    private List<Ly0124Dto> mDataList = new ArrayList<>();

    /**
     * 是否初始化ListView
     */
    private boolean mIsListInited;

    private int selStatus = 0;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0124);
    }

    @Override
    public void initView() {
        mibBack = (ImageButton) this.findViewById(R.id.ibBack);
        mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
        mtvTitle.setText("分组");
        mlvGrpList = (PullToRefreshListView) this.findViewById(R.id.lvGrpList);
        mibFunction = (ImageButton) this.findViewById(R.id.ibFunction);
        mibFunction.setVisibility(View.GONE);
        mllGrp = (LinearLayout) this.findViewById(R.id.llGrp);
    }

    @Override
    public void initData() {
        // Set before the request so that its reply is handled as a first page: mDataList is
        // cleared and the adapter and listener are built.
        mIsListInited = true;
        selectGrpList();
    }

    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);
        mllGrp.setOnClickListener(this);
        // Each row opens LY0126 with that row's grpId plus the course, lesson and date this screen
        // was started with.
        mlvGrpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LY0124.this, LY0126.class);
                // getItemAtPosition goes through the ListView's adapter, whose items are
                // Ly0124Dto, so the cast holds.
                intent.putExtra("grpId", ((Ly0124Dto) parent.getItemAtPosition(position)).grpId);
                intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
                intent.putExtra("lessonId", getIntent().getStringExtra("lessonId"));
                intent.putExtra("date", getIntent().getStringExtra("date"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.llGrp:
                // The group entry starts LY0125 with the same three Intent values and finishes
                // this screen, so it is not left on the back stack beneath the new one.
                Intent intent = new Intent(LY0124.this, LY0125.class);
                intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
                intent.putExtra("lessonId", getIntent().getStringExtra("lessonId"));
                intent.putExtra("date", getIntent().getStringExtra("date"));
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Paging restarts on return so the next reply replaces the list instead of appending; for
        // example, after pages 1 to 3 were shown, a restart requests page 1 again and clears all
        // three pages first.
        mIsListInited = true;
        mCurrentPageNo = 1;
        mTotalPages = 0;
        selectGrpList();
    }

    private void selectGrpList() {
        JSONObject jsonObject = new JSONObject();
        // Every request repeats the Intent's courseId, date and lessonId; only current_page_no
        // changes from one page to the next.
        setJSONObjectItem(jsonObject, "courseId", getIntent().getStringExtra("courseId"));
        setJSONObjectItem(jsonObject, "date", getIntent().getStringExtra("date"));
        setJSONObjectItem(jsonObject, "lessonId", getIntent().getStringExtra("lessonId"));
        // 设置当前页
        setJSONObjectItem(jsonObject, "current_page_no", String.valueOf(mCurrentPageNo));
        // The reply arrives in onResultReceived with methodNm equal to this method string, which
        // is the switch key there.
        WebServiceTool webServiceTool = new WebServiceTool(LY0124.this, jsonObject, "ly0110", "grp/CozGrp.selectGrpList");
        // 设置个数据接收后开的监听
        webServiceTool.setOnResultReceivedListener(LY0124.this);
        // 访问并传递参数
        asyncThreadPool.execute(webServiceTool);
    }


    @Override
    public void onResultReceived(String result, String methodNm) {
        // A result equal to SYSTEM_ERR leaves the list untouched, rolls back a next-page request and
        // closes the refresh indicator.
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            if (mCurrentPageNo > 1) {
                mCurrentPageNo--;
            }
            mlvGrpList.onRefreshComplete();
        }
        if (StringUtil.isEquals(result, "SYSTEM_ERR") == false) {
            switch (methodNm) {
                case "grp/CozGrp.selectGrpList":
                    if (mIsListInited == true) {
                        mDataList.clear();
                    }
                    // detailDtoList may be null, in which case nothing is appended but totalPageNo
                    // is still taken from the reply.
                    Ly0124PageDto ly0124PageDto = (Ly0124PageDto)WSHelper.getResData(result,Ly0124PageDto.class);

                    if (ly0124PageDto.detailDtoList != null) {
                        for (int i = 0; i < ly0124PageDto.detailDtoList.size(); i++) {
                            mDataList.add(ly0124PageDto.detailDtoList.get(i));
                        }
                    }
                    // Refreshed from every reply; the pull-up listener compares mCurrentPageNo
                    // against this value.
                    mTotalPages = ly0124PageDto.totalPageNo;
                    // 第一次加载
                    if (mIsListInited == true) {
                        // The adapter, divider height, pull-from-end mode and refresh listener are
                        // set up only on a first-page reply, again after each onRestart; later
                        // pages reuse them, so pulling up works only once data has arrived.
                        mIsListInited = false;
                        mStuSignListAdapter = new StuSignListAdapter(this, mDataList);
                        mListView = mlvGrpList.getRefreshableView();
                        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_width));
                        mListView.setAdapter(mStuSignListAdapter);
                        mlvGrpList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        mlvGrpList.setOnRefreshListener(mOnRefreshListener);
                    }
                    // Runs for every page so appended rows appear; onRefreshComplete also closes
                    // the pull indicator that asked for this page.
                    mStuSignListAdapter.notifyDataSetChanged();
                    mlvGrpList.onRefreshComplete();
                    break;
            }
        }
    }

    /**
     * Rows come straight from the given list by position, and getItemId returns the position
     * itself.
     */
    public class StuSignListAdapter extends BaseAdapter {

        public boolean flage = true;
        private Context context;
        private List<Ly0124Dto> listData;

        private int id;

        public StuSignListAdapter(Context context, List<Ly0124Dto> listData) {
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

            // Each call inflates a fresh row and writes the creation date and the group name
            // wrapped in 【】; the ViewHolder is local to the call.
            final Ly0124Dto dto = listData.get(position);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(
                    R.layout.item_ly0124, null);

            final ViewHolder vh = new ViewHolder();

            vh.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            vh.llItem = (LinearLayout) convertView.findViewById(R.id.llItem);
            vh.tvGrpType = (TextView) convertView.findViewById(R.id.tvGrpType);

            vh.tvDate.setText(dto.createDt);
            vh.tvGrpType.setText(StringUtil.getJoinString("【", dto.grpNm, "】"));


            return convertView;
        }

        public class ViewHolder {
            public TextView tvGrpType;
            public LinearLayout llItem;
            public TextView tvDate;
        }
    }

    /**
     * 上拉加载下一页
     */
    PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        // While the current page differs from the total, the next page is requested; with 3 total
        // pages, pulls fetch page 2 and then page 3, and a pull on page 3 only closes the
        // indicator and shows the no-more-data message.
        @Override
        public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            // 开启分页,当前页+1
            if (mCurrentPageNo != mTotalPages) {
                mCurrentPageNo++;
                selectGrpList();
            } else {
                // Posted on the ListView with a one-second delay; when it runs, the indicator is
                // closed and the message shown together.
                mListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mlvGrpList.onRefreshComplete();
                        showErrorMsg("没有更多数据了");
                    }
                }, 1000);
            }
        }
    };
}
