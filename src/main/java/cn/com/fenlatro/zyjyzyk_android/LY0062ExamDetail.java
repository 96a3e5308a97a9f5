/*
 * Shows one exam's details and lets the user start answering it. On start it fetches the exam by
 * the examId extra. onResultReceived fills in the start time, a computed end time, topic count,
 * minutes and pass/total score, and sets the status from the testId extra and the exam's
 * startStats. Starting hands the loaded topics and exam info to the answering screen. When that
 * screen returns data, this screen reports EXAM_DETAIL to its caller and closes.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly006x.Ly0062ExamBaseInfoDto;
import cn.com.fenlatro.dtos.ly006x.Ly0062ExamDto;
import cn.com.fenlatro.dtos.ly006x.Ly0062TopicDto;
import cn.com.fenlatro.interfaces.constants.modules.LY006xConst;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 考试说明
 *
 */
public class LY0062ExamDetail extends BaseActivity implements LY006xConst {

	private TextView mtvTitle;
    private ImageButton mibBackOrMenu;
    private TextView mtvStartDt;
    private TextView mtvEndDt;
    private TextView mtvTopicCnt;
    private TextView mtvMinutes;
    private TextView mtvPassAndTol;
    private LinearLayout mllBegin;
    private TextView mtvInfo;
    private TextView mtvStatus;
    private BaseActivity ly0062ExamDetail;
    private ImageButton mibFunction;
    /**
     * Set from the getExamInfo reply; stays null until it arrives, and is passed as "examInfo" to
     * the answering screen.
     */
    private Ly0062ExamDto examDto;
    private List<Ly0062TopicDto> topicList = new ArrayList<>();
    
	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly0062_exam_detail);
	}

	@Override
	public void initView() {
		mtvTitle = (TextView) findViewById(R.id.tvTitle);
		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
		mtvStartDt = (TextView) findViewById(R.id.tvStartDt);
		mtvEndDt = (TextView) findViewById(R.id.tvEndDt);
		mtvTopicCnt = (TextView) findViewById(R.id.tvTopicCnt);
		mtvMinutes = (TextView) findViewById(R.id.tvMinutes);
		mtvPassAndTol = (TextView) findViewById(R.id.tvPassAndTol);
		mllBegin = (LinearLayout) findViewById(R.id.llBegin);
		mtvInfo = (TextView) findViewById(R.id.tvInfo);
		mtvStatus = (TextView) findViewById(R.id.tvStatus);
		mibFunction = (ImageButton) findViewById(R.id.ibFunction);
	}

	@Override
	public void initData() {
		mtvTitle.setText(getIntent().getStringExtra("examNm"));
		mibFunction.setVisibility(View.GONE);
		ly0062ExamDetail = this;
		// Only one server call is made from this screen, so onResultReceived does not branch on
		// the method name.
		getExamInfo();
	}

	@Override
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
		mllBegin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibBack:
            onBackPressed();
            break;
        case R.id.llBegin:

			// Answering starts at topic index "0" with editing allowed; the topic list and exam
			// info come from the last getExamInfo reply.
			Intent intent1 = new Intent(this, LY0062TopicDetail.class);
			intent1.putExtra("topicNo", "0");
			intent1.putExtra("topicList",(Serializable) topicList);
	        intent1.putExtra("canEdit",true);
	        intent1.putExtra("examInfo",examDto);
	        intent1.putExtra("examId", getIntent().getStringExtra("examId"));
			startActivityForResult(intent1, StartActivityForResultConst.TO_ANSWER);
			break;
        default:
            break;
		}
	}
    @Override
    protected void onDestroy() {
        ly0062ExamDetail = null;
    	super.onDestroy();
    }
    
    @Override
    public void onResultReceived(String result, String method) {
        // 出现异常时返回处理
        if (StringUtil.isEqualsIgnoreCase(result, "SYSTEM_ERR")) {
            return;
        }
        	Ly0062ExamBaseInfoDto ly0062ExamDto = (Ly0062ExamBaseInfoDto) WSHelper.getResData(result,
                    new TypeToken<Ly0062ExamBaseInfoDto>() {
                    }.getType());
        	// Every field shown below depends on courseExam. If it is absent, the screen keeps its
        	// layout defaults.
        	examDto = ly0062ExamDto.courseExam;
        	topicList = ly0062ExamDto.examAnsList;
        	if(examDto!=null){
	            Date dt = DateUtil.changeStringToDate(examDto.startDt);
	            mtvStartDt.setText(DateUtil.changeDateToString(dt,
	                    "yyyy-MM-dd HH:mm:ss"));
	            long beginTime = dt.getTime();
	            // End time is start plus the answer time in milliseconds. For example, a start of
	            // 09:00:00 with 90 minutes adds 5,400,000 ms and shows 10:30:00.
	            long endTime = beginTime+examDto.setTimeMinutes*60*1000;
	            String strEndTime = DateUtil.changeDateToString(new Date(endTime),
	                    "yyyy-MM-dd HH:mm:ss");
	            mtvEndDt.setText(strEndTime);
	            mtvTopicCnt.setText(ly0062ExamDto.examAnsList.size()+"");
	            mtvMinutes.setText(examDto.setTimeMinutes.toString());
	            mtvPassAndTol.setText(examDto.passScore.toString()+"/"+examDto.totalScore.toString());
	            // With no testId the exam is shown as still to do. With a testId, it is shown as
	            // done only when startStats is not "2" and an examId was passed. Otherwise the
	            // visibilities and status keep their layout defaults.
	            if(StringUtil.isEmpty(getIntent().getStringExtra("testId"))){
	            	mllBegin.setVisibility(View.VISIBLE);
	            	mtvInfo.setVisibility(View.GONE);
	            	mtvStatus.setText("待完成");
	            }else if(!StringUtil.isEquals(examDto.startStats, "2") && 
	            		!StringUtil.isEmpty(getIntent().getStringExtra("examId"))){
	            	mllBegin.setVisibility(View.GONE);
	            	mtvInfo.setVisibility(View.VISIBLE);
	            	mtvStatus.setText("已完成");
	            }
        	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Any non-null result from the answering screen closes this one, so the caller sees
        // EXAM_DETAIL and can refresh.
        if ((requestCode == StartActivityForResultConst.TO_ANSWER) && (data != null)) {
        	setResult(StartActivityForResultConst.EXAM_DETAIL, new Intent());
        	finish();
        }
    }
    
    /**
     * 获取考试信息
     */
    private void getExamInfo() {

        // 初始化参数
        JSONObject paramMap = new JSONObject();
        // Uses the same "exam/CozExam.getExamInfo" service that the exam editor uses to load an
        // exam.
        setJSONObjectItem(paramMap, "examId",
        		getIntent().getStringExtra("examId"));

        // 调用接口
        WebServiceTool wst = new WebServiceTool(this, paramMap, "ly0110",
                "exam/CozExam.getExamInfo");
        // 设置接口调用完成后的监听事件
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);        
    }
}
