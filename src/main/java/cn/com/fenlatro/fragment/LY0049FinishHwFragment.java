/*
 * Shows the paged list of homework requested with completion flag "0" from the ly0040
 * myHomeworkList web service. getHWInfo sends the shared param object on BaseActivity's thread
 * pool. onResultReceived turns each page into row maps appended to mListData; on the first page it
 * builds the SimpleAdapter and the pull-from-end listener, and on later pages it only notifies the
 * adapter. Pulling at the end asks for the next page until mCurrentPageNo equals mTotalPages.
 * Tapping a row opens LY0049StartHw for type "02" or LY0049NRHD otherwise, and a result code of 3
 * resets paging and reloads from page 1.
 */
package cn.com.fenlatro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly004x.Ly0040myHomeworkDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040myHomeworkPageDto;
import cn.com.fenlatro.interfaces.constants.WsConst;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;
import cn.com.fenlatro.zyjyzyk_android.LY0049NRHD;
import cn.com.fenlatro.zyjyzyk_android.LY0049StartHw;
import cn.com.fenlatro.zyjyzyk_android.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * LY0049作业管理页面
 * 已完成-未完成作业列表
 */
public class LY0049FinishHwFragment extends Fragment implements LY004xConst, WsConst,
        WebServiceTool.OnResultReceivedListener {

    /**
     * Host activity used to build requests, as the adapter context and to show messages; set by
     * the one-argument constructor or, when the no-argument one was used, filled from
     * getActivity() in onCreate.
     */
    private BaseActivity activity;


    /**
     * 0：未完成
     * 1：已完成
     */
    public final static String FINISH = "0";
    /**
     * This fragment sends FINISH; FINISHED is the flag LY0049FinishedHwFragment sends.
     */
    public final static String FINISHED = "1";

    /**
     * 全局变量
     **/
    // PULL
    private PullToRefreshListView mPtrlv;

    // PULL列表
    private ListView mListView;

    // TextView
    private TextView mtvNoData;

    // 总页数
    private int mTotalPages = 0;
    // 当前页数
    private int mCurrentPageNo = 1;

    /**
     * Request body reused by every call; getHWInfo overwrites all three of its keys before each
     * request, so it carries the latest page numbers.
     */
    private JSONObject param = new JSONObject();

    // 待完成-已完成作业信息列表
    private List<Ly0040myHomeworkDto> mlistInfo = new ArrayList<Ly0040myHomeworkDto>();

    // ListAdapter
    private SimpleAdapter mAdapter;

    // list第一次加载
    private boolean mIsListInited;

    // 定义列表准备显示的数据
    private List<Map<String, Object>> mListData = new ArrayList<Map<String, Object>>();

    private Intent intent;


    public LY0049FinishHwFragment(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Used when the system recreates the fragment; activity then stays null until onCreate fills
     * it.
     */
    public LY0049FinishHwFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first request is sent from initData just below, before any view exists, so activity
        // must be set by this point.
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }

        // 处理相关数据
        this.initData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ly0049_finish_homework, null);
        this.initView(view);
        setListeners();
        // 画面重建时重新加载列表
        if (!mIsListInited) {
            mIsListInited = true;
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mListData.clear();
            getHWInfo();
        }
        return view;
    }


    /**
     * @description 初始化画面
     */
    public void initView(View view) {
        mPtrlv = (PullToRefreshListView) view.findViewById(R.id.lvCommunityReply);
        mtvNoData = (TextView) view.findViewById(R.id.tvNoData);
        mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

    }

    /**
     * @description 初始化工作内容
     */
    public void initData() {
        // 列表第一次加载
        mIsListInited = true;
        // 获取待完成-已完成列表
        getHWInfo();
    }

    private void setListeners() {
        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The pull-to-refresh list adds header views, so subtracting their count turns the
                // tapped position into an index of mListData; with one header, position 1 reads
                // row 0.
                position -= ((ListView) parent).getHeaderViewsCount();
                String subId = (String) mListData.get(position).get("subId");
                String hwTitle = (String) mListData.get(position).get("hwTitle");
                String hwType = (String) mListData.get(position).get("hwType");
                String hkSubId = (String) mListData.get(position).get("hkSubId");
                // This is the display text made in getListData ("已截止" or "写作业"), not the server's
                // raw flag.
                String overDtFlg = (String) mListData.get(position).get("overDtFlg");
                String readTea = (String) mListData.get(position).get("readTea");
                if (StringUtil.isEquals(hwType, "02")) {// 作业类型为02时
                    intent = new Intent(getActivity(), LY0049StartHw.class);

                    intent.putExtra("subId", subId);
                    intent.putExtra("hwTitle", hwTitle);
                    intent.putExtra("hwType", hwType);
                    intent.putExtra("hkSubId", hkSubId);
                    intent.putExtra("overDtFlg", overDtFlg);
                    // The reviewing teacher is passed under the key teaNm.
                    intent.putExtra("teaNm", readTea);
                    startActivity(intent);
                } else {// 其他作业类型时
                    intent = new Intent(getActivity(), LY0049NRHD.class);
                    intent.putExtra("hkSubId", hkSubId);
                    intent.putExtra("subId", subId);
                    // Request code 3; onActivityResult reloads the list when the opened screen
                    // returns result code 3.
                    startActivityForResult(intent, 3);
                }


            }
        });
    }

    /**
     * ly0040.myHomeworkList (completeFlg, total_pages, current_page_no)
     * 获取待完成列表（未完成/已完成)
     */
    private void getHWInfo() {
        // 作业完成标记
        activity.setJSONObjectItem(param, "completeFlg", FINISH);

        // 访问页数
        activity.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        // 当前页数
        activity.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));

        // The request runs on BaseActivity's shared thread pool, and the switch in
        // onResultReceived handles its reply under idx "myHomeworkList".
        WebServiceTool wst = new WebServiceTool(activity, param, "ly0040", "myHomeworkList");
        wst.setOnResultReceivedListener(this);
        BaseActivity.asyncThreadPool.execute(wst);
    }

    /**
     * Appends one map per DTO to the fragment's mListData and returns that same list object, so
     * pages accumulate and the adapter holding that list sees them. readFlg is set only for flags
     * "0" and "1", and hkStatus only for "01", "02", "03" and "09"; any other value leaves that
     * key absent.
     */
    private List<Map<String, Object>> getListData(List<Ly0040myHomeworkDto> in) {
        for (Ly0040myHomeworkDto dto : in) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("subId", dto.subId); // 作业编号
            map.put("hwTitle", dto.hwTitle);
            map.put("hwDt", dto.hwDt);
            map.put("readTea", dto.readTea);
            map.put("teaOrg", dto.teaOrg);
            map.put("teaMajor", dto.teaMajor);
            map.put("hwType", dto.hwType);  // 作业类型
            map.put("hkSubId", dto.hkSubId); //作业提交编号
            // The deadline is stored with its label, so a date D becomes "截止时间：D".
            map.put("exprieDt", "截止时间：" + dto.exprieDt);
            if (StringUtil.isEquals(dto.readFlag, "0")) {
                map.put("readFlg", "未批阅");
            } else if (StringUtil.isEquals(dto.readFlag, "1")) {
                map.put("readFlg", "已批阅");
            }

            if (StringUtil.isEquals(dto.overDtFlg, "1")) {// 是否截止
                map.put("overDtFlg", "已截止");
            } else {
                map.put("overDtFlg", "写作业");
            }
            //作业状态
            if (StringUtil.isEquals(dto.hkStatus, "01")) {
                map.put("hkStatus", "下发");
            } else if (StringUtil.isEquals(dto.hkStatus, "02")) {
                map.put("hkStatus", "提交");
            } else if (StringUtil.isEquals(dto.hkStatus, "03")) {
                map.put("hkStatus", "未提交");
            } else if (StringUtil.isEquals(dto.hkStatus, "09")) {
                map.put("hkStatus", "已评分");
            }
            //分数显示
            map.put("score", dto.score);
            mListData.add(map);
        }
        return mListData;
    }


    @Override
    public void onResultReceived(String result, String idx) {

        // An error result rolls back an advanced page, ends any refresh and returns.
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            // Only a page advanced by a pull is rolled back, and the first load keeps page 1. A
            // failed request for page 3 sets mCurrentPageNo back to 2, so the next pull asks for
            // page 3 again.
            if (!mIsListInited && mCurrentPageNo > 1) {
                mCurrentPageNo--;
            }
            // mPtrlv stays null until onCreateView runs, and the first request goes out from
            // onCreate, so an early error must not touch it.
            if (mPtrlv != null) {
                mPtrlv.onRefreshComplete();
            }
            return;
        }

        switch (idx) {

            case "myHomeworkList":
                // 当前页-所有页
                Ly0040myHomeworkPageDto dto = WSHelper.getResData(result, Ly0040myHomeworkPageDto.class);
                // onRefresh compares mCurrentPageNo against this value.
                mTotalPages = dto.totalPageNo;
                // 作业信息列表
                mlistInfo = dto.detailDtoList;
                // 有数据表示
                if (mlistInfo.size() > 0) {
                    // 去掉No Data
                    mtvNoData.setVisibility(View.GONE);

                    mPtrlv.setVisibility(View.VISIBLE);

                    // The reassignment keeps the same object, because getListData returns the
                    // mListData the adapter already holds.
                    mListData = getListData(mlistInfo);
                    // This is true for the first page after initData, a rebuilt view or a reset in
                    // onActivityResult. That page builds the adapter and the refresh listener, and
                    // later pages only notify the adapter.
                    if (mIsListInited) {
                        mIsListInited = false;
                        // 初始化适配器
                        mAdapter = new SimpleAdapter(activity, mListData, R.layout.item_ly0049_start_hw,
                                new String[]{"hwTitle", "readTea","teaOrg", "teaMajor","overDtFlg","exprieDt"}, new int[]{
                                R.id.tvHomeworkTitle, R.id.tvHomeworkTea,
                                R.id.tvSchool,R.id.tvMajor, R.id.overDtFlg,R.id.tvExprieDt,});
                        mListView = mPtrlv.getRefreshableView();
                        mListView.setAdapter(mAdapter);
                        // 设置滑动监听
                        mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                            // ListView刷新处理
                            @Override
                            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                                // With mTotalPages at 3, pulls at pages 1 and 2 request pages 2
                                // and 3. A pull at page 3 only closes the spinner after 1000 ms
                                // and shows the no-more-data message.
                                if (mCurrentPageNo != mTotalPages) {
                                    mCurrentPageNo++;
                                    //相关数据
                                    getHWInfo();
                                } else {
                                    // 下拉刷新完结
                                    mListView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mPtrlv.onRefreshComplete();
                                            activity.showErrorMsg("没有更多数据了");
                                        }

                                    }, 1000);
                                }
                            }
                        });
                        mPtrlv.setAdapter(mAdapter);

                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    // Ends the footer loading state once the page is on screen.
                    mPtrlv.onRefreshComplete();

                    // NO Data
                } else {
                    // Any response with an empty detail list shows the server's noData text in
                    // place of the list.
                    mtvNoData.setVisibility(View.VISIBLE);
                    // 不需要显示的信息
                    mtvNoData.setText(dto.noData);
                    mPtrlv.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 3 triggers a reload, whatever the request code. The reset mirrors a
        // first load: clearing mListData in place empties the adapter's list at once, and
        // mIsListInited makes the coming result build a new adapter.
        if (resultCode == 3) {
            mlistInfo.clear();
            // 列表第一次加载
            mIsListInited = true;
            // 总页数
            mTotalPages = 0;
            // 当前页数
            mCurrentPageNo = 1;
            mListData.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

            //重新获取列表数据
            getHWInfo();
        }
    }

}
