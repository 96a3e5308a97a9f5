/*
 * Shows a paged list of skill tests fetched from the web service, and opens a detail screen for a
 * tapped row. onCreate calls initData, which sets mIsListInited and sends the first request
 * through getHWInfo on the shared thread pool; onResultReceived then handles each reply. The first
 * non-empty reply builds the adapter and installs the pull-up listener, which asks for the next
 * page until mCurrentPageNo reaches mTotalPages. Later replies append rows to mListData and notify
 * the adapter. mIsListInited therefore tells whether a reply answers the first request or a
 * pull-up.
 */
package cn.com.fenlatro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly004x.Ly0040SkillDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040SkillPagingDto;
import cn.com.fenlatro.interfaces.constants.WsConst;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;
import cn.com.fenlatro.zyjyzyk_android.LY0048;
import cn.com.fenlatro.zyjyzyk_android.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LY0047SkillTestFragment extends Fragment implements LY004xConst, WsConst, WebServiceTool.OnResultReceivedListener {

    /**
     * Host activity, taken from the constructor or else from getActivity() in onCreate; it
     * supplies the JSON helper, the messages and the row inflater.
     */
    private BaseActivity mActivity;
    private PullToRefreshListView mPtrlv;

    private ListView mListView;
    private BaseAdapter mAdapter;
    private TextView mtvNoData;

    /**
     * True until the first non-empty page sets up the adapter; while it is true, a SYSTEM_ERR
     * reply leaves the page counters alone.
     */
    private boolean mIsListInited;

    // 检索信息
    // 当前总页数
    private int mTotalPages = 0;
    // 当前页
    private int mCurrentPageNo = 1;

    /**
     * Request body reused for every page; getHWInfo overwrites its two paging keys before each
     * call.
     */
    private JSONObject param = new JSONObject();
    /**
     * Holds only the tests of the most recent reply, since each reply replaces this reference.
     */
    private List<Ly0040SkillDto> mlistInfo = new ArrayList<>();

    /**
     * Rows shown on screen; the adapter holds this same list, so rows appended by getListData
     * appear after notifyDataSetChanged.
     */
    private List<Map<String, Object>> mListData = new ArrayList<>();


    public LY0047SkillTestFragment() {
    }

    /**
     * Lets the host hand in its activity before onCreate runs; the no-argument constructor relies
     * on getActivity() instead.
     */
    public LY0047SkillTestFragment(BaseActivity activity) {
        this.mActivity = activity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivity == null) {
            mActivity = (BaseActivity) getActivity();
        }

        // The first request goes out before onCreateView runs, yet the reply handler uses mPtrlv
        // and mtvNoData, which initView sets.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ly0047_skill_test, null);

        initView(rootView);

        // Must follow initView, because it registers on mPtrlv.
        setOnClickListener();
        return rootView;
    }

    public void initView(View rootView) {
        mPtrlv = (PullToRefreshListView) rootView.findViewById(R.id.lvCommunityReply);
        mtvNoData = (TextView) rootView.findViewById(R.id.tvNoData);

        // 只能上拉
        mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    public void setOnClickListener() {
        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(getActivity(), LY0048.class);
                mIntent.putExtra("hwType", "01");
                // The row's own test, kept in its row map: mlistInfo holds only the latest page.
                Map<?, ?> row = (Map<?, ?>) parent.getItemAtPosition(position);
                // Every row map built by getListData carries this key, so the cast holds for any
                // tapped row.
                Ly0040SkillDto skillTest = (Ly0040SkillDto) row.get("skillTest");
                mIntent.putExtra("SkillTitle", skillTest.skillTestName);
                mIntent.putExtra("SkillContent", skillTest.skillTestContent);
                mIntent.putExtra("TestFileType", skillTest.attachType);
                mIntent.putExtra("TestFileTitle", skillTest.attachName);
                mIntent.putExtra("TestFileDownload", skillTest.attachFilePath);
                mIntent.putExtra("AnsFileType", skillTest.testAttachType);
                mIntent.putExtra("AnsFileTitle", skillTest.testAttachName);
                mIntent.putExtra("AnsFileDownload", skillTest.testAttachPath);
                mIntent.putExtra("skillTestId", skillTest.skillTestId);
                mIntent.putExtra("skillTestAnsId", skillTest.skillTestAnsId);
                mIntent.putExtra("score", skillTest.score);
                mIntent.putExtra("subSkillTestContent", skillTest.subSkillTestContent);
                startActivity(mIntent);
            }
        });
    }

    public void initData() {
        // Makes the next successful non-empty reply build the adapter instead of only notifying
        // it.
        mIsListInited = true;

        // 得到技能试题列表
        getHWInfo();
    }

    @Override
    public void onResultReceived(String result, String mWsdlMethod) {
        // A "SYSTEM_ERR" reply changes no rows on screen. For a pull-up request it ends the
        // loading footer and restores the previous page number.
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            if (!mIsListInited) {
                // Undoes the increment the pull-up listener made before its request, e.g. page 3
                // back to 2, so the next pull asks for the same page again.
                mCurrentPageNo--;
                mPtrlv.onRefreshComplete();
            }
            return;
        }

        switch (mWsdlMethod) {
            // 获得技能试题列表
            case "getSkillTestList":
                Ly0040SkillPagingDto mLy0040SkillDto = WSHelper.getResData(result, Ly0040SkillPagingDto.class);
                // The page limit the pull-up listener compares against: with 3 pages, pulls at
                // pages 1 and 2 fetch more, and a pull at page 3 shows the message instead.
                mTotalPages = mLy0040SkillDto.totalPageNo;
                mlistInfo = mLy0040SkillDto.detailDtoList;

                // An empty page hides the list and shows the reply's noData text, even when
                // earlier pages had filled rows.
                if (mlistInfo.size() > 0) {
                    mtvNoData.setVisibility(View.GONE);
                    mPtrlv.setVisibility(View.VISIBLE);
                    // Appends the new page's rows to mListData; the returned reference is that
                    // same list, so the adapter keeps seeing it.
                    mListData = getListData(mlistInfo);

                    if (mIsListInited) {
                        mIsListInited = false;
                        // The adapter keeps a reference to mListData, which later pages extend.
                        mAdapter = new HwListAdapter(mActivity, mListData);
                        mListView = mPtrlv.getRefreshableView();
                        mListView.setAdapter(mAdapter);

                        mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

                        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                            @Override
                            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                                // Fetches only while the current page differs from the total; on
                                // the last page no request is sent.
                                if (mCurrentPageNo != mTotalPages) {
                                    mCurrentPageNo++;
                                    getHWInfo();
                                } else {
                                    // The loading footer closes one second after the pull, and
                                    // message _0061 is shown at that moment.
                                    mListView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mPtrlv.onRefreshComplete();
                                            mActivity.showErrorMsg(mActivity.getMessage("_0061"));
                                        }
                                    }, 1000);
                                }
                            }
                        });
                        // The pull-to-refresh wrapper gets the same adapter object as its inner
                        // ListView.
                        mPtrlv.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    // Closes the loading footer of the pull that produced this page; it also runs
                    // after the first page.
                    mPtrlv.onRefreshComplete();
                } else {
                    mtvNoData.setVisibility(View.VISIBLE);
                    mtvNoData.setText(mLy0040SkillDto.noData);

                    mPtrlv.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 技能列表方法的调用
     */
    private void getHWInfo() {
        // 现在页数
        mActivity.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        // 开始页
        mActivity.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));

        // The reply comes back through onResultReceived with the method name "getSkillTestList",
        // which the switch matches.
        WebServiceTool mWebServiceTool = new WebServiceTool(mActivity, param, "ly0040", "getSkillTestList");
        mWebServiceTool.setOnResultReceivedListener(this);

        // Runs on the shared pool, so this method returns before the reply arrives.
        BaseActivity.asyncThreadPool.execute(mWebServiceTool);
    }

    /**
     * Builds one map per test with keys "title", "readTea" and "teaOrg", which HwListAdapter
     * reads, and "skillTest", the test that a tapped row opens. It appends to the field mListData and returns that same list.
     */
    private List<Map<String, Object>> getListData(List<Ly0040SkillDto> listInfo) {
        // Each test adds one map: a page of 2 tests after 10 rows already on screen leaves 12
        // maps.
        for (Ly0040SkillDto dto : listInfo) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", dto.skillTestName);
            map.put("readTea", dto.userNm);
            map.put("teaOrg", dto.orgNm);
            map.put("skillTest", dto);
            mListData.add(map);
        }
        return mListData;
    }

    /**
     * Reads rows from the list it is given. It keeps that reference without copying it, so
     * appended rows count in getCount once the adapter is notified.
     */
    private class HwListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Map<String, Object>> mListData = new ArrayList<>();

        public HwListAdapter(BaseActivity activity, List<Map<String, Object>> listData) {
            this.inflater = activity.getLayoutInflater();
            this.mListData = listData;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only a new row view is inflated and given a ViewHolder; a recycled view brings its
            // holder back in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_ly0047_skill_test, null);

                holder = new ViewHolder();
                holder.tvSkillTestNm = (TextView) convertView.findViewById(R.id.tvSkillTestNm);
                holder.tvTeaNm = (TextView) convertView.findViewById(R.id.tvTeaNm);
                holder.tvOrgNm = (TextView) convertView.findViewById(R.id.tvOrgNm);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 获取list里的内容
            Map<String, Object> map = mListData.get(position);
            // toString needs a non-null value under each of the three keys, so every map must have
            // all three filled.
            holder.tvSkillTestNm.setText(map.get("title").toString());
            holder.tvTeaNm.setText(map.get("readTea").toString());
            holder.tvOrgNm.setText(map.get("teaOrg").toString());

            return convertView;
        }

        public final class ViewHolder {
            public TextView tvSkillTestNm;
            public TextView tvTeaNm;
            public TextView tvOrgNm;
        }
    }
}
