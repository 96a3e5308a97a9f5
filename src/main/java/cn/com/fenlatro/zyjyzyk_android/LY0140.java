/*
 * Builds or edits a vote's settings (title, end date-time, anonymity flag and when results are
 * shown) in one Ly0140VoteDto. Each input handler writes its value straight into mvoteDto. When
 * launched with a voteId, the screen first loads that vote from the server and fills the form from
 * it. "保存并下一步" checks the required fields and passes the DTO on to LY0141. A result code of 1 with
 * data from there closes this screen as well. The "历史" text opens LY0145 for the course.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CustomDatePicker;
import cn.com.fenlatro.dtos.ly014x.Ly0140VoteDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.ActionSheetDialog;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import org.json.JSONObject;

/**
 * 发布投票
 *
 */
public class LY0140 extends BaseActivity implements LY010xConst {

    /** 标题 */
    private TextView mtvTitle;
    /** 返回上一页 */
    private ImageButton mibBack;
    /** 右侧菜单 */
    private ImageButton mibFunction;
    /** 选择日期 */
    private LinearLayout mllTeaDate;
    /** 开关按钮 */
    private LinearLayout mllSwitch;
    /** 保存并下一步 */
    private LinearLayout mllNext;
    /** 选择时间 */
    private TextView mtvTeaDate;
    /** 选择显示结果 */
    private LinearLayout mllShowResult;
    /** 开关初始化状态 */
    private Boolean isHidden = true;
    /** 日期选择 */
    private CustomDatePicker customDatePicker;
    /** 投票信息 */
    private Ly0140VoteDto mvoteDto = new Ly0140VoteDto();
    /** 简单页面说明组件 */
    private TextView mtvNoData;
    /** 历史 */
    private TextView mtvSubmit;

    /**
     * Shows the label for the chosen showResult code, "1", "2" or "3".
     */
    private TextView mtvShowResult;
    /** 标题输入内容 */
    private EditText metCourseTitle;

    // ------------------------------------------------------------
    // 初始化
    // ------------------------------------------------------------
    @Override
    public void setActivityContentView() {
        // The layout must provide every id looked up in initView.
        setContentView(R.layout.activity_ly0140);
    }

    @Override
    public void initView() {
        // 取得控件
        mibBack = (ImageButton)findViewById(R.id.ibBack);
        mtvTitle = (TextView)findViewById(R.id.tvTitle);
        mtvTitle.setText("发布投票");
        metCourseTitle = (EditText)findViewById(R.id.etCourseTitle);
        // 选择日期
        mllTeaDate = (LinearLayout)findViewById(R.id.llTeaDate);
        mtvTeaDate = (TextView)findViewById(R.id.tvTeaDate);
        // 开关按钮
        mllSwitch = (LinearLayout)findViewById(R.id.llSwitch);
        // 选择显示结果
        mllShowResult = (LinearLayout)findViewById(R.id.llShowResult);
        // 保存并下一步
        mllNext = (LinearLayout)findViewById(R.id.llNext);
        // 显示结果文本
        mtvShowResult = (TextView)findViewById(R.id.tvShowResult);
        // 右侧菜单隐藏
        mibFunction = (ImageButton)findViewById(R.id.ibFunction);
        // The right-side function button is hidden; tvSubmit serves as the title-bar action
        // instead.
        mibFunction.setVisibility(View.GONE);
        // 提交
        mtvSubmit = (TextView)findViewById(R.id.tvSubmit);
        // 显示历史
        mtvSubmit.setVisibility(View.VISIBLE);
        // tvSubmit is relabelled "历史", so its click opens the history screen rather than
        // submitting anything.
        mtvSubmit.setText("历史");

    }

    @Override
    public void initData() {
        // courseId and lessonId come from the intent. anoFlg starts at "1", matching isHidden
        // true, which is the switch-open state.
        mvoteDto.courseId = getIntent().getStringExtra("courseId");
        mvoteDto.lessonId = getIntent().getStringExtra("lessonId");
        // 开关初始化打开
        mvoteDto.anoFlg = "1";
        // The vote detail is fetched only when a non-empty voteId extra is present; otherwise the
        // form starts empty.
        if (!StringUtil.isEmpty(getIntent().getStringExtra("voteId"))) {
            // 查询投票全部信息

            getTopciData();

        }

    }

    @Override
    public void setOnClickListener() {
        mtvSubmit.setOnClickListener(this);
        mibBack.setOnClickListener(this);
        mllNext.setOnClickListener(this);
        mllTeaDate.setOnClickListener(this);
        mllSwitch.setOnClickListener(this);
        mllShowResult.setOnClickListener(this);
        mllNext.setOnClickListener(this);
        // Keeps mvoteDto.title in step with every edit, including the setText used when a loaded
        // vote fills the form.
        metCourseTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mvoteDto.title = s.toString();
            }
        });

    }

    /**
     * 点击事件触发
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 返回上一页
            case R.id.ibBack:
                // 结束当前Activity
                onBackPressed();
                break;
            // 选择日期
            case R.id.llTeaDate:

                // Current hour and minute, used only as the picker's start value when no date has
                // been picked yet.
                String nowTime = DateUtil.changeDateToString(DateUtil.getNow(), "HH:mm");
                // The picker's range runs from today 00:00 to 365 days ahead at 00:00. The handler
                // shows the picked text and stores a digits-only copy as endDt.
                customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        mtvTeaDate.setText(time);
                        // For a value in "yyyy-MM-dd HH:mm" form, stripping non-digits leaves 12
                        // digits; the appended "00" gives a 14-digit yyyyMMddHHmmss value.
                        String orderTime = time.replaceAll("[^0-9]", "");
                        mvoteDto.endDt = orderTime + "00";

                    }
                }, StringUtil.getJoinString(DateUtil.changeDisplayDate(DateUtil.nDaysAgo(0), "-"), " ", "00:00"),
                        StringUtil.getJoinString(DateUtil.changeDisplayDate(DateUtil.nDaysAfter(365), "-"), " ",
                                "00:00")); // 日期范围

                // 年月日时分
                customDatePicker.showSpecificTime(true);
                // 不允许循环滚动
                customDatePicker.setIsLoop(false);
                // Reopens the picker at the value picked before, or at the current date and time
                // when none has been picked yet.
                if (StringUtil.isEmpty(mtvTeaDate.getText().toString())) {
                    // 日期格式为yyyy-mm-dd HH:mm
                    customDatePicker.show(StringUtil.getJoinString(
                            DateUtil.changeDisplayDate(DateUtil.getNowYYYYMMDD(), "-"), " ", nowTime));
                } else {
                    customDatePicker.show(mtvTeaDate.getText().toString());
                }

                break;
            // 打开开关
            case R.id.llSwitch:
                // isHidden true means the switch is open and anoFlg is "1"; each tap flips both
                // the flag and the switch background.
                isHidden = !isHidden;
                if (isHidden) {// 点击后开关打开
                    mllSwitch.setBackground(ContextCompat.getDrawable(this, R.drawable.switch_open));
                    // 开关打开时为1，关闭时为0
                    mvoteDto.anoFlg = "1";
                } else {
                    mvoteDto.anoFlg = "0";
                    mllSwitch.setBackground(ContextCompat.getDrawable(this, R.drawable.switch_close));

                }
                break;
            // 选择显示结果
            case R.id.llShowResult:
                // The three items map to showResult codes "1", "2" and "3" and set the matching
                // label; onResultReceived uses the same mapping when loading a vote.
                new ActionSheetDialog(LY0140.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("提交后立刻显示结果", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                mtvShowResult.setText("提交后立刻显示结果");
                                mvoteDto.showResult = "1";
                            }
                        }).addSheetItem("结束时显示结果", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                mtvShowResult.setText("结束时显示结果");
                                mvoteDto.showResult = "2";
                            }
                        }).addSheetItem("不显示结果", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // 3 不显示结果
                                mvoteDto.showResult = "3";
                                mtvShowResult.setText("不显示结果");
                            }
                        }).show();
                break;
            // 保存并下一步
            case R.id.llNext:
                // if {P} {1}选择日期为空
                if (StringUtil.isEmpty(mvoteDto.endDt)) {
                    // The checks run in order (endDt, then showResult, then title); the first
                    // empty one shows a toast and returns without leaving the screen.
                    Toast.makeText(this, "请选择教学日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                // if {E} {1}选择日期为空
                // if {P} {2}显示结果为空
                if (StringUtil.isEmpty(mvoteDto.showResult)) {
                    Toast.makeText(this, "请选择教学显示结果方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                // if {E} {2}显示结果为空
                // if {P} {3}标题为空
                if (StringUtil.isEmpty(mvoteDto.title)) {
                    Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
                    return;
                }
                // if {E} {3}标题为空
                Intent mIntent = new Intent(this, LY0141.class);
                // The whole DTO goes along as an extra; the outcome comes back in
                // onActivityResult, which does not check the request code.
                mIntent.putExtra("voteDto", mvoteDto);
                startActivityForResult(mIntent, 1);
                break;
            case R.id.tvSubmit:
                // Opens the history screen with the same courseId this screen was given.
                Intent intentHis = new Intent(this, LY0145.class);
                intentHis.putExtra("courseId", getIntent().getStringExtra("courseId"));
                startActivity(intentHis);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onRestart() {
        // Only calls the base class; nothing is reloaded on restart.
        super.onRestart();

    }

    // -------------------------------------------------------------------------
    // 获取点名列表
    // -------------------------------------------------------------------------
    private void getNamingList() {
        // Its reply reaches the "sign/CozSign.getNamingList" case in onResultReceived, which does
        // nothing with it.
        JSONObject object = new JSONObject();
        super.setJSONObjectItem(object, "courseId", getIntent().getStringExtra("courseId"));
        final WebServiceTool tool = new WebServiceTool(this, object, "ly0110", "sign/CozSign.getNamingList");
        tool.setOnResultReceivedListener(this); // 设置回调的监听方法
        asyncThreadPool.execute(tool); // 执行异步线程
    }



    // -------------------------------------------------------------------------
    // WebServiceTool回调
    // -------------------------------------------------------------------------
    @Override
    public void onResultReceived(String result, String method) {
        // 服务器通信失败的场合
        if (StringUtil.isEquals(result, "SYSTEM_ERR") || StringUtil.isEmpty(result)) {
            // Failed or empty replies are dropped without any message to the user.
            return;
        }
        // Replies are routed by their request path; paths with no case here are ignored.
        switch (method) {
            case "sign/CozSign.getNamingList":
                break;
            case "vote/Vote.selectVoteDetail":
                // 投票详情取得
                Ly0140VoteDto voteDto = WSHelper.getResData(result, Ly0140VoteDto.class);
                if (voteDto != null) {
                    mvoteDto = voteDto;
                    // The loaded DTO replaces the form's DTO, so courseId is set again from the
                    // intent.
                    mvoteDto.courseId = getIntent().getStringExtra("courseId");
                    // 标题
                    metCourseTitle.setText(mvoteDto.title);
                    // 日期
                    mtvTeaDate.setText(mvoteDto.endDt);

                    // 开关按钮
                    isHidden = StringUtil.isEquals(mvoteDto.anoFlg, "1");
                    if (isHidden) {
                        mllSwitch.setBackground(getDrawable(R.drawable.switch_open));
                    } else {
                        mllSwitch.setBackground(getDrawable(R.drawable.switch_close));
                    }
                    // 选择显示结果
                    if (StringUtil.isEquals(mvoteDto.showResult, "1")) {
                        mtvShowResult.setText("提交后立刻显示结果");
                    } else if (StringUtil.isEquals(mvoteDto.showResult, "2")) {
                        mtvShowResult.setText("结束时显示结果");
                    } else if (StringUtil.isEquals(mvoteDto.showResult, "3")) {
                        mtvShowResult.setText("不显示结果");
                    }

                }
                break;

        }
    }

    // -------------------------------------------------------------------------
    // 获取投票信息
    // -------------------------------------------------------------------------
    private void getTopciData() {
        // Requests the full detail of the vote named by the voteId extra; the reply is handled in
        // the "vote/Vote.selectVoteDetail" case.
        JSONObject object = new JSONObject();
        super.setJSONObjectItem(object, "voteId", getIntent().getStringExtra("voteId"));
        final WebServiceTool tool = new WebServiceTool(this, object, "ly0110", "vote/Vote.selectVoteDetail");
        tool.setOnResultReceivedListener(this); // 设置回调的监听方法
        asyncThreadPool.execute(tool); // 执行异步线程
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Closes this screen only when data is non-null and resultCode is 1; any other outcome
        // leaves the form open for editing.
        if (data != null) {
            if (resultCode == 1) {
                onBackPressed();
            }
        }

    }
}
