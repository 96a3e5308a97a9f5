/*
 * Shows a teacher's homework list with paging. Each pull from the list's end requests the next
 * page from the ly0040 web service method getHomeWorkListTeacher, and onResultReceived turns the
 * returned DTOs into row maps appended to mListData. The first non-empty response builds
 * HwListAdapter over that same list object, and later pages only notify it, so rows build up
 * across pages. Tapping a row, or one of its three count labels, opens LY0049MarkingDetail with
 * the homework's id, title, type, pass mark and group, plus a status code that picks the detail
 * tab: 0 unchecked, 1 not handed in, 2 checked.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly004x.Ly0040HwListTeacherDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040HwListTeacherPagingDto;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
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

public class LY0049Marking extends BaseActivity implements LY004xConst
{
    private ImageButton mibAddOrEdit = null;
    private ImageButton mibBackOrMenu = null;
    private TextView mtvTitle = null;
    private TextView mtvNoData = null;
    private PullToRefreshListView mPtrlv;
    /**
     * DTOs of the most recently received page only; each response replaces this list, unlike
     * mListData.
     */
    private List<Ly0040HwListTeacherDto> mlistInfo = new ArrayList<Ly0040HwListTeacherDto>();
    /**
     * Display rows for every page loaded so far. The adapter and all click handlers index into
     * this one list, so it must stay the same object.
     */
    private List<Map<String, Object>> mListData = new ArrayList<Map<String, Object>>();
    private SimpleAdapter mAdapter;
    private ListView mListView;
    /**
     * True until the first non-empty page arrives; while true, a response builds and attaches the
     * adapter instead of notifying it.
     */
    private boolean mIsListInited;
    
    /**
     * 总页数
     */
    private int mTotalPages = 0;
    /**
     * 当前页数
     */
    private int mCurrentPageNo = 1;
    /**
     * Request body reused for every page request; getHomeworkList overwrites its two paging keys
     * before each call.
     */
    private JSONObject param = new JSONObject();
    
    @Override
    public void setActivityContentView()         {
        setContentView(R.layout.activity_ly0049_marking);
        
    }
    
    @Override
    public void initView()
    {
        mibAddOrEdit = (ImageButton)findViewById(R.id.ibFunction);
        mibAddOrEdit.setVisibility(View.GONE);
        mibBackOrMenu = (ImageButton)findViewById(R.id.ibBack);
        mtvTitle = (TextView)findViewById(R.id.tvTitle);
        mtvTitle.setText(getResources().getString(R.string.title_activity_ly0049_marking));
        mtvNoData = (TextView)findViewById(R.id.tvNoData);
        mPtrlv = (PullToRefreshListView)this.findViewById(R.id.lvCommunity);
    }
    
    @Override
    public void initData()
    {
        // Set before the first request so that its response builds the adapter.
        mIsListInited = true;
        getHomeworkList();
    }
    
    @Override
    public void setOnClickListener()
    {
        mibBackOrMenu.setOnClickListener(this);
        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include its header views; subtracting the header count turns
                // position into an index into mListData.
                position -= ((ListView) parent).getHeaderViewsCount();
                Intent intent = new Intent(LY0049Marking.this, LY0049MarkingDetail.class);
                intent.putExtra("hwId", mListData.get(position).get("hwId").toString());
                intent.putExtra("hwTitle", mListData.get(position).get("hwTitle").toString());
                intent.putExtra("hwType", mListData.get(position).get("hwType").toString());
                // Status 0 opens the detail screen on its unchecked tab; request code 1 is used
                // for every launch from this screen.
                intent.putExtra("hkStatus", "0");
                intent.putExtra("passPoint", mListData.get(position).get("passPoint").toString());
                intent.putExtra("grpId", mListData.get(position).get("grpId").toString());
                startActivityForResult(intent, 1);
            }

        });
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ibBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onResultReceived(String resultString, String method)
    {
        // A "SYSTEM_ERR" result leaves the list untouched. It resets the pull indicator and steps
        // the current page back, so the same page is requested on the next pull.
        if(!StringUtil.isEquals(resultString, "SYSTEM_ERR"))
        {
            switch (method)
            {
                case "getHomeWorkListTeacher":
                    Ly0040HwListTeacherPagingDto resData = (Ly0040HwListTeacherPagingDto) WSHelper.getResData(resultString,  new TypeToken<Ly0040HwListTeacherPagingDto>(){}.getType());
                    // The server's page total bounds the pull-to-load check in onRefresh.
                    this.mTotalPages = resData.totalPageNo;
                    this.mlistInfo = resData.detailDtoList;
                    if(mlistInfo.size() > 0)
                    {
                        this.mtvNoData.setVisibility(View.GONE);
                        this.mPtrlv.setVisibility(View.VISIBLE);
                        // getListData appends to mListData and returns that same list, so this
                        // assignment keeps the reference the adapter holds; a first page of 10
                        // rows followed by a second of 10 leaves 20 rows.
                        mListData = getListData(mlistInfo);
                        if(mIsListInited)
                        {
                            mIsListInited = false;
                            // The from/to arrays mirror the row layout, but HwListAdapter.getView
                            // fills every row view itself.
                            mAdapter = new HwListAdapter(this, mListData, R.layout.item_ly0049_marking, new String[]{"hwTitle","hwDt","hwType","checkedCnt","noHandinCnt","noCheckCnt"},new int[] { R.id.tvHwTitle,R.id.tvHwDt,R.id.tvHwType, R.id.tvChecked, R.id.tvNoHandin, R.id.tvNoCheck});
                            mListView = mPtrlv.getRefreshableView();
                            mListView.setAdapter(mAdapter);
                            // 上拉加载更多
                            mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            // 上拉时加载下一页
                            mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                                
                                @Override
                                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                                    // Requests the next page while pages remain: with 3 total
                                    // pages, pulls load pages 2 and 3, and the pull after that
                                    // takes the else branch.
                                    if(mCurrentPageNo != mTotalPages)
                                    {
                                        // 当前页自增
                                        mCurrentPageNo++;
                                        getHomeworkList();
                                    }else {
                                        // With no page left, the pull indicator is closed and a
                                        // no-more-data message shown after a one-second delay
                                        // posted on the list view.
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
                            mPtrlv.setAdapter(mAdapter);
                        }
                        else
                        {
                            mAdapter.notifyDataSetChanged();
                        }
                        // 重置
                        mPtrlv.onRefreshComplete();
                    }
                    else
                    {
                        // An empty page swaps the list for the no-data text; rows already in
                        // mListData stay in place.
                        this.mtvNoData.setVisibility(View.VISIBLE);
                        this.mPtrlv.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
        else
        {
            if(mCurrentPageNo > 1)
            {
                // The page number never drops below 1, so an error on the first page still leaves
                // page 1 as the next request.
                mCurrentPageNo--;
            }
            mPtrlv.onRefreshComplete();
        }
    }
    
    /**
     * 取得作业列表数据.
     */
    private void getHomeworkList()
    {
        // Both paging values are sent as strings; the reply arrives asynchronously in
        // onResultReceived under the method name getHomeWorkListTeacher.
        super.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));
        WebServiceTool wst = new WebServiceTool(this, param, "ly0040", "getHomeWorkListTeacher");
        wst.setOnResultReceivedListener(this);
        // Runs the web service call on the base activity's thread pool.
        asyncThreadPool.execute(wst);
    }
    
    /**
     * 将dto列表转换为HashMap，用于显示.
     */
    private List<Map<String, Object>> getListData(List<Ly0040HwListTeacherDto> list)
    {
        // Each DTO becomes one row map appended to mListData, so this grows the shared list rather
        // than building a new one.
        for(Ly0040HwListTeacherDto dto : list)
        {
            Map<String, Object> itemMap = new HashMap<String, Object>();
            itemMap.put("hwId", dto.hwId.toString());
            // The title shown in the row and passed to the detail screen is the homework title,
            // four spaces, then the group name.
            itemMap.put("hwTitle", dto.hwTitle.toString()+"    "+dto.grpNm.toString());
            itemMap.put("hwDt",dto.hwDt.toString());
            itemMap.put("hwType", dto.hwType);
            itemMap.put("checkedCnt", dto.checkedCnt);
            itemMap.put("grpId", dto.grpId);
            itemMap.put("grpNm", dto.grpNm);
            // Counts arrive as strings and must parse as integers. For example, toHandinCnt 30,
            // doHandinCnt 25 and checkedCnt 20 give 5 not handed in and 5 handed in but unchecked.
            itemMap.put("noHandinCnt", Integer.parseInt(dto.toHandinCnt)-Integer.parseInt(dto.doHandinCnt));
            itemMap.put("noCheckCnt", Integer.parseInt(dto.doHandinCnt)-Integer.parseInt(dto.checkedCnt));
            // The pass mark is 60 percent of the total score as a double: a totalScore of 100
            // gives 60.0, later passed on as the string "60.0".
            itemMap.put("passPoint", (double)Integer.parseInt(dto.totalScore)*0.6);
            mListData.add(itemMap);
        }
        return mListData;
    }
    
    /**
     * Binds each row map to the item layout by hand. It caches the six text views in a ViewCache
     * tag so recycled rows skip findViewById, and wires the three count labels to open the detail
     * screen.
     */
    private final class HwListAdapter extends SimpleAdapter
    {
        /**
         * Same list object as mListData, so notifyDataSetChanged after an append shows the new
         * rows.
         */
        private List<? extends Map<String, ?>> listData = null;
        private LayoutInflater inflater;
        private Map<String, View> positionMap = new HashMap<String, View>();
        
        public HwListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,int[] to)
        {
            super(context, data, resource, from, to);
            this.listData = data;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            String id = String.valueOf(position);
            ViewCache view = null;
            // A row is inflated only when no recycled view is offered; otherwise its cached views
            // come back from the tag.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_ly0049_marking, null);
                view = new ViewCache();
                view.tvHwTitle = (TextView)convertView.findViewById(R.id.tvHwTitle);
                view.tvHwDt = (TextView)convertView.findViewById(R.id.tvHwDt);
                view.tvHwType = (TextView)convertView.findViewById(R.id.tvHwType);
                view.tvChecked = (TextView)convertView.findViewById(R.id.tvChecked);
                view.tvNoHandin = (TextView)convertView.findViewById(R.id.tvNoHandin);  
                view.tvNoCheck = (TextView)convertView.findViewById(R.id.tvNoCheck);
                
                
                convertView.setTag(view);
            }
            else
            {
                view = (ViewCache)convertView.getTag();
            }
            final Map<String, ?> map = listData.get(position);

            view.tvHwTitle.setText(map.get("hwTitle").toString());
            view.tvHwDt.setText(DateUtil.changeDisplayDate(map.get("hwDt").toString(), "-".toString()));
            /* 内容型,试题型 */
            if(StringUtil.isEquals(map.get("hwType").toString(), "01"))
            {
                view.tvHwType.setText("内容型");
            }else if(StringUtil.isEquals(map.get("hwType").toString(), "02"))
            {
                view.tvHwType.setText("试题型");
            }
            // Label and count are joined, then coloured by fixed offsets: the first three
            // characters grey and the count green, so the label must be exactly three characters
            // long. For a count of "12" the green span runs from 3 to 5.
            SpannableString stringChecked =new SpannableString(StringUtil.getJoinString(getResources().getString(R.string.ly0049_checked), map.get("checkedCnt").toString()));    
            // 灰 绿
            stringChecked.setSpan(new ForegroundColorSpan(ColorUtil.getColor(convertView, R.color.gray)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    
            stringChecked.setSpan(new ForegroundColorSpan(ColorUtil.getColor(convertView, R.color.green)), 3, 3+map.get("checkedCnt").toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    
            view.tvChecked.setText(stringChecked); 
            SpannableString stringNoHandin =new SpannableString(StringUtil.getJoinString(getResources().getString(R.string.ly0049_no_handin), map.get("noHandinCnt").toString()));    
            // 灰  蓝
            stringNoHandin.setSpan(new ForegroundColorSpan(ColorUtil.getColor(convertView, R.color.gray)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    
            stringNoHandin.setSpan(new ForegroundColorSpan(ColorUtil.getColor(convertView, R.color.blue)), 3, 3+map.get("noHandinCnt").toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    
            view.tvNoHandin.setText(stringNoHandin); 
            // The unchecked count is joined with its label but gets no colour spans.
            view.tvNoCheck.setText(StringUtil.getJoinString(getResources().getString(R.string.ly0049_no_check), map.get("noCheckCnt").toString())); 
            
            positionMap.put(id, convertView);
 
            //已批改
            view.tvChecked.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LY0049Marking.this, LY0049MarkingDetail.class);
                    intent.putExtra("hwId", map.get("hwId").toString());
                    intent.putExtra("hwTitle", map.get("hwTitle").toString());
                    intent.putExtra("hwType", map.get("hwType").toString());
                    // Status 2 opens the checked tab. The map captured for this position supplies
                    // the row's fields, while the group id is read from mListData at the same
                    // position.
                    intent.putExtra("hkStatus", "2");
                    intent.putExtra("passPoint", map.get("passPoint").toString());
                    intent.putExtra("grpId", mListData.get(position).get("grpId").toString());
                    startActivityForResult(intent, 1);
                    
                }
            });
            
            //未交作业
            view.tvNoHandin.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LY0049Marking.this, LY0049MarkingDetail.class);
                    intent.putExtra("hwId", map.get("hwId").toString());
                    intent.putExtra("hwTitle", map.get("hwTitle").toString());
                    intent.putExtra("hwType", map.get("hwType").toString());
                    // Status 1 opens the not-handed-in tab.
                    intent.putExtra("hkStatus", "1");
                    intent.putExtra("passPoint", map.get("passPoint").toString());
                    intent.putExtra("grpId", mListData.get(position).get("grpId").toString());
                    startActivityForResult(intent, 1);
                    
                }
            });
            
            //未批改
            view.tvNoCheck.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LY0049Marking.this, LY0049MarkingDetail.class);
                    intent.putExtra("hwId", map.get("hwId").toString());
                    intent.putExtra("hwTitle", map.get("hwTitle").toString());
                    intent.putExtra("hwType", map.get("hwType").toString());
                    // Status 0 opens the unchecked tab, the same as tapping the row itself.
                    intent.putExtra("hkStatus", "0");
                    intent.putExtra("passPoint", map.get("passPoint").toString());
                    intent.putExtra("grpId", mListData.get(position).get("grpId").toString());
                    startActivityForResult(intent, 1);
                    
                }
            });
            positionMap.put(id, convertView);
            return convertView;
        }
            
        
        /**
         * Holder for one row's six text views, stored as the row view's tag.
         */
        public final class ViewCache
        {
            public TextView tvHwTitle;
            public TextView tvHwDt;
            public TextView tvHwType;
            public TextView tvChecked;
            public TextView tvNoHandin;
            public TextView tvNoCheck;
        }
    }

}
