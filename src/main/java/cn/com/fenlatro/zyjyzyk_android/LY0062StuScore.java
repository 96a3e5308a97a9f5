/*
 * Shows one course exam for a student: either that student's score breakdown or, when no student
 * id is passed in, the exam's own details. initData sets the mode from the intent extras and sends
 * a request through WebServiceTool on asyncThreadPool, with this activity as the listener.
 * onResultReceived parses the reply into an exam DTO and sorts its topics into four section lists
 * by topicCtg. In the same pass it adds up counts and scores in fields that start at zero, then
 * fills the labels and gives each non-empty section grid its own TopicListAdapter. Tapping a grid
 * cell opens LY0062TopicDetail with the whole topic list and the tapped topic's index in it.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly006x.Ly0062ExamBaseInfoDto;
import cn.com.fenlatro.dtos.ly006x.Ly0062TopicDto;
import cn.com.fenlatro.interfaces.constants.modules.LY006xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 学生视图，课程考试
 */
public class LY0062StuScore extends BaseActivity implements LY006xConst {

    // viewList
    private TextView            mtvTitle;
    private ImageButton         mibBackOrMenu;
    private ImageButton         mibFunction;
    private TextView            mtvGoalScore;
    private TextView            mtvCrtAndTol;
    private TextView            mtvInCrt;
    private TextView            mtvStartDt;
    private TextView            mtvEndDt;
    private LinearLayout        mllSin;
    private LinearLayout        mllMult;
    private LinearLayout        mllFill;
    private LinearLayout        mllJudge;
    private GridView            mgvSin;
    private GridView            mgvMult;
    private GridView            mgvFill;
    private GridView            mgvJudge;
    private TextView            mtvSinScore;
    private TextView            mtvMultScore;
    private TextView            mtvFillScore;
    private TextView            mtvJudgeScore;
    private LinearLayout        mllInfo;
    private TextView            mtvExamNm;
    private TextView            mtvTopicCnt;
    private TextView            mtvMinutes;
    private TextView            mtvPassAndTol;
    private LinearLayout        mllScore;
    // adapter
    private TopicListAdapter    mTopicListAdapter;
    // dto
    private Ly0062ExamBaseInfoDto examInfo;
    // class
    private BaseActivity        activity;
    // member
    private String              stuId;
    /**
     * Section lists filled by topicCtg "01" to "04" in onResultReceived; topics with any other
     * category reach none of them.
     */
    private List<Ly0062TopicDto> sinList     = new ArrayList<Ly0062TopicDto>();
    private List<Ly0062TopicDto> multList    = new ArrayList<Ly0062TopicDto>();
    private List<Ly0062TopicDto> fillList    = new ArrayList<Ly0062TopicDto>();
    private List<Ly0062TopicDto> judgeList   = new ArrayList<Ly0062TopicDto>();
    /**
     * Replaced by the server's examAnsList on each result; the click handler searches it, so its
     * order decides the topic index sent to the detail screen.
     */
    private List<Ly0062TopicDto> topicList   = new ArrayList<Ly0062TopicDto>();
    /**
     * Running totals built in a single loop over topicList; they are never reset, so they are only
     * meaningful after one result has been handled.
     */
    private int                 goalScore   = 0;
    private int                 crtCnt      = 0;
    private int                 tolCnt      = 0;
    private int                 inCrtCnt    = 0;
    private int                 sinScore    = 0;
    private int                 multScore   = 0;
    private int                 fillScore   = 0;
    private int                 judgeScore  = 0;
    private int                 answeredCnt = 0;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0062_stu_score);
    }

    @Override
    public void initView() {
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        mtvGoalScore = (TextView) findViewById(R.id.tvGoalScore);
        mtvCrtAndTol = (TextView) findViewById(R.id.tvCrtAndTol);
        mtvInCrt = (TextView) findViewById(R.id.tvInCrt);
        mtvStartDt = (TextView) findViewById(R.id.tvStartDt);
        mtvEndDt = (TextView) findViewById(R.id.tvEndDt);
        mllSin = (LinearLayout) findViewById(R.id.llSinTopic);
        mllMult = (LinearLayout) findViewById(R.id.llMultTopic);
        mllFill = (LinearLayout) findViewById(R.id.llFillTopic);
        mllJudge = (LinearLayout) findViewById(R.id.llJudgeTopic);
        mgvSin = (GridView) findViewById(R.id.gvSin);
        mgvMult = (GridView) findViewById(R.id.gvMult);
        mgvFill = (GridView) findViewById(R.id.gvFill);
        mgvJudge = (GridView) findViewById(R.id.gvJudge);
        mtvSinScore = (TextView) findViewById(R.id.tvSinScore);
        mtvMultScore = (TextView) findViewById(R.id.tvMultScore);
        mtvFillScore = (TextView) findViewById(R.id.tvFillScore);
        mtvJudgeScore = (TextView) findViewById(R.id.tvJudgeScore);
        mllInfo = (LinearLayout) findViewById(R.id.llInfo);
        mllScore = (LinearLayout) findViewById(R.id.llScore);
        mtvExamNm = (TextView) findViewById(R.id.tvExamNm);
        mtvTopicCnt = (TextView) findViewById(R.id.tvTopicCnt);
        mtvMinutes = (TextView) findViewById(R.id.tvMinutes);
        mtvPassAndTol = (TextView) findViewById(R.id.tvPassAndTol);
    }

    @Override
    public void initData() {
        mibFunction.setVisibility(View.GONE);
        activity = this;
        JSONObject jo = new JSONObject();
        // An empty stuId switches to detail mode: the title reads "详情", the exam info panel shows
        // and the score panel hides; otherwise the score panel shows instead.
        stuId = getIntent().getStringExtra("stuId");
        if (StringUtil.isEmpty(stuId)) {
            mtvTitle.setText("详情");
            mllInfo.setVisibility(View.VISIBLE);
            mllScore.setVisibility(View.GONE);
        } else {
            mtvTitle.setText("成绩");
            mllInfo.setVisibility(View.GONE);
            mllScore.setVisibility(View.VISIBLE);
        }
        // The extras named examId and testId go out as "examId" and "test_id"; stuId is sent even
        // when empty.
        setJSONObjectItem(jo, "examId", getIntent().getStringExtra("examId"));
        setJSONObjectItem(jo, "test_id", getIntent().getStringExtra("testId"));
        setJSONObjectItem(jo, "stuId", stuId);
        WebServiceTool wst = new WebServiceTool(this, jo, "ly0110", "exam/CozExam.getSubTestDetail");
        wst.setOnResultReceivedListener(this);
        // The request runs off the UI thread, and the reply comes back through onResultReceived
        // with this activity as listener.
        asyncThreadPool.execute(wst);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 返回按钮
        case R.id.ibBack:
            onBackPressed();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the activity reference that adapters and click handlers pass as a Context.
        activity = null;
        super.onDestroy();
    }

    @Override
    public void onResultReceived(String res, String itfName) {
        // A "SYSTEM_ERR" or empty reply leaves every view as initialised and shows nothing
        // further.
        if (!StringUtil.isEquals(res, "SYSTEM_ERR") && !StringUtil.isEmpty(res)) {
            examInfo = (Ly0062ExamBaseInfoDto) WSHelper.getResData(res, new TypeToken<Ly0062ExamBaseInfoDto>() {
            }.getType());
            topicList = examInfo.examAnsList;
            mtvExamNm.setText(examInfo.courseExam.examNm);
            mtvTopicCnt.setText(topicList.size() + "");
            mtvMinutes.setText(examInfo.courseExam.setTimeMinutes.toString());
            mtvPassAndTol.setText(examInfo.courseExam.passScore.toString() + "/" + examInfo.courseExam.totalScore.toString());
            for (int i = 0; i < topicList.size(); i++) {
                if (StringUtil.isEquals(topicList.get(i).answeredFlg, "1")) {
                    answeredCnt++;
                }
                int score = 0;
                // A missing score counts as 0; a non-numeric string makes Integer.parseInt throw
                // NumberFormatException.
                if (!StringUtil.isEmpty(topicList.get(i).score)) {
                    score = Integer.parseInt(topicList.get(i).score);
                }
                if (StringUtil.isEquals(topicList.get(i).topicCtg, "01")) {
                    sinList.add(topicList.get(i));
                    // In detail mode every topic's score is added, so the section label shows the
                    // marks available; in score mode only correct topics count. Example: three
                    // single-choice topics worth 2 each with one correct show "(2分)" with a stuId
                    // and "(6分)" without.
                    if (StringUtil.isEquals(topicList.get(i).correctFlg, "1") || StringUtil.isEmpty(stuId)) {
                        sinScore += score;
                    }
                } else if (StringUtil.isEquals(topicList.get(i).topicCtg, "02")) {
                    multList.add(topicList.get(i));
                    if (StringUtil.isEquals(topicList.get(i).correctFlg, "1") || StringUtil.isEmpty(stuId)) {
                        multScore += score;
                    }
                } else if (StringUtil.isEquals(topicList.get(i).topicCtg, "03")) {
                    fillList.add(topicList.get(i));
                    if (StringUtil.isEquals(topicList.get(i).correctFlg, "1") || StringUtil.isEmpty(stuId)) {
                        fillScore += score;
                    }
                } else if (StringUtil.isEquals(topicList.get(i).topicCtg, "04")) {
                    judgeList.add(topicList.get(i));
                    if (StringUtil.isEquals(topicList.get(i).correctFlg, "1") || StringUtil.isEmpty(stuId)) {
                        judgeScore += score;
                    }
                }
                // Only correctFlg "1" counts as correct; any other value, including null, adds to
                // the incorrect count. goalScore therefore sums the scores of correct topics only.
                if (StringUtil.isEquals(topicList.get(i).correctFlg, "1")) {
                    crtCnt++;
                    goalScore += score;
                } else {
                    inCrtCnt++;
                }
                // Counts every topic, including those whose category matched no section.
                tolCnt++;
            }
            mtvGoalScore.setText(goalScore + "");
            // This label pairs the correct count with the total, e.g. 7 correct of 10 shows
            // "7/10".
            mtvCrtAndTol.setText(crtCnt + "/" + tolCnt);
            mtvInCrt.setText(inCrtCnt + "");
            mtvStartDt.setText(examInfo.courseExam.startDt);
            mtvEndDt.setText(examInfo.courseExam.endDt);
            // A section whose list is empty hides its whole block, title and grid alike.
            if (sinList == null || sinList.size() == 0) {
                mllSin.setVisibility(View.GONE);
            } else {
                mllSin.setVisibility(View.VISIBLE);
                mtvSinScore.setText("(" + sinScore + "分)");
                // The mTopicListAdapter field is overwritten by each later section, but every grid
                // keeps the adapter instance it was given.
                mTopicListAdapter = new TopicListAdapter(activity, sinList);
                mgvSin.setAdapter(mTopicListAdapter);
                mTopicListAdapter.notifyDataSetChanged();
            }
            if (multList == null || multList.size() == 0) {
                mllMult.setVisibility(View.GONE);
            } else {
                mllMult.setVisibility(View.VISIBLE);
                mtvMultScore.setText("(" + multScore + "分)");
                mTopicListAdapter = new TopicListAdapter(activity, multList);
                mgvMult.setAdapter(mTopicListAdapter);
                mTopicListAdapter.notifyDataSetChanged();
            }
            if (fillList == null || fillList.size() == 0) {
                mllFill.setVisibility(View.GONE);
            } else {
                mllFill.setVisibility(View.VISIBLE);
                mtvFillScore.setText("(" + fillScore + "分)");
                mTopicListAdapter = new TopicListAdapter(activity, fillList);
                mgvFill.setAdapter(mTopicListAdapter);
                mTopicListAdapter.notifyDataSetChanged();
            }
            if (judgeList == null || judgeList.size() == 0) {
                mllJudge.setVisibility(View.GONE);
            } else {
                mllJudge.setVisibility(View.VISIBLE);
                mtvJudgeScore.setText("(" + judgeScore + "分)");
                mTopicListAdapter = new TopicListAdapter(activity, judgeList);
                mgvJudge.setAdapter(mTopicListAdapter);
                mTopicListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Being an inner class, it reads the enclosing activity's topicList, stuId and activity, and
     * calls its getDrawable and startActivity.
     */
    public class TopicListAdapter extends BaseAdapter {

        private Context          context;
        private List<Ly0062TopicDto> listData;

        public TopicListAdapter(Context context, List<Ly0062TopicDto> list) {
            this.context = context;
            this.listData = list;
        }

        public int getCount() {
            return listData.size();
        }

        public Object getItem(int position) {
            return listData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // A new item view and holder are inflated on every call, and convertView is ignored.
            View view = LayoutInflater.from(context).inflate(R.layout.item_ly0062_exam_topic, null);
            ViewHolder vh = new ViewHolder();
            vh.llTopicNo = (LinearLayout) view.findViewById(R.id.llTopicNo);
            vh.tvTopicNo = (TextView) view.findViewById(R.id.tvTopicNo);
            final Ly0062TopicDto topicDto = listData.get(position);
            // Numbers are 1-based positions within this section, so numbering restarts at 1 in
            // each section grid.
            vh.tvTopicNo.setText((position + 1) + "");
            // Unanswered topics get the grey shape whatever correctFlg holds; answered ones get
            // orange when correct and red otherwise.
            if (!StringUtil.isEquals(topicDto.answeredFlg, "1")) {
                vh.llTopicNo.setBackground(getDrawable(R.drawable.common_gary_shape));
            } else {
                if (StringUtil.isEquals(topicDto.correctFlg, "1")) {
                    vh.llTopicNo.setBackground(getDrawable(R.drawable.common_orange_shape));
                } else {
                    vh.llTopicNo.setBackground(getDrawable(R.drawable.common_red_shape));
                }
            }
            vh.llTopicNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the section item back to its index in the full topicList by topicId.
                    // Example: the second fill-in topic might sit at index 5 overall and is sent
                    // as "5". With no match, nothing opens.
                    for (int i = 0; i < topicList.size(); i++) {
                        if (StringUtil.isEquals(topicDto.topicId, topicList.get(i).topicId)) {
                            Intent intent = new Intent(activity, LY0062TopicDetail.class);
                            intent.putExtra("topicNo", i + "");
                            // The whole list goes as a Serializable extra, so the list and its
                            // topic objects must be serializable for the intent to carry them.
                            intent.putExtra("topicList", (Serializable) topicList);
                            intent.putExtra("stuId", stuId);
                            startActivity(intent);
                            break;
                        }
                    }
                }
            });
            return view;
        }

        /**
         * Holds the two views looked up in getView; it is created per call and never attached to
         * the view.
         */
        public class ViewHolder {
            public LinearLayout llTopicNo;
            public TextView     tvTopicNo;
        }
    }
}
