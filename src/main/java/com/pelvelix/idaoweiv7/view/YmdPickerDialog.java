/*
 * A dialog around a YMDDatePicker that keeps its own Calendar, seeded from defTime. Each date
 * change from the picker is written into that calendar and shown in the title with its weekday.
 * The positive button passes the calendar's milliseconds to the listener, while the negative
 * button only closes the dialog.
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
 说明：选择年月日
 *******************************************************************/
public class YmdPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private YMDDatePicker datePicker;
    private OnDateSetListener dateSetListener;
    private Calendar calendar = Calendar.getInstance();

    public YmdPickerDialog(Context context, long defTime) {
        super(context, DialogUtils.getDialogTheme());
        datePicker = new YMDDatePicker(context);
        setView(datePicker);
        // The month arrives zero-based from YMDDatePicker. All three fields are set before
        // getTimeInMillis recomputes, so 2024, 1, 29 resolves to Feb 29 2024. The time of day
        // stays as it was in defTime.
        datePicker.setOnDateTimeChangedListener((picker, year, monthOfYear, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateTitle(calendar.getTimeInMillis());
        });

        setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.confirm), this);
        setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.canle), (DialogInterface.OnClickListener) null);
        calendar.setTimeInMillis(defTime);
        updateTitle(calendar.getTimeInMillis());
    }

    /**
     * Runs only for the positive button; without a listener the picked date is dropped.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (dateSetListener != null) {
            dateSetListener.onDateSet(this, calendar.getTimeInMillis());
        }
    }

    private void updateTitle(long date) {
        // The title shows weekday, date and year, formatted for the context's locale.
        int flag = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        setTitle(DateUtils.formatDateTime(getContext(), date, flag));
    }

    public void setDateSetListener(OnDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    public interface OnDateSetListener {
        void onDateSet(AlertDialog dialog, long date);
    }
}
