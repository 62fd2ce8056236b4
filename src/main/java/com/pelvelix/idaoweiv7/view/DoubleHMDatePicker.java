/*
 * Shows two hour-and-minute NumberPicker pairs inflated from one layout: a first and a second time
 * of day, both starting at the current time. Each picker's value-change listener copies its new
 * value into its own field. It then reports the whole hour and minute of its pair to that pair's
 * callback, so the two pairs are tracked and reported independently. Callbacks fire only on
 * changes made after setOnDateTimeChangedListener has been called.
 */
package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.pelvelix.idaoweiv7.R;

import java.util.Calendar;

/**
 * 启止时分选择器
 */
public class DoubleHMDatePicker extends FrameLayout {

	private final NumberPicker hourPicker1;
	private final NumberPicker hourPicker2;
	private final NumberPicker minutePicker1;
	private final NumberPicker minutePicker2;

	private OnFirstTimeChangedListener firstListener;
	private OnSecondTimeChangedListener secondListener;

	/**
	 * Only hour1Value is refreshed here and minute1Value keeps its stored value, so the callback
	 * gets the pair as it stands: turning the hour to 9 while the minute reads 30 reports 9:30.
	 */
	private NumberPicker.OnValueChangeListener hour1Listener = new NumberPicker.OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			hour1Value = hourPicker1.getValue();
			notifyFirstChanged();
		}
	};
	private NumberPicker.OnValueChangeListener hour2Listener = new NumberPicker.OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			hour2Value = hourPicker2.getValue();
			notifySecondChanged();
		}
	};
	private NumberPicker.OnValueChangeListener minute1Listener = new NumberPicker.OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			minute1Value = minutePicker1.getValue();
			notifyFirstChanged();
		}
	};
	private NumberPicker.OnValueChangeListener minute2Listener = new NumberPicker.OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			minute2Value = minutePicker2.getValue();
			notifySecondChanged();
		}
	};
	
	/**
	 * These initializers run after super() returns and before the constructor body, so the four
	 * values already hold the current hour and minute when the pickers are set up below; both
	 * pairs therefore open on the same time.
	 */
	private Calendar calendar = Calendar.getInstance();
	private int hour1Value = calendar.get( Calendar.HOUR_OF_DAY );
	private int minute1Value = calendar.get( Calendar.MINUTE );
	private int hour2Value = calendar.get( Calendar.HOUR_OF_DAY );
	private int minute2Value = calendar.get( Calendar.MINUTE );

	public DoubleHMDatePicker(Context context) {
		super(context);

		inflate(context, R.layout.dialog_date_double_hm, this);
		hourPicker1 = (NumberPicker) findViewById( R.id.double_hm_hour1);
		// Hours span 0–23 and minutes 0–59. Each value is set before its listener is attached, so
		// setting the starting time does not reach notifyFirstChanged or notifySecondChanged.
		hourPicker1.setMaxValue(23);
		hourPicker1.setMinValue(0);
		hourPicker1.setValue(hour1Value);
		hourPicker1.setOnValueChangedListener(hour1Listener);

		hourPicker2 = (NumberPicker) findViewById( R.id.double_hm_hour2 );
		hourPicker2.setMaxValue(23);
		hourPicker2.setMinValue(0);
		hourPicker2.setValue(hour2Value);
		hourPicker2.setOnValueChangedListener(hour2Listener);

		minutePicker1 = (NumberPicker) findViewById( R.id.double_hm_minute1);
		minutePicker1.setMaxValue(59);
		minutePicker1.setMinValue(0);
		minutePicker1.setValue(minute1Value);
		minutePicker1.setOnValueChangedListener(minute1Listener);

		minutePicker2 = (NumberPicker) findViewById( R.id.double_hm_minute2);
		minutePicker2.setMaxValue(59);
		minutePicker2.setMinValue(0);
		minutePicker2.setValue(minute2Value);
		minutePicker2.setOnValueChangedListener(minute2Listener);
	}

	public interface OnFirstTimeChangedListener {
		/**
		 * Called when the time has changed.
		 *
		 * @param view The view associated with this listener.
		 * @param hour The current hour.
		 * @param minute The current minute.
		 */
		void onTimeChanged(DoubleHMDatePicker view, int hour, int minute);
	}

	public interface OnSecondTimeChangedListener {
		/**
		 * Called when the time has changed.
		 *
		 * @param view The view associated with this listener.
		 * @param hour The current hour.
		 * @param minute The current minute.
		 */
		void onTimeChanged(DoubleHMDatePicker view, int hour, int minute);
	}

	/**
	 * Set the callback that indicates the time has been adjusted by the user.
	 *
	 */
	public void setOnDateTimeChangedListener(OnFirstTimeChangedListener firstListener, OnSecondTimeChangedListener secondListener) {
		// Either argument may be null. The notify methods then skip that pair, and passing null
		// later unhooks it.
		this.firstListener = firstListener;
		this.secondListener = secondListener;
	}

	private void notifyFirstChanged() {
		if (firstListener != null) {
			firstListener.onTimeChanged(this, hour1Value, minute1Value);
		}
	}

	private void notifySecondChanged() {
		if (secondListener != null) {
			secondListener.onTimeChanged(this, hour2Value, minute2Value);
		}
	}

}
