/*
 * Shows the sign-in records of one course lesson as a paged pull-up list, with totals for
 * students, sign-ins and sign-in rate, and opens LY0127 to start a new one-key, QR-code or gesture
 * sign-in. getNamingList posts courseId, date and lessonId from the launching intent, plus
 * mCurrentPageNo, to the service. onResultReceived appends each returned page to mstuSignList,
 * which the adapter shares by reference. mIsListInited marks that the next response replaces the
 * list and builds the adapter and refresh wiring; initData and onRestart set it. The refresh
 * listener built in setOnClickListener is installed on that first response, so setOnClickListener
 * must have run before the response arrives.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly012x.Ly0120PageDto;
import cn.com.fenlatro.dtos.ly012x.Ly0120StuSignDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LY0120 extends BaseActivity implements LY010xConst {

	// 返回
	private ImageButton mibBack;

	/** 标题 */
	private TextView mtvTitle;

	/**
	 * One-based number of the page last requested; onRefresh advances it, and a failed page load
	 * steps it back.
	 */
	private int mCurrentPageNo = 1;

	/**
	 * Page count from the last response; it stays 0 until then, so no further page can be
	 * requested before a first result.
	 */
	private int mTotalPages = 0;

	private LinearLayout mllQrcode, mllGesture, mllOneKey;

	private TextView mtvStuCnt, mtvSignCnt, mtvSignPercent;

	private TextView mtvNoData;

	private PullToRefreshListView mlvStuList;

	/**
	 * True while the next list response must clear the list and set up the adapter, mode and
	 * refresh listener; it is set false once that setup runs.
	 */
	private boolean mIsListInited;

	private StuSignListAdapter mStuSignListAdapter;

	// 存储对象
	private List<Ly0120StuSignDto> mstuSignList = new ArrayList<Ly0120StuSignDto>();

	private Ly0120PageDto mpageDto;

	private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener;

	/**
	 * The inner ListView of mlvStuList, assigned on the first successful response; the refresh
	 * listener is attached at the same time, so onRefresh always finds this set.
	 */
	private ListView mListView;

	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly0120);
	}

	@Override
	public void initView() {
		mibBack = (ImageButton) findViewById(R.id.ibBack);
		mtvTitle = (TextView) findViewById(R.id.tvTitle);
		mtvTitle.setText("签到");
		mlvStuList = (PullToRefreshListView) findViewById(R.id.lvStuList);
		mllOneKey = (LinearLayout) findViewById(R.id.llOneKey);
		mllQrcode = (LinearLayout) findViewById(R.id.llQrcode);
		mllGesture = (LinearLayout) findViewById(R.id.llGesture);
		mtvStuCnt = (TextView) findViewById(R.id.tvStuCnt);
		mtvSignCnt = (TextView) findViewById(R.id.tvSignCnt);
		mtvSignPercent = (TextView) findViewById(R.id.tvSignPercent);

	}

	@Override
	public void initData() {
		mIsListInited = true;
		getNamingList();

	}

	@Override
	public void setOnClickListener() {
		mllOneKey.setOnClickListener(this);
		mllQrcode.setOnClickListener(this);
		mllGesture.setOnClickListener(this);
		mibBack.setOnClickListener(this);
		mlvStuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LY0120.this, LY0123.class);
				// Reads the row through the parent rather than mstuSignList, so the adapter
				// resolves the position; this matters if the pull-to-refresh list adds header
				// views.
				intent.putExtra("signInId", ((Ly0120StuSignDto) parent.getItemAtPosition(position)).signInId);
				startActivity(intent);

			}
		});
		mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshViews) {
				// Example: with mTotalPages 3 and page 2 loaded, a pull requests page 3; at page 3
				// no request is made, and the spinner is stopped after one second with a
				// no-more-data message.
				if (mCurrentPageNo < mTotalPages) {
					mCurrentPageNo++;
					getNamingList();
				} else {
					mListView.postDelayed(new Runnable() {

						@Override
						public void run() {
							mlvStuList.onRefreshComplete();
							showErrorMsg("没有更多数据了");
						}
					}, 1000);
				}
			}
		};

	}

	@Override
	public void onClick(View view) {
		// switch选择
		switch (view.getId()) {
		case R.id.llOneKey:
			//判断今天是否上课
			if(StringUtil.isEquals("1",getIntent().getStringExtra("isOnClass"))){
				Intent oneKeyIntent = new Intent(this, LY0127.class);
				// Types 1, 2 and 3 match the one-key, QR-code and gesture labels that the list
				// rows show for signInType.
				oneKeyIntent.putExtra("type", "1");
				oneKeyIntent.putExtra("endTime", getIntent().getStringExtra("endTime"));
				oneKeyIntent.putExtra("lessonId", getIntent().getStringExtra("lessonId"));
				oneKeyIntent.putExtra("courseId", getIntent().getStringExtra("courseId"));
				startActivity(oneKeyIntent);
			}else if(StringUtil.isEquals("0",getIntent().getStringExtra("isOnClass"))){
				Toast.makeText(this, "只可创建今天的签到", Toast.LENGTH_SHORT).show();
			}else if(StringUtil.isEquals("9",getIntent().getStringExtra("isOnClass"))){
				Toast.makeText(this, "只可创建今天的签到", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.llQrcode:
			// Unlike the one-key branch, every isOnClass value other than "1" shows the toast.
			if(StringUtil.isEquals("1",getIntent().getStringExtra("isOnClass"))){
				Intent qrcodeIntent = new Intent(this, LY0127.class);
				qrcodeIntent.putExtra("endTime", getIntent().getStringExtra("endTime"));
				qrcodeIntent.putExtra("lessonId", getIntent().getStringExtra("lessonId"));
				qrcodeIntent.putExtra("courseId", getIntent().getStringExtra("courseId"));
				qrcodeIntent.putExtra("type", "2");
				startActivity(qrcodeIntent);
			}else{
				Toast.makeText(this, "只可创建今天的签到", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.llGesture:
			if(StringUtil.isEquals("1",getIntent().getStringExtra("isOnClass"))){
				Intent gestureIntent = new Intent(this, LY0127.class);
				gestureIntent.putExtra("endTime", getIntent().getStringExtra("endTime"));
				gestureIntent.putExtra("lessonId", getIntent().getStringExtra("lessonId"));
				gestureIntent.putExtra("courseId", getIntent().getStringExtra("courseId"));
				gestureIntent.putExtra("type", "3");
				startActivity(gestureIntent);
			}else{
				Toast.makeText(this, "只可创建今天的签到", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ibBack:
			// 后退
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Discards all loaded pages and reloads from page 1 whenever the activity restarts;
		// because mIsListInited is true, the response rebuilds the adapter as well.
		mIsListInited = true;
		mCurrentPageNo = 1;
		mTotalPages = 0;
		mstuSignList.clear();
		getNamingList();
	}

	/**
	 * 获取签到列表
	 */
	private void getNamingList() {
		JSONObject jsonObject = new JSONObject();
		setJSONObjectItem(jsonObject, "courseId", getIntent().getStringExtra("courseId"));
		setJSONObjectItem(jsonObject, "date", getIntent().getStringExtra("date"));
		setJSONObjectItem(jsonObject, "lessonId", getIntent().getStringExtra("lessonId"));
		// The page number is sent as a string, and the switch in onResultReceived matches on the
		// same method name passed below.
		setJSONObjectItem(jsonObject, "current_page_no", String.valueOf(mCurrentPageNo));
		WebServiceTool webServiceTool = new WebServiceTool(this, jsonObject, "ly0110", "sign/CozSign.getNamingList");
		webServiceTool.setOnResultReceivedListener(this);
		asyncThreadPool.execute(webServiceTool);
	}

	@Override
	public void onResultReceived(String result, String methodName) {
		// 判断系统错误
		if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
			if (!StringUtil.isEmpty(result)) {
				switch (methodName) {
				case "sign/CozSign.getNamingList":
					// For the first page after initData or onRestart, the list is emptied before
					// adding; later pages are appended, so earlier rows stay.
					if (mIsListInited) {
						mstuSignList.clear();
					}
					mpageDto = WSHelper.getResData(result, Ly0120PageDto.class);
					// 追加数据
					if (mpageDto.detailDtoList != null) {
						for (int i = 0; i < mpageDto.detailDtoList.size(); i++) {
							mstuSignList.add(mpageDto.detailDtoList.get(i));
						}
					}
					mTotalPages = mpageDto.totalPageNo;

					if (mIsListInited) {
						mIsListInited = false;
						// The adapter keeps a reference to mstuSignList itself, which is why the
						// list is cleared and appended in place rather than replaced.
						mStuSignListAdapter = new StuSignListAdapter(this, mstuSignList);
						mListView = mlvStuList.getRefreshableView();
						mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_width));
						mListView.setAdapter(mStuSignListAdapter);
						// PULL_FROM_END allows only a pull-up, which the listener treats as a
						// request for the next page.
						mlvStuList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						// 上拉加载事件
						mlvStuList.setOnRefreshListener(mOnRefreshListener);
					}
					mStuSignListAdapter.notifyDataSetChanged();
					mlvStuList.onRefreshComplete();

					mtvStuCnt.setText(mpageDto.stuSumCnt);
					mtvSignCnt.setText(String.valueOf(mpageDto.sumSignCnt));
					mtvSignPercent.setText(mpageDto.avgSignRate);
					break;
				}
			}
		}
		// On a system error or an empty result, the page counter is stepped back so the next pull
		// retries the same page; for example, a failed page 3 leaves it at 2. The first load is
		// never stepped back, because mIsListInited is still true.
		if (StringUtil.isEquals(result, "SYSTEM_ERR") || StringUtil.isEmpty(result)) {
			if (!mIsListInited && mCurrentPageNo > 1) {
				mCurrentPageNo--;
			}
			mlvStuList.onRefreshComplete();
		}

	}

	/**
	 * Renders rows of mstuSignList showing start time, signed and absent counts, and the sign-in
	 * type; it reads the shared list live on each call.
	 */
	public class StuSignListAdapter extends BaseAdapter {

		private int id;

		public boolean flage = true;

		private Context context;

		private List<Ly0120StuSignDto> listData;

		public StuSignListAdapter(Context pContext, List<Ly0120StuSignDto> list) {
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
			public LinearLayout llItem;
			public TextView tvDate, tvStuCount, tvType;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Ly0120StuSignDto stuSignDto = listData.get(position);
			// A new row is inflated for every call, and convertView is not used.
			View itemView = LayoutInflater.from(context).inflate(R.layout.item_ly0120, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.llItem = (LinearLayout) itemView.findViewById(R.id.llItem);
			viewHolder.tvDate = (TextView) itemView.findViewById(R.id.tvDate);
			viewHolder.tvStuCount = (TextView) itemView.findViewById(R.id.tvStuCount);
			viewHolder.tvType = (TextView) itemView.findViewById(R.id.tvType);
			// dto处理
			viewHolder.tvDate.setText(stuSignDto.startDt);
			String text = StringUtil.getJoinString(String.valueOf(stuSignDto.signStuCnt), "签到成功  ", String.valueOf(stuSignDto.notSignStuCnt), "人缺勤");
			viewHolder.tvStuCount.setText(text);
			// signInType values outside "1" to "3" leave tvType with the layout's own text.
			switch (stuSignDto.signInType) {
			case "1":
				viewHolder.tvType.setText("一键签到");
				break;
			case "2":
				viewHolder.tvType.setText("二维码签到");
				break;
			case "3":
				viewHolder.tvType.setText("手势签到");
				break;
			}

			return itemView;
		}
	}
}
