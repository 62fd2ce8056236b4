/*
 * Shows an hour and minute picker in an alert dialog and keeps the chosen time in a Calendar that
 * starts from the given date. On confirm it passes that Calendar's milliseconds to the listener.
 * The title shows the current time through AppUtils.formatHourMinute.
 */
package com.pelvelix.idaoweiv7.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.DialogUtils;

import java.util.Calendar;

public class HourMinuteDialog extends AlertDialog implements DialogInterface.OnClickListener{

    private OnTimeSetListener callback;

    private Calendar calendar;

    private HMDatePicker timePicker;

    public HourMinuteDialog(Context context, long date) {
        super(context, DialogUtils.getDialogTheme());
        calendar = Calendar.getInstance();
        timePicker = new HMDatePicker(context);
        setView(timePicker);
        // Each change writes hour, minute and zero seconds while keeping the date, then refreshes
        // the title.
        timePicker.setOnDateTimeChangedListener((view, hourOfDay, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            updateTitle(calendar.getTimeInMillis());
        });

        setButton(BUTTON_POSITIVE, context.getString(R.string.confirm), this);
        // A null listener makes Cancel only close the dialog, without the callback.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.canle), (DialogInterface.OnClickListener) null);
        calendar.setTimeInMillis(date);
        updateTitle(calendar.getTimeInMillis());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no listener confirming only closes; if the picker was never changed, the original
        // date is reported.
        if (callback != null) {
            callback.onTimeSet(this, calendar.getTimeInMillis());
        }
    }

    private void updateTitle(long date) {
        setTitle(AppUtils.formatHourMinute(date));
    }

    public void setOnTimeSetListener(OnTimeSetListener callBack) {
        this.callback = callBack;
    }
    public interface OnTimeSetListener {
        void onTimeSet(AlertDialog dialog, long date);
    }

}
