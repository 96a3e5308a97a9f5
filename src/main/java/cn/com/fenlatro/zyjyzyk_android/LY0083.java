/*
 * Builds a form for creating an activity: date and time pickers fill six text views, three edit
 * texts hold the person limit, title and content, and a confirmed commit sends them to the
 * "createAct" call of the "ly0080" web service. onClick routes taps either to
 * selectDate/selectTime or to a confirm dialog whose OK button resets mCanCommit and runs
 * postInfo. postInfo validates, builds a JSON object and runs a WebServiceTool on asyncThreadPool,
 * with this activity as the listener that receives onResultReceived. Text color is shared state
 * across these methods: red marks a field flagged invalid, and gray is set when a picker supplies
 * a value.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.interfaces.constants.modules.LY008xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WebServiceTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 创建活动情报。
 */
public class LY0083 extends BaseActivity implements LY008xConst {
	private TextView mtvEnrollDeadLineDate;
	private TextView mtvEnrollDeadLineTime;
	private TextView mtvBeginDate;
	private TextView mtvBeginTime;
	private TextView mtvEndDate;
	private TextView mtvEndTime;

	private EditText metPersonLimit;
	private EditText metActTitle;
	private EditText metActContent;

	private Button mbtnCommitAct;

	private ImageButton mibAddOrEdit;
	private ImageButton mibBackOrMenu;
	private TextView mibTitle;

	/**
	 * Cleared by any failed check in postInfo; the confirm button sets it back to true before each
	 * attempt, so one failure does not block later tries.
	 */
	private boolean mCanCommit = true;

	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly0083);
	}

	@Override
	public void initView() {
		mtvEnrollDeadLineDate = (TextView) findViewById(R.id.tvEnrollDeadLineDate);
		mtvEnrollDeadLineTime = (TextView) findViewById(R.id.tvEnrollDeadLineTime);
		mtvBeginDate = (TextView) findViewById(R.id.tvBeginDate);
		mtvBeginTime = (TextView) findViewById(R.id.tvBeginTime);
		mtvEndDate = (TextView) findViewById(R.id.tvEndDate);
		mtvEndTime = (TextView) findViewById(R.id.tvEndTime);

		metPersonLimit = (EditText) findViewById(R.id.etPersonLimit);
		metActTitle = (EditText) findViewById(R.id.etActTitle);
		metActContent = (EditText) findViewById(R.id.etActContent);

		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
		mibAddOrEdit = (ImageButton) findViewById(R.id.ibFunction);
		// The function button is hidden, and setOnClickListener never registers it.
		mibAddOrEdit.setVisibility(View.INVISIBLE);
		mibTitle = (TextView) findViewById(R.id.tvTitle);

		mbtnCommitAct = (Button) findViewById(R.id.btnCommitAct);
	}

	@Override
	public void initData() {
		mibTitle.setText(R.string.title_activity_ly0083);
	}

	@Override
	public void setOnClickListener() {
		mtvEnrollDeadLineDate.setOnClickListener(this);
		mtvEnrollDeadLineTime.setOnClickListener(this);
		mtvBeginDate.setOnClickListener(this);
		mtvBeginTime.setOnClickListener(this);
		mtvEndDate.setOnClickListener(this);
		mtvEndTime.setOnClickListener(this);
		mibBackOrMenu.setOnClickListener(this);

		mbtnCommitAct.setOnClickListener(this);
	}

	@Override
	public void onClick(View btn) {
		if (btn.getId() == R.id.tvEnrollDeadLineDate) {
			selectDate(mtvEnrollDeadLineDate);
		} else if (btn.getId() == R.id.tvEnrollDeadLineTime) {
			selectTime(mtvEnrollDeadLineTime, getString(R.string.ly0080_enrollDeadlineTime));
		} else if (btn.getId() == R.id.tvBeginDate) {
			selectDate(mtvBeginDate);
		} else if (btn.getId() == R.id.tvBeginTime) {
			selectTime(mtvBeginTime, getString(R.string.ly0080_beginTime));
		} else if (btn.getId() == R.id.tvEndDate) {
			selectDate(mtvEndDate);
		} else if (btn.getId() == R.id.tvEndTime) {
			selectTime(mtvEndTime, getString(R.string.ly0080_endTime));
		} else if (btn.getId() == R.id.btnCommitAct) {// 提交。
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("确定创建活动吗？");

			builder.setNegativeButton(R.string.cancel, null);// 取消。
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Must be reset here, before postInfo runs, or a single failed validation
					// would keep every later commit from sending.
					mCanCommit = true;
					postInfo();
				}
			});
			builder.create().show();
		} else if (btn.getId() == R.id.ibBack) {/* 返回。 */
			onBackPressed();
		}
	}

	private void postInfo() {
		String strEnrollDeadLineDate = DateUtil.fromHyphenToYmd(mtvEnrollDeadLineDate.getText().toString());
		String strEnrollDeadLineTime = subTime(mtvEnrollDeadLineTime.getText().toString());
		String strBeginDate = DateUtil.fromHyphenToYmd(mtvBeginDate.getText().toString());
		String strBeginTime = subTime(mtvBeginTime.getText().toString());
		String strEndDate = DateUtil.fromHyphenToYmd(mtvEndDate.getText().toString());
		String strEndTime = subTime(mtvEndTime.getText().toString());
		String strPersonLimit = metPersonLimit.getText().toString();
		String strActTitle = metActTitle.getText().toString();
		String strActContent = metActContent.getText().toString();

		// A field fails when its converted value is empty or its text is still red; red text is
		// the error message set below, so the field stays invalid until a picker writes a new
		// value and turns it gray.
		if (StringUtil.isEmpty(strEnrollDeadLineDate) || mtvEnrollDeadLineDate.getTextColors().getDefaultColor() == ColorUtil.getColor(this, R.color.red)) {
			mCanCommit = false;
			mtvEnrollDeadLineDate.setText("报名截止日期不能为空");
			mtvEnrollDeadLineDate.setTextColor(ColorUtil.getColor(this, R.color.red));
		}
		if (StringUtil.isEmpty(strEnrollDeadLineTime) || mtvEnrollDeadLineTime.getTextColors().getDefaultColor() == ColorUtil.getColor(this, R.color.red)) {
			mCanCommit = false;
			mtvEnrollDeadLineTime.setText("报名截止时刻不能为空");
			mtvEnrollDeadLineTime.setTextColor(ColorUtil.getColor(this, R.color.red));
		}
		if (StringUtil.isEmpty(strBeginDate) || mtvBeginDate.getTextColors().getDefaultColor() == ColorUtil.getColor(this, R.color.red)) {
			mCanCommit = false;
			mtvBeginDate.setText("活动开始日期不能为空");
			mtvBeginDate.setTextColor(ColorUtil.getColor(this, R.color.red));
		}
		if (StringUtil.isEmpty(strBeginTime) || mtvBeginTime.getTextColors().getDefaultColor() == ColorUtil.getColor(this, R.color.red)) {
			mCanCommit = false;
			mtvBeginTime.setText("活动开始时刻不能为空");
			mtvBeginTime.setTextColor(ColorUtil.getColor(this, R.color.red));
		}
		if (StringUtil.isEmpty(strEndDate) || mtvEndDate.getTextColors().getDefaultColor() == ColorUtil.getColor(this, R.color.red)) {
			mCanCommit = false;
			mtvEndDate.setText("活动结束日期不能为空");
			mtvEndDate.setTextColor(ColorUtil.getColor(this, R.color.red));
		}
		if (StringUtil.isEmpty(strEndTime) || mtvEndTime.getTextColors().getDefaultColor() == ColorUtil.getColor(this, R.color.red)) {
			mCanCommit = false;
			mtvEndTime.setText("活动结束时刻不能为空");
			mtvEndTime.setTextColor(ColorUtil.getColor(this, R.color.red));
		}
		// Edit texts report errors through hint and hint color only, which show while the field is
		// empty; the user's text is never replaced.
		if (StringUtil.isEmpty(strActTitle)) {
			mCanCommit = false;
			metActTitle.setHint("活动标题不能为空");
			metActTitle.setHintTextColor(ColorUtil.getColor(this, R.color.red));
		}
		if (StringUtil.isEmpty(strPersonLimit)) {
			mCanCommit = false;
			metPersonLimit.setHint("人数上限不能为空");
			metPersonLimit.setHintTextColor(ColorUtil.getColor(this, R.color.red));
		}
		if (StringUtil.isEmpty(strActContent)) {
			mCanCommit = false;
			metActContent.setHint("活动内容不能为空");
			metActContent.setHintTextColor(ColorUtil.getColor(this, R.color.red));
		}

		// Order checks only run once every field passed; each one shows a message and returns, so
		// only the first failing pair is reported.
		if (mCanCommit) {
			if (DateUtil.compareToDateString(strBeginDate, strEndDate)) {
				showErrorMsg("活动开始日期不能大于活动结束日期");
				return;
			} else if (strBeginDate.compareTo(strEndDate) == 0 && !StringUtil.isEmpty(strBeginTime) && !StringUtil.isEmpty(strEndTime) && DateUtil.compareToDateString(strBeginTime, strEndTime)) {
				showErrorMsg("活动开始时刻不能大于活动结束时刻");
				return;
			} else if (DateUtil.compareToDateString(strEnrollDeadLineDate, strEndDate)) {
				showErrorMsg("报名截止日期不能大于活动结束日期");
				return;
			} else if (strEnrollDeadLineDate.compareTo(strEndDate) == 0 && !StringUtil.isEmpty(strEnrollDeadLineTime) && !StringUtil.isEmpty(strEndTime) && DateUtil.compareToDateString(strEnrollDeadLineTime, strEndTime)) {
				mCanCommit = false;
				showErrorMsg("报名截止时刻不能大于活动结束时刻");
				return;
			}

			// Creator id, name and today's date come from the base activity's user and DateUtil,
			// followed by the form values as strings; dates are the fromHyphenToYmd results and
			// times are in subTime form.
			JSONObject jsonitem = new JSONObject();
			super.setJSONObjectItem(jsonitem, "crUserId", super.getUserDto().userId);
			super.setJSONObjectItem(jsonitem, "crUserNm", super.getUserDto().userNm);
			super.setJSONObjectItem(jsonitem, "crDate", DateUtil.getNowYYYYMMDD());

			super.setJSONObjectItem(jsonitem, "enrollDeadlineDate", strEnrollDeadLineDate);
			super.setJSONObjectItem(jsonitem, "enrollDeadlineTime", strEnrollDeadLineTime);
			super.setJSONObjectItem(jsonitem, "beginDate", strBeginDate);
			super.setJSONObjectItem(jsonitem, "beginTime", strBeginTime);
			super.setJSONObjectItem(jsonitem, "endDate", strEndDate);
			super.setJSONObjectItem(jsonitem, "endTime", strEndTime);
			super.setJSONObjectItem(jsonitem, "personLimit", strPersonLimit);
			super.setJSONObjectItem(jsonitem, "actTitle", strActTitle);
			super.setJSONObjectItem(jsonitem, "actContent", strActContent);

			WebServiceTool webServiceTool = new WebServiceTool(this, jsonitem, "ly0080", "createAct");
			webServiceTool.setOnResultReceivedListener(this);
			// The request runs off the UI thread; its outcome arrives through onResultReceived
			// with the name "createAct".
			asyncThreadPool.execute(webServiceTool);
		}
	}

	/**
	 * Removes the colon from an "HH:mm" value by keeping characters 0–1 and 3–4, e.g. "09:30"
	 * becomes "0930"; empty input gives null, which the empty checks in postInfo then reject.
	 */
	private String subTime(String time) {
		if (!StringUtil.isEmpty(time)) {
			return time.substring(0, 2) + time.substring(3, 5);
		} else {
			return null;
		}
	}

	private void selectDate(final TextView obj) {
		final Calendar c = Calendar.getInstance();
		// Seeds the picker from the field's "yyyy-MM-dd" text; strToDate falls back to the current
		// time when the text does not parse, e.g. for an empty field or an error message.
		c.setTime(strToDate("yyyy-MM-dd", obj.getText().toString()));
		new DayPickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				c.set(Calendar.YEAR, year);
				c.set(Calendar.MONTH, month);
				c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				// The picker's month is zero-based, so it is incremented before formatting, and
				// values below 10 get a leading zero: month 2 becomes "03", day 7 becomes "07".
				String monthTmp = (++month) / 10 == 0 ? "0" + month : String.valueOf(month);
				String dayOfMonthTmp = (dayOfMonth) / 10 == 0 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				Date dateSelect = null;
				Date dateNow = null;

				try {
					dateSelect = sdf.parse(year + monthTmp + dayOfMonthTmp);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				try {
					// Parsing today's "yyyyMMdd" string drops the time of day, so only whole days
					// are compared below.
					dateNow = sdf.parse(DateUtil.getNowYYYYMMDD());
				} catch (ParseException e) {
				}

				// A day earlier than today is replaced with today's date in hyphen form, and the
				// text color is left as it was; only a day of today or later turns the field gray.
				if (dateSelect.getTime() < dateNow.getTime()) {
					obj.setText(DateUtil.changeDisplayDate(DateUtil.getNowYYYYMMDD(), "-"));
				} else {
					obj.setText(year + "-" + monthTmp + "-" + dayOfMonthTmp);
					obj.setTextColor(ColorUtil.getColor(LY0083.this, R.color.gray));
				}

				// Makes the label focusable and moves focus onto it after the value is written.
				obj.setFocusable(true);
				obj.setFocusableInTouchMode(true);
				obj.requestFocus();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Keeps the dialog title showing the chosen date as year, month and day, both at creation and
	 * on each change in the picker; month is shown plus one because the picker counts from zero,
	 * e.g. 0 shows as 1月.
	 */
	public class DayPickerDialog extends DatePickerDialog {
		public DayPickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
			super(context, listener, year, monthOfYear, dayOfMonth);
			setTitle(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			setTitle(year + "年" + (month + 1) + "月" + day + "日");
		}
	}

	/**
	 * The type argument is accepted but not read in this method.
	 */
	private void selectTime(final TextView obj, final String type) {
		final Calendar c = Calendar.getInstance();

		// An empty field starts the picker at the current time: characters 8 to 11 of the system
		// timestamp are passed through changeDisplayTime with a colon and parsed as "HH:mm".
		if (StringUtil.isEquals("", obj.getText().toString())) {
			c.setTime(strToDate("HH:mm", DateUtil.changeDisplayTime(DateUtil.getSysDateSecond().substring(8, 12), ":")));
		} else {
			c.setTime(strToDate("HH:mm", obj.getText().toString()));
		}

		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hour, int minute) {
				// Pads hour and minute to two digits, e.g. hour 9 and minute 5 give "09:05", which
				// is the layout subTime expects.
				String hourTmp = (hour / 10 == 0 ? "0" + hour : String.valueOf(hour));
				String minuteTmp = (minute / 10 == 0 ? "0" + minute : String.valueOf(minute));
				obj.setText(hourTmp + ":" + minuteTmp);
				obj.setTextColor(ColorUtil.getColor(LY0083.this, R.color.gray));
				// The calendar only seeds this dialog, so updating it here has no effect beyond
				// this callback.
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minute);
				obj.setFocusable(true);
				obj.setFocusableInTouchMode(true);
				obj.requestFocus();
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
	}

	/**
	 * Any parse failure, including a text that does not match the pattern, yields the current date
	 * and time instead of throwing, so callers always get a non-null Date.
	 */
	private static Date strToDate(String pattern, String dateStr) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date date;
		try {
			date = sdf.parse(dateStr);
		} catch (Exception e) {
			date = new Date();
			e.printStackTrace();
		}
		return date;
	}

	@Override
	public void onResultReceived(String msgType, String webServiceName) {

		if (webServiceName.equals("createAct")) {
			// On a server error nothing happens and the screen stays open with its input intact.
			if (StringUtil.isEquals(msgType, "SYSTEM_ERR")) {// 服务器端错误。
			} else {
				Intent intent = new Intent();
				// Any other reply ends the screen with result code 5 and an empty intent for the
				// caller to act on.
				setResult(5, intent);
				finish();
			}
		}
	}
}
