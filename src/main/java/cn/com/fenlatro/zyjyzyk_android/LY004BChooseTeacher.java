/*
 * Lets the user pick one teacher for a course and submit the choice. initData takes the course
 * from the intent and requests ly0040/getTeamList. The course is either a serialized
 * Ly0040CourseDto or, when the "course" extra equals "course", a plain courseId extra.
 * onResultReceived turns the reply into row maps for MyAdapter. Tapping rows toggles choosenPos,
 * which the adapter uses to highlight a single row. Submit sends ly0060/chooseTeacher, first
 * asking for a class name in "course" mode. On reply it sets result code 10 with the caller's
 * position, or RESULT_OK, and then finishes.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly004x.Ly0040CourseDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040TeamDto;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LY004BChooseTeacher extends BaseActivity implements LY004xConst {

    private TextView   tvTitle,tvSubmit;
    private ImageButton ibTitle, ibBack;
    private ListView mPtrlv;// 老师列表
    private MyAdapter mAdapter;
    private Ly0040CourseDto courseDto;
    private List<HashMap<String, Object>> data;
    private List<Ly0040TeamDto> mteamDtoList;
    /**
     * Index of the selected row in both mteamDtoList and data, or -1 when nothing is selected.
     */
    private int choosenPos = -1;

    @Override
    public void onIcCreate() {
        setActivityContentView();
        initView();
        initData();
        setOnClickListener();
    }

    /**
     * 指定Activity的画面。
     */
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly004b_choose_tea);
    }

    /**
     * 初始化画面变量。
     */
    @Override
    public void initView() {
        mPtrlv = (ListView) findViewById(R.id.lvCommunityReply);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        ibTitle = (ImageButton) findViewById(R.id.ibFunction);
        ibBack = (ImageButton) findViewById(R.id.ibBack);

        tvTitle.setText(getResources().getString(R.string.title_activity_ly004B_choose_tea));
        tvSubmit.setVisibility(View.VISIBLE);
        tvSubmit.setText(getResources().getString(R.string.submit));
        ibTitle.setVisibility(View.GONE);
    }

    /**
     * 根据业务处理需求定义变量。
     */
    @Override
    public void initData() {
        //获取上个页面传进来的课程信息
        courseDto = (Ly0040CourseDto) getIntent().getSerializableExtra("courseDto");
        //listView准备装载的老师信息
        data = new ArrayList<>();
        //填写参数
        JSONObject param = new JSONObject();
        // In "course" mode the id comes from the courseId extra and no course DTO is needed.
        // Otherwise the DTO passed by the course list supplies it.
        if (StringUtil.isEquals("course",getIntent().getStringExtra("course"))){
            super.setJSONObjectItem(param, "courseId", getIntent().getStringExtra("courseId"));
        }else {
            super.setJSONObjectItem(param, "courseId", courseDto.courseId);
        }

        //获取老师列表
        WebServiceTool wst = new WebServiceTool(this, param, "ly0040", "getTeamList");
        wst.setOnResultReceivedListener(this);
        // The reply arrives in onResultReceived under the method name getTeamList.
        asyncThreadPool.execute(wst);
    }

    /**
     * 本界面中界面控件的setOnClickListener的监听器集中在这里。
     */
    @Override
    public void setOnClickListener() {
        setMPtrlvOnClick();
        ibBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * 单击方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.tvSubmit:  //选择老师完成
                // While choosenPos is -1, the submit tap does nothing.
                if (choosenPos >= 0) {//已选择老师时
                    //获取选择的老师的ID
                    String chooseTeaUserId = mteamDtoList.get(choosenPos).userId;
                    // In "course" mode a dialog collects a class name before sending. Otherwise
                    // the choice is sent at once.
                    if (StringUtil.isEquals("course",getIntent().getStringExtra("course"))){
                        //弹框
                        final EditText inputServer = new EditText(this);
                        inputServer.setBackground(ContextCompat.getDrawable(this,R.drawable.common_tab_stroke));
                        inputServer.setHint("班级名称");
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("班级信息").setView(inputServer).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击取消按钮时关闭dialog
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The text is read when the positive button is pressed. An empty
                                // name is left out of the request by chooseTeaFormCozList.
                                String remark = inputServer.getText().toString();
                                //dialog 也会关闭
                                chooseTeaFormCozList(remark);
                            }
                        });
                        builder.show();
                    } else {
                        // This branch is reached only when the "course" extra is absent or
                        // different, so the id below comes from the course DTO.
                        JSONObject param = new JSONObject();
                        if (StringUtil.isEquals("course",getIntent().getStringExtra("course"))){
                            super.setJSONObjectItem(param, "courseId", getIntent().getStringExtra("courseId"));
                        }else {
                            super.setJSONObjectItem(param, "courseId", courseDto.courseId);
                        }
                        super.setJSONObjectItem(param, "teaUserId", chooseTeaUserId);
                        //连接webService
                        WebServiceTool wst = new WebServiceTool(this, param, "ly0060", "chooseTeacher");
                        wst.setOnResultReceivedListener(this);
                        asyncThreadPool.execute(wst);
                    }
                }
                break;
            default:
                break;
        }
    }
    //弹框的选择老师的方法
    public void  chooseTeaFormCozList(String remark){
        //获得老师的ID
        String chooseTeaUserId = mteamDtoList.get(choosenPos).userId;
        // Called only from the "course" mode dialog, so the course id always comes from the
        // courseId extra. The teacher is the row at choosenPos when the positive button is
        // pressed.
        JSONObject param = new JSONObject();
        super.setJSONObjectItem(param, "courseId", getIntent().getStringExtra("courseId"));
        if (!StringUtil.isEmpty(remark)) {
            super.setJSONObjectItem(param, "remark", remark);
        }
        super.setJSONObjectItem(param, "teaUserId", chooseTeaUserId);
        //连接webService
        WebServiceTool wst = new WebServiceTool(this, param, "ly0060", "chooseTeacher");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }
    @Override
    public void onResultReceived(String result, String methodName) {
        // An error reply is ignored. The teacher list stays empty, or the screen stays open so
        // submit can be tried again.
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
            switch (methodName) {
                case "getTeamList":
                    //解析方法
                    mteamDtoList = WSHelper.getResData(result, new TypeToken<List<Ly0040TeamDto>>() {}.getType());
                    //获取老师数据并放入ListView中
                    for (Ly0040TeamDto team :mteamDtoList) {
                        // Each team entry becomes one row, in the same order as mteamDtoList, so
                        // choosenPos indexes both lists.
                        HashMap<String,Object> temp = new HashMap<>();
                        temp.put("couseTitle",team.courseNm);
                        temp.put("teaNm",team.userNm);
                        temp.put("school",team.orgNm);
                        data.add(temp);
                    }
                    //显示老师列表的方法
                    mAdapter = new MyAdapter(this, data);
                    mPtrlv.setAdapter(mAdapter);
                    break;

                case "chooseTeacher":
                    Intent intent = new Intent();
                    if (StringUtil.isEquals("course",getIntent().getStringExtra("course"))){
                        // In "course" mode the caller's row position is sent back with result code
                        // 10. Other callers get RESULT_OK, and LY004B reloads its list on any
                        // result.
                        intent.putExtra("position",getIntent().getIntExtra("position",0));
                        setResult(10, intent);
                    } else {
                        setResult(RESULT_OK, intent);
                    }
                    LY004BChooseTeacher.this.finish();
                    break;
                default:
                    break;
            }
        }
    }

    /*
    list点击方法
     */
    public void setMPtrlvOnClick(){
        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's check icon shows its current state. If the icon is hidden, this
                // row is selected and the list is redrawn so any earlier selection is cleared. If
                // it is visible, the selection is cleared and this row's look is reset directly,
                // without a redraw.
                ImageButton ib = (ImageButton) view.findViewById(R.id.ivRight);
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.lineChooseTea);
                if (View.GONE == ib.getVisibility()) {
                    choosenPos = position;
                    mAdapter.notifyDataSetChanged();
                } else {
                    choosenPos = -1;
                    ib.setVisibility(View.GONE);
                    ll.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.white));
                }
            }
        });
    }

    //listView适配器
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        List<HashMap<String, Object>> data = new ArrayList<>();

        /**
         * The inflater comes from the activity. data is the activity's row list, shared by
         * reference.
         */
        public MyAdapter(BaseActivity act, List<HashMap<String, Object>> data) {
            inflater = act.getLayoutInflater();
            this.data = data;
        }
        @Override
        public int getCount() {
            return data.size();
        }
        @Override
        public Object getItem(int i) {
            return data.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (null == view) {
                view = inflater.inflate(R.layout.item_ly004b_choose_tea, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }

            holder.tvCourseTitle.setText((String) data.get(position).get("couseTitle"));

            holder.tvTeacherNm.setText((String) data.get(position).get("teaNm"));

            holder.tvSchool.setText((String) data.get(position).get("school"));
            // Only the row at choosenPos shows the check icon and the highlight colour. Every
            // other row, recycled views included, is reset to a hidden icon and white.
            if (position == choosenPos){
                holder.ivRight.setVisibility(View.VISIBLE);
                holder.ivRight.setBackground(getDrawable(R.drawable.icon_selected_s));
                holder.lineChooseTea.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.linearlayout_background));
            } else {
                holder.ivRight.setVisibility(View.GONE);
                holder.lineChooseTea.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.white));
            }
            return view;
        }

        private class ViewHolder {
            private TextView tvCourseTitle;
            private TextView tvTeacherNm;
            private TextView tvSchool;
            private ImageButton ivRight;
            private LinearLayout lineChooseTea;
            private ViewHolder(View view){
                tvCourseTitle = (TextView) view.findViewById(R.id.tvCourseTitle);
                tvTeacherNm = (TextView) view.findViewById(R.id.tvTeacherNm);
                tvSchool = (TextView) view.findViewById(R.id.tvSchool);
                ivRight = (ImageButton) view.findViewById(R.id.ivRight);
                lineChooseTea = (LinearLayout) view.findViewById(R.id.lineChooseTea);
            }
        }

    }
}
