/*
 * Shows a paged, read-only list of students' names and organisations for one homework and status,
 * loaded from the "ly0040" / "getStuListTeacher" web service. onCreateView restores the inputs and
 * runs initView and then initData, which resets paging and calls getStuList on the activity's
 * shared thread pool. onResultReceived appends each page to mListData, builds the adapter on the
 * first page with data, and later only notifies it. A result code of 4 in onActivityResult resets
 * paging and reloads from page 1.
 */
package cn.com.fenlatro.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly004x.Ly0040StuListTeahcerDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040StuListTeahcerPagingDto;
import cn.com.fenlatro.interfaces.constants.WsConst;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;
import cn.com.fenlatro.zyjyzyk_android.R;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LY0049NoHandinFragment extends Fragment implements
		WsConst, LY004xConst,WebServiceTool.OnResultReceivedListener{
	
	private String mHwStatus;
	private PullToRefreshListView mPtrlv;
	private ListView mListView;				// listView对象
	private SimpleAdapter mAdapter;			// 学生列表Adapter
	private BaseActivity mActivity;
	/**
	 * True means the next page with data must build and wire the adapter; it is cleared once that
	 * is done.
	 */
	private boolean mIsListInited;	
	private String mHwId;
	private TextView mtvNoData;
	/** 学生列表数据对象 */
	private List<Ly0040StuListTeahcerDto> mlistInfo = new ArrayList<Ly0040StuListTeahcerDto>();
	/** 总页数*/
	private int mTotalPages = 0;
	/**
	 * The adapter keeps this same list object, so appends made by getListData and calls to clear()
	 * show up in the list directly.
	 */
	private List<Map<String, Object>> mListData = new ArrayList<Map<String, Object>>();
	/** 当前页数  */
	private int mCurrentPageNo = 1;
	private String grpId;
	/**
	 * Inputs are kept in fields and also go into the fragment's arguments, from which a fragment
	 * that the system re-creates reads them back. No item click listener is set, so rows open no
	 * other screen.
	 */
	public LY0049NoHandinFragment(BaseActivity activity,String hwId,String hwStatus,String grpId) {
		mHwId = hwId;
		mHwStatus = hwStatus;
		mActivity = activity;
		this.grpId = grpId;
		Bundle args = new Bundle();
		args.putString("hwId", hwId);
		args.putString("hwStatus", hwStatus);
		args.putString("grpId", grpId);
		setArguments(args);
	}
	public LY0049NoHandinFragment() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null activity means the system re-created the fragment through the no-argument
		// constructor, so the inputs come from the arguments.
		if (mActivity == null) {
			mActivity = (BaseActivity) getActivity();
			mHwId = getArguments().getString("hwId");
			mHwStatus = getArguments().getString("hwStatus");
			grpId = getArguments().getString("grpId");
		}
		View	view = inflater.inflate(R.layout.fragment_ly0049_checked, null);
		initView(view);
		initData();
		return view;
	}
	public void initView(View view) {
		mPtrlv = (PullToRefreshListView) view.findViewById(R.id.lvCommunityReply);
		mtvNoData = (TextView) view.findViewById(R.id.tvNoData);
	}	
	/**
	 * Page 1 with a total of 0 is what the first request sends, and the flag makes that result
	 * build the adapter.
	 */
	public void initData() {
		mIsListInited = true;		
		mListData.clear();
		mTotalPages = 0;
		mCurrentPageNo = 1;
		getStuList();
	}
	/**
	 * Same request as the ungraded list: homework id, status as "stausFlg", group id and the
	 * paging pair, sent with no progress dialog; the reply comes back in onResultReceived.
	 */
	private void getStuList() {
		JSONObject obj = new JSONObject();
		mActivity.setJSONObjectItem(obj, "hwId", mHwId);
		mActivity.setJSONObjectItem(obj, "stausFlg", mHwStatus);
		mActivity.setJSONObjectItem(obj, "grpId", grpId);
		mActivity.setJSONObjectItem(obj, "total_pages", String.valueOf(mTotalPages));
		mActivity.setJSONObjectItem(obj, "current_page_no",String.valueOf(mCurrentPageNo));
		WebServiceTool service = new WebServiceTool(mActivity, obj, "ly0040","getStuListTeacher");
		service.setOnResultReceivedListener(this);
		service.setProgressDialogAvailable(false);
		BaseActivity.asyncThreadPool.execute(service);
	}
	@Override
	public void onResultReceived(String retCode, String apiNm) {
		// 系统错误时结束刷新并退回页码
		if (StringUtil.isEquals(retCode, "SYSTEM_ERR")) {
			// Undoes the page advance made by onRefresh, never going below 1, so the next pull
			// asks for the failed page again.
			if (mCurrentPageNo > 1) {
				mCurrentPageNo--;
			}
			mPtrlv.onRefreshComplete();
			return;
		}
		switch (apiNm) {
		case "getStuListTeacher":
				// The return code string is parsed into the paging DTO, and mTotalPages is
				// overwritten on every page.
				Ly0040StuListTeahcerPagingDto res = (Ly0040StuListTeahcerPagingDto) WSHelper.getResData(retCode,
					new TypeToken<Ly0040StuListTeahcerPagingDto>(){}.getType());
				mTotalPages = res.totalPageNo;
				mlistInfo = res.detailDtoList;				
				// 当前页码查询出的结果有数据
				if (mlistInfo.size() > 0) {	
					//当查询结果内容部位空的情况
					mtvNoData.setVisibility(View.GONE);						
					mPtrlv.setVisibility(View.VISIBLE);
					// Appends to mListData and returns that same list object.
					mListData = getListData(mlistInfo);
					// 初始化 学生列表
					if (mIsListInited) {
						mIsListInited = false;
						// getView fills the row views itself, so the two keys passed here only
						// satisfy the SimpleAdapter constructor.
						mAdapter = new HwListAdapter(
								mActivity, 
								mListData, 
								R.layout.item_ly0049_marking_detail,
								new String[] {"stuNm", "orgNm"},
								new int[] {R.id.tvStuNm, R.id.tvOrgNm});
						// 学生列表设置
						mListView = mPtrlv.getRefreshableView();
						mListView.setAdapter(mAdapter);
						// 列表mode设置
						mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						// 滚动刷新
						mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
							// Fetches the next page while mCurrentPageNo differs from mTotalPages;
							// on the last page it stops the refresh after 1000 ms and shows the
							// no-more-data message.
							@Override
							public void onRefresh(PullToRefreshBase<ListView> refreshView) {
								//加载更多                                                
		                        if(mCurrentPageNo != mTotalPages){//判断是否为最后一页
		                        	mCurrentPageNo += 1;
		                        	getStuList();
	                            }else{
	                                mListView.postDelayed(new Runnable() {
	                                    @Override
	                                    public void run() {
	                                        mPtrlv.onRefreshComplete();	
	                                        mActivity.showErrorMsg("没有更多数据了");
	                                        
	                                    }
	                                }, 1000);
	                            }
								
							}
						});
						mPtrlv.setAdapter(mAdapter);	
						
					}else {
						// Later pages only notify the adapter, which already holds mListData.
						mAdapter.notifyDataSetChanged();
					}
					mPtrlv.onRefreshComplete();
					
				// 当前页码查询出的结果没有数据	
				}else {
					// 显示“没有数据”
					mtvNoData.setVisibility(View.VISIBLE);
					// Any empty page, not only the first, hides the list and shows the server's
					// noData text.
					mtvNoData.setText(res.noData);
					// 隐藏列表
					mPtrlv.setVisibility(View.GONE);						
				}
			break;
		}
	}
	/** 界面布局对象 */
	private final class ViewCache {
		public TextView tvStuNm;			// 学生姓名
		public TextView tvScore;			// 分数
		public TextView tvOrgNm;		// 所属组织
		public TextView tvDate;			// 提交日期
		public ImageView  ivFile;	// 文件图标
		public ImageView  ivUpdate;	// 批阅图标
	}
	/**
	 * Calls toString on userNm and orgNm, so both must be non-null; only these two keys are
	 * stored, since the rows show nothing else.
	 */
	private List<Map<String, Object>> getListData(List<Ly0040StuListTeahcerDto> dataList){
		for(Ly0040StuListTeahcerDto obj : dataList){
			Map<String,Object> listdata = new HashMap<String, Object>();			
			listdata.put("stuNm", obj.userNm.toString());
			listdata.put("orgNm", obj.orgNm.toString());
			mListData.add(listdata);
			
		}
		return mListData;
		
	}	
	/** 学生列表适配器 */
	private class HwListAdapter extends SimpleAdapter {

		/** 自定义的列表对象 */
		private List<? extends Map<String, ?>> listData = null;
		
		// 布局映射
		private Map<String, View> positionMap = new HashMap<String, View>();

		/** LayoutXMLInflater对象 */
		private LayoutInflater inflater;
		
		/**
		 * 构造函数
		 * @param context 实际是使用的Activity对象。
		 * @param data 列表使用的内容
		 * @param resource 描画的布局文件
		 * @param from 列表要显示的项目名称
		 * @param to 列表项目
		 */
		public HwListAdapter(
				Context context,
				List<? extends Map<String, ?>> data,
				int resource,
				String[] from,
				int[] to) {
			super(context, data, resource, from, to);
			
			// 保存列表对象
			listData = data;
			
			// 获取LayoutXMLInflater对象
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/* (非 Javadoc)
		 * 复写Adapter的GetView方法
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			String str_position = String.valueOf(position);
			
			ViewCache viewCache = null;
			
			// A new row view has its child views looked up once and stored in its tag; recycled
			// rows read them back.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_ly0049_marking_detail, null);
				viewCache = new ViewCache();
				viewCache.tvStuNm = (TextView) convertView.findViewById(R.id.tvStuNm);
				viewCache.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
				viewCache.tvOrgNm = (TextView) convertView.findViewById(R.id.tvOrgNm);
				viewCache.tvDate= (TextView) convertView.findViewById(R.id.tvDate);
				viewCache.ivFile = (ImageView) convertView.findViewById(R.id.ivFile);
				viewCache.ivUpdate = (ImageView) convertView.findViewById(R.id.ivUpdate);
				
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			
			Map<?, ?> data = listData.get(position);
			viewCache.tvStuNm.setText(data.get("stuNm").toString());
			viewCache.tvOrgNm.setText(data.get("orgNm").toString());
			// Every row hides the date, file icon and score; the mark icon is set to INVISIBLE, so
			// it still takes up its space, unlike the GONE views.
			viewCache.tvDate.setVisibility(View.GONE);
			viewCache.ivFile.setVisibility(View.GONE);
			viewCache.tvScore.setVisibility(View.GONE);
			viewCache.ivUpdate.setVisibility(View.INVISIBLE);
			// Keeps the last view bound for each position string.
			positionMap.put(str_position, convertView);
			
			return convertView;
		}
	}
	// 返回码为4时，重新加载列表
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);			
		// Clears both lists and notifies the adapter so the screen empties first, then resets
		// paging so the next result rebuilds the adapter from page 1.
		if(resultCode == 4){
			mlistInfo.clear();
			mIsListInited = true;
			mTotalPages = 0;
			mCurrentPageNo = 1;
			mListData.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();;
			}
			getStuList();
		}
	}

}
