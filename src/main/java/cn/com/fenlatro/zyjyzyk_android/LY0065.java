/*
 * Shows the result of a course exam from Intent extras: a TestResultDto under "examResult", the
 * elapsed time under "coastTime", and the exam id, test id and pass rate carried along for a
 * retake. A passedFlg of "1" shows the pass image and hides the hint and retake button. Any other
 * value shows the fail image, a hint naming the required rate, and the retake button. Back closes
 * this screen along with LY0063, LY0064 and LY0062 through their static references, ending the
 * whole exam flow. Retake starts a new LY0063 first and then runs the same close-out.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.common.TestResultDto;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.StringUtil;

/**
 * 课程考试结果
 *
 */
public class LY0065 extends BaseActivity {

    // title
    /** 返回 */
    private TextView mtvBack;
    private TextView mtvTitle;// 标题

    // content
    private ImageView mivResult;
    private TextView  mtvGoalScore;
    private TextView  mtvTotalScore;
    private TextView  mtvCostTime;
    private TextView  mtvScoreRatio;
    private TextView  mtvScoreRatioHint;
    private TextView  mtvAnswerAnalyze;
    private TextView  mtvReExam;

    // 上一页画面值
    private String mExamId;
    private String mTestId;
    private String mPassRate;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0065);
    }

    @Override
    public void initView() {
        // title
        mtvBack = (TextView) findViewById(R.id.tvBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText(getString(R.string.title_activity_ly0065));

        // content
        mivResult = (ImageView) findViewById(R.id.ivResult);
        mtvGoalScore = (TextView) findViewById(R.id.tvGoalScore);
        mtvTotalScore = (TextView) findViewById(R.id.tvTotalScore);
        mtvCostTime = (TextView) findViewById(R.id.tvCostTime);
        mtvScoreRatio = (TextView) findViewById(R.id.tvScoreRatio);
        mtvScoreRatioHint = (TextView) findViewById(R.id.tvScoreRatioHint);
        mtvAnswerAnalyze = (TextView) findViewById(R.id.tvAnswerAnalyze);
        mtvReExam = (TextView) findViewById(R.id.tvReExam);
    }

    @Override
    public void initData() {
        Intent intent = this.getIntent();
        // The caller must put a TestResultDto under "examResult"; the lines below use it without a
        // null check.
        TestResultDto trdResult = (TestResultDto) intent.getSerializableExtra("examResult");
        // The key is spelled "coastTime"; if it is missing, 0 is used and a zero duration is
        // shown.
        int intCostTime = intent.getIntExtra("coastTime", 0);
        mExamId = intent.getStringExtra("examId");
        mTestId = intent.getStringExtra("testId");
        mPassRate = intent.getStringExtra("passRate");

        mtvGoalScore.setText(trdResult.goalScore);
        mtvTotalScore.setText(trdResult.totalScore);
        mtvCostTime.setText(DateUtil.changeSecToHMSstr(intCostTime));
        // For example, a goalRate of 85 is shown as "85%".
        mtvScoreRatio.setText(trdResult.goalRate + "%");
        // Only the exact string "1" counts as a pass; every other flag value takes the fail
        // branch.
        if (StringUtil.isEquals("1", trdResult.passedFlg)) {
            mivResult.setImageResource(R.drawable.common_course_exam_pass);
            mtvScoreRatioHint.setVisibility(View.GONE);
            mtvReExam.setVisibility(View.GONE);
        } else {
            mivResult.setImageResource(R.drawable.common_course_exam_nopass);
            mtvScoreRatioHint.setVisibility(View.VISIBLE);
            // For example, with mPassRate "60" the hint reads (得分率达到60%才算通过哦~~).
            mtvScoreRatioHint.setText(StringUtil.getJoinString("(得分率达到" + mPassRate + "%"
                    + "才算通过哦~~)"));
            mtvReExam.setVisibility(View.VISIBLE);
        }
        // The answer-analysis link is hidden in both the pass and fail cases.
        mtvAnswerAnalyze.setVisibility(View.GONE);
    }

    @Override
    public void setOnClickListener() {
        mtvBack.setOnClickListener(this);
        mtvAnswerAnalyze.setOnClickListener(this);
        mtvReExam.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tvBack:
                onBackPressed();
                break;
            // Opens LY0048 with hwType "02" and an empty SkillContent, along with the exam and
            // test ids.
            case R.id.tvAnswerAnalyze:// 答案解析
                Intent intent = new Intent(this, LY0048.class);
                intent.putExtra("examId", mExamId);
                intent.putExtra("testId", mTestId);
                intent.putExtra("hwType", "02");
                intent.putExtra("SkillContent", "");
                startActivity(intent);
                break;
            // startActivity returns before the new LY0063 is created, so the onBackPressed call
            // below closes the earlier exam screens and this one, leaving the new exam on top.
            case R.id.tvReExam:
                Intent intent1 = new Intent(this, LY0063.class);
                intent1.putExtra("examId", mExamId);
                intent1.putExtra("testId", mTestId);
                intent1.putExtra("passRate", mPassRate);
                startActivity(intent1);
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the default back behaviour without calling super and closes the whole exam flow
     * instead.
     */
    @Override
    public void onBackPressed() {
        // 销毁课程考试页面
        if (LY0063.ly0063 != null) {
            LY0063.ly0063.finish();
        }

        // 销毁课程考试首页页面
        if (LY0064.ly0064 != null) {
            LY0064.ly0064.finish();
        }

        // 销毁LY0062页面
        if (LY0062.ly0062 != null) {
            LY0062.ly0062.finish();
        }

        // This screen is finished last, after the earlier screens in the flow.
        finish();
    }
}
