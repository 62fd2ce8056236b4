/*
 * Wraps one NumberPicker for choosing a year, backed by a Calendar that starts at the current
 * time. A wheel change adds the difference between the new and old values to the calendar. The
 * picker is then reset from the calendar, and the listener receives the resulting year.
 */
package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.pelvelix.idaoweiv7.R;

import java.util.Calendar;

/******************************************************************
 说明：选择年份
 *******************************************************************/
public class YDatePicker extends FrameLayout {
    private final NumberPicker yearPicker;

    private OnYearChangedListener listener;

    /**
     * Uses the difference rather than newVal, so a move from 2020 to 2023 adds 3 years. The
     * calendar field is declared below but is read only when a callback fires, which is after
     * construction has finished.
     */
    private NumberPicker.OnValueChangeListener yearChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            calendar.add(Calendar.YEAR, newVal - oldVal);
            updateYearPicker();
            notifyDateChanged();
        }

    };

    private Calendar calendar = Calendar.getInstance();

    public YDatePicker(Context context) {
        super(context);
        FrameLayout.inflate(context, R.layout.dialog_date_y, this);
        yearPicker = (NumberPicker) findViewById(R.id.y_date);
        // Years range from 1900 up to the current year plus 1000.
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(calendar.get(Calendar.YEAR) + 1000);
        updateYearPicker();
        yearPicker.setOnValueChangedListener(yearChangeListener);
    }

    public void setOnDateTimeChangedListener(OnYearChangedListener listener) {
        this.listener = listener;
    }

    public interface OnYearChangedListener {
        void onYearChanged(YDatePicker picker, int year);
    }

    private void notifyDateChanged() {
        if (listener != null) {
            listener.onYearChanged(YDatePicker.this, calendar.get(Calendar.YEAR));
        }
    }

    private void updateYearPicker() {
        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(calendar.getTimeInMillis());
        // Clearing the displayed values makes the wheel show its plain numbers. The value is then
        // read from a copy of the calendar.
        yearPicker.setDisplayedValues(null);
        yearPicker.setValue(temp.get(Calendar.YEAR));
        yearPicker.invalidate();
    }
}
