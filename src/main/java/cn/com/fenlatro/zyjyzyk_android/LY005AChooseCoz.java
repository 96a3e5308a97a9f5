/*
 * Shows a list of courses fetched from a web service and returns the one the user taps to the
 * calling screen. initData chooses the student or the teacher endpoint from the user's identity
 * category; the request runs on asyncThreadPool, and the reply comes back through
 * onResultReceived, which parses it and sets a new adapter on the list. A row tap returns courseId
 * and courseNm with result code 5 and finishes the activity. A group list received as the
 * "grpList" extra is kept and sent back as "knList" with result code 11 by the submit button,
 * which initData hides.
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
import cn.com.fenlatro.dtos.UserDto;
import cn.com.fenlatro.dtos.ly002x.Ly0020CozListDto;
import cn.com.fenlatro.dtos.ly002x.Ly0020StuCozDto;
import cn.com.fenlatro.dtos.ly010x.Ly0100SelGrpDto;
import cn.com.fenlatro.interfaces.constants.modules.LY011xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LY005AChooseCoz extends BaseActivity implements LY011xConst {

	// ==============================初期设定==========================================================

	private PullToRefreshListView mlvCourList;
	private TextView mtvNoData;
	private ImageButton mibBackOrMenu;
	private TextView mtvTitle;
	private ImageButton mibFunction;
	private TextView mtvSubmit;

	/**
	 * Replaced as a whole, not appended to, each time a reply is parsed.
	 */
	private List<Ly0020StuCozDto> courseList = new ArrayList<Ly0020StuCozDto>(); // 课程列表

	private String mType; // 类型

	private List<Ly0100SelGrpDto> grpList = new ArrayList<Ly0100SelGrpDto>(); // 组列表

	private List<Ly0100SelGrpDto> grpSelList = new ArrayList<Ly0100SelGrpDto>(); // 已选组列表

	// ==============================内部类==========================================================

	// 选择课程适配器
	public class CourseListAdapter extends BaseAdapter {

		public boolean flage = true;
		private Context context;
		private List<Ly0020StuCozDto> listData;
		private int id;

		public CourseListAdapter(Context context, List<Ly0020StuCozDto> listData) {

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

		/**
		 * Inflates a fresh row on every call instead of reusing convertView, and fills in only the
		 * course name; the selector icon and the llOrg block are hidden.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Ly0020StuCozDto itemInfo = listData.get(position);

			View itemView = LayoutInflater.from(context).inflate(
					R.layout.item_ly0102_sel_coz, null);
			CourseListAdapter.ViewHolder holder = new CourseListAdapter.ViewHolder();

			holder.ibSel = (ImageView) itemView.findViewById(R.id.ibSel);
			holder.tvCourseNm = (TextView) itemView
					.findViewById(R.id.tvCourseNm);
			holder.tvSchNm = (TextView) itemView.findViewById(R.id.tvSchNm);
			holder.tvCourseHour = (TextView) itemView
					.findViewById(R.id.tvCourseHour);
			holder.llOrg = (LinearLayout) itemView.findViewById(R.id.llOrg);

			holder.ibSel.setVisibility(View.GONE);

			holder.tvCourseNm.setText(itemInfo.courseNm);

			holder.llOrg.setVisibility(View.GONE);

			return itemView;
		}

		// 缓存
		public class ViewHolder {
			public ImageView ibSel;// 选择
			public TextView tvCourseNm;// 课程名
			public TextView tvSchNm;// 学校名称
			public TextView tvCourseHour;// 课时
			public LinearLayout llOrg;

		}
	}

	private CourseListAdapter mCourseListAdapter;

	// ==============================实现接口======================================================

	@Override
	public void setActivityContentView() {

		setContentView(R.layout.activity_ly0102_sel_coz);
	}

	@Override
	public void initView() {
		// listview
		mlvCourList = (PullToRefreshListView) findViewById(R.id.lvCourList);

		// no data
		mtvNoData = (TextView) findViewById(R.id.tvNoData);

		mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibBack);
		mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
		mibFunction = (ImageButton) this.findViewById(R.id.ibFunction);
		mibFunction.setVisibility(View.GONE);

		mtvSubmit = (TextView) this.findViewById(R.id.tvSubmit);
		mtvSubmit.setText("确定");

		// Unchecked cast; getSerializableExtra gives null when the caller passed no "grpList"
		// extra.
		grpSelList = (List<Ly0100SelGrpDto>) this.getIntent().getSerializableExtra("grpList");

		// An empty list here means the submit path always returns a non-null "knList".
		if (grpSelList == null) {

			grpSelList = new ArrayList<Ly0100SelGrpDto>();
		}

	}

	@Override
	public void initData() {
		// With submit hidden, the list can only be left by tapping a course or going back.
		mtvSubmit.setVisibility(View.GONE);

		mtvTitle.setText("选择课程");

		UserDto userInfo = getUserDto();

		// An empty identity category sends no request, so the list stays empty. "01" loads the
		// student course list, and any other non-empty value loads the teacher list.
		if (!StringUtil.isEmpty(userInfo.identityCtg)) {
			if (StringUtil.isEquals(userInfo.identityCtg, "01")) {
				// 获取学生课表
				this.getCozListByStu();

			} else {
				// 获取老师课表
				this.getCozListByTea();
			}
		}

	}

	@Override
	public void setOnClickListener() {

		mibBackOrMenu.setOnClickListener(this);
		mtvSubmit.setOnClickListener(this);
		mlvCourList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Reads the item through the adapter view rather than from courseList, so the
				// position is resolved by whatever adapter the list currently holds.
				Ly0020StuCozDto coz = (Ly0020StuCozDto) parent.getItemAtPosition(position);

				// 返回所选课程ID和名称
				Intent intent = new Intent();
				intent.putExtra("courseId",
						coz.courseId);
				intent.putExtra("courseNm",
						coz.courseNm);
				// Code 5 lets the caller tell a picked course apart from the code-11 group result
				// sent by submit.
				setResult(5, intent);

				LY005AChooseCoz.this.finish();

			}

		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibBack:
			onBackPressed();
			break;
		case R.id.tvSubmit:
			
			Intent intent = new Intent();
			// The cast is needed because List itself is not Serializable. It works for the
			// ArrayList created here or for the deserialized list from the intent.
			intent.putExtra("knList", (Serializable) grpSelList);
			setResult(11, intent);
			// onBackPressed runs after setResult, so the result is already set when the activity
			// closes.
			onBackPressed();

			break;
		default:
			break;
		}

	}

	// -----------------------------------------自定义方法--------------------------------------

	/**
	 * (老师)探索课程课表
	 */
	private void getCozListByTea() {

		// WebService业务处理=====================================
		JSONObject dtoJson = new JSONObject();

		// 设置webService参数
		WebServiceTool webServiceTool = new WebServiceTool(this, dtoJson,
				"ly0110", "teaching/TeaHome.getCozList");
		// 异步请求数据
		webServiceTool.setOnResultReceivedListener(this);
		// Runs the request off the UI thread. The reply reaches onResultReceived because this
		// activity was registered as the listener just above.
		asyncThreadPool.execute(webServiceTool);
	}

	/**
	 * (学生)探索课程课表
	 */
	private void getCozListByStu() {

		// WebService业务处理=====================================
		JSONObject dtoJson = new JSONObject();

		// 设置webService参数
		WebServiceTool webServiceTool = new WebServiceTool(this, dtoJson,
				"ly0110", "teaching/TeaHome.stuCourseList");
		// 异步请求数据
		webServiceTool.setOnResultReceivedListener(this);
		asyncThreadPool.execute(webServiceTool);
	}

	// 返回值
	@Override
	public void onResultReceived(String result, String typeOfResult) {

		// On "SYSTEM_ERR" or an empty reply the method returns early, so the current list and
		// adapter stay as they are and no message is shown.
		if (StringUtil.isEquals(result, "SYSTEM_ERR") || StringUtil.isEmpty(result)) {
			return;
		}

		Ly0020CozListDto courseDto = (Ly0020CozListDto) WSHelper
				.getResData(result,
						new TypeToken<Ly0020CozListDto>() {
						}.getType());

		// Both getCozListByStu and getCozListByTea send their replies here, and the reply is
		// parsed as a Ly0020CozListDto either way.
		courseList = courseDto.courseList;

		// A new adapter is built over the new list each time, so the adapter never holds a stale
		// list reference.
		mCourseListAdapter = new CourseListAdapter(this, courseList);
		mlvCourList.setAdapter(mCourseListAdapter);

		mCourseListAdapter.notifyDataSetChanged();

	}

	/**
	 * Only calls through to the superclass.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

}
