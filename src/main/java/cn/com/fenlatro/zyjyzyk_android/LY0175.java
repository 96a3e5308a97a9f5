/*
 * Shows one student's statistics for each activity type in a course. The "courseId" and "stuId"
 * extras, which LY0174 sets when a row is tapped, are sent to "grp/CozGrp.cozStuActivityStats" on
 * the base class's thread pool. onResultReceived turns the reply into rows, each with an activity
 * name, a count, a score and an icon chosen from the name. The request is sent from initData, and
 * this class does not send it again on restart.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly017x.Ly0175StuActDto;
import cn.com.fenlatro.interfaces.constants.modules.LY017xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LY0175 extends BaseActivity implements LY017xConst {

    private PullToRefreshListView mPtrlv;
    private ImageButton mibBackOrMenu, ibTitle;
    private TextView mtvTitle;
    private CourseListAdapter mCourseListAdapter;
    private List<Ly0175StuActDto> mListData = new ArrayList<Ly0175StuActDto>();

    @Override
    public void onIcCreate() {
        // The layout is set before initView looks up views, and the views exist before initData
        // sends the request whose reply fills the list.
        setActivityContentView();
        initView();
        initData();
        setlisteners();
    }

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0175);
    }

    @Override
    public void initView() {
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        ibTitle = (ImageButton) findViewById(R.id.ibFunction);

        mtvTitle.setText("学生活动统计");
        ibTitle.setVisibility(View.GONE);

        mPtrlv = (PullToRefreshListView) findViewById(R.id.lvActivity);
    }

    @Override
    public void initData() {
        getGrpStuList();
    }

    private void setlisteners() {
        setOnClickListener();
    }

    @Override
    public void setOnClickListener() {
        // Back is the only click handled on this screen.
        mibBackOrMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBack) {
            onBackPressed();
        }

    }

    /**
     * Builds the request from the course id and the student id taken from the launching intent.
     */
    private void getGrpStuList() {
        JSONObject jsonObject = new JSONObject();
        super.setJSONObjectItem(jsonObject, "courseId", getIntent().getStringExtra("courseId"));
        super.setJSONObjectItem(jsonObject, "stuId", getIntent().getStringExtra("stuId"));
        // The last argument is the name that comes back as the method argument of onResultReceived
        // and selects the case there.
        WebServiceTool task = new WebServiceTool(LY0175.this, jsonObject, "ly0110", "grp/CozGrp.cozStuActivityStats");
        task.setOnResultReceivedListener(this);
        // The request runs on the base class's pool, and the reply arrives later through
        // onResultReceived.
        asyncThreadPool.execute(task);
    }

    @Override
    public void onResultReceived(String result, String method) {
        // A reply equal to "SYSTEM_ERR" is ignored, and the list stays as it was.
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
            switch (method) {
                case "grp/CozGrp.cozStuActivityStats":
                    // Each reply replaces the list and gets a new adapter. This screen has no
                    // empty-data text.
                    mListData = WSHelper.getResData(result, new TypeToken<List<Ly0175StuActDto>>() {
                    }.getType());
                    mCourseListAdapter = new CourseListAdapter(LY0175.this, mListData);
                    mPtrlv.setAdapter(mCourseListAdapter);
                    mCourseListAdapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public class CourseListAdapter extends BaseAdapter {
        private Context context;
        private List<Ly0175StuActDto> listData;
        private int id;
        public boolean flage = true;

        public CourseListAdapter(Context context, List<Ly0175StuActDto> listData) {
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
            Ly0175StuActDto data = listData.get(position);
            // A new row is inflated on every call, and the passed-in view is not reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ly0175, null);
            ViewHolder holder = new ViewHolder();
            holder.ivAct = (ImageView) convertView.findViewById(R.id.ivAct);
            holder.tvAct = (TextView) convertView.findViewById(R.id.tvAct);
            holder.tvActNum = (TextView) convertView.findViewById(R.id.tvActNum);
            holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
            // The name, count and score are shown as received, with no fallback text for empty
            // values.
            holder.tvAct.setText(data.activityNm);
            holder.tvActNum.setText(data.activityCnt);
            holder.tvScore.setText(data.sumScore);
            // The icon is chosen by an exact match on the activity name. A name outside these
            // eight keeps whatever image the row layout sets.
            if (StringUtil.isEquals(data.activityNm, "举手")) {
                holder.ivAct.setImageResource(R.drawable.jushou);
            } else if (StringUtil.isEquals(data.activityNm, "抢答")) {
                holder.ivAct.setImageResource(R.drawable.qiangda);
            } else if (StringUtil.isEquals(data.activityNm, "选答")) {
                holder.ivAct.setImageResource(R.drawable.xuanda);
            } else if (StringUtil.isEquals(data.activityNm, "随机")) {
                holder.ivAct.setImageResource(R.drawable.suiji);
            } else if (StringUtil.isEquals(data.activityNm, "头脑风暴")) {
                holder.ivAct.setImageResource(R.drawable.tounaofengbao);
            } else if (StringUtil.isEquals(data.activityNm, "作业")) {
                holder.ivAct.setImageResource(R.drawable.zuoye);
            } else if (StringUtil.isEquals(data.activityNm, "考试")) {
                holder.ivAct.setImageResource(R.drawable.kaoshi);
            } else if (StringUtil.isEquals(data.activityNm, "投票")) {
                holder.ivAct.setImageResource(R.drawable.toupiao);
            }


            return convertView;
        }


        public class ViewHolder {
            public ImageView ivAct;
            public TextView tvAct, tvActNum, tvScore;
        }
    }
}
