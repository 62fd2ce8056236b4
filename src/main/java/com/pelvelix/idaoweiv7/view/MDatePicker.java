package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/******************************************************************
 说明：选择月份（滚轮显示1~12，回调的月份与 Calendar.MONTH 相同，从0开始）
 *******************************************************************/
public class MDatePicker extends FrameLayout {

    private final NumberPicker monthPicker;

    private OnMonthChangedListener listener;

    public MDatePicker(Context context) {
        super(context);
        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
        monthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (listener != null) {
                listener.onMonthChanged(MDatePicker.this, newVal - 1);
            }
        });
        addView(monthPicker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }

    public void setOnDateTimeChangedListener(OnMonthChangedListener listener) {
        this.listener = listener;
    }

    public interface OnMonthChangedListener {
        void onMonthChanged(MDatePicker picker, int month);
    }
}
