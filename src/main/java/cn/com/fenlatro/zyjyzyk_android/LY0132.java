/*
 * Shows the participants of one past classroom activity, chosen by the "actType" and "actId"
 * intent extras. initData maps actType to a web-service method path in methodStr. getStuList sends
 * the activity ID on asyncThreadPool. onResultReceived recognises the reply by that same methodStr
 * as its thread tag and turns it into rows for CourseListAdapter. For "hand" and "responder" the
 * reply holds three groups, and the three tab buttons choose between them through tabCtg; "choice"
 * and "random" hide the tabs and show one flat list. Each tab click changes tabCtg and fetches the
 * whole detail again.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly013x.Ly0130HistDetailDto;
import cn.com.fenlatro.dtos.ly013x.Ly0130HistDetailPageDto;
import cn.com.fenlatro.interfaces.constants.modules.LY013xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 详情-查看
 */
public class LY0132 extends BaseActivity implements LY013xConst {


    // 标题
    /**
     * 返回按钮
     */
    private ImageButton mibBackOrMenu;
    /**
     * 标题
     */
    private TextView mtvTitle;
    /**
     * 设置按钮
     */
    private ImageButton ibTitle;
    /**
     * 无数据时显示
     */
    private TextView mtvNoData;


    /**
     * Bar holding the three tab buttons; initData hides it for "choice" and "random", whose reply
     * has no groups to switch between.
     */
    private LinearLayout mllTab;

    /**
     * 答题
     */
    private Button mbtnAnsed;
    /**
     * 参与
     */
    private Button mbtnJoin;

    /**
     * 未参与
     */
    private Button mbtnNoJoin;


    /**
     * Its adapter is replaced with a new CourseListAdapter after every reply.
     */
    private PullToRefreshListView mPtrlv;

    private CourseListAdapter mCourseListAdapter;

    /**
     * Read from the "actType" extra; the values "hand", "responder", "choice" and "random" steer
     * initData, getStuList and onResultReceived.
     */
    private String actType;

    /**
     * Remote method path, used both to build the request and as the thread tag onResultReceived
     * compares against to recognise its reply.
     */
    private String methodStr;

    /**
     * Selected tab: "1" answered, "2" joined, "3" not joined; initData sets "1" and onClick sets
     * it before each refetch.
     */
    private String tabCtg;
    // 学生
    private List<Ly0130HistDetailDto> stuList = new ArrayList<Ly0130HistDetailDto>();

    /**
     * Rows of the current group or flat reply; they are copied into stuList, which is the list the
     * adapter actually shows.
     */
    private List<Ly0130HistDetailDto> listData = new ArrayList<Ly0130HistDetailDto>();


    /**
     * Actvtity启动
     */
    @Override
    public void onIcCreate() {
        // Order matters: views exist only after the layout is set, and initData hides mllTab and
        // starts the first request, so initView must run before it.
        setActivityContentView();
        initView();
        initData();
        setlisteners();

    }

    /**
     * 加载画面设定
     */
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0132);
    }

    /**
     * 画面上控件绑定
     */
    @Override
    public void initView() {

        // title bar进行绑定
        mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibBack);
        mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
        ibTitle = (ImageButton) this.findViewById(R.id.ibFunction);
        // title bar进行绑定
        mtvTitle.setText("详情");
        // The function button in the title bar has no use on this screen.
        ibTitle.setVisibility(View.GONE);

        mllTab = (LinearLayout) this.findViewById(R.id.llTab);

        // 表单进行绑定
        mbtnAnsed = (Button) this.findViewById(R.id.btnAnsed);
        mbtnJoin = (Button) this.findViewById(R.id.btnJoin);
        mbtnNoJoin = (Button) this.findViewById(R.id.btnNoJoin);
        mtvNoData = (TextView) this.findViewById(R.id.tvNoData);

        // 一览进行绑定
        mPtrlv = (PullToRefreshListView) this.findViewById(R.id.lvActivity);


    }

    /**
     * 画面显示数据初始化
     */
    @Override
    public void initData() {
        // 画面参数接收
        actType = this.getIntent().getStringExtra("actType");

        // Each known actType picks its history-detail method; "choice" and "random" also hide the
        // tab bar.
        if (StringUtil.isEquals("hand", actType)) {
            methodStr = "teaching/TeaHome.raiseHandHisDetail";

        } else if (StringUtil.isEquals("responder", actType)) {
            methodStr = "teaching/TeaHome.responderHisDetail";

        } else if (StringUtil.isEquals("choice", actType)) {
            methodStr = "teaching/TeaHome.choiceAnsHisDetail";
            mllTab.setVisibility(View.GONE);


        } else if (StringUtil.isEquals("random", actType)) {
            methodStr = "teaching/TeaHome.randomChoiceHisDetail";
            mllTab.setVisibility(View.GONE);


        }
        // The first reply for "hand" or "responder" therefore fills the list from the answered
        // group.
        tabCtg = "1";

        getStuList();
    }

    /**
     * 绑定监听
     */
    private void setlisteners() {
        // 设置监听
        this.setOnClickListener();

    }

    /**
     * 设置画面控件监听
     */
    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mbtnAnsed.setOnClickListener(this);
        mbtnJoin.setOnClickListener(this);
        mbtnNoJoin.setOnClickListener(this);
    }

    /**
     * Each tab branch sets tabCtg, gives its own button the orange solid shape with white text and
     * the other two the gray shape with black text, then requests the detail again instead of
     * reusing the last reply.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.ibBack) {
            this.onBackPressed();

        } else if (v.getId() == R.id.btnAnsed) {

            tabCtg = "1";


            mbtnAnsed.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));
            mbtnAnsed.setTextColor(ColorUtil.getColor(this, R.color.white));
            mbtnJoin.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnJoin.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnNoJoin.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnNoJoin.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));

            getStuList();

        } else if (v.getId() == R.id.btnJoin) {

            tabCtg = "2";


            mbtnAnsed.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnAnsed.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnJoin.setTextColor(ColorUtil.getColor(this, R.color.white));
            mbtnJoin.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));
            mbtnNoJoin.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnNoJoin.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            getStuList();


        } else if (v.getId() == R.id.btnNoJoin) {


            tabCtg = "3";

            mbtnAnsed.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnAnsed.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnJoin.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnJoin.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnNoJoin.setTextColor(ColorUtil.getColor(this, R.color.white));
            mbtnNoJoin.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));


            getStuList();
        }
    }


    /**
     * 获取学生列表
     */
    private void getStuList() {
        // 请求数据封装
        JSONObject jsonParam = new JSONObject();
        // The "actId" extra goes under a key that depends on actType; for example, "hand" with
        // actId "12" sends {"raiseHandId":"12"}.
        if (StringUtil.isEquals("hand", actType)) {
            // 获取互动ID
            super.setJSONObjectItem(jsonParam, "raiseHandId", this.getIntent().getStringExtra("actId"));

        } else if (StringUtil.isEquals("responder", actType)) {
            // 获取抢答器ID
            super.setJSONObjectItem(jsonParam, "responderId", this.getIntent().getStringExtra("actId"));
        } else if (StringUtil.isEquals("choice", actType)) {
            // 获取选人ID
            super.setJSONObjectItem(jsonParam, "choiceAnsId", this.getIntent().getStringExtra("actId"));

        } else if (StringUtil.isEquals("random", actType)) {
            // 获取随机ID
            super.setJSONObjectItem(jsonParam, "randomChoiceId", this.getIntent().getStringExtra("actId"));
        }
        // 学生列表WebService接口
        WebServiceTool wst = new WebServiceTool(this, jsonParam, "ly0110", methodStr);
        // The reply arrives in onResultReceived, tagged with methodStr.
        wst.setOnResultReceivedListener(this);
        // Runs the request on the shared pool from BaseActivity rather than on the UI thread.
        asyncThreadPool.execute(wst);
    }

    @Override
    public void onResultReceived(String result, String threadTag) {
        // An error reply is dropped and the list keeps what it showed before.
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            return;
        }
        // 获取学生列表接口
        if (StringUtil.isEquals(threadTag, methodStr)) {

            // For "choice" and "random" the reply decodes straight into a flat list of student
            // rows.
            if (StringUtil.isEquals("choice", actType)
                    || StringUtil.isEquals("random", actType)) {

                final List<Ly0130HistDetailDto> resData = (List<Ly0130HistDetailDto>) WSHelper.getResData(result,
                        new TypeToken<List<Ly0130HistDetailDto>>() {
                        }.getType());

                // The decoded list becomes listData and its rows are appended to stuList; with the
                // tabs hidden this path runs only from the initData fetch.
                listData = resData;

                for (Ly0130HistDetailDto l : listData) {
                    stuList.add(l);
                }

            } else {
                // For "hand" and "responder" the reply decodes into groups, each with its own
                // stuList; the code reads indexes 0, 1 and 2, so the reply has to carry at least
                // three groups.
                final List<Ly0130HistDetailPageDto> resData = (List<Ly0130HistDetailPageDto>) WSHelper.getResData(result,
                        new TypeToken<List<Ly0130HistDetailPageDto>>() {
                        }.getType());


                // Clearing stuList makes a tab switch replace the shown rows instead of adding to
                // them.
                stuList.clear();
                listData.clear();

                // Tabs map to the groups in reverse order: tabCtg "1" reads group 2, "2" reads
                // group 1 and "3" reads group 0.
                if (StringUtil.isEquals("1", tabCtg)) {
                    listData = resData.get(2).stuList;
                } else if (StringUtil.isEquals("2", tabCtg)) {
                    listData = resData.get(1).stuList;
                } else if (StringUtil.isEquals("3", tabCtg)) {
                    listData = resData.get(0).stuList;
                }

                for (Ly0130HistDetailDto l : listData) {
                    stuList.add(l);
                }

                // All three labels show counts whichever tab is selected; groups of sizes 2, 3 and
                // 5 at indexes 0, 1 and 2 give "答题 5", "参与 3" and "未参与 2".
                mbtnAnsed.setText("答题 " + resData.get(2).stuList.size());
                mbtnJoin.setText("参与 " + resData.get(1).stuList.size());
                mbtnNoJoin.setText("未参与 " + resData.get(0).stuList.size());

            }
            // 适配器变化
            mCourseListAdapter = new CourseListAdapter(this, stuList);
            // 适配器设置
            mPtrlv.setAdapter(mCourseListAdapter);
            mCourseListAdapter.notifyDataSetChanged();


        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Renders one row per Ly0130HistDetailDto with photo, name, group name and score; it keeps the
     * list it is given, not a copy of it.
     */
    public class CourseListAdapter extends BaseAdapter {
        // 布局
        private int id;
        public boolean flage = true;
        // 列表组
        private List<Ly0130HistDetailDto> listData;
        // 施加Context
        private Context context;

        // 构造方法
        public CourseListAdapter(Context context, List<Ly0130HistDetailDto> map_data) {
            this.context = context;
            this.listData = map_data;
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

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // 获得数据
            final Ly0130HistDetailDto rd = listData.get(position);
            // 获得视图
            view = LayoutInflater.from(context).inflate(R.layout.item_ly0132, null);
            // 视图内容赋值
            ViewHolder vh = new ViewHolder();

            vh.civThumb = (CircleImageView) view.findViewById(R.id.civThumb);
            vh.tvNm = (TextView) view.findViewById(R.id.tvNm);
            vh.tvGrpNm = (TextView) view.findViewById(R.id.tvGrpNm);
            vh.tvScore = (TextView) view.findViewById(R.id.tvScore);
            vh.rbScore = (RatingBar) view.findViewById(R.id.rbScore);

            // The photo is loaded only when photoPath is non-empty; the relative path is made
            // absolute against getSeverNm(), and the default head picture serves for every loading
            // state.
            if (!StringUtil.isEmpty(rd.photoPath)) {
                ImageUtil.loadImg(LY0132.this.getApplicationContext(), new ImageUtil.LoadingStateImg(
                                R.drawable.common_default_head_pic, R.drawable.common_default_head_pic,
                                R.drawable.common_default_head_pic),
                        HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), rd.photoPath), vh.civThumb);
            }

            vh.tvNm.setText(rd.stuNm);
            vh.tvGrpNm.setText(rd.grpNm);
            // A row with no score hides both the score text and the rating bar.
            if (!StringUtil.isEmpty(rd.score)) {

                vh.tvScore.setText(rd.score + "分");
                // score must be an integer string. For example, "3" shows "3分" and a bar of three
                // filled stars.
                vh.rbScore.setNumStars(Integer.parseInt(rd.score));
                vh.rbScore.setRating(Integer.parseInt(rd.score));
            } else {
                vh.tvScore.setVisibility(View.GONE);
                vh.rbScore.setVisibility(View.GONE);
            }
            return view;
        }

        public class ViewHolder {
            // 头像
            public CircleImageView civThumb;
            // 姓名
            public TextView tvNm;
            // 班级
            public TextView tvGrpNm;
            //分数
            public TextView tvScore;
            //分数评级
            public RatingBar rbScore;
        }
    }
}
