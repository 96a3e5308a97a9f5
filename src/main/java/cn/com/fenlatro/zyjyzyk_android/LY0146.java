/*
 * Shows the detail of one vote. It requests the vote by the voteId extra, fills the header from
 * the response, and draws a bar chart of option counts for one topic at a time. selectVoteDetail
 * picks the student or teacher web method from the user's identity category, and onResultReceived
 * handles whichever response comes back. Both paths store voteDto and then call reLayoutChart. The
 * previous and next buttons move indexSel through voteDto.topicList and redraw through
 * reLayoutChart, getBarData and showChart. voteDto stays null until a response is parsed, and the
 * next button does nothing while it is null.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.UserDto;
import cn.com.fenlatro.dtos.ly014x.Ly0140OptionDto;
import cn.com.fenlatro.dtos.ly014x.Ly0140SelDto;
import cn.com.fenlatro.dtos.ly014x.Ly0140TopicDto;
import cn.com.fenlatro.dtos.ly014x.Ly0140VoteDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述：投票详情
 */
public class LY0146 extends BaseActivity implements LY010xConst {
    //头部
    /** 后退键 */
    private ImageButton mibBack;
    /** 标题 */
    private TextView mtvTitle;
    /** 功能按钮 */
    private ImageButton mibFunction;
    
    //中间区域
    /** 投票名称 */
    private TextView mtvVoteNm;
    /** 开始日期 */
    private TextView mtvStartDt;
    /** 结束日期 */
    private TextView mtvEndDt;
    /** 我的选择 */
    private TextView mtvMyChoose;
    /** 提交/班级人数 */
    private TextView mtvSubCnt;
    /** 图表 */
    private BarChart mbarChart;
    /** 上一题 */
    private LinearLayout mllLast;
    /** 下一题 */
    private LinearLayout mllNext;
    /** 题干 */
    private TextView mtvStem;
    
    /** 用户信息 */
    private UserDto userDto;
    /** 投票信息 */
    private Ly0140VoteDto voteDto;
    
    private int selStatus = 0;
    /** 当前显示的题目下标 */
    private int indexSel = 0;
    
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0146);
    }
    
    @Override
    public void initView() {
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText("投票详情");
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        mibFunction.setVisibility(View.GONE);
        mtvVoteNm = (TextView) findViewById(R.id.tvVoteNm);
        mtvStartDt = (TextView) findViewById(R.id.tvStartDt);
        mtvEndDt = (TextView) findViewById(R.id.tvEndDt);
        mtvMyChoose = (TextView) findViewById(R.id.tvMyChoose);
        mtvSubCnt = (TextView) findViewById(R.id.tvSubCnt);
        mbarChart = (BarChart) findViewById(R.id.barChart);
        mllLast = (LinearLayout) findViewById(R.id.llLast);
        mllNext = (LinearLayout) findViewById(R.id.llNext);
        mtvStem = (TextView) findViewById(R.id.tvStem);
    }
    
    @Override
    public void initData() {
        // This is the only data load. The header and chart stay empty until the web-service
        // response reaches onResultReceived.
        selectVoteDetail();
    }
    
    @Override
    public void setOnClickListener() {
        // The activity itself listens to all three views, so every click lands in onClick and is
        // told apart by view id.
        mibBack.setOnClickListener(this);
        mllLast.setOnClickListener(this);
        mllNext.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.llLast:
                // Index 0 is the first topic, so the previous button stops there with a toast
                // instead of going negative.
                if (indexSel == 0) {
                    Toast.makeText(this, "已是第一题", Toast.LENGTH_SHORT).show();
                } else {
                    indexSel--;
                    reLayoutChart();
                }
                break;
            case R.id.llNext:
                // Before the vote detail has been parsed there is no topic list to bound the
                // index, so the click is ignored.
                if (voteDto == null) {
                    break;
                }
                // With 3 topics the last index is 2, and at that point the click only shows a
                // toast.
                if (indexSel == voteDto.topicList.size() - 1) {
                    Toast.makeText(this, "已是最后一题", Toast.LENGTH_SHORT).show();
                } else {
                    indexSel++;
                    reLayoutChart();
                }
                break;
        }
    }
    
    /**
     * 查询投票详情
     */
    private void selectVoteDetail() {
        userDto = super.getUserDto();
        JSONObject jo = new JSONObject();
        setJSONObjectItem(jo, "voteId", getIntent().getStringExtra("voteId"));
        // Identity category "01" gets the student method, whose response carries the selection
        // records used for "my choice". Every other category gets the teacher method.
        // onResultReceived switches on these same two strings.
        String method = StringUtil.isEquals(userDto.identityCtg, "01") ? "vote/Vote.stuSelectVoteDetail" : "vote/Vote.selectVoteDetail";
        WebServiceTool webServiceTool = new WebServiceTool(this, jo, "ly0110", method);
        webServiceTool.setOnResultReceivedListener(this);
        // The request runs on the shared thread pool, and the result comes back later through
        // onResultReceived because this activity is registered as the listener.
        asyncThreadPool.execute(webServiceTool);
    }
    
    /**
     * 重新生成chart
     */
    private void reLayoutChart() {
        // Needs a parsed voteDto whose topicList has an element at indexSel. The response branches
        // call it right after parsing, and navigation can only move the index once voteDto is set.
        mtvStem.setText(voteDto.topicList.get(indexSel).stem);
        BarData mBarData = getBarData(voteDto.topicList.get(indexSel).optionList, "选项选取数量");
        showChart(mbarChart, mBarData);
    }
    
    @Override
    public void onResultReceived(String result, String api) {
    	// An error marker or an empty body leaves the screen as it is, and voteDto is unchanged.
    	if (StringUtil.isEquals(result, "SYSTEM_ERR") || StringUtil.isEmpty(result)) {
    		return;
    	}
        switch (api) {
            case "vote/Vote.selectVoteDetail":
                voteDto = WSHelper.getResData(result, Ly0140VoteDto.class);
                // A result that cannot be parsed into a vote stops here, before any view is
                // touched.
                if (voteDto == null) break;
                mtvVoteNm.setText(voteDto.title);
                mtvStartDt.setText("开始时间:" + voteDto.startDt);
                mtvEndDt.setText("结束时间:" + voteDto.endDt);
                // The submitted count and the student count are joined around a slash, followed by
                // the 提交 label.
                mtvSubCnt.setText(StringUtil.getJoinString(String.valueOf(voteDto.submitCnt), "/", String.valueOf(voteDto.stuCnt), "提交"));
                // The teacher view has no personal selection to show.
                mtvMyChoose.setVisibility(View.GONE);
                reLayoutChart();
                break;
            case "vote/Vote.stuSelectVoteDetail":
                voteDto = WSHelper.getResData(result, Ly0140VoteDto.class);
                if (voteDto == null) break;
                mtvVoteNm.setText(voteDto.title);
                mtvStartDt.setText("开始时间:" + voteDto.startDt);
                mtvEndDt.setText("结束时间:" + voteDto.endDt);
                mtvSubCnt.setText(StringUtil.getJoinString(String.valueOf(voteDto.submitCnt), "/", String.valueOf(voteDto.stuCnt), "提交"));
                //我的选择
                String mySel = "";
                // Collects, across all topics, the option ids the current user chose by matching
                // each selection record's stuId against the user id. Topics without a selectList
                // are skipped.
                for (Ly0140TopicDto topicDto : voteDto.topicList) {
                    if (topicDto.selectList != null) {
                        for (Ly0140SelDto selDto : topicDto.selectList) {
                            if (StringUtil.isEquals(userDto.userId, selDto.stuId)) {
                                mySel += selDto.optionId + ",";
                            }
                        }
                    }
                }
                // Removes the trailing comma. Picking B on topic 1 and A on topic 2 builds "B,A,",
                // which ends as "B,A".
                if (!StringUtil.isEmpty(mySel)) {
                    mySel = mySel.substring(0, mySel.length() - 1);
                }
                // The line is shown only for identity "01" with at least one match. Otherwise it
                // is hidden rather than left blank.
                if (StringUtil.isEquals(userDto.identityCtg, "01") && !StringUtil.isEmpty(mySel)) {
                    mtvMyChoose.setText("我的选择：" + mySel);
                } else {
                    mtvMyChoose.setVisibility(View.GONE);
                }
                reLayoutChart();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // A result from the TO_WRITE screen is passed up unchanged under VOTE_DETAIL and this
            // screen closes, so the caller receives the data. Any result without data is ignored.
            if (requestCode == StartActivityForResultConst.TO_WRITE) {
                setResult(StartActivityForResultConst.VOTE_DETAIL, data);
                finish();
            }
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    /**
     * 生成表格
     * @param selOptionList 选项集合
     * @param dataShowBelow 展示的标签
     */
    private BarData getBarData(List<Ly0140OptionDto> selOptionList, String dataShowBelow) {
        // label and yVals are built in step. The bar for option i uses x index i, which ties it to
        // the i-th label "optionId:content".
        ArrayList<String> label = new ArrayList<String>();
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        for (int i = 0; i < selOptionList.size(); i++) {
            Ly0140OptionDto optionDto = selOptionList.get(i);
            label.add(optionDto.optionId + ":" + optionDto.content);
            yVals.add(new BarEntry(optionDto.submitCnt, i));

        }
        BarDataSet barDataSet = new BarDataSet(yVals, dataShowBelow);
        // Counts are not printed on the bars. The axis labels and bar heights carry the
        // information.
        barDataSet.setDrawValues(false);
        barDataSet.setColor(Color.parseColor("#fa9000"));
        ArrayList<BarDataSet> barDataSets = new ArrayList<BarDataSet>();
        barDataSets.add(barDataSet);
        // There is one data set per chart, and the option labels serve as its x values.
        BarData barData = new BarData(label, barDataSets);
        return barData;
    }
    
    /**
     * 初始化&设置图表
     * @param mBarChart 图表
     * @param mBarData 数据
     */
    private void showChart(BarChart mBarChart, BarData mBarData) {
        mBarChart.setDrawBorders(false); //禁止绘制图表边框的线  
        mBarChart.setDescription(""); // 自定义描述
        mBarChart.setNoDataTextDescription("");
        mBarChart.setDrawGridBackground(false);
        mBarChart.setTouchEnabled(true);
        mBarChart.setDragEnabled(true);
        mBarChart.setScaleEnabled(true);
        mBarChart.setPinchZoom(false);
        // Navigation redraws by replacing the data on the same chart, and the settings above are
        // applied again each time.
        mBarChart.setData(mBarData);
        // The bars animate along the x axis over 2500 ms on every redraw, including each topic
        // change.
        mBarChart.animateX(2500);
        mBarChart.setDrawGridBackground(false);
        mBarChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);//让字显示在下方
    }
}
