/*
 * A dialog around a YMDHMDatePicker that keeps its own Calendar, seeded from defTime. Each change
 * from the picker writes date, hour and minute into that calendar, with seconds set to zero, and
 * refreshes the title. The positive button passes the calendar's milliseconds to the listener,
 * while the negative button only closes the dialog.
 */
package com.pelvelix.idaoweiv7.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.DialogUtils;

import java.util.Calendar;

/******************************************************************
 说明：选择年月日和时间(时分)
 *******************************************************************/
public class YmdhmPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private YMDHMDatePicker dateTimePicker;
    private OnDateTimeSetListener dateTimeSetListener;
    private Calendar calendar = Calendar.getInstance();

    public YmdhmPickerDialog(Context context, long defTime) {
        super(context, DialogUtils.getDialogTheme());
        dateTimePicker = new YMDHMDatePicker(context);
        setView(dateTimePicker);
        // Every callback carries all five values, so the whole date and time is rewritten each
        // time. Seconds are set to 0 and milliseconds stay as they were in defTime.
        dateTimePicker.setOnDateTimeChangedListener((picker, year, monthOfYear, dayOfMonth, hour, minute) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            updateTitle(calendar.getTimeInMillis());
        });

        setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.confirm), this);
        setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.canle), (DialogInterface.OnClickListener) null);
        calendar.setTimeInMillis(defTime);
        updateTitle(calendar.getTimeInMillis());
    }

    /**
     * Runs only for the positive button; the value passed is whatever the last picker callback or
     * defTime left in the calendar.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (dateTimeSetListener != null) {
            dateTimeSetListener.onDateTimeSet(this, calendar.getTimeInMillis());
        }
    }

    private void updateTitle(long date) {
        // Adds the time to the weekday, date and year, so the title reflects each minute change.
        int flag = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_TIME;
        setTitle(DateUtils.formatDateTime(getContext(), date, flag));
    }

    public void setDateTimeSetListener(OnDateTimeSetListener dateTimeSetListener) {
        this.dateTimeSetListener = dateTimeSetListener;
    }

    public interface OnDateTimeSetListener {
        void onDateTimeSet(AlertDialog dialog, long date);
    }
}
