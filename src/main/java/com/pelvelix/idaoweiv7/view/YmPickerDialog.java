/*
 * A dialog around a YMDatePicker that keeps its own Calendar, seeded from defTime. Each year-month
 * change from the picker is written into that calendar on day 1 and shown in the title. The
 * positive button passes the calendar's milliseconds to the listener, while the negative button
 * only closes the dialog.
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
 说明：选择年份和月份
 *******************************************************************/
public class YmPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private YMDatePicker yearMonthPicker;
    private OnYearMonthSetListener yearMonthSetListener;
    private Calendar calendar = Calendar.getInstance();

    public YmPickerDialog(Context context, long defTime) {
        super(context, DialogUtils.getDialogTheme());
        yearMonthPicker = new YMDatePicker(context);
        setView(yearMonthPicker);
        yearMonthPicker.setOnDateTimeChangedListener((picker, year, monthOfYear) -> {
            calendar.set(Calendar.YEAR, year);
            // The day is forced to 1 so a lenient Calendar can't roll over; day 31 combined with
            // February would otherwise resolve into March. The time of day stays as it was in
            // defTime.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, monthOfYear);
            updateTitle(calendar.getTimeInMillis());
        });

        setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.confirm), this);
        setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.canle), (DialogInterface.OnClickListener) null);
        calendar.setTimeInMillis(defTime);
        updateTitle(calendar.getTimeInMillis());
    }

    /**
     * Runs only for the positive button, since the negative button has no listener.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (yearMonthSetListener != null) {
            yearMonthSetListener.onYearMonthSet(this, calendar.getTimeInMillis());
        }
    }

    private void updateTitle(long date) {
        // Shows month and year with no day, formatted for the context's locale.
        int flag = DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR;
        setTitle(DateUtils.formatDateTime(getContext(), date, flag));
    }

    public void setYearMonthSetListener(OnYearMonthSetListener yearMonthSetListener) {
        this.yearMonthSetListener = yearMonthSetListener;
    }

    public interface OnYearMonthSetListener {
        void onYearMonthSet(AlertDialog dialog, long date);
    }
}
