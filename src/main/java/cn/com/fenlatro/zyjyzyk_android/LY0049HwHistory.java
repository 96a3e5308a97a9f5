/*
 * Lists the homework history of one course page by page, keeps a running count, and opens the
 * per-homework detail screen on tap. findHwList posts courseId plus the page counters to
 * hw/CozHw.getHwHistoryList. onResultReceived appends each returned page to hwList. The first
 * non-empty page builds the adapter and the pull-up listener; later pages only notify the adapter.
 * Pulling from the bottom advances mCurrentPageNo and fetches again until it equals the server's
 * page count. mIsListInited decides both whether that setup runs and whether a failed reply rolls
 * the page number back.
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
import cn.com.fenlatro.dtos.ly004x.Ly0040HwHisDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040HwPageDto;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LY0049HwHistory extends BaseActivity implements LY004xConst {
	
	// 画面控件
	private TextView mtvTitle;
	private ImageButton mibBackOrMenu;
	private ImageButton mibFunction;
	private TextView mtvHisCnt;
	private PullToRefreshListView mlvHw;
	private TextView mtvNoData;

	// 下拉列表Adapter
	private HwListAdapter mHwListAdapter;
	
	/** 作业列表 */
	private List<Ly0040HwHisDto> hwList = new ArrayList<Ly0040HwHisDto>();
	/** 总页数 */
	private int mTotalPages = 0;
	/** 当前页码 */
	private int mCurrentPageNo = 1;
	/** 列表是否初始化*/
	private Boolean mIsListInited;
	/**
	 * Inner ListView of mlvHw, taken during first setup; the no-more-data Runnable is posted on
	 * it.
	 */
	private ListView mListView;
	
	/**
	 * Points at the live instance from initData until onDestroy; the item click listener uses it
	 * as the Intent Context.
	 */
	public static BaseActivity ly0049HwHistory;
	
	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly0049_hw_history);
	}

	@Override
	public void initView() {
		mtvTitle = (TextView) findViewById(R.id.tvTitle);
		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
		mibFunction = (ImageButton) findViewById(R.id.ibFunction);
		mtvHisCnt = (TextView) findViewById(R.id.tvHisCnt);
		mlvHw = (PullToRefreshListView) findViewById(R.id.lvHw);
		mtvNoData = (TextView) findViewById(R.id.tvNoData);
	}

	@Override
	public void initData() {
		mtvTitle.setText("历史记录");
		mibFunction.setVisibility(View.GONE);
		ly0049HwHistory = this;
		mIsListInited = true;
		findHwList();
	}

	@Override
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
		// Each tap passes the row's hwTitle and hwId as the hwNm and hwId extras that
		// LY0049HwHisDetail reads.
		mlvHw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long arg3) {
				Intent intent = new Intent(ly0049HwHistory,LY0049HwHisDetail.class);
				Ly0040HwHisDto hw = (Ly0040HwHisDto) adapterView.getItemAtPosition(position);
				intent.putExtra("hwNm", hw.hwTitle);
				intent.putExtra("hwId", hw.hwId);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Left empty, so no result returned to this screen reloads the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onDestroy() {
		ly0049HwHistory = null;
		super.onDestroy();
	}
	
	/**
	 * 获取作业列表
	 */
	private void findHwList() {
		JSONObject jsonObject = new JSONObject();
		// Both counters are sent as strings, so the first request carries total_pages 0 and
		// current_page_no 1.
		super.setJSONObjectItem(jsonObject, "total_pages",
				String.valueOf(mTotalPages));
		super.setJSONObjectItem(jsonObject,
				"current_page_no",
				String.valueOf(mCurrentPageNo));
		setJSONObjectItem(jsonObject, "courseId", getIntent().getStringExtra("courseId"));
		WebServiceTool webServiceTool = new WebServiceTool(this, jsonObject,
				"ly0110", "hw/CozHw.getHwHistoryList");
		webServiceTool.setOnResultReceivedListener(this);
		asyncThreadPool.execute(webServiceTool);
	}

	@Override
	public void onResultReceived(String resultMsg, String state) {
		
		if (!StringUtil.isEqualsIgnoreCase(resultMsg,
				"SYSTEM_ERR")) {
			// 判断服务器端返回状态
			Ly0040HwPageDto page = (Ly0040HwPageDto) WSHelper.getResData(resultMsg, 
					new TypeToken<Ly0040HwPageDto>() {}.getType());
			// The page count is stored before the empty check, so it is updated even when a page
			// has no rows.
			mTotalPages = page.totalPageNo;
			
			// A null or empty page hides the list and sets the count to 0, whichever page number
			// was asked for.
			if (page.detailDtoList == null
					|| (page.detailDtoList != null && page.detailDtoList
							.size() == 0)) {
				mlvHw.setVisibility(View.GONE);
				mtvNoData.setVisibility(View.VISIBLE);
				mtvHisCnt.setText("0");
			} else {
				// Pages are appended, so the count shows the rows loaded so far: two pages of 10
				// rows show 20.
				hwList.addAll(page.detailDtoList);
				mtvHisCnt.setText(hwList.size()+"");
				mtvNoData.setVisibility(View.GONE);
				mlvHw.setVisibility(View.VISIBLE);
				
				// 初始化组件
				if (mIsListInited) {
					mIsListInited = false;
					mHwListAdapter = new HwListAdapter(this, hwList);
					mListView = mlvHw.getRefreshableView();
					mListView.setAdapter(mHwListAdapter);
					mlvHw.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					mlvHw.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// With totalPageNo 3, two pulls move the page to 2 and then 3. A third
							// pull finds the values equal and ends the refresh after 1000 ms with
							// the no-more-data message.
							if (mCurrentPageNo != mTotalPages) {
								mCurrentPageNo++;
								findHwList();
							} else {
								// 以下代码必须有，否则刷新不会完成
								mListView.postDelayed(new Runnable() {
									@Override
									public void run() {
										mlvHw.onRefreshComplete();
										showErrorMsg("没有更多数据了");
									}
								}, 1000);
							}
						}
					});
					mlvHw.setAdapter(mHwListAdapter);
				} else {
					mHwListAdapter.notifyDataSetChanged();
				}
				// Ends the pull-up refresh indicator after the first load and after each later
				// page.
				mlvHw.onRefreshComplete();
			}
		} else if (!mIsListInited) {
			// A SYSTEM_ERR reply after setup undoes the increment made in onRefresh, so the next
			// pull asks for the same page again. Before setup, such a reply changes nothing.
			mCurrentPageNo--;
			mlvHw.onRefreshComplete();
		}
	}
	
	// 作业列表适配器
	public class HwListAdapter extends BaseAdapter {
	    // 数据参数定义
		private List<Ly0040HwHisDto> listData;
	    // 上下文定义
	    private Context context;
	
	    public HwListAdapter(Context context, List<Ly0040HwHisDto> listData) {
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
	        Ly0040HwHisDto hwDto = listData.get(position);
	        // Inflating the layout for the partial view
	        convertView = LayoutInflater.from(this.context).inflate(R.layout.item_ly0049_hw_history, null);
	        ViewHolder holder = new ViewHolder();

	        holder.tvHwNm = (TextView) convertView.findViewById(R.id.tvHwNm);
	        holder.tvHwId = (TextView) convertView.findViewById(R.id.tvHwId);
	        holder.tvCreateDt = (TextView) convertView.findViewById(R.id.tvCreateDt);
	        holder.tvSubCnt = (TextView) convertView.findViewById(R.id.tvSubCnt);
	        holder.tvStuCnt = (TextView) convertView.findViewById(R.id.tvStuCnt);
	        
	        Ly0040HwHisDto hw = listData.get(position);
	        holder.tvHwNm.setText(hw.hwTitle);
	        holder.tvHwId.setText(hw.hwId);
	        holder.tvCreateDt.setText(hw.createDt);
	        // An empty submitted count shows as 0; stuCnt is shown exactly as received.
	        if(StringUtil.isEmpty(hw.stuCntSub)) {
	        	holder.tvSubCnt.setText("0");
	        } else {
	        	holder.tvSubCnt.setText(hw.stuCntSub);
	        }
	        
	        holder.tvStuCnt.setText(hw.stuCnt);
	        
	        return convertView;
	    }
	    
	    public class ViewHolder {
	    	/** 作业名称 */
			public TextView tvHwNm;
			/** 作业编号 */
			public TextView tvHwId;
			/** 作业布置日期 */
			public TextView tvCreateDt;
			/** 作业提交数 */
			public TextView tvSubCnt;
			/** 作业布置数 */
			public TextView tvStuCnt;
		}
	}
}
