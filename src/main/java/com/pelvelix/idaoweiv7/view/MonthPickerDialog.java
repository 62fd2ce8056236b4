/*
 * Shows a month picker in an alert dialog and keeps the choice in a Calendar that starts from the
 * given date. On confirm it reports that Calendar's milliseconds to the listener, and the title
 * shows month and year without a day.
 */
package com.pelvelix.idaoweiv7.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.DialogUtils;

import java.util.Calendar;

public class MonthPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private OnDateSetListener callback;

    private Calendar calendar;

    private MDatePicker datePicker;

    public MonthPickerDialog(Context context, long date) {
        super(context, DialogUtils.getDialogTheme());
        calendar = Calendar.getInstance();
        datePicker = new MDatePicker(context);
        setView(datePicker);
        datePicker.setOnDateTimeChangedListener((view, month) -> {
            // Day 1 is set before the month so a late day cannot overflow: from January 31,
            // setting only February would give February 31, which the lenient Calendar moves into
            // March. After any change the result is the first of the month at the original time of
            // day.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, month);
            updateTitle(calendar.getTimeInMillis());
        });

        setButton(BUTTON_POSITIVE, context.getString(R.string.confirm), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.canle), (DialogInterface.OnClickListener) null);
        calendar.setTimeInMillis(date);
        updateTitle(calendar.getTimeInMillis());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onDateSet(this, calendar.getTimeInMillis());
        }
    }

    private void updateTitle(long date) {
        int flag =
                DateUtils.FORMAT_NO_MONTH_DAY;
        // FORMAT_NO_MONTH_DAY leaves the day out of the title.
        setTitle(DateUtils.formatDateTime(this.getContext(),
                date,
                flag));
    }

    public void setOnDateSetListener(OnDateSetListener callBack) {
        this.callback = callBack;
    }
    public interface OnDateSetListener {
        void onDateSet(AlertDialog dialog, long date);
    }

}
