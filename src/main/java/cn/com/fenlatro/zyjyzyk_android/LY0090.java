/*
 * Shows a paged list of questionnaires fetched from the "ly0090" web service. The list is filtered
 * by three tabs (all, not answered, answered) and by an optional title search. Every load goes
 * through getAllQueInfo, which writes the filter and page number into the shared param object and
 * sends the request on asyncThreadPool. onResultReceived then appends that page's rows to
 * mListData and refreshes the adapter. A tab switch, a search result or a return from LY0091 first
 * resets paging and clears mListData, so the next reply starts a fresh list, and pulling up from
 * the end requests the next page with the selected tab's filter.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly009x.Ly0090QueListDto;
import cn.com.fenlatro.dtos.ly009x.Ly0090QuePagingDto;
import cn.com.fenlatro.interfaces.constants.modules.LY009xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LY0090 extends BaseActivity implements LY009xConst {

    /**
     * Request parameters shared by every load. Keys persist between calls, so a queTitle set by a
     * search stays in force while paging until a tab button clears it.
     */
    private JSONObject                    param                = new JSONObject();
    private ImageButton                   mibBackOrMenu;
    private ImageButton                   mibAddOrEdit;
    private TextView                      mtvTitle;
    private SimpleAdapter                 mAdapter;
    private ListView                      mListView;
    // 未回答
    private Button                        mtbNotDone;
    // 全部
    private Button                        mtbAllQuestion;
    // 已回答
    private Button                        mtbDone;
    // 分页信息
    private Ly0090QuePagingDto            mPagingDto;
    // 当前页
    private int                           mCurrentPageNo       = 1;
    // 总页数
    private int                           mTotalPages;
    private PullToRefreshListView         mPtrlv;
    /**
     * Rows of the most recent page only, replaced on each successful reply.
     */
    private List<Ly0090QueListDto>        mlistInfo            = new ArrayList<Ly0090QueListDto>();
    /**
     * All rows loaded so far across pages. The adapter is built over this same list object, so it
     * is cleared in place rather than replaced.
     */
    private List<Map<String, Object>>     mListData            = new ArrayList<Map<String, Object>>();
    // 无内容提示
    private TextView                      mtvNoData;
    /**
     * Paired by index with resId: each key's value is shown in the view at the same position, e.g.
     * "doneAns" fills tvIsAns.
     */
    private String[]                      from                 = { "questioncount", "queryname", "begin",
            "end", "doneAns"                                  };
    private int[]                         resId                = { R.id.tvQuestionCount,
            R.id.tvQueryName, R.id.tvBegin, R.id.tvEnd, R.id.tvIsAns };
    private RelativeLayout                minButton;
    private View                          minTitle;
    /**
     * Set when an unanswered questionnaire is opened, so that onRestart reloads the list once on
     * return.
     */
    private boolean                       mIsFromDetail        = false;
    /**
     * Current tab filter: "" for all, "0" for not answered, "1" for answered. It restores the
     * filter after a search or a detail return and lets replies meant for another tab be dropped.
     */
    private String                        mQuestionaireTypeFlg = "";
    /**
     * True until the first non-empty reply after a reset; that reply builds the adapter and the
     * pull listener.
     */
    private boolean                       mIsListInited;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0090);
    }

    @Override
    public void initView() {
        // Skip mode picks a different header. Normal mode uses the inButton bar with back and
        // search buttons; skip mode uses the title bar with the search button hidden.
        if (!this.isSkiped()) {
            minButton = (RelativeLayout) this.findViewById(R.id.inButton);
            minButton.setVisibility(View.VISIBLE);
            mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibButtonBack);
            mibAddOrEdit = (ImageButton) this.findViewById(R.id.ibButtonFunction);
            mibAddOrEdit.setImageResource(R.drawable.sch_search_bar_magnifier_orange);
        } else {
            minTitle = (View) this.findViewById(R.id.inTitle);
            minTitle.setVisibility(View.VISIBLE);
            mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibBack);
            mibAddOrEdit = (ImageButton) this.findViewById(R.id.ibFunction);
            mibAddOrEdit.setImageResource(R.drawable.sch_search_bar_magnifier_orange);
            mibAddOrEdit.setVisibility(View.GONE);
            mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
            mtvTitle.setText(this.getResources().getText(R.string.title_activity_ly0090));
        }
        // 全部
        mtbAllQuestion = (Button) this.findViewById(R.id.tbLeftButton);
        mtbAllQuestion.setText(R.string.ly0090_all_query);
        // 未回答
        mtbNotDone = (Button) this.findViewById(R.id.tbMiddleButton);
        mtbNotDone.setText(R.string.ly0090_not_done_query);
        // 已回答
        mtbDone = (Button) this.findViewById(R.id.tbRightButton);
        mtbDone.setText(R.string.ly0090_done_query);
        // 列表
        mPtrlv = (PullToRefreshListView) this.findViewById(R.id.lvQuery);
        // The All tab starts selected to match the first load in initData.
        mtbAllQuestion.setSelected(true);
        mtbNotDone.setSelected(false);
        mtbDone.setSelected(false);
        // 未检索到数据文字
        mtvNoData = (TextView) this.findViewById(R.id.tvNoData);

    }

    @Override
    public void initData() {
        // Makes the first reply create the adapter and refresh listener.
        mIsListInited = true;
        param = new JSONObject();
        // 完成区分 全部：null 0：未完成 1：完成
        super.setJSONObjectItem(param, "completeFlg", null);
        // Loads page 1 with no completion filter.
        getAllQueInfo(R.id.tbLeftButton);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mibAddOrEdit.setOnClickListener(this);
        mtbAllQuestion.setOnClickListener(this);
        mtbNotDone.setOnClickListener(this);
        mtbDone.setOnClickListener(this);
        // 问卷点击
        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!LY0090.this.isSkiped()) {
                    Ly0090QueListDto ly0090QueListDto = new Ly0090QueListDto();
                    // The pull-to-refresh list adds header views, so the header count is
                    // subtracted to turn the clicked position into an index into mListData. The
                    // DTO is then read back from the row's "queDto" entry.
                    ly0090QueListDto = (Ly0090QueListDto) mListData.get(position - ((ListView) parent).getHeaderViewsCount()).get("queDto");
                    // Only unanswered questionnaires ("0") open the detail screen; a click on an
                    // answered one does nothing.
                    if (StringUtil.isEquals(ly0090QueListDto.completeFlg, "0")) {
                        mIsFromDetail = true;
                        Intent intent = new Intent(LY0090.this, LY0091.class);
                        intent.putExtra("ly0090", ly0090QueListDto);
                        LY0090.this.startActivityForResult(intent, 1);
                    }
                } else {
                    // In skip mode every item opens LY0010 instead, whatever its completion state.
                    Intent intent = new Intent(LY0090.this, LY0010.class);
                    LY0090.this.startActivityForResult(intent, 1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // All three tabs are cleared first, and each tab branch reselects its own button. Search
        // keeps the current tab, whose filter the next page and a search both use.
        if (v.getId() != R.id.ibButtonFunction) {
            mtbAllQuestion.setSelected(false);
            mtbNotDone.setSelected(false);
            mtbDone.setSelected(false);
        }
        Intent intent = new Intent();
        // 返回
        if (v.getId() == R.id.ibBack) {
            onBackPressed();
            // 返回
        } else if (v.getId() == R.id.ibButtonBack) {
            onBackPressed();
            // 按搜索
        } else if (v.getId() == R.id.ibButtonFunction) {
            // CommonSearch comes back through onActivityResult, where only result code 1 is
            // treated as a search.
            intent.setClass(this, CommonSearch.class);
            intent.putExtra("1", "搜索问卷调查");
            startActivityForResult(intent, 1);
            // 全部
        } else if (v.getId() == R.id.tbLeftButton) {
            // 拼接查询参数 清空之前检索条件
            super.setJSONObjectItem(param, "queTitle", null);
            mtbAllQuestion.setSelected(true);
            // 标记为第一次加载 更换按钮后刷新列表
            mIsListInited = true;
            // 清空分页 从头检索
            mPagingDto = null;
            // 清空展示数据
            mListData.clear();
            // 总页数
            mTotalPages = 0;
            // 当前页数
            mCurrentPageNo = 1;
            // 问卷类型
            mQuestionaireTypeFlg = "";
            // The adapter is null until the first non-empty reply, so the emptied list is only
            // redrawn once an adapter exists.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            // mQuestionaireTypeFlg was updated above before this call. The request therefore
            // captures the new tab's flag, and any reply still pending for the old tab no longer
            // matches and is discarded.
            getAllQueInfo(R.id.tbLeftButton);
            // 未回答
        } else if (v.getId() == R.id.tbMiddleButton) {
            // 拼接查询参数 清空之前检索条件
            super.setJSONObjectItem(param, "queTitle", null);
            // 标记为第一次加载 更换按钮后刷新列表
            mIsListInited = true;
            // 清空分页
            mPagingDto = null;
            mListData.clear();
            // 总页数
            mTotalPages = 0;
            // 当前页数
            mCurrentPageNo = 1;
            // 问卷类型
            mQuestionaireTypeFlg = "0";
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            mtbNotDone.setSelected(true);
            getAllQueInfo(R.id.tbMiddleButton);
            // 已回答
        } else if (v.getId() == R.id.tbRightButton) {
            // 拼接查询参数 清空之前检索条件
            super.setJSONObjectItem(param, "queTitle", null);
            // 标记为第一次加载 更换按钮后刷新列表
            mIsListInited = true;
            // 清空分页
            mPagingDto = null;
            mListData.clear();
            // 总页数
            mTotalPages = 0;
            // 当前页数
            mCurrentPageNo = 1;
            mtbDone.setSelected(true);
            // 问卷类型
            mQuestionaireTypeFlg = "1";
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            getAllQueInfo(R.id.tbRightButton);
        }
    }

    /**
     * Builds one map per questionnaire and appends it to mListData, the list the adapter shows.
     */
    private List<Map<String, Object>> getListData(List<Ly0090QueListDto> list) {
        for (Ly0090QueListDto itemList : list) {
            Map<String, Object> map = new HashMap<String, Object>();
            // 问卷名称
            map.put("queryname", itemList.queTitle);
            // 问卷题数
            map.put("questioncount", StringUtil.getJoinString(String.valueOf(itemList.queCount), "题"));
            // 开始时间
            map.put("begin", itemList.startDt);
            // 结束时间
            map.put("end", itemList.endDt);
            map.put("queId", itemList.queId);
            // The whole DTO is kept in the row so the item click can pass it to LY0091.
            map.put("queDto", itemList);
            // 完成区分
            if (StringUtil.isEquals(itemList.completeFlg, "1")) {
                map.put("doneAns", "[已答]");
            } else {
                map.put("doneAns", "");
            }

            mListData.add(map);
        }
        // Returns mListData itself, so pages accumulate: after two pages of 10 items it holds 20
        // rows.
        return mListData;
    }

    /**
     * 获取所有问卷/按照完成任务flg获取问卷
     * 
     * @param buttonId
     */
    private void getAllQueInfo(int buttonId) {
        // 总页数
        super.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        // 当前页
        super.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));
        // Besides setting completeFlg, each branch reselects its tab button. The pull listener
        // later reads that selection to choose the filter for the next page.
        if (buttonId == R.id.tbLeftButton) {
            mtbAllQuestion.setSelected(true);
            mtbNotDone.setSelected(false);
            mtbDone.setSelected(false);
            super.setJSONObjectItem(param, "completeFlg", null);

        } else if (buttonId == R.id.tbRightButton) {
            mtbAllQuestion.setSelected(false);
            mtbNotDone.setSelected(false);
            mtbDone.setSelected(true);
            super.setJSONObjectItem(param, "completeFlg", "1");
        } else if (buttonId == R.id.tbMiddleButton) {
            mtbAllQuestion.setSelected(false);
            mtbNotDone.setSelected(true);
            mtbDone.setSelected(false);
            super.setJSONObjectItem(param, "completeFlg", "0");
        }

        // Calls method "getQueList" of service "ly0090". The request runs on asyncThreadPool and
        // answers through the listener below.
        WebServiceTool webServiceTool = new WebServiceTool(this, param, "ly0090", "getQueList");
        // A reply that comes after the user has switched tab belongs to the other tab's list and
        // is dropped.
        final String sentTypeFlg = mQuestionaireTypeFlg;
        webServiceTool.setOnResultReceivedListener(new WebServiceTool.OnResultReceivedListener() {
            @Override
            public void onResultReceived(String result, String action) {
                if (StringUtil.isEquals(sentTypeFlg, mQuestionaireTypeFlg)) {
                    LY0090.this.onResultReceived(result, action);
                }
            }
        });
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 carries a search title, resets paging and reloads with the current
        // filter. A return from a questionnaire reloads in onRestart.
        if (resultCode == 1) {
            // 搜索条件
            String title = data.getExtras().getString("DWS0FT_WS");
            // 拼接查询参数
            super.setJSONObjectItem(param, "queTitle", title);
            // 标记为第一次加载
            mIsListInited = true;
            // 清空分页 从头检索
            mPagingDto = null;
            // 清空展示数据
            mListData.clear();
            // 总页数
            mTotalPages = 0;
            // 当前页数
            mCurrentPageNo = 1;
        } else {
            // Any other result code leaves the list as it is.
            return;
        }

        // 搜索后 保持当前查询条件
        switch (mQuestionaireTypeFlg) {
            // 已回答
            case "1":
                getAllQueInfo(R.id.tbRightButton);
                break;
            // 未回答
            case "0":
                getAllQueInfo(R.id.tbMiddleButton);
                break;
            // 全部问卷
            case "":
                getAllQueInfo(R.id.tbLeftButton);
                break;
            // An unknown flag falls back to all questionnaires, like the empty flag.
            default:
                getAllQueInfo(R.id.tbLeftButton);
        }

    }

    @Override
    public void onResultReceived(String result, String action) {
        // A SYSTEM_ERR result leaves the list and views unchanged; the pull indicator closes and
        // the requested page number is given back.
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            if (mCurrentPageNo > 1) {
                mCurrentPageNo -= 1;
            }
            mPtrlv.onRefreshComplete();
        } else {
            // The reply is parsed into a paging DTO holding the total page count, the page's items
            // and a no-data message.
            mPagingDto = (Ly0090QuePagingDto) WSHelper.getResData(result,
                                                                  new TypeToken<Ly0090QuePagingDto>() {
                                                                  }.getType());
            // 总页数
            mTotalPages = mPagingDto.totalPageNo;
            // 列表信息
            mlistInfo = mPagingDto.detailDtoList;
            // 无数据显示
            if (mlistInfo == null || mlistInfo.size() == 0) {
                mtvNoData.setVisibility(View.VISIBLE);
                mtvNoData.setText(mPagingDto.noData);
                mPtrlv.setVisibility(View.GONE);
            } else {
                mtvNoData.setVisibility(View.GONE);
                mPtrlv.setVisibility(View.VISIBLE);
                // Appends this page to mListData.
                mListData = getListData(mlistInfo);
                // The adapter and refresh listener are built once per reset; later pages only
                // notify the existing adapter.
                if (mIsListInited) {
                    mIsListInited = false;
                    mAdapter = new QuestionaireAdapter(this, mListData, R.layout.item_ly0090,
                                                                        from, resId);
                    mListView = mPtrlv.getRefreshableView();
                    mListView.setAdapter(mAdapter);
                    // Only pulling up from the list's end triggers a refresh, which here loads the
                    // next page.
                    mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                            // Example: with mTotalPages 3 and page 1 shown, a pull asks for page
                            // 2. At page 3 no request is sent, and the indicator closes after one
                            // second with a "no more data" message.
                            if (mCurrentPageNo != mTotalPages) {
                                mCurrentPageNo += 1;
                                // 根据 buttonId打开相应内容数据
                                if (mtbAllQuestion.isSelected()) {
                                    getAllQueInfo(R.id.tbLeftButton);
                                } else if (mtbDone.isSelected()) {
                                    getAllQueInfo(R.id.tbRightButton);
                                } else if (mtbNotDone.isSelected()) {
                                    getAllQueInfo(R.id.tbMiddleButton);
                                } else {
                                    getAllQueInfo(R.id.tbLeftButton);
                                }
                            } else {
                                // Call onRefreshComplete when the list has been
                                // refreshed.
                                mListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPtrlv.onRefreshComplete();
                                        showErrorMsg("没有更多数据了");
                                    }
                                }, 1000);
                            }
                        }
                    });
                }
                // notifyDataSetChanged shows the appended rows, and onRefreshComplete closes the
                // pull indicator for first and later pages alike.
                mAdapter.notifyDataSetChanged();
                mPtrlv.onRefreshComplete();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a return from LY0091 resets paging and reloads with the saved filter.
        if (mIsFromDetail) {
            mIsFromDetail = false;
            // Resets paging as a tab switch does, so the reload replaces the list rather than
            // appending to it.
            mIsListInited = true;
            mPagingDto = null;
            mListData.clear();
            mTotalPages = 0;
            mCurrentPageNo = 1;

            switch (mQuestionaireTypeFlg) {
                // 已回答
                case "1":
                    getAllQueInfo(R.id.tbRightButton);
                    break;
                // 未回答
                case "0":
                    getAllQueInfo(R.id.tbMiddleButton);
                    break;
                // 全部问卷
                case "":
                    getAllQueInfo(R.id.tbLeftButton);
                    break;
                // Same mapping as after a search: "" and any unknown flag load all questionnaires.
                default:
                    getAllQueInfo(R.id.tbLeftButton);
            }
        }
    }

    /**
     * Row adapter that hides the answered tag when its text is empty.
     */
    private class QuestionaireAdapter extends SimpleAdapter {

        public QuestionaireAdapter(Context context,
                                   List<? extends Map<String, ?>> data,
                                   int resource,
                                   String[] from,
                                   int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 得到每个item
            final View view = super.getView(position, convertView, parent);
            TextView tvIsAns = (TextView) view.findViewById(R.id.tvIsAns);

            // Rows for unanswered items carry an empty doneAns, so the tag is hidden. Rows can be
            // recycled through convertView, so visibility is set in both branches.
            if (StringUtil.isEmpty(tvIsAns.getText().toString())) {
                tvIsAns.setVisibility(View.GONE);
            } else {
                tvIsAns.setVisibility(View.VISIBLE);
            }

            return view;
        }

    }

}
