/*
 * Lists the class notices of one course for a teacher or a student. onIcCreate runs the setup in a
 * fixed order: the layout, then the views, then initData, then the listeners. initData picks the
 * teacher or student list method from the identity and sends the request. onResultReceived
 * replaces mListData with the parsed list and either shows the no-data message or binds a new
 * CourseListAdapter. Tapping a row opens LY0151 with the notice id, and the teacher-only 新建 button
 * opens LY0152 with the course id. Returning from either screen with result data reloads the list.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly015x.Ly0150NoticeDto;
import cn.com.fenlatro.interfaces.constants.modules.LY015xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述：课堂通知列表（教师　总通知／学生　我的通知）
 */
public class LY0150 extends BaseActivity implements LY015xConst {
    // 返回按钮
    private ImageButton                  mibBackOrMenu;
    // 标题
    private TextView                     mtvTitle;
    // 标题右边按钮
    private ImageButton                  ibTitle;
    // 新建按钮
    private TextView                     mtvSubmit;
    // 无数据提示
    private TextView                     mtvNoData;
    // 数据列表
    private PullToRefreshListView        mPtrlv;
    // 适配器
    private CourseListAdapter            mCourseListAdapter;
    // 课堂通知信息
    private List<Ly0150NoticeDto>        mListData = new ArrayList<Ly0150NoticeDto>();
    
    // 方法名
    private String methodStr;

    @Override
    public void onIcCreate() {
        // initView must run before initData, because initData writes to mtvSubmit and its result
        // later writes to mtvNoData and mPtrlv.
        setActivityContentView();
        initView();
        initData();
        setlisteners();
    }
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0150);
    }

    @Override
    public void initView() {
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        ibTitle = (ImageButton) findViewById(R.id.ibFunction);
        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
        mtvTitle.setText("课堂通知");
        ibTitle.setVisibility(View.GONE);
        // 无数据提示
        mtvNoData = (TextView) findViewById(R.id.tvNoData);
        // 数据列表
        mPtrlv = (PullToRefreshListView) findViewById(R.id.lvActivity);

    }

    @Override
    public void initData() {
        // 教师用户时
        if (StringUtil.isEquals("02", super.getIdentity())) {
        	// Teachers (identity "02") get the full course list and a visible create button.
        	// Students ("01") get their own list, and the button keeps the visibility set in the
        	// layout. For any other identity, methodStr stays null.
        	methodStr = "notice/CozNotice.teaNoticeList";
        	mtvSubmit.setVisibility(View.VISIBLE);
        	mtvSubmit.setText("新建");
        } else if (StringUtil.isEquals("01", super.getIdentity())) {
        	methodStr = "notice/CozNotice.stuNoticeList";
        }
        // This is sent only after methodStr is set, because both the request and the result check
        // use it.
        getNoticeList();
    }

    /**
     * 调用监听事件
     */
    private void setlisteners() {
        setOnClickListener();
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
        // 课堂通知列表 点击事件
        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The notice is read through the list view, so header rows shift no positions.
                intent.putExtra("noticeId", ((Ly0150NoticeDto) parent.getItemAtPosition(position)).noticeId);
                // READ_NOTICE lets onActivityResult reload the list when the detail screen returns
                // data, so read states are refreshed.
                intent.setClass(LY0150.this, LY0151.class);
                startActivityForResult(intent, StartActivityForResultConst.READ_NOTICE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.tvSubmit:
                // 新建按钮
            	intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
                intent.setClass(this, LY0152.class);
                startActivityForResult(intent, StartActivityForResultConst.ADD_NOTICE);
                break;
        }
    }

    /**
     * 查询课堂通知列表
     */
    private void getNoticeList() {
        JSONObject jo = new JSONObject();
        // Both the teacher list and the student list are filtered by the courseId extra this
        // activity was started with.
        super.setJSONObjectItem(jo, "courseId", getIntent().getStringExtra("courseId"));
        WebServiceTool webServiceTool = new WebServiceTool(this, jo, "ly0110", methodStr);
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void onResultReceived(String result, String methodName) {
    	// Only the SYSTEM_ERR marker returns early, and in that case the list shown before stays
    	// as it is.
    	if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
    		return;
    	}
    	// Responses for any other method name are ignored. methodStr is the one chosen in
    	// initData.
    	if (StringUtil.isEquals(methodName, methodStr)) {
			/*
			 * 功能概述：课堂通知列表
			 * 1.调用WsHelper获取结果
			 * 2.获取不到结果：显示暂无通知数据
			 * 3.获取到结果：显示课堂通知列表
			 */
			mListData = WSHelper.getResData(result, new TypeToken<List<Ly0150NoticeDto>>(){}.getType());
			// A null or empty list swaps the list view for the no-data text.
			if (mListData == null || mListData.size() == 0) {
				mtvNoData.setVisibility(View.VISIBLE);
				mPtrlv.setVisibility(View.GONE);
				mtvNoData.setText("暂时没有通知数据");
			} else {
				mtvNoData.setVisibility(View.GONE);
				mPtrlv.setVisibility(View.VISIBLE);
			}
			if (mListData != null && mListData.size() > 0) {
				// A new adapter wraps each successfully loaded list, so the rows reflect the
				// latest response.
				mCourseListAdapter = new CourseListAdapter(this, mListData);
	            // 适配器
	            mPtrlv.setAdapter(mCourseListAdapter);
	            mCourseListAdapter.notifyDataSetChanged();
			}
    	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only returns that carry an Intent cause a reload. LY0151 sets one only for students, so
        // a teacher coming back from a detail does not reload the list from there.
        if (data != null) {
            switch (requestCode) {
                // 跳转到通知详情之后返回 刷新课堂通知列表
                case StartActivityForResultConst.READ_NOTICE:
                    getNoticeList();
                    break;
                // 跳转到新建通知之后返回 刷新课堂通知列表
                case StartActivityForResultConst.ADD_NOTICE:
                    getNoticeList();
                    break;
            }
        }
    }

    /**
     * 功能描述：<br>
     * 课堂通知列表适配器
     */
    public class CourseListAdapter extends BaseAdapter {
        private Context                    context;
        private int                        id;
        /** 通知信息 */
        private List<Ly0150NoticeDto>      listData;
        public boolean                     flage     = true;

        /**
         * Holds the list it is given by reference. getCount, getItem and getView all read from it,
         * and the position serves as the item id.
         */
        @SuppressWarnings("unused")
        public CourseListAdapter(Context context, List<Ly0150NoticeDto> listData) {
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

        @SuppressWarnings("static-access")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Ly0150NoticeDto seobj = listData.get(position);
            // A new row view is inflated on every call and convertView is not reused, so each row
            // is built from scratch with a new ViewHolder.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ly0150, null);
            final ViewHolder holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            // 未读／已读状态
            holder.tvIsRead = (TextView) convertView.findViewById(R.id.tvIsRead);
            // 发布人姓名
            holder.tvUserNm = (TextView) convertView.findViewById(R.id.tvUserNm);
            // 发布时间
            holder.tvCreateDt = (TextView) convertView.findViewById(R.id.tvCreateDt);
            // Title and date are set for every user. The rest of the row depends on the identity,
            // which is checked for each row.
            holder.tvTitle.setText(seobj.noticeTitle);
            holder.tvCreateDt.setText(seobj.createDt);
            
            // 教师用户时
            if (StringUtil.isEquals("02", LY0150.super.getIdentity())) {
            	// 未读／已读状态不显示
                holder.tvIsRead.setVisibility(View.GONE);
                // 发布人姓名不显示
                holder.tvUserNm.setVisibility(View.GONE);
	        // 学生用户时
            } else if (StringUtil.isEquals("01", LY0150.super.getIdentity())) {
            	// 发布人姓名显示
            	holder.tvUserNm.setText(seobj.userNm);
            	// 状态为“未读”时
            	if (StringUtil.isEquals("0", seobj.isRead)) {
            		// Unread ("0") is shown in red and read ("1") in grey. Any other isRead value
            		// leaves the status text as the item layout defines it.
            		holder.tvIsRead.setText("未读");
            		holder.tvIsRead.setTextColor(Color.parseColor("#ff461f"));
	            // 状态为“已读”时
            	} else if (StringUtil.isEquals("1", seobj.isRead)) {
            		holder.tvIsRead.setText("已读");
            		holder.tvIsRead.setTextColor(Color.parseColor("#808080"));
            	}
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView tvTitle;   // 通知标题
            public TextView tvUserNm;  // 发布人姓名
            public TextView tvCreateDt;// 发布时间
            public TextView tvIsRead; // 未读/已读
        }
    }
}
