/*
 * Shows one hour and one minute NumberPicker inflated from a layout, starting at the current time
 * read from Calendar in the constructor. A change on either picker updates its field and reports
 * the current hour and minute together to the listener, if one is set.
 */
package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.pelvelix.idaoweiv7.R;

import java.util.Calendar;

/**
 * 时分选择器
 */

public class HMDatePicker extends FrameLayout {

	private final NumberPicker hourPicker;
	private final NumberPicker minutePicker;

	private OnTimeChangedListener listener;

	/**
	 * Only the hour is refreshed and the minute keeps its stored value, so turning the hour to 14
	 * with 05 showing reports 14:05.
	 */
	private NumberPicker.OnValueChangeListener hourListener = new NumberPicker.OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			hour = hourPicker.getValue();
			notifyTimeChanged();
		}
	};
	private NumberPicker.OnValueChangeListener minuteListener = new NumberPicker.OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			minute = minutePicker.getValue();
			notifyTimeChanged();
		}
	};

	private int hour;
	private int minute;

	public HMDatePicker(Context context) {
		super(context);

		Calendar calendar = Calendar.getInstance();
		hour = calendar.get( Calendar.HOUR_OF_DAY );
		minute = calendar.get( Calendar.MINUTE );
		inflate(context, R.layout.dialog_date_hm, this);
		hourPicker = (NumberPicker) findViewById( R.id.hm_hour );
		// Hours span 0–23 and minutes 0–59. The starting value is set before the listener is
		// attached, so setup reports nothing.
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		hourPicker.setValue(hour);
		hourPicker.setOnValueChangedListener(hourListener);

		minutePicker = (NumberPicker) findViewById( R.id.hm_minute );
		minutePicker.setMaxValue(59);
		minutePicker.setMinValue(0);
		minutePicker.setValue(minute);
		minutePicker.setOnValueChangedListener(minuteListener);
	}

	public interface OnTimeChangedListener {
		/**
		 * Called when the time has changed.
		 *
		 * @param view The view associated with this listener.
		 * @param hour The current hour.
		 * @param minute The current minute.
		 */
		void onTimeChanged(HMDatePicker view, int hour, int minute);
	}

	/**
	 * Set the callback that indicates the time has been adjusted by the user.
	 *
	 */
	public void setOnDateTimeChangedListener(OnTimeChangedListener listener) {
		this.listener = listener;
	}

	private void notifyTimeChanged() {
		if (listener != null) {
			listener.onTimeChanged(this, hour, minute);
		}
	}

}
