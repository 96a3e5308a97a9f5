/*
 * Shows a paged list of activities fetched from a web service, with popups to choose sort order
 * and filters, a search screen, and row actions to open, close or delete an activity. Every list
 * request goes through findAllActivity, which sends the shared param JSON with the current page
 * counters, and onResultReceived builds or refreshes the adapter from the reply. Sort, OK in the
 * filter popup, search, delete and reload all follow the same order: clear both lists, set total
 * pages to 0 and page to 1, raise mIsListInited, then call findAllActivity. Pulling from the end
 * of the list asks for the next page until the last page is reached.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly008x.Ly0080ActDto;
import cn.com.fenlatro.dtos.ly008x.Ly0080WkActPagingDto;
import cn.com.fenlatro.interfaces.constants.modules.LY008xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.DateUtil;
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

/*
 * ly0080 活动列表一览画面
 * */
public class LY0080 extends BaseActivity implements LY008xConst {
    private RelativeLayout                  mrlOrder;
    private RelativeLayout                  mrlFilter;
    private PullToRefreshListView           mPtrlv;
    private TextView                        mtvNoData;

    private ImageButton                     mibBackOrMenu;
    private ImageButton                     mibAddOrEdit;
    private TextView                        mtvOrder;
    private TextView                        mtvFilter;
    private EditText                        metSearch;

    private PopupWindow                     mPopupOrder;
    private PopupWindow                     mPopupFilter;
    private TextView                        mtvLy0080New;
    private TextView                        mtvLy0080Hot;
    private TextView                        mtvLy0080Type;
    private LinearLayout                    mllLy0080Type;
    private TextView                        mtvLy0080Date;
    private LinearLayout                    mllLy0080Date;
    private TextView                        mtvLy0080Status;
    private LinearLayout                    mllLy0080Status;
    private TextView                        mtvLy0080Ok;

    /**
     * Request body shared by every getActList call; orderType, actTitle, actType, actStatus and
     * the dates persist here between requests, and findAllActivity writes the page counters into
     * it before each send.
     */
    private JSONObject                      param               = new JSONObject();
    /**
     * Rows of the latest reply only; onResultReceived replaces it with each response's detail
     * list.
     */
    private List<Ly0080ActDto>              mlistInfo           = new ArrayList<Ly0080ActDto>();
    /**
     * Rows of all loaded pages, shaped for the adapter; getListData appends to this same list, so
     * the adapter built over it sees new pages without being rebuilt.
     */
    private List<Map<String, Object>>       mListData           = new ArrayList<Map<String, Object>>();
    /**
     * Page count from the last reply; 0 means nothing has been loaded since the last reset.
     */
    private int                             mTotalPages         = 0;
    /**
     * Page to request next, starting at 1; raised by pull-to-refresh and lowered again when that
     * request fails.
     */
    private int                             mCurrentPageNo      = 1;
    private String                          mFilterType         = null;
    private String                          mBeginDate          = null;
    private String                          mEndDate            = null;
    /**
     * Starts as "1", but initData sets it to null right after the first request, and it is not
     * written into param there.
     */
    private String                          mFilterStatus       = "1";
    /**
     * When true, the next successful getActList reply builds a new adapter and registers the
     * refresh listener instead of just notifying the existing adapter.
     */
    private boolean                         mIsListInited;
    private ListView                        mListView;
    private SimpleAdapter                   mAdapter            = null;
    /**
     * Last search text, passed back to the search screen so it opens prefilled.
     */
    private String                          searchCon           = "";

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0080);
    }

    /**
     * Inflates both popups once here so their inner views can be found and given listeners later;
     * a popup closes when touched outside it.
     */
    @Override
    public void initView() {
        mtvNoData = (TextView) findViewById(R.id.tvNoData);
        mPtrlv = (PullToRefreshListView) findViewById(R.id.lvActivity);
        mrlOrder = (RelativeLayout) findViewById(R.id.rlOrder);
        mrlFilter = (RelativeLayout) findViewById(R.id.rlFilter);
        // 排序layout
        View popup_order = getLayoutInflater().inflate(R.layout.popup_ly0080_order, null);
        // Focusable popup as wide as the screen and as tall as its content.
        mPopupOrder = new PopupWindow(popup_order, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupOrder.setTouchable(true);
        mPopupOrder.setOutsideTouchable(true);
        mPopupOrder.setBackgroundDrawable(new ColorDrawable(0x00000000));// 不能缺少这句，功能是点击再layout其他区域也能退出
        // The dismiss listener restores the arrow, text colour and dimmed background that the
        // tvOrder click set up.
        mPopupOrder.setOnDismissListener(new OrderDismissListener());
        // 筛选layout
        View popup_filter = getLayoutInflater().inflate(R.layout.popup_ly0080_filter, null);
        mPopupFilter = new PopupWindow(popup_filter, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupFilter.setTouchable(true);
        mPopupFilter.setOutsideTouchable(true);
        mPopupFilter.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupFilter.setOnDismissListener(new FilterDismissListener());
        // 标题栏信息
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibFunction);
        mibAddOrEdit.setImageResource(R.drawable.sch_head_button_create);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        metSearch = (EditText) findViewById(R.id.etSearch);
        metSearch.setHint("搜索活动");
        mtvOrder = (TextView) findViewById(R.id.tvOrder);
        mtvFilter = (TextView) findViewById(R.id.tvFilter);
        // 排序layout信息
        mtvLy0080New = (TextView) popup_order.findViewById(R.id.tvLy0080New);
        // "Newest" starts highlighted, matching the orderType "1" that initData sends.
        mtvLy0080New.setTextColor(ColorUtil.getColor(this, R.color.text_rgb_orange));
        mtvLy0080Hot = (TextView) popup_order.findViewById(R.id.tvLy0080Hot);
        // 筛选layout信息
        mtvLy0080Type = (TextView) popup_filter.findViewById(R.id.tvLy0080Type);
        mllLy0080Type = (LinearLayout) popup_filter.findViewById(R.id.llLy0080Type);
        mtvLy0080Date = (TextView) popup_filter.findViewById(R.id.tvLy0080Date);
        mllLy0080Date = (LinearLayout) popup_filter.findViewById(R.id.llLy0080Date);
        mtvLy0080Status = (TextView) popup_filter.findViewById(R.id.tvLy0080Status);
        mllLy0080Status = (LinearLayout) popup_filter.findViewById(R.id.llLy0080Status);
        mtvLy0080Ok = (TextView) popup_filter.findViewById(R.id.tvLy0080Ok);
    }

    /**
     * Runs the first list request with newest-first order and no filters, so the first reply
     * builds the adapter.
     */
    @Override
    public void initData() {
        mListData = new ArrayList<Map<String, Object>>();
        setJSONObjectItem(param, "orderType", "1");
        mIsListInited = true;
        // Asynchronous; the list appears only when onResultReceived gets the reply.
        findAllActivity();
        mFilterStatus = null;
    }

    /**
     * Uses the same registration as setOnClickListener, so every view here is routed to onClick.
     */
    public void setListeners() {
        setOnClickListener();
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(LY0080.this);
        mibAddOrEdit.setOnClickListener(this);
        metSearch.setOnClickListener(this);
        mtvOrder.setOnClickListener(this);
        mtvFilter.setOnClickListener(this);
        mtvLy0080New.setOnClickListener(this);
        mtvLy0080Hot.setOnClickListener(this);
        mllLy0080Type.setOnClickListener(this);
        mllLy0080Date.setOnClickListener(this);
        mllLy0080Status.setOnClickListener(this);
        mtvLy0080Ok.setOnClickListener(this);
        // Opens the detail screen for the tapped row and waits for a result code that
        // onActivityResult handles.
        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Ly0080ActDto actDetail = new Ly0080ActDto();
                // The tap position includes the list's header views, so their count is subtracted
                // to index into mListData; with one header, a tap at position 3 reads row 2.
                actDetail = (Ly0080ActDto) mListData.get(position - ((ListView) parent).getHeaderViewsCount()).get("actDto");
                Intent intent = new Intent(LY0080.this, LY0081.class);
                intent.putExtra("actDetail", actDetail);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Dispatches every click by view id; each branch that opens another screen uses request code
     * 1, and onActivityResult tells results apart by result code instead.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.ibFunction) {// 创建活动
            // isSkiped decides whether creating an activity opens LY0010 or LY0083.
            if (isSkiped()) {
                intent.setClass(this, LY0010.class);
                startActivityForResult(intent, 1);
            } else {
                intent.setClass(this, LY0083.class);
                startActivityForResult(intent, 1);
            }
        } else if (v.getId() == R.id.ibBack) {// 返回图标
            this.onBackPressed();
        } else if (v.getId() == R.id.etSearch) {// 搜索框
            intent.setClass(this, CommonSearch.class);
            intent.putExtra("1", "搜索活动");
            intent.putExtra("searchText", searchCon);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.tvOrder) {// 排序框
            Drawable upDrawable = getResources().getDrawable(R.drawable.common_filter_up);
            mtvOrder.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
            upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
            mtvOrder.setCompoundDrawables(null, null, upDrawable, null);
            mPopupOrder.showAsDropDown(mrlOrder);
            backgroundAlpha(0.5f);
        } else if (v.getId() == R.id.tvFilter) {// 筛选框
            Drawable upDrawable = getResources().getDrawable(R.drawable.common_filter_up);
            mtvFilter.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
            upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
            mtvFilter.setCompoundDrawables(null, null, upDrawable, null);
            mPopupFilter.showAsDropDown(mrlFilter);
            backgroundAlpha(0.5f);
        } else if (v.getId() == R.id.llLy0080Type) {// 活动类型框
            intent.setClass(this, LY0080FilterType.class);
            intent.putExtra("actType", mFilterType);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.llLy0080Date) {// 活动日期框
            intent.setClass(this, LY0080FilterDate.class);
            intent.putExtra("beginDate", mBeginDate);
            intent.putExtra("endDate", mEndDate);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.llLy0080Status) {// 活动状态框
            intent.setClass(this, LY0080FilterStatus.class);
            intent.putExtra("actStatus", mFilterStatus);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.tvLy0080Ok) {// 筛选确定按钮
            mPopupFilter.dismiss();
            mListData.clear();
            mlistInfo.clear();
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            setJSONObjectItem(param, "actTitle", null);
            findAllActivity();
        } else if (v.getId() == R.id.tvLy0080New) {// 排序最新
            mtvLy0080New.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
            mtvLy0080Hot.setTextColor(ColorUtil.getColor(this, R.color.black));
            mPopupOrder.dismiss();
            mListData.clear();
            mlistInfo.clear();
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            setJSONObjectItem(param, "orderType", "1");
            findAllActivity();
        } else if (v.getId() == R.id.tvLy0080Hot) {// 排序最热
            mtvLy0080Hot.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
            mtvLy0080New.setTextColor(ColorUtil.getColor(this, R.color.black));
            mPopupOrder.dismiss();
            mListData.clear();
            mlistInfo.clear();
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            setJSONObjectItem(param, "orderType", "2");
            findAllActivity();
        }
    }

    @Override
    public void onResultReceived(String responseString, String functionId) {
        // Any response other than the literal "SYSTEM_ERR" is parsed. On that error of getActList,
        // the pull indicator closes and the requested page number is given back.
        if (!StringUtil.isEquals(responseString, "SYSTEM_ERR")) {
            switch (functionId) {
            case "getActList":
                Ly0080WkActPagingDto res = (Ly0080WkActPagingDto) WSHelper.getResData(
                        responseString,
                        new TypeToken<Ly0080WkActPagingDto>() {
                        }.getType());
                // totalPageNo drives the end-of-list check in the refresh listener.
                mTotalPages = res.totalPageNo;
                mlistInfo = res.detailDtoList;
                // An empty page hides the list and shows the server's noData text instead.
                if (mlistInfo.size() > 0) {
                    mtvNoData.setVisibility(View.GONE);
                    mPtrlv.setVisibility(View.VISIBLE);
                    // Appends this page's rows; getListData returns mListData itself, so the field
                    // stays the same object.
                    mListData = this.getListData(mlistInfo);

                    // Only the first reply after a reset creates an adapter and listener; later
                    // pages reuse them.
                    if (mIsListInited) {
                        mIsListInited = false;
                        mAdapter = new ActListAdapter(this, mListData, R.layout.item_ly0080, new String[] {
                                "actTitle", "crUserNm", "crDate", "joinedCount", "adoptFlg"
                        }, new int[] {
                                R.id.tvActTitle, R.id.tvUserNm, R.id.tvCreateDate, R.id.tvNum, R.id.tvAdoptFlg
                        });
                        mListView = mPtrlv.getRefreshableView();
                        mListView.setAdapter(mAdapter);
                        // Only pulling up from the bottom triggers a refresh, used here as load
                        // more.
                        mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                            @Override
                            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                                // With 3 total pages and page 2 loaded, a pull asks for page 3; at
                                // page 3 it stops the spinner after one second and shows that
                                // there is no more data.
                                if (mCurrentPageNo != mTotalPages) {
                                    mCurrentPageNo++;
                                    findAllActivity();
                                } else {
                                    // 判断分页是否是最后一页,如果是显示"没有更多数据了"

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
                    } else {
                        // Later pages are already appended to the list the adapter holds, so a
                        // notify is enough.
                        mAdapter.notifyDataSetChanged();
                    }
                    mPtrlv.onRefreshComplete();
                } else {
                    mtvNoData.setVisibility(View.VISIBLE);
                    mtvNoData.setText(res.noData);
                    mPtrlv.setVisibility(View.GONE);
                }
                break;
            // After closing or deleting an activity the whole list is reloaded from page 1 with
            // the current param.
            case "deleteAct":
                mIsListInited = true;
                mListData.clear();
                // Notifying after the clear empties the shown list at once instead of leaving
                // stale rows until the reply comes in.
                mAdapter.notifyDataSetChanged();
                mlistInfo.clear();
                mTotalPages = 0;
                mCurrentPageNo = 1;
                findAllActivity();
                break;
            }
        } else if (StringUtil.isEquals(functionId, "getActList")) {
            // Rolls the page back so the next pull asks for the same page again; page 1 is never
            // lowered.
            if (mCurrentPageNo > 1) {
                mCurrentPageNo--;
            }
            mPtrlv.onRefreshComplete();
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     * 
     * @param bgAlpha 透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        // 背景变成灰色
        findViewById(R.id.llActivity).setBackgroundResource(R.color.gray);
        // 透明
        mPtrlv.setAlpha(bgAlpha);
        // Both the list and the empty-state text are dimmed because either one may be the view
        // showing.
        mtvNoData.setAlpha(bgAlpha);
    }

    // 排序弹出层关闭监听
    private class OrderDismissListener implements PopupWindow.OnDismissListener {
        /**
         * Undoes what the tvOrder click did: full opacity, transparent container background, down
         * arrow and grey label.
         */
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            findViewById(R.id.llActivity).setBackground(new ColorDrawable(0));
            // 关闭箭头变下箭头
            Drawable downDrawable = getResources().getDrawable(R.drawable.common_filter_down);
            downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
            mtvOrder.setCompoundDrawables(null, null, downDrawable, null);
            mtvOrder.setTextColor(ColorUtil.getColor(LY0080.this, R.color.gray));
        }
    }

    // 筛选弹出层关闭监听
    private class FilterDismissListener implements PopupWindow.OnDismissListener {
        /**
         * Same restoration as the sort popup, applied to the filter label.
         */
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            findViewById(R.id.llActivity).setBackground(new ColorDrawable(0));
            // 关闭箭头变下箭头
            Drawable downDrawable = getResources().getDrawable(R.drawable.common_filter_down);
            downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
            mtvFilter.setCompoundDrawables(null, null, downDrawable, null);
            mtvFilter.setTextColor(ColorUtil.getColor(LY0080.this, R.color.gray));
        }
    }

    // 获取活动列表数据
    private void findAllActivity() {
        // The server receives the page count it reported last (0 after a reset) along with the
        // page wanted.
        setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));
        // Runs on the shared thread pool; the reply arrives through onResultReceived with
        // functionId "getActList".
        WebServiceTool webServiceTool = new WebServiceTool(this, param, "ly0080",
                "getActList");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    // 封装列表数据
    private List<Map<String, Object>> getListData(List<Ly0080ActDto> list) {
        // Copies each DTO's fields into a map under the keys the adapter reads, and keeps the DTO
        // itself under "actDto" for the detail screen.
        for (Ly0080ActDto entity : list) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("actId", entity.actId);
            map.put("crUserId", entity.crUserId);
            map.put("crUserNm", entity.crUserNm);
            map.put("crDate", entity.crDate);
            map.put("enrollDeadlineDate", entity.enrollDeadlineDate);
            map.put("enrollDeadlineTime", entity.enrollDeadlineTime);
            map.put("beginDate", entity.beginDate);
            map.put("beginTime", entity.beginTime);
            map.put("endDate", entity.endDate);
            map.put("endTime", entity.endTime);
            map.put("personLimit", entity.personLimit);
            map.put("actTitle", entity.actTitle);
            map.put("actContent", entity.actContent);
            map.put("adoptCtg", entity.adoptCtg);
            map.put("createrId", entity.createrId);
            map.put("createDt", entity.createDt);
            map.put("joinedCount", entity.joinedCount);
            map.put("actDto", entity);
            mListData.add(map);
        }
        return mListData;
    }

    /**
     * Binds each row by hand rather than relying on SimpleAdapter's from/to mapping, adding the
     * coloured join count and the close or delete button.
     */
    private class ActListAdapter extends SimpleAdapter {
        /**
         * Same list passed to the constructor; rows are read from it by position in getView.
         */
        private List<? extends Map<String, ?>>            listData      = null;
        private Map<String, View>                         positionMap   = new HashMap<String, View>();
        private LayoutInflater                            inflater;

        public ActListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
                int[] to) {
            super(context, data, resource, from, to);
            listData = data;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Reuses a row view when one is passed in, using the ViewCache stored in its tag so views
         * are not looked up again.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final String tag = String.valueOf(position);
            final ViewCache cache;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_ly0080, null);
                cache = new ViewCache();
                cache.tvActTitle = (TextView) convertView.findViewById(R.id.tvActTitle);
                cache.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                cache.tvUserNm = (TextView) convertView.findViewById(R.id.tvUserNm);
                cache.ivLy0080Delete = (ImageView) convertView.findViewById(R.id.ivLy0080Delete);
                cache.tvAdoptFlg = (TextView) convertView.findViewById(R.id.tvAdoptFlg);
                convertView.setTag(cache);
            } else {
                cache = (ViewCache) convertView.getTag();
            }
            final Map<String, ?> item = listData.get(position);
            // toString is called on each value read below, so every row map needs non-null
            // actTitle, crUserNm, crDate, joinedCount, crUserId, adoptCtg and actId.
            cache.tvActTitle.setText(item.get("actTitle").toString());
            cache.tvUserNm.setText(StringUtil.getJoinString(item.get("crUserNm").toString(), "发起于", item
                    .get("crDate").toString()));
            // 加入人数
            int srt1 = item.get("joinedCount").toString().length();
            // Builds the text as "共" + count + "人加入" and then colours parts of it by index.
            cache.tvNum.setText(StringUtil.getJoinString("共", item.get("joinedCount").toString(), "人加入"));
            // Span bounds use srt1, the length of the count; for count "12", srt1 is 2, so [0,1)
            // "共" is grey, [1,4) "12人" is orange and [4,6) "加入" is grey.
            SpannableString msp = new SpannableString(cache.tvNum.getText());
            msp.setSpan(new ForegroundColorSpan(ColorUtil.getColor(convertView, R.color.gray)), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(ColorUtil.getColor(convertView, R.color.text_rgb_orange)), 1,
                    srt1 + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(ColorUtil.getColor(convertView, R.color.gray)), srt1 + 2, srt1 + 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cache.tvNum.setText(msp);
            positionMap.put(tag, convertView);
            // The close or delete button shows only on rows created by the current user.
            if (StringUtil.isEquals(item.get("crUserId").toString(), getUserId_2())) {
                cache.ivLy0080Delete.setVisibility(View.VISIBLE);
            } else {
                cache.ivLy0080Delete.setVisibility(View.GONE);
            }
            cache.tvAdoptFlg.setText(item.get("adoptCtg").toString());
            // A new listener is set on each bind, so a reused row view acts on the item it now
            // shows, not on an earlier one.
            cache.ivLy0080Delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LY0080.this);
                    // The adoptCtg text decides only the wording of the prompt; both choices send
                    // the same deleteAct request with the row's actId.
                    if (StringUtil.isEquals(cache.tvAdoptFlg.getText().toString(), "1")) {
                        builder.setMessage("确定关闭活动吗?").setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // A separate request body is built for deleteAct, so the
                                        // shared list param is left unchanged.
                                        String actId = item.get("actId").toString();
                                        JSONObject param = new JSONObject();
                                        setJSONObjectItem(param, "actId", actId);
                                        WebServiceTool webServiceTool = new WebServiceTool(LY0080.this,
                                                param, "ly0080", "deleteAct");
                                        webServiceTool.setOnResultReceivedListener(LY0080.this);
                                        asyncThreadPool.execute(webServiceTool);
                                    }
                                })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        }).show();
                    } else {
                        builder.setMessage("确定删除活动吗?").setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        String actId = item.get("actId").toString();
                                        JSONObject param = new JSONObject();
                                        setJSONObjectItem(param, "actId", actId);
                                        WebServiceTool webServiceTool = new WebServiceTool(LY0080.this,
                                                param, "ly0080", "deleteAct");
                                        webServiceTool.setOnResultReceivedListener(LY0080.this);
                                        asyncThreadPool.execute(webServiceTool);
                                    }
                                })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        }).show();
                    }

                }
            });
            positionMap.put(tag, convertView);
            return convertView;
        }

        /**
         * Holds the row's child views, stored as the row view's tag.
         */
        public final class ViewCache {
            public TextView  tvActTitle;
            public TextView  tvNum;
            public TextView  tvUserNm;
            public ImageView ivLy0080Delete;
            public TextView  tvAdoptFlg;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The child screens identify what they return by result code: 1 search, 2 type, 3 date, 4
     * status, 5 reload. An intent with no extras would fail at getExtras, so each child must send
     * its values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null intent, such as from pressing back without a result, changes nothing.
        if (intent != null) {
            // 搜索
            if (resultCode == 1) {
                // A new search clears all filters in param and in the popup labels, then reloads
                // from page 1 filtered by title only.
                String search = intent.getExtras().getString("DWS0FT_WS");
                setJSONObjectItem(param, "actTitle", search);
                searchCon = search;
                metSearch.setText(search);
                mBeginDate = null;
                mEndDate = null;
                mFilterStatus = null;
                mFilterType = null;
                mtvLy0080Type.setText(getResources().getText(R.string.common_all));
                mtvLy0080Status.setText(getResources().getText(R.string.common_all));
                mtvLy0080Date.setText(getResources().getText(R.string.common_all));
                setJSONObjectItem(param, "actStatus", null);
                setJSONObjectItem(param, "actType", null);
                setJSONObjectItem(param, "beginDate", null);
                setJSONObjectItem(param, "endDate", null);
                // Empties the shown list before the request is sent, so old rows are not visible
                // while the reply is pending.
                if (mListData != null) {
                    mListData.clear();
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                // The paging state and the init flag are reset here, so this request starts again
                // at page 1 with a new adapter.
                mlistInfo.clear();
                mTotalPages = 0;
                mCurrentPageNo = 1;
                mIsListInited = true;
                findAllActivity();
            }
            // 筛选活动类型
            else if (resultCode == 2) {
                // Maps codes to labels: "1", "2" and "3" get their own text, and any other value
                // shows "All". Only "0" removes actType from param; any other value is sent as it
                // is.
                mFilterType = intent.getExtras().getString("actType");
                if (StringUtil.isEquals(mFilterType, "1")) {
                    mtvLy0080Type.setText(getResources().getText(R.string.ly0080_i_created));
                } else if (StringUtil.isEquals(mFilterType, "2")) {
                    mtvLy0080Type.setText(getResources().getText(R.string.ly0080_mine));
                } else if (StringUtil.isEquals(mFilterType, "3")) {
                    mtvLy0080Type.setText(getResources().getText(R.string.ly0080_not_in));
                } else {
                    mtvLy0080Type.setText(getResources().getText(R.string.common_all));
                }
                // Code "0" means all types, so the key is removed from param instead of being
                // sent.
                if (StringUtil.isEquals(mFilterType, "0")) {
                    setJSONObjectItem(param, "actType", null);
                } else {
                    setJSONObjectItem(param, "actType", mFilterType);
                }
            }
            // 筛选活动日期
            else if (resultCode == 3) {
                // Each date is formatted with "-" for display. Only one date set shows "ends
                // before" or "starts after", both set show "begin~end", and neither set shows
                // "All". Raw values go into param.
                mBeginDate = intent.getExtras().getString("beginDate");
                String sbeginDate = DateUtil.changeDisplayDate(mBeginDate, "-");
                mEndDate = intent.getExtras().getString("endDate");
                String sendDate = DateUtil.changeDisplayDate(mEndDate, "-");
                // The checks use the formatted strings, so a date the formatter returns empty
                // counts as not set.
                if (StringUtil.isEmpty(sbeginDate) && StringUtil.isEmpty(sendDate)) {
                    mtvLy0080Date.setText(getResources().getText(R.string.common_all));
                } else if (StringUtil.isEmpty(sbeginDate) && !StringUtil.isEmpty(sendDate)) {
                    mtvLy0080Date.setText(StringUtil.getJoinString(sendDate, "以前结束"));
                } else if (!StringUtil.isEmpty(sbeginDate) && StringUtil.isEmpty(sendDate)) {
                    mtvLy0080Date.setText(StringUtil.getJoinString(sbeginDate, "以后开始"));
                } else {
                    mtvLy0080Date.setText(StringUtil.getJoinString(sbeginDate, "~", sendDate));
                }
                setJSONObjectItem(param, "beginDate", mBeginDate);
                setJSONObjectItem(param, "endDate", mEndDate);
            }
            // 筛选活动状态
            else if (resultCode == 4) {
                // "1" and "2" get their own labels and anything else shows "All". As with type,
                // only "0" removes actStatus from param.
                mFilterStatus = intent.getExtras().getString("actStatus");
                if (StringUtil.isEquals(mFilterStatus, "1")) {
                    mtvLy0080Status.setText(getResources().getText(R.string.ly0080_not_over_time));
                } else if (StringUtil.isEquals(mFilterStatus, "2")) {
                    mtvLy0080Status.setText(getResources().getText(R.string.ly0080_over_time));
                } else {
                    mtvLy0080Status.setText(getResources().getText(R.string.common_all));
                }
                if (StringUtil.isEquals(mFilterStatus, "0")) {
                    setJSONObjectItem(param, "actStatus", null);
                } else {
                    setJSONObjectItem(param, "actStatus", mFilterStatus);
                }
            }
            // 重新加载列表
            else if (resultCode == 5) {
                // Result 5 reloads from page 1 with param unchanged, keeping the current search,
                // sort and filters.
                mListData.clear();
                mlistInfo.clear();
                mTotalPages = 0;
                mCurrentPageNo = 1;
                mIsListInited = true;
                findAllActivity();
            }
        }
    }
}
