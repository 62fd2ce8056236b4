/*
 * Year and month NumberPickers edit one Calendar that starts at the current time. Each wheel
 * change becomes a Calendar.add on the year or the month, and a month change first resets the day
 * to 1. updatePickers then copies year and month back onto the wheels, and the listener receives
 * the year and the zero-based month.
 */
package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.pelvelix.idaoweiv7.R;

import java.util.Calendar;

public class YMDatePicker extends FrameLayout {
    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private OnYearMonthChangedListener listener;

    private NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            if (picker.getId() == R.id.ym_year) {
                calendar.add(Calendar.YEAR, newVal - oldVal);
            } else if (picker.getId() == R.id.ym_date) {
                // Resetting the day to 1 stops clamping from carrying over. Without it, Jan 31
                // plus one month gives Feb 28, and a later move to March would land on Mar 28. A
                // wrap from 12 to 1 adds -11 months and leaves the year unchanged.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.add(Calendar.MONTH, newVal - oldVal);
            }
            updatePickers();
            notifyDateChanged();
        }

    };

    private Calendar calendar = Calendar.getInstance();

    public YMDatePicker(Context context) {
        super(context);
        FrameLayout.inflate(context, R.layout.dialog_date_ym, this);
        monthPicker = (NumberPicker) findViewById(R.id.ym_date);
        yearPicker = (NumberPicker) findViewById(R.id.ym_year);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        yearPicker.setMinValue(1900);
        // Years run from 1900 to the current year plus 1000; months run 1 to 12, as shown on the
        // wheel.
        yearPicker.setMaxValue(calendar.get(Calendar.YEAR) + 1000);

        calendar.setTimeInMillis(System.currentTimeMillis());
        updatePickers();
        monthPicker.setOnValueChangedListener(valueChangeListener);
        yearPicker.setOnValueChangedListener(valueChangeListener);
    }

    public void setOnDateTimeChangedListener(OnYearMonthChangedListener listener) {
        this.listener = listener;
    }

    public interface OnYearMonthChangedListener {
        void onYearMonthChanged(YMDatePicker picker, int year, int monthOfYear);
    }

    private void notifyDateChanged() {
        if (listener != null) {
            // Month is zero-based, so March is reported as 2.
            listener.onYearMonthChanged(YMDatePicker.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        }
    }

    private void updatePickers() {
        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(calendar.getTimeInMillis());
        monthPicker.setDisplayedValues(null);
        monthPicker.setValue(temp.get(Calendar.MONTH) + 1);
        monthPicker.invalidate();

        yearPicker.setDisplayedValues(null);
        yearPicker.setValue(temp.get(Calendar.YEAR));
        yearPicker.invalidate();
    }
}
