/*
 * Lists the brainstorm activities of one course that the current user took part in. onIcCreate
 * binds the views, then initData fills the shared param with the course id from the launching
 * Intent and the user id. It sends one of two requests, chosen by identity: code 01 asks for reply
 * records, and any other code asks for teacher storm records. Both replies go through the same
 * handling, which builds a new CourseListAdapter, sets it on the list and shows the record count.
 * Tapping a row opens the student or the teacher detail screen, again chosen by identity.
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
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly011x.Ly0110StormRecordDto;
import cn.com.fenlatro.interfaces.constants.modules.LY011xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 歷史记录
 */
public class LY0110History extends BaseActivity implements LY011xConst {

    /** 控件 */
    private ImageButton mibBackOrMenu;
    private TextView tv_title;
    private ImageButton ib_title;
    private TextView mtvNoData;
    private PullToRefreshListView mPtrlv;
    private TextView mtvNum;
    /**
     * Recreated on every response, holding the list parsed from that response.
     */
    private CourseListAdapter mCourseListAdapter;
    /** 全部活动的传参 */
        private JSONObject param = new JSONObject();
    /**pTrlv的内容 存储list集合 每个集合对应一条item,每条集合包含多项String信息*/
    private List<Map<String, Object>> mListData = new ArrayList<>();
    /**动态对象*/
    private List<Ly0110StormRecordDto> stormList = new ArrayList<>();
    /**
     * The order matters: initView must bind the views before initData starts the request whose
     * result writes to them, and before setlisteners attaches handlers to them.
     */
    @Override
    public void onIcCreate() {
        setActivityContentView();
        initView();
        initData();
        setlisteners();
    }

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0110_history_tea);

    }

    @Override
    public void initView() {

        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        tv_title = (TextView) findViewById(R.id.tvTitle);
        ib_title = (ImageButton) findViewById(R.id.ibFunction);
        tv_title.setText("历史记录");
        ib_title.setVisibility(View.GONE);
        mtvNum=(TextView)findViewById(R.id.tvNum);
        mtvNoData = (TextView)findViewById(R.id.tvNoData);
        mPtrlv =(PullToRefreshListView)findViewById(R.id.lvActivity);
    }

    @Override
    public void initData() {
        mListData = new ArrayList<Map<String, Object>>();
        super.setJSONObjectItem(param, "courseId", "userId");
        findAllActivity();
    }

    private void setlisteners() {
        setOnClickListener();
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        //listView单机跳详情
        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position includes the refresh header, so the record is taken from the list view's
                // own adapter. Identity "01" opens LY0111Stu; any other identity opens LY0111Tea.
                intent.putExtra("actId",((Ly0110StormRecordDto) parent.getItemAtPosition(position)).brainStormId);
                // The detail screen gets the brainstorm id of the tapped record and the same
                // courseId this screen was launched with.
                intent.putExtra("courseId",getIntent().getStringExtra("courseId"));
                //根据教师和学生动态到不同的详情
                if (StringUtil.isEquals("01",getIdentity())) {
                    intent.setClass(LY0110History.this,LY0111Stu.class);
                }else {
                    intent.setClass(LY0110History.this,LY0111Tea.class);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // 返回
            case R.id.ibBack:
                onBackPressed();
                break;
            // ibFunction is hidden in initView, so this case has no action.
            case R.id.ibFunction:
                break;
            default:
                break;
        }
    }

    /** 查询该课程下您参与过的所有活动 */
    private void findAllActivity() {
        // courseId comes from the launching Intent and userId from the base activity. Both are
        // written into param just before each request.
        super.setJSONObjectItem(param, "courseId", getIntent().getStringExtra("courseId"));
        super.setJSONObjectItem(param, "userId", super.getUserId_2());
        // The identity check chooses the endpoint. Its action string comes back in
        // onResultReceived and picks the matching case there.
        WebServiceTool mWebservice;
        //根据教师和学生请求不同接口
        if (StringUtil.isEquals("01",super.getIdentity())) {
            // Webservice请求前的参数封装
            mWebservice = new WebServiceTool(LY0110History.this, param,"ly0110","storm/CozStorm.selectBrainStormReplyList");
        }else {
            // Webservice请求前的参数封装
            mWebservice = new WebServiceTool(LY0110History.this, param,"ly0110","storm/CozStorm.selectStormRecord");
        }

        mWebservice.setOnResultReceivedListener(LY0110History.this);

        // Runs on the shared asyncThreadPool; the reply arrives through onResultReceived.
        asyncThreadPool.execute(mWebservice);
    }

    @Override
    public void onResultReceived(String result, String action) {
        // Only the SYSTEM_ERR marker is filtered out. Any other result is parsed, and the list it
        // yields is replaced wholesale.
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            return;
        }
        switch (action) {
            // 消息列表--老师
            case "storm/CozStorm.selectStormRecord":
                Type type = new TypeToken<List<Ly0110StormRecordDto>>(){}.getType();
                // stormList is replaced by the parsed list, and the adapter built next wraps that
                // same list.
                stormList = (List<Ly0110StormRecordDto>) WSHelper.getResData(result, type);
                //创建适配器
                mCourseListAdapter=new CourseListAdapter(this,stormList);
                mPtrlv.setAdapter(mCourseListAdapter);
                mCourseListAdapter.notifyDataSetChanged();
                // The count label shows a leading space followed by the number of records, so 12
                // records display as " 12".
                mtvNum.setText(" "+stormList.size());
                break;
            // 消息列表--学生
            case "storm/CozStorm.selectBrainStormReplyList":
                // Same handling as the teacher case; only the action string differs.
                Type type1 = new TypeToken<List<Ly0110StormRecordDto>>(){}.getType();
                stormList = (List<Ly0110StormRecordDto>) WSHelper.getResData(result, type1);
                //创建适配器
                mCourseListAdapter=new CourseListAdapter(this,stormList);
                mPtrlv.setAdapter(mCourseListAdapter);
                mCourseListAdapter.notifyDataSetChanged();
                mtvNum.setText(" "+stormList.size());
        }
    }

    // ListView的适配器
    public class CourseListAdapter extends BaseAdapter {
        /**
         * Renders records with item_ly0110_record_tea, and its fields differ by the viewer's
         * identity.
         */
        private Context context;
        private List<Ly0110StormRecordDto> listData;

        private int id;
        public boolean flage = true;

        public CourseListAdapter(Context context, List<Ly0110StormRecordDto> listData) {
            this.context = context;
            this.listData = listData;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            final Ly0110StormRecordDto stormRecordDto = listData.get(position);

            // A fresh row is inflated on each call and convertView is ignored, so the score view
            // starts from the layout's default visibility.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ly0110_record_tea, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.tvCreateDt=(TextView)convertView.findViewById(R.id.tvCreateDt);
            viewHolder.tvLesson = (TextView)convertView.findViewById(R.id.tvLesson);
            viewHolder.tvSubmitCnt = (TextView)convertView.findViewById(R.id.tvSubmitCnt);
            viewHolder.tvStuCnt = (TextView)convertView.findViewById(R.id.tvStuCnt);
            viewHolder.tvStuScore = (TextView)convertView.findViewById(R.id.tvStuScore);

            // Identity "01" rows show lessonNm and, when updateDt is non-empty, the score followed
            // by 分. Other rows show lessonNm and a count pair of the form submitCnt/ then
            // stuCnt提交.
            if (StringUtil.isEquals("01",getIdentity())) {
                //标题
                viewHolder.tvTitle.setText(stormRecordDto.title);
                viewHolder.tvCreateDt.setText(stormRecordDto.createDt);
                viewHolder.tvLesson.setText(stormRecordDto.lessonNm);
                // The score appears only once updateDt is set; for example, a score of 85 shows as
                // 85分.
                if (!StringUtil.isEmpty(stormRecordDto.updateDt)){
                    viewHolder.tvStuScore.setVisibility(View.VISIBLE);
                    viewHolder.tvStuScore.setText(stormRecordDto.score+"分");
                }
            }else {
                viewHolder.tvTitle.setText(stormRecordDto.title);
                viewHolder.tvCreateDt.setText(stormRecordDto.createDt);
                viewHolder.tvLesson.setText(stormRecordDto.lessonNm);
                // Teacher rows show the counts in two labels: with submitCnt 3 and stuCnt 10 they
                // read 3/ and 10提交.
                viewHolder.tvSubmitCnt.setText(stormRecordDto.submitCnt.toString()+"/");
                viewHolder.tvStuCnt.setText(stormRecordDto.stuCnt+"提交");
            }



            return convertView;
        }

        public class ViewHolder {
            public TextView tvTitle;
            public TextView  tvCreateDt;
            public TextView  tvLesson;
            public TextView  tvSubmitCnt;
            public TextView  tvStuCnt;
            public TextView  tvStuScore;
        }
    }
    /**
     * Only passes the result to the base activity; this screen does nothing extra with returned
     * results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
