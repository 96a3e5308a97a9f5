/*
 * Activity that shows a one-week calendar strip and the lessons for a selected day. initData sets
 * today, the selected day and the calendar anchor date, then requests the week's calendar and that
 * day's lessons. Both requests run on asyncThreadPool and come back through onResultReceived,
 * which routes them by method name. Paging the week moves only the anchor date and refetches only
 * the calendar. Tapping a weekday sets the selected day from calendarDtoList, redraws the
 * highlight and refetches lessons. The inner adapter renders one row per lesson and shows the edit
 * icon only when the selected day is today or later.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly010x.Ly0100CalendarDto;
import cn.com.fenlatro.dtos.ly010x.Ly0100LessonDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 类描述：课堂界面
 *
 */
public class LY0100 extends BaseActivity implements LY010xConst {

	// Calander
	private ImageButton mibPageLast;
	private TextView mtvMonth;
	private ImageButton mibPageNext;
	private LinearLayout mllMonday;
	private TextView mtvMonday;
	private LinearLayout mllTuesday;
	private TextView mtvTuesday;
	private LinearLayout mllWednesday;
	private TextView mtvWednesday;
	private LinearLayout mllThursday;
	private TextView mtvThursday;
	private LinearLayout mllFriday;
	private TextView mtvFriday;
	private LinearLayout mllSaturday;
	private TextView mtvSaturday;
	private LinearLayout mllSunday;
	private TextView mtvSunday;
	// ListView
	private PullToRefreshListView mlvCourseList;
	private LinearLayout mllAddCourse;
	// title
	private ImageButton mibBack;
	private ImageButton mibFunction;
	private TextView mtvSubmit;
	private TextView mtvTitle;
	private TextView mtvNoData;

	/**
	 * Replaced by each teaCalendar response. Weekday taps read entry i for the i-th button, Monday
	 * through Sunday, while layoutCalendar places entries by their weekNo field.
	 */
	List<Ly0100CalendarDto> calendarDtoList = new ArrayList<Ly0100CalendarDto>();
	/**
	 * Replaced by each cozListByDate response. Item clicks index into this list, and the adapter
	 * is built on the same list object, so row positions and list positions match.
	 */
	List<Ly0100LessonDto> mlessonDtoList = new ArrayList<Ly0100LessonDto>();

	/**
	 * Selected day as compact yyyyMMdd. It drives the lesson request, the calendar highlight and
	 * whether rows can be edited.
	 */
	String mdate;
	String mtoday;
	/**
	 * Anchor date for the displayed week, also yyyyMMdd. Only the paging buttons move it away from
	 * today.
	 */
	String mdateCanlendar;
	private LessonListAdapter mlessonListAdapter;

	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly0100);
	}

	@Override
	public void initView() {
		// Calander
		mibPageLast = (ImageButton) findViewById(R.id.ibPageLast);
		mtvMonth = (TextView) findViewById(R.id.tvMonth);
		mibPageNext = (ImageButton) findViewById(R.id.ibPageNext);
		mllMonday = (LinearLayout) findViewById(R.id.llMonday);
		mtvMonday = (TextView) findViewById(R.id.tvMonday);
		mllTuesday = (LinearLayout) findViewById(R.id.llTuesday);
		mtvTuesday = (TextView) findViewById(R.id.tvTuesday);
		mllWednesday = (LinearLayout) findViewById(R.id.llWednesday);
		mtvWednesday = (TextView) findViewById(R.id.tvWednesday);
		mllThursday = (LinearLayout) findViewById(R.id.llThursday);
		mtvThursday = (TextView) findViewById(R.id.tvThursday);
		mllFriday = (LinearLayout) findViewById(R.id.llFriday);
		mtvFriday = (TextView) findViewById(R.id.tvFriday);
		mllSaturday = (LinearLayout) findViewById(R.id.llSaturday);
		mtvSaturday = (TextView) findViewById(R.id.tvSaturday);
		mllSunday = (LinearLayout) findViewById(R.id.llSunday);
		mtvSunday = (TextView) findViewById(R.id.tvSunday);
		// ListView
		mlvCourseList = (PullToRefreshListView) findViewById(R.id.lvCourseList);
		mllAddCourse = (LinearLayout) findViewById(R.id.llAddCourse);
		// title
		mibBack = (ImageButton) findViewById(R.id.ibBack);
		mibFunction = (ImageButton) findViewById(R.id.ibFunction);
		// The function button is hidden, and the submit text view is reused as a "全部" button that
		// opens LY0105.
		mibFunction.setVisibility(View.GONE);
		mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
		mtvSubmit.setText("全部");
		mtvSubmit.setVisibility(View.VISIBLE);
		mtvTitle = (TextView) findViewById(R.id.tvTitle);
		mtvTitle.setText("课堂");
		mtvNoData = (TextView) findViewById(R.id.tvNoData);

	}

	@Override
	public void initData() {
		// All three dates must be set before the calls below, because the header text and both
		// requests read them.
		this.mtoday = DateUtil.getNowYYYYMMDD();
		this.mdate = DateUtil.getNowYYYYMMDD();
		this.mdateCanlendar = DateUtil.getNowYYYYMMDD();
		this.setYearAndMonth();
		this.getCalendarInfo();
		this.getCozListByDate();
	}

	@Override
	public void setOnClickListener() {
		mibBack.setOnClickListener(this);
		mibPageLast.setOnClickListener(this);
		mibPageNext.setOnClickListener(this);
		mllMonday.setOnClickListener(this);
		mllTuesday.setOnClickListener(this);
		mllWednesday.setOnClickListener(this);
		mllThursday.setOnClickListener(this);
		mllFriday.setOnClickListener(this);
		mllSaturday.setOnClickListener(this);
		mllSunday.setOnClickListener(this);
		mllAddCourse.setOnClickListener(this);
		mtvSubmit.setOnClickListener(this);
		mlvCourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list can add header views, and the position passed in counts
				// them. With one header, tapping the first lesson arrives as 1 and becomes index
				// 0.
				position -= ((ListView) parent).getHeaderViewsCount();
				Intent intent = new Intent(LY0100.this, LY0101.class);
				intent.putExtra("courseId", mlessonDtoList.get(position).courseId);
				intent.putExtra("lessonId", mlessonDtoList.get(position).lessonId);
				intent.putExtra("date", mlessonDtoList.get(position).date);
				startActivity(intent);
			}
		});
	}

	/**
	 * 日历头文字设定
	 */
	public void setYearAndMonth() {
		// Shows the anchor date's year and month. When a week spans two months, the header follows
		// the anchor date, not the selected day.
		String text = DateUtil.getYear(this.mdateCanlendar) + "年" + DateUtil.getMonth(this.mdateCanlendar) + "月";
		mtvMonth.setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			onBackPressed();
			break;
		case R.id.ibPageLast: {
			// 上一周
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			Date date = DateUtil.changeStringToDate(mdateCanlendar);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Moves the anchor back exactly one week and refetches only the calendar. mdate and
			// the lesson list stay unchanged, so no day is highlighted if the selected date is not
			// in the new week.
			calendar.add(Calendar.DATE, -7);
			mdateCanlendar = format.format(calendar.getTime());
			setYearAndMonth();
			getCalendarInfo();
			break;
		}
		case R.id.ibPageNext: {
			// 下一周
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			Date date = DateUtil.changeStringToDate(mdateCanlendar);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Same as the previous-week step but forward seven days. Calendar.add rolls over month
			// and year boundaries.
			calendar.add(Calendar.DATE, 7);
			mdateCanlendar = format.format(calendar.getTime());
			setYearAndMonth();
			getCalendarInfo();
			break;
		}
		case R.id.llAddCourse:
			startActivity(new Intent(this, LY0102.class));
			break;
		case R.id.llFriday:
			// The tap is ignored until a calendar response has at least five entries. Entry 4 is
			// taken as Friday. Dashes are stripped so the date matches mdate's compact format.
			if (calendarDtoList.size() <= 4) break;
			mdate = calendarDtoList.get(4).date.replace("-", "");
			// The calendar is relaid before the fetch so the highlight moves at once, without
			// waiting for the lesson response.
			layoutCalendar();
			getCozListByDate();
			break;
		case R.id.llMonday:
			if (calendarDtoList.size() <= 0) break;
			mdate = calendarDtoList.get(0).date.replace("-", "");
			layoutCalendar();
			getCozListByDate();
			break;
		case R.id.llSaturday:
			if (calendarDtoList.size() <= 5) break;
			mdate = calendarDtoList.get(5).date.replace("-", "");
			layoutCalendar();
			getCozListByDate();
			break;
		case R.id.llSunday:
			if (calendarDtoList.size() <= 6) break;
			mdate = calendarDtoList.get(6).date.replace("-", "");
			layoutCalendar();
			getCozListByDate();
			break;
		case R.id.llThursday:
			if (calendarDtoList.size() <= 3) break;
			mdate = calendarDtoList.get(3).date.replace("-", "");
			layoutCalendar();
			getCozListByDate();
			break;
		case R.id.llTuesday:
			if (calendarDtoList.size() <= 1) break;
			mdate = calendarDtoList.get(1).date.replace("-", "");
			layoutCalendar();
			getCozListByDate();
			break;
		case R.id.llWednesday:
			if (calendarDtoList.size() <= 2) break;
			mdate = calendarDtoList.get(2).date.replace("-", "");
			layoutCalendar();
			getCozListByDate();
			break;
		case R.id.tvSubmit:
			startActivity(new Intent(this, LY0105.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refetches the selected day's lessons when returning from the detail, add or edit screens
		// so changes appear. The calendar is not refetched here.
		getCozListByDate();
	}

	private void getCalendarInfo() {
		JSONObject param = new JSONObject();
		this.setJSONObjectItem(param, "date", mdateCanlendar);
		// The request carries the anchor date. Its method string is what onResultReceived matches
		// to pick the calendar branch.
		WebServiceTool tool = new WebServiceTool(this, param, "ly0110", "teaching/TeaHome.teaCalendar");
		tool.setOnResultReceivedListener(this);
		asyncThreadPool.execute(tool);
	}

	private void getCozListByDate() {
		JSONObject param = new JSONObject();
		this.setJSONObjectItem(param, "date", mdate);
		// Requests lessons for mdate. The response is matched by this method string in
		// onResultReceived.
		WebServiceTool tool = new WebServiceTool(this, param, "ly0110", "teaching/TeaHome.cozListByDate");
		tool.setOnResultReceivedListener(this);
		asyncThreadPool.execute(tool);
	}

	@Override
	public void onResultReceived(String result, String method) {
		// An error marker or an empty result is dropped, so the screen keeps whatever calendar or
		// lesson list it already shows.
		if (StringUtil.isEquals(result, "SYSTEM_ERR") || StringUtil.isEmpty(result)) {
			return;
		}
		switch (method) {
		case "teaching/TeaHome.teaCalendar":
			this.calendarDtoList = WSHelper.getResData(result,
					new TypeToken<List<Ly0100CalendarDto>>() {
					}.getType());
			this.layoutCalendar();
			break;
		case "teaching/TeaHome.cozListByDate":
			this.mlessonDtoList = WSHelper.getResData(result,
					new TypeToken<List<Ly0100LessonDto>>() {
					}.getType());
			// A null or empty result hides the list and shows the no-data text instead.
			if (this.mlessonDtoList == null || this.mlessonDtoList.size() == 0) {
				mtvNoData.setVisibility(View.VISIBLE);
				mlvCourseList.setVisibility(View.GONE);
				mtvNoData.setText("暂时没有相关课程");
			} else {
				mtvNoData.setVisibility(View.GONE);
				mlvCourseList.setVisibility(View.VISIBLE);
				// A fresh adapter is created for every successful response, wrapping the list just
				// stored in mlessonDtoList.
				this.mlessonListAdapter = new LessonListAdapter(LY0100.this, mlessonDtoList);
				mlvCourseList.setAdapter(mlessonListAdapter);
				mlessonListAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Highlights the cell when the dashed day, with dashes removed, equals mdate; otherwise it
	 * resets the cell to gray text on white. The label is the last dash-separated field of the
	 * date, which for year-month-day values is the day of the month.
	 */
	private void setTextViewData(LinearLayout ll, TextView tv, String day) {
		String[] dates = day.split("-");
		if (StringUtil.isEquals(this.mdate, day.replace("-", ""))) {
			ll.setBackground(ContextCompat.getDrawable(this, R.drawable.common_tab_stroke_calander));
			tv.setTextColor(ContextCompat.getColor(this, R.color.white));
		} else {
			tv.setTextColor(ContextCompat.getColor(this, R.color.gray));
			ll.setBackground(ContextCompat.getDrawable(this, R.color.white));
		}
		tv.setText(dates[dates.length - 1]);
	}

	/**
	 * Each entry is placed by weekNo, where 1 is Monday and 7 is Sunday; other values are skipped.
	 * A cell with no matching entry keeps its previous label and style.
	 */
	private void layoutCalendar() {
		for (int i = 0; i < this.calendarDtoList.size(); i++) {
			Ly0100CalendarDto dto = this.calendarDtoList.get(i);
			switch (dto.weekNo) {
			case 1:
				this.setTextViewData(mllMonday, mtvMonday, dto.date);
				break;
			case 2:
				this.setTextViewData(mllTuesday, mtvTuesday, dto.date);
				break;
			case 3:
				this.setTextViewData(mllWednesday, mtvWednesday, dto.date);
				break;
			case 4:
				this.setTextViewData(mllThursday, mtvThursday, dto.date);
				break;
			case 5:
				this.setTextViewData(mllFriday, mtvFriday, dto.date);
				break;
			case 6:
				this.setTextViewData(mllSaturday, mtvSaturday, dto.date);
				break;
			case 7:
				this.setTextViewData(mllSunday, mtvSunday, dto.date);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds one row per lesson from the list it is given. It reads the outer activity's mdate and
	 * mtoday to decide whether rows can be edited.
	 */
	public class LessonListAdapter extends BaseAdapter {

		public boolean flage;
		private Context context;
		private List<Ly0100LessonDto> listData;
		private int id;

		public LessonListAdapter(Context context, List<Ly0100LessonDto> listData) {
			this.flage = true;
			this.context = context;
			this.listData = listData;
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int id) {
			return listData.get(id);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Ly0100LessonDto dto = listData.get(position);
			// Every call inflates a fresh row and never reuses convertView, so the holder only
			// groups this call's view lookups.
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_ly0100, null);
			ViewHolder viewHodler = new ViewHolder();
			viewHodler.ibEdit = (ImageView) convertView.findViewById(R.id.ibEdit);
			viewHodler.tvCourseNm = (TextView) convertView.findViewById(R.id.tvCourseNm);
			viewHodler.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			viewHodler.tvAddr = (TextView) convertView.findViewById(R.id.tvAddr);
			viewHodler.tvGrp = (TextView) convertView.findViewById(R.id.tvGrp);

			/************** 编辑图标 */
			if (Integer.parseInt(mdate) < Integer.parseInt(mtoday)) {
				viewHodler.ibEdit.setVisibility(View.GONE);
			} else {
				viewHodler.ibEdit.setVisibility(View.VISIBLE);
				viewHodler.ibEdit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(LY0100.this, LY0102.class);
						// The lesson is passed whole to LY0102 as an intent extra, which requires
						// the DTO to be Serializable or Parcelable.
						intent.putExtra("lessonDto", dto);
						startActivity(intent);
					}
				});
			}

			/*************** 课程名称 *****************/

			if (StringUtil.isEmpty(dto.cozLessonNm)) {
				viewHodler.tvCourseNm.setText("暂未命名");
			} else {
				viewHodler.tvCourseNm.setText(dto.cozLessonNm);
			}

			/**************** 日期 ****************/
			viewHodler.tvDate
					.setText(StringUtil.getJoinString(DateUtil.changeDisplayDate(dto.date, "-"), " ", dto.courseNm, " ", dto.lessonNm));

			/**************** 地点 ****************/
			if (StringUtil.isEmpty(dto.teaPlace)) {
				viewHodler.tvAddr.setText("暂未设置");
			} else {
				viewHodler.tvAddr.setText(dto.teaPlace);
			}
			/**************** 小组 *****************/
			if (dto.grpList != null) {
				String grpStr = "";
				for (int i = 0; i < dto.grpList.size(); i++) {
					if (i == 0) {
						grpStr = dto.grpList.get(0).grpNm;
					} else {
						grpStr += ("、" + dto.grpList.get(i).grpNm);
					}
				}
				viewHodler.tvGrp.setText(grpStr);
			} else {
				viewHodler.tvGrp.setText("暂无小组");
			}
			return convertView;
		}

		/**
		 * Holds the five row views looked up in getView. It is filled on each call and never
		 * stored as a tag.
		 */
		public class ViewHolder {
			public ImageView ibEdit;
			public TextView tvCourseNm;
			public TextView tvDate;
			public TextView tvAddr;
			public TextView tvGrp;
		}
	}
}
