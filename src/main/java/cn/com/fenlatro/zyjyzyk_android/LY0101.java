/*
 * Teacher lesson screen. It fetches the lesson detail for the courseId, lessonId and date extras,
 * then renders the lesson header and one row per activity. Tool buttons open creation or list
 * screens, and most are started with ADD_ACTIVITY so that any return triggers a new fetch.
 * Activity rows open a detail or edit screen; their start, end and delete actions go through a
 * confirmation dialog to changeActivity, and each such reply also refetches. The static helpers
 * for the header, rows, icons and type mapping take an Activity and a DTO, so other screens in the
 * package can reuse them.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly010x.Ly0101ActivityDto;
import cn.com.fenlatro.dtos.ly010x.Ly0101CozDto;
import cn.com.fenlatro.dtos.ly010x.Ly0101PointsDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.interfaces.constants.web_method.LY0100Method;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import org.json.JSONObject;

/**
 * 课节画面（教师）：课节信息、知识点、课堂工具和本课节的活动。
 * LY0100、LY0104、LY0105传入courseId、lessonId、date；新建/查看活动的画面返回时重新取得课节。
 */
public class LY0101 extends BaseActivity implements LY010xConst {

    /**
     * 活动类型（activitytypeId）。举手"2"、抢答"3"同LY0130删除活动时所送的值，其余按LY0175的活动顺序。
     */
    static final String ACT_SIGN = "1";
    static final String ACT_HAND = "2";
    static final String ACT_RESPONDER = "3";
    static final String ACT_CHOICE = "4";
    static final String ACT_RANDOM = "5";
    static final String ACT_STORM = "6";
    static final String ACT_HW = "7";
    static final String ACT_EXAM = "8";
    static final String ACT_VOTE = "9";

    /** 活动状态（activityState）：未开始、进行中、已结束（"2"同LY0111Stu） */
    static final String STATE_NOT_STARTED = "0";
    static final String STATE_STARTED = "1";
    static final String STATE_OVER = "2";

    /**
     * Indexed by weekNo - 1, Monday first.
     */
    private static final String[] WEEK_NMS = {"一", "二", "三", "四", "五", "六", "日"};

    /**
     * Every id here gets this activity as its click listener, so a new tool needs an id here and a
     * case in onClick.
     */
    private static final int[] TOOL_IDS = {R.id.tvSign, R.id.tvMember, R.id.tvHand, R.id.tvResponder,
            R.id.tvChoice, R.id.tvRandom, R.id.tvStorm, R.id.tvVote, R.id.tvHw, R.id.tvExam, R.id.tvNotice};

    private ImageButton mibBack;
    private TextView mtvTitle;
    /** 统计 */
    private TextView mtvSubmit;
    private LinearLayout mllActivity;
    private TextView mtvNoAct;
    /** 课节详情，取得前为null */
    private Ly0101CozDto mCozDto;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0101);
    }

    @Override
    public void initView() {
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText("课堂");
        findViewById(R.id.ibFunction).setVisibility(View.GONE);
        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
        mtvSubmit.setText("统计");
        mtvSubmit.setVisibility(View.VISIBLE);
        mllActivity = (LinearLayout) findViewById(R.id.llActivity);
        mtvNoAct = (TextView) findViewById(R.id.tvNoAct);
    }

    @Override
    public void initData() {
        getCozDetail();
    }

    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
        for (int id : TOOL_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.tvSubmit:
                // 统计
                intent = lessonIntent(LY0103.class);
                intent.putExtra("date", getIntent().getStringExtra("date"));
                startActivity(intent);
                break;
            case R.id.tvSign:
                // 签到：只有isOnClass为"1"（课节详情的hasCozFlg）时可新建
                intent = lessonIntent(LY0120.class);
                intent.putExtra("date", getIntent().getStringExtra("date"));
                // Both extras are null until the detail reply has arrived.
                intent.putExtra("isOnClass", mCozDto == null ? null : mCozDto.hasCozFlg);
                intent.putExtra("endTime", mCozDto == null ? null : mCozDto.endTime);
                startActivityForResult(intent, StartActivityForResultConst.ADD_ACTIVITY);
                break;
            case R.id.tvMember:
                intent = lessonIntent(LY0121.class);
                intent.putExtra("date", getIntent().getStringExtra("date"));
                startActivity(intent);
                break;
            case R.id.tvHand:
                startInteraction("hand");
                break;
            case R.id.tvResponder:
                startInteraction("responder");
                break;
            case R.id.tvChoice:
                startInteraction("choice");
                break;
            case R.id.tvRandom:
                startInteraction("random");
                break;
            case R.id.tvStorm:
                // Opened without editFlg or actId, unlike the edit path in openActivity.
                intent = lessonIntent(LY0110Create.class);
                intent.putExtra("date", getIntent().getStringExtra("date"));
                startActivityForResult(intent, StartActivityForResultConst.ADD_ACTIVITY);
                break;
            case R.id.tvVote:
                // Opened without voteId, unlike openActivity, which passes one for a vote that has
                // not started.
                startActivityForResult(lessonIntent(LY0140.class), StartActivityForResultConst.ADD_ACTIVITY);
                break;
            case R.id.tvExam:
                // LY0062Release发布完成时返回结果码1
                startActivityForResult(lessonIntent(LY0062Release.class), StartActivityForResultConst.ADD_ACTIVITY);
                break;
            case R.id.tvHw:
                // Homework history needs only the course and is started without a result request,
                // so returning from it does not refetch.
                intent = new Intent(this, LY0049HwHistory.class);
                intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
                startActivity(intent);
                break;
            case R.id.tvNotice:
                intent = new Intent(this, LY0150.class);
                intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 带课程id和课节id的Intent
     */
    private Intent lessonIntent(Class<?> cls) {
        // Copies the ids from this screen's own intent; a missing extra is passed on as null.
        Intent intent = new Intent(this, cls);
        intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
        intent.putExtra("lessonId", getIntent().getStringExtra("lessonId"));
        return intent;
    }

    /**
     * 举手、抢答、选答、随机（LY0130按actType区分）
     */
    private void startInteraction(String actType) {
        Intent intent = lessonIntent(LY0130.class);
        intent.putExtra("date", getIntent().getStringExtra("date"));
        intent.putExtra("actType", actType);
        // Every interaction type opens the same screen, told apart only by the actType string.
        startActivityForResult(intent, StartActivityForResultConst.ADD_ACTIVITY);
    }

    /**
     * 打开一个活动：未开始的头脑风暴、投票进入编辑，其余进入各自的详情
     */
    private void openActivity(Ly0101ActivityDto dto) {
        Intent intent;
        String type = dto.activitytypeId;
        boolean notStarted = StringUtil.isEquals(STATE_NOT_STARTED, dto.activityState);
        // Storm and vote are checked before the generic mapping. Type "6" with state "0" opens the
        // edit screen with editFlg "1", while "6" in any other state opens LY0111Tea.
        if (StringUtil.isEquals(ACT_STORM, type) && notStarted) {
            intent = lessonIntent(LY0110Create.class);
            intent.putExtra("date", getIntent().getStringExtra("date"));
            intent.putExtra("editFlg", "1");
            intent.putExtra("actId", dto.activityId);
        } else if (StringUtil.isEquals(ACT_STORM, type)) {
            intent = new Intent(this, LY0111Tea.class);
            intent.putExtra("actId", dto.activityId);
            intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
        } else if (StringUtil.isEquals(ACT_VOTE, type) && notStarted) {
            intent = lessonIntent(LY0140.class);
            intent.putExtra("voteId", dto.activityId);
        } else if (StringUtil.isEquals(ACT_VOTE, type)) {
            intent = new Intent(this, LY0146.class);
            intent.putExtra("voteId", dto.activityId);
        } else if (getActType(type) != null) {
            intent = new Intent(this, LY0132.class);
            intent.putExtra("actType", getActType(type));
            intent.putExtra("actId", dto.activityId);
        } else if (StringUtil.isEquals(ACT_SIGN, type)) {
            intent = new Intent(this, LY0123.class);
            intent.putExtra("signInId", dto.activityId);
        } else if (StringUtil.isEquals(ACT_HW, type)) {
            intent = new Intent(this, LY0049HwHisDetail.class);
            intent.putExtra("hwId", dto.activityId);
            intent.putExtra("hwNm", dto.activityNm);
        } else if (StringUtil.isEquals(ACT_EXAM, type)) {
            intent = new Intent(this, LY0062ExamHisDetail.class);
            intent.putExtra("examId", dto.activityId);
        } else {
            // A type with no matching screen does nothing on click.
            return;
        }
        // 批阅、评分后计数会变，返回时重新取得
        startActivityForResult(intent, StartActivityForResultConst.ADD_ACTIVITY);
    }

    /**
     * 取得课节详情
     */
    private void getCozDetail() {
        JSONObject json = new JSONObject();
        // The detail is fetched for exactly the course, lesson and date this screen was opened
        // with.
        setJSONObjectItem(json, "courseId", getIntent().getStringExtra("courseId"));
        setJSONObjectItem(json, "lessonId", getIntent().getStringExtra("lessonId"));
        setJSONObjectItem(json, "date", getIntent().getStringExtra("date"));
        WebServiceTool.getData(this, json, PRG_ID, LY0100Method.COZ_DETAIL);
    }

    /**
     * 开始、结束或删除活动（method为START_ACTIVITY、OVER_ACTIVITY、DEL_ACTIVITY），键同LY0130的删除活动
     */
    private void changeActivity(String method, Ly0101ActivityDto dto) {
        JSONObject json = new JSONObject();
        setJSONObjectItem(json, "courseId", getIntent().getStringExtra("courseId"));
        setJSONObjectItem(json, "lessonId", getIntent().getStringExtra("lessonId"));
        // activityTypeId is sent along with the id for start, end and delete alike.
        setJSONObjectItem(json, "activityId", dto.activityId);
        setJSONObjectItem(json, "activityTypeId", dto.activitytypeId);
        WebServiceTool.getData(this, json, PRG_ID, method);
    }

    /**
     * 先确认再开始、结束或删除
     */
    private void confirm(String msg, final String method, final Ly0101ActivityDto dto) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        changeActivity(method, dto);
                    }
                }).show();
    }

    @Override
    public void onResultReceived(String result, String method) {
        // On SYSTEM_ERR nothing changes on screen, and mCozDto keeps its previous value.
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            return;
        }
        switch (method) {
            case LY0100Method.COZ_DETAIL:
                // An empty detail reply is ignored, so the last rendered state stays.
                if (StringUtil.isEmpty(result)) {
                    return;
                }
                mCozDto = WSHelper.getResData(result, Ly0101CozDto.class);
                showLessonInfo(this, mCozDto, getIntent().getStringExtra("date"));
                showActivities();
                break;
            case LY0100Method.START_ACTIVITY:
            case LY0100Method.OVER_ACTIVITY:
            case LY0100Method.DEL_ACTIVITY:
                // Any successful start, end or delete reloads the whole detail, so row states and
                // counts come from the server rather than being edited locally.
                getCozDetail();
                break;
            default:
                break;
        }
    }

    /**
     * 活动一览：点击打开，右侧按钮开始/结束，长按删除
     */
    private void showActivities() {
        // Rows are rebuilt from scratch on every fetch, so old rows and their listeners are
        // dropped.
        mllActivity.removeAllViews();
        boolean empty = mCozDto.activityList == null || mCozDto.activityList.size() == 0;
        mtvNoAct.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        for (final Ly0101ActivityDto dto : mCozDto.activityList) {
            View row = inflateActRow(this, mllActivity, dto);
            TextView tvAction = (TextView) row.findViewById(R.id.tvAction);
            // Only state "0" or "1" gets an action text and listener; any other state leaves
            // tvAction as the layout has it.
            if (StringUtil.isEquals(STATE_NOT_STARTED, dto.activityState)) {
                tvAction.setText("开始");
                tvAction.setVisibility(View.VISIBLE);
                tvAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirm("确定开始该活动吗？", LY0100Method.START_ACTIVITY, dto);
                    }
                });
            } else if (StringUtil.isEquals(STATE_STARTED, dto.activityState)) {
                tvAction.setText("结束");
                tvAction.setVisibility(View.VISIBLE);
                tvAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirm("确定结束该活动吗？", LY0100Method.OVER_ACTIVITY, dto);
                    }
                });
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(dto);
                }
            });
            // Returning true consumes the long press, so the row's normal click does not also open
            // the activity.
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirm("确定删除该活动吗？", LY0100Method.DEL_ACTIVITY, dto);
                    return true;
                }
            });
            mllActivity.addView(row);
        }
    }

    /**
     * 新建或查看活动后返回：各画面的结果码不一（LY0110Create、LY0130为取消，LY0062Release为1），返回即重新取得
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code refetches, since the screens opened here return different codes or none.
        if (requestCode == StartActivityForResultConst.ADD_ACTIVITY) {
            getCozDetail();
        }
    }

    /**
     * 举手、抢答、选答、随机的类型id转为LY0130/LY0132/LY0134的actType，其他类型为null
     */
    static String getActType(String typeId) {
        // Maps "2" to "hand", "3" to "responder", "4" to "choice" and "5" to "random"; any other
        // id, null included, gives null.
        if (StringUtil.isEquals(ACT_HAND, typeId)) {
            return "hand";
        } else if (StringUtil.isEquals(ACT_RESPONDER, typeId)) {
            return "responder";
        } else if (StringUtil.isEquals(ACT_CHOICE, typeId)) {
            return "choice";
        } else if (StringUtil.isEquals(ACT_RANDOM, typeId)) {
            return "random";
        }
        return null;
    }

    /**
     * 显示课节名、日期（第几周 星期几）、上课时间和知识点（LY0101Stu共用）
     */
    static void showLessonInfo(Activity act, Ly0101CozDto dto, String date) {
        ((TextView) act.findViewById(R.id.tvLessonNm)).setText(dto.lessonNm);
        // weekNo同Ly0100CalendarDto为星期几（1：周一～7：周日），weekNum为第几周
        String weekDay = "";
        // An empty weekNo counts as 0. For weekNo "3", WEEK_NMS[2] gives "星期三"; values outside
        // 1..7 leave the weekday blank.
        int no = StringUtil.isEmpty(dto.weekNo) ? 0 : Integer.parseInt(dto.weekNo);
        if (no >= 1 && no <= 7) {
            weekDay = "星期" + WEEK_NMS[no - 1];
        }
        // For example, weekNum "5" gives "第5周  ", and an empty weekNum drops the week part.
        String week = StringUtil.isEmpty(dto.weekNum) ? "" : "第" + dto.weekNum + "周  ";
        ((TextView) act.findViewById(R.id.tvDate)).setText(
                StringUtil.getJoinString(DateUtil.changeDisplayDate(date, "-"), "  ", week, weekDay));
        TextView tvTime = (TextView) act.findViewById(R.id.tvTime);
        // The placeholder is used only when both times are empty; if just one is missing, it shows
        // through nvl and the range keeps its " - ".
        if (StringUtil.isEmpty(dto.beginTime) && StringUtil.isEmpty(dto.endTime)) {
            tvTime.setText("上课时间：暂未设置");
        } else {
            tvTime.setText(StringUtil.getJoinString("上课时间：", StringUtil.nvl(dto.beginTime), " - ",
                    StringUtil.nvl(dto.endTime)));
        }
        // Knowledge points are joined one per text line, and an empty or null list shows "暂无知识点".
        StringBuilder kno = new StringBuilder();
        if (dto.knList != null) {
            for (Ly0101PointsDto point : dto.knList) {
                if (kno.length() > 0) {
                    kno.append("\n");
                }
                kno.append(StringUtil.nvl(point.knoPointContent));
            }
        }
        ((TextView) act.findViewById(R.id.tvKnow)).setText(kno.length() == 0 ? "暂无知识点" : kno.toString());
    }

    /**
     * 活动一行：类型图标、名称、类型和开始时间、人数/被选学生/提交状况、活动状态（LY0101Stu共用）
     */
    static View inflateActRow(Activity act, ViewGroup parent, Ly0101ActivityDto dto) {
        // attachToRoot is false because the caller adds the row itself, though the parent still
        // supplies layout params.
        View row = LayoutInflater.from(act).inflate(R.layout.item_ly0101_act, parent, false);
        ((ImageView) row.findViewById(R.id.ivAct)).setImageResource(getActIcon(dto.activitytypeId));
        ((TextView) row.findViewById(R.id.tvActNm)).setText(
                StringUtil.isEmpty(dto.activityNm) ? dto.activitytypeNm : dto.activityNm);
        ((TextView) row.findViewById(R.id.tvActInfo)).setText(
                StringUtil.getJoinString(StringUtil.nvl(dto.activitytypeNm), "  ", StringUtil.nvl(dto.startDt)));
        // Student names take priority; otherwise the participation count is shown, plus a marking
        // count when markSumCnt is set. For example, 12/30 with 5/12 gives "参与 12/30  批阅 5/12".
        StringBuilder cnt = new StringBuilder();
        if (dto.stuNms != null && dto.stuNms.size() > 0) {
            // 随机、选答、举手、抢答选中的学生
            cnt.append("学生：").append(TextUtils.join("、", dto.stuNms));
        } else if (!StringUtil.isEmpty(dto.stuSumCnt)) {
            cnt.append("参与 ").append(StringUtil.nvl(dto.stuCnt)).append("/").append(dto.stuSumCnt);
            if (!StringUtil.isEmpty(dto.markSumCnt)) {
                cnt.append("  批阅 ").append(StringUtil.nvl(dto.markCnt)).append("/").append(dto.markSumCnt);
            }
        }
        if (!StringUtil.isEmpty(dto.stuSubFlg)) {
            // The submit flag is added after any count: "1" means submitted, and any other
            // non-empty value means not submitted.
            cnt.append(cnt.length() > 0 ? "  " : "").append(StringUtil.isEquals("1", dto.stuSubFlg) ? "已提交" : "未提交");
        }
        // The count line is hidden when nothing was added to it.
        TextView tvActCnt = (TextView) row.findViewById(R.id.tvActCnt);
        tvActCnt.setText(cnt.toString());
        tvActCnt.setVisibility(cnt.length() > 0 ? View.VISIBLE : View.GONE);
        TextView tvState = (TextView) row.findViewById(R.id.tvState);
        // Only "in progress" changes the text color; rows are freshly inflated on each render, so
        // no color needs resetting.
        if (StringUtil.isEquals(STATE_NOT_STARTED, dto.activityState)) {
            tvState.setText("未开始");
        } else if (StringUtil.isEquals(STATE_STARTED, dto.activityState)) {
            tvState.setText("进行中");
            tvState.setTextColor(ContextCompat.getColor(act, R.color.orange));
        } else if (StringUtil.isEquals(STATE_OVER, dto.activityState)) {
            tvState.setText("已结束");
        }
        return row;
    }

    /**
     * 活动类型的图标
     */
    private static int getActIcon(String typeId) {
        // Unknown or null type ids fall through to the generic activity icon.
        if (StringUtil.isEquals(ACT_SIGN, typeId)) {
            return R.drawable.qr_code_hold;
        } else if (StringUtil.isEquals(ACT_HAND, typeId)) {
            return R.drawable.jushou;
        } else if (StringUtil.isEquals(ACT_RESPONDER, typeId)) {
            return R.drawable.qiangda;
        } else if (StringUtil.isEquals(ACT_CHOICE, typeId)) {
            return R.drawable.xuanda;
        } else if (StringUtil.isEquals(ACT_RANDOM, typeId)) {
            return R.drawable.suiji;
        } else if (StringUtil.isEquals(ACT_STORM, typeId)) {
            return R.drawable.tounaofengbao;
        } else if (StringUtil.isEquals(ACT_HW, typeId)) {
            return R.drawable.zuoye;
        } else if (StringUtil.isEquals(ACT_EXAM, typeId)) {
            return R.drawable.kaoshi;
        } else if (StringUtil.isEquals(ACT_VOTE, typeId)) {
            return R.drawable.toupiao;
        }
        return R.drawable.mune_huodong;
    }
}
