/*
 * Lets the user split a course's open students into a chosen number of groups, review and adjust
 * those groups, and submit them. The screen swaps between two panels, mllGrpCnt for entering the
 * group count and mllStuList for viewing groups, and isInput records which one is shown. A valid
 * count triggers selectOpenStuList; its reply is divided into Ly0125StuSubmitDto groups kept in
 * mGrpList, and grpIndex picks the group whose students the list shows. Picking, renaming and
 * moving students all edit mGrpList in place, and tvSubmit sends the whole list through addGrp,
 * closing the screen once the save reply arrives.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly012x.Ly0123Dto;
import cn.com.fenlatro.dtos.ly012x.Ly0125StuDto;
import cn.com.fenlatro.dtos.ly012x.Ly0125StuSubmitDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.ActionSheetDialog;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 小组确认
 *
 */
public class LY0125 extends BaseActivity implements LY010xConst {

    private ImageButton mibBack;

    private TextView mtvTitle;

    private ListView mlvStuList;

    private ImageButton mibFunction;

    private EditText metvComment;

    /**
     * 组数LinearLayout
     */
    public LinearLayout mllGrpCnt;

    /**
     * 确认Btn
     */
    public LinearLayout mllNext;

    /**
     * 组数EditText
     */
    public EditText metClassCount;

    /**
     * 人员一览
     */
    public LinearLayout mllStuList;

    /**
     * 所属小组按钮
     */
    public LinearLayout mllSelectedGrp;

    /**
     * 小组名
     */
    public TextView mtvGrpNm;

    /**
     * 修改小组
     */
    public LinearLayout mllEditGrp;

    /**
     * 保存
     */
    private TextView mtvSubmit;

    private Ly0123Dto mLy0123Dto;

    private TextView mtvComment;

    private InputMethodManager inputManager;

    private StuListAdapter mStuListAdapter;

    /**
     * 导入人员
     */
    private List<Ly0125StuDto> mDataList = new ArrayList<>();

    /**
     * 小组一览
     */
    private List<Ly0125StuSubmitDto> mGrpList = new ArrayList<>();

    /**
     * 小组数量
     */
    public int grpCnt = 0;

    /**
     * 是否输入
     */
    public Boolean isInput = true;

    /**
     * 当前组下标
     */
    public int grpIndex = 0;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0125);
    }

    @Override
    public void initView() {
        mibBack = (ImageButton) this.findViewById(R.id.ibBack);
        mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
        mtvTitle.setText("分组");
        mlvStuList = (ListView) this.findViewById(R.id.lvStuList);
        mibFunction = (ImageButton) this.findViewById(R.id.ibFunction);
        mibFunction.setVisibility(View.GONE);
        mllGrpCnt = (LinearLayout) this.findViewById(R.id.llGrpCnt);
        mllStuList = (LinearLayout) this.findViewById(R.id.llStuList);
        metClassCount = (EditText) this.findViewById(R.id.etClassCount);
        // Only the keyboard type is set here; the typed text is still checked with isNumber when
        // llNext is pressed.
        metClassCount.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        mllNext = (LinearLayout) this.findViewById(R.id.llNext);
        mllSelectedGrp = (LinearLayout) this.findViewById(R.id.llSelectedGrp);
        mtvGrpNm = (TextView) this.findViewById(R.id.tvGrpNm);
        mllEditGrp = (LinearLayout) this.findViewById(R.id.llEditGrp);
        mtvSubmit= (TextView) this.findViewById(R.id.tvSubmit);
        mtvSubmit.setText("保存");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);
        mllNext.setOnClickListener(this);
        mllSelectedGrp.setOnClickListener(this);
        mllEditGrp.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);

        /**
         * 列表监听
         */
        mlvStuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int index = 0;
        switch (v.getId()) {
            case R.id.ibBack:
                // Back works in two steps: on the student panel it only returns to the count panel
                // and hides the save button, and on the count panel it leaves the screen.
                if(isInput){
                    onBackPressed();
                }else{
                    isInput = true;
                    mllGrpCnt.setVisibility(View.VISIBLE);
                    mllStuList.setVisibility(View.GONE);
                    mtvSubmit.setVisibility(View.GONE);
                }

                break;
            case R.id.llNext:
                // Empty input and input with any non-digit are refused with a toast; "0" passes
                // both checks, and a grpCnt of 0 is then refused when the student list arrives.
                if(!StringUtil.isEmpty(metClassCount.getText().toString())){
                    if(isNumber(metClassCount.getText())){
                        // The panels switch before the request is sent; if the reply rejects the
                        // count, onResultReceived switches back and sets isInput to true again.
                        isInput = false;
                        mllGrpCnt.setVisibility(View.GONE);
                        mllStuList.setVisibility(View.VISIBLE);
                        try {
                            grpCnt = Integer.parseInt(metClassCount.getText().toString());
                        } catch (NumberFormatException e) {
                            // Too many digits for an int: larger than any student count, so the reply check refuses it.
                            grpCnt = Integer.MAX_VALUE;
                        }
                        selectOpenStuList();
                    }else{
                        Toast.makeText(LY0125.this, "请输入纯数字", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(LY0125.this, "组数不可为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llSelectedGrp:
                // The picker lists every group name in mGrpList order.
                ActionSheetDialog dialog = new ActionSheetDialog(LY0125.this).builder();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (index = 0; index < mGrpList.size(); index++) {
                    dialog.addSheetItem(mGrpList.get(index).grpNm,
                                    ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {

                                        @Override
                                        public void onClick(int which) {
                                            // The listener treats which as counting from 1, so
                                            // which-1 indexes mGrpList; the chosen group becomes
                                            // grpIndex and its own stuList is shown through a new
                                            // adapter.
                                            grpIndex=which-1;
                                            mtvGrpNm.setText(mGrpList.get(grpIndex).grpNm);
                                            //组内人员信息
                                            List<Ly0125StuDto> dto = new ArrayList<>();
                                            dto=mGrpList.get(grpIndex).stuList;
                                            mStuListAdapter = new StuListAdapter(LY0125.this, dto);
                                            mlvStuList.setAdapter(mStuListAdapter);
                                            mStuListAdapter.notifyDataSetChanged();
                                        }
                                    });
                }
                dialog.show();
                break;
            case R.id.llEditGrp:
                // Asks for a new name for the group at grpIndex.
                final EditText inputServer = new EditText(this);
                inputServer.setBackground(ContextCompat.getDrawable(this, R.drawable.common_tab_stroke));
                inputServer.setHint("小组名");
                AlertDialog.Builder builder = new AlertDialog.Builder(LY0125.this);
                builder.setTitle("输入小组名").setView(inputServer).setNegativeButton(
                        "取消", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                 dialog.dismiss();
                            }
                        });
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String groupNm = inputServer.getText().toString();
                        // The name is copied to the group and to every student in it, because each
                        // row shows the student's own grpNm rather than the group's.
                        mGrpList.get(grpIndex).grpNm=groupNm;
                        //批量改组名
                        for(int i=0;i<mGrpList.get(grpIndex).stuList.size();i++){
                            mGrpList.get(grpIndex).stuList.get(i).grpNm=groupNm;
                        }
                        mtvGrpNm.setText(groupNm);
                        //组内人员信息
                        List<Ly0125StuDto> dto = new ArrayList<>();
                        dto=mGrpList.get(grpIndex).stuList;
                        mStuListAdapter = new StuListAdapter(LY0125.this, dto);
                        mlvStuList.setAdapter(mStuListAdapter);
                        mStuListAdapter.notifyDataSetChanged();
                    }
                });
                builder.show();
                break;
            case R.id.tvSubmit:
                // Saves all groups in mGrpList, not only the one on screen.
                addGrp();
                break;
        }
    }
    /**
     * True only when the whole String.valueOf text is ASCII digits, so a sign or space fails it;
     * the pattern also matches an empty string, which llNext rules out beforehand.
     */
    public static boolean isNumber(Object str){
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(String.valueOf(str));
        return m.matches();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Only courseId is sent; the reply is the full list of students to be divided.
     */
    private void selectOpenStuList() {
        JSONObject jsonObject = new JSONObject();
        setJSONObjectItem(jsonObject, "courseId", getIntent().getStringExtra("courseId"));
        WebServiceTool webServiceTool = new WebServiceTool(LY0125.this, jsonObject, "ly0110", "grp/CozGrp.selectOpenStuList");
        // 设置个数据接收后开的监听
        webServiceTool.setOnResultReceivedListener(LY0125.this);
        // 访问并传递参数
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * The groups, each carrying its student list and the course, lesson and start date set when it
     * was built, go through changeToJsonStr and are sent as the single grpJson value.
     */
    private void addGrp() {
        JSONObject jsonObject = new JSONObject();
        setJSONObjectItem(jsonObject, "grpJson",changeToJsonStr(mGrpList));
        WebServiceTool webServiceTool = new WebServiceTool(LY0125.this, jsonObject, "ly0110", "grp/CozGrp.addLessonGrp");
        // 设置个数据接收后开的监听
        webServiceTool.setOnResultReceivedListener(LY0125.this);
        // 访问并传递参数
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void onResultReceived(String result, String methodNm) {
        // A SYSTEM_ERR reply changes nothing, so after an error on the student request the student
        // panel stays shown without groups.
        if (StringUtil.isEquals(result, "SYSTEM_ERR") == false) {
            switch (methodNm) {
                case "grp/CozGrp.selectOpenStuList":
                    // A null parse result becomes an empty list, so the size check below then
                    // refuses any count.
                    mDataList = (List<Ly0125StuDto>) WSHelper.getResData(result,new TypeToken<List<Ly0125StuDto>>(){}.getType());
                    if (mDataList == null) {
                        mDataList = new ArrayList<Ly0125StuDto>();
                    }
                    // Groups are built only when 0 < grpCnt <= student count; otherwise the toast
                    // reports the student count and the count panel returns.
                    if (grpCnt > 0 && mDataList.size() >= grpCnt) {
                        // Worked example: 10 students in 3 groups gives grpLength 3 (students per
                        // group) and endLength 1 (students left over).
                        int endLength = mDataList.size() % grpCnt;
                        int grpLength = mDataList.size() / grpCnt;
                        List<Ly0125StuSubmitDto> grpList = new ArrayList<>();
                        //1.组信息
                        List<Ly0125StuDto> stuList = new ArrayList<>();
                        // First pass: the first size-endLength students are cut into runs of
                        // grpLength, each named 小组 plus its 1-based number; in the example
                        // students 0-2, 3-5 and 6-8 become 小组1, 小组2 and 小组3. The name comes from
                        // grpList.size()+1 before the run is closed, so every member of a run gets
                        // the same name.
                        for (int i = 0; i < mDataList.size()-endLength; i++) {
                            //组名设定
                            mDataList.get(i).grpNm = StringUtil.getJoinString("小组", String.valueOf(grpList.size() + 1));
                            stuList.add(mDataList.get(i));
                            if (stuList.size() == grpLength) {
                                // Each closed run becomes a group carrying the Intent's courseId,
                                // lessonId and date as startDt.
                                Ly0125StuSubmitDto lstList = new Ly0125StuSubmitDto();
                                lstList.courseId=getIntent()
                                        .getStringExtra("courseId");
                                lstList.lessonId=getIntent().getStringExtra("lessonId");
                                lstList.startDt=getIntent().getStringExtra("date");
                                lstList.grpNm= mDataList.get(i).grpNm;
                                lstList.stuList = stuList;
                                grpList.add(lstList);
                                // A new list is started rather than clearing the old one, because
                                // the group just added keeps that list.
                                stuList = new ArrayList<>();
                            }
                        }
                        //2.余下人员依次分入各组
                        for (int j = 0; j < grpList.size(); j++) {
                            int stu = mDataList.size()-endLength + j;
                            if(stu==mDataList.size()){
                                break;
                            }
                            //小组名
                            mDataList.get(stu).grpNm= grpList.get(j).grpNm;
                            grpList.get(j).stuList.add(mDataList.get(stu));
                        }
                        // Replaces any earlier grouping and shows the first group.
                        mGrpList = grpList;
                        grpIndex = 0;
                        mtvGrpNm.setText(mGrpList.get(grpIndex).grpNm);
                        //组内人员信息
                        List<Ly0125StuDto> dto = new ArrayList<>();
                        dto=mGrpList.get(grpIndex).stuList;

                        mStuListAdapter = new StuListAdapter(LY0125.this, dto);
                        mlvStuList.setAdapter(mStuListAdapter);
                        mStuListAdapter.notifyDataSetChanged();
                        // The save button appears only once groups exist.
                        mtvSubmit.setVisibility(View.VISIBLE);
                    } else {
                        // For example, 5 students with a count of 8 shows the student count in
                        // this message and returns to the count panel.
                        Toast.makeText(LY0125.this, StringUtil.getJoinString("人数为",String.valueOf(mDataList.size()),",组数不可大于人数，请重新输入"), Toast.LENGTH_LONG).show();
                        mllGrpCnt.setVisibility(View.VISIBLE);
                        mllStuList.setVisibility(View.GONE);
                        isInput=true;
                    }
                    break;
                case "grp/CozGrp.addLessonGrp":
                    // After the save reply the screen closes.
                    onBackPressed();
                    break;
            }
        }
    }

    /**
     * Works on the list it is given, which is a stuList inside mGrpList, so row edits change the
     * group directly.
     */
    public class StuListAdapter extends BaseAdapter {

        public boolean flage = true;
        private Context context;
        private List<Ly0125StuDto> listData;

        private int id;

        public StuListAdapter(Context context, List<Ly0125StuDto> listData) {
            this.context = context;
            this.listData = listData;
        }

        public int getCount() {
            return listData.size();
        }

        public Object getItem(int position) {
            return listData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Each row shows the photo (loaded only when photoPath is non-empty, with the default
            // head picture as placeholder), the name and the student's grpNm.
            final Ly0125StuDto dto = listData.get(position);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(
                    R.layout.item_ly0125, null);

            final ViewHolder vh = new ViewHolder();

            vh.civUserNm = (CircleImageView) convertView.findViewById(R.id.civUserNm);
            vh.tvNm = (TextView) convertView.findViewById(R.id.tvNm);
            vh.llItem = (LinearLayout) convertView.findViewById(R.id.llItem);
            vh.tvClass = (TextView) convertView.findViewById(R.id.tvClass);

            if (!StringUtil.isEmpty(dto.photoPath)) {
                ImageUtil.loadImg(LY0125.this.getApplicationContext(),
                        new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic,
                                R.drawable.common_default_head_pic,
                                R.drawable.common_default_head_pic),
                        HttpUtil.changeRelativeUrlToAbsolute(LY0125.this.getSeverNm(), dto.photoPath),
                        vh.civUserNm);
            }
            vh.tvNm.setText(dto.stuNm);
            vh.tvClass.setText(dto.grpNm);
            // Tapping a row offers every group as the target for this student.
            vh.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionSheetDialog dialog = new ActionSheetDialog(LY0125.this).builder();
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    for (int index = 0; index < mGrpList.size(); index++) {
                        dialog.addSheetItem(mGrpList.get(index).grpNm, ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {
                                        // A student moves only while the current group has more
                                        // than one member, so no group becomes empty; the student
                                        // is removed from grpIndex's list at this row's position,
                                        // takes the target's name and is appended to the target
                                        // (which-1, as in the group picker), and the list is
                                        // redrawn for the current group. Picking the current group
                                        // moves the student to its end.
                                        if(mGrpList.get(grpIndex).stuList.size()>1){
                                            mGrpList.get(grpIndex).stuList.remove(position);
                                            dto.grpNm=mGrpList.get(which-1).grpNm;
                                            mGrpList.get(which-1).stuList.add(dto);
                                            mStuListAdapter = new StuListAdapter(LY0125.this, mGrpList.get(grpIndex).stuList);
                                            mlvStuList.setAdapter(mStuListAdapter);
                                            mStuListAdapter.notifyDataSetChanged();
                                        }else{
                                            Toast.makeText(LY0125.this, "移动失败,组内人数不可为空", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                    dialog.show();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView tvNm;
            public LinearLayout llItem;
            public CircleImageView civUserNm;
            public TextView tvClass;
        }
    }
}
