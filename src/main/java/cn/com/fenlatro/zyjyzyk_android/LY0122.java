/*
 * Shows one student's detail page: it posts courseId, stuId, date and lessonId from the launching
 * Intent to the portal/CozPortal.stuDetail web service and parses the reply into mLy0122Dto. That
 * one DTO then feeds three steps in a fixed order: the score and per-activity count and score
 * labels, the storm line chart, and the Hw line chart. Both charts are built by getLineData and
 * styled by showChart, differing only in the score list and the legend label. The back button is
 * the only click handled.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly012x.Ly0122ChartDto;
import cn.com.fenlatro.dtos.ly012x.Ly0122Dto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 详情
*
 *<p>class details：详情</p>
 */
public class LY0122 extends BaseActivity implements LY010xConst{
	private ImageButton mibBack;
	private TextView mtvTitle;
	private CircleImageView civUserNm;		// 头像
	private LineChart mlineChartStorm;		// 头脑风暴折线图
	private LineChart mlineChartHw;			// 作业折线图

	private TextView mtvMinScore;			// 最低
	private TextView mtvMaxScore;			// 最高
	private TextView mtvAvgScore;			// 平均
	private TextView mtvPassRate;			// 及格率

	private TextView mtvHandCnt;			// 自由举手 人数/题数
	private TextView mtvRespinderCnt;		// 抢答器 人数/题数
	private TextView mtvChoiceCnt;			// 选人 人数/题数
	private TextView mtvRandomCnt;			// 随机点名 人数/题数

	private ImageButton mibFunction;		// 功能按钮（隐藏）
	private TextView mtvStuNm;				// 当前学生姓名
	private TextView mtvGrpNm;				// 当前学生分班
	private TextView mtvRandomScore;		// 随机点名分数
	private TextView mtvRespinderScore;		// 抢答器分数
	private TextView mtvChoiceScore;		// 选人分数
	private TextView mtvHandScore;			// 自由举手分数

	/**
	 * Parsed stuDetail reply; null until onResultReceived assigns it, and setViewData,
	 * setStormChart and setHwChart all read it, so they may only run after that assignment.
	 */
	private Ly0122Dto mLy0122Dto;

	/**
	 * create layout.
	 */
	@Override
	public void setActivityContentView() {
		// Must run before initView, since every findViewById there looks up views in this layout.
		this.setContentView(R.layout.activity_ly0122);
	}

	/**
	 * initialization components.
	 */
	@Override
	public void initView() {
		mibBack = (ImageButton) this.findViewById(R.id.ibBack);
		mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
		mtvTitle.setText("详情");
		civUserNm = (CircleImageView) this.findViewById(R.id.civUserNm);
		mlineChartStorm = (LineChart) this.findViewById(R.id.lineChartStorm);
		mlineChartHw = (LineChart) this.findViewById(R.id.lineChartHw);
		mtvMinScore = (TextView) this.findViewById(R.id.tvMinScore);
		mtvMaxScore = (TextView) this.findViewById(R.id.tvMaxScore);
		mtvAvgScore = (TextView) this.findViewById(R.id.tvAvgScore);
		mtvPassRate = (TextView) this.findViewById(R.id.tvPassRate);
		mtvHandCnt = (TextView) this.findViewById(R.id.tvHandCnt);
		mtvRespinderCnt = (TextView) this.findViewById(R.id.tvRespinderCnt);
		mtvChoiceCnt= (TextView) this.findViewById(R.id.tvChoiceCnt);
		mtvRandomCnt = (TextView) this.findViewById(R.id.tvRandomCnt);
		mibFunction = (ImageButton) this.findViewById(R.id.ibFunction);
		// GONE rather than INVISIBLE, so the button takes no space in the header on this page.
		mibFunction.setVisibility(View.GONE);
		mtvStuNm = (TextView) this.findViewById(R.id.tvStuNm);
		mtvGrpNm = (TextView) this.findViewById(R.id.tvGrpNm);
		mtvRandomScore = (TextView) this.findViewById(R.id.tvRandomScore);
		mtvRespinderScore = (TextView) this.findViewById(R.id.tvRespinderScore);
		mtvChoiceScore = (TextView) this.findViewById(R.id.tvChoiceScore);
		mtvHandScore = (TextView) this.findViewById(R.id.tvHandScore);
	}

	/**
	 * setup view's data.
	 */
	@Override
	public void initData() {
		// Only starts the request; the views are filled later, when onResultReceived handles the
		// reply.
		getStuDetail();
	}

	/**
	 * setup view's onclick listener.
	 */
	@Override
	public void setOnClickListener() {
		mibBack.setOnClickListener(this);
	}

	/**
	 * view.onClick.
	 * 
	 * @param v
	 *            view.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibBack:
				onBackPressed();
				break;
		}
	}

	/**
	 * onRestart.
	 * 
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}



	/**
	 * 详情
	 */
	private void getStuDetail() {

		// 课程ID
		JSONObject payLoad = new JSONObject();
		// Each Intent extra is copied under its own key; getStringExtra yields null for an extra
		// the launcher did not put.
		this.setJSONObjectItem(payLoad, "courseId", this.getIntent().getStringExtra("courseId"));
		// 学生ID
		this.setJSONObjectItem(payLoad, "stuId", this.getIntent().getStringExtra("stuId"));
		// 日期
		this.setJSONObjectItem(payLoad, "date", this.getIntent().getStringExtra("date"));
		// 课节
		this.setJSONObjectItem(payLoad, "lessonId", this.getIntent().getStringExtra("lessonId"));
		// Create webService object.
		WebServiceTool webServiceTool = new WebServiceTool(this, payLoad, "ly0110", "portal/CozPortal.stuDetail");
		// The reply comes back through onResultReceived, with serviceName set to the same
		// "portal/CozPortal.stuDetail" string its switch matches on.
		webServiceTool.setOnResultReceivedListener(this);
		// Execute AsyncTask.
		asyncThreadPool.execute(webServiceTool);
	}

	/**
	 * webService endTask
	 *
	 * @param result      Result.
	 * @param serviceName WebService name.
	 */
	@Override
	public void onResultReceived(String result, String serviceName) {
		// A "SYSTEM_ERR" or empty reply returns before any view is touched, so the page keeps its
		// layout defaults and mLy0122Dto is left unchanged.
		if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
			return;
		}
		if (StringUtil.isEmpty(result)) {
			return;
		}
		switch (serviceName) {
			case "portal/CozPortal.stuDetail":
				// All three fill steps below read mLy0122Dto, so it must be assigned first; they
				// run only for this service name.
				mLy0122Dto = WSHelper.getResData(result, Ly0122Dto.class);
				// 数据填充
				setViewData();

				// 数据填充
				setStormChart();
				// 数据填充
				setHwChart();
				break;
			default:

		}
	}

	/**
	 * 数据填充
	 */
	private void setViewData(){
		mtvMinScore.setText(String.valueOf(mLy0122Dto.minScore));
		mtvMaxScore.setText(String.valueOf(mLy0122Dto.maxScore));
		mtvAvgScore.setText(mLy0122Dto.avgScore);
		mtvPassRate.setText(StringUtil.getJoinString(mLy0122Dto.passRate,"%"));

		mtvStuNm.setText(mLy0122Dto.name);
		// The group name is not part of the reply; it comes from the "grpNm" Intent extra.
		mtvGrpNm.setText(this.getIntent().getStringExtra("grpNm"));
		// With no photoPath no load starts and civUserNm keeps the image from the layout;
		// otherwise the relative path is made absolute against getSeverNm(), and
		// common_default_head_pic serves for all three loading states.
		if (!StringUtil.isEmpty(mLy0122Dto.photoPath)) {
			ImageUtil.loadImg(this.getApplicationContext(), new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic, R.drawable.common_default_head_pic,
					R.drawable.common_default_head_pic), HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), mLy0122Dto.photoPath),
					civUserNm);
		}

		// Each row shows the JoinCnt value, then "/", then the total; for example, handJoinCnt 3
		// and handCnt 5 are passed as "3", "/", "5".
		mtvHandCnt.setText(StringUtil.getJoinString(String.valueOf(mLy0122Dto.handJoinCnt), "/",String.valueOf(mLy0122Dto.handCnt)));
		mtvRespinderCnt.setText(StringUtil.getJoinString(String.valueOf(mLy0122Dto.respinderJoinCnt), "/",String.valueOf(mLy0122Dto.respinderCnt)));
		mtvChoiceCnt.setText(StringUtil.getJoinString(String.valueOf(mLy0122Dto.choiceJoinCnt), "/",String.valueOf(mLy0122Dto.choiceCnt)));
		mtvRandomCnt.setText(StringUtil.getJoinString(String.valueOf(mLy0122Dto.randomJoinCnt), "/",String.valueOf(mLy0122Dto.randomCnt)));

		// The unit 分 is appended by string concatenation, so a sum score of 12 is shown as "12分".
		mtvRandomScore.setText(mLy0122Dto.randomSumScore+"分");		// 随机
		mtvRespinderScore.setText(mLy0122Dto.respinderSumScore+"分");	// 抢答
		mtvChoiceScore.setText(mLy0122Dto.choiceSumScore+"分");		// 选人
		mtvHandScore.setText(mLy0122Dto.handSumScore+"分");			// 举手

	}


	/**
	 * 头脑风暴折线图
	 */
	private void setStormChart() {
		// The name passed here becomes the label of the line's data set, which the legend shows.
		LineData mLineData =getLineData(mLy0122Dto.stormScoreList,"头脑风暴折线图");
		showChart(mlineChartStorm, mLineData);
	}
	/**
	 * 作业折线图
	 */
	private void setHwChart() {
		LineData mLineData =getLineData(mLy0122Dto.hwScoreList,"作业折线图");
		showChart(mlineChartHw, mLineData);
	}
	
	/**
	 * Gives either chart the same look and gestures and then binds lineData; drag and scale are
	 * on, but pinch zoom is off, so the x and y axes scale separately.
	 */
	private void showChart(LineChart lineChart, LineData lineData) {
		lineChart.setDrawBorders(false);
		// no description text
		lineChart.setDescription("");
		// 如果没有数据的时候，会显示这个，类似ListView的EmptyView
		lineChart.setNoDataTextDescription("You need to provide data for the chart.");
		// enable / disable grid background
		lineChart.setDrawGridBackground(false);
		// enable touch gestures
		lineChart.setTouchEnabled(true);
		// enable scaling and dragging
		lineChart.setDragEnabled(true);
		lineChart.setScaleEnabled(true);
		lineChart.setPinchZoom(false);
		lineChart.setData(lineData);

		// 图例的显示，字体大小，形状，文字
		Legend legend = lineChart.getLegend();
		// The legend uses small circles with white text.
		legend.setForm(Legend.LegendForm.CIRCLE);
		legend.setFormSize(6f);
		legend.setTextColor(Color.WHITE);

		// Animates the drawing along the x axis over 2500 milliseconds.
		lineChart.animateX(2500);
	}
	
	/**
	 * Item i of dtoList becomes both the x label at index i and an Entry with x index i whose
	 * value is its score, so labels and points stay aligned by position; an empty list gives a set
	 * with no points.
	 */
	private LineData getLineData(List<Ly0122ChartDto> dtoList,String name) {
		ArrayList<String> xValues = new ArrayList<>();
		ArrayList<Entry> mEntries = new ArrayList<>();
		for (int i = 0; i < dtoList.size(); i++) {
			// x轴的刻度
			xValues.add(StringUtil.getJoinString( dtoList.get(i).publishDate.substring(8),"/",dtoList.get(i).publishDate.substring(5,7)));
			// y轴的坐标
			Entry entry = new Entry(dtoList.get(i).score, i);
			mEntries.add(entry);
		}
		// 设置折线上数据点的样式
		LineDataSet lineDataSet = new LineDataSet(mEntries, name);
		lineDataSet.setLineWidth(1.75f); // 线宽
		lineDataSet.setCircleSize(3f);// 显示的圆形大小
		lineDataSet.setColor(Color.GREEN);// 折线的颜色
		lineDataSet.setCircleColor(Color.GREEN);// 圆形的颜色
		lineDataSet.setHighLightColor(Color.GREEN); // 高亮的线的颜色
		// LineData takes the x labels and a list of sets; only this one set is added, so each
		// chart draws a single green line.
		ArrayList<LineDataSet> lineDataSets = new ArrayList<>();
		lineDataSets.add(lineDataSet);
		return new LineData(xValues, lineDataSets);
	}
	
}
