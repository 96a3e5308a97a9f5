/*
 * Shows the paged replies to one question, fetched by a "getMoreReply" web-service call on module
 * "ly0060" that runs on asyncThreadPool and reports back through onResultReceived. Each page's
 * rows are appended to mListData, the same list the row adapter reads, and pulling up at the list
 * end asks for the next page until mTotalPages is reached. When the asker views a question that is
 * not yet finished, each row shows an accept control; confirming it sends "setCourseAskReply",
 * after which all paging state is reset and page 1 is read again. Each row renders HTML content
 * with inline images, an avatar and up to three attached pictures in a grid, and tapping a picture
 * opens a full-size viewer.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly006x.Ly0060AskReplDto;
import cn.com.fenlatro.dtos.ly006x.Ly0060AskReplPagingDto;
import cn.com.fenlatro.interfaces.constants.modules.LY006xConst;
import cn.com.fenlatro.utils.HtmlUtil;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.ListViewUtil;
import cn.com.fenlatro.utils.ShowBigPicForStorm;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.URLImageParser;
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

/**
 * 查看回答界面
 */
public class LY0061CourAllComments extends BaseActivity implements LY006xConst {

	/**
	 * 标题介绍
	 */
	private TextView mtvTitle;

	private ImageButton mibBack;

	private ImageButton mibFuntion;

	/**
	 * Built once, on the first page response; later pages only call notifyDataSetChanged on it.
	 */
	private SimpleAdapter mAdapter;

	/**
	 * Pull-to-refresh wrapper; its inner ListView is fetched with getRefreshableView when the
	 * adapter is first attached.
	 */
	private PullToRefreshListView mPtrlv;

	/**
	 * 回答信息存放list
	 */
	private List<Ly0060AskReplDto> mlistInfo = new ArrayList<>();

	/**
	 * listView数据集合
	 */
	private List<Map<String, Object>> mListData = new ArrayList<>();

	/**
	 * listview对象
	 */
	private ListView mListView;

	/**
	 * listview初始化标志
	 */
	private boolean mIsListInited;

	/**
	 * 问题编号
	 */
	private String mAskId;

	/**
	 * 问题提问者
	 */
	private String mAskUserId;

	/**
	 * 问题完成状态标志
	 */
	private String mFinishFlg = "0";

	/**
	 * 总页数
	 */
	private int mTotalPages = 0;

	/**
	 * 当前页数
	 */
	private int mCurrentPageNo = 1;

	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly0061_cour_all_comments);

	}

	@Override
	public void initView() {

		mibBack = (ImageButton) findViewById(R.id.ibBack);
		mibFuntion = (ImageButton) findViewById(R.id.ibFunction);
		// The function button has no action on this screen, so it is hidden.
		mibFuntion.setVisibility(View.GONE);
		mtvTitle = (TextView) findViewById(R.id.tvTitle);
		mPtrlv = (PullToRefreshListView) findViewById(R.id.lvCommunityReply);
	}

	@Override
	public void initData() {
		mtvTitle.setText(getResources().getText(
				R.string.title_activity_ly0061_cour_all_comments));

		// True makes the next "getMoreReply" response build the adapter and the refresh listener
		// instead of just notifying.
		mIsListInited = true;

		mAskId = getIntent().getStringExtra("askId");

		// Compared with the current user id in getView to decide whether the accept control is
		// shown.
		mAskUserId = getIntent().getStringExtra("askUserId");

		// First request goes out with mTotalPages 0 and mCurrentPageNo 1.
		getMoreReply(mAskId);
	}

	@Override
	public void setOnClickListener() {

		// Only the back button gets this activity as listener, so onClick handles that one id.
		mibBack.setOnClickListener(this);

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
	 * 读取当前页的回复
	 */
	private void getMoreReply(String askId) {

		JSONObject param = new JSONObject();
		// The page sent is the one to read; onRefresh increments mCurrentPageNo before calling
		// here.
		super.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
		super.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));
		super.setJSONObjectItem(param, "askId", mAskId);

		WebServiceTool webServiceTool = new WebServiceTool(
				LY0061CourAllComments.this, param,
				"ly0060", "getMoreReply");
		webServiceTool.setOnResultReceivedListener(this);
		// The response arrives asynchronously in onResultReceived with methodName "getMoreReply".
		asyncThreadPool.execute(webServiceTool);
	}

	@Override
	public void onResultReceived(String result, String methodName) {
		// A system error ends handling here, leaving the list as it was; a failed page read
		// steps the page number back and closes the refresh indicator.
		if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
			if ("getMoreReply".equals(methodName)) {
				// Example: if the request for page 3 fails, the number drops back to 2, so the
				// next pull asks for page 3 again; page 1 is never lowered.
				if (mCurrentPageNo > 1) {
					mCurrentPageNo -= 1;
				}
				mPtrlv.onRefreshComplete();
			}
			return;
		}
		switch (methodName) {
		case "getMoreReply":
			Ly0060AskReplPagingDto dto = (Ly0060AskReplPagingDto) WSHelper
					.getResData(result,
							new TypeToken<Ly0060AskReplPagingDto>() {
							}.getType());
			// Each response replaces mlistInfo with the page just read and appends its rows to
			// mListData, and mTotalPages with the server count that onRefresh compares against.
			mTotalPages = dto.totalPageNo;
			mlistInfo = dto.detailDtoList;

			// addAll keeps earlier pages, and because the adapter holds this same list, new rows
			// show after notify.
			mListData.addAll(getListData(mlistInfo));

			if (mIsListInited) {
				mIsListInited = false;
				// The from/to arrays reach SimpleAdapter, but the overridden getView binds every
				// field itself.
				mAdapter = new ResplyListAdapter(LY0061CourAllComments.this,
						mListData, R.layout.item_ly006x_comment, new String[] {
								"name", "content", "updateDt", "photoPathS" }, new int[] {
								R.id.tvUserNm, R.id.tvCommentContents,
								R.id.tvReleaseTime ,R.id.ivUserThumbnail});
				mListView = mPtrlv.getRefreshableView();
				mListView.setAdapter(mAdapter);

				// Only pulling past the bottom triggers loading; there is no pull-down reload.
				mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				// Set a listener to be invoked when the list should be
				// refreshed.
				mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Example: with mTotalPages 3 and mCurrentPageNo 3 no request is made;
						// after 1000 ms the indicator closes and the no-more-data message shows.
						if (mCurrentPageNo < mTotalPages) {
							mCurrentPageNo += 1;
							getMoreReply(mAskId);
						} else {
							mListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									mPtrlv.onRefreshComplete();
									showErrorMsg("没有更多数据了");
								}
							}, 1000);
						}
					}
				});

			} else {
				mAdapter.notifyDataSetChanged();
			}
			// Closes the indicator for both the first load and later pages.
			mPtrlv.onRefreshComplete();
			break;
		case "setCourseAskReply":
			// Setting the flag again makes the reloaded first page build a fresh adapter over the
			// cleared list.
			mIsListInited = true;
			// 清空数据重新加载
			mListData.clear();
			mlistInfo.clear();
			// mFinishFlg is left as is; after the accept it is set to "1" by getListData once a
			// reply with acceptFlg "1" comes back.
			mTotalPages = 0;
			mCurrentPageNo = 1;
			// 重新读取问答详细
			getMoreReply(mAskId);

			break;

		default:
			break;
		}
	}

	/**
	 * 获取comment数据集List
	 */
	private List<Map<String, Object>> getListData(List<Ly0060AskReplDto> dto) {

		List<Map<String, Object>> data = new ArrayList<>();

		for (Ly0060AskReplDto item : dto) {

			// Once any reply on any loaded page carries acceptFlg "1", mFinishFlg stays "1" and
			// getView hides the accept control on every row.
			if (StringUtil.isEquals(item.acceptFlg, "1")) {
				mFinishFlg = "1";
			}

			Map<String, Object> map = new HashMap<>();
			map.put("name", item.userNm);
			map.put("content", item.replyContent);
			map.put("updateDt", item.updateDt);
			map.put("photoPathS", item.photoPathS);
			// These keys are not in the adapter's from array; getView reads them for the accept
			// state, the reply id and the pictures.
			map.put("acceptFlg", item.acceptFlg);
			map.put("replyId", item.replyId);
			map.put("picPath1", item.picPath1);
			map.put("picPath2", item.picPath2);
			map.put("picPath3", item.picPath3);
			data.add(map);
		}

		return data;
	}

	public void backgroundAlpha(float bgAlpha) {
		mPtrlv.setAlpha(bgAlpha); // 0.0-1.0
	}

	/**
	 * 设置图片的map
	 */
	private void setImgMap(List<Map<String, Object>> listData, String url) {
		Map<String, Object> map = new HashMap<>();
		// Picture paths are made absolute against the server name, so the grid and the big-picture
		// viewer get full URLs.
		url = HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), url);
		map.put("itemImage", url);
		listData.add(map);
	}

	/**
	 * 继承simpleAdapter的方法 从SimleAdapter继承而来 自定义一个SimlpeAdapter
	 */
	private class ResplyListAdapter extends SimpleAdapter {

		/**
		 * Kept so getView can read the extra map keys for each position.
		 */
		private List<? extends Map<String, ?>> listData = null;
		private LayoutInflater inflater;

		public ResplyListAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
			listData = data;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Holds each row's child views, found once per inflated row and stored as its tag so
		 * recycled rows skip findViewById.
		 */
		public final class ViewCache {
			public TextView tvUserNm;
			public TextView tvCommentContents;
			public TextView tvReleaseTime;
			public CircleImageView ivUserThumbnail;
			public TextView tvAgree;
			public TextView tvHaveAgree;

			private GridView gridView;

			private LinearLayout llAskpics;

		}

		private Map<String, View> map = new HashMap<>();

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String pos = String.valueOf(position);
			ViewCache viewCache = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_ly006x_comment,
						null);

				viewCache = new ViewCache();

				viewCache.tvUserNm = (TextView) convertView
						.findViewById(R.id.tvUserNm);
				viewCache.tvCommentContents = (TextView) convertView
						.findViewById(R.id.tvCommentContents);
				viewCache.tvReleaseTime = (TextView) convertView
						.findViewById(R.id.tvReleaseTime);
				viewCache.ivUserThumbnail = (CircleImageView) convertView
						.findViewById(R.id.ivUserThumbnail);
				viewCache.tvAgree = (TextView) convertView
						.findViewById(R.id.tvAgree);
				viewCache.tvHaveAgree = (TextView) convertView
						.findViewById(R.id.tvHaveAgree);

				viewCache.gridView = (GridView) convertView
						.findViewById(R.id.gridView);

				viewCache.llAskpics = (LinearLayout) convertView
						.findViewById(R.id.llAskpics);

				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}

			final Map<String, ?> item = listData.get(position);

			viewCache.tvUserNm.setText(item.get("name").toString());

			String content = item.get("content").toString();
			// Image paths inside the HTML are made absolute before parsing; URLImageParser
			// supplies the images for img tags into tvCommentContents.
			content = HtmlUtil.setHtmlImgAAbsolutePath(getSeverNm(), content);

			URLImageParser p = new URLImageParser(viewCache.tvCommentContents);
			Spanned spanned = Html
					.fromHtml(content, p, null);

			viewCache.tvCommentContents.setText(spanned);

			viewCache.tvReleaseTime.setText(item.get("updateDt").toString());

			// Without a photo path the default head picture is set explicitly, so a recycled row
			// does not keep the previous user's avatar.
			if (item.get("photoPathS")!=null) {
				String photoPath = item.get("photoPathS").toString();

				ImageUtil.LoadingStateImg loadingStateImg = new ImageUtil.LoadingStateImg(
						R.drawable.common_default_head_pic,
						R.drawable.common_default_head_pic,
						R.drawable.common_default_head_pic);
				ImageUtil.loadImg(getApplicationContext(), loadingStateImg,
						HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), photoPath),
						viewCache.ivUserThumbnail);
			}
			else {
				viewCache.ivUserThumbnail.setImageResource(R.drawable.common_default_head_pic);
			}

			// Unfinished question: accept shown only to the asker, accepted label hidden.
			// Finished: accept hidden everywhere, and the label shows only on rows whose acceptFlg
			// is not "0".
			if (StringUtil.isEquals(mFinishFlg, "0")) {
				if (StringUtil.isEquals(mAskUserId, getUserId_2())) {
					viewCache.tvAgree.setVisibility(View.VISIBLE);
				} else {
					viewCache.tvAgree.setVisibility(View.GONE);
				}
				viewCache.tvHaveAgree.setVisibility(View.GONE);

			} else {
				if (StringUtil.isEquals(item.get("acceptFlg").toString(), "0")) {
					viewCache.tvAgree.setVisibility(View.GONE);
					viewCache.tvHaveAgree.setVisibility(View.GONE);
				} else {
					viewCache.tvAgree.setVisibility(View.GONE);
					viewCache.tvHaveAgree.setVisibility(View.VISIBLE);
				}
			}

			 //图片控件
			List<Map<String, Object>> imgData = new ArrayList<>();

			if(item.get("picPath1")!=null){
				String pic1Url=item.get("picPath1").toString();
				if (!StringUtil.isEmpty(pic1Url)) {
					setImgMap(imgData, pic1Url);
				}
			}

			if(item.get("picPath2")!=null){
				String pic2Url=item.get("picPath2").toString();
				if (!StringUtil.isEmpty(pic2Url)) {
					setImgMap(imgData, pic2Url);
				}
			}

			if(item.get("picPath3")!=null){
				String pic3Url=item.get("picPath3").toString();
				if (!StringUtil.isEmpty(pic3Url)) {
					setImgMap(imgData, pic3Url);
				}
			}

			// With no pictures the whole picture area is hidden, which also clears it on recycled
			// rows.
			if(imgData.size()==0){
				viewCache.llAskpics.setVisibility(View.GONE);
			}
			else{
				viewCache.llAskpics.setVisibility(View.VISIBLE);

				gridAdapter gridAdapter = new gridAdapter(LY0061CourAllComments.this, imgData, R.layout.item_ly0061_fragment_pic,
						new String[] { "itemImage" }, new int[] { R.id.imageView });

				viewCache.gridView.setAdapter(gridAdapter);

				// The grid's height is set from its children, and those layout params are then
				// copied to llAskpics so the container fits the grid.
				ListViewUtil.setGridViewHeightBasedOnChildren(viewCache.gridView, 5);

				android.view.ViewGroup.LayoutParams params = viewCache.gridView.getLayoutParams();
				viewCache.llAskpics.setLayoutParams(params);
			}




			// Set again on every bind so the captured item matches the row currently shown, not
			// the one the view last held.
			viewCache.tvAgree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder myBuilder = new AlertDialog.Builder(LY0061CourAllComments.this);


					myBuilder.setMessage(StringUtil.getJoinString("是否采纳",item.get("name").toString(),"的回答?"));

					myBuilder.setPositiveButton("采纳",
							new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// The reply id comes from the row captured when this row was bound.
							String replyId = item.get("replyId").toString();

							JSONObject param = new JSONObject();
							setJSONObjectItem(
									param,
									"replyId",
									replyId);
							setJSONObjectItem(
									param,
									"askId",
									mAskId);

							WebServiceTool webServiceTool = new WebServiceTool(
									LY0061CourAllComments.this, param,
									"ly0060", "setCourseAskReply");
							webServiceTool.setOnResultReceivedListener(LY0061CourAllComments.this);
							asyncThreadPool.execute(webServiceTool);
						}
					});
					// Cancel does nothing beyond closing the dialog.
					myBuilder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					myBuilder.show();
				}
			});

			// Records the view last returned for each position, keyed by the position as a string.
			map.put(pos, convertView);

			return convertView;
		}

		/**
		 * Holds the single image view of a grid cell, stored as the cell's tag.
		 */
		public final class ViewHolder {
			private ImageView imageView;
		}
		
		/**
		 * Binds one row's picture maps, each holding one absolute "itemImage" URL, to grid cells.
		 */
		private class gridAdapter extends SimpleAdapter {
			private List<? extends Map<String, ?>> listData = null;

		
			public gridAdapter(Context context,
					List<? extends Map<String, ?>> data, int resource,
					String[] from, int[] to) {
				super(context, data, resource, from, to);
				listData = data;
			}	

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewCache = null;
				if (convertView == null) {
					// Uses the outer adapter's inflater and the griditem_addpic layout for each
					// new cell.
					convertView = inflater.inflate(R.layout.griditem_addpic, null);

					viewCache = new ViewHolder();
					viewCache.imageView = (ImageView) convertView
							.findViewById(R.id.imageView);
					convertView.setTag(viewCache);
				} else {
					viewCache = (ViewHolder) convertView.getTag();
				}

				final Map<String, ?> item = listData.get(position);

				// The default cover is used for both the loading and the failed state.
				ImageUtil.LoadingStateImg loadingStateImg = new ImageUtil.LoadingStateImg(
						R.drawable.common_cover_default, R.drawable.common_cover_default,
						0);
				
				ImageUtil.loadImg(LY0061CourAllComments.this,
						loadingStateImg, item.get("itemImage").toString(),
						viewCache.imageView);

				/* We set listening */
				viewCache.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						/* call ShowBigPicForStorm with a path parameter */
						Intent intent = new Intent(LY0061CourAllComments.this,
								ShowBigPicForStorm.class);
						// The absolute URL is passed as the "path" extra to the full-size viewer.
						intent.putExtra("path", item.get("itemImage").toString());
						startActivity(intent);
					}
				});

				return convertView;
			}
		}

	}

}
