/*
 * Shows a month calendar where the user picks days and returns the picks to the caller. When type
 * is 0, each day is picked as all day, morning or afternoon; otherwise it is picked as all day.
 * dateList holds "day:period" strings (1 all day, 2 morning, 3 afternoon) and dateShowList holds
 * just the days; both come from the intent and are returned on confirm with result code 11.
 * Tapping a day in the adjacent month flips the calendar, tapping a picked day unpicks it, and
 * tapping a new day adds it.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyCalendar;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;

public class SelectCalendarActivity extends SwipeBackActivity implements
		View.OnClickListener, MyCalendar.OnCalendarClickListener,
		MyCalendar.OnCalendarDateChangedListener {

	private TextView backView, monthView, nowView, titleView, confirmView;// 返回 标题月份 本月 标题 确定
	private ImageView lastMonthView, nextMonthView;// 上/下一个月
	private MyCalendar calendar; // 自定义日历
	private ArrayList<String> dateList = new ArrayList<>();// 用于跟后台传递的日期
	private ArrayList<String> dateShowList = new ArrayList<>(); // 日历上面显示的日期
	private Dialog pickerDialog;// 选择周期dialog
	/**
	 * Set by onDayClick before the period dialog opens, and read by the dialog's three options in
	 * onClick.
	 */
	private String seletedString;// 当前选择日期
	private Context context;
	private int flag, type; // flag 1出差 2拜访计划，type 0选择全天/上午/下午 1只选全天


	/**
	 * 选择周期dialog
	 */
	private void showPickerDialog() {
		// A new dialog is built on each call; its options are routed to this activity's onClick.
		pickerDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		pickerDialog.setContentView(R.layout.dialog_applyoff_picker);
		pickerDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pickerDialog.setCanceledOnTouchOutside(true);
		TextView pickerTitle = (TextView) pickerDialog.findViewById(R.id.dialog_picker_text);
		TextView all = (TextView) pickerDialog.findViewById(R.id.dialog_applyoff_picker_tv_all);
		TextView morning = (TextView) pickerDialog.findViewById(R.id.dialog_applyoff_picker_tv_morning);
		TextView afternoon = (TextView) pickerDialog.findViewById(R.id.dialog_applyoff_picker_tv_afternoon);
		if (flag == 1) {
			pickerTitle.setText(R.string.dialog_applyoff_choice_travel);
		} else {
			pickerTitle.setText(R.string.dialog_applyoff_choice);
		}
		all.setOnClickListener(new ActivityClickListener(this));
		morning.setOnClickListener(new ActivityClickListener(this));
		afternoon.setOnClickListener(new ActivityClickListener(this));
		pickerDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_calendar);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		((IDaoweiApplication) getApplication()).addActivity(this);
		
		context = this;
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		monthView = (TextView) findViewById(R.id.select_calendar_tv_month);
		nowView = (TextView) findViewById(R.id.select_calendar_tv_now);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		confirmView = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		lastMonthView = (ImageView) findViewById(R.id.select_calendar_last_month);
		nextMonthView = (ImageView) findViewById(R.id.select_calendar_next_month);
		calendar = (MyCalendar) findViewById(R.id.select_calendar_calendar);

		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		type = intent.getIntExtra("type",0);

		if (flag == 1) {
			titleView.setText(R.string.select_calendar_travel_title);
		} else if (flag == 2) {
			titleView.setText(R.string.select_calendar_visitplan_title);
		} else {
			titleView.setText(R.string.select_calendar_title);
		}
		confirmView.setText(R.string.confirm);

		backView.setVisibility(View.VISIBLE);
		confirmView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		confirmView.setOnClickListener(new ActivityClickListener(this));
		lastMonthView.setOnClickListener(new ActivityClickListener(this));
		nextMonthView.setOnClickListener(new ActivityClickListener(this));
		nowView.setOnClickListener(new ActivityClickListener(this));

		calendar.setOnCalendarClickListener(this);
		calendar.setOnCalendarDateChangedListener(this);

		// 初始化日期
		monthView.setText(calendar.getYear()
				+ context.getString(R.string.year_text)
				+ calendar.getMonth() + context.getString(R.string.month_text));
		calendar.markDay(AppUtils.getToday(), R.drawable.small_circle_shape);// 给当天日期加圆圈
		// Both lists come from the caller and are changed in place, so the caller must supply
		// them.
		dateList = intent.getStringArrayListExtra("dateList");
		dateShowList = intent.getStringArrayListExtra("dateShowList");
		// Each entry needs a colon followed by an integer; "<day>:2" redraws that day as a morning
		// pick.
		for (int i = 0; i < dateList.size(); i++) {
			String calString = dateList.get(i);
			calendar.setCalendarDayBgColor(
					calString.substring(0, calString.indexOf(":")), // 日期
					R.drawable.big_circle_shape, // 背景
					Integer.parseInt(calString.substring(calString.indexOf(":")+1)));// 全天/上午/下午
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:// 返回
			finish();
			break;
		case R.id.select_calendar_last_month:// 上个月
			calendar.previousMonth();
			break;
		case R.id.select_calendar_next_month:// 下个月
			calendar.nextMonth();
			break;
		case R.id.select_calendar_tv_now:// 本月
			// Jumps to today only when the shown year + "-" + two-digit month differs from today's
			// year-month.
			String today1 = AppUtils.getYearMonth();
			String today2 = calendar.getYear()
					+ "-"
					+ AppUtils
							.padTwoDigits(calendar.getMonth());
			if (!today1.equals(today2)) {
				calendar.goToToday();
			}
			break;
		case R.id.dialog_applyoff_picker_tv_all:// 全天
			pickerDialog.cancel();
			// Appends the pick to both lists and draws it; the morning and afternoon options below
			// differ only in the period number.
			dateList.add(seletedString + ":1");
			dateShowList.add(seletedString);
			calendar.setCalendarDayBgColor(seletedString, R.drawable.big_circle_shape, 1); // 1全天

			break;
		case R.id.dialog_applyoff_picker_tv_morning:// 上午
			pickerDialog.cancel();
			dateList.add(seletedString + ":2");
			dateShowList.add(seletedString);
			calendar.setCalendarDayBgColor(seletedString, R.drawable.big_circle_shape, 2);// 2上午
			break;
		case R.id.dialog_applyoff_picker_tv_afternoon:// 下午
			pickerDialog.cancel();
			dateList.add(seletedString + ":3");
			dateShowList.add(seletedString);
			calendar.setCalendarDayBgColor(seletedString, R.drawable.big_circle_shape, 3);// 3下午

			break;
		case R.id.include_topbar_tv_right_button:// 确定

			// Returns both lists, including the caller's original entries unless they were
			// unpicked.
			Intent confirmInt = new Intent();
			confirmInt.putStringArrayListExtra("dateList", dateList);
			confirmInt.putStringArrayListExtra("dateShowList", dateShowList);
			setResult(11, confirmInt);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCalendarCleared() {

	}

	@Override
	public void onDayClick(int year, int month, String days) {
		// days is expected as year-month-day; the text between the first and last dash is its
		// month.
		String newdays = days
				.substring(days.indexOf("-") + 1, days.lastIndexOf("-"));
		// A difference of 1, or -11 across a year end, means an adjacent month: with month 1
		// shown, a day of month 12 gives 1 - 12 = -11 and goes back, and with month 12 shown, a
		// day of month 1 gives 1 - 12 = -11 and goes forward.
		if (calendar.getMonth() - Integer.parseInt(newdays) == 1 || calendar.getMonth()- Integer.parseInt(newdays) == -11) {
			calendar.previousMonth();
		} else if (Integer.parseInt(newdays) - calendar.getMonth() == 1 || Integer.parseInt(newdays) - calendar.getMonth() == -11){
			calendar.nextMonth();
		} else if (dateShowList.contains(days)) {
			// Unpicking removes the day from dateShowList, clears its circle, and removes dateList
			// entries that begin with that day.
			dateShowList.remove(days);
			calendar.removeDayColor(days);
			for (int i = 0; i < dateList.size(); i++) {
				if (dateList.get(i).startsWith(days)) {
					dateList.remove(i);
				}
			}
		} else {
			seletedString = days;
			// type 0 asks for a period; any other type adds the day as all day (1) at once.
			if (type == 0) {
				showPickerDialog();
			} else {
				dateList.add(days + ":1");
				dateShowList.add(days);
				calendar.setCalendarDayBgColor(days, R.drawable.big_circle_shape, 1);
			}
		}
	}

	@Override
	public void onDateChanged(int year, int month) {
		// Rebuilds the month label from the year and month the calendar reports.
		monthView.setText(year + context.getString(R.string.year_text)
				+ month + context.getString(R.string.month_text));
	}

}
