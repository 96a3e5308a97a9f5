/*
 * Lets the user pick either one course or a set of groups, chosen by the "type" extra, and returns
 * the choice to the calling screen through setResult. initData reads the type and starts one async
 * web-service request, and onResultReceived binds the reply to the single pull-to-refresh list
 * through a freshly built adapter. In course mode a tap returns the course id and name at once. In
 * group mode taps toggle entries in grpSelList, which is seeded from the "grpList" extra, and the
 * submit text returns that list. GrpListAdapter reads the activity's grpList and grpSelList fields
 * directly to draw each row's mark.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly002x.Ly0020CozListDto;
import cn.com.fenlatro.dtos.ly002x.Ly0020StuCozDto;
import cn.com.fenlatro.dtos.ly010x.Ly0100SelGrpDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择课程/小组
 * 
 */
public class LY0102SelCoz extends BaseActivity implements LY010xConst {

    private PullToRefreshListView mlvCourList;

    private TextView mtvNoData;

    private ImageButton mibBackOrMenu;

    private TextView mtvTitle;

    private ImageButton mibFunction;

    private TextView mtvSubmit;

    /**
     * Copy of the "type" extra: "1" means course mode and "2" means group mode; any other value
     * sends no request and leaves the list empty.
     */
    private String mType;

    private List<Ly0020StuCozDto> courseList = new ArrayList<Ly0020StuCozDto>();

    private CourseListAdapter mCourseListAdapter;

    /**
     * Groups from the last getGrpList reply; both the group adapter and the item click handler
     * index into this field.
     */
    private List<Ly0100SelGrpDto> grpList = new ArrayList<Ly0100SelGrpDto>();

    /**
     * Groups currently chosen, matched by grpId; seeded from the caller's extra and returned on
     * submit.
     */
    private List<Ly0100SelGrpDto> grpSelList = new ArrayList<Ly0100SelGrpDto>();

    private GrpListAdapter mGrpListAdapter;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0102_sel_coz);
    }

    @Override
    public void initView() {
        mlvCourList = (PullToRefreshListView) findViewById(R.id.lvCourList);
        mtvNoData = (TextView) findViewById(R.id.tvNoData);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        mibFunction.setVisibility(View.GONE);
        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
        mtvSubmit.setText("确定");
        // 取得已选列表
        grpSelList = (List<Ly0100SelGrpDto>) getIntent().getSerializableExtra("grpList");
        if (grpSelList == null) {
            grpSelList = new ArrayList<>();
        }
    }

    @Override
    public void initData() {
        mType = getIntent().getStringExtra("type");
        // A switch on a String throws NullPointerException if the "type" extra is missing, so
        // callers must always supply it.
        switch (mType) {
        case "1":
            getCozListByDate();
            // Submit is hidden in course mode because a single tap already returns the result.
            mtvSubmit.setVisibility(View.GONE);
            mtvTitle.setText("选择课程");
            break;
        case "2":
            getGrpList();
            mtvSubmit.setVisibility(View.VISIBLE);
            mtvTitle.setText("选择小组");
            break;
        default:
            break;
        }

    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
        mlvCourList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the pull-to-refresh list count its header views; subtracting them
                // gives the data index, e.g. with one header the first data row arrives as 1 and
                // becomes 0.
                position -= ((ListView) parent).getHeaderViewsCount();
                String type = getIntent().getStringExtra("type");
                Intent intent = new Intent();
                int index = -1;
                switch (type) {
                case "1":
                    intent.putExtra("courseId", courseList.get(position).courseId);
                    intent.putExtra("courseNm", courseList.get(position).courseNm);
                    setResult(StartActivityForResultConst.CHOOSE_COZ, intent);
                    onBackPressed();
                    break;
                case "2":
                    // Linear search for the tapped group's grpId among the chosen ones; index
                    // stays -1 when it is not chosen.
                    for (int i = 0; i < grpSelList.size(); i++) {
                        String grpId = grpSelList.get(i).grpId;
                        if (StringUtil.isEquals(grpId, grpList.get(position).grpId)) {
                            index = i;
                            break;
                        }
                    }
                    // Toggle: a chosen group is removed, any other is added, e.g. chosen [A]:
                    // tapping A gives [], tapping B gives [A, B].
                    if (index >= 0) {
                        grpSelList.remove(index);
                    } else {
                        grpSelList.add(grpList.get(position));
                    }
                    // A new adapter over the same grpList makes every row re-read grpSelList and
                    // redraw its chosen or unchosen icon.
                    mGrpListAdapter = new GrpListAdapter(LY0102SelCoz.this, grpList);
                    mlvCourList.setAdapter(mGrpListAdapter);
                    mGrpListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibBack:
            onBackPressed();
            break;
        case R.id.tvSubmit:
            // The chosen groups go back under the key "knList" with result code CHOOSE_GRP; the
            // list must be Serializable to fit in the Intent.
            Intent intent = new Intent();
            intent.putExtra("knList", (Serializable) grpSelList);
            setResult(StartActivityForResultConst.CHOOSE_GRP, intent);
            onBackPressed();
            break;
        default:
            break;
        }
    }

    /**
     * 取得课程列表
     */
    private void getCozListByDate() {
        // The course list request sends an empty JSON body.
        JSONObject j = new JSONObject();
        // 创建异步线程
        WebServiceTool ws = new WebServiceTool(this, j, "ly0110", "teaching/TeaHome.getCozList");
        ws.setOnResultReceivedListener(this);
        // 执行异步线程
        asyncThreadPool.execute(ws);
    }

    /**
     * 取得已有小组
     */
    private void getGrpList() {
        JSONObject j = new JSONObject();
        // courseId is always sent; lessonId and date are added only when the lessonId extra is
        // non-empty.
        setJSONObjectItem(j, "courseId", getIntent().getStringExtra("courseId"));
        if(!StringUtil.isEmpty(getIntent().getStringExtra("lessonId"))) {
            setJSONObjectItem(j, "lessonId", getIntent().getStringExtra("lessonId"));
            // Dashes are stripped, so a "yyyy-MM-dd" value becomes "yyyyMMdd"; a "date" extra must
            // accompany any lessonId, or replace is called on null.
            setJSONObjectItem(j, "date", getIntent().getStringExtra("date").replace("-", ""));
        }
        // 创建异步线程
        WebServiceTool ws = new WebServiceTool(this, j, "ly0110", "teaching/TeaHome.getGrpList");
        ws.setOnResultReceivedListener(this);
        // 执行异步线程
        asyncThreadPool.execute(ws);
    }

    @Override
    public void onResultReceived(String result, String jsonPath) {
        // An error marker or empty reply is ignored and the list keeps whatever it showed before.
        if (StringUtil.isEquals(result, "SYSTEM_ERR") || StringUtil.isEmpty(result)) {
            return;
        }
        // jsonPath is the method string passed to WebServiceTool, so it tells which of the two
        // requests answered.
        switch (jsonPath) {
        case "teaching/TeaHome.getCozList":
            Ly0020CozListDto cozList = (Ly0020CozListDto) WSHelper.getResData(result, new TypeToken<Ly0020CozListDto>() {}.getType());
            // 绑定数据
            courseList = cozList.courseList;
            mCourseListAdapter = new CourseListAdapter(this, courseList);
            mlvCourList.setAdapter(mCourseListAdapter);
            mCourseListAdapter.notifyDataSetChanged();
            break;
        case "teaching/TeaHome.getGrpList":
            // grpList must be assigned before the adapter is built, since GrpListAdapter.getView
            // and the click handler read this field rather than the adapter's own list.
            grpList = (List<Ly0100SelGrpDto>) WSHelper.getResData(result, new TypeToken<List<Ly0100SelGrpDto>>() {}.getType());
            mGrpListAdapter = new GrpListAdapter(this, grpList);
            mlvCourList.setAdapter(mGrpListAdapter);
            mGrpListAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    /**
     * Shows courses as plain rows: the selection icon is hidden because a tap returns immediately.
     */
    public class CourseListAdapter extends BaseAdapter {

        private int id;

        // 上下文对象
        private Context context;

        // 列表
        private List<Ly0020StuCozDto> listData;

        public boolean flage = true;

        public class ViewHolder {

            public ImageView ibSel;

            public TextView tvCourseNm;

            public TextView tvSchNm;

            public TextView tvCourseHour;
        }

        /**
         * 构造函数
         * 
         * @param context UI对象
         * @param chosenClazzArray 初期显示列表
         */
        public CourseListAdapter(Context context, List<Ly0020StuCozDto> chosenClazzArray) {
            this.context = context;
            this.listData = chosenClazzArray;

        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Ly0020StuCozDto course = listData.get(position);
            // Every call inflates a new row and ignores convertView; the ViewHolder is only a
            // local bundle of the row's views.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ly0102_sel_coz, null);
            ViewHolder holder = new ViewHolder();
            holder.ibSel = (ImageView) convertView.findViewById(R.id.ibSel);
            holder.tvCourseNm = (TextView) convertView.findViewById(R.id.tvCourseNm);
            holder.tvSchNm = (TextView) convertView.findViewById(R.id.tvSchNm);
            holder.tvCourseHour = (TextView) convertView.findViewById(R.id.tvCourseHour);
            holder.ibSel.setVisibility(View.GONE);
            holder.tvCourseNm.setText(course.courseNm);
            holder.tvSchNm.setText(course.orgNm);
            // The hour label wraps classHour, e.g. 2 shows as "学时:2小时".
            holder.tvCourseHour.setText("学时:" + course.classHour + "小时");
            return convertView;
        }
    }

    /**
     * Shows groups with a chosen or unchosen icon, worked out from the activity's grpSelList each
     * time a row is drawn.
     */
    public class GrpListAdapter extends BaseAdapter {

        private int id;

        // 上下文对象
        private Context context;

        // 列表
        private List<Ly0100SelGrpDto> listData;

        public boolean flage = true;

        public class ViewHolder {

            public ImageView ibSel;

            public TextView tvCourseNm;

            public LinearLayout llOrg;
        }

        /**
         * 构造函数
         * 
         * @param context UI对象
         * @param chosenClazzArray 初期显示列表
         */
        public GrpListAdapter(Context context, List<Ly0100SelGrpDto> chosenClazzArray) {
            this.context = context;
            this.listData = chosenClazzArray;

        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Ly0100SelGrpDto grp = listData.get(position);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ly0102_sel_coz, null);
            ViewHolder holder = new ViewHolder();
            holder.ibSel = (ImageView) convertView.findViewById(R.id.ibSel);
            holder.tvCourseNm = (TextView) convertView.findViewById(R.id.tvCourseNm);
            holder.llOrg = (LinearLayout) convertView.findViewById(R.id.llOrg);
            // Compares against the activity's grpList rather than listData; they are the same list
            // because every GrpListAdapter is built from grpList.
            Boolean isSel = false;
            for (int i = 0; i < grpSelList.size(); i++) {
                if (StringUtil.isEquals(grpSelList.get(i).grpId, grpList.get(position).grpId)) {
                    isSel = true;
                }
            }
            if (isSel) {
                holder.ibSel.setImageResource(R.drawable.common_pic_already_choosen);
            } else {
                holder.ibSel.setImageResource(R.drawable.common_pic_wait_to_choose);
            }
            // Group rows have no organisation line, so that part of the shared row layout is
            // hidden.
            holder.llOrg.setVisibility(View.GONE);
            holder.tvCourseNm.setText(grp.grpNm);
            return convertView;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

}
