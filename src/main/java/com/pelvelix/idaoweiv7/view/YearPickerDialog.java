/*
 * Shows a year picker in an alert dialog and keeps the choice in a Calendar that starts from the
 * given date. On confirm it gives that Calendar's milliseconds to the listener; the title is the
 * formatted year followed by the year_text string.
 */
package com.pelvelix.idaoweiv7.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.DialogUtils;

import java.util.Calendar;

public class YearPickerDialog extends AlertDialog implements DialogInterface.OnClickListener{

    private OnYearSetListener callback;

    private Calendar calendar;

    private YDatePicker yearPicker;

    public YearPickerDialog(Context context, long date) {
        super(context, DialogUtils.getDialogTheme());
        calendar = Calendar.getInstance();
        yearPicker = new YDatePicker(context);
        setView(yearPicker);
        yearPicker.setOnDateTimeChangedListener((view, year) -> {
            // Only the year changes; month, day and time are kept, so February 29 moved to a
            // non-leap year rolls to March 1 in the lenient Calendar.
            calendar.set(Calendar.YEAR, year);
            updateTitle(calendar.getTimeInMillis());
        });

        setButton(BUTTON_POSITIVE, context.getString(R.string.confirm), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.canle), (DialogInterface.OnClickListener) null);
        calendar.setTimeInMillis(date);
        updateTitle(calendar.getTimeInMillis());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without a listener confirming only closes the dialog.
        if (callback != null) {
            callback.onYearSet(this, calendar.getTimeInMillis());
        }
    }

    private void updateTitle(long date) {
        setTitle(AppUtils.formatYear(date) + getContext().getString(R.string.year_text));
    }

    public void setOnYearSetListener(OnYearSetListener callBack) {
        this.callback = callBack;
    }

    public interface OnYearSetListener {
        void onYearSet(AlertDialog dialog, long date);
    }
}
