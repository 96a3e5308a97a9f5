/*
 * Lets the user pick a begin date and an end date, then returns them to the caller. Each date
 * lives only as "yyyy-MM-dd" text in its TextView. The fields are seeded from the "beginDate" and
 * "endDate" extras, changed through a date picker, and read back and converted when the user
 * confirms. The screen returns result code 3 with both dates only after
 * DateUtil.compareToDateString accepts the pair.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.interfaces.constants.modules.LY008xConst;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LY0080FilterDate extends BaseActivity implements LY008xConst {

    /**
     * Set only inside the picker callback, as the chosen year and a zero-padded month and day.
     */
    private String mYear;
    private String mMonth;
    private String mDay;

    private ImageButton mibBackOrMenu, mibAddOrEdit;
    private TextView mtvCreateDateF;
    private TextView mtvCreateDateT;
    private TextView mtvTitle;
    private TextView mtvLy0080DateOk, mtvLy0080DateReset;// 完成，清除

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0080_filter_date);
    }

    @Override
    public void initView() {
        // 右边按钮
        mibAddOrEdit = findViewById(R.id.ibFunction);
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        // 左边按钮
        mibBackOrMenu = findViewById(R.id.ibBack);
        // title
        mtvTitle = findViewById(R.id.tvTitle);
        // 主体
        mtvCreateDateF = findViewById(R.id.tvCreateDateF);
        mtvCreateDateT = findViewById(R.id.tvCreateDateT);
        mtvLy0080DateOk = findViewById(R.id.tvLy0080DateOk);
        mtvLy0080DateReset = findViewById(R.id.tvLy0080DateReset);
    }

    @Override
    public void initData() {
        mtvTitle.setText(getResources().getString(R.string.title_activity_ly0080_date));
        String actBeginDate = getIntent().getStringExtra("beginDate");
        String actEndDate = getIntent().getStringExtra("endDate");
        if (!StringUtil.isEmpty(actBeginDate)) {
            // Non-empty extras are converted by DateUtil.changeDisplayDate into hyphenated text.
            // selectDate later parses that text with the "yyyy-MM-dd" pattern.
            mtvCreateDateF.setText(DateUtil.changeDisplayDate(actBeginDate, "-"));
        }
        if (!StringUtil.isEmpty(actEndDate)) {
            mtvCreateDateT.setText(DateUtil.changeDisplayDate(actEndDate, "-"));
        }
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvCreateDateF.setOnClickListener(this);
        mtvCreateDateT.setOnClickListener(this);
        mtvLy0080DateOk.setOnClickListener(this);
        mtvLy0080DateReset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        if (v.getId() == R.id.ibBack) {
            onBackPressed();
        } else if (v.getId() == R.id.tvCreateDateF) {
            selectDate(mtvCreateDateF);
        } else if (v.getId() == R.id.tvCreateDateT) {
            selectDate(mtvCreateDateT);
        } else if (v.getId() == R.id.tvLy0080DateOk) {
            // Reads back whatever the fields show, including empty text after a reset, and
            // converts it with DateUtil.fromHyphenToYmd.
            String actBeginDate = DateUtil.fromHyphenToYmd(mtvCreateDateF.getText().toString());
            String actEndDate = DateUtil.fromHyphenToYmd(mtvCreateDateT.getText().toString());
            // If compareToDateString returns true for the pair, an error is shown and the screen
            // stays open without setting a result.
            if (DateUtil.compareToDateString(actBeginDate, actEndDate)) {
                super.showErrorMsg("活动开始日期不能大于活动结束日期");
                return;
            }
            data.putExtra("beginDate", actBeginDate);
            data.putExtra("endDate", actEndDate);
            // Result code 3 plus the two extras is what this screen hands back to the caller.
            setResult(3, data);
            finish();
        } else if (v.getId() == R.id.tvLy0080DateReset) {
            // Reset only clears the two fields. The empty values are returned only once the user
            // presses confirm.
            mtvCreateDateF.setText(null);
            mtvCreateDateT.setText(null);
        }
    }

    @Override
    public void onResultReceived(String result, String methodName) {
    }

    @SuppressLint("SimpleDateFormat")
    private static Date strToDate(String formatStr, String strDate) {
        SimpleDateFormat myFmt = new SimpleDateFormat(formatStr);
        try {
            return myFmt.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Date();
    }

    private void selectDate(final TextView tvDate) {
        final Calendar localCalendar = Calendar.getInstance();
        String strDate = tvDate.getText().toString();
        // An empty field therefore opens the picker on today's date.
        localCalendar.setTime(strToDate("yyyy-MM-dd", strDate));
        (new DayPickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker paramAnonymousDatePicker, int year, int month, int day) {
                localCalendar.set(Calendar.YEAR, year);
                localCalendar.set(Calendar.MONTH, month);
                localCalendar.set(Calendar.DAY_OF_MONTH, day);
                mYear = String.valueOf(year);
                // DatePicker months are zero-based, so month 2 becomes 3 and is then padded to
                // "03".
                month += 1;
                // A value below 10 gets a leading zero. For example, day 5 becomes "05", while 11
                // stays "11".
                if (month / 10 == 0) {
                    mMonth = "0" + month;
                } else {
                    mMonth = String.valueOf(month);
                }
                if (day / 10 == 0) {
                    mDay = "0" + day;
                } else {
                    mDay = String.valueOf(day);
                }
                tvDate.setText(mYear + "-" + mMonth + "-" + mDay);
            }
        }, localCalendar.get(Calendar.YEAR), localCalendar.get(Calendar.MONTH), localCalendar.get(Calendar.DAY_OF_MONTH))).show();
    }

    /**
     * Keeps the dialog title in step with the picked date. The month is shown +1 because
     * DatePicker counts months from 0.
     */
    private class DayPickerDialog extends DatePickerDialog {
        public DayPickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
            super(context, listener, year, month, day);
            setTitle(year + "年" + (month + 1) + "月" + day + "日");
        }

        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);
            setTitle(year + "年" + (month + 1) + "月" + day + "日");
        }
    }
}
