/*
 * Shows a paged list of sign-in records fetched from a web service, labels each row's sign-in
 * status, and opens the sign-in screen LY012A for a row only while it is unsigned and inside its
 * time window. initData sets mIsListInited and requests page 1. onResultReceived clears the list
 * on a first load, appends the page's rows and stores the total page count; on a first load it
 * also builds the adapter and attaches the pull-from-end listener. Each pull then requests the
 * next page until the last one. onRestart resets paging and reloads from page 1, and the adapter
 * reads the shared mstuSignList directly, so every change is shown through notifyDataSetChanged.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly012x.Ly0129Dto;
import cn.com.fenlatro.dtos.ly012x.Ly0129PageDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 学生签到清单
 */

public class LY0129 extends BaseActivity implements LY010xConst{
    //页面控件
    /** （标题栏）返回图标 */
    private ImageButton mibBack;
    /** 功能图标 */
    private ImageButton mibFunction;
    /** 标题 */
    private TextView mtvTitle;
    /** 提交 */
    private TextView mtvSubmit;
    /** 签到清单 */
    private PullToRefreshListView mlvSignList;
    //adapter
    /** 签到清单 */
    private StuSignListAdapter mStuSignListAdapter;

    /**
     * Built in setOnClickListener but attached to the list only when the first page arrives, so no
     * next-page request can start before page 1 has loaded.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener;
    /**
     * Stays null until the first successful response; the "no more data" branch of the refresh
     * listener uses it, and that branch is reachable only after the listener is attached, which
     * happens after this is set.
     */
    private ListView mListView;

    /**
     * True means the next list response replaces the rows instead of appending them, and also
     * creates the adapter and list setup.
     */
    private boolean mIsListInited;

    /**
     * Pages are 1-based. mTotalPages comes from each response; with 3 pages, two pulls load pages
     * 2 and 3, and a third pull finds 3 == 3 and only shows the message.
     */
    private int mCurrentPageNo = 1;
    private int mTotalPages = 0;

    /**摇摆图标*/
    private Animation rotate;
    
    /**
     * The same instance is handed to the adapter, so clearing or adding here is what the list
     * displays after notifyDataSetChanged.
     */
    private List<Ly0129Dto> mstuSignList = new ArrayList<>();

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0129);
    }

    @Override
    public void initView() {
        // The function icon is hidden and the submit text is reused as a "统计" button, which
        // onClick sends to LY012B.
        mibBack = (ImageButton)findViewById(R.id.ibBack);
        mtvTitle = (TextView)findViewById(R.id.tvTitle);
        mlvSignList = (PullToRefreshListView)findViewById(R.id.lvSignList);
        rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);

        mtvTitle.setText("签到");

        mibFunction = (ImageButton)findViewById(R.id.ibFunction);
        mibFunction.setVisibility(View.GONE);
        mtvSubmit = (TextView)findViewById(R.id.tvSubmit);
        mtvSubmit.setVisibility(View.VISIBLE);
        mtvSubmit.setText("统计");


    }

    @Override
    public void initData() {
        // Set before the request so that the response replaces the list and builds the adapter.
        mIsListInited = true;
        getSignInList();
    }

    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
        mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Compares for equality, so loading stops exactly when the page just loaded is the
                // last one reported by the server.
                if (mCurrentPageNo != mTotalPages) {
                    mCurrentPageNo++;
                    getSignInList();
                } else {
                    // No request is made here, so the indicator is closed by hand after one second
                    // together with the "no more data" message.
                    mListView.postDelayed(new Runnable() {
                        public void run() {
                            mlvSignList.onRefreshComplete();
                            showErrorMsg("没有更多数据了");
                        }
                    }, 1000);

                }
            }
        };

        mlvSignList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Ly0129Dto ly0129Dto = (Ly0129Dto) parent.getItemAtPosition(position);

                // Because of short-circuit evaluation, isOnClass and its toasts run only for rows
                // whose flag is "0" or empty; rows with any other status are ignored on click.
                if((StringUtil.isEquals(ly0129Dto.signInFlg, "0")||StringUtil.isEmpty(ly0129Dto.signInFlg))&&isOnClass(ly0129Dto)){
                    // The extras copy the row's sign-in id, type, names and start time for the
                    // sign-in screen.
                    Intent intent = new Intent(LY0129.this,LY012A.class);
                    intent.putExtra("signInId", ly0129Dto.signInId);
                    intent.putExtra("signInType", ly0129Dto.signInType);
                    intent.putExtra("courseNm", ly0129Dto.courseNm);
                    intent.putExtra("lessonNm", ly0129Dto.lessonNm);
                    intent.putExtra("startDt", ly0129Dto.startDt);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Returns false without a message when either time is empty or does not parse. Otherwise it
     * compares the current time with both ends, and both bounds count as open: with a window of
     * 08:00:00 to 08:10:00, a tap at 08:10:00 returns true, while a tap at 08:10:01 shows "签到已结束"
     * and returns false.
     */
    private Boolean isOnClass(Ly0129Dto ly0129Dto) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = System.currentTimeMillis();
        Date curDate = new Date(time);

        Boolean signIn = false;

        //使用ParsePosition、format
        ParsePosition pos1 = new ParsePosition(0);
        // A separate ParsePosition is needed for each string, because parse advances its index;
        // with a shared one, the second parse would start at the end of the first string. Parsing
        // with a position returns null on failure instead of throwing.
        ParsePosition pos2 = new ParsePosition(0);
        if (StringUtil.isEmpty(ly0129Dto.startDt) || StringUtil.isEmpty(ly0129Dto.endDt)) {
            return signIn;
        }
        Date date1 = format.parse(ly0129Dto.startDt, pos1);
        Date date2 = format.parse(ly0129Dto.endDt, pos2);
        if (date1 == null || date2 == null) {
            return signIn;
        }


        if (curDate.getTime() < date1.getTime()) {
            Toast.makeText(LY0129.this, "签到还未开始", Toast.LENGTH_SHORT).show();
            return signIn;
        }
        if (curDate.getTime() > date2.getTime()) {
            Toast.makeText(LY0129.this, "签到已结束", Toast.LENGTH_SHORT).show();
            return signIn;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.tvSubmit:
                Intent intent1 = new Intent(this, LY012B.class);
                startActivity(intent1);
                break;
        }
    }


    /**
     * Reloads from page 1 when the user comes back, for example from LY012A or LY012B, so statuses
     * changed there are shown. Clearing and notifying before the request removes the stale rows at
     * once.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mIsListInited = true;
        mCurrentPageNo = 1;
        mTotalPages = 0;
        mstuSignList.clear();
        if (mStuSignListAdapter != null) {
            mStuSignListAdapter.notifyDataSetChanged();
        }
        getSignInList();
    }
    //API获取列表
    private  void getSignInList(){
        // The page number is sent as a string. The reply arrives in onResultReceived under the
        // same action name that its switch matches.
        JSONObject param = new JSONObject();

        setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));

        WebServiceTool netTool = new WebServiceTool(this, param, "ly0110", "sign/CozSign.getSignInList");
        netTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(netTool);
    }
    @Override
    public void onResultReceived(String result, String action) {
        // A system error leaves the list untouched, rolls back a next-page request and closes the
        // refresh indicator.
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            // Keeps the page number from dropping below 1 when the first page fails.
            if (mCurrentPageNo > 1) {
                mCurrentPageNo--;
            }
            mlvSignList.onRefreshComplete();
            return;
        }

        switch (action) {
            case "sign/CozSign.getSignInList":
                /** 判断是否是第一次加载 */
                if (mIsListInited) {
                    // On a first load, old rows such as those left before onRestart's request are
                    // dropped before the new page is added.
                    mstuSignList.clear();
                }

                Ly0129PageDto ly0129Dto = WSHelper.getResData(result, Ly0129PageDto.class);

                for(int i = 0; i< ly0129Dto.detailDtoList.size(); i++){
                    mstuSignList.add(ly0129Dto.detailDtoList.get(i));
                }
                // Refreshed on every page, so the last-page check always uses the latest total.
                mTotalPages = ly0129Dto.totalPageNo;
                //StuSignListAdapter
                if(mIsListInited){
                    // Cleared here so later pages append instead of replacing and do not rebuild
                    // the adapter.
                    mIsListInited = false;
                    mStuSignListAdapter = new StuSignListAdapter(LY0129.this, mstuSignList);
                    mListView = mlvSignList.getRefreshableView();
                    mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_width));
                    mListView.setAdapter(mStuSignListAdapter);
                    // Pulling up at the bottom of the list triggers the next page; from here on,
                    // the listener set up in setOnClickListener is active.
                    mlvSignList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    mlvSignList.setOnRefreshListener(mOnRefreshListener);
                }
                mStuSignListAdapter.notifyDataSetChanged();
                mlvSignList.onRefreshComplete();
                break;
        }
    }

    public class StuSignListAdapter extends BaseAdapter {
        private List<Ly0129Dto> listData;
        private int id;
        private Context context;
        public boolean flage = true;

        public StuSignListAdapter(Context context, List<Ly0129Dto> data) {
            this.context = context;
            this.listData = data;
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

            Ly0129Dto ly0129Dto = listData.get(position);

            LayoutInflater inflater = LayoutInflater.from(context);
            //通过布局实例化
            convertView = inflater.inflate(R.layout.item_ly0129, null);

            LY0129.StuSignListAdapter.ViewHolder holder;

            holder = new LY0129.StuSignListAdapter.ViewHolder();
            holder.llStatus = (LinearLayout) convertView.findViewById(R.id.llStatus);
            holder.tvDate = (TextView)convertView.findViewById(R.id.tvDate);
            holder.tvStuNm = (TextView)convertView.findViewById(R.id.tvStuNm);
            holder.tvStatus = (TextView)convertView.findViewById(R.id.tvStatus);
            holder.rlSignIng = (RelativeLayout)convertView.findViewById(R.id.rlSignIng);
            holder.ivSignIng = (ImageView)convertView.findViewById(R.id.ivSignIng);

            holder.rlSignIng.setVisibility(View.GONE);
            holder.llStatus.setVisibility(View.GONE);

            // A non-empty signInFlg takes priority over publishFlg. Codes "1" and "7" get green
            // and the other listed codes get text_gray; an unlisted code keeps the gray set just
            // below and the layout's own text.
            if(!StringUtil.isEmpty(ly0129Dto.signInFlg)){
                holder.llStatus.setVisibility(View.VISIBLE);
                holder.llStatus.setBackground(ContextCompat.getDrawable(LY0129.this,R.color.gray));

                switch (ly0129Dto.signInFlg){
                    case "1":
                        holder.tvStatus.setText("成功");
                        holder.llStatus.setBackground(ContextCompat.getDrawable(LY0129.this,R.color.green));
                        break;
                    case "0":
                        holder.tvStatus.setText("失败");
                        holder.llStatus.setBackground(ContextCompat.getDrawable(LY0129.this,R.color.text_gray));
                        break;
                    case "3":
                        holder.tvStatus.setText("事假");
                        holder.llStatus.setBackground(ContextCompat.getDrawable(LY0129.this,R.color.text_gray));
                        break;
                    case "2":
                        holder.tvStatus.setText("病假");
                        holder.llStatus.setBackground(ContextCompat.getDrawable(LY0129.this,R.color.text_gray));
                        break;
                    case "7":
                        holder.tvStatus.setText("面签");
                        holder.llStatus.setBackground(ContextCompat.getDrawable(LY0129.this,R.color.green));
                        break;
                    case "4":
                        holder.tvStatus.setText("迟到");
                        holder.llStatus.setBackground(ContextCompat.getDrawable(LY0129.this,R.color.text_gray));
                        break;
                    case "5":
                        holder.tvStatus.setText("早退");
                        holder.llStatus.setBackground(ContextCompat.getDrawable(LY0129.this,R.color.text_gray));
                        break;
                    case "6":
                        holder.tvStatus.setText("旷课");
                        holder.llStatus.setBackground(ContextCompat.getDrawable(LY0129.this,R.color.text_gray));
                        break;
                }


            }else if(StringUtil.isEquals(ly0129Dto.publishFlg,"1")){
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                try {
                    Date endTime = format.parse(ly0129Dto.endDt);
                    Date curTime = new Date();
                    if(curTime.before(endTime)){
                        holder.rlSignIng.setVisibility(View.VISIBLE);
                        // rotate is loaded in initView, so the first branch is the one normally
                        // taken; both branches start the same animation.
                        if(rotate!=null){
                            holder.ivSignIng.startAnimation(rotate);
                        }else{
                            holder.ivSignIng.setAnimation(rotate);
                            holder.ivSignIng.startAnimation(rotate);
                        }

                    }else{
                        holder.llStatus.setVisibility(View.VISIBLE);
                        holder.tvStatus.setText("未签");
                        holder.llStatus.setBackground(ContextCompat.getDrawable(LY0129.this,R.color.text_gray));
                    }
                } catch (Exception e) {
                    holder.llStatus.setVisibility(View.VISIBLE);
                    holder.tvStatus.setText("未签");
                    holder.llStatus.setBackground(ContextCompat.getDrawable(LY0129.this,R.color.text_gray));
                }
            }else if(StringUtil.isEquals(ly0129Dto.publishFlg,"0")){
                holder.llStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setText("未开始");
                holder.llStatus.setBackground(ContextCompat.getDrawable(LY0129.this,R.color.text_gray));
            }else{
                holder.llStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setText("失败");
                holder.llStatus.setBackground(ContextCompat.getDrawable(LY0129.this,R.color.text_gray));
            }

            // Lesson, course and name are joined with two spaces between them.
            holder.tvStuNm.setText(StringUtil.getJoinString(ly0129Dto.lessonNm,"  ",
                    ly0129Dto.courseNm,"  ",ly0129Dto.name));

            // Builds text such as "yyyy-MM-dd 08:00~08:45 一键签到": the first 16 characters of
            // startDt keep the date and hours:minutes, and the first 5 characters of the last
            // space-separated part of endDt keep only its hours:minutes. startDt needs at least 16
            // characters and that part at least 5, or substring throws.
            if(!StringUtil.isEmpty(ly0129Dto.endDt)){
                String[] endDtArray = ly0129Dto.endDt.split(" ");

                String signInType = "";

                // Type codes "1", "2" and "3" map to one-tap, QR-code and gesture sign-in; any
                // other code leaves the label empty.
                switch (ly0129Dto.signInType){
                    case "1":
                        signInType = "一键签到";
                        break;
                    case "2":
                        signInType = "二维码签到";
                        break;
                    case "3":
                        signInType = "手势签到";
                        break;
                }

                holder.tvDate.setText(StringUtil.getJoinString(ly0129Dto.startDt.substring(0, 16), "~",
                        endDtArray[endDtArray.length-1].substring(0, 5)," ",signInType));
            }

            return convertView;
        }

        /**
         * Only groups the views of one row inside getView; it is not attached to the row view.
         */
        public class ViewHolder {
            public TextView tvDate;
            public TextView tvStuNm;
            public TextView tvStatus;
            public LinearLayout llStatus;
            public RelativeLayout rlSignIng;
            public ImageView ivSignIng;
        }
    }
}
