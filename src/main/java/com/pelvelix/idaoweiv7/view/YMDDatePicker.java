/*
 * Three NumberPickers for year, month and day edit one Calendar that starts at the current time.
 * Each wheel change becomes a Calendar.add of the difference on the matching field. updatePickers
 * then rewrites all three wheels from the calendar, so month lengths and clamping are settled
 * there. The listener then receives the year, a zero-based month and the day of the month.
 */
package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.pelvelix.idaoweiv7.R;

import java.util.Calendar;

public class YMDDatePicker extends FrameLayout {
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    private OnDateChangedListener listener;

    /**
     * Chooses the field by the view id of the wheel that moved. Adding to the calendar lets
     * Calendar clamp the day, for example Jan 31 plus one month becomes Feb 28 or 29. A wheel wrap
     * from 12 to 1 gives -11, so the year stays the same.
     */
    private NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            if (picker.getId() == R.id.ymd_year) {
                calendar.add(Calendar.YEAR, newVal - oldVal);
            } else if (picker.getId() == R.id.ymd_month) {
                calendar.add(Calendar.MONTH, newVal - oldVal);
            } else if (picker.getId() == R.id.ymd_day) {
                calendar.add(Calendar.DATE, newVal - oldVal);
            }
            updatePickers();
            notifyDateChanged();
        }

    };

    private Calendar calendar = Calendar.getInstance();

    public YMDDatePicker(Context context) {
        super(context);
        FrameLayout.inflate(context, R.layout.dialog_date_ymd, this);
        yearPicker = (NumberPicker) findViewById(R.id.ymd_year);
        monthPicker = (NumberPicker) findViewById(R.id.ymd_month);
        dayPicker = (NumberPicker) findViewById(R.id.ymd_day);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(calendar.get(Calendar.YEAR) + 1000);
        // The maximum day is set later in updatePickers, from the month currently held in the
        // calendar.
        dayPicker.setMinValue(1);

        calendar.setTimeInMillis(System.currentTimeMillis());
        updatePickers();
        yearPicker.setOnValueChangedListener(valueChangeListener);
        monthPicker.setOnValueChangedListener(valueChangeListener);
        dayPicker.setOnValueChangedListener(valueChangeListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnDateTimeChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    public interface OnDateChangedListener {
        void onDateChanged(YMDDatePicker picker, int year, int monthOfYear, int dayOfMonth);
    }

    private void notifyDateChanged() {
        if (listener != null) {
            // Month is Calendar's zero-based value from 0 to 11, while the wheel shows 1 to 12.
            listener.onDateChanged(YMDDatePicker.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    // 更新日期
    private void updatePickers() {
        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(calendar.getTimeInMillis());
        // The day range is fixed before the day value is set, so that value always fits. For
        // February 2024 the maximum becomes 29; for February 2023 it becomes 28.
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
