/*
 * Shows a paged list of tests fetched from the "ly0040" web service with method "getTestList", and
 * loads further pages when the user pulls at the bottom of the list. onCreate calls initData,
 * which marks the list as not yet set up and requests page 1 on BaseActivity.asyncThreadPool;
 * onCreateView only finds the views. Each answer comes back through onResultReceived. The first
 * non-empty page creates the adapter and the pull listener, and later pages append rows to the
 * same mListData and refresh the adapter. A button on each row opens LY0048 for a passed test or
 * LY0064 otherwise.
 */
package cn.com.fenlatro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly004x.Ly0040TestDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040TestPagingDto;
import cn.com.fenlatro.interfaces.constants.WsConst;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;
import cn.com.fenlatro.zyjyzyk_android.LY0048;
import cn.com.fenlatro.zyjyzyk_android.LY0064;
import cn.com.fenlatro.zyjyzyk_android.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements OnResultReceivedListener so each WebServiceTool started by getHWInfo reports back
 * through onResultReceived.
 */
public class LY0047UnitTestFragment extends Fragment implements LY004xConst,
		WsConst, WebServiceTool.OnResultReceivedListener {

	/** pulltorefresh listView */
	private PullToRefreshListView mPtrlv;

	/** 刷新对象 */
	private ListView mListView;
	/** 暂无数据文言 */
	private TextView mtvNoData;
	/** 列表适配器 */
	private BaseAdapter mAdapter;
	/** 总页数 */
	private int mTotalPages = 0;
	/** 当前页 */
	private int mCurrentPageNo = 1;

	/**
	 * One request object reused for every page; getHWInfo overwrites its "total_pages" and
	 * "current_page_no" entries before each call.
	 */
	private JSONObject param = new JSONObject();

	/** 考试列表 */
	private List<Ly0040TestDto> mlistInfo = new ArrayList<Ly0040TestDto>();
	/**
	 * The single row list that grows page by page: getListData appends to it and returns it, and
	 * the adapter holds this same list, so notifyDataSetChanged is enough to show new rows.
	 */
	private List<Map<String, Object>> mListData = new ArrayList<Map<String, Object>>();

	/**
	 * Set by the one-argument constructor, or taken from getActivity() in onCreate when the
	 * no-argument constructor was used.
	 */
	private BaseActivity mActivity;

	/**
	 * True until the first non-empty page arrives; that answer builds the adapter and the pull
	 * listener once, and every later answer only notifies the adapter.
	 */
	private boolean mIsListInited;

	public LY0047UnitTestFragment() {
	}

	public LY0047UnitTestFragment(BaseActivity activity) {
		this.mActivity = activity;
	}

	/**
	 * The first page is requested here, in onCreate, which the fragment lifecycle runs before
	 * onCreateView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) {
			mActivity = (BaseActivity) getActivity();
		}
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_ly0047_unit_test, null);
		initView(view);
		return view;
	}

	/**
	 * 初始化控件
	 */
	public void initView(View view) {

		// The pull-to-refresh list and the no-data text; onResultReceived switches between them
		// depending on whether a page has rows.
		mPtrlv = (PullToRefreshListView) view.findViewById(R.id.lvCommunityReply);
		mtvNoData = (TextView) view.findViewById(R.id.tvNoData);
		// Only pulling up past the end of the list starts a refresh, which onRefresh turns into a
		// request for the next page.
		mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		mIsListInited = true;
		getHWInfo();
	}

	/**
	 * Only "getTestList" is acted on. An error response leaves the list as it was; it ends the pull
	 * and steps back the page number that the pull advanced.
	 */
	@Override
	public void onResultReceived(String result, String methodName) {
		
		// methodName is not checked first, so a "SYSTEM_ERR" from any request ends here; the page
		// number never drops below 1.
		if(StringUtil.isEquals(result, "SYSTEM_ERR")){
			if (mCurrentPageNo > 1) {
				mCurrentPageNo--;
			}
			if (mPtrlv != null) {
				mPtrlv.onRefreshComplete();
			}
			return;
		}
		
		switch (methodName) {

		case "getTestList":
			// 成功后处理
			Ly0040TestPagingDto pagingdto = WSHelper.getResData(result,
					Ly0040TestPagingDto.class);
			// 取得总页数
			mTotalPages = pagingdto.totalPageNo;
			// 考试列表
			mlistInfo = pagingdto.detailDtoList;
			// An empty page shows the server's noData text in place of the list, and mListData and
			// the adapter are left untouched.
			if (mlistInfo.size() > 0) {
				// 无数据文言隐藏
				mtvNoData.setVisibility(View.GONE);
				// 列表显示
				mPtrlv.setVisibility(View.VISIBLE);
				// 取得列表数据
				mListData = getListData(mlistInfo);

				if (mIsListInited) {
					mIsListInited =false;
					// 设置列表适配器
					mAdapter = new HwListAdapter(mActivity, mListData);
					// mListView is kept because onRefresh later posts the delayed end of the
					// refresh on it.
					mListView = mPtrlv.getRefreshableView();
					// 给listview绑定适配器
					mListView.setAdapter(mAdapter);
					// 底部刷新
					mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					// 刷新初始化
					mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						// Pull at the bottom: with 3 total pages, pulls from page 1 ask for pages
						// 2 and then 3; once mCurrentPageNo equals mTotalPages, no request is sent
						// and the pull is ended after 1000 ms with a message.
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// 判断总页数和当前页数是否相同
							if (mCurrentPageNo != mTotalPages) {
								// 重新计算起始页
								mCurrentPageNo++;
								// 取得列表数据
								getHWInfo();
							} else {
								// 已是最后一页，延迟结束刷新并提示
								mListView.postDelayed(new Runnable() {
									@Override
									public void run() {
										// 不进行刷新
										mPtrlv.onRefreshComplete();
										mActivity.showErrorMsg("没有更多数据了");
									}
								}, 1000);
							}
						}
					});
					mPtrlv.setAdapter(mAdapter);
				} else {
					// Later pages: getListData has already appended to the list the adapter holds,
					// so a notify shows the new rows below the old ones.
					mAdapter.notifyDataSetChanged();
				}
				// 刷新ListView
				mPtrlv.onRefreshComplete();

			} else {

				// 无数据文言显示
				mtvNoData.setVisibility(View.VISIBLE);
				mtvNoData.setText(pagingdto.noData);
				// 列表不显示
				mPtrlv.setVisibility(View.GONE);
			}
			break;
		}

	}

	/**
	 * 获取考试列表信息
	 */
	private void getHWInfo() {

		// 总页数
		mActivity.setJSONObjectItem(param, "total_pages",
				String.valueOf(mTotalPages));
		// 起始页
		mActivity.setJSONObjectItem(param, "current_page_no",
				String.valueOf(mCurrentPageNo));
		// A new task per request; "getTestList" is the method name that onResultReceived switches
		// on, and the listener set next routes the answer back to this fragment.
		final WebServiceTool task = new WebServiceTool(mActivity, param,
				"ly0040",
				"getTestList");
		task.setOnResultReceivedListener(this);
		BaseActivity.asyncThreadPool.execute(task);
	}

	/**
	 * 将获取到的数据放到List中
	 * 
	 * @param listAllTest
	 * @return mListData
	 */
	private List<Map<String, Object>> getListData(List<Ly0040TestDto> listAllTest) {

		Map<String, Object> map = null;

		// Each DTO becomes one map row keyed as getView reads it; "title" and "examNm" both take
		// examNm, and floor1Nm and floor2Nm become "itemNm" and "dutyNm", which may be null.
		for (Ly0040TestDto entityTest : listAllTest) {

			map = new HashMap<String, Object>();
			map.put("testId", entityTest.testId);
			map.put("title", entityTest.examNm);
			map.put("goalScore", entityTest.goalScore);
			map.put("totalScore", entityTest.totalScore);
			map.put("date", entityTest.beginTime);
			map.put("passedFlg", entityTest.passedFlg);
			map.put("itemNm", entityTest.floor1Nm);
			map.put("dutyNm", entityTest.floor2Nm);
			map.put("examId", entityTest.examId);
			map.put("examNm", entityTest.examNm);
			mListData.add(map);
		}
		// Returns the field itself, so the caller's assignment keeps the very list the adapter
		// holds; an empty input adds nothing.
		return mListData;
	}
	
	/**
	 * @ClassName: HwListAdapter
	 * @Description: 考试列表内容
	 */
	private class HwListAdapter extends BaseAdapter {

		// 将上面的视图转换成一个LIST
		private List<Map<String, Object>> mListData = new ArrayList<Map<String, Object>>();
		private LayoutInflater inflater;

		/**
		 * Keeps the list reference it is given, so rows appended to the fragment's mListData
		 * appear after notifyDataSetChanged.
		 */
		public HwListAdapter(BaseActivity activity,
				List<Map<String, Object>> list) {
			this.inflater = activity.getLayoutInflater();
			this.mListData = list;
		}

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view caches its child views in a ViewHolder tag; a recycled convertView
			// reuses that holder and skips the lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_ly0047_unit_test, null);
				holder = new ViewHolder();
				// 功能模块一
				holder.tvFloor1Nm = (TextView) convertView.findViewById(R.id.tvFloor1Nm);
				// 功能模块二
				holder.tvFloor2Nm = (TextView) convertView.findViewById(R.id.tvFloor2Nm);
				// 考试成绩
				holder.tvTestPoint = (TextView) convertView
						.findViewById(R.id.tvTestPoint);
				// 考试日期
				holder.tvTestDate = (TextView) convertView
						.findViewById(R.id.tvTestDate);
				// 考试次数 
				holder.tvReTest = (TextView) convertView.findViewById(R.id.tvReTest);
				// 重新考试
				holder.ibReStart = (TextView) convertView.findViewById(R.id.ibReStart);
				// 合格图标
				holder.ivPass = (ImageView) convertView.findViewById(R.id.ivPass);
				
				
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every field is set again on each bind, since a recycled view still shows the last
			// row it held.
			final Map listItem = (Map) mListData.get(position);
			if(listItem.get("itemNm") == null){
				holder.tvFloor1Nm.setText("");
			}else{
				holder.tvFloor1Nm.setText(listItem.get("itemNm").toString());
			}
			
			if(listItem.get("dutyNm") == null){
				holder.tvFloor2Nm.setText("");
			}else{
				holder.tvFloor2Nm.setText(listItem.get("dutyNm").toString());
			}
			
			// When both floor names are null, the test title fills the first name view instead of
			// leaving it blank.
			if(listItem.get("itemNm") == null && listItem.get("dutyNm") == null){
				holder.tvFloor1Nm.setText(listItem.get("title").toString());
			}
			holder.tvTestDate.setText(listItem.get("date").toString());
			
			// For example, goal "85" and total "100" joined with "/" give "85/100", so
			// dividerIndex is 6.
			String goalScore = StringUtil.getJoinString(listItem.get("goalScore").toString(), "/", listItem.get("totalScore").toString());
			int dividerIndex = goalScore.length();
			
			holder.tvTestPoint.setText(StringUtil.getJoinString(goalScore, "分"));
			SpannableString sStyle = new SpannableString(holder.tvTestPoint.getText());
			// Red covers characters 0 up to dividerIndex, the score part, and gray covers the
			// single character after it, the "分" appended above, so "85/100" shows red and "分"
			// shows gray.
			sStyle.setSpan(new ForegroundColorSpan(ColorUtil.getColor(convertView, R.color.red)), 0, dividerIndex,
					android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sStyle.setSpan(new ForegroundColorSpan(ColorUtil.getColor(convertView, R.color.gray)), dividerIndex, dividerIndex + 1,
					android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tvTestPoint.setText(sStyle);
			
			// passedFlg "1" hides the retest count, shows the pass icon and gives the button the
			// resolve text in orange; any other value shows the retest count and a gray new-exam
			// button.
			if(StringUtil.isEquals(listItem.get("passedFlg").toString(), "1")){
				
				holder.tvReTest.setVisibility(View.GONE);
				holder.ivPass.setVisibility(View.VISIBLE);
				holder.ibReStart.setText(getResources().getText(R.string.ly0047_exam_resolve));
				holder.ibReStart.setBackground(mActivity.getResources().getDrawable(R.drawable.common_edit_state_bg));
				holder.ibReStart.setTextColor(ColorUtil.getColor(convertView, R.color.text_rgb_orange));
				
			}else{
				
				holder.tvReTest.setVisibility(View.VISIBLE);
				holder.ivPass.setVisibility(View.GONE);
				holder.ibReStart.setText(getResources().getText(R.string.ly0047_new_exam));
				holder.ibReStart.setBackground(mActivity.getResources().getDrawable(R.drawable.common_gray_label_shape));
				holder.ibReStart.setTextColor(ColorUtil.getColor(convertView, R.color.text_rgb_128));
				
			}
			
			
			// The listener is set on every bind so it captures this row's listItem rather than one
			// left over from the recycled view.
			holder.ibReStart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Passed tests open LY0048 with testId, examId and hwType "02"; other tests
					// open LY0064 with the floor names, examId and examNm, started for a result
					// with request code 1. The String casts let null floor names pass as null
					// extras.
					if(StringUtil.isEquals(listItem.get("passedFlg").toString(), "1")){
						Intent intent = new Intent(mActivity, LY0048.class);
						intent.putExtra("testId", listItem.get("testId").toString());
						intent.putExtra("examId", listItem.get("examId").toString());
						intent.putExtra("hwType", "02");
						startActivity(intent);
					}else{
						Intent intentTest = new Intent(mActivity, LY0064.class);
						intentTest.putExtra("itemNm", (String) listItem.get("itemNm"));
						intentTest.putExtra("dutyNm", (String) listItem.get("dutyNm"));
						intentTest.putExtra("examId", listItem.get("examId").toString());
						intentTest.putExtra("examNm", listItem.get("examNm").toString());
						startActivityForResult(intentTest, 1);	
					}
					
				}
				
			});
			return convertView;
		}

		/**
		 * Holds a row's child views so getView looks them up only once per inflated row.
		 */
		public final class ViewHolder {

			// 功能模块一
			public TextView tvFloor1Nm;
			// 功能模块二
			public TextView tvFloor2Nm;
			// 考试成绩
			public TextView tvTestPoint;
			// 考试日期
			public TextView tvTestDate;
			// 考试次数
			public TextView tvReTest;
			// 重新考试
			public TextView ibReStart;
			// 合格图标
			public ImageView ivPass;
			
		}

	}



}
