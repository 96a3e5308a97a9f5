/*
 * Lets a teacher score each student passed in through the "stuList" intent extra and submits every
 * score in one request. CourseListAdapter shows stuSelList; moving a row's rating bar writes the
 * rounded rating into that student's score and rebuilds the adapter. Submit first checks that
 * every student has a score that is neither empty nor "0", asks for confirmation, then setGrade
 * sends stuSelList as JSON to a method chosen by actType. When onResultReceived gets the reply of
 * any of the four evaluation methods, it sets result code SET_GRADE and closes the screen.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly013x.Ly0130ChoiceAnsDto;
import cn.com.fenlatro.interfaces.constants.modules.LY013xConst;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WebServiceTool;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 详情-评分
 */
public class LY0133 extends BaseActivity implements LY013xConst {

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
     * 提交按钮
     */
    private TextView mtvSubmit;
    /**
     * 无数据时显示
     */
    private TextView mtvNoData;
    /**
     * 评分界面
     */
    private LinearLayout mllActivity;
    /**
     * 一览
     */
    private PullToRefreshListView mPtrlv;
    /**
     * Replaced with a new adapter after each rating change.
     */
    private CourseListAdapter mCourseListAdapter;

    /**
     * Decides which evaluation method setGrade calls and which identifying keys it sends.
     */
    private String actType;

    private List<Ly0130ChoiceAnsDto> stuList = new ArrayList<Ly0130ChoiceAnsDto>();
    /**
     * Students being scored; the adapter, the rating listener, the submit check and setGrade all
     * work on this same list object.
     */
    private List<Ly0130ChoiceAnsDto> stuSelList = new ArrayList<Ly0130ChoiceAnsDto>();

    private  String actId;


    /**
     * Actvtity启动
     */
    @Override
    public void onIcCreate() {
        // The layout must be set before initView looks up views, and initData needs mPtrlv bound
        // before it sets the adapter.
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
        setContentView(R.layout.activity_ly0133);
    }

    /**
     * 画面上控件绑定
     */
    @Override
    public void initView() {

        // title bar进行绑定
        mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibBack);
        // title bar进行绑定
        mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
        mtvTitle.setText("评分");

        ibTitle = (ImageButton) this.findViewById(R.id.ibFunction);
        mtvSubmit = (TextView) this.findViewById(R.id.tvSubmit);

        ibTitle.setVisibility(View.GONE);
        // The text submit button replaces the hidden function button in the title bar.
        mtvSubmit.setVisibility(View.VISIBLE);
        mtvSubmit.setText("提交");


        // 表单进行绑定
        mllActivity = (LinearLayout) this.findViewById(R.id.llActivity);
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

        // The caller must put a serializable List of Ly0130ChoiceAnsDto under "stuList"; the cast
        // is unchecked.
        stuSelList= (List<Ly0130ChoiceAnsDto>) this.getIntent().getSerializableExtra("stuList");

        // 适配器变化
        mCourseListAdapter = new CourseListAdapter(this, stuSelList);
        // 适配器设置
        mPtrlv.setAdapter(mCourseListAdapter);
        mCourseListAdapter.notifyDataSetChanged();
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
        mtvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.ibBack) {
            this.onBackPressed();

        } else if (v.getId() == R.id.tvSubmit) {

            //check
            Boolean isIncomplete = false;
            // A score of "0" counts as missing, the same as an empty one; for example, scores "3",
            // "0" and "5" give a toast and no request.
            for (Ly0130ChoiceAnsDto l : stuSelList) {
                if (StringUtil.isEmpty(l.score) || StringUtil.isEquals(l.score, "0")) {
                    isIncomplete = true;
                }
            }
            if (isIncomplete) {
                Toast.makeText(this, "有学生未评分,请检查!", Toast.LENGTH_SHORT).show();
            } else {


                // Only the OK button calls setGrade; cancel has no listener, so it just closes the
                // dialog.
                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setMessage("确定要添加评分吗");
                ad.setNegativeButton(getString(R.string.cancel), null);
                ad.setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                setGrade();

                            }
                        });
                ad.show();

            }
        }

    }


    /**
     * 提交评分
     */
    private void setGrade() {
        // 请求数据
        JSONObject jsonParam = new JSONObject();
        WebServiceTool wst =null;
        // "choice" and "random" identify the lesson by the "courseId" and "lessonId" extras, while
        // "hand" and "responder" send "actId" under their own key; every branch sends the scores
        // as a JSON string under "stuScores".
        if (StringUtil.isEquals("choice", actType)) {
            super.setJSONObjectItem(jsonParam, "courseId", this.getIntent().getStringExtra("courseId"));
            super.setJSONObjectItem(jsonParam, "lessonId", this.getIntent().getStringExtra("lessonId"));

            super.setJSONObjectItem(jsonParam, "stuScores", super.changeToJsonStr(stuSelList));
            wst = new WebServiceTool(this, jsonParam, "ly0110", "teaching/TeaHome.choiceAnsEval");
        } else if (StringUtil.isEquals("random", actType)) {
            super.setJSONObjectItem(jsonParam, "courseId", this.getIntent().getStringExtra("courseId"));
            super.setJSONObjectItem(jsonParam, "lessonId", this.getIntent().getStringExtra("lessonId"));
            super.setJSONObjectItem(jsonParam, "stuScores", super.changeToJsonStr(stuSelList));

            wst = new WebServiceTool(this, jsonParam, "ly0110", "teaching/TeaHome.randomChoiceEval");

        }
        else if (StringUtil.isEquals("hand", actType)) {
            super.setJSONObjectItem(jsonParam, "raiseHandId",this.getIntent().getStringExtra("actId"));
            super.setJSONObjectItem(jsonParam, "stuScores", super.changeToJsonStr(stuSelList));

            wst = new WebServiceTool(this, jsonParam, "ly0110", "teaching/TeaHome.raiseHandEval");

        } else if (StringUtil.isEquals("responder", actType)) {
            super.setJSONObjectItem(jsonParam, "responderId", this.getIntent().getStringExtra("actId"));
            super.setJSONObjectItem(jsonParam, "stuScores", super.changeToJsonStr(stuSelList));

            wst = new WebServiceTool(this, jsonParam, "ly0110", "teaching/TeaHome.responderEval");

        }
        // The method path becomes the thread tag that onResultReceived switches on.
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    @Override
    public void onResultReceived(String result, String threadTag) {
        // On an error reply the screen stays open, so the teacher can submit again.
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            return;
        }

        Intent intent = new Intent();
        // All four evaluation replies lead to the same outcome; any other tag is ignored.
        switch (threadTag) {
            case "teaching/TeaHome.choiceAnsEval":
                // setResult has to come before onBackPressed so the caller receives SET_GRADE when
                // this screen closes.
                this.setResult(StartActivityForResultConst.SET_GRADE, intent);
                this.onBackPressed();


                break;

            case "teaching/TeaHome.randomChoiceEval":

                this.setResult(StartActivityForResultConst.SET_GRADE, intent);
                this.onBackPressed();
                break;
            case "teaching/TeaHome.raiseHandEval":
                this.setResult(StartActivityForResultConst.SET_GRADE, intent);
                this.onBackPressed();
                break;
            case "teaching/TeaHome.responderEval":

                this.setResult(StartActivityForResultConst.SET_GRADE, intent);
                this.onBackPressed();

                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }


    /**
     * Renders one rating row per Ly0130ChoiceAnsDto; it keeps the list it is given, which here is
     * stuSelList itself.
     */
    public class CourseListAdapter extends BaseAdapter {
        // 布局
        private int id;
        public boolean flage = true;
        // 列表组
        private List<Ly0130ChoiceAnsDto> listData;
        // 施加Context
        private Context context;

        // 构造方法
        public CourseListAdapter(Context context, List<Ly0130ChoiceAnsDto> map_data) {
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
            final Ly0130ChoiceAnsDto rd = listData.get(position);
            // 获得视图
            view = LayoutInflater.from(context).inflate(R.layout.item_ly0130_grade, null);
            // 视图内容赋值
            ViewHolder vh = new ViewHolder();

            vh.civThumb = (CircleImageView) view.findViewById(R.id.civThumb);
            vh.tvNm = (TextView) view.findViewById(R.id.tvNm);
            vh.tvScore = (TextView) view.findViewById(R.id.tvScore);
            vh.rbScore = (RatingBar) view.findViewById(R.id.rbScore);

            if (!StringUtil.isEmpty(rd.photoPath)) {
                ImageUtil.loadImg(LY0133.this.getApplicationContext(), new ImageUtil.LoadingStateImg(
                                R.drawable.common_default_head_pic, R.drawable.common_default_head_pic,
                                R.drawable.common_default_head_pic),
                        HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), rd.photoPath), vh.civThumb);
            }

            vh.tvNm.setText(rd.stuNm);

            // An empty score shows zero stars and "0分", which the submit check still treats as
            // unscored.
            if (StringUtil.isEmpty(rd.score)) {
                vh.rbScore.setRating(0);
                vh.tvScore.setText("0分");

            } else {
                // The score must be an integer string; "4" gives four stars and "4分".
                vh.rbScore.setRating(Integer.parseInt(rd.score));

                vh.tvScore.setText(rd.score + "分");
            }

            // The listener is attached after the initial setRating, so filling the row does not
            // count as a change.
            vh.rbScore.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Math.round turns a fractional rating into a whole score; 3.5 becomes 4.
                    int score = Math.round(rating);
                    // position indexes stuSelList directly; this holds because the adapter's list
                    // is that same object.
                    stuSelList.get(position).score = score + "";
                    // 适配器变化
                    mCourseListAdapter = new CourseListAdapter(LY0133.this, stuSelList);
                    // 适配器设置
                    mPtrlv.setAdapter(mCourseListAdapter);
                    mCourseListAdapter.notifyDataSetChanged();
                }
            });

            return view;
        }

        public class ViewHolder {
            // 头像
            public CircleImageView civThumb;
            // 姓名
            public TextView tvNm;

            //分数
            public TextView tvScore;
            //分数评级
            public RatingBar rbScore;
        }
    }
}
