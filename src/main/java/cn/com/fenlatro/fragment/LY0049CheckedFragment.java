/*
 * Lists the hand-ins for one homework, fetched page by page from the "ly0040" web service with
 * method "getStuListTeacher" and filtered by hwId, status and grpId. The full constructor stores
 * these inputs both in fields and in the fragment's arguments, and when mActivity is null in
 * onCreateView they are read back from the arguments. onCreateView inflates the layout, resets
 * paging through initData, requests page 1 and wires row clicks. The first non-empty page builds
 * the adapter and pull-to-load listener over mListData, and later pages append to it. Tapping a
 * row opens a detail screen chosen by mHwType, and a result code of 4 from that screen reloads the
 * list from page 1.
 */
package cn.com.fenlatro.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly004x.Ly0040StuListTeahcerDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040StuListTeahcerPagingDto;
import cn.com.fenlatro.interfaces.constants.WsConst;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;
import cn.com.fenlatro.zyjyzyk_android.LY0049MarkDetail;
import cn.com.fenlatro.zyjyzyk_android.LY0049NRPY;
import cn.com.fenlatro.zyjyzyk_android.R;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LY0049CheckedFragment extends Fragment implements WsConst,
		LY004xConst, WebServiceTool.OnResultReceivedListener {

	/**
	 * Null only after the no-argument constructor, in which case onCreateView restores it and the
	 * other inputs.
	 */
	private BaseActivity mActivity;
	
	private PullToRefreshListView mPtrlv;


	/** 刷新对象 */
	private ListView mListView;
	/** 暂无数据文言 */
	private TextView mtvNoData;
	/** 列表适配器 */
	private SimpleAdapter mAdapter;
	/** 学生提交列表 */
	private List<Ly0040StuListTeahcerDto> mlistInfo = new ArrayList<Ly0040StuListTeahcerDto>();

	/**
	 * Row maps for every page loaded so far; getListData appends to this list, and the adapter
	 * holds the same reference.
	 */
	private List<Map<String, Object>> mListData = new ArrayList<Map<String, Object>>();

	/** 总页数 */
	private int mTotalPages = 0;
	/** 当前页 */
	private int mCurrentPageNo = 1;

	private String mHwId;

	private String mHwStatus;
	
	/**
	 * The pass mark as text, parsed with Double.parseDouble in getView for "02" rows.
	 */
	private String mPassPoint;
	
	/**
	 * Tested against "01" and "02" in getView to choose which row views show, and against "01" in
	 * the row click to choose the screen to open.
	 */
	private String mHwType;
	
	private String grpId;
	
	/**
	 * mActivity is set here, so onCreateView skips the restore from arguments for fragments built
	 * this way.
	 */
	public LY0049CheckedFragment(BaseActivity activity, final String hwId, final String hwStatus,final String passPoint,final String hwType,final String mygrpId) {
		this.mHwId = hwId;
		this.mHwStatus = hwStatus;
		this.mPassPoint = passPoint;
		this.mActivity = activity;
		this.mHwType = hwType;
		this.grpId = mygrpId;
		// A fragment that the system re-creates reads its inputs back from the arguments.
		Bundle args = new Bundle();
		args.putString("hwId", hwId);
		args.putString("hwStatus", hwStatus);
		args.putString("passPoint", passPoint);
		args.putString("hwType", hwType);
		args.putString("grpId", mygrpId);
		setArguments(args);
	}

	public LY0049CheckedFragment() {
	}

	/**
	 * Set by initData or a reload in onActivityResult; the next non-empty page then builds a new
	 * adapter and pull listener and clears it.
	 */
	private boolean mIsListInited;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mActivity == null) {
			mActivity = (BaseActivity) getActivity();
			mHwId = getArguments().getString("hwId");
			mHwStatus = getArguments().getString("hwStatus");
			mPassPoint = getArguments().getString("passPoint");
			mHwType = getArguments().getString("hwType");
			grpId = getArguments().getString("grpId");
		}
		View view = inflater.inflate(R.layout.fragment_ly0049_checked, null);
		initView(view);
		// Runs on every view creation, clearing mListData and going back to page 1, so a new view
		// gets its own adapter and listener when the first page arrives.
		initData();
		// Uses mPtrlv, so it must follow initView.
		setOnClickListener();
		return view;

	}

	/**
	 * 初始化控件
	 */
	public void initView(View view) {

		mPtrlv = (PullToRefreshListView) view.findViewById(R.id.lvCommunityReply);
		mtvNoData = (TextView) view.findViewById(R.id.tvNoData);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		mIsListInited = true;
		mListData.clear();
		mTotalPages = 0;
		mCurrentPageNo = 1;
		// 取得列表数据
		getStuList();
	}

	public void setOnClickListener() {

		mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// position, less the list's header rows, indexes mListData, so the rows must stay
				// in the order the adapter shows them.
				position -= ((ListView) adapter).getHeaderViewsCount();
				// stuId and handinId were stored as strings by getListData, so these casts match
				// what was put in.
				String handinId = (String) mListData.get(position).get("handinId");
				String stuId = (String) mListData.get(position).get("stuId");
				String stuNm = (String) mListData.get(position).get("stuNm");
				String hwTitle = (String) mListData.get(position).get("hwTitle");
				String canMark = (String) mListData.get(position).get("canMark");

				// hwType "01" opens LY0049NRPY with the title and canMark; any other type opens
				// LY0049MarkDetail for a result with request code 1, and onActivityResult reloads
				// when that screen returns result code 4.
				if(StringUtil.isEquals(mHwType, "01")){
					Intent intent = new Intent(mActivity, LY0049NRPY.class);
					intent.putExtra("hwId", mHwId);
					intent.putExtra("handinId", handinId);
					intent.putExtra("hwTitle", hwTitle);
					intent.putExtra("stuId", stuId);
					intent.putExtra("canMark", canMark);
					startActivity(intent);	
				}else{
					Intent intent = new Intent(mActivity, LY0049MarkDetail.class);
					intent.putExtra("hwId", mHwId);
					intent.putExtra("handinId", handinId);
					intent.putExtra("stuId", stuId);
					intent.putExtra("hwType", mHwType);
					startActivityForResult(intent, 1);
				}
			}
		});
	}

	private void getStuList() {

		// A fresh request object per call carries the three filter values and the paging pair.
		JSONObject param = new JSONObject();
		// 获取作业ID
		mActivity.setJSONObjectItem(param, "hwId",
				mHwId);
		// 作业状态
		mActivity.setJSONObjectItem(param, "stausFlg", mHwStatus);

		//传入班级ID
		mActivity.setJSONObjectItem(param, "grpId", grpId);
		
		// 总页数
		mActivity.setJSONObjectItem(param, "total_pages",
				String.valueOf(mTotalPages));
		// 起始页
		mActivity.setJSONObjectItem(param, "current_page_no",
				String.valueOf(mCurrentPageNo));
		// "getStuListTeacher" is the case onResultReceived switches on.
		final WebServiceTool task = new WebServiceTool(mActivity, param,
				"ly0040",
				"getStuListTeacher");
		task.setOnResultReceivedListener(this);
		task.setProgressDialogAvailable(false);
		BaseActivity.asyncThreadPool.execute(task);
	}

	
	@Override
	public void onResultReceived(String result, String methodName) {
		
		// 服务器错误时结束刷新并退回页码
		if(StringUtil.isEquals(result, "SYSTEM_ERR")){
			// The page never goes below 1, so a failed first load stays on page 1.
			if (mCurrentPageNo > 1) {
				mCurrentPageNo--;
			}
			mPtrlv.onRefreshComplete();
			return;
		}
		
		switch (methodName) {
		// 获取学生提交列表
		case "getStuListTeacher":
			// 成功后处理
			Ly0040StuListTeahcerPagingDto pagingdto = (Ly0040StuListTeahcerPagingDto) WSHelper.getResData(
					result,
					new TypeToken<Ly0040StuListTeahcerPagingDto>() {
					}.getType());
			// 取得总页数
			mTotalPages = pagingdto.totalPageNo;
			// 学生提交列表
			mlistInfo = pagingdto.detailDtoList;
			// An empty page shows the server's noData text and hides the list; rows already loaded
			// stay in mListData.
			if (mlistInfo.size() > 0) {
				
				// 无数据文言隐藏
				mtvNoData.setVisibility(View.GONE);
				// 列表显示
				mPtrlv.setVisibility(View.VISIBLE);
				// 取得列表数据
				mListData = getListData(mlistInfo);

				if (mIsListInited) {
					mIsListInited = false;
					// 设置作业列表LISTVIEW适配器并给listview绑定适配器
					String[] strKeys = new String[] { "stuNm", "passPoint",
							"orgNm", "hwDt" };
					int[] intViews = new int[] { R.id.tvStuNm, R.id.tvScore,
							R.id.tvOrgNm, R.id.tvDate };
					mAdapter = new HwListAdapter(mActivity, mListData,
							R.layout.item_ly0049_marking_detail, strKeys,
							intViews);
					mListView = mPtrlv.getRefreshableView();
					// 给listview绑定适配器
					mListView.setAdapter(mAdapter);
					// 底部刷新
					mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					// 刷新初始化
					mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						// With 3 total pages, pulls from page 1 ask for pages 2 and then 3; once
						// mCurrentPageNo equals mTotalPages, the pull ends after 1000 ms with a
						// message and no request.
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// 判断总页数和当前页数是否相同
							if (mCurrentPageNo != mTotalPages) {
								// 重新计算起始页
								mCurrentPageNo++;
								// 取得列表数据
								getStuList();
							} else {
								// 已是最后一页，延迟结束刷新并提示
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
				} else {
					// getListData has already appended to the adapter's list, so a notify shows
					// the new rows.
					mAdapter.notifyDataSetChanged();
				}
				// 刷新ListView
				mPtrlv.onRefreshComplete();

			} else {
				// 无数据文言显示
				mtvNoData.setVisibility(View.VISIBLE);
				mtvNoData.setText(pagingdto.noData);

				// 列表不显示、
				mPtrlv.setVisibility(View.GONE);
			}
			break;

		}
	}

	/**
	 * 将获取到的数据放到List中
	 * 
	 * @param listAllHw
	 * @return mListData
	 */
	private List<Map<String, Object>> getListData(List<Ly0040StuListTeahcerDto> listAllHw) {

		Map<String, Object> map = null;

		for (Ly0040StuListTeahcerDto entityHw : listAllHw) {
			map = new HashMap<String, Object>();
			// 学生ID
			map.put("stuId", entityHw.stuUserId.toString());
			// 学生名称
			map.put("stuNm", entityHw.userNm.toString());
			// 分数
			map.put("passPoint", entityHw.score);
			// 机构名称
			map.put("orgNm", entityHw.orgNm.toString());
			// 作业时间
			map.put("hwDt", entityHw.handinDt.toString());
			// 提交ID
			map.put("handinId", entityHw.handinId.toString());
			
			map.put("hwTitle", entityHw.hwTitle);
			
			map.put("canMark", entityHw.canMark);
			
			mListData.add(map);
		}
		// Returns the field itself, so the caller's reassignment leaves the adapter's list
		// reference valid.
		return mListData;
	}

	/**
	 * @ClassName: HwListAdapter
	 * @Description: 作业列表内容
	 */
	private class HwListAdapter extends SimpleAdapter {

		// 将上面的视图转换成一个LIST
		private List<? extends Map<String, ?>> listData = null;

		private LayoutInflater inflater;

		private Map<String, View> positionMap = new HashMap<String, View>();

		/**
		 * Caches a row's child views in its tag; ivFile, ivUpdate and tvScore are shown or hidden
		 * per mHwType in getView.
		 */
		public final class ViewCache {
			// 学生姓名
			public TextView tvStuNm;
			// 所属学校
			public TextView tvOrgNm;
			// 提交时间
			public TextView tvDate;
			//附件图片
			public ImageView ivFile;
			//是否可以改
			public ImageView ivUpdate;
			//Score
			public TextView tvScore;
		}

		/**
		 * data is the fragment's mListData, kept by reference so appended pages appear after a
		 * notify.
		 */
		public HwListAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.listData = data;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewCache viewCache = null;

			String key = String.valueOf(position);

			// A new row view gets its ViewCache stored as the tag; a recycled convertView reuses
			// it without lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_ly0049_marking_detail, null);

				viewCache = new ViewCache();
				// 学生名称
				viewCache.tvStuNm = (TextView) convertView.findViewById(R.id.tvStuNm);
				//分数
				viewCache.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
				// 机构名称
				viewCache.tvOrgNm = (TextView) convertView.findViewById(R.id.tvOrgNm);
				// 提交时间
				viewCache.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
				// 文件
				viewCache.ivFile = (ImageView) convertView.findViewById(R.id.ivFile);
				// 可修改
				viewCache.ivUpdate = (ImageView) convertView.findViewById(R.id.ivUpdate);
				
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			// Values and visibilities are set on every bind because recycled views keep the last
			// row's state.
			Map map = listData.get(position);
			// 学生名称
			viewCache.tvStuNm.setText(map.get("stuNm").toString());

			// 机构名称
			viewCache.tvOrgNm.setText(map.get("orgNm").toString());
			// 提交时间
			viewCache.tvDate.setText(DateUtil.changeDisplayDate(map.get("hwDt").toString(), "-"));
			
			// For "01", the file icon and score are hidden and the edit icon shows only when
			// canMark is "1".
			if(StringUtil.isEquals(mHwType, "01")){
				
				viewCache.ivFile.setVisibility(View.GONE);
				
				viewCache.tvScore.setVisibility(View.GONE);
				if(StringUtil.isEquals(map.get("canMark").toString(),"1")){
					viewCache.ivUpdate.setVisibility(View.VISIBLE);
				}else{
					viewCache.ivUpdate.setVisibility(View.GONE);
				}
				
			}else if (StringUtil.isEquals(mHwType, "02")){
				
				// For "02", only the score shows, with "分" appended.
				viewCache.ivFile.setVisibility(View.GONE);
				viewCache.tvScore.setVisibility(View.VISIBLE);
				viewCache.ivUpdate.setVisibility(View.GONE);
				
				viewCache.tvScore.setText(map.get("passPoint").toString()+"分");
				// A score below the pass mark is red, otherwise green: with pass mark "60", a
				// score of "59.5" is red and "60" is green.
				if(Double.parseDouble(mPassPoint) > Double.parseDouble(map.get("passPoint").toString())){
					viewCache.tvScore.setTextColor(ColorUtil.getColor(convertView,R.color.red));
				}else{
					viewCache.tvScore.setTextColor(ColorUtil.getColor(convertView,R.color.green));
				}
			}
			
			positionMap.put(key, convertView);
			return convertView;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 4 empties the list, shows the empty adapter at once and requests page 1
		// again; mIsListInited makes that answer rebuild the adapter and the pull listener.
		if(resultCode == 4){
			mlistInfo.clear();
			mIsListInited = true;
			// 总页数
			mTotalPages = 0;
			// 当前页
			mCurrentPageNo = 1;
			mListData.clear();
			// mAdapter is still null if no non-empty page has arrived yet.
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
			getStuList();
		}
	}
}
