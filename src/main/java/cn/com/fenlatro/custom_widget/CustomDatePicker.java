package cn.com.fenlatro.custom_widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog of year / month / day (/ hour / minute) wheels limited to a start and end time.
 * Times come in as "yyyy-MM-dd[ HH:mm[:ss]]" (any digits in that order) and go out as
 * "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {
    /** Receives the chosen time when the user confirms. */
    public interface ResultHandler {
        void handle(String time);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final String[] UNITS = {"年", "月", "日", "时", "分"};

    private final Context mContext;
    private final ResultHandler mHandler;
    private final Calendar mStart;
    private final Calendar mEnd;
    private final Calendar mSelected = Calendar.getInstance();
    private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];
    private boolean mShowTime = true;
    private boolean mIsLoop = true;

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        mContext = context;
        mHandler = handler;
        mStart = parse(startDate);
        mEnd = parse(endDate);
    }

    /** true shows the hour and minute wheels too. */
    public void showSpecificTime(boolean show) {
        mShowTime = show;
    }

    /** Whether the wheels wrap around at their ends. */
    public void setIsLoop(boolean isLoop) {
        mIsLoop = isLoop;
    }

    /** Opens the dialog on the given time (kept within the range). */
    public void show(String time) {
        mSelected.setTimeInMillis(parse(time).getTimeInMillis());
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < mPickers.length; i++) {
            NumberPicker picker = new NumberPicker(mContext);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    readPickers();
                }
            });
            picker.setVisibility(i < 3 || mShowTime ? View.VISIBLE : View.GONE);
            row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            mPickers[i] = picker;
        }
        refresh();
        new AlertDialog.Builder(mContext).setView(row).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mHandler.handle(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                                .format(mSelected.getTime()));
                    }
                }).show();
    }

    /** Takes the wheels' values, fitting the day into the month. */
    private void readPickers() {
        mSelected.clear();
        mSelected.set(mPickers[0].getValue(), mPickers[1].getValue(), 1, mPickers[3].getValue(), mPickers[4].getValue());
        mSelected.set(Calendar.DAY_OF_MONTH, Math.min(mPickers[2].getValue(), mSelected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        refresh();
    }

    /** Keeps the selection within the range and sets each wheel's bounds from the fields before it. */
    private void refresh() {
        if (mSelected.before(mStart)) {
            mSelected.setTimeInMillis(mStart.getTimeInMillis());
        } else if (mSelected.after(mEnd)) {
            mSelected.setTimeInMillis(mEnd.getTimeInMillis());
        }
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int min = atStart ? mStart.get(field) : mSelected.getActualMinimum(field);
            int max = atEnd ? mEnd.get(field) : mSelected.getActualMaximum(field);
            int value = mSelected.get(field);
            NumberPicker picker = mPickers[i];
            picker.setDisplayedValues(null);
            picker.setMinValue(min);
            picker.setMaxValue(max);
            String[] labels = new String[max - min + 1];
            for (int k = 0; k < labels.length; k++) {
                labels[k] = String.format(Locale.CHINA, "%02d%s", min + k + (field == Calendar.MONTH ? 1 : 0), UNITS[i]);
            }
            picker.setDisplayedValues(labels);
            picker.setValue(value);
            picker.setWrapSelectorWheel(mIsLoop);
            atStart &= value == mStart.get(field);
            atEnd &= value == mEnd.get(field);
        }
    }

    /** Reads yyyy MM dd [HH mm] from the digits of the text; the current time when there are too few. */
    private static Calendar parse(String text) {
        Calendar cal = Calendar.getInstance();
        String digits = text == null ? "" : text.replaceAll("[^0-9]", "");
        if (digits.length() >= 8) {
            digits = (digits + "0000").substring(0, 12);
            cal.clear();
            cal.set(Integer.parseInt(digits.substring(0, 4)), Integer.parseInt(digits.substring(4, 6)) - 1,
                    Integer.parseInt(digits.substring(6, 8)), Integer.parseInt(digits.substring(8, 10)),
                    Integer.parseInt(digits.substring(10, 12)));
        } else {
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
        }
        return cal;
    }
}
