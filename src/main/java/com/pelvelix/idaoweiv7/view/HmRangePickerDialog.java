/*
 * Shows a dialog holding a DoubleHMDatePicker and keeps two calendars, one for the start and one
 * for the end of a time range, both seeded from the constructor's millisecond values. Each of the
 * picker's two callbacks writes hour and minute into its own calendar and then refreshes the
 * title, so the title shows both times together. Pressing the positive button hands both
 * millisecond values to the registered listener, while the negative button only closes the dialog.
 */
package com.pelvelix.idaoweiv7.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/******************************************************************
 说明：选择两个时间（时分）
 *******************************************************************/
public class HmRangePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private DoubleHMDatePicker rangePicker;
    private OnTimeRangeSetListener rangeSetListener;
    /**
     * Start and end of the range. After construction only hour, minute and second change, so year,
     * month, day and milliseconds stay as they came from defStart and defEnd.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();

    public HmRangePickerDialog(Context context, long defStart, long defEnd) {
        super(context, DialogUtils.getDialogTheme());
        rangePicker = new DoubleHMDatePicker(context);
        setView(rangePicker);
        // The first lambda receives start-time changes and the second receives end-time changes.
        // Seconds are forced to 0, so picking 9:05 gives a start at 09:05:00 on defStart's day.
        rangePicker.setOnDateTimeChangedListener((picker, hours, minutes) -> {
            startCalendar.set(Calendar.HOUR_OF_DAY, hours);
            startCalendar.set(Calendar.MINUTE, minutes);
            startCalendar.set(Calendar.SECOND, 0);
            updateTitle(startCalendar, endCalendar);
        }, (picker, hours, minutes) -> {
            endCalendar.set(Calendar.HOUR_OF_DAY, hours);
            endCalendar.set(Calendar.MINUTE, minutes);
            endCalendar.set(Calendar.SECOND, 0);
            updateTitle(startCalendar, endCalendar);
        });

        setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.confirm), this);
        setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.canle), (DialogInterface.OnClickListener) null);
        startCalendar.setTimeInMillis(defStart);
        endCalendar.setTimeInMillis(defEnd);
        updateTitle(startCalendar, endCalendar);
    }

    /**
     * Only the positive button is registered to this method, so it runs only when the range is
     * confirmed. If no listener is set, the choice is dropped.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (rangeSetListener != null) {
            rangeSetListener.onTimeRangeSet(this, startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void updateTitle(Calendar startCalendar, Calendar endCalendar) {
        // For a start of 9:05 and an end of 17:30 the title reads "09:05  -  17:30", using 24-hour
        // fields in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        setTitle(format.format(startCalendar.getTimeInMillis())
                + "  -  "
                + format.format(endCalendar.getTimeInMillis()));
    }

    public void setRangeSetListener(OnTimeRangeSetListener rangeSetListener) {
        this.rangeSetListener = rangeSetListener;
    }

    public interface OnTimeRangeSetListener {
        void onTimeRangeSet(AlertDialog dialog, long startDate, long endDate);
    }
}
