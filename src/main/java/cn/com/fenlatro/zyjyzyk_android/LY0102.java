/*
 * An Android screen for creating or editing a lesson: the user picks a teaching date, course,
 * groups, lesson slot and knowledge points, types a title and place, and submits them to a web
 * service. initData reads an optional "lessonDto" extra; when it is present the form is prefilled
 * through setViewData and the title switches to edit mode. getLessonList fetches the selectable
 * lesson slots asynchronously, and onResultReceived stores them in lessonList for the slot action
 * sheet. Course, group and point choices come back from picker activities through
 * onActivityResult, and changing the course clears the groups and points. Save validates the
 * fields in a fixed order before addLesson sends them, and a successful add response closes the
 * screen.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CustomDatePicker;
import cn.com.fenlatro.dtos.ly010x.Ly0100KnoEditDto;
import cn.com.fenlatro.dtos.ly010x.Ly0100LessonDto;
import cn.com.fenlatro.dtos.ly010x.Ly0100PointsGrpDto;
import cn.com.fenlatro.dtos.ly010x.Ly0100SelGrpDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.ActionSheetDialog;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Network callbacks arrive through onResultReceived, and click handling is routed through the
 * single onClick switch on view id.
 */
public class LY0102 extends BaseActivity implements LY010xConst {
    private TextView mtvTitle;
    private ImageButton mibBack;
    private ImageButton mibFunction;
    private LinearLayout mllTeaDate;
    private TextView mtvTeaDate;
    private CustomDatePicker customDatePicker;
    private LinearLayout mllSelCourse;
    private TextView mtvSelCourse;
    private LinearLayout mllSelClass;
    private TextView mtvSelClass;
    private LinearLayout mllTeaAddr;
    private EditText metCourseTitle;
    private LinearLayout mllCourseTitle;
    private EditText metTeaAddr;
    private LinearLayout mllClassCount;
    private TextView mtvClassCount;
    private LinearLayout mllPoints;
    private TextView mtvPoints;
    private LinearLayout mllSaveBtn;
    private TextView mtvSubmit;

    /**
     * Selected course id; while it is empty, group and knowledge-point selection are refused and
     * save stops at the course check.
     */
    private String mcourseId;
    private String mcourseNm;

    /**
     * Knowledge points in picker shape; setViewData appends to it, a picker result replaces it,
     * and a course change resets it to empty.
     */
    private List<Ly0100PointsGrpDto> mKnList = new ArrayList<>();//知识点
    /**
     * Can become null when a prefilled lesson has no group list or a picker returns none, so the
     * readers below null-check it before use.
     */
    private List<Ly0100SelGrpDto> mgrpSelList = new ArrayList<>();
    /**
     * Empty until the getLessonList response arrives, so opening the slot sheet before then shows
     * no items.
     */
    private List<Ly0100LessonDto> lessonList = new ArrayList<>();// 课节
    /**
     * Slot id sent on save; it comes from the prefilled lesson or the action sheet and must pass
     * isNum.
     */
    private String lessonId;// 课节id
    /**
     * Non-null means edit mode, in which the lesson slot cannot be changed.
     */
    private Ly0100LessonDto lessonDto;//传过来的备课

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0102);
    }

    @Override
    public void initView() {
        mllSaveBtn = (LinearLayout) findViewById(R.id.llSaveBtn);
        mllTeaDate = (LinearLayout) findViewById(R.id.llTeaDate);
        mtvTeaDate = (TextView) findViewById(R.id.tvTeaDate);
        mllSelCourse = (LinearLayout) findViewById(R.id.llSelCourse);
        mtvSelCourse = (TextView) findViewById(R.id.tvSelCourse);
        mllSelClass = (LinearLayout) findViewById(R.id.llSelClass);
        mtvSelClass = (TextView) findViewById(R.id.tvSelClass);
        mllCourseTitle = (LinearLayout) findViewById(R.id.llCourseTitle);
        metCourseTitle = (EditText) findViewById(R.id.etCourseTitle);
        mllTeaAddr = (LinearLayout) findViewById(R.id.llTeaAddr);
        metTeaAddr = (EditText) findViewById(R.id.etTeaAddr);
        mllClassCount = (LinearLayout) findViewById(R.id.llClassCount);
        mtvClassCount = (TextView) findViewById(R.id.tvClassCount);
        mllPoints = (LinearLayout) findViewById(R.id.llPoints);
        mtvPoints = (TextView) findViewById(R.id.tvPoints);
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        // The header function button and the submit text are hidden; saving goes through llSaveBtn
        // instead.
        mibFunction.setVisibility(View.GONE);
        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
        mtvSubmit.setText("确定");
        mtvSubmit.setVisibility(View.GONE);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);

    }

    @Override
    public void initData() {
        // A missing extra yields null, which leaves the screen in create mode.
        lessonDto = (Ly0100LessonDto) getIntent().getSerializableExtra("lessonDto");
        // The slot list is requested in both modes, though only create mode uses it.
        getLessonList();
        mtvTitle.setText("创建课节");
        if (lessonDto != null) {
            mtvTitle.setText("编辑课节");
            setViewData(lessonDto);
        }
    }

    /**
     * Copies a stored lesson into the screen state so that it passes the same save validation as a
     * new one.
     */
    public void setViewData(Ly0100LessonDto Ly0100LessonDto) {
        // The date is shown with dashes; addLesson strips them again before sending.
        mtvTeaDate.setText(DateUtil.changeDisplayDate(Ly0100LessonDto.date, "-"));
        mcourseId = Ly0100LessonDto.courseId;
        mcourseNm = Ly0100LessonDto.courseNm;
        mtvSelCourse.setText(mcourseNm);
        mgrpSelList = Ly0100LessonDto.grpList;
        lessonId = Ly0100LessonDto.lessonId;
        // One group shows its name and several show a count; with zero groups the label keeps its
        // hint.
        if (mgrpSelList != null && mgrpSelList.size() == 1) {
            mtvSelClass.setText(mgrpSelList.get(0).grpNm);
        }
        if (mgrpSelList != null && mgrpSelList.size() > 1) {
            mtvSelClass.setText("共" + mgrpSelList.size() + "个小组");
        }
        if (Ly0100LessonDto.knList != null && Ly0100LessonDto.knList.size() > 0) {
            // Converts each stored point into the same DTO type the point picker returns, so both
            // sources share mKnList and its label logic.
            for (Ly0100KnoEditDto knRels : Ly0100LessonDto.knList) {
                Ly0100PointsGrpDto dto = new Ly0100PointsGrpDto();
                dto.knTechId = knRels.knoPointId;
                dto.knTechContent = knRels.knoPointContent;
                mKnList.add(dto);
            }
        }
        if (mKnList != null && mKnList.size() == 1) {
            mtvPoints.setText(mKnList.get(0).knTechContent);
        }
        if (mKnList != null && mKnList.size() > 1) {
            mtvPoints.setText("共" + mKnList.size() + "个知识点");
        }
        metCourseTitle.setText(Ly0100LessonDto.cozLessonNm);
        metTeaAddr.setText(Ly0100LessonDto.teaPlace);
        mtvClassCount.setText(StringUtil.getJoinString(Ly0100LessonDto.lessonNm));


    }

    @Override
    public void setOnClickListener() {
        mllSaveBtn.setOnClickListener(this);
        mllTeaDate.setOnClickListener(this);
        mllSelCourse.setOnClickListener(this);
        mllSelClass.setOnClickListener(this);
        mllCourseTitle.setOnClickListener(this);
        mllTeaAddr.setOnClickListener(this);
        mllClassCount.setOnClickListener(this);
        mllPoints.setOnClickListener(this);
        mibBack.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.llSaveBtn:
                // The checks run in order, and the first one that fails shows a toast and returns,
                // so addLesson runs only when all pass; title and place are not checked and may be
                // sent empty.
                if (StringUtil.isEmpty(mtvTeaDate.getText().toString())) {
                    Toast.makeText(this, "请选择教学日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(mcourseId)) {
                    Toast.makeText(this, "请选择课程", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mgrpSelList == null || mgrpSelList.size() == 0) {
                    Toast.makeText(this, "请选择小组", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(lessonId)) {
                    Toast.makeText(this, "请输入节次", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isNum(lessonId)) {
                    Toast.makeText(this, "课节格式输入不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mKnList.size() == 0) {
                    Toast.makeText(this, "请选择知识点", Toast.LENGTH_SHORT).show();
                    return;
                }

                addLesson();

                break;
            case R.id.llTeaDate:
                // The picker range runs from 365 days before today to 365 days after, each bound
                // written as a dashed date plus " 00:00", and it opens on today.
                customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // The picker returns date and time separated by a space; only the part
                        // before the first space is kept, so a date followed by " 00:00" stores
                        // just the date.
                        String[] strings = time.split(" ");
                        String date = strings[0];
                        mtvTeaDate.setText(date);
                    }
                }, StringUtil.getJoinString(DateUtil.changeDisplayDate(DateUtil.nDaysAgo(365), "-"), " ", "00:00")
                        , StringUtil.getJoinString(DateUtil.changeDisplayDate(DateUtil.nDaysAfter(365), "-"), " ", "00:00"));
                customDatePicker.showSpecificTime(false); // 不显示时和分
                customDatePicker.setIsLoop(false); // 不允许循环滚动
                customDatePicker.show(DateUtil.changeDisplayDate(DateUtil.getNowYYYYMMDD(), "-"));

                break;
            case R.id.llSelCourse:
                // All three pickers share request code 123; onActivityResult tells their answers
                // apart by result code instead.
                Intent intent = new Intent(this, LY0102SelCoz.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 123);
                break;
            case R.id.llSelClass:
                if (!StringUtil.isEmpty(mcourseId)) {
                    Intent intent2 = new Intent(this, LY0102SelCoz.class);
                    intent2.putExtra("type", "2");
                    intent2.putExtra("courseId", mcourseId);
                    // The current selection is passed along so the picker can start from it.
                    if (mgrpSelList != null)
                        intent2.putExtra("grpList", (Serializable) mgrpSelList);
                    startActivityForResult(intent2, 123);
                } else {
                    Toast.makeText(this, "请先选择课程", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.llClassCount:
                if (lessonDto == null) {
                    // Items are added in lessonList order; the listener subtracts one from which,
                    // treating it as a 1-based position, so tapping the first item selects
                    // lessonList index 0.
                    ActionSheetDialog builder = new ActionSheetDialog(this).builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true);
                    for (int i = 0; i < lessonList.size(); i++) {
                        builder.addSheetItem(lessonList.get(i).lessonNm,
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        mtvClassCount.setText(lessonList.get(which - 1).lessonNm);
                                        lessonId = lessonList.get(which - 1).lessonId;
                                    }
                                });
                    }
                    builder.show();
                } else {
                    Toast.makeText(this, "课节不可修改", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llPoints:
                if (!StringUtil.isEmpty(mcourseId)) {
                    Intent intent1 = new Intent(this, LY0102SelPoints.class);
                    intent1.putExtra("courseId", mcourseId);
                    if (mKnList != null)
                        intent1.putExtra("knList", (Serializable) mKnList);
                    startActivityForResult(intent1, 123);
                } else {
                    Toast.makeText(this, "请先选择课程", Toast.LENGTH_SHORT).show();
                }


                break;
            default:
                break;
        }
    }

    /**
     * Matches an optional sign followed by any number of digits: "12" and "-3" pass, "1a" fails,
     * and the empty string, "+" and "-" also match, which is why the empty check runs before this
     * one.
     */
    public static boolean isNum(String str) {
        return Pattern.compile("^[-\\+]?[\\d]*$").matcher(str).matches();
    }

    /**
     * 课节列表
     */
    private void getLessonList() {
        // Sends an empty request body; the reply reaches onResultReceived under the same method
        // string given here.
        JSONObject data = new JSONObject();

        WebServiceTool webServiceTool = new WebServiceTool(this, data, "ly0110", "teaching/TeaHome.getLessonList");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * 添加备课
     */
    private void addLesson() {
        JSONObject data = new JSONObject();
        // Dashes are removed, so the dashed display date is sent as digits only.
        setJSONObjectItem(data, "date", mtvTeaDate.getText().toString().replace("-", ""));
        setJSONObjectItem(data, "courseId", mcourseId);
        List<String> grpIds = new ArrayList<>();
        // Group ids and point ids are collected in selection order and serialized to JSON strings
        // by changeToJsonStr.
        for (int i = 0; i < mgrpSelList.size(); i++) {
            grpIds.add(mgrpSelList.get(i).grpId);
        }
        setJSONObjectItem(data, "grpIdJson", changeToJsonStr(grpIds));
        setJSONObjectItem(data, "cozLessonNm", metCourseTitle.getText().toString());
        setJSONObjectItem(data, "tea_place", metTeaAddr.getText().toString());
        setJSONObjectItem(data, "lessonId", lessonId);
        List<String> knoPointsStr = new ArrayList<>();
        for (int i = 0; i < mKnList.size(); i++) {
            knoPointsStr.add(mKnList.get(i).knTechId);
        }
        setJSONObjectItem(data, "knoPointsStr", changeToJsonStr(knoPointsStr));

        WebServiceTool webServiceTool = new WebServiceTool(this, data, "ly0110", "teaching/TeaHome.addLesson");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResultReceived(String result, String method) {
        // A "SYSTEM_ERR" result is dropped without feedback; any other result is dispatched on the
        // method string, which must match the one given to WebServiceTool.
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
            switch (method) {
                case "teaching/TeaHome.addLesson":
                    // A successful add leaves the screen; there is no separate success message.
                    onBackPressed();
                    break;
                case "teaching/TeaHome.getLessonList":
                    // Replaces the slot list wholesale with the parsed response.
                    lessonList = (List<Ly0100LessonDto>) WSHelper.getResData(result, new TypeToken<List<Ly0100LessonDto>>() {
                    }.getType());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 返回值接收处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as when a picker is left without choosing, leaves every selection
        // unchanged.
        if (data != null) {
            switch (resultCode) {
                case StartActivityForResultConst.CHOOSE_COZ:
                    // The old id is kept so that choosing the same course again keeps the groups
                    // and points already picked.
                    String oldCourse = mcourseId;
                    mcourseId = data.getStringExtra("courseId");
                    mcourseNm = data.getStringExtra("courseNm");
                    mtvSelCourse.setText(mcourseNm);

                    //判断课程是否修改
                    if (!StringUtil.isEquals(mcourseId, oldCourse)) {
                        // Groups and points depend on the course, so a new course discards both
                        // and restores the placeholder hints.
                        mKnList = new ArrayList<>();
                        mtvPoints.setText("");
                        mtvPoints.setHint("请选择");
                        mgrpSelList = new ArrayList<>();
                        mtvSelClass.setText("");
                        mtvSelClass.setHint("请选择");
                    }

                    break;
                case StartActivityForResultConst.CHOOSE_GRP:
                    // The group picker returns its list under the "knList" key, the same key the
                    // point picker uses.
                    mgrpSelList = (List<Ly0100SelGrpDto>) data.getSerializableExtra("knList");
                    if (mgrpSelList != null && mgrpSelList.size() == 1) {
                        mtvSelClass.setText(mgrpSelList.get(0).grpNm);
                    }
                    if (mgrpSelList != null && mgrpSelList.size() > 1) {
                        mtvSelClass.setText("共" + mgrpSelList.size() + "个小组");
                    }
                    break;
                case StartActivityForResultConst.CHOOSE_POINTS:
                    // Replaces the whole point list; a single point shows its content and several
                    // show a count.
                    mKnList = (List<Ly0100PointsGrpDto>) data.getSerializableExtra("knList");
                    if (mKnList != null && mKnList.size() == 1) {
                        mtvPoints.setText(mKnList.get(0).knTechContent);
                    }
                    if (mKnList != null && mKnList.size() > 1) {
                        mtvPoints.setText("共" + mKnList.size() + "个知识点");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
