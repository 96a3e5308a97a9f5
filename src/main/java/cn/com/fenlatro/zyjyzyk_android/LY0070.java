/*
 * Shows a paged list of circles loaded from the "ly0070" web service's getCirList method, with
 * order and filter popups, a search screen and a per-row delete icon. Each fetch sends the shared
 * param object, which keeps order, title, type and status keys between calls, plus the current
 * paging values. Replies arrive in onResultReceived, which adds rows to mListData and either
 * builds the adapter (first page after a reset) or refreshes it. Every reset clears both lists,
 * sets the page back to 1 and raises mIsListInited before calling findCircleChat. Child screens
 * report back through onActivityResult, which branches on resultCode only.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly007x.Ly0070CirListDto;
import cn.com.fenlatro.dtos.ly007x.Ly0070CirListPagingDto;
import cn.com.fenlatro.interfaces.constants.modules.LY007xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LY0070 extends BaseActivity implements LY007xConst, LY007xConst.IntentKey {

	private ImageButton mibBackOrMenu;
	private ImageButton mibAddOrEdit;
	private EditText metSearch;
	private PullToRefreshListView mPtrlv;
	private ListView mListView;
	private TextView mtvLy0070New;
	private TextView mtvLy0070Hot;
	private LinearLayout mllLy0070Type;
	private TextView mtvLy0070Type;
	private LinearLayout mllLy0070Status;
	private TextView mtvLy0070Status;
	private TextView mtvLy0070Ok;
	/**
	 * Replaced by each reply's detailDtoList, so it holds only the most recent page, not the whole
	 * list.
	 */
	private List<Ly0070CirListDto> mlistInfo = new ArrayList<Ly0070CirListDto>();
	/**
	 * Rows from all loaded pages. The adapter keeps this same list object, so resets clear it in
	 * place rather than replacing it.
	 */
	private List<Map<String, Object>> mListData = new ArrayList<Map<String, Object>>();
	private TextView mtvOrder;
	private RelativeLayout mrlOrder;
	private RelativeLayout mrlFilter;
	private TextView mtvFilter;
	private TextView mtvNoData;

	private SimpleAdapter mAdapter;

	private PopupWindow mPopupOrder;
	private PopupWindow mPopupFilter;

	/**
	 * Taken from each reply and sent back as total_pages. It stays 0 until the first page arrives.
	 */
	private int mTotalPages = 0;
	/**
	 * One-based page to request next. onRefresh raises it before the fetch, and a failed fetch
	 * lowers it again.
	 */
	private int mCurrentPageNo = 1;
	/**
	 * Request body shared by every getCirList call. Keys stay set until overwritten, and passing
	 * null through setJSONObjectItem is how a filter is dropped.
	 */
	private JSONObject param = new JSONObject();
	/**
	 * Raw values returned by the filter screens. "0" stands for all and is sent as null.
	 */
	private String mFilterType = null;
	private String mFilterStatus = null;
	private String mSearchTitle = null;

	/**
	 * While true, the next non-empty reply creates a new adapter and refresh listener instead of
	 * only notifying the existing one.
	 */
	private boolean mIsListInited;

	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly0070);
	}

	@Override
	public void initView() {
		mtvNoData = (TextView) findViewById(R.id.tvNoData);
		mPtrlv = (PullToRefreshListView) findViewById(R.id.lvCommunity);
		// 初始化筛选菜单
		mrlOrder = (RelativeLayout) findViewById(R.id.rlOrder);
		mrlFilter = (RelativeLayout) findViewById(R.id.rlFilter);

		View viewOrder = getLayoutInflater().inflate(R.layout.popup_ly0070_order, null);
		// Passing true makes the popup focusable. Together with outside-touchable and the
		// transparent ColorDrawable(0) background, a tap outside the popup dismisses it.
		mPopupOrder = new PopupWindow(viewOrder, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupOrder.setTouchable(true);
		mPopupOrder.setOutsideTouchable(true);
		mPopupOrder.setBackgroundDrawable(new ColorDrawable(0));
		mPopupOrder.setOnDismissListener(new orderDismissListener());

		View viewFilter = getLayoutInflater().inflate(R.layout.popup_ly0070_filter, null);
		mPopupFilter = new PopupWindow(viewFilter, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupFilter.setTouchable(true);
		mPopupFilter.setOutsideTouchable(true);
		mPopupFilter.setBackgroundDrawable(new ColorDrawable(0));
		mPopupFilter.setOnDismissListener(new filterDismissListener());

		mtvOrder = (TextView) findViewById(R.id.tvOrder);
		mtvFilter = (TextView) findViewById(R.id.tvFilter);
		mtvLy0070New = (TextView) viewOrder.findViewById(R.id.tvLy0070New);
		// "New" is highlighted at startup, before any order has been chosen.
		mtvLy0070New.setTextColor(ColorUtil.getColor(this, R.color.text_rgb_orange));
		mtvLy0070Hot = (TextView) viewOrder.findViewById(R.id.tvLy0070Hot);
		mtvLy0070Type = (TextView) viewFilter.findViewById(R.id.tvLy0070Type);
		mllLy0070Type = (LinearLayout) viewFilter.findViewById(R.id.llLy0070Type);
		mtvLy0070Status = (TextView) viewFilter.findViewById(R.id.tvLy0070Status);
		mllLy0070Status = (LinearLayout) viewFilter.findViewById(R.id.llLy0070Status);
		mtvLy0070Ok = (TextView) viewFilter.findViewById(R.id.tvLy0070Ok);

		// 顶部导航栏
		mibAddOrEdit = (ImageButton) findViewById(R.id.ibFunction);
		mibAddOrEdit.setImageResource(R.drawable.sch_head_button_create);
		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
		metSearch = (EditText) findViewById(R.id.etSearch);
		metSearch.setHint("搜索圈子");
	}

	@Override
	public void initData() {
		// Makes the first reply build the adapter.
		mIsListInited = true;
		// 初始化listview
		findCircleChat();
	}

	@Override
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
		mibAddOrEdit.setOnClickListener(this);
		metSearch.setOnClickListener(this);
		mtvOrder.setOnClickListener(this);
		mtvFilter.setOnClickListener(this);
		mtvLy0070New.setOnClickListener(this);
		mtvLy0070Hot.setOnClickListener(this);
		mllLy0070Type.setOnClickListener(this);
		mllLy0070Status.setOnClickListener(this);
		mtvLy0070Ok.setOnClickListener(this);

		mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's header views are counted in position, so they are subtracted to index
				// mListData; with one header, position 1 maps to row 0.
				@SuppressWarnings("unchecked")
				String circleId = (String) ((Map<String, Object>) mListData.get(position
						- ((ListView) parent).getHeaderViewsCount())).get("circleId");
				Intent intent = new Intent(LY0070.this, LY0071.class);
				intent.putExtra("circleId", circleId.toString());
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// isSkiped decides whether the create button opens LY0010 or LY0072. Both are started with
		// request code 1.
		if (v.getId() == R.id.ibFunction) {
			if (this.isSkiped()) {
				intent.setClass(this, LY0010.class);
				startActivityForResult(intent, 1);
			} else {
				intent.setClass(this, LY0072.class);
				startActivityForResult(intent, 1);
			}
		} else if (v.getId() == R.id.ibBack) {
			onBackPressed();
		} else if (v.getId() == R.id.etSearch) {
			// A search result (resultCode 1) clears the list and reloads from page 1 with a new
			// adapter.
			intent.setClass(this, CommonSearch.class);
			intent.putExtra("1", "搜索圈子");
			intent.putExtra("searchText", mSearchTitle);
			startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.tvOrder) {
			// Opening a popup shows the up arrow, turns the label orange and dims the list. The
			// popup's dismiss listener undoes all three.
			Drawable drawable = getResources().getDrawable(R.drawable.common_filter_up);
			mtvOrder.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
			// setCompoundDrawables draws a drawable only within bounds already set on it, so
			// bounds come from its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mtvOrder.setCompoundDrawables(null, null, drawable, null);
			mPopupOrder.showAsDropDown(mrlOrder);
			this.backgroundAlpha(0.5f);
		} else if (v.getId() == R.id.tvFilter) {
			Drawable drawable = getResources().getDrawable(R.drawable.common_filter_up);
			mtvFilter.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mtvFilter.setCompoundDrawables(null, null, drawable, null);
			mPopupFilter.showAsDropDown(mrlFilter);
			this.backgroundAlpha(0.5f);
		} else if (v.getId() == R.id.llLy0070Type) {
			intent.setClass(this, LY0070FilterType.class);
			intent.putExtra("circleType", mFilterType);
			startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.llLy0070Status) {
			intent.setClass(this, LY0070FilterStatus.class);
			intent.putExtra("circleStatus", mFilterStatus);
			startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.tvLy0070Ok) {
			mPopupFilter.dismiss();
			mListData.clear();
			mlistInfo.clear();
			mTotalPages = 0;
			mCurrentPageNo = 1;
			mIsListInited = true;
			this.setJSONObjectItem(param, "circleTitle", null);
			findCircleChat();
		} else if (v.getId() == R.id.tvLy0070New) {
			mtvLy0070New.setTextColor(ColorUtil.getColor(this, R.color.text_rgb_orange));
			mtvLy0070Hot.setTextColor(ColorUtil.getColor(this, R.color.black));
			mPopupOrder.dismiss();
			mListData.clear();
			mlistInfo.clear();
			mTotalPages = 0;
			mCurrentPageNo = 1;
			mIsListInited = true;
			// orderType "1" is sent for the New option and "2" for the Hot option. Each choice
			// restarts from page 1.
			this.setJSONObjectItem(param, "orderType", "1");
			findCircleChat();
		} else if (v.getId() == R.id.tvLy0070Hot) {
			mtvLy0070Hot.setTextColor(ColorUtil.getColor(this, R.color.text_rgb_orange));
			mtvLy0070New.setTextColor(ColorUtil.getColor(this, R.color.black));
			mPopupOrder.dismiss();
			mListData.clear();
			mlistInfo.clear();
			mTotalPages = 0;
			mCurrentPageNo = 1;
			mIsListInited = true;
			this.setJSONObjectItem(param, "orderType", "2");
			findCircleChat();
		}
	}

	private void findCircleChat() {
		// Both paging values are sent as strings. The reply comes back to onResultReceived under
		// the method name "getCirList".
		this.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
		this.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));
		WebServiceTool wsTool = new WebServiceTool(this, param, "ly0070", "getCirList");
		wsTool.setOnResultReceivedListener(this);
		super.asyncThreadPool.execute(wsTool);
	}

	private List<Map<String, Object>> getListData(List<Ly0070CirListDto> listInfo) {
		// Appends to mListData without clearing it, so callers must reset the list before
		// requesting page 1. The toString calls throw if any of those DTO fields is null;
		// adoptCtg, crJoinCt and delFlg are stored as they are.
		for (Ly0070CirListDto info : listInfo) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("circleId", info.circleId.toString());
			map.put("orgId", info.orgId.toString());
			map.put("crUserId", info.crUserId.toString());
			map.put("crUserNm", info.crUserNm.toString());
			map.put("crDate", info.crDate.toString());
			map.put("crTime", info.crTime.toString());
			map.put("circleTitle", info.circleTitle.toString());
			map.put("adoptCtg", info.adoptCtg);
			map.put("crJoinCt", info.crJoinCt);
			map.put("delFlg", info.delFlg);
			mListData.add(map);
		}
		// Returns mListData itself, so the caller's assignment keeps the same object the adapter
		// holds.
		return mListData;
	}

	/**
	 * 设置添加屏幕背景透明度
	 */
	private void backgroundAlpha(float bgAlpha) {
		// A gray background behind a translucent list gives the dimmed look: 0.5 while a popup is
		// open, 1 after it closes. The dismiss listeners reset the background.
		findViewById(R.id.llActivity).setBackgroundResource(R.color.gray);
		this.mPtrlv.setAlpha(bgAlpha);
		this.mtvNoData.setAlpha(bgAlpha);
	}

	@Override
	public void onResultReceived(String result, String mtdName) {
		// On a "SYSTEM_ERR" result of getCirList, the pull indicator closes and the requested page
		// number is given back; the list is not changed.
		if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
			switch (mtdName) {
			case "getCirList":
				Ly0070CirListPagingDto resDto = (Ly0070CirListPagingDto) WSHelper.getResData(result,
						new TypeToken<Ly0070CirListPagingDto>() {
						}.getType());
				// Total pages is refreshed from every reply, not only the first.
				mTotalPages = resDto.totalPageNo;
				mlistInfo = resDto.detailDtoList;
				// An empty reply shows the server's noData text and hides the list.
				if (mlistInfo.size() > 0) {
					mtvNoData.setVisibility(View.GONE);
					mPtrlv.setVisibility(View.VISIBLE);
					mListData = this.getListData(mlistInfo);
					if (mIsListInited) {
						mIsListInited = false;
						// The from/to arrays go only to SimpleAdapter. The overridden getView
						// binds every field itself.
						mAdapter = new CircleListAdapter(this, mListData, R.layout.item_ly0070, new String[] {
								"circleTitle", "crUserNm", "crTime", "adoptCtg" }, new int[] { R.id.tvLy0070Title,
								R.id.tvPromoter, R.id.tvTimes, R.id.tvAdoptFlg });
						mListView = mPtrlv.getRefreshableView();
						mListView.setAdapter(mAdapter);
						// PULL_FROM_END means pulling up at the bottom of the list requests the
						// next page.
						mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

							@Override
							public void onRefresh(PullToRefreshBase<ListView> refreshView) {
								// With 3 pages and page 2 loaded, a pull asks for page 3. At page
								// 3 the counts match, and the indicator is closed and "no more
								// data" is shown after 1000 ms.
								if (mCurrentPageNo != mTotalPages) {
									mCurrentPageNo++;
									findCircleChat();
								} else {
									mListView.postDelayed(new Runnable() {

										@Override
										public void run() {
											mPtrlv.onRefreshComplete();
											LY0070.this.showErrorMsg("没有更多数据了");
										}
									}, 1000);
								}
							}
						});
						mPtrlv.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
					// Ends the pull indicator after the rows have been added.
					mPtrlv.onRefreshComplete();
				} else {
					mtvNoData.setVisibility(View.VISIBLE);
					mtvNoData.setText(resDto.noData);
					mPtrlv.setVisibility(View.GONE);
				}
				break;
			case "deleteCircle":
				// Any non-error reply to a delete reloads from page 1. Notifying right after
				// clearing mListData keeps the ListView from drawing rows that are gone.
				mIsListInited = true;
				mListData.clear();
				mAdapter.notifyDataSetChanged();
				mlistInfo.clear();
				mTotalPages = 0;
				mCurrentPageNo = 1;
				findCircleChat();
				break;
			}
		} else if (StringUtil.isEquals(mtdName, "getCirList")) {
			// For example, if the request for page 3 fails, the counter returns to 2, so the next
			// pull asks for page 3 again. Page 1 is never lowered below 1.
			if (mCurrentPageNo > 1) {
				mCurrentPageNo--;
			}
			mPtrlv.onRefreshComplete();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Binds rows by hand from the shared mListData, adding the colored join count and the delete
	 * action.
	 */
	private class CircleListAdapter extends SimpleAdapter {
		private LayoutInflater inflater;
		private List<? extends Map<String, ?>> listData = null;
		private Map<String, View> positionMap = new HashMap<String, View>();

		public CircleListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
			listData = data;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final String tempPosition = String.valueOf(position);
			ViewCache viewCache;
			// Rows are recycled: a new view stores its children in a ViewCache tag, and a reused
			// view reads them back instead of looking them up again.
			if (convertView == null) {
				// 获取布局文件控件设定
				convertView = inflater.inflate(R.layout.item_ly0070, null);
				viewCache = new ViewCache();
				viewCache.tvAc003Title = (TextView) convertView.findViewById(R.id.tvLy0070Title);
				viewCache.tvTimes = (TextView) convertView.findViewById(R.id.tvTimes);
				viewCache.tvPromoter = (TextView) convertView.findViewById(R.id.tvPromoter);
				viewCache.ivLy0070Delete = (ImageView) convertView.findViewById(R.id.ivLy0070Delete);
				viewCache.tvAdoptFlg = (TextView) convertView.findViewById(R.id.tvAdoptFlg);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			final Map<?, ?> item = listData.get(position);
			viewCache.tvAc003Title.setText(item.get("circleTitle").toString());
			viewCache.tvAdoptFlg.setText(item.get("adoptCtg").toString());
			viewCache.tvPromoter.setText(StringUtil.getJoinString(item.get("crUserNm").toString(), "发起于", item.get(
					"crDate").toString()));
			// The spans assume the text is 共, then the count, then 人加入. For a count of 12 the six
			// characters are colored gray at index 0, orange at 1 to 3 and gray at 4 to 5.
			int joinCtLength = item.get("crJoinCt").toString().length();
			viewCache.tvTimes.setText(StringUtil.getJoinString("共", item.get("crJoinCt").toString(), "人加入"));
			SpannableString spannableString = new SpannableString(viewCache.tvTimes.getText());
			spannableString.setSpan(new ForegroundColorSpan(ColorUtil.getColor(convertView, R.color.gray)), 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(ColorUtil.getColor(convertView,
					R.color.text_rgb_orange)), 1, joinCtLength + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(ColorUtil.getColor(convertView, R.color.gray)),
					joinCtLength + 2, joinCtLength + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewCache.tvTimes.setText(spannableString);
			positionMap.put(tempPosition, convertView);
			final ViewCache vaViewCache = viewCache;
			// The delete icon shows only on rows whose crUserId matches getUserId_2() and whose
			// delFlg is not "1". Visibility is set on every bind because the view may be recycled.
			if (!StringUtil.isEquals((String) item.get("crUserId"), LY0070.this.getUserId_2())) {
				viewCache.ivLy0070Delete.setVisibility(View.GONE);
			} else if (StringUtil.isEquals((String) item.get("delFlg"), "1")) {
				viewCache.ivLy0070Delete.setVisibility(View.GONE);
			} else {
				viewCache.ivLy0070Delete.setVisibility(View.VISIBLE);
			}
			viewCache.ivLy0070Delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(LY0070.this);
					// The text here is the row's adoptCtg. A value of "01" asks to close the
					// circle; any other value asks to delete it.
					if (StringUtil.isEquals(vaViewCache.tvAdoptFlg.getText().toString(), "01")) {
						dialog.setMessage("确定关闭圈子？");
					} else {
						dialog.setMessage("确定删除圈子？");
					}
					dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// item is captured from this bind, so the id belongs to the row shown
							// when the icon was last bound. A local JSONObject is used, so no
							// filter or paging keys are sent. The reply arrives as "deleteCircle"
							// and triggers a full reload.
							String circleId = (String) item.get("circleId");
							JSONObject param = new JSONObject();
							setJSONObjectItem(param, "circleId", circleId);
							WebServiceTool wsTool = new WebServiceTool(LY0070.this, param, "ly0070",
									"deleteCircle");
							wsTool.setOnResultReceivedListener(LY0070.this);
							asyncThreadPool.execute(wsTool);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
				}
			});
			positionMap.put(tempPosition, convertView);
			return convertView;
		}

		/**
		 * Holds one row's child views, stored in that row view's tag.
		 */
		public final class ViewCache {
			public TextView tvAc003Title;
			public TextView tvTimes;
			public TextView tvAdoptFlg;
			public ImageView ivLy0070Delete;
			public TextView tvPromoter;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			// getExtras is read without a null check, so this result must carry extras. A new
			// search also resets the type and status filters, both in param and on their labels.
			mSearchTitle = data.getExtras().getString("DWS0FT_WS");
			metSearch.setText(mSearchTitle);
			this.setJSONObjectItem(param, "circleTitle", mSearchTitle);
			this.setJSONObjectItem(param, "circleType", null);
			this.setJSONObjectItem(param, "circleStatus", null);
			mFilterStatus = null;
			mFilterType = null;
			mtvLy0070Type.setText(this.getResources().getText(R.string.common_all));
			mtvLy0070Status.setText(this.getResources().getText(R.string.common_all));
			mListData.clear();
			// The adapter does not exist until the first non-empty page has arrived.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			mlistInfo.clear();
			mTotalPages = 0;
			mCurrentPageNo = 1;
			mIsListInited = true;
			findCircleChat();
		} else if (resultCode == 2) {
			// "1", "2" and "3" have their own labels, and anything else shows all. Only "0" is
			// sent as null; other values, including null, are sent unchanged.
			mFilterType = data.getExtras().getString("circleType");
			if (StringUtil.isEquals(mFilterType, "1")) {
				mtvLy0070Type.setText(this.getResources().getText(R.string.ly0070_i_create));
			} else if (StringUtil.isEquals(mFilterType, "2")) {
				mtvLy0070Type.setText(this.getResources().getText(R.string.ly0070_i_joined));
			} else if (StringUtil.isEquals(mFilterType, "3")) {
				mtvLy0070Type.setText(this.getResources().getText(R.string.ly0070_not_in));
			} else {
				mtvLy0070Type.setText(this.getResources().getText(R.string.common_all));
			}
			if (StringUtil.isEquals(mFilterType, "0")) {
				this.setJSONObjectItem(param, "circleType", null);
			} else {
				this.setJSONObjectItem(param, "circleType", mFilterType);
			}
		} else if (resultCode == 3) {
			// Follows the same rules as the type result: three labelled codes, the all label
			// otherwise, and "0" cleared from param.
			mFilterStatus = data.getExtras().getString("circleStatus");
			if (StringUtil.isEquals(mFilterStatus, "1")) {
				mtvLy0070Status.setText("开放中");
			} else if (StringUtil.isEquals(mFilterStatus, "2")) {
				mtvLy0070Status.setText("申请中");
			} else if (StringUtil.isEquals(mFilterStatus, "3")) {
				mtvLy0070Status.setText("已关闭");
			} else {
				mtvLy0070Status.setText(this.getResources().getText(R.string.common_all));
			}
			if (StringUtil.isEquals(mFilterStatus, "0")) {
				this.setJSONObjectItem(param, "circleStatus", null);
			} else {
				this.setJSONObjectItem(param, "circleStatus", mFilterStatus);
			}
		} else if (resultCode == 4) {
			// Reloads from page 1 and keeps the current search, order and filters.
			mListData.clear();
			mlistInfo.clear();
			mTotalPages = 0;
			mCurrentPageNo = 1;
			mIsListInited = true;
			findCircleChat();
		}
	}

	/**
	 * Runs on every dismissal, whether from a tap outside, an order choice or Ok. It restores full
	 * opacity, the down arrow and the gray label.
	 */
	private class orderDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			LY0070.this.backgroundAlpha(1f);
			findViewById(R.id.llActivity).setBackgroundResource(0);
			Drawable drawable2 = getResources().getDrawable(R.drawable.common_filter_down);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
			mtvOrder.setCompoundDrawables(null, null, drawable2, null);
			mtvOrder.setTextColor(ColorUtil.getColor(LY0070.this, R.color.gray));
		}
	}

	private class filterDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			LY0070.this.backgroundAlpha(1f);
			findViewById(R.id.llActivity).setBackgroundResource(0);
			Drawable drawable2 = getResources().getDrawable(R.drawable.common_filter_down);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
			mtvFilter.setCompoundDrawables(null, null, drawable2, null);
			mtvFilter.setTextColor(ColorUtil.getColor(LY0070.this, R.color.gray));
		}
	}
}
