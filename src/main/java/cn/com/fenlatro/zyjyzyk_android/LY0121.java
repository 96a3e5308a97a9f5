/*
 * Lists the students of one course lesson with photo, name and group, fetched once by initData
 * through getSelectOpenStuList using courseId, date and lessonId from the launching intent.
 * onResultReceived replaces mStuList and sets a new adapter over it, so row positions and mStuList
 * stay aligned for the item click. That click opens LY0122 for the chosen student and group. The
 * text button used for grouping opens LY0124 with the same three extras. onRestart does not
 * reload, so the rows shown come from the first load until the activity is created again.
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
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly012x.Ly0120PageDto;
import cn.com.fenlatro.dtos.ly012x.Ly0121StuDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LY0121 extends BaseActivity implements LY010xConst {

	// 返回
	private ImageButton mibBack, mibFunction;

	/** 标题 */
	private TextView mtvTitle, mtvSubmit, mtvNoData;

	private Ly0120PageDto mpageDto;

	private StuListAdapter mStuListAdapter;

	// 存储对象
	private List<Ly0121StuDto> mStuList = new ArrayList<Ly0121StuDto>();

	private ListView mlvStuList;

	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly0121);
	}

	@Override
	public void initView() {
		mibBack = (ImageButton) findViewById(R.id.ibBack);
		mtvTitle = (TextView) findViewById(R.id.tvTitle);
		mtvTitle.setText("成员列表");
		mlvStuList = (ListView) findViewById(R.id.lvStuList);
		mibFunction = (ImageButton) findViewById(R.id.ibFunction);
		// The title bar's function icon is hidden, and its text button is reused as the grouping
		// action.
		mibFunction.setVisibility(View.GONE);
		mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
		mtvSubmit.setText("分组");
		mtvSubmit.setVisibility(View.VISIBLE);

	}

	@Override
	public void initData() {
		getSelectOpenStuList();
	}

	@Override
	public void setOnClickListener() {
		mibBack.setOnClickListener(this);
		mlvStuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LY0121.this, LY0122.class);
				intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
				// Positions index mStuList directly; this holds because the adapter was given that
				// same list in onResultReceived and no header views are added here.
				intent.putExtra("stuId", mStuList.get(position).stuUserId);
				intent.putExtra("lessonId", getIntent().getStringExtra("lessonId"));
				intent.putExtra("date", getIntent().getStringExtra("date"));
				intent.putExtra("grpNm",  mStuList.get(position).grpNm);
				startActivity(intent);

			}
		});
		mtvSubmit.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// switch选择
		switch (view.getId()) {
		case R.id.ibBack:
			// 后退
			onBackPressed();
			break;
		case R.id.tvSubmit:
			// 跳转
			Intent intent = new Intent(this, LY0124.class);
			intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
			intent.putExtra("lessonId", getIntent().getStringExtra("lessonId"));
			intent.putExtra("date", getIntent().getStringExtra("date"));
			startActivity(intent);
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
	 * 获取学生列表
	 */
	private void getSelectOpenStuList() {
		JSONObject jsonObject = new JSONObject();
		setJSONObjectItem(jsonObject, "courseId", getIntent().getStringExtra("courseId"));
		setJSONObjectItem(jsonObject, "date", getIntent().getStringExtra("date"));
		setJSONObjectItem(jsonObject, "lessonId", getIntent().getStringExtra("lessonId"));
		WebServiceTool webServiceTool = new WebServiceTool(this, jsonObject, "ly0110", "grp/CozGrp.selectCozGrpStuList");
		webServiceTool.setOnResultReceivedListener(this);
		asyncThreadPool.execute(webServiceTool);
	}

	@Override
	public void onResultReceived(String result, String methodName) {
		// 判断系统错误
		if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
			// A SYSTEM_ERR or empty result skips all updates, so the list keeps its previous rows,
			// which means none before the first success.
			if (!StringUtil.isEmpty(result)) {
				switch (methodName) {
				case "grp/CozGrp.selectCozGrpStuList":

					// The TypeToken subclass keeps the generic List<Ly0121StuDto> type that
					// erasure would otherwise drop, so the response is parsed into a list of DTOs.
					mStuList = (List<Ly0121StuDto>) WSHelper.getResData(result, new TypeToken<List<Ly0121StuDto>>() {
					}.getType());
					// Reassigning mStuList would leave an old adapter pointing at a stale list, so
					// a new adapter is built over the new list each time.
					mStuListAdapter = new StuListAdapter(this, mStuList);
					mlvStuList.setAdapter(mStuListAdapter);
					mStuListAdapter.notifyDataSetChanged();
					break;
				}
			}
		}

	}

	/**
	 * Builds one row per Ly0121StuDto with avatar, name and group; a new row is inflated on every
	 * call.
	 */
	public class StuListAdapter extends BaseAdapter {

		private int id;

		public boolean flage = true;

		private Context context;

		private List<Ly0121StuDto> listData;

		public StuListAdapter(Context pContext, List<Ly0121StuDto> list) {
			this.context = pContext;
			this.listData = list;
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

		public class ViewHolder {
			public CircleImageView civUserNm;
			public TextView tvNm, tvClass;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Ly0121StuDto ly0121StuDto = listData.get(position);
			View itemView = LayoutInflater.from(context).inflate(R.layout.item_ly0121, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.civUserNm = (CircleImageView) itemView.findViewById(R.id.civUserNm);
			viewHolder.tvNm = (TextView) itemView.findViewById(R.id.tvNm);
			viewHolder.tvClass = (TextView) itemView.findViewById(R.id.tvClass);
			// dto处理
			if (!StringUtil.isEmpty(ly0121StuDto.photoPath)) {
				ImageUtil.loadImg(getApplicationContext(), new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic, R.drawable.common_default_head_pic, R.drawable.common_default_head_pic),
						HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), ly0121StuDto.photoPath), viewHolder.civUserNm);
			}
			viewHolder.tvNm.setText(ly0121StuDto.stuNm);
			// An empty grpNm shows the no-group-yet text instead.
			if (StringUtil.isEmpty(ly0121StuDto.grpNm)) {
				viewHolder.tvClass.setText("暂无小组");
			} else {
				viewHolder.tvClass.setText(ly0121StuDto.grpNm);
			}
			return itemView;
		}
	}
}
