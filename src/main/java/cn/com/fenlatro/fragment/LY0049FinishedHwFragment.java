/*
 * Shows the paged list of homework requested with completion flag "1" from the ly0040
 * myHomeworkList web service, drawing rows with its own HwListAdapter. onCreate sends the first
 * request through getHWInfo. onResultReceived appends each page's rows to mListData; on the first
 * page only, it builds the adapter and the pull-from-end listener, which asks for further pages
 * until mCurrentPageNo equals mTotalPages. Tapping a row opens LY0049NRHD when the row is
 * unreviewed and LY0049MarkDetail otherwise, passing the user id from getUserId_2. A result code
 * of 3 resets paging and reloads from page 1.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly004x.Ly0040myHomeworkDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040myHomeworkPageDto;
import cn.com.fenlatro.interfaces.constants.WsConst;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;
import cn.com.fenlatro.zyjyzyk_android.LY0049MarkDetail;
import cn.com.fenlatro.zyjyzyk_android.LY0049NRHD;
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
public class LY0049FinishedHwFragment extends Fragment implements LY004xConst, WsConst,
        WebServiceTool.OnResultReceivedListener {


    /**
     * 0：未完成
     * 1：已完成
     */
    public final static String FINISH = "0";
    /**
     * This list sends FINISHED; LY0049FinishHwFragment sends FINISH.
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
     * Request body reused by every call; getHWInfo rewrites all three of its keys before each
     * request.
     */
    private JSONObject param = new JSONObject();

    // 待完成-已完成作业信息列表
    private List<Ly0040myHomeworkDto> mlistInfo = new ArrayList<Ly0040myHomeworkDto>();

    // ListAdapter
    private BaseAdapter mAdapter;

    // list第一次加载
    private boolean mIsListInited;

    // 定义列表准备显示的数据
    private List<Map<String, Object>> mListData = new ArrayList<Map<String, Object>>();

    /**
     * Host activity used for requests, the adapter's inflater and messages; given by the
     * one-argument constructor or taken from getActivity() in onCreate.
     */
    private BaseActivity mActivity;

    public LY0049FinishedHwFragment(BaseActivity activity) {
        super();
        this.mActivity = activity;
    }

    /**
     * Used when the system recreates the fragment; mActivity is then filled in onCreate.
     */
    public LY0049FinishedHwFragment() {
        super();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity must be set before initData, because getHWInfo builds the first request from
        // it.
        if (mActivity == null) {
            mActivity = (BaseActivity) getActivity();
        }

        // 处理相关数据
        this.initData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ly0049_finished_homework, null);

        // 初始化View
        this.initView(view);

        // Creating the view sends no request here. The list is loaded from onCreate and reloaded
        // only through onActivityResult.
        this.setOnClickListener();

        return view;
    }


    /**
     * @description 定义控件元素
     * @toDo 初始化画面
     */
    public void initView(View view) {
        mPtrlv = (PullToRefreshListView) view.findViewById(R.id.lvCommunityReply);
        mtvNoData = (TextView) view.findViewById(R.id.tvNoData);
        mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

    }

    /**
     * @description 定义变量 + 功能函数
     * @toDo 初始化工作内容
     */
    public void initData() {

        // 列表第一次加载
        mIsListInited = true;

        // 获取待完成-已完成列表
        this.getHWInfo();
    }

    /**
     * @description 定义响应函数
     * @toDo 定义交互操作
     */

    public void setOnClickListener() {
        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent;
                // Subtracting the header count turns the tapped position into an index of
                // mListData; with one header, position 1 is row 0.
                position = position - ((ListView) parent).getHeaderViewsCount();
                String hwType = (String) mListData.get(position).get("hwType");
                String subId = (String) mListData.get(position).get("subId");
                String hkSubId = (String) mListData.get(position).get("hkSubId");
                String hwTitle = (String) mListData.get(position).get("hwTitle");
                // readFlg holds the display label made in getListData, so the branch below
                // compares against that label rather than the server's "0".
                String readFlg = (String) mListData.get(position).get("readFlg");

                if (StringUtil.isEquals(readFlg, "未批阅")) {
                    // Both screens receive the same extras except the homework id, which
                    // LY0049NRHD gets as subId and LY0049MarkDetail as hwId.
                    String stuId = ((BaseActivity) getActivity()).getUserId_2();
                    intent = new Intent(getActivity(), LY0049NRHD.class);
                    intent.putExtra("hwType", hwType);
                    intent.putExtra("subId", subId);
                    intent.putExtra("handinId", hkSubId);
                    intent.putExtra("stuId", stuId);
                    intent.putExtra("hwTitle", hwTitle);
                    intent.putExtra("readFlg", readFlg);
                    startActivity(intent);
                } else {
                    String stuId = ((BaseActivity) getActivity()).getUserId_2();
                    intent = new Intent(getActivity(), LY0049MarkDetail.class);

                    intent.putExtra("hwType", hwType);    //作业类型
                    intent.putExtra("hwId", subId); //作业编号
                    intent.putExtra("handinId", hkSubId); //作业提交编号
                    intent.putExtra("stuId", stuId);  //学生编号
                    intent.putExtra("hwTitle", hwTitle);
                    intent.putExtra("readFlg", readFlg);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResultReceived(String result, String idx) {

        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            // Any failure after page 1 rolls the page back, so a failed request for page 2 returns
            // to page 1 and the next pull retries it. mPtrlv is used without a null check, so this
            // path assumes onCreateView has already run.
            if (mCurrentPageNo > 1) {
                mCurrentPageNo--;
            }
            mPtrlv.onRefreshComplete();
            return;
        }

        switch (idx) {

            case "myHomeworkList":
                // 当前页-所有页
                Ly0040myHomeworkPageDto dto = WSHelper.getResData(result, Ly0040myHomeworkPageDto.class);
                // This value bounds the paging done in onRefresh.
                mTotalPages = dto.totalPageNo;
                // 作业信息列表
                mlistInfo = dto.detailDtoList;
                // 有数据表示
                if (mlistInfo.size() > 0) {
                    // 去掉No Data
                    mtvNoData.setVisibility(View.GONE);

                    mPtrlv.setVisibility(View.VISIBLE);

                    // getListData returns the same mListData that HwListAdapter holds, so the
                    // reassignment keeps the adapter's list.
                    mListData = getListData(mlistInfo);


                    // This is true only for the first page after initData or after a reset in
                    // onActivityResult. Later pages reuse the adapter and only call
                    // notifyDataSetChanged.
                    if (mIsListInited) {
                        mIsListInited = false;
                        // 初始化适配器
                        mAdapter = new HwListAdapter(mActivity, mListData);
                        mListView = mPtrlv.getRefreshableView();
                        mListView.setAdapter(mAdapter);
                        // 设置滑动监听
                        mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {


                            // ListView刷新处理
                            @Override
                            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                                // With mTotalPages at 4, a pull at page 2 loads page 3. A pull at
                                // page 4 only closes the spinner after 1000 ms and shows the
                                // no-more-data message.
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
                    mPtrlv.onRefreshComplete();

                    // NO Data
                } else {
                    // An empty detail list hides the list and shows tvNoData with the text from
                    // its layout; the server's noData text is not applied here.
                    mtvNoData.setVisibility(View.VISIBLE);
                    mPtrlv.setVisibility(View.GONE);
                }

                break;
        }
    }

    private void getHWInfo() {
        // 作业完成标记
        mActivity.setJSONObjectItem(param, "completeFlg", FINISHED);

        // 访问页数
        mActivity.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        // 当前页数
        mActivity.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));

        // The request runs on BaseActivity's shared thread pool, and the switch in
        // onResultReceived handles its reply under idx "myHomeworkList".
        WebServiceTool wst = new WebServiceTool(mActivity, param, "ly0040", "myHomeworkList");
        wst.setOnResultReceivedListener(this);
        BaseActivity.asyncThreadPool.execute(wst);
    }

    /**
     * Appends one row map per DTO to the fragment's mListData and returns that same list, so pages
     * accumulate in arrival order. A null or empty score becomes "0", which the adapter shows as
     * "0分". readFlg is set only for flags "0" and "1".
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
            map.put("hkSubId", dto.hkSubId);
            // The deadline is stored with its label, so a date D becomes "截止时间：D".
            map.put("exprieDt", "截止时间：" + dto.exprieDt);
            //分数，为空时为0
            if (!StringUtil.isEmpty(dto.score)) {
                map.put("score", dto.score);
            } else {
                map.put("score", "0");
            }

            if (StringUtil.isEquals(dto.readFlag, "0")) {
                map.put("readFlg", "未批阅");
            } else if (StringUtil.isEquals(dto.readFlag, "1")) {
                map.put("readFlg", "已批阅");
            }
            mListData.add(map);
        }
        return mListData;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 3 reloads, whatever the request code. mListData is cleared in place so
        // the adapter's shared list empties too, and mIsListInited makes the next result build a
        // new adapter.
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

            //获取列表已完成数据
            getHWInfo();
        }
    }

    /**
     * @description 定义内部类
     * @toDo 适配器
     */
    private class HwListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * The constructor replaces this empty list with the one passed in, which is the fragment's
         * own mListData. Appends and clears made there show here after notifyDataSetChanged.
         */
        private List<Map<String, Object>> mListData = new ArrayList<Map<String, Object>>();

        public HwListAdapter(BaseActivity context,
                             List<Map<String, Object>> listData) {
            inflater = context.getLayoutInflater();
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
            // Positions serve as ids, so the same homework gets a new id when the list is cleared
            // and reloaded.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A recycled row keeps its ViewHolder as the view tag, so the findViewById lookups run
            // only when a row view is first inflated.
            if (convertView == null) {
                // 绑定布局
                convertView = inflater.inflate(R.layout.item_ly0049_finished, null);
                //初始化找到控件
                holder = new ViewHolder();
                holder.tvHomeworkTitle = (TextView) convertView.findViewById(R.id.tvHomeworkTitle);
                holder.tvHwStatus = (TextView) convertView.findViewById(R.id.tvHwStatus);
                holder.tvHomeworkTea = (TextView) convertView.findViewById(R.id.tvHomeworkTea);
                holder.tvSchool = (TextView) convertView.findViewById(R.id.tvSchool);
                holder.tvCheck = (TextView) convertView.findViewById(R.id.tvCheck);
                holder.tvMajor = (TextView) convertView.findViewById(R.id.tvMajor);
                holder.ivAttach = (ImageView) convertView.findViewById(R.id.ivAttach);
                holder.overDtFlg = (TextView) convertView.findViewById(R.id.overDtFlg);
                holder.mScore = (TextView) convertView.findViewById(R.id.tvScore);
                holder.tvExprieDt = (TextView) convertView.findViewById(R.id.tvExprieDt); //截止时间
                // 设置tag
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //根据作业类型显示分数
            if (StringUtil.isEquals(mListData.get(position).get("hwType").toString(), "02")) {
                holder.tvHwStatus.setVisibility(View.VISIBLE);
                holder.ivAttach.setVisibility(View.GONE);
                holder.mScore.setVisibility(View.VISIBLE);
                holder.tvCheck.setVisibility(View.GONE);
            } else {
                holder.tvHwStatus.setVisibility(View.GONE);
                holder.ivAttach.setVisibility(View.GONE);
                holder.mScore.setVisibility(View.GONE);
                holder.tvCheck.setVisibility(View.VISIBLE);
            }

            if (StringUtil.isEquals(mListData.get(position).get("readFlg").toString(), "未批阅")) {
                holder.tvCheck.setText(mListData.get(position).get("readFlg").toString());
                // Only unreviewed rows set a text colour here, taken from text_rgb_128.
                holder.tvCheck.setTextColor(ColorUtil.getColor(convertView, R.color.text_rgb_128));
                //作业类型不是02时不显示分数，否则显示
                if (!StringUtil.isEquals(mListData.get(position).get("hwType").toString(), "02")) {
                    holder.mScore.setVisibility(View.GONE);
                } else {
                    holder.mScore.setVisibility(View.VISIBLE);
                }

            } else {
                //作业类型不是02时不显示分数，否则显示
                if (!StringUtil.isEquals(mListData.get(position).get("hwType").toString(), "02")) {
                    holder.mScore.setVisibility(View.GONE);
                } else {
                    holder.mScore.setVisibility(View.VISIBLE);
                }

                holder.tvCheck.setText(mListData.get(position).get("readFlg").toString());
            }
            //作业分数显示
            holder.mScore.setText(mListData.get(position).get("score").toString() + "分");
            //作业标题赋值
            holder.tvHomeworkTitle.setText(mListData.get(position).get("hwTitle").toString());
            // These lines call toString on their keys, so every row map must hold a non-null value
            // for readTea, teaOrg, teaMajor and exprieDt.
            holder.tvHomeworkTea.setText(mListData.get(position).get("readTea").toString());
            holder.tvSchool.setText(mListData.get(position).get("teaOrg").toString());
            holder.tvMajor.setText(mListData.get(position).get("teaMajor").toString());
            holder.tvExprieDt.setText(mListData.get(position).get("exprieDt").toString());
            return convertView;
        }

        /**
         * Caches one row's views. getView fills it once per inflated view and gets it back through
         * the view tag.
         */
        public final class ViewHolder {
            public TextView tvHomeworkTitle;
            //添加作业状态
            public TextView tvHwStatus;
            //已截止
            public TextView overDtFlg;
            //批阅
            public TextView tvCheck;
            //作业老师
            public TextView tvHomeworkTea;
            //所属学校
            public TextView tvSchool;
            //所属专业
            public TextView tvMajor;
            //相关附件
            public ImageView ivAttach;
            //分数
            public TextView mScore;
            //截止时间
            public TextView tvExprieDt;
        }
    }

}
