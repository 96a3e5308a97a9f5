/*
 * Shows the signed-in student's exams as a paged, searchable list that refreshes itself every
 * second. findExamList sends the page number, page count and search box text to the
 * "exam/CozExam.stuExamList" web service on a background pool, and onResultReceived hands the
 * parsed page to setListViewData, which appends it to mlistInfo. The first non-empty result builds
 * the adapter, starts a one-second Handler tick and enables pull-from-end paging. A search, a
 * refresh tap or a return from the exam detail screen clears the list and restarts at page 1 with
 * mIsListInited set.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.UserDto;
import cn.com.fenlatro.dtos.ly006x.Ly0062ExamDto;
import cn.com.fenlatro.dtos.ly006x.Ly0062ExamListPageDto;
import cn.com.fenlatro.interfaces.constants.CommonConst;
import cn.com.fenlatro.interfaces.constants.modules.LY006xConst;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LY0062StuExamFilter extends BaseActivity implements LY006xConst,
		CommonConst {

	/**
	 * Set to this activity in initData and cleared in onDestroy; row click handlers use it as the
	 * Intent context.
	 */
	public static BaseActivity ly0062StuExamFilter;

	/**
	 * Page count reported by the last response; onRefresh compares it with mCurrentPageNo to
	 * decide whether another page exists.
	 */
	private int mTotalPages = 0;
	/**
	 * One-based page requested next; a failed pull-up request steps it back so the same page can
	 * be fetched again.
	 */
	private int mCurrentPageNo = 1;
	/**
	 * True while the next successful response should rebuild the adapter, and false once paging
	 * has started, which is how onResultReceived tells a failed pull-up from a first load.
	 */
	private boolean mIsListInited;
	private List<Ly0062ExamDto> mlistInfo = new ArrayList<Ly0062ExamDto>();
	private ExamListAdapter mAdapter;
	private ListView mListView;

	private EditText metSearch;
	private ImageButton mibBackOrMenu;
	private ImageButton mibFunction;
	private TextView mtvNoData;
	private PullToRefreshListView mlvExam;
	private UserDto userDto;
	/**
	 * Last text chosen on the search screen, passed back to it so the search field opens
	 * pre-filled.
	 */
	private String searchCon = "";

	/**
	 * One request object reused by every findExamList call, whose keys are overwritten each time.
	 */
	private JSONObject param = new JSONObject();

	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly0062_stu_exam_filter);
	}

	@Override
	public void initView() {
		metSearch = (EditText) findViewById(R.id.etSearch);
		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
		mibFunction = (ImageButton) findViewById(R.id.ibFunction);
		mtvNoData = (TextView) findViewById(R.id.tvNoData);
		mlvExam = (PullToRefreshListView) findViewById(R.id.lvExam);

	}

	@Override
	public void initData() {
		metSearch.setHint("请输入考试名称、课程名称");
		mIsListInited = true;
		userDto = super.getUserDto();
		ly0062StuExamFilter = this;

	}

	@Override
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
		mibFunction.setOnClickListener(this);
		metSearch.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			onBackPressed();
			break;
		case R.id.ibFunction:
			// Starts again from page 1 and resets the tick base to the current time; mTotalPages
			// keeps its last value until the response replaces it.
			mIsListInited = true;
			time_Current = DateUtil.getNow().getTime();
			mlistInfo.clear();
			mCurrentPageNo = 1;
			findExamList();
			break;
		case R.id.etSearch:
			Intent intent = new Intent();
			intent.setClass(this, CommonSearch.class);
			intent.putExtra("1", "请输入考试名称、课程名称");
			intent.putExtra("searchText", searchCon);
			// Request code 1 is matched in onActivityResult to read the chosen search text.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		ly0062StuExamFilter = null;
		// Stops the one-second tick so no message reaches the adapter after the activity is gone.
		handler_timeCurrent.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void onResultReceived(String result, String moduleName) {
		// A system error response is dropped, so the list keeps what it already shows; a failed
		// pull-up page steps the page number back and ends the pull.
		if (StringUtil.isEqualsIgnoreCase(result, "SYSTEM_ERR")) {
			if (!mIsListInited) {
				mCurrentPageNo--;
				mlvExam.onRefreshComplete();
			}
			return;
		}
		switch (moduleName) {
		case "exam/CozExam.stuExamList":
			Ly0062ExamListPageDto content = (Ly0062ExamListPageDto) WSHelper.getResData(result,
					new TypeToken<Ly0062ExamListPageDto>() {
					}.getType());
			setListViewData(content);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data is ignored, so backing out of the search or detail screen leaves
		// the list unchanged.
		if (data != null) {
			switch (requestCode) {
			case StartActivityForResultConst.EXAM_DETAIL: // 更新后返回
				mlistInfo.clear();
				mTotalPages = 0;
				mCurrentPageNo = 1;
				mIsListInited = true;
				findExamList();
				break;
			case 1:
				// The search text is read from the returned extras and also written into the
				// search box, because findExamList reads its filter from that box.
				searchCon = data.getExtras().getString("DWS0FT_WS");
				metSearch.setText(searchCon);
				mlistInfo.clear();
				mTotalPages = 0;
				mCurrentPageNo = 1;
				mIsListInited = true;
				findExamList();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * The search box content goes out as the "courseNm" filter, so callers must set the box text
	 * before calling.
	 */
	private void findExamList() {
		super.setJSONObjectItem(param, "total_pages",
				String.valueOf(mTotalPages));
		super.setJSONObjectItem(param, "current_page_no",
				String.valueOf(mCurrentPageNo));
		super.setJSONObjectItem(param, "courseNm", metSearch.getText());
		WebServiceTool wt = new WebServiceTool(this, param, "ly0110",
				"exam/CozExam.stuExamList");
		wt.setOnResultReceivedListener(this);
		asyncThreadPool.execute(wt);
	}

	private void setListViewData(Ly0062ExamListPageDto content) {
		// Page count comes from every response, so later pages can change it.
		mTotalPages = content.totalPageNo;
		if (content.detailDtoList != null)
			mlistInfo.addAll(content.detailDtoList);
		if (mlistInfo == null) {
			mtvNoData.setVisibility(View.VISIBLE);
			mtvNoData.setText(content.noData);
			mlvExam.setVisibility(View.GONE);
		} else if (mlistInfo.size() > 0) {
			mtvNoData.setVisibility(View.GONE);
			mlvExam.setVisibility(View.VISIBLE);

			// The adapter wraps mlistInfo itself, so later appends need only notifyDataSetChanged
			// in the else branch.
			if (mIsListInited) {
				mIsListInited = false;
				mAdapter = new ExamListAdapter(this, mlistInfo);
				mListView = mlvExam.getRefreshableView();
				mListView.setAdapter(mAdapter);
				// The first tick is only sent after the adapter exists, because the handler calls
				// mAdapter.notifyDataSetChanged.
				handler_timeCurrent.sendEmptyMessageDelayed(0, 1000);
				mlvExam.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				mlvExam.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> arg0) {
						// With 3 pages and page 3 shown, no request is made; the pull is ended
						// after one second with a no-more-data message.
						if (mCurrentPageNo != mTotalPages) {
							mCurrentPageNo++;
							findExamList();
						} else {
							mListView.postDelayed(new Runnable() {
								public void run() {
									mlvExam.onRefreshComplete();
									showErrorMsg("没有更多数据了");
								}
							}, 1000);
						}
					}
				});
				mlvExam.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
			// Ends any pull-up in progress once the new rows are shown.
			mlvExam.onRefreshComplete();
		} else {
			// An empty list after appending shows the server's no-data text in place of the list.
			mtvNoData.setVisibility(View.VISIBLE);
			mtvNoData.setText(content.noData);
			mlvExam.setVisibility(View.GONE);
		}
	}

	private long time_Current;
	// 在这handler内做时间处理
	private Handler handler_timeCurrent = new Handler() {
		public void handleMessage(Message msg) {
			time_Current += 1000;
			mAdapter.notifyDataSetChanged();
			handler_timeCurrent.sendEmptyMessageDelayed(0, 1000);
		};
	};

	/**
	 * Remaining time in milliseconds is the exam length minus the time elapsed since startDt, or 0
	 * once that length has passed. Example: 60 minutes started at 10:00, now 10:20, gives
	 * 3,600,000 − 1,200,000 = 2,400,000 ms; before the start time the result is larger than the
	 * full length.
	 */
	private long getRemainingTime(Ly0062ExamDto dto) {
		Date today = DateUtil.changeStringToDate(dto.startDt);
		Date now = DateUtil.getNow();
		if (now.getTime() < (today.getTime() + dto.setTimeMinutes * 60 * 1000))
			return (dto.setTimeMinutes * 60 * 1000 - (now.getTime() - today
					.getTime()));
		else
			return 0;
	}

	public class ExamListAdapter extends BaseAdapter {
		private List<Ly0062ExamDto> listData;
		private Context context;

		public ExamListAdapter(Context context, List<Ly0062ExamDto> listData) {
			this.listData = listData;
			this.context = context;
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

			// Inflates a fresh row and fills a new ViewHolder on each call, so every redraw
			// rebinds all row widgets from the dto.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_ly0062_stu_exam, null);
			final ViewHolder holder = new ViewHolder();
			holder.tvExamId = (TextView) convertView.findViewById(R.id.tvExamId);
			holder.tvExamNm = (TextView) convertView.findViewById(R.id.tvExamNm);
			holder.tvCreateDt = (TextView) convertView
					.findViewById(R.id.tvCreateDt);
			holder.ivTimer = (ImageView) convertView.findViewById(R.id.ivTimer);
			holder.llStatus = (LinearLayout) convertView
					.findViewById(R.id.llStatus);
			holder.tvCourseNm = (TextView) convertView
					.findViewById(R.id.tvCourseNm);
			holder.tvLessonNm = (TextView) convertView
					.findViewById(R.id.tvLessonNm);
			holder.tvGoalScore = (TextView) convertView
					.findViewById(R.id.tvGoalScore);
			holder.tvEndDt = (TextView) convertView.findViewById(R.id.tvEndDt);
			holder.tvTimer = (TextView) convertView.findViewById(R.id.tvTimer);
			holder.llCell = (LinearLayout) convertView.findViewById(R.id.llCell);


			final Ly0062ExamDto dto = (Ly0062ExamDto) getItem(position);
			holder.tvExamNm.setText(dto.examNm);
			holder.tvCreateDt.setText(dto.createDt);
			holder.tvExamId.setText(dto.examId);
			holder.tvCourseNm.setText(dto.courseNm);
			holder.tvLessonNm.setText(dto.lessonNm);

			// Status "2" shows the score with a "分" suffix, and an empty score shows as "0分";
			// other statuses hide the score but keep its space.
			if (StringUtil.isEquals(dto.startStats, "2")) {
				if (StringUtil.isEmpty(dto.goalScore))
					holder.tvGoalScore.setText("0" + "分");
				else
					holder.tvGoalScore.setText(dto.goalScore + "分");
			} else
				holder.tvGoalScore.setVisibility(View.INVISIBLE);

			final long timer = getRemainingTime(dto);
			// A row counts as ongoing only when its status is not "2" and time remains; this same
			// test picks the screen opened on click.
			if (!StringUtil.isEquals(dto.startStats, "2") && timer > 0) {
				holder.ivTimer.setImageResource(R.drawable.timer_orange);
				holder.tvEndDt.setText("进行中");
				holder.tvEndDt.setTextColor(getColor(R.color.orange));
			} else {
				holder.ivTimer.setImageResource(R.drawable.timer_gary);
				holder.tvEndDt.setText("已结束");
			}
			holder.llCell.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// timer is the value computed when the row was bound, so a click just after
					// time runs out can still open the detail screen until the next one-second
					// redraw.
					if (!StringUtil.isEquals(dto.startStats, "2")
							&& timer > 0) {
						Intent intent = new Intent(ly0062StuExamFilter,
								LY0062ExamDetail.class);
						intent.putExtra("examId", dto.examId);
						intent.putExtra("testId", dto.testId);
						intent.putExtra("stuId", userDto.userId);
						intent.putExtra("examNm", dto.examNm);
						// Opened for a result with EXAM_DETAIL so that returning with data reloads
						// the list from page 1.
						startActivityForResult(intent, StartActivityForResultConst.EXAM_DETAIL);
					} else {
						Intent intent = new Intent(ly0062StuExamFilter,
								LY0062StuScore.class);
						intent.putExtra("examId", dto.examId);
						intent.putExtra("testId", dto.testId);
						intent.putExtra("stuId", userDto.userId);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView tvExamId;
			public TextView tvExamNm;
			public TextView tvCreateDt;
			public ImageView ivTimer;
			public LinearLayout llStatus;
			public TextView tvCourseNm;
			public TextView tvGoalScore;
			public TextView tvLessonNm;
			public TextView tvEndDt;
			public TextView tvTimer;
			public LinearLayout llCell;

		}

		// time is in milliseconds, shown as hh:mm:ss
		public void updateTextView(long time, ViewHolder holder) {
			if (time <= 0) {
				holder.tvTimer.setText("00:00:00");
			} else {
				long totalSeconds = time / 1000;
				long second = totalSeconds % 60;
				String strSecond = second < 10 ? "0" + second : "" + second;// 秒
				long totalMinutes = (totalSeconds - second) / 60;
				long minute = totalMinutes % 60;
				String strMin = minute < 10 ? "0" + minute : "" + minute;// 分
				long hour = (totalMinutes - minute) / 60;
				String strHour = hour < 10 ? "0" + hour : "" + hour;// 时
				holder.tvTimer.setText(strHour + ":" + strMin + ":"
						+ strSecond);
			}

		}
	}
}
