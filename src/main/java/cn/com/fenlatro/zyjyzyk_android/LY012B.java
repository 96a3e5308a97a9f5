/*
 * Shows one month's sign-in statistics: the success, failure and total counts, plus a paged list
 * of the records the server returns in its failure list. The shown month lives in currentDate as
 * "yyyy年MM月" text, and the last/next buttons move it by one month. getSignListByDate sends the
 * month and mCurrentPageNo to the web service on a pool thread, and onResultReceived fills the
 * counters and appends each page to mlessonDtoList. The adapter is built on the first good
 * response and wraps that same list, so clearing or appending to it and then calling
 * notifyDataSetChanged is enough to redraw the rows.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly012x.Ly012BDto;
import cn.com.fenlatro.dtos.ly012x.Ly012BPageDto;
import cn.com.fenlatro.dtos.ly012x.Ly012BSignDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/***
 *  签到统计
 */
public class LY012B extends BaseActivity implements LY010xConst{

    /**
     * Taken from the pull-to-refresh view only on the first good response; the refresh listener
     * uses it to post its delayed "no more data" step.
     */
    private ListView mListView;
    /**
     * One animation instance shared by every row that shows the in-progress spinner.
     */
    private Animation rotate;
    /**
     * Stays true until the first good response builds the adapter and wires the pull-to-refresh
     * view, so that setup runs once.
     */
    private boolean mIsListInited;
    /**
     * Rows for every page loaded so far in the current month; the adapter holds this same list
     * object, so it must be cleared rather than replaced.
     */
    List<Ly012BSignDto> mlessonDtoList = new ArrayList<>();
    /**
     * Only the page from the latest response; its rows are copied into mlessonDtoList.
     */
    List<Ly012BSignDto> mListData = new ArrayList<>();
    private SignListAdapter mSignListAdapter;
    private PullToRefreshListView mlvSignList;
    //当前页码
    private int mCurrentPageNo = 1;
    //总页码
    private int mTotalPages = 0;
    private TextView mtvSubmit;
    private TextView mtvNoData;
    private TextView mtvSignCnt;
    private TextView mtvSignRightCnt;
    private TextView mtvSignErrorCnt;
    /**
     * Month shown in mtvMonth, always written with the "yyyy年MM月" pattern so onClick can parse it
     * back with that pattern.
     */
    String currentDate;


    //	标题
    private TextView mtvTitle;
    //	动作按钮
    private ImageButton mibFunction;
    //	返回按钮
    private ImageButton mibBack;
    //	上个月
    private ImageButton mibPageLast;
    //	下个月
    private ImageButton mibPageNext;
    private TextView mtvMonth;


    /**
     * initView must run first, because initData writes to mtvMonth and starts the request whose
     * result writes to the views found there.
     */
    @Override
    public void onIcCreate() {
        setActivityContentView();
        initView();
        initData();
        setlisteners();
    }

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly012b);
    }

    @Override
    public void initView() {
        mibPageLast = (ImageButton) findViewById(R.id.ibPageLast);//	上个月
        mtvMonth = (TextView) findViewById(R.id.tvMonth);//	月份
        mibPageNext = (ImageButton) findViewById(R.id.ibPageNext);//	下个月
        mibBack = (ImageButton) findViewById(R.id.ibBack);//	返回按钮
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);//	动作按钮
        mibFunction.setVisibility(View.GONE);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);//	标题
        mtvTitle.setText("签到统计");
        mtvSignErrorCnt = (TextView) findViewById(R.id.tvSignErrorCnt);//	错误次数
        mtvSignCnt = (TextView) findViewById(R.id.tvSignCnt);//	签到总次数
        mtvSignRightCnt = (TextView) findViewById(R.id.tvSignRightCnt);//正确次数
        mtvNoData = (TextView) findViewById(R.id.tvNoData);//	没有数据
        mlvSignList = (PullToRefreshListView) findViewById(R.id.lvCourseList);//	列表
        rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);//	旋转动画
    }

    /**
     * Starts on the current month at page 1 and sends the first request.
     */
    @Override
    public void initData() {
        //当前月份
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        currentDate = format.format(curDate);

        //获取当前年月
        mtvMonth.setText(currentDate);

        mIsListInited = true;
        //获取签到列表
        getSignListByDate();

    }

    /**
     * Builds the pull-up listener here; it is attached to the list only once the first response
     * has set up the adapter.
     */
    private void setlisteners() {
        setOnClickListener();

        //	刷新
        mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {

                // Loads the next page while pages remain, for example page 2 of 3 becomes 3. On
                // the last page it only ends the spinner.
                if (mCurrentPageNo != mTotalPages) {
                    mCurrentPageNo++;
                    getSignListByDate();
                } else {
                    // The one-second delay lets the pull animation play out before it is closed
                    // and the message is shown.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mlvSignList.onRefreshComplete();
                            showErrorMsg("没有更多数据了");
                        }
                    }, 1000);
                }
            }
        };
    }

    @Override
    public void setOnClickListener() {

        mibBack.setOnClickListener(this);
        mibPageLast.setOnClickListener(this);
        mibPageNext.setOnClickListener(this);
    }

    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //	返回
            case R.id.ibBack:
                onBackPressed();
                break;

            //	上个月
            case R.id.ibPageLast:
                //	时间
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy年MM月");
                // Parsing with a ParsePosition returns null instead of throwing; currentDate
                // always matches this pattern, so a Date comes back.
                ParsePosition pos = new ParsePosition(0);
                //	字符串
                Date strtodate = fmt.parse(currentDate, pos);
                //	当前年月
                Calendar c = Calendar.getInstance();
                c.setTime(strtodate);
                // Calendar rolls the year over, so stepping back from month 01 gives month 12 of
                // the year before.
                c.add(Calendar.MONTH, -1);//	月-1
                Date m = c.getTime();
                //	设置到TextView
                currentDate = fmt.format(m);
                mtvMonth.setText(currentDate);
                //	获取签到列表
                mlessonDtoList.clear();
                // The old month's rows are dropped and the adapter is told at once, so they vanish
                // before the new month loads.
                if (mSignListAdapter != null) {
                    mSignListAdapter.notifyDataSetChanged();
                }
                // Paging restarts, so the first response for the new month fills the emptied list
                // from page 1.
                mCurrentPageNo = 1;
                getSignListByDate();
                break;

            //	下个月
            case R.id.ibPageNext:
                //	时间
                SimpleDateFormat fmt1 = new SimpleDateFormat("yyyy年MM月");
                ParsePosition pos1 = new ParsePosition(0);
                //	字符串
                Date strtodate1 = fmt1.parse(currentDate, pos1);
                //	当前年月
                Calendar c1 = Calendar.getInstance();
                c1.setTime(strtodate1);
                // Adding one to month 12 gives month 01 of the next year.
                c1.add(Calendar.MONTH, 1);//	月+1
                Date m1 = c1.getTime();
                //	设置到TextView
                currentDate = fmt1.format(m1);
                mtvMonth.setText(currentDate);
                //	获取签到列表
                mlessonDtoList.clear();
                if (mSignListAdapter != null) {
                    mSignListAdapter.notifyDataSetChanged();
                }
                mCurrentPageNo = 1;
                getSignListByDate();
                break;

            default:
                break;

        }
    }

    /**
     * Sends the shown month and mCurrentPageNo; the reply arrives in onResultReceived, tagged with
     * the api name given here.
     */
    private void getSignListByDate() {

        JSONObject o = new JSONObject();
        // Removing the two characters turns "YYYY年MM月" into "YYYYMM", the form sent as
        // signInYearMonth.
        setJSONObjectItem(o, "signInYearMonth", currentDate.replace("年", "").replace("月", ""));
        super.setJSONObjectItem(o, "current_page_no", String.valueOf(mCurrentPageNo));
        WebServiceTool w = new WebServiceTool(LY012B.this, o, "ly0110", "sign/CozSign.getSignInStats");
        w.setOnResultReceivedListener(this);
        // The request runs on the pool; this method returns before any data arrives.
        asyncThreadPool.execute(w);
    }

    /**
     * Handles replies from getSignListByDate. An error or empty reply only undoes the page step
     * and ends the spinner. A good reply updates the counters and appends the page.
     */
    @Override
    public void onResultReceived(String result, String apiName) {
        if (StringUtil.isEquals(result, "SYSTEM_ERR") || StringUtil.isEmpty(result)) {
            // Undoes the increment from onRefresh, so the next pull asks for the same page again;
            // page 1 is never lowered.
            if (mCurrentPageNo > 1) {
                mCurrentPageNo--;
            }
            mlvSignList.onRefreshComplete();
            return;
        }
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
            if (!StringUtil.isEmpty(result)) {
                switch (apiName) {
                    //	签到统计取得
                    case "sign/CozSign.getSignInStats":

                        //		返回
                        Ly012BDto cd = (Ly012BDto) WSHelper.getResData(result, new TypeToken<Ly012BDto>() {}.getType());
                        //失败次数
                        mtvSignErrorCnt.setText(String.valueOf(cd.failCnt));
                        //所有次数
                        mtvSignCnt.setText(String.valueOf(cd.failCnt+cd.successCnt));
                        //正确次数
                        mtvSignRightCnt.setText(String.valueOf(cd.successCnt));
                        // The page counts and rows come from the failure list, while the counters
                        // above cover all sign-ins.
                        Ly012BPageDto uv = cd.failList;

                        // Read again on each reply; onRefresh compares the current page with it.
                        mTotalPages = uv.totalPageNo;
                        mListData = uv.detailDtoList;

                        // A null or empty page adds nothing; rows already loaded stay and the new
                        // ones go after them.
                        if (mListData != null && mListData.size() > 0) {
                            for (Ly012BSignDto echdto : mListData) {
                                mlessonDtoList.add(echdto);
                            }
                        }
                        // The empty-state text depends on the whole loaded list, not on this page
                        // alone.
                        if (mlessonDtoList == null || mlessonDtoList.size() == 0) {
                            //	没有数据
                            mtvNoData.setVisibility(View.VISIBLE);
                            mlvSignList.setVisibility(View.GONE);
                            mtvNoData.setText("暂时没有签到数据");
                        } else {
                            //	有数据
                            mtvNoData.setVisibility(View.GONE);
                            mlvSignList.setVisibility(View.VISIBLE);
                        }
                        if (mlessonDtoList != null) {

                            // First good reply only: binds the adapter to mlessonDtoList and sets
                            // pull-from-end, so a pull at the bottom loads the next page.
                            if (mIsListInited) {
                                mIsListInited = false;
                                mSignListAdapter = new SignListAdapter(LY012B.this, mlessonDtoList);
                                mListView = mlvSignList.getRefreshableView();
                                mListView.setAdapter(mSignListAdapter);
                                mlvSignList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                mlvSignList.setOnRefreshListener(mOnRefreshListener);

                            }
                            // Runs on every good reply, so the appended rows appear and any pull
                            // spinner stops.
                            mSignListAdapter.notifyDataSetChanged();
                            mlvSignList.onRefreshComplete();

                        }

                        break;

                }
            }
        }
    }

    /***
     * 签到列表适配器
     */
    public class SignListAdapter extends BaseAdapter {
        /**
         * The activity's mlessonDtoList itself, so the activity's changes show up after
         * notifyDataSetChanged.
         */
        private List<Ly012BSignDto> listData;
        private int id;
        public boolean flage = true;
        private Context context;

        public SignListAdapter(Context context, List<Ly012BSignDto> listData) {
            super();
            this.context = context;
            this.listData = listData;

        }

        public class ViewHolder {
            /**
             *日期 */
            public TextView tvDate;
            /**
             * 课时、课程及姓名 */
            public TextView tvStuNm;
            /**
             * 状态 */
            public TextView tvStatus;
            /**
             * 状态框 */
            public LinearLayout llStatus;
            /**
             * 签到中
             */
            public RelativeLayout rlSignIng;
            /**
             * 签到中图标
             */
            public ImageView ivSignIng;

        }

        /**
         * The row count follows the shared list, which grows as pages arrive and is emptied on a
         * month change.
         */
        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int arg0) {
            return listData.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds one row. A non-empty signInFlg picks a fixed label and color. Without it,
         * publishFlg and endDt decide between a running spinner, "未签", "未开始" and "失败". The date
         * line joins the start, the end time and the sign-in type.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            final Ly012BSignDto data = listData.get(position);

            // A new row is inflated on every call and convertView is not reused, so each row
            // starts from the layout's defaults.
            View v = LayoutInflater.from(context).inflate(R.layout.item_ly0129, null);
            ViewHolder holder = new ViewHolder();
            holder.llStatus=(LinearLayout)v.findViewById(R.id.llStatus);
            holder.tvDate = (TextView) v.findViewById(R.id.tvDate);
            holder.tvStuNm = (TextView) v.findViewById(R.id.tvStuNm);
            holder.tvStatus = (TextView) v.findViewById(R.id.tvStatus);
            holder.rlSignIng = (RelativeLayout) v.findViewById(R.id.rlSignIng);
            holder.ivSignIng = (ImageView) v.findViewById(R.id.ivSignIng);
            holder.rlSignIng.setVisibility(View.GONE);
            holder.llStatus.setVisibility(View.GONE);
            // A recorded result wins over the publish state; both status views start hidden and
            // only one branch shows them.
            if (!StringUtil.isEmpty(data.signInFlg)) {
                //是否签到0:失败1:成功 2:病假 3:事假 4:迟到 5早退 6旷课 7面签
                holder.llStatus.setVisibility(View.VISIBLE);
                // A gray background is set first, so a code outside 0 to 7 keeps gray and the
                // layout's default text.
                holder.llStatus.setBackground(ContextCompat.getDrawable(LY012B.this, R.color.gray));
                switch (data.signInFlg){
                    case "0":
                        holder.tvStatus.setText("失败");
                        holder.llStatus.setBackground(ContextCompat.getDrawable(LY012B.this, R.color.text_gray));
                        break;
                    case "1":
                        holder.tvStatus.setText("成功");
                        holder.llStatus.setBackground(ContextCompat.getDrawable(LY012B.this, R.color.green));
                        break;
                    case "2":
                        holder.tvStatus.setText("病假");
                        holder.llStatus.setBackground(ContextCompat.getDrawable(LY012B.this, R.color.text_gray));
                        break;
                    case "3":
                        holder.tvStatus.setText("事假");
                        holder.llStatus.setBackground(ContextCompat.getDrawable(LY012B.this, R.color.text_gray));
                        break;
                    case "4":
                        holder.tvStatus.setText("迟到");
                        holder.llStatus.setBackground(ContextCompat.getDrawable(LY012B.this, R.color.text_gray));
                        break;
                    case "5":
                        holder.tvStatus.setText("早退");
                        holder.llStatus.setBackground(ContextCompat.getDrawable(LY012B.this, R.color.text_gray));
                        break;
                    case "6":
                        holder.tvStatus.setText("旷课");
                        holder.llStatus.setBackground(ContextCompat.getDrawable(LY012B.this, R.color.text_gray));
                        break;
                    case "7":
                        holder.tvStatus.setText("面签");
                        holder.llStatus.setBackground(ContextCompat.getDrawable(LY012B.this, R.color.green));
                        break;
                    default:
                        break;
                }

            } else {
                // For a published record with no result yet, the row shows as in progress until
                // endDt passes. After that it shows "未签".
                if (StringUtil.isEquals(data.publishFlg, "1")) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date endDate = format.parse(data.endDt);
                        // While the current time is before endDt, only the spinner shows and the
                        // status box stays hidden.
                        if (new Date().before(endDate)) {
                            holder.rlSignIng.setVisibility(View.VISIBLE);
                            if (rotate != null) {
                                holder.ivSignIng.startAnimation(rotate);
                            } else {
                                holder.ivSignIng.setAnimation(rotate);
                                holder.ivSignIng.startAnimation(rotate);
                            }
                        }
                        else {
                            holder.llStatus.setVisibility(View.VISIBLE);
                            holder.tvStatus.setText("未签");
                            holder.llStatus.setBackground(ContextCompat.getDrawable(LY012B.this, R.color.text_gray));
                        }
                    } catch (Exception e) {
                        // An endDt that is null or does not match "yyyy-MM-dd HH:mm:ss" counts as
                        // ended and shows "未签".
                        holder.llStatus.setVisibility(View.VISIBLE);
                        holder.tvStatus.setText("未签");
                        holder.llStatus.setBackground(ContextCompat.getDrawable(LY012B.this, R.color.text_gray));
                    }
                } else if (StringUtil.isEquals(data.publishFlg, "0")) {
                    // publishFlg "0" shows "未开始"; any other value, null included, falls to "失败"
                    // below.
                    holder.llStatus.setVisibility(View.VISIBLE);
                    holder.tvStatus.setText("未开始");
                    holder.llStatus.setBackground(ContextCompat.getDrawable(LY012B.this, R.color.text_gray));
                } else {
                    holder.llStatus.setVisibility(View.VISIBLE);
                    holder.tvStatus.setText("失败");
                    holder.llStatus.setBackground(ContextCompat.getDrawable(LY012B.this, R.color.text_gray));
                }
            }
            // Lesson, course and name are joined with two spaces between each.
            holder.tvStuNm.setText(StringUtil.getJoinString(
                    data.lessonNm, "  ",
                    data.courseNm, "  ",
                    data.name));
            //截取日期
            if (!StringUtil.isEmpty(data.endDt)) {
                String[] times;
                // Takes the time part after the space, for example "09:30:00" from "yyyy-MM-dd
                // 09:30:00".
                times = data.endDt.split(" ");

                String endstr="";
                // signInType must be non-null here, since a switch on a null String throws
                // NullPointerException. Codes other than 1 to 3 leave the label empty.
                switch (data.signInType){
                    case "1":
                        endstr="一键签到";
                        break;
                    case "2":
                        endstr="二维码签到";
                        break;
                    case "3":
                        endstr="手势签到";
                        break;
                    default:
                        break;
                }

                // startDt needs at least 16 characters. For example, start "yyyy-MM-dd 08:00:00",
                // end time "09:30:00" and type "2" show as "yyyy-MM-dd 08:00~09:30 二维码签到".
                holder.tvDate.setText(StringUtil.getJoinString(data.startDt.substring(0, 16), "~",
                        times[times.length - 1].substring(0, 5), " ", endstr));
            }
            return v;
        }
    }
}
