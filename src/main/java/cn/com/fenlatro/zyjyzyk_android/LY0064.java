/*
 * Course exam start screen: it shows the item name, duty name and exam title passed in the
 * launching Intent, then fetches the exam details through the web service ("ly0060", "getExam") on
 * the shared thread pool. The reply arrives in onResultReceived. That method parses it into a
 * TCourseExam, shows the exam name and time limit, and stores the pass rate. Only after that does
 * tvExam become clickable, opening LY0063 with the exam id, test id and pass rate. The static
 * ly0064 holds this instance from initData until onDestroy, so LY0065 can close it.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.entities.TCourseExam;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import org.json.JSONObject;

/**
 * 课程考试首页
 *
 */
public class LY0064 extends BaseActivity {

    private ImageButton mibBack;// 回退
    private ImageButton mibFunction;// 右上角功能键
    private TextView    mtvTitle;// 标题

    /** 课程考试メイン */
    private TextView mtvItemNm;
    private TextView mtvDutyTestName;
    private TextView mtvSetTimeMinutes;
    /**
     * Gets its click listener only after exam details load successfully, so tapping it earlier
     * does nothing.
     */
    private TextView mtvExam;

    // 上一页画面值
    private String mExamId;
    private String mTestId;
    /**
     * Null until onResultReceived fills it from the service reply.
     */
    private String mPassRate;
    /** 当前课程考试首页实例，未打开时为null */
    public static BaseActivity ly0064;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0064);
    }

    @Override
    public void initView() {
        // title
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        // INVISIBLE hides the button but keeps its layout space, unlike GONE.
        mibFunction.setVisibility(View.INVISIBLE);

        mtvItemNm = (TextView) findViewById(R.id.tvItemNm);
        mtvDutyTestName = (TextView) findViewById(R.id.tvDutyTestName);
        mtvSetTimeMinutes = (TextView) findViewById(R.id.tvSetTimeMinutes);
        mtvExam = (TextView) findViewById(R.id.tvExam);
    }

    @Override
    public void initData() {
        Intent intent = this.getIntent();
        String stItemNm = intent.getStringExtra("itemNm");
        String stDutyName = intent.getStringExtra("dutyNm");
        mExamId = intent.getStringExtra("examId");
        String stCourseExamTitle = intent.getStringExtra("examNm");
        mTestId = intent.getStringExtra("testId");
        // Cleared again in onDestroy; LY0065.onBackPressed finishes this screen through it.
        ly0064 = this;
        mtvTitle.setText(stCourseExamTitle);
        mtvItemNm.setText(stItemNm);
        mtvDutyTestName.setText(stDutyName);
        JSONObject jsonObj = new JSONObject();
        setJSONObjectItem(jsonObj, "examId", mExamId);
        // Only examId is sent, and this activity is the listener, so the reply comes back in
        // onResultReceived.
        WebServiceTool wst = new WebServiceTool(this.getActivity(), jsonObj, "ly0060", "getExam");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);
    }

    /** 保存获取的课程考试信息 */
    private TCourseExam mTCourseExam;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ibBack:
                super.onBackPressed();
                break;
            // Reachable only after onResultReceived has attached the listener, so mPassRate is set
            // by then.
            case R.id.tvExam:
                Intent intent = new Intent(this, LY0063.class);
                intent.putExtra("examId", mExamId);
                intent.putExtra("testId", mTestId);
                intent.putExtra("passRate", mPassRate);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResultReceived(String rel, String status) {
        // 提交错误
        if (StringUtil.isEquals(rel, "SYSTEM_ERR")) {
            return;
        }
        // 解析返回的json串
        mTCourseExam = (TCourseExam) WSHelper.getResData(rel, TCourseExam.class);
        // A reply that fails to parse also leaves tvExam unclickable.
        if (mTCourseExam != null) {
            // For example, a passRate of 60 becomes "60", which LY0065 later shows in its retake
            // hint.
            mPassRate = String.valueOf(mTCourseExam.passRate);
            mtvDutyTestName.setText(mTCourseExam.examNm);
            // The value is the number of minutes followed by the localized unit string, for
            // example 30 plus the ly0064_minute text.
            String sTimes = mTCourseExam.setTimeMinutes + getResources().getString(R.string.ly0064_minute);
            mtvSetTimeMinutes.setText(sTimes);
            mtvExam.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the reference makes LY0065's null check skip this screen once it is gone.
        ly0064 = null;
        super.onDestroy();
    }
}
