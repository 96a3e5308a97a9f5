/*
 * Shows one lesson to a student. On start it asks the server for the lesson detail by course,
 * lesson and date, and the reply decides whether the lesson content or a "no lesson" message
 * appears. The lesson id comes from the launching intent or, when that is empty, from the first
 * detail reply; later requests and activity screens reuse it. Each activity row opens the screen
 * for its type, waiting for a result, and returning from the join or vote request codes fetches
 * the detail again so activity states refresh. The notice button opens LY0150 for the course.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly010x.Ly0101ActivityDto;
import cn.com.fenlatro.dtos.ly010x.Ly0101CozDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.interfaces.constants.web_method.LY0100Method;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import org.json.JSONObject;

/**
 * 课节画面（学生）：课节信息、知识点和本课节的活动，点击活动参与。
 * LY0104、LY0105传入courseId、courseNm、lessonId、date；LY004B只传courseId和当天的date，课节由详情决定。
 */
public class LY0101Stu extends BaseActivity implements LY010xConst {

    private ImageButton mibBack;
    private TextView mtvTitle;
    /** 通知 */
    private TextView mtvSubmit;
    /**
     * Shown in place of msvContent when the reply has no lesson; the two are always switched
     * together.
     */
    private TextView mtvNoData;
    private View msvContent;
    private LinearLayout mllActivity;
    /**
     * Shown instead of the row list when the lesson has no activities.
     */
    private TextView mtvNoAct;
    /** 课节id：传入的，没有时为课节详情的 */
    private String mLessonId;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0101_stu);
    }

    @Override
    public void initView() {
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        String courseNm = getIntent().getStringExtra("courseNm");
        // Falls back to a fixed label when the caller passes no course name or an empty one.
        mtvTitle.setText(StringUtil.isEmpty(courseNm) ? "课堂" : courseNm);
        findViewById(R.id.ibFunction).setVisibility(View.GONE);
        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
        mtvSubmit.setText("通知");
        mtvSubmit.setVisibility(View.VISIBLE);
        mtvNoData = (TextView) findViewById(R.id.tvNoData);
        msvContent = findViewById(R.id.svContent);
        mllActivity = (LinearLayout) findViewById(R.id.llActivity);
        mtvNoAct = (TextView) findViewById(R.id.tvNoAct);
    }

    @Override
    public void initData() {
        // May be null when the caller passes no lessonId; onResultReceived then fills it from the
        // first reply.
        mLessonId = getIntent().getStringExtra("lessonId");
        getStuCozDetail();
    }

    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.tvSubmit:
                Intent intent = new Intent(this, LY0150.class);
                // The notice screen gets only the course id, not the lesson.
                intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 取得学生的课节详情
     */
    private void getStuCozDetail() {
        JSONObject json = new JSONObject();
        // Course id and date are read from the intent on every call, but the lesson id comes from
        // the field, so a reload after an activity asks for the same lesson the first reply chose.
        setJSONObjectItem(json, "courseId", getIntent().getStringExtra("courseId"));
        setJSONObjectItem(json, "lessonId", mLessonId);
        setJSONObjectItem(json, "date", getIntent().getStringExtra("date"));
        // The reply arrives later in onResultReceived under STU_COZ_DETAIL; nothing is shown until
        // then.
        WebServiceTool.getData(this, json, PRG_ID, LY0100Method.STU_COZ_DETAIL);
    }

    /**
     * 参与一个活动：举手、抢答、头脑风暴、投票等进入各自画面，返回时重新取得
     */
    private void openActivity(Ly0101ActivityDto dto) {
        // A not-started activity is refused with a toast before any screen or request code is
        // chosen.
        if (StringUtil.isEquals(LY0101.STATE_NOT_STARTED, dto.activityState)) {
            Toast.makeText(this, "活动还未开始", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent;
        // Every branch keeps JOIN_ACTIVITY except voting, which uses VOTE_DETAIL; onActivityResult
        // reloads for both.
        int requestCode = StartActivityForResultConst.JOIN_ACTIVITY;
        String type = dto.activitytypeId;
        String actType = LY0101.getActType(type);
        // Hand-raise and responder share one screen, told apart by the actType that getActType
        // derives from the type id.
        if (StringUtil.isEquals(LY0101.ACT_HAND, type) || StringUtil.isEquals(LY0101.ACT_RESPONDER, type)) {
            intent = new Intent(this, LY0130Stu.class);
            intent.putExtra("actType", actType);
            intent.putExtra("actId", dto.activityId);
            intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
            intent.putExtra("lessonId", mLessonId);
        } else if (StringUtil.isEquals(LY0101.ACT_STORM, type)) {
            // The brainstorm screen gets the activity state but no lesson id.
            intent = new Intent(this, LY0111Stu.class);
            intent.putExtra("actId", dto.activityId);
            intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
            intent.putExtra("activityState", dto.activityState);
        } else if (StringUtil.isEquals(LY0101.ACT_VOTE, type)) {
            // LY0143投票后返回结果码17
            intent = new Intent(this, LY0143.class);
            intent.putExtra("voteId", dto.activityId);
            requestCode = StartActivityForResultConst.VOTE_DETAIL;
        } else if (StringUtil.isEquals(LY0101.ACT_SIGN, type)) {
            // Sign-in, homework and exam screens are started with no extras.
            intent = new Intent(this, LY0129.class);
        } else if (StringUtil.isEquals(LY0101.ACT_HW, type)) {
            intent = new Intent(this, LY0049.class);
        } else if (StringUtil.isEquals(LY0101.ACT_EXAM, type)) {
            intent = new Intent(this, LY0062StuExam.class);
        } else {
            // An unknown type id opens nothing.
            return;
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResultReceived(String result, String method) {
        // A SYSTEM_ERR reply is dropped and the current view is left as it was.
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            return;
        }
        switch (method) {
            case LY0100Method.STU_COZ_DETAIL:
                // An empty reply is treated the same as a reply without a lesson.
                Ly0101CozDto dto = StringUtil.isEmpty(result) ? null : WSHelper.getResData(result, Ly0101CozDto.class);
                // 当天没有课节时只显示提示
                if (dto == null || StringUtil.isEmpty(dto.lessonId)) {
                    msvContent.setVisibility(View.GONE);
                    mtvNoData.setVisibility(View.VISIBLE);
                    mtvNoData.setText("暂时没有相关课节");
                    return;
                }
                msvContent.setVisibility(View.VISIBLE);
                mtvNoData.setVisibility(View.GONE);
                // Only an empty field is filled, so an id passed in or set by an earlier reply is
                // kept and reloads stay on the same lesson.
                if (StringUtil.isEmpty(mLessonId)) {
                    mLessonId = dto.lessonId;
                }
                // Lesson header and knowledge points are drawn by LY0101's shared helper, using
                // the intent's date.
                LY0101.showLessonInfo(this, dto, getIntent().getStringExtra("date"));
                showActivities(dto);
                break;
            default:
                break;
        }
    }

    /**
     * 活动一览
     */
    private void showActivities(Ly0101CozDto cozDto) {
        // Clearing first matters because each reload rebuilds the list; without it the rows would
        // be added again.
        mllActivity.removeAllViews();
        boolean empty = cozDto.activityList == null || cozDto.activityList.size() == 0;
        mtvNoAct.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        for (final Ly0101ActivityDto dto : cozDto.activityList) {
            View row = LY0101.inflateActRow(this, mllActivity, dto);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own final dto, so a tap opens that row's
                    // activity.
                    openActivity(dto);
                }
            });
            mllActivity.addView(row);
        }
    }

    /**
     * 参与活动或投票后返回时重新取得
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return from these screens, back press included,
        // reloads the detail.
        if (requestCode == StartActivityForResultConst.JOIN_ACTIVITY
                || requestCode == StartActivityForResultConst.VOTE_DETAIL) {
            getStuCozDetail();
        }
    }
}
