/*
 * Lets the user pick one course and hands the choice back to the screen that opened this one.
 * initData sends a parameterless "teaching/TeaHome.getCozList" request through asyncThreadPool.
 * onResultReceived turns the reply into Ly0020CozListDto and shows its courseList through
 * CourseListAdapter. Tapping a row returns that course's courseId and courseNm with result code
 * CHOOSE_COZ. Tapping the all-courses row returns empty strings for both. LY0170 reads this by
 * switching on the result code, not the request code.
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
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly002x.Ly0020CozListDto;
import cn.com.fenlatro.dtos.ly002x.Ly0020StuCozDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择课程
 */
public class LY0162 extends BaseActivity implements LY010xConst {

    /* 控件 */
    // 返回按钮
    private ImageButton mibBackOrMenu;
    // 标题
    private TextView mtvTitle;
    // 提交标题
    private TextView mtvSubmit;
    // 课程列表
    private PullToRefreshListView mlvCourList;
    // 课程适配器
    private CourseListAdapter mCourseListAdapter;
    // 没有数据
    private TextView mtvNoData;
    // 功能
    private ImageButton mibFunction;
    // 所教课程
    private LinearLayout mllAllCoz;

    // 课程数据列表
    private List<Ly0020StuCozDto> courseList = new ArrayList<>();
    private String mType;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0162);
    }

    @Override
    public void initView() {
        mlvCourList = (PullToRefreshListView) findViewById(R.id.lvCourList);
        mtvNoData = (TextView) findViewById(R.id.tvNoData);

        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);

        // 功能
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        // The title bar's function icon is hidden; the only actions here are back, the all-courses
        // row and the list rows.
        mibFunction.setVisibility(View.GONE);
        // 内容
        mtvTitle.setText("选择课程");

        // This row returns an empty selection, which the caller treats as "no course filter".
        mllAllCoz = (LinearLayout) findViewById(R.id.llAllCoz);
    }

    @Override
    public void initData() {
        // Only starts the request; the list is filled later, when onResultReceived gets the
        // response.
        getCozListByDate();
    }

    @Override
    public void setOnClickListener() {
        // 返回按钮
        mibBackOrMenu.setOnClickListener(this);
        // 全部课程
        mllAllCoz.setOnClickListener(this);

        mlvCourList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The course is read through the list view, so header rows shift no positions.
                Ly0020StuCozDto coz = (Ly0020StuCozDto) parent.getItemAtPosition(position);
                // The extra keys "courseId" and "courseNm" are the ones LY0170.onActivityResult
                // reads back.
                intent.putExtra("courseId",coz.courseId);
                intent.putExtra("courseNm",coz.courseNm);
                // The result code is CHOOSE_COZ rather than RESULT_OK, because LY0170 dispatches
                // on resultCode. It is set before onBackPressed so the result is in place when the
                // screen closes.
                setResult(StartActivityForResultConst.CHOOSE_COZ,intent);
                onBackPressed();

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.llAllCoz:
                Intent intent = new Intent();
                // Empty strings stand for all courses: LY0170 turns an empty courseNm into the
                // label "全部", and its query then leaves out the course filter.
                intent.putExtra("courseId","");
                intent.putExtra("courseNm","");
                setResult(StartActivityForResultConst.CHOOSE_COZ,intent);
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
        // 参数字符串
        JSONObject jo = new JSONObject();
        // 调用接口
        WebServiceTool mWebService = new WebServiceTool(this, jo, "ly0110",
                "teaching/TeaHome.getCozList");
        // The listener is registered before the task is queued, so the reply always has a
        // receiver.
        mWebService.setOnResultReceivedListener(this);
        asyncThreadPool.execute(mWebService);
    }

    @Override
    public void onResultReceived(String result, String methodName) {
        // An error marker or an empty reply returns silently and leaves whatever list is already
        // shown.
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            return;
        }

        if (StringUtil.isEmpty(result)) {
            return;
        }

        // methodName is the same string that was given to WebServiceTool, so each reply is routed
        // back to the request that produced it.
        switch (methodName) {
            case "teaching/TeaHome.getCozList":// 取得课程列表
                Type type = new TypeToken<Ly0020CozListDto>() {
                }.getType();

                // 取得返回值转换为自定义类型的值
                Ly0020CozListDto dto = (Ly0020CozListDto) WSHelper.getResData(result, type);
                courseList = dto.courseList;
                // Each reply builds a new adapter over the dto's own list object instead of
                // copying rows into courseList.
                mCourseListAdapter = new CourseListAdapter(this,courseList);
                mlvCourList.setAdapter(mCourseListAdapter);
                mCourseListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 课程列表适配器
     */
    public class CourseListAdapter extends BaseAdapter {

        private Context context;
        private List<Ly0020StuCozDto> listData;
        private int id;
        public boolean flage = true;

        /**
         * Keeps a reference to the caller's list; getCount, getItem and getView all read that same
         * list.
         */
        public CourseListAdapter(Context context, List<Ly0020StuCozDto> data) {
            this.context = context;
            this.listData = data;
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
            // The row id is just the position, so ids change if the list order changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Ly0020StuCozDto dto = listData.get(position);
            ViewHolder holder;
            // Inflates a new row on every call and binds it straight from the dto at this
            // position.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ly0102_sel_coz,
                    null);
            holder = new ViewHolder();
            holder.ibSel = (ImageView) convertView.findViewById(R.id.ibSel);
            holder.tvCourseNm = (TextView) convertView.findViewById(R.id.tvCourseNm);
            holder.tvSchNm = (TextView) convertView.findViewById(R.id.tvSchNm);
            holder.tvCourseHour = (TextView) convertView.findViewById(R.id.tvCourseHour);

            // The selection icon is hidden because picking is done by tapping the whole row.
            holder.ibSel.setVisibility(View.GONE);
            holder.tvCourseNm.setText(dto.courseNm);
            holder.tvSchNm.setText(dto.orgNm);
            // Hours are wrapped in fixed text, e.g. classHour 32 gives "学时:32小时".
            holder.tvCourseHour.setText("学时:" + dto.classHour + "小时");

            return convertView;
        }

        public class ViewHolder {
            public ImageView ibSel;
            public TextView tvCourseNm;
            public TextView tvSchNm;
            public TextView tvCourseHour;
        }
    }

}
