/*
 * Creates or edits a course group. The user enters a group name, picks a course in LY0102SelCoz,
 * picks students in LY0173, then confirms and saves through a web service call. When started with
 * a non-empty "grpId" extra, it first loads that group's members and fills in the course, the name
 * and the student count. The chosen students are kept twice: stuDtos holds the full records passed
 * to and from the student picker, and stuIds holds the user ids sent on save. Both web service
 * calls run on asyncThreadPool and come back through onResultReceived, which branches on the
 * method name.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly017x.Ly0173StuDto;
import cn.com.fenlatro.interfaces.constants.modules.LY017xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LY0172 extends BaseActivity implements LY017xConst {
    // 画面部分
    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    private ImageButton ibTitle;
    private TextView mtvSubmit;
    private EditText metGrpNm;
    // 课程
    private LinearLayout mllCoz;
    private TextView mtvCoz;
    // 学生
    private LinearLayout mllStu;
    private TextView mtvStu;

    private ImageView mivSubmit;

    /**
     * Set by initData to the "grpId" extra, or to an empty string when that extra is missing or
     * empty; sent unchanged as grpId on save.
     */
    private String mgrpId;
    private String mcourseId;
    private String mcourseNm;
    /**
     * Holds the stuUserId of each entry in stuDtos; it is rebuilt from stuDtos after a load and
     * after each student pick.
     */
    private List<String> stuIds = new ArrayList<>();
    private List<Ly0173StuDto> stuDtos = new ArrayList<>();

    @Override
    public void onIcCreate() {
        // The views must be bound before initData, because the member query's response writes into
        // metGrpNm, mtvCoz and mtvStu.
        this.setActivityContentView();
        this.initView();
        this.initData();
        this.setlisteners();
    }

    @Override
    public void setActivityContentView() {
        this.setContentView(R.layout.activity_ly0172);
    }

    @Override
    public void initView() {
        mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibBack);
        mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
        ibTitle = (ImageButton) this.findViewById(R.id.ibFunction);
        mtvSubmit = (TextView) this.findViewById(R.id.tvSubmit);
        mtvTitle.setText("群组管理");
        ibTitle.setVisibility(View.GONE);
        metGrpNm = (EditText) this.findViewById(R.id.etGrpNm);
        // 课程
        mllCoz = (LinearLayout) this.findViewById(R.id.llCoz);
        mtvCoz = (TextView) this.findViewById(R.id.tvCoz);
        // 学生
        mllStu = (LinearLayout) this.findViewById(R.id.llStu);
        mtvStu = (TextView) this.findViewById(R.id.tvStu);
        mivSubmit = (ImageView) this.findViewById(R.id.ivSubmit);
    }

    @Override
    public void initData() {
        // 群组主键
        if (!StringUtil.isEmpty(this.getIntent().getStringExtra("grpId"))) {
            mgrpId = this.getIntent().getStringExtra("grpId");
            // 查询组成员学生
            this.getGrpStuList();
        } else {
            mgrpId = "";
        }
    }

    private void setlisteners() {

        this.setOnClickListener();
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mllCoz.setOnClickListener(this);
        mllStu.setOnClickListener(this);
        mivSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBack) {
            this.onBackPressed();
        } else if (v.getId() == R.id.llCoz) {
            Intent intent = new Intent(this, LY0102SelCoz.class);
            intent.putExtra("type", "1");
            // onActivityResult branches on resultCode, not on this request code, so the course
            // branch runs only when the picker returns CHOOSE_COZ as its result code.
            startActivityForResult(intent, 123);
        } else if (v.getId() == R.id.llStu) {
            // Students can be chosen only after a course, because the picker is given courseId.
            if (StringUtil.isEmpty(mcourseId)) {
                Toast.makeText(this, "请先选择课程", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, LY0173.class);
                intent.putExtra("courseId", mcourseId);
                if (stuIds != null) {
                    // 已选择的学生
                    intent.putExtra("stuIds", (Serializable) stuDtos);
                }
                startActivityForResult(intent, StartActivityForResultConst.CHOOSE_STU);
            }
        } else if (v.getId() == R.id.ivSubmit) {
            // The checks run in order (name, course, members), and only the first failure is shown
            // as a toast.
            if (StringUtil.isEmpty(metGrpNm.getText().toString())) {
                Toast.makeText(this, "请填写小组名称", Toast.LENGTH_SHORT).show();
            } else if (StringUtil.isEmpty(mcourseId)) {
                Toast.makeText(this, "请选择课程", Toast.LENGTH_SHORT).show();
            } else if (stuIds == null || stuIds.size() <= 0) {
                Toast.makeText(this, "请选择组员", Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder addDel = new AlertDialog.Builder(this);
                addDel.setMessage("确定要保存这条记录吗");
                addDel.setNegativeButton(getString(R.string.cancel), null);
                addDel.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The save request is sent only after the user confirms the dialog.
                        addGrp();
                    }
                });
                addDel.show();
            }
        }
    }

    private void addGrp() {
        JSONObject addGrpInfo = new JSONObject();
        this.setJSONObjectItem(addGrpInfo, "courseId", mcourseId);
        // Only the member user ids are sent, converted to a string by the inherited
        // changeToJsonStr.
        this.setJSONObjectItem(addGrpInfo, "grpJson", this.changeToJsonStr(stuIds));
        this.setJSONObjectItem(addGrpInfo, "grpId", mgrpId);
        this.setJSONObjectItem(addGrpInfo, "grpNm", metGrpNm.getText().toString());
        WebServiceTool wst = new WebServiceTool(this, addGrpInfo, "ly0110", "grp/CozGrp.addCozGrpStu");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    /**
     * 群组成员查询 websevice
     */
    private void getGrpStuList() {
        JSONObject obj = new JSONObject();
        this.setJSONObjectItem(obj, "grpId", mgrpId);
        WebServiceTool wst = new WebServiceTool(this, obj, "ly0110", "grp/CozGrp.cozGrpStu");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    @Override
    public void onResultReceived(String result, String method) {
        // Any result other than "SYSTEM_ERR" is handled by method name; on "SYSTEM_ERR" nothing
        // changes on screen.
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
            switch (method) {
                case "grp/CozGrp.addCozGrpStu":
                    // A successful save closes the screen through the back action.
                    this.onBackPressed();
                    break;
                case "grp/CozGrp.cozGrpStu":
                    Type listType = new TypeToken<List<Ly0173StuDto>>() {
                    }.getType();
                    stuDtos = (List<Ly0173StuDto>) WSHelper.getResData(result, listType);
                    // A null or empty response is replaced with an empty list, so later clear
                    // calls and the student picker get a list. The course, name and labels stay as
                    // they were.
                    if (stuDtos == null || stuDtos.isEmpty()) {
                        stuDtos = new ArrayList<>();
                        break;
                    }
                    // The course and the group name are read from the first record only.
                    mcourseId = stuDtos.get(0).courseId;
                    mcourseNm = stuDtos.get(0).courseNm;
                    metGrpNm.setText(stuDtos.get(0).grpNm);
                    for (Ly0173StuDto dto : stuDtos) {
                        stuIds.add(dto.stuUserId);
                    }
                    mtvCoz.setText(mcourseNm);
                    // For example, three returned records make the label read "已选择3名学生".
                    mtvStu.setText("已选择" + stuIds.size() + "名学生");
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored, whatever its code.
        if (data != null) {
            switch (resultCode) {
                case StartActivityForResultConst.CHOOSE_COZ:
                    // The previous course id is kept so the code can tell whether the course
                    // really changed.
                    String tmpCourseId = mcourseId;
                    mcourseId = data.getStringExtra("courseId");
                    mcourseNm = data.getStringExtra("courseNm");
                    mtvCoz.setText(mcourseNm);
                    // 课程变更时清空已选学生
                    if (!StringUtil.isEmpty(tmpCourseId) && !StringUtil.isEquals(mcourseId, tmpCourseId)) {
                        stuDtos.clear();
                        stuIds.clear();
                        mtvStu.setText("请选择");
                    }
                    break;
                case StartActivityForResultConst.CHOOSE_STU:
                    // The picker returns the whole selection, which replaces the old list; stuIds
                    // is then rebuilt from it so both lists match.
                    stuDtos = (List<Ly0173StuDto>) data.getSerializableExtra("stuIds");
                    stuIds.clear();
                    for (Ly0173StuDto dto : stuDtos) {
                        stuIds.add(dto.stuUserId);
                    }
                    mtvStu.setText("已选择" + stuIds.size() + "名学生");
                    break;
            }
        }
    }
}
