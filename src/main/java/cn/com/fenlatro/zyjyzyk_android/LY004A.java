/*
 * Lists the user's messages page by page, with pull-from-end loading and swipe-to-delete.
 * getTestInfo sends the current and total page numbers to "getMyMessageList". onResultReceived
 * appends each page's rows to listData, the list the adapter also holds. While mIsListInited is
 * true it builds the adapter and refresh listener. A swipe delete sends "delMyMessage", and that
 * result resets paging and reloads from page 1, as onRestart also does.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly004x.Ly0040MessageDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040MessagePagingDto;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LY004A extends BaseActivity implements LY004xConst {

	private ImageButton mibBackOrMenu, mibAddOrEdit;

	private TextView mtvTitle, tvNoMessage;

	private PullToRefreshSwipeMenuListView listView;
	private SwipeMenuListView mMenuListView;
	private MessageAdapter adapter;
	/**
	 * 1-based number of the last page requested; raised before fetching the next page and lowered
	 * again if that fetch fails.
	 */
	private int mCurrentPageNo = 1;// 当前页面
	/**
	 * Zero until the first result; a pull when mCurrentPageNo equals it only shows the end-of-data
	 * message.
	 */
	private int mTotalPages = 0;// 总页数
	/**
	 * When true, the next non-empty list result creates the adapter and refresh listener; set in
	 * initData and after each delete.
	 */
	private boolean mIsListInited;
	private List<Ly0040MessageDto> mlistInfo = new ArrayList<Ly0040MessageDto>();
	/**
	 * Created in initView and handed by reference to the adapter, so clearing or appending here
	 * changes what the list shows after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> listData;
	private String courseMsgCnt, resMsgCnt, mineMsgCnt;

	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly004a);
	}

	@Override
	public void initView() {
		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
		mibAddOrEdit = (ImageButton) findViewById(R.id.ibFunction);
		mtvTitle = (TextView) findViewById(R.id.tvTitle);
		tvNoMessage=(TextView)findViewById(R.id.tvNoMessage);

		listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.listView);

		mibAddOrEdit.setVisibility(View.GONE);
		listData = new ArrayList<Map<String, Object>>();
	}

	@Override
	public void initData() {
		mtvTitle.setText(R.string.title_activity_ly004A);
		mIsListInited = true;
		// The request goes out before the extras are read; its result arrives later in
		// onResultReceived.
		getTestInfo();
		// 信息记录
		Intent intent = getIntent();
		courseMsgCnt = intent.getExtras().getString("tvLearnCourses_message");
		resMsgCnt = intent.getExtras().getString("tvResources_message");
		mineMsgCnt = intent.getExtras().getString("tvMyself_message");

	}

	private void getTestInfo() {

		JSONObject o = new JSONObject();
		// The first call sends total_pages "0" and current_page_no "1".
		super.setJSONObjectItem(o, "total_pages", String.valueOf(this.mTotalPages));
		super.setJSONObjectItem(o, "current_page_no", String.valueOf(this.mCurrentPageNo));

		WebServiceTool wst = new WebServiceTool(this, o, "ly0040", "getMyMessageList");
		wst.setOnResultReceivedListener(this);
		asyncThreadPool.execute(wst);
	}

	/**
	 * Flattens each DTO into a map keyed modid, msgContent, msgId and createDt; getView reads
	 * createDt and msgContent, and delete reads msgId. An empty input gives an empty list.
	 */
	private List<Map<String, Object>> getMyMessageList(List<Ly0040MessageDto> list) {
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;

		for (Ly0040MessageDto dto : list) {
			map = new HashMap<String, Object>();

			map.put("modid", dto.modId);
			map.put("msgContent", dto.msgContent);
			map.put("msgId", dto.msgId);
			map.put("createDt", dto.createDt);

			listData.add(map);
		}
		return listData;
	}

	@Override
	public void onResultReceived(String result, String method) {
		// A failed list fetch rolls the page back so the next pull asks for the same page again (a
		// failed page 3 leaves 2) and stops the spinner; failures of other methods are ignored.
		if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
			if (StringUtil.isEquals(method, "getMyMessageList")) {
				if (mCurrentPageNo > 1) {
					mCurrentPageNo--;
				}
				listView.onRefreshComplete();
			}
			return;
		}
		switch (method) {
		case "getMyMessageList":
			Ly0040MessagePagingDto resData = (Ly0040MessagePagingDto) WSHelper.getResData(result,
					new TypeToken<Ly0040MessagePagingDto>() {
					}.getType());
			// mlistInfo holds only this page; the accumulated rows live in listData.
			mTotalPages = resData.totalPageNo;// 总页数
			mlistInfo = resData.detailDtoList; 
			/**
			 * 判断是否有消息 如果有显示，没有提示并隐藏listView
			 */
			if (mlistInfo.size() > 0) {
				tvNoMessage.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);

				// Page 1 starts the list afresh; each later page's messages are appended to it.
				if (mCurrentPageNo == 1) {
					listData.clear();
				}
				listData.addAll(getMyMessageList(mlistInfo));

				// One-time setup; PULL_FROM_END means only a pull at the bottom loads more.
				if (mIsListInited) { 
					mIsListInited = false;
					adapter = new MessageAdapter(this, listData);

					mMenuListView = listView.getRefreshableView();
					mMenuListView.setAdapter(adapter);
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

					listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
						@Override
						public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
							// With 3 pages, a pull while on page 3 stops the spinner after one
							// second with the end message; on page 2 it moves to 3 and fetches.
							if (mCurrentPageNo == mTotalPages) {
								mMenuListView.postDelayed(new Runnable() {
									@Override
									public void run() {
										listView.onRefreshComplete();
										showErrorMsg("没有更多数据了");
									}
								}, 1000L);
							} else {
								mCurrentPageNo++;
								getTestInfo();
							}
						}
					});
				}			
				// The creator and click listener are installed again on every non-empty page; each
				// row gets one red delete item 90 dp wide.
				SwipeMenuCreator creator = new SwipeMenuCreator() {
					@Override
					public void create(SwipeMenu menu) {
						SwipeMenuItem deleteItem = new SwipeMenuItem(
								getApplicationContext());
						deleteItem.setBackground(new ColorDrawable(Color.rgb(
								0xFE, 0x3A, 0x2F)));
						deleteItem.setWidth(dp2px(90));
						deleteItem.setTitle(getString(R.string.v10123));
						deleteItem.setTitleSize(17);
						deleteItem.setTitleColor(Color.WHITE);
						menu.addMenuItem(deleteItem);
					}
				};
				mMenuListView.setMenuCreator(creator);

				mMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu, int index) {
						// position indexes listData, the same list the adapter shows, so the map
						// matches the swiped row.
						final Map<String, Object> map = listData.get(position);
						new AlertDialog.Builder(LY004A.this).setMessage("确定删除吗？")
								.setPositiveButton("确认", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The row's msgId is sent to delMyMessage; its result, not
										// this handler, refreshes the list.
										String fileId = map.get("msgId")
												.toString();
										JSONObject o = new JSONObject();
										setJSONObjectItem(o, "msgId", fileId);

										WebServiceTool wst = new WebServiceTool(LY004A.this, o, "ly0040",
												"delMyMessage");
										wst.setOnResultReceivedListener(LY004A.this);
										asyncThreadPool.execute(wst);
									}

								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).show();

					}
				});
				adapter.notifyDataSetChanged();
				// Stops the pull spinner once the new page is shown.
				listView.onRefreshComplete();
			} else {
				// An empty page hides the list and shows the server's noData text in its place.
				tvNoMessage.setVisibility(View.VISIBLE);
				tvNoMessage.setText(resData.noData);
				listView.setVisibility(View.GONE);
			}

			break;

		case "delMyMessage":
			// After a delete, the rows are cleared and paging reset so the whole list is reloaded
			// from page 1 with fresh adapter setup.
			mIsListInited = true;
			listData.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			mTotalPages = 0;
			mCurrentPageNo = 1;
			
			getTestInfo();
			break;
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads from page 1. The adapter and listener are not rebuilt unless mIsListInited is
		// true.
		mCurrentPageNo = 1;
		getTestInfo();
	}
	private class MessageAdapter extends BaseAdapter {

		private Context context;
		private List<Map<String, Object>> listData;

		private MessageAdapter(Context context, List<Map<String, Object>> list) {
			this.context = context;
			// Keeps the list reference it was given, so rows appended to it show after
			// notifyDataSetChanged.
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

		/**
		 * The row id is just its position.
		 */
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A row view is inflated only when none is offered for reuse; its holder is kept in
			// the tag, so reused rows skip the findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_ly004a, null);
				vh = new ViewHolder();

				vh.tvtime = (TextView) convertView.findViewById(R.id.tvtime);
				vh.tvcontent = (TextView) convertView.findViewById(R.id.tvcontent);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.tvtime.setText(listData.get(position).get("createDt").toString());
			vh.tvcontent.setText(listData.get(position).get("msgContent").toString());
			return convertView;
		}

		private class ViewHolder {
			private TextView tvtime, tvcontent;

		}

	}
	@Override
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ibBack:
			onBackPressed();
			break;
		}
	}

	/**
	 * Converts dp to pixels with the display metrics; 90 dp at density 2.0 gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
