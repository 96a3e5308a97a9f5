/*
 * Shows the students of one homework assignment with their hand-in state, and opens a per-student
 * screen from each row. initData reads hwNm and hwId from the launching Intent and calls
 * getHwHisDetail, which posts hwId to the hw/CozHw.getHwStuList service on asyncThreadPool.
 * onResultReceived then replaces stuList and binds a new StuListAdapter. Rows for submitted work
 * start LY0049NRPY for a result, and onActivityResult reloads the whole list on return. The
 * homework body is taken from the first student record and passed to LY0049NRXX when the info
 * panel is tapped.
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
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly004x.Ly0040HwHisDto;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LY0049HwHisDetail extends BaseActivity implements LY004xConst {

	// 画面控件
	private TextView mtvTitle;
	private ImageButton mibBackOrMenu;
	private ImageButton mibFunction;
	private TextView mtvHwNm;
	private ListView mlvStu;
	private TextView mtvNoData;
	private LinearLayout mllHwInfo;

	// 学生列表Adapter
	private StuListAdapter mStuListAdapter;
	/** 学生列表 */
	private List<Ly0040HwHisDto> stuList = new ArrayList<Ly0040HwHisDto>();
	/**
	 * Homework body text, copied from row 0 of the latest non-empty student list; it stays null
	 * until such a list arrives and is sent as the hwcontent extra.
	 */
	private String mHwContent;
	
	/**
	 * Points at the live instance from initData until onDestroy and is null otherwise; the row
	 * click listeners use it as the Context for their Intents.
	 */
	public static BaseActivity ly0049HwHistoryDetail;
	
	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly0049_hw_history_detail);
	}

	@Override
	public void initView() {
		mtvTitle = (TextView) findViewById(R.id.tvTitle);
		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
		mibFunction = (ImageButton) findViewById(R.id.ibFunction);
		mtvHwNm = (TextView) findViewById(R.id.tvHwNm);
		mlvStu = (ListView) findViewById(R.id.lvStu);
		mtvNoData = (TextView) findViewById(R.id.tvNoData);
		mllHwInfo = (LinearLayout) findViewById(R.id.llHwInfo);
	}

	@Override
	public void initData() {
		mtvTitle.setText("详情");
		mtvHwNm.setText(getIntent().getStringExtra("hwNm"));
		mibFunction.setVisibility(View.GONE);
		ly0049HwHistoryDetail = this;
		getHwHisDetail();
	}

	@Override
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
		mllHwInfo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			onBackPressed();
			break;
		case R.id.llHwInfo:
			Intent intent = new Intent(this,LY0049NRXX.class);
			intent.putExtra("hwcontent", mHwContent);
			startActivity(intent);
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every return refetches the list, whatever requestCode or resultCode arrive, so a score
		// set on LY0049NRPY shows once the reply is bound.
		getHwHisDetail();
	}
	
	@Override
	protected void onDestroy() {
		ly0049HwHistoryDetail = null;
		super.onDestroy();
	}

	/**
	 * 获取作业学生列表
	 */
	private void getHwHisDetail() {
		JSONObject jsonObject = new JSONObject();
		// hwId from the launching Intent is the only request field; the reply comes back through
		// onResultReceived because this activity is registered as the listener below.
		super.setJSONObjectItem(jsonObject, "hwId", getIntent().getStringExtra("hwId"));
		WebServiceTool webServiceTool = new WebServiceTool(this, jsonObject,
				"ly0110", "hw/CozHw.getHwStuList");
		webServiceTool.setOnResultReceivedListener(this);
		asyncThreadPool.execute(webServiceTool);
	}

	@Override
	public void onResultReceived(String resultMsg, String state) {

		// A reply equal to SYSTEM_ERR, compared without case, leaves the current list and views
		// untouched.
		if (!StringUtil.isEqualsIgnoreCase(resultMsg,
				"SYSTEM_ERR")) {
			// 判断服务器端返回状态
			stuList = (List<Ly0040HwHisDto>) WSHelper.getResData(resultMsg, 
					new TypeToken<List<Ly0040HwHisDto>>() {}.getType());
			
			// A null list and an empty list are handled alike: the list is hidden and the no-data
			// text shown.
			if (stuList == null || (stuList != null && stuList.size() == 0)) {
				mlvStu.setVisibility(View.GONE);
				mtvNoData.setVisibility(View.VISIBLE);
			} else {
				// The homework body is read from the first row only, on the basis that every row
				// carries the same hwContent.
				mHwContent = stuList.get(0).hwContent;
				mtvNoData.setVisibility(View.GONE);
				mlvStu.setVisibility(View.VISIBLE);
				// A new adapter is built on each reply around the newly parsed list, so the rows
				// always reflect the latest reply in full.
				mStuListAdapter = new StuListAdapter(this, stuList);
				mlvStu.setAdapter(mStuListAdapter);
				mStuListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	// 学生信息列表适配器
	public class StuListAdapter extends BaseAdapter {
	    // 数据参数定义
		private List<Ly0040HwHisDto> listData;
	    // 上下文定义
	    private Context context;
	
	    public StuListAdapter(Context context, List<Ly0040HwHisDto> listData) {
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
	        // Inflating the layout for the partial view
	        convertView = LayoutInflater.from(this.context).inflate(R.layout.item_ly0049_hw_his_stu, null);
	        ViewHolder holder = new ViewHolder();

	        holder.civPhotoPath = (CircleImageView) convertView.findViewById(R.id.civPhotoPath);
	        holder.tvStuNm = (TextView) convertView.findViewById(R.id.tvStuNm);
	        holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
	        holder.llCell = (LinearLayout) convertView.findViewById(R.id.llCell);
	        
	        // The row data is read by position from the list passed to the constructor, which is
	        // the stuList of the reply that built this adapter.
	        final Ly0040HwHisDto stuDto = listData.get(position);
	        
	        // A blank photoPath shows the default head image. Otherwise the relative path is made
	        // absolute against getSeverNm() and loaded, with the default image for all three
	        // loading states.
	        if (!StringUtil.isBlank(stuDto.photoPath)) {
				ImageUtil.loadImg(getApplicationContext(),
						new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic,
								R.drawable.common_default_head_pic,
								R.drawable.common_default_head_pic),
								HttpUtil
										.changeRelativeUrlToAbsolute(
												getSeverNm(),
												stuDto.photoPath),
								holder.civPhotoPath);
			} else if (!StringUtil.isBlank(stuDto.photoPath)) {
				ImageUtil.loadImg(getApplicationContext(),
						new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic,
								R.drawable.common_default_head_pic,
								R.drawable.common_default_head_pic),
								HttpUtil
										.changeRelativeUrlToAbsolute(
												getSeverNm(),
												stuDto.photoPath),
								holder.civPhotoPath);
			} else {
				holder.civPhotoPath
						.setImageResource(R.drawable.common_default_head_pic);
			}
	        
	        holder.tvStuNm.setText(stuDto.stuNm);
	        
	        // 状态为空、"01"或"03"时视为未提交
	        if (!StringUtil.isEmpty(stuDto.hkStatus)
	        		&& !StringUtil.isEquals(stuDto.hkStatus, "01")
	        		&& !StringUtil.isEquals(stuDto.hkStatus, "03")) {
				// Status 02 shows 未批阅 and opens LY0049NRPY with canMark 1. Request code 1 sends
				// the return to onActivityResult, which reloads the list.
				if (StringUtil.isEquals(stuDto.hkStatus, "02")) {
					holder.tvScore.setText("未批阅");
					holder.tvScore.setTextColor(getColor(R.color.gray_ababab));
					holder.llCell.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									ly0049HwHistoryDetail,
									LY0049NRPY.class);
							intent.putExtra("hwId", getIntent().getStringExtra(
									"hwId"));
							intent.putExtra("handinId",
									stuDto.handinId);
							intent.putExtra("hwTitle", getIntent()
									.getStringExtra("hwNm"));
							intent.putExtra("stuId",
									stuDto.stuId);
							intent.putExtra(
									"canMark", "1");
							startActivityForResult(intent, 1);
						}
					});
				} else if (StringUtil.isEquals(stuDto.hkStatus, "09")) {
					// Status 09 shows the score with 分 appended: a score of "85" shows 85分, and an
					// empty score shows 0分. The row opens the same screen with canMark 0. Any
					// other status reaching this branch gets no score text and no click listener.
					if (StringUtil.isEmpty(stuDto.score)) {
						holder.tvScore.setText("0分");
					} else {
						holder.tvScore.setText(stuDto.score + "分");
					}

					holder.llCell.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									ly0049HwHistoryDetail,
									LY0049NRPY.class);
							intent.putExtra("hwId", getIntent().getStringExtra(
									"hwId"));
							intent.putExtra("handinId", stuDto.handinId);
							intent.putExtra("hwTitle", getIntent()
									.getStringExtra("hwNm"));
							intent.putExtra("stuId", stuDto.stuId);
							intent.putExtra(
									"canMark", "0");
							startActivityForResult(intent, 1);
						}
					});
				}
			} else {
				// These rows get no click listener, so tapping a not-submitted student opens
				// nothing.
				holder.tvScore.setText("未提交");
				holder.tvScore.setTextColor(getColor(R.color.gray_ababab));
			}
	        
	        return convertView;
	    }
	    
	    /**
	     * Holds one row's views for the current getView call; a new holder is made on each call
	     * and is not attached to the view.
	     */
	    public class ViewHolder {
		    /** 学生头像 */
			public CircleImageView civPhotoPath;
			/** 学生昵称 */
			public TextView tvStuNm;
			/** 学生成绩 */
			public TextView tvScore;
			/** 单元格 */
			public LinearLayout llCell;
		}
	}
}
