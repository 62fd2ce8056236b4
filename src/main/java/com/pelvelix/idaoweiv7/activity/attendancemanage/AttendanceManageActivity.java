/*
 * Hosts the attendance screens as a tab container: it embeds AttendanceDayActivity or
 * AttendanceMonthActivity in bodyLayout through a LocalActivityManager and highlights the matching
 * tab. onCreate tints the system bar, registers with the application, wires the home, day and
 * month tabs to onClick and opens the day tab. exitPage closes the container with a slide
 * animation; it is public because the embedded day screen calls it on back.
 */
package com.pelvelix.idaoweiv7.activity.attendancemanage;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 考勤管理 类
 */

public class AttendanceManageActivity extends SwipeBackGroupActivity implements View.OnClickListener {
	private LinearLayout bodyLayout;
	private LinearLayout homeLayout, dayLayout, monthLayout;
	private ImageView dayIcon, monthIcon;
	private TextView dayText, monthText;

	private LocalActivityManager localActivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendancemanage);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintEnabled(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		((IDaoweiApplication) getApplication()).addActivity(this);
		localActivityManager = getLocalActivityManager();
		bodyLayout = (LinearLayout) findViewById(R.id.attendancemanage_body);
		homeLayout = (LinearLayout) findViewById(R.id.attendancemanage_ll_home);
		dayLayout = (LinearLayout) findViewById(R.id.attendancemanage_ll_day);
		monthLayout = (LinearLayout) findViewById(R.id.attendancemanage_ll_month);
		dayIcon = (ImageView) findViewById(R.id.attendancemanage_iv_day);
		monthIcon = (ImageView) findViewById(R.id.attendancemanage_iv_month);
		dayText = (TextView) findViewById(R.id.attendancemanage_tv_day);
		monthText = (TextView) findViewById(R.id.attendancemanage_tv_month);
		homeLayout.setOnClickListener(new ActivityClickListener(this));
		dayLayout.setOnClickListener(new ActivityClickListener(this));
		monthLayout.setOnClickListener(new ActivityClickListener(this));
		switchTab(0);
	}

	/**
	 * Index 0 is the day tab and 1 the month tab; any other index does nothing. The sub-activity
	 * is started before the tab icons and colours change.
	 */
	public void switchTab(int tabIndex) {
		if (tabIndex == 0) {
			startSubActivity(AttendanceDayActivity.class);
			updateTabState(tabIndex);
		} else if (tabIndex == 1) {
			startSubActivity(AttendanceMonthActivity.class);
			updateTabState(tabIndex);
		}
	}

	private void updateTabState(int tabIndex) {
		switch (tabIndex) {
			case 0:
				dayIcon.setImageResource(R.mipmap.attendancemanage_day_press);
				monthIcon.setImageResource(R.mipmap.attendancemanage_month_normal);
				dayText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
				monthText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
				break;
			case 1:
				dayIcon.setImageResource(R.mipmap.attendancemanage_day_normal);
				monthIcon.setImageResource(R.mipmap.attendancemanage_month_press);
				monthText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
				dayText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
				break;
		}
	}

	/**
	 * Using the class name as id together with FLAG_ACTIVITY_SINGLE_TOP lets LocalActivityManager
	 * keep a child that is already started instead of creating a new one, so switching tabs back
	 * keeps its state.
	 */
	public void startSubActivity(Class activity) {
		// Old content is removed first so only the chosen child's decor view is left in
		// bodyLayout.
		bodyLayout.removeAllViews();
		Intent intent = new Intent(this, activity);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = localActivityManager.startActivity(activity.getName(), intent);
		bodyLayout.addView(window.getDecorView());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.attendancemanage_ll_home:// home
				exitPage();
				break;
			case R.id.attendancemanage_ll_day:// 日统计
				switchTab(0);
				break;
			case R.id.attendancemanage_ll_month:// 月统计
				switchTab(1);
				break;
		}
	}

	/**
	 * finish is called before overridePendingTransition, so the slide animation applies to this
	 * closing.
	 */
	public void exitPage() {
		finish();
		overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}

	@Override
	public void onBackPressed() {
		exitPage();
	}
}
