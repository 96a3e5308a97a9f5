/*
 * Runs a screen for picking students from a paged list and returning the picked set to the caller.
 * The caller's pick arrives as the "stuIds" extra and ends up in `stuIds`. That one list is shared
 * by two adapters: the "selected" tab lists it with a delete icon, and the "all" tab toggles
 * entries in it. `getStuList` asks the "grp/CozGrp.cozSelStuList" service for one page, using the
 * course id and an optional name filter. `onResultReceived` appends each page to `dataList` and,
 * on the first reply, wires the pull-from-end refresh that loads further pages. Saving hands
 * `stuIds` back with `setResult`, but only when it is non-empty.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly017x.Ly0173StuDto;
import cn.com.fenlatro.dtos.ly017x.Ly0173StuPageDto;
import cn.com.fenlatro.interfaces.constants.modules.LY017xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * All state lives in the activity, and both inner adapters read and change `stuIds` and `dataList`
 * directly rather than through copies.
 */
public class LY0173 extends BaseActivity implements LY017xConst{

    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    private ImageButton ibTitle;
    private TextView mtvSubmit;

    private LinearLayout mllSelStu;
    private TextView mtvStuNm;
    private Button mbtnSel;
    private Button mbtnAll;
    private LinearLayout mllSel;
    private PullToRefreshListView mlvSelStu;
    private TextView mtvNoSel;
    private LinearLayout mllActivity;
    private PullToRefreshListView mPtrlv;
    private ListView mListView;
    private TextView mtvNoData;
    /**
     * Set to "0" when the selected tab is chosen and to "1" for the full list.
     */
    private String tabCtg;

    /**
     * Holds only the page from the latest reply; its rows are copied into `dataList`, which
     * collects every page loaded since the last reset.
     */
    private List<Ly0173StuDto> mListData = new ArrayList<Ly0173StuDto>();
    private List<Ly0173StuDto> dataList = new ArrayList<Ly0173StuDto>();
    /**
     * Page count from the last reply; it stays 0 until the first reply arrives.
     */
    private int mTotalPages = 0;
    /**
     * One-based page to request next; it is reset to 1 whenever the name filter changes.
     */
    private int mCurrentPageNo = 1;
    /**
     * True until the first successful reply has created the list adapter and attached the refresh
     * listener.
     */
    private boolean mIsListInited;
    private StuListAdapter mStuListAdapter;
    private CourseListAdapter mCourseListAdapter;

    /**
     * The picked students, compared by `stuUserId`. It is the list sent back on save.
     */
    private List<Ly0173StuDto> stuIds = new ArrayList<>();

    /**
     * Built in `setlisteners` but attached to `mPtrlv` only after the first reply.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener;

    @Override
    public void onIcCreate() {
        setActivityContentView();
        initView();
        initData();
        setlisteners();
    }

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0173);
    }

    @Override
    public void initView() {
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        ibTitle = (ImageButton) findViewById(R.id.ibFunction);
        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
        mtvTitle.setText("选择学生");
        ibTitle.setVisibility(View.GONE);
        mtvSubmit.setVisibility(View.VISIBLE);
        mtvSubmit.setText("保存");

        mllSelStu = (LinearLayout) findViewById(R.id.llSelStu);
        mtvStuNm = (TextView) findViewById(R.id.tvStuNm);
        mbtnSel = (Button) findViewById(R.id.btnSel);
        mbtnAll = (Button) findViewById(R.id.btnAll);
        mllSel = (LinearLayout) findViewById(R.id.llSel);
        mlvSelStu = (PullToRefreshListView) findViewById(R.id.lvSelStu);
        mtvNoSel = (TextView) findViewById(R.id.tvNoSel);
        mllActivity = (LinearLayout) findViewById(R.id.llActivity);
        mPtrlv = (PullToRefreshListView) findViewById(R.id.lvActivity);
        mtvNoData = (TextView) findViewById(R.id.tvNoData);

    }

    @Override
    public void initData() {
        // Must be true before the first fetch so that its reply builds the adapter instead of only
        // notifying it.
        mIsListInited = true;
        // The list read from the intent is edited in place by both adapters and returned as the
        // result.
        stuIds = (List<Ly0173StuDto>) getIntent().getSerializableExtra("stuIds");
        tabCtg = "0";
        // With no extra, the selection starts empty and the selected tab shows its empty-state
        // text instead of the list.
        if(stuIds==null){
            stuIds = new ArrayList<>();
            mlvSelStu.setVisibility(View.GONE);
            mtvNoSel.setVisibility(View.VISIBLE);
        }
        // The adapter keeps the `stuIds` reference itself, so edits made through either adapter
        // show up after a notify.
        mStuListAdapter = new StuListAdapter(LY0173.this,stuIds);
        mlvSelStu.setAdapter(mStuListAdapter);
        mStuListAdapter.notifyDataSetChanged();
        // Loads page 1, using whatever is in the name field at this point.
        getStuList();
    }

    private void setlisteners() {
        setOnClickListener();
        mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With `mTotalPages` at 3 and page 1 shown, pulls request page 2 and then page 3.
                // Once the page number equals the total, a pull only ends the indicator and shows
                // a message after 1000 ms.
                if (mCurrentPageNo != mTotalPages) {
                    mCurrentPageNo = mCurrentPageNo + 1;
                    getStuList();
                } else {
                    // `mListView` is set in `onResultReceived` before this listener is attached,
                    // so it is not null here.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPtrlv.onRefreshComplete();
                            showErrorMsg("没有更多数据了");
                        }
                    }, 1000L);
                }
            }
        };
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
        mllSelStu.setOnClickListener(this);
        mbtnSel.setOnClickListener(this);
        mbtnAll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBack) {
            onBackPressed();
        }else if (v.getId() == R.id.tvSubmit){
            // Saving with nothing picked shows a toast and keeps the screen open.
            if(stuIds.size()<1){
                Toast.makeText(LY0173.this , "您还没选择学生" , Toast.LENGTH_SHORT).show();
            }else {
                Intent intent = new Intent();
                intent.putExtra("stuIds",(Serializable)stuIds);
                // `CHOOSE_STU` serves as the result code the caller checks. The list goes back as
                // a serializable extra under the same key it came in with.
                setResult(StartActivityForResultConst.CHOOSE_STU, intent);
                onBackPressed();
            }
        }else if(v.getId() == R.id.llSelStu){
            // Opens the name-filter screen with the current text. The reply is handled in
            // `onActivityResult`, which matches result code 20.
            Intent intent = new Intent(LY0173.this,LY0161.class);
            intent.putExtra("stuNm",mtvStuNm.getText().toString());
            startActivityForResult(intent,20);
        }else if (v.getId() == R.id.btnSel){
            tabCtg = "0";
            mllSelStu.setVisibility(View.GONE);
            mbtnSel.setBackground(ContextCompat.getDrawable(LY0173.this, R.drawable.tab_btn_orage_solid_shape));
            mbtnSel.setTextColor(ColorUtil.getColor(LY0173.this,R.color.white));
            mbtnAll.setBackground(ContextCompat.getDrawable(LY0173.this, R.drawable.tab_btn_gray_button_shape));
            mbtnAll.setTextColor(ColorUtil.getColor(LY0173.this,R.color.black));
            mllSel.setVisibility(View.VISIBLE);
            // The empty-state text depends on the current size of `stuIds`, because toggles made
            // on the all tab may have changed it.
            if(stuIds.size()>0) {
                mlvSelStu.setVisibility(View.VISIBLE);
                mtvNoSel.setVisibility(View.GONE);
            }else {
                mlvSelStu.setVisibility(View.GONE);
                mtvNoSel.setVisibility(View.VISIBLE);
            }
            mllActivity.setVisibility(View.GONE);
            // A new adapter over the same `stuIds` list, so the tab shows picks made on the other
            // tab.
            mStuListAdapter = new StuListAdapter(LY0173.this,stuIds);
            mlvSelStu.setAdapter(mStuListAdapter);
            mStuListAdapter.notifyDataSetChanged();
        }else if (v.getId() == R.id.btnAll){
            tabCtg = "1";
            mllSelStu.setVisibility(View.VISIBLE);
            mbtnSel.setBackground(ContextCompat.getDrawable(LY0173.this, R.drawable.tab_btn_gray_button_shape));
            mbtnSel.setTextColor(ColorUtil.getColor(LY0173.this,R.color.black));
            mbtnAll.setBackground(ContextCompat.getDrawable(LY0173.this, R.drawable.tab_btn_orage_solid_shape));
            mbtnAll.setTextColor(ColorUtil.getColor(LY0173.this,R.color.white));
            mllSel.setVisibility(View.GONE);
            mllActivity.setVisibility(View.VISIBLE);
            // Rebuilds the adapter over the accumulated `dataList` so the check icons reflect the
            // current `stuIds`. The refresh listener stays on `mPtrlv`, so paging keeps working.
            mCourseListAdapter = new CourseListAdapter(LY0173.this,dataList);
            mPtrlv.setAdapter(mCourseListAdapter);
            mCourseListAdapter.notifyDataSetChanged();
        }
    }

    private void getStuList(){
        JSONObject JItem = new JSONObject();
        setJSONObjectItem(JItem, "courseId", getIntent().getStringExtra("courseId"));
        String stuNm = mtvStuNm.getText().toString();
        // The placeholder "学生" that `onActivityResult` writes for an empty filter is sent as an
        // empty name, so both cases mean no filter.
        if(StringUtil.isEmpty(stuNm)||StringUtil.isEquals("学生",stuNm)){
            setJSONObjectItem(JItem, "stuNm", "");
        }else {
            setJSONObjectItem(JItem, "stuNm", stuNm);
        }
        setJSONObjectItem(JItem, "current_page_no", String.valueOf(mCurrentPageNo));
        // Runs on the shared thread pool. The reply comes back to `onResultReceived`, with the
        // method path as its flag.
        WebServiceTool webServiceTool = new WebServiceTool(LY0173.this,JItem, "ly0110","grp/CozGrp.cozSelStuList");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void onResultReceived(String result, String flag) {
        // A "SYSTEM_ERR" result leaves the lists and the page count as they were. It ends the
        // refresh indicator and steps the page number back so the same page can be pulled again.
        if (StringUtil.isEquals(result,"SYSTEM_ERR")){
            if (StringUtil.isEquals(flag,"grp/CozGrp.cozSelStuList")) {
                if (mCurrentPageNo > 1) {
                    mCurrentPageNo = mCurrentPageNo - 1;
                }
                mPtrlv.onRefreshComplete();
            }
        } else {
            switch (flag) {
                case "grp/CozGrp.cozSelStuList":
                    Ly0173StuPageDto resBodyDto = (Ly0173StuPageDto) WSHelper.getResData(result,
                            new TypeToken<Ly0173StuPageDto>() {
                            }.getType());
                    // Replaces the page count on every reply, so a new filter can change when
                    // paging stops.
                    mTotalPages = resBodyDto.totalPageNo;

                    mListData = resBodyDto.detailDtoList;
                    // A null or empty page adds nothing, but the visibility check below still
                    // runs.
                    if (mListData != null && mListData.size() > 0) {
                        for (Ly0173StuDto stuDto : mListData) {
                            dataList.add(stuDto);
                        }
                    }
                    // The empty state is decided from all pages loaded so far, not only the latest
                    // one.
                    if (dataList == null || dataList.size() == 0) {
                        mtvNoData.setVisibility(View.VISIBLE);
                        mPtrlv.setVisibility(View.GONE);
                        mtvNoData.setText("暂时没有学生数据");
                    }else {
                        mtvNoData.setVisibility(View.GONE);
                        mPtrlv.setVisibility(View.VISIBLE);
                    }

                    if (dataList != null) {
                        if (mIsListInited) {
                            mIsListInited = false;
                            mCourseListAdapter = new CourseListAdapter(LY0173.this, dataList);
                            // The adapter is set on the inner ListView taken from the
                            // pull-to-refresh wrapper, and `mListView` is kept for the delayed
                            // end-of-list message.
                            mListView = mPtrlv.getRefreshableView();
                            mListView.setAdapter(mCourseListAdapter);
                            // Pulling only from the bottom triggers `mOnRefreshListener`, which
                            // loads the next page.
                            mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            mPtrlv.setOnRefreshListener(mOnRefreshListener);
                        }
                        // Later pages only notify, because the adapter reads `dataList` directly
                        // and it has just grown.
                        mCourseListAdapter.notifyDataSetChanged();
                        mPtrlv.onRefreshComplete();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies without data are ignored. The switch looks at the result code, not the request
        // code.
        if(data != null) {
            switch (resultCode) {
                case 20:
                    // An empty name shows the placeholder, which `getStuList` then treats as no
                    // filter.
                    if (StringUtil.isEmpty(data.getStringExtra("stuNm"))) {
                        mtvStuNm.setText("学生");
                    } else {
                        mtvStuNm.setText(data.getStringExtra("stuNm"));
                    }
                    // Cleared before refetching so the filtered page 1 replaces, rather than
                    // extends, the earlier rows.
                    dataList.clear();
                    if (mCourseListAdapter != null) {
                        mCourseListAdapter.notifyDataSetChanged();
                    }
                    mCurrentPageNo = 1;
                    getStuList();
                    break;
            }
        }
    }

    /**
     * Rows for the currently picked students; each row's icon removes that student from `stuIds`.
     */
    public class StuListAdapter extends BaseAdapter {
        private Context context;
        private int id;
        private List<Ly0173StuDto> listData;
        public boolean flage = true;

        public StuListAdapter(Context cx,List<Ly0173StuDto> dataList) {
            this.context = cx;
            this.listData = dataList;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            Ly0173StuDto stuDto = listData.get(position);
            // Every call inflates a new row, and the holder only groups the lookups made for this
            // one row.
            View view = LayoutInflater.from(context).inflate(R.layout.item_ly0173,null);
            ViewHolder holder = new ViewHolder();
            holder.llItem = (LinearLayout) view.findViewById(R.id.llItem);
            holder.civThumb = (CircleImageView)view.findViewById(R.id.civThumb);
            holder.tvNm = (TextView) view.findViewById(R.id.tvNm);
            holder.tvGrpNm = (TextView) view.findViewById(R.id.tvGrpNm);
            holder.ibSel = (ImageView) view.findViewById(R.id.ibSel);
            // Without a photo path, the image from the row layout is left as it is.
            if (!StringUtil.isEmpty(stuDto.photoPath)) {
                ImageUtil.LoadingStateImg loadingStateImg = new ImageUtil.LoadingStateImg(
                        R.drawable.common_default_head_pic,
                        R.drawable.common_default_head_pic,
                        R.drawable.common_default_head_pic
                );
                String photoUrl = HttpUtil.changeRelativeUrlToAbsolute(
                        getSeverNm(), stuDto.photoPath);
                ImageUtil.loadImg(LY0173.this.getApplicationContext(), loadingStateImg,
                        photoUrl, holder.civThumb);
            }
            holder.tvNm.setText(stuDto.stuNm);
            // An empty remark shows a fixed placeholder in its place.
            if(StringUtil.isEmpty(stuDto.remark)){
                holder.tvGrpNm.setText("暂无分组");
            }else {
                holder.tvGrpNm.setText(stuDto.remark);
            }
            holder.ibSel.setImageResource(R.drawable.del_orange);
            holder.ibSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position the row was bound with, then redraws this adapter's
                    // list.
                    stuIds.remove(position);
                    mStuListAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }
        public class ViewHolder {
            public LinearLayout llItem;
            public CircleImageView civThumb;
            public TextView tvNm;
            public TextView tvGrpNm;
            public ImageView ibSel;
        }
    }

    /**
     * Rows from the paged service list; tapping a row adds or removes that student in `stuIds`.
     */
    public class CourseListAdapter extends BaseAdapter {
        private Context context;
        private int id;
        private List<Ly0173StuDto> listData;
        public boolean flage = true;

        public CourseListAdapter(Context cx,List<Ly0173StuDto> dataList) {
            this.context = cx;
            this.listData = dataList;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            Ly0173StuDto stuDto = listData.get(position);
            View view = LayoutInflater.from(context).inflate(R.layout.item_ly0173,null);
            ViewHolder holder = new ViewHolder();
            holder.llItem = (LinearLayout) view.findViewById(R.id.llItem);
            holder.civThumb = (CircleImageView)view.findViewById(R.id.civThumb);
            holder.tvNm = (TextView) view.findViewById(R.id.tvNm);
            holder.tvGrpNm = (TextView) view.findViewById(R.id.tvGrpNm);
            holder.ibSel = (ImageView) view.findViewById(R.id.ibSel);
            if (!StringUtil.isEmpty(stuDto.photoPath)) {
                ImageUtil.LoadingStateImg loadingStateImg = new ImageUtil.LoadingStateImg(
                        R.drawable.common_default_head_pic,
                        R.drawable.common_default_head_pic,
                        R.drawable.common_default_head_pic
                );
                String photoUrl = HttpUtil.changeRelativeUrlToAbsolute(
                        getSeverNm(), stuDto.photoPath);
                ImageUtil.loadImg(LY0173.this.getApplicationContext(), loadingStateImg,
                        photoUrl, holder.civThumb);
            }
            holder.tvNm.setText(stuDto.stuNm);
            if(StringUtil.isEmpty(stuDto.remark)){
                holder.tvGrpNm.setText("暂无备注");
            }else {
                holder.tvGrpNm.setText(stuDto.remark);
            }
            // A row counts as picked when any entry in `stuIds` has the same `stuUserId`, so a
            // student passed in by the caller is matched even when it is a different object.
            Boolean b = false;
            for(int i = 0;i<stuIds.size();i++){
                if(StringUtil.isEquals(stuIds.get(i).stuUserId,dataList.get(position).stuUserId)){
                    b = true;
                }
            }
            if(b){
                holder.ibSel.setImageResource(R.drawable.common_pic_already_choosen);
            }else {
                holder.ibSel.setImageResource(R.drawable.common_pic_wait_to_choose);
            }
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle: with `stuIds` holding users A and B, tapping B's row removes index
                    // 1, while tapping C's row appends C.
                    int index = -1;
                    for(int i = 0;i<stuIds.size();i++){
                        if(StringUtil.isEquals(stuIds.get(i).stuUserId,dataList.get(position).stuUserId)){
                            index = i;
                            break;
                        }
                    }
                    if(index>=0){
                        stuIds.remove(index);
                    }else {
                        // Appends the object from `dataList`, so this is what gets returned on
                        // save.
                        stuIds.add(dataList.get(position));
                    }

                    mCourseListAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }
        public class ViewHolder {
            public LinearLayout llItem;
            public CircleImageView civThumb;
            public TextView tvNm;
            public TextView tvGrpNm;
            public ImageView ibSel;
        }
    }
}
