/*
 * Shows the students of one course group. The group id arrives as the "grpId" intent extra and is
 * sent to the "grp/CozGrp.cozGrpStu" service on the base class's thread pool. The reply comes back
 * through onResultReceived, which fills the group and course headers and the list. The same
 * request runs again in onRestart, so coming back to this screen reloads the data. Tapping a row
 * opens LY0175 with that student's id and course id, but only when the student has a non-zero
 * activity count. The edit button passes the same group id on to LY0172.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly017x.Ly0173StuDto;
import cn.com.fenlatro.interfaces.constants.modules.LY017xConst;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LY0174 extends BaseActivity implements LY017xConst {

    private PullToRefreshListView mPtrlv;
    private ImageButton mibBackOrMenu, ibTitle;
    private TextView mtvCozNm, mtvGrpNm, mtvTitle, mtvNoData, mtvSubmit;
    private CourseListAdapter mCourseListAdapter;
    /**
     * Each service reply replaces this list. The row click handler reads this field rather than
     * the adapter's own list; the two are the same list because onResultReceived assigns this
     * field and builds the adapter from it together.
     */
    private List<Ly0173StuDto> mListData = new ArrayList<Ly0173StuDto>();

    @Override
    public void onIcCreate() {
        // The layout is set first so that initView can find its views, and the views are bound
        // before initData sends the request whose reply writes into them.
        setActivityContentView();
        initView();
        initData();
        setlisteners();
    }

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0174);
    }

    @Override
    public void initView() {
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        ibTitle = (ImageButton) findViewById(R.id.ibFunction);
        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
        mtvTitle.setText("群组管理");
        ibTitle.setVisibility(View.GONE);
        mtvSubmit.setVisibility(View.VISIBLE);
        mtvSubmit.setText("修改");
        mtvGrpNm = (TextView) findViewById(R.id.tvGrpNm);
        mtvCozNm = (TextView) findViewById(R.id.tvCozNm);
        mtvNoData = (TextView) findViewById(R.id.tvNoData);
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
        mibBackOrMenu.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBack) {
            onBackPressed();
        } else if (v.getId() == R.id.tvSubmit) {
            Intent intent = new Intent(LY0174.this, LY0172.class);
            // Forwards the group id this screen was opened with, unchanged; if the extra is
            // missing, getStringExtra gives null and null is forwarded.
            intent.putExtra("grpId", getIntent().getStringExtra("grpId"));
            startActivity(intent);
        }

    }

    private void getGrpStuList() {
        JSONObject jsonObject = new JSONObject();
        // The request body carries only the group id from the launching intent.
        super.setJSONObjectItem(jsonObject, "grpId", getIntent().getStringExtra("grpId"));
        // The last argument names the call. The same string comes back as the method argument of
        // onResultReceived and selects the case there.
        WebServiceTool task = new WebServiceTool(LY0174.this, jsonObject, "ly0110", "grp/CozGrp.cozGrpStu");
        task.setOnResultReceivedListener(this);
        // The task runs off the main thread. The result arrives later through onResultReceived,
        // because this activity is registered as the listener just above.
        asyncThreadPool.execute(task);
    }

    @Override
    protected void onRestart() {
        // Reloads the list each time the screen is restarted, for example after the group is
        // edited in LY0172.
        getGrpStuList();
        super.onRestart();
    }

    @Override
    public void onResultReceived(String result, String method) {
        // A reply equal to "SYSTEM_ERR" is dropped, and the list and headers stay as they were.
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
            switch (method) {
                case "grp/CozGrp.cozGrpStu":
                    mListData = WSHelper.getResData(result, new TypeToken<List<Ly0173StuDto>>() {
                    }.getType());
                    // For a null or empty reply, an empty list and a new adapter replace the old
                    // ones so that earlier rows disappear, and the no-data text is shown. The
                    // group and course headers keep whatever text they already had.
                    if (mListData == null || mListData.isEmpty()) {
                        mListData = new ArrayList<Ly0173StuDto>();
                        mPtrlv.setAdapter(new CourseListAdapter(LY0174.this, mListData));
                        mtvNoData.setVisibility(View.VISIBLE);
                        mtvNoData.setText("暂时没有学生数据");
                        break;
                    }
                    // Hides the no-data text in case an earlier empty reply showed it.
                    mtvNoData.setVisibility(View.GONE);
                    // The group and course headers are read from the first row.
                    String grpNm = mListData.get(0).grpNm;
                    String cozNm = mListData.get(0).courseNm;
                    mtvGrpNm.setText(grpNm);
                    mtvCozNm.setText(cozNm);
                    // A new adapter is built on every reply instead of updating the old one.
                    mCourseListAdapter = new CourseListAdapter(LY0174.this, mListData);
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
        private List<Ly0173StuDto> listData;
        private int id;
        public boolean flage = true;

        public CourseListAdapter(Context context, List<Ly0173StuDto> listData) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Ly0173StuDto data = listData.get(position);
            // A fresh row is inflated on every call and the passed-in view is not reused, so the
            // holder exists only for the length of this call.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ly0174, null);
            ViewHolder holder = new ViewHolder();
            holder.llItem = (LinearLayout) convertView.findViewById(R.id.llItem);
            holder.civThumb = (CircleImageView) convertView.findViewById(R.id.civThumb);
            holder.tvNm = (TextView) convertView.findViewById(R.id.tvNm);
            holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
            holder.tvActNum = (TextView) convertView.findViewById(R.id.tvActNum);
            holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
            // With no photo path nothing is loaded, and the thumbnail keeps whatever image the row
            // layout sets. A relative path is made absolute against the server name from
            // getSeverNm.
            if (!StringUtil.isEmpty(data.photoPath)) {
                ImageUtil.loadImg(getApplicationContext(), new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic, R.drawable.common_default_head_pic, R.drawable.common_default_head_pic), HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), data.photoPath), holder.civThumb);
            }
            holder.tvNm.setText(data.stuNm);
            // Empty fields get fallback text: an empty activityCnt shows a count of 0, and an
            // empty sumScore shows a total of 0.
            if (StringUtil.isEmpty(data.remark)) {
                holder.tvRemark.setText("暂无备注");
            } else {
                holder.tvRemark.setText(StringUtil.getJoinString("备注:",data.remark));
            }
            if (StringUtil.isEmpty(data.activityCnt)) {
                holder.tvActNum.setText("活动参与0次");
            } else {
                // Joins the fixed prefix, the count string and the fixed suffix, so a count of "3"
                // appears between the two words.
                holder.tvActNum.setText(StringUtil.getJoinString("活动参与",data.activityCnt,"次"));
            }
            if (StringUtil.isEmpty(data.sumScore)) {
                holder.tvScore.setText("总分:0");
            } else {
                holder.tvScore.setText(StringUtil.getJoinString("总分:",data.sumScore));
            }
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the activity's list at the captured position. A null or empty count
                    // and the string "0" both count as no activity, and in that case only a toast
                    // is shown.
                    String cnt = mListData.get(position).activityCnt;
                    if (!StringUtil.isEmpty(cnt)&&!StringUtil.isEquals("0",cnt)) {
                        Intent i = new Intent(LY0174.this, LY0175.class);
                        // These are the two extras LY0175 reads to build its request.
                        i.putExtra("stuId", mListData.get(position).stuUserId);
                        i.putExtra("courseId", mListData.get(position).courseId);
                        startActivity(i);
                    }else{
                        // The literal 0 is the value of Toast.LENGTH_SHORT.
                        Toast.makeText(LY0174.this,"该同学暂未参与课堂活动",0).show();
                    }

                }
            });
            return convertView;
        }

        public class ViewHolder {
            public LinearLayout llItem;
            public CircleImageView civThumb;
            public TextView tvNm;
            public TextView tvRemark;
            public TextView tvActNum;
            public TextView tvScore;
        }
    }
}
