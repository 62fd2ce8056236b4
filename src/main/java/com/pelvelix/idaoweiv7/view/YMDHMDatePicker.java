/*
 * Five NumberPickers edit a date and a time of day. Year, month and day go into a Calendar through
 * Calendar.add of each wheel's change. Hour and minute are kept as separate ints read straight
 * from their wheels, and their changes don't touch the calendar. Any change ends in
 * notifyDateTimeChanged, which reports the calendar's year, zero-based month and day together with
 * the stored hour and minute. Date changes also rerun updatePickers, so the three date wheels and
 * the day range follow the calendar.
 */
package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.pelvelix.idaoweiv7.R;

import java.util.Calendar;

/******************************************************************
 说明：选择日期和时间(精确到分钟)
 *******************************************************************/
public class YMDHMDatePicker extends FrameLayout {
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    private OnDateTimeChangedListener listener;

    /**
     * Moving the day wheel from 10 to 12 adds 2 days. A wrap from 31 to 1 gives -30 and stays in
     * the same month. After the add, all date wheels are refreshed from the calendar.
     */
    private NumberPicker.OnValueChangeListener ymdChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            if (picker.getId() == R.id.ymdhm_year) {
                calendar.add(Calendar.YEAR, newVal - oldVal);
            } else if (picker.getId() == R.id.ymdhm_month) {
                calendar.add(Calendar.MONTH, newVal - oldVal);
            } else if (picker.getId() == R.id.ymdhm_day) {
                calendar.add(Calendar.DATE, newVal - oldVal);
            }
            updatePickers();
            notifyDateTimeChanged();
        }

    };

    private NumberPicker.OnValueChangeListener hourChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Reads the wheel itself instead of newVal; both hold the value just chosen.
            hour = hourPicker.getValue();
            notifyDateTimeChanged();
        }

    };

    private NumberPicker.OnValueChangeListener minuteChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            minute = minutePicker.getValue();
            notifyDateTimeChanged();
        }

    };

    private Calendar calendar = Calendar.getInstance();
    /**
     * Hour runs 0 to 23 and minute 0 to 59. Both are taken from the current time at construction
     * and are kept apart from calendar, whose own hour and minute are never changed here.
     */
    private int hour;
    private int minute;

    public YMDHMDatePicker(Context context) {
        super(context);
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Captured before the wheels exist, so hourPicker and minutePicker can be set to these
        // values once their ranges are in place.
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        FrameLayout.inflate(context, R.layout.dialog_date_ymdhm, this);
        yearPicker = (NumberPicker) findViewById(R.id.ymdhm_year);
        monthPicker = (NumberPicker) findViewById(R.id.ymdhm_month);
        dayPicker = (NumberPicker) findViewById(R.id.ymdhm_day);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(calendar.get(Calendar.YEAR) + 1000);
        dayPicker.setMinValue(1);
        updatePickers();
        yearPicker.setOnValueChangedListener(ymdChangeListener);
        monthPicker.setOnValueChangedListener(ymdChangeListener);
        dayPicker.setOnValueChangedListener(ymdChangeListener);

        hourPicker = (NumberPicker) findViewById(R.id.ymdhm_hour);
        // The range must be set before setValue, because NumberPicker keeps its value within its
        // bounds.
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setValue(hour);
        hourPicker.setOnValueChangedListener(hourChangeListener);
        minutePicker = (NumberPicker) findViewById(R.id.ymdhm_minute);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setValue(minute);
        minutePicker.setOnValueChangedListener(minuteChangeListener);
    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
        this.listener = listener;
    }

    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(YMDHMDatePicker ymdhPicker, int year, int monthOfYear, int dayOfMonth, int hour, int minute);
    }

    private void notifyDateTimeChanged() {
        if (listener != null) {
            listener.onDateTimeChanged(YMDHMDatePicker.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hour, minute);
        }
    }

    // 更新日期
    private void updatePickers() {
        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(calendar.getTimeInMillis());
        // Same order as the other date picker: the maximum day is set first, so a 30-day month
        // caps the wheel at 30 before the day value is written.
        dayPicker.setMaxValue(temp.getActualMaximum(Calendar.DAY_OF_MONTH));

        monthPicker.setDisplayedValues(null);
        dayPicker.setDisplayedValues(null);

        monthPicker.setValue(temp.get(Calendar.MONTH) + 1);
        monthPicker.invalidate();

        dayPicker.setValue(temp.get(Calendar.DAY_OF_MONTH));
        dayPicker.invalidate();

        yearPicker.setDisplayedValues(null);
        yearPicker.setValue(temp.get(Calendar.YEAR));
        yearPicker.invalidate();
    }
}
