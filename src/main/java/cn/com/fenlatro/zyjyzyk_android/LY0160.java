/*
 * Shows a paged list of course-selection records filtered by a confirm flag ('0' pending, '1'
 * passed, '9' rejected, per the tab comments), by student name and by course name, and sends pass
 * or reject requests for one record or for a marked set. getStuList posts the filter and page
 * number to the "ly0100" service on asyncThreadPool. onResultReceived appends each page to
 * dataList, which the inner CourseListAdapter draws, and a pull from the list end loads the next
 * page. Selection lives in two index-aligned lists, stuIds and cozIds, shared by row taps, the
 * select-all toggle and the bottom confirm button. Every successful "adoptMany" reply clears the
 * rows and the selection and reloads page 1.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly016x.Ly0160Dto;
import cn.com.fenlatro.dtos.ly016x.Ly0160PageDto;
import cn.com.fenlatro.interfaces.constants.modules.LY016xConst;
import cn.com.fenlatro.utils.ActionSheetDialog;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity owns all list, paging, filter and selection state. The inner adapter reads
 * confirmFlg, stuIds, cozIds and dataList straight from it, so changes to them show on the next
 * notifyDataSetChanged.
 */
public class LY0160 extends BaseActivity implements LY016xConst{
    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    private ImageButton ibTitle;
    private TextView mtvSubmit;
    //选择菜单
    private View mPopupOrder;
    private PopupWindow mpwOrder;
    private LinearLayout mllSelStu;//选择学生的整体
    private TextView mtvStuNm;//选择学生名称
    private LinearLayout mllSelCoz;//选择课程的整体
    private TextView mtvCozNm;//选择课程名称
    private LinearLayout mllCozSure;
    private Button mbtnNotConfirm;//待通过
    private Button mbtnConfirmed;//已通过
    private Button mbtnNoPass;//被拒绝
    private List<Ly0160Dto> mListData = new ArrayList<>();//当前页数据
    private TextView mtvNoData;//无数据提示
    private PullToRefreshListView mPtrlv;// 下拉刷新对象
    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener;// 下拉刷新调度逻辑对象
    private ListView mListView;// 列表展示视图
    private LinearLayout mbottombarLayout;//底部
    private LinearLayout allSelectLL;//全选布局
    private ImageView  mibSel;
    private Button mall;
    private Button msure;
    private CourseListAdapter mCourseListAdapter;
    /**
     * Stays true until the first list reply arrives. That reply creates the adapter, fetches
     * mListView and attaches the refresh listener, so mListView is null before then.
     */
    private boolean mIsListInited;
    /**
     * The tab filter sent as confirmFlg in every list query. The three tab buttons set it to '0',
     * '1' or '9', and it also decides which row controls the adapter shows.
     */
    private String confirmFlg;
    /**
     * The total page count from the last list reply. onRefresh compares it with mCurrentPageNo to
     * decide whether a pull can fetch another page.
     */
    private int mTotalPages = 0;
    /**
     * The 1-based number of the most recently requested page. It is reset to 1 whenever dataList
     * is cleared for a fresh query.
     */
    private int mCurrentPageNo = 1;
    //显示列表
    private List<Ly0160Dto> dataList=new ArrayList<Ly0160Dto> ();
    /**
     * Select-all state, kept in step with the footer label and icon. dataList above gathers rows
     * across pages. stuIds and cozIds below hold the selected pairs, where index i of each list
     * together names one record.
     */
    private Boolean isAllCheck;//是否全选
    //要确认的人
    private List<String> stuIds = new ArrayList<>();
    //要确认的课
    private List<String> cozIds = new ArrayList<>();
    @Override
    public void onIcCreate() {
        // Order matters here: initData reads mtvStuNm and mtvCozNm, and setlisteners attaches to
        // views, so both depend on initView having found those views first.
        setActivityContentView();
        initView();
        initData();
        setlisteners();
    }
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0160);
    }
    @Override
    public void initView() {
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        ibTitle =(ImageButton) findViewById(R.id.ibFunction);
        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
        mtvTitle.setText("选课确认");
        ibTitle.setVisibility(View.GONE);
        mtvSubmit.setVisibility(View.VISIBLE);
        mtvSubmit.setText("筛选");
        // This must run before setOnClickListener, since mllSelCoz, mtvCozNm and mllCozSure come
        // from the popup layout, not the activity layout.
        initPopupWindowView();
        mllSelStu= (LinearLayout) findViewById(R.id.llSelStu);
        mtvStuNm= (TextView) findViewById(R.id.tvStuNm);
        //三个tab页
        mbtnNotConfirm= (Button) findViewById(R.id.btnNotConfirm);
        mbtnConfirmed= (Button) findViewById(R.id.btnConfirmed);
        mbtnNoPass= (Button) findViewById(R.id.btnNoPass);

        mtvNoData = (TextView) findViewById(R.id.tvNoData);
        mPtrlv = (PullToRefreshListView) findViewById(R.id.lvActivity);
        mbottombarLayout= (LinearLayout) findViewById(R.id.bottombarLayout);
        allSelectLL= (LinearLayout) findViewById(R.id.allSelectLL);
        mibSel= (ImageView) findViewById(R.id.ibSel);
        mall= (Button) findViewById(R.id.all);
        msure= (Button) findViewById(R.id.sure);

    }
    @Override
    public void initData() {
        // Start on the pending tab with nothing selected. getStuList then requests page 1 with
        // whatever filter text the two name views hold.
        confirmFlg = "0";
        mIsListInited = true;
        isAllCheck=false;//未全选
        getStuList();
    }
    /**
     * Registers the click handler on each control and builds the pull listener, which is only
     * attached to mPtrlv once the first list reply has set up the list view.
     */
    private void setlisteners() {
        setOnClickListener();
        mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling from the end loads the next page while pages remain. For example, with
                // mTotalPages 3 and page 2 shown, the page becomes 3 and is fetched and appended.
                if (mCurrentPageNo != mTotalPages) {
                    mCurrentPageNo++;
                    getStuList();
                } else {
                    // On the last page nothing is requested, so the refresh state is ended by hand
                    // one second later, together with a "no more data" message.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPtrlv.onRefreshComplete();
                            showErrorMsg("没有更多数据了");
                        }
                    }, 1000);
                }
            }
        };
    }
    @Override
    public void setOnClickListener() {
        // Every registered click goes to onClick below, which branches on the view id.
        mibBackOrMenu.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
        mllSelStu.setOnClickListener(this);
        mllSelCoz.setOnClickListener(this);
        mllCozSure.setOnClickListener(this);
        mbtnNotConfirm.setOnClickListener(this);
        mbtnConfirmed.setOnClickListener(this);
        mbtnNoPass.setOnClickListener(this);
        allSelectLL.setOnClickListener(this);
        msure.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Snapshot of the tab before this click. The tab branches compare it with the new flag:
        // tapping the current tab again reloads but keeps the selection, while switching tabs
        // clears it.
        String toConfirmFlg=confirmFlg;
        if (v.getId()==R.id.ibBack){
            onBackPressed();
        }else if (v.getId()==R.id.tvSubmit){   //点击展开筛选
            // Opens the filter popup anchored to the top of the window, 220 pixels down.
            mpwOrder.showAtLocation(v, Gravity.TOP, 0, 220);
        }else if (v.getId()==R.id.llSelStu){//点击选择学生
            Intent intent = new Intent(this, LY0161.class);
            // Passes the current student label to the picker. The choice comes back through
            // onActivityResult under SEL_STU.
            intent.putExtra("stuNm",mtvStuNm.getText().toString());
            startActivityForResult(intent, StartActivityForResultConst.SEL_STU);
        }else if (v.getId()==R.id.llSelCoz){//点击选择课程
            Intent intent = new Intent(this, LY0162.class);
            // The chosen course only updates mtvCozNm in onActivityResult. The list is reloaded
            // later, when the popup's confirm row is tapped.
            startActivityForResult(intent, 123);
        }else if (v.getId()==R.id.llCozSure){  //点击选择课程里面的确定
            // Applying the popup filter restarts paging. The gathered rows are cleared and redrawn
            // before page 1 is fetched, so new pages are not appended to stale results.
            dataList.clear();
            if (mCourseListAdapter!=null) mCourseListAdapter.notifyDataSetChanged();
            mCurrentPageNo=1;
            getStuList();
            mpwOrder.dismiss();
        }else if (v.getId()==R.id.btnNotConfirm){  //待通过
            confirmFlg="0";
            // The bottom bar with select-all and confirm is shown only on the pending tab; the
            // passed and rejected branches hide it.
            mbottombarLayout.setVisibility(View.VISIBLE);
            //刷新
            dataList.clear();
            if (mCourseListAdapter!=null) mCourseListAdapter.notifyDataSetChanged();
            mCurrentPageNo=1;
            if (!StringUtil.isEquals(toConfirmFlg,confirmFlg)){
                isAllCheck=false;
                mall.setText("全选");
                mibSel.setImageResource(R.drawable.common_pic_wait_to_choose);
                stuIds.clear();
                cozIds.clear();
            }
            // Highlights the active tab in orange with white text and greys out the other two; the
            // other tab branches do the same for their own button.
            mbtnNotConfirm.setBackground(ContextCompat.getDrawable(this,R.drawable.tab_btn_orage_solid_shape));
            mbtnNotConfirm.setTextColor(ColorUtil.getColor(this,R.color.white));
            mbtnConfirmed.setBackground(ContextCompat.getDrawable(this,R.drawable.tab_btn_gray_button_shape));
            mbtnConfirmed.setTextColor(ColorUtil.getColor(this,R.color.black));
            mbtnNoPass.setBackground(ContextCompat.getDrawable(this,R.drawable.tab_btn_gray_button_shape));
            mbtnNoPass.setTextColor(ColorUtil.getColor(this,R.color.black));
            getStuList();
        }else if (v.getId()==R.id.btnConfirmed){   //已通过
            confirmFlg="1";
            mbottombarLayout.setVisibility(View.GONE);
            //刷新
            dataList.clear();
            if (mCourseListAdapter!=null) mCourseListAdapter.notifyDataSetChanged();
            mCurrentPageNo=1;
            if (!StringUtil.isEquals(toConfirmFlg,confirmFlg)){
                isAllCheck=false;
                mall.setText("全选");
                mibSel.setImageResource(R.drawable.common_pic_wait_to_choose);
                stuIds.clear();
                cozIds.clear();
            }
            mbtnNotConfirm.setBackground(ContextCompat.getDrawable(this,R.drawable.tab_btn_gray_button_shape));
            mbtnNotConfirm.setTextColor(ColorUtil.getColor(this,R.color.black));
            mbtnConfirmed.setBackground(ContextCompat.getDrawable(this,R.drawable.tab_btn_orage_solid_shape));
            mbtnConfirmed.setTextColor(ColorUtil.getColor(this,R.color.white));
            mbtnNoPass.setBackground(ContextCompat.getDrawable(this,R.drawable.tab_btn_gray_button_shape));
            mbtnNoPass.setTextColor(ColorUtil.getColor(this,R.color.black));
            getStuList();
        }else if (v.getId()==R.id.btnNoPass){   //被拒绝
            confirmFlg="9";
            mbottombarLayout.setVisibility(View.GONE);
            //刷新
            dataList.clear();
            if (mCourseListAdapter!=null) mCourseListAdapter.notifyDataSetChanged();
            mCurrentPageNo=1;
            if (!StringUtil.isEquals(toConfirmFlg,confirmFlg)){
                isAllCheck=false;
                mall.setText("全选");
                mibSel.setImageResource(R.drawable.common_pic_wait_to_choose);
                stuIds.clear();
                cozIds.clear();
            }
            mbtnNotConfirm.setBackground(ContextCompat.getDrawable(this,R.drawable.tab_btn_gray_button_shape));
            mbtnNotConfirm.setTextColor(ColorUtil.getColor(this,R.color.black));
            mbtnConfirmed.setBackground(ContextCompat.getDrawable(this,R.drawable.tab_btn_gray_button_shape));
            mbtnConfirmed.setTextColor(ColorUtil.getColor(this,R.color.black));
            mbtnNoPass.setBackground(ContextCompat.getDrawable(this,R.drawable.tab_btn_orage_solid_shape));
            mbtnNoPass.setTextColor(ColorUtil.getColor(this,R.color.white));
            getStuList();
        } else if (v.getId() == R.id.allSelectLL) {//全选
            // Select-all rebuilds the selection from scratch. Both lists are cleared, and when the
            // toggle turns on, each row now in dataList adds its pair; for example, 20 rows loaded
            // over two pages give 20 pairs. Pages not yet loaded are not included.
            stuIds.clear();
            cozIds.clear();
            isAllCheck = !isAllCheck;
            if (isAllCheck){
                mall.setText("取消全选");
                mibSel.setImageResource(R.drawable.common_pic_already_choosen);
                for (Ly0160Dto dto:dataList){
                    stuIds.add(dto.stuUserId);
                    cozIds.add(dto.courseId);
                }
                // A new adapter over the same dataList is set so that each row redraws its
                // selection icon from stuIds and cozIds.
                mCourseListAdapter=new CourseListAdapter(this,dataList);
                mListView.setAdapter(mCourseListAdapter);
                mCourseListAdapter.notifyDataSetChanged();
            }else {
                mall.setText("全选");
                mibSel.setImageResource(R.drawable.common_pic_wait_to_choose);
                mCourseListAdapter=new CourseListAdapter(this,dataList);
                mListView.setAdapter(mCourseListAdapter);
                mCourseListAdapter.notifyDataSetChanged();
            }
        } else if (v.getId() == R.id.sure) {//底部行确定
            // The confirm button needs at least one selected pair, otherwise it only shows a
            // toast.
            if (stuIds.size()<1){
                Toast.makeText(this, "请选择数据进行操作", Toast.LENGTH_SHORT).show();
            }else {
                // On the pending tab the dialog offers reject (sent as '9') or pass ('1') for
                // every selected pair. On the passed tab it offers only reject. When the flag is
                // '9', neither branch matches and nothing is shown.
                if (StringUtil.isEquals(confirmFlg,"0")){
                    //弹出dialog
                    AlertDialog.Builder dialog=new AlertDialog.Builder(this);
                    dialog.setMessage("请选择处理方式");
                    dialog.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            adoptMany("9");
                        }
                    });
                    dialog.setPositiveButton("通过", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            adoptMany("1");
                        }
                    });
                    dialog.show();
                }else if (StringUtil.isEquals(confirmFlg,"1")){//已通过的时候
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您想拒绝这些学生吗");
                    builder.setNegativeButton(getString(R.string.cancel), null);
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            adoptMany("9");
                        }
                    });
                    builder.show();
                }

            }
        }
    }
    /**
     * Builds the filter popup once. Its views are looked up in the inflated popup layout, not in
     * the activity's layout.
     */
    private void initPopupWindowView() {
        mPopupOrder = ((LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_ly0160_window, null);
        mllSelCoz=(LinearLayout)mPopupOrder.findViewById(R.id.llSelCoz);
        mtvCozNm=(TextView)mPopupOrder.findViewById(R.id.tvCozNm);
        mllCozSure=(LinearLayout)mPopupOrder.findViewById(R.id.llCozSure);
        // The last argument makes the popup focusable, so it takes touch and key input while it is
        // open.
        mpwOrder = new PopupWindow(mPopupOrder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setPopupWindowProperty(mpwOrder, mPopupOrder);
    }
    private void setPopupWindowProperty(PopupWindow mPopupWindow, View popuView) {
        //设置点击弹出PopupWindow以外区域，PopupWindow是否消失。
        mPopupWindow.setOutsideTouchable(true);
        // The window gets a transparent background drawable, so the popup's visible colour comes
        // only from the white set on the content view.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popuView.setBackgroundColor(ColorUtil.getColor(this, R.color.white));
        //设置动画
        mPopupWindow.setAnimationStyle(R.style.popwindow_drop_down_style);
    }
    // 获取列表
    private void getStuList() {
        // Builds the query. confirmFlg and current_page_no are always sent. stuNm and courseNm are
        // added only when the label is non-empty and not its placeholder ('学生' or '全部'), so a
        // label left unfiltered sends no name.
        JSONObject jo=new JSONObject();
        super.setJSONObjectItem(jo,"confirmFlg",confirmFlg);
        if (!StringUtil.isEmpty(mtvStuNm.getText().toString())&&!StringUtil.isEquals("学生",mtvStuNm.getText().toString())){
            super.setJSONObjectItem(jo,"stuNm",mtvStuNm.getText().toString());
        }
        if (!StringUtil.isEmpty(mtvCozNm.getText().toString())&&!StringUtil.isEquals("全部",mtvCozNm.getText().toString())){
            super.setJSONObjectItem(jo,"courseNm",mtvCozNm.getText().toString());
        }
        super.setJSONObjectItem(jo, "current_page_no", String.valueOf(mCurrentPageNo));
        // The request runs on asyncThreadPool, and its reply arrives in onResultReceived with the
        // method "teaCozSelList".
        WebServiceTool wst = new WebServiceTool(this, jo, "ly0100", "teaCozSelList");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }
    private void adoptMany(String toConfirmFlag){
        // Sends the whole current selection in one call. Both lists go through changeToJsonStr in
        // the same order, so position i in stuId matches position i in courseId.
        JSONObject jo=new JSONObject();
        super.setJSONObjectItem(jo,"confirmFlg",toConfirmFlag);
        super.setJSONObjectItem(jo,"stuId", super.changeToJsonStr(stuIds));
        super.setJSONObjectItem(jo,"courseId", super.changeToJsonStr(cozIds));
        WebServiceTool wst = new WebServiceTool(this, jo, "ly0100", "adoptMany");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }
    //单个的确认
    private void adoptOne(String stuId,String courseId,String toConfirmFlag){
        // Wraps one record in single-element lists and calls the same "adoptMany" service, so its
        // reply takes the same path in onResultReceived as a bulk action. These local lists shadow
        // the selection fields and leave them untouched.
        JSONObject jo=new JSONObject();
        super.setJSONObjectItem(jo,"confirmFlg",toConfirmFlag);
        List<String> stuIds=new ArrayList<>();
        stuIds.add(stuId);
        super.setJSONObjectItem(jo,"stuId", super.changeToJsonStr(stuIds));
        List<String> cozIds=new ArrayList<>();
        cozIds.add(courseId);
        super.setJSONObjectItem(jo,"courseId", super.changeToJsonStr(cozIds));
        WebServiceTool wst = new WebServiceTool(this, jo, "ly0100", "adoptMany");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }
    @Override
    public void onResultReceived(String result, String method) {
        // 系统级别错误
        if (StringUtil.isEquals(result,"SYSTEM_ERR")) {
            if (StringUtil.isEquals(method,"teaCozSelList")){
                if (mCurrentPageNo>1){
                    mCurrentPageNo--;
                }
                mPtrlv.onRefreshComplete();
            }
            return ;
        }
        // 获取业务数据
        switch (method) {
            case "teaCozSelList"://选课查询
                // Each reply carries one page. mTotalPages is refreshed every time, and the page's
                // rows are appended to dataList, which keeps growing until a fresh query clears
                // it.
                Ly0160PageDto lstCozSelData = (Ly0160PageDto) WSHelper.getResData(result, new TypeToken<Ly0160PageDto>(){}.getType());
                mTotalPages = lstCozSelData.totalPageNo;
                mListData = lstCozSelData.detailDtoList;
                if (mListData!=null&&mListData.size()>0){
                    for (Ly0160Dto ly0160Dto:mListData){
                        dataList.add(ly0160Dto);
                    }
                }
                // Emptiness is judged on dataList, the gathered rows, so an empty later page keeps
                // the earlier rows on screen.
                if (dataList==null||dataList.size()==0){
                    mtvNoData.setVisibility(View.VISIBLE);
                    mPtrlv.setVisibility(View.GONE);
                    //暂无数据
                    mbottombarLayout.setVisibility(View.GONE);
                    mtvNoData.setText("暂时没有选课数据");
                }else {
                    mtvNoData.setVisibility(View.GONE);
                    mPtrlv.setVisibility(View.VISIBLE);
                    // The bottom bar is turned back on only for the pending tab; the other tabs
                    // leave it as their click set it.
                    if (StringUtil.isEquals("0",confirmFlg)){
                        mbottombarLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (dataList!=null){
                    // Only the first reply sets up the adapter, the list view and the
                    // pull-from-end refresh listener. Later replies just notify the existing
                    // adapter.
                    if (mIsListInited){
                        mIsListInited=false;
                        mCourseListAdapter = new CourseListAdapter(this, dataList);
                        mListView = mPtrlv.getRefreshableView();
                        mListView.setAdapter(mCourseListAdapter);
                        mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        mPtrlv.setOnRefreshListener(mOnRefreshListener);
                    }
                    mCourseListAdapter.notifyDataSetChanged();
                    // Ends the pull state after both the first load and each paged load.
                    mPtrlv.onRefreshComplete();
                }
                break;
            case "adoptMany":
                // Handles both bulk and single actions. It reloads page 1 of the current tab so
                // that changed records drop out, then resets the select-all footer and empties the
                // selection.
                Toast.makeText(this,"确认成功",Toast.LENGTH_SHORT).show();
                dataList.clear();
                if (mCourseListAdapter!=null) mCourseListAdapter.notifyDataSetChanged();
                mCurrentPageNo=1;
                getStuList();
                //重置全选状态
                isAllCheck=false;
                mall.setText("全选");
                mibSel.setImageResource(R.drawable.common_pic_wait_to_choose);
                stuIds.clear();
                cozIds.clear();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // The switch is on the result code set by the picker. A null Intent means no choice came
        // back, and both labels stay as they are.
        if (data != null) {
            switch (resCode) {
                case StartActivityForResultConst.CHOOSE_COZ://课程传来的数据
                    // An empty course name restores the '全部' placeholder, which getStuList treats
                    // as no course filter. Nothing reloads here; the popup's confirm row does
                    // that.
                    if (StringUtil.isEmpty(data.getStringExtra("courseNm"))){
                        mtvCozNm.setText("全部");
                    }else {
                        mtvCozNm.setText(data.getStringExtra("courseNm"));
                    }
                    break;
                case StartActivityForResultConst.SEL_STU://学生传来的数据
                    // An empty student name restores the '学生' placeholder, so getStuList leaves
                    // out stuNm. Unlike the course case, this one reloads page 1 at once.
                    if (StringUtil.isEmpty(data.getStringExtra("stuNm"))){
                        mtvStuNm.setText("学生");
                    }else {
                        mtvStuNm.setText(data.getStringExtra("stuNm"));
                    }
                    dataList.clear();
                    if (mCourseListAdapter!=null) mCourseListAdapter.notifyDataSetChanged();
                    mCurrentPageNo=1;
                    getStuList();
                    break;
            }
        }
    }
    /**
     * Draws the rows of the list it is given. The activity passes dataList itself, not a copy, so
     * appended pages appear after notifyDataSetChanged. Which row controls it shows depends on the
     * outer confirmFlg.
     */
    public class CourseListAdapter extends BaseAdapter  {
        public boolean flage = true;
        private List<Ly0160Dto> listData;
        private Context context;
        private int id;

        public CourseListAdapter(Context context, List<Ly0160Dto> listData) {
            super();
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
        public View getView(final int position, View view, ViewGroup parent) {
            final Ly0160Dto data = listData.get(position);
            // A new row view and holder are made on every call and the recycled view is ignored,
            // so each row's listeners and visibility are set from scratch.
            view = LayoutInflater.from(context).inflate(R.layout.item_ly0160, null);
            final ViewHolder holder = new ViewHolder();
            holder. llItem = (LinearLayout) view.findViewById(R.id.llItem);
            holder.tvCozNm = (TextView) view.findViewById(R.id.tvCozNm);      //学生名
            holder.tvStatus = (TextView) view.findViewById(R.id.tvStatus);   //被拒绝时显示的状态
            holder.tvStuNm = (TextView) view.findViewById(R.id.tvStuNm);     //课程名
            holder.tvRemark = (TextView) view.findViewById(R.id.tvRemark);   //备注
            holder.btnStatus = (Button) view.findViewById(R.id.btnStatus);   //通过或者未通过的按钮
            holder.ibSel=(ImageView)view.findViewById(R.id.ibSel);           //选择后的样式
            holder.tvCreateDt = (TextView) view.findViewById(R.id.tvCreateDt);

            // The ids are crossed with the data: tvCozNm shows the student name and tvStuNm shows
            // the course name.
            holder.tvCozNm.setText(data.stuNm);
            holder.tvStuNm.setText(data.courseNm);
            // The remark line is hidden when the remark is empty; otherwise it is shown with the
            // '备注：' prefix.
            if (StringUtil.isEmpty(data.remark)){
                holder.tvRemark.setVisibility(View.GONE);
            }else {
                holder.tvRemark.setText("备注："+data.remark);//填入备注
            }
            holder.tvCreateDt.setText(StringUtil.getJoinString(new String[]{"加入学习时间:", data.joinStudyDt}));

            // On the rejected tab the button is hidden and the status text shows the record's
            // confirmedFlg. On other tabs the button shows confirmedFlg on the pending tab and
            // '移除' on the passed tab.
            if (StringUtil.isEquals("9",confirmFlg)){
                holder.btnStatus.setVisibility(View.GONE);
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setText(data.confirmedFlg);
            }else {
                holder.btnStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setVisibility(View.GONE);
                if (StringUtil.isEquals(confirmFlg,"0")){
                    holder.btnStatus.setText(data.confirmedFlg);//显示拒绝还是通过
                }else {//已通过时
                    holder.btnStatus.setText("移除");
                }
            }
            //是否待选中
            if (StringUtil.isEquals(confirmFlg,"0")){
                // The selection icon appears only on the pending tab. Each redraw scans the whole
                // selection, so drawing n rows with k pairs selected takes n×k comparisons.
                Boolean isToCheck=false;
                for (int i=0;i<stuIds.size();i++){
                    // A row counts as selected when its stuUserId and courseId appear together at
                    // the same index in stuIds and cozIds.
                    if (StringUtil.isEquals(stuIds.get(i),dataList.get(position).stuUserId)&&StringUtil.isEquals(cozIds.get(i),dataList.get(position).courseId)){
                        isToCheck=true;
                    }
                }
                if (isToCheck) {
                    holder.ibSel.setImageResource(R.drawable.common_pic_already_choosen);
                }else{
                    holder.ibSel.setImageResource(R.drawable.common_pic_wait_to_choose);
                }
            }else
                holder.ibSel.setVisibility(View.GONE);

            //单个的点击事件
            holder.btnStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // On the pending tab, an action sheet offers pass ('1') or reject ('9') for
                    // this row alone. Either choice first drops the row's pair from the selection
                    // if present, so the bulk confirm does not send it again.
                    if (StringUtil.isEquals(confirmFlg,"0")){//待通过时
                        new ActionSheetDialog(LY0160.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                                .addSheetItem("通过", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Finds the index of the row's pair. The loop leaves i at
                                        // stuIds.size() when nothing matches; for example, size 2
                                        // with no match gives i = 2, which is then mapped to -1.
                                        int i;
                                        for ( i=0;i<stuIds.size();i++){
                                            if (StringUtil.isEquals(stuIds.get(i),dataList.get(position).stuUserId)&&StringUtil.isEquals(cozIds.get(i),dataList.get(position).courseId)){
                                                break;
                                            }
                                        }
                                        // 未找到时不移除
                                        if (i>=stuIds.size()){
                                            i=-1;
                                        }
                                        if (i>=0){
                                            stuIds.remove(i);
                                            cozIds.remove(i);
                                        }
                                        adoptOne(dataList.get(position).stuUserId,dataList.get(position).courseId,"1");
                                    }
                                }).addSheetItem("拒绝", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Same search as the pass item. The pair is removed from both
                                // lists at the same index, so they stay aligned before the single
                                // reject is sent.
                                int i;
                                for ( i=0;i<stuIds.size();i++){
                                    if (StringUtil.isEquals(stuIds.get(i),dataList.get(position).stuUserId)&&StringUtil.isEquals(cozIds.get(i),dataList.get(position).courseId)){
                                        break;
                                    }
                                }
                                // 未找到时不移除
                                if (i>=stuIds.size()){
                                    i=-1;
                                }
                                if (i>=0){
                                    stuIds.remove(i);
                                    cozIds.remove(i);
                                }
                                adoptOne(dataList.get(position).stuUserId,dataList.get(position).courseId,"9");
                            }
                        }).show();
                    }else {//已通过时
                        // On the passed tab, confirming sends this single record with '9'. The
                        // button is hidden on the rejected tab, so only the pending and passed
                        // tabs reach this handler.
                        AlertDialog.Builder builder = new AlertDialog.Builder(LY0160.this);
                        builder.setMessage("确定要移除该学生吗");
                        builder.setNegativeButton(LY0160.this.getString(R.string.cancel), null);
                        builder.setPositiveButton(LY0160.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                adoptOne(dataList.get(position).stuUserId,dataList.get(position).courseId,"9");
                            }
                        });
                        builder.show();
                    }
                }
            });

            // Row taps toggle the selection only on the pending tab; the other tabs register no
            // row listener.
            if (StringUtil.isEquals(confirmFlg,"0")){
                holder.llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggle: when the row's pair is found, it is removed at that index from
                        // both lists together so they stay aligned; when it is absent, it is
                        // appended to both.
                        int i=0;
                        for ( i=0;i<stuIds.size();i++){
                            if (StringUtil.isEquals(stuIds.get(i),dataList.get(position).stuUserId)&&StringUtil.isEquals(cozIds.get(i),dataList.get(position).courseId)){
                                break;
                            }
                        }
                        // 未找到时表示尚未选中
                        if (i>=stuIds.size()){
                            i=-1;
                        }
                        if (i>=0){
                            stuIds.remove(i);
                            cozIds.remove(i);
                        }else{
                            stuIds.add(dataList.get(position).stuUserId);
                            cozIds.add(dataList.get(position).courseId);
                        }
                        // After the redraw, the footer follows the count. For example, with 3 rows
                        // loaded and 2 already chosen, tapping the third gives 3 == 3 and switches
                        // to '取消全选'; any mismatch shows '全选'.
                        mCourseListAdapter.notifyDataSetChanged();
                        if (stuIds.size()==dataList.size()){
                            isAllCheck=true;
                            mall.setText("取消全选");
                            mibSel.setImageResource(R.drawable.common_pic_already_choosen);
                        }else{
                            isAllCheck=false;
                            mall.setText("全选");
                            mibSel.setImageResource(R.drawable.common_pic_wait_to_choose);
                        }
                    }
                });
            }
            return view;
        }
        /**
         * Made fresh in each getView call and never stored on the view, so it only groups the
         * lookups for one row.
         */
        public class ViewHolder {
            public LinearLayout llItem;
            public TextView tvCozNm;
            public TextView tvStatus;     //被拒绝时显示的状态
            public TextView tvCreateDt;
            public TextView tvStuNm;
            public TextView tvRemark;     //备注信息
            public Button btnStatus;
            public ImageView ibSel;
        }
    }
}
