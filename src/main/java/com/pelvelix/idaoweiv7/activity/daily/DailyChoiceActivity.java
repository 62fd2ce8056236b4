/*
 * A choice screen for daily reports. An int "flag" extra decides which entries are shown: flag 2
 * hides the date entry and shows day-score and month-score entries, and any other value shows a
 * single score entry. initData uses views found in initView, so initView must run first. Picking a
 * date returns result code 11 with the formatted date under "choiceDate" and closes the screen.
 * The score entries start their score screens, passing along the user id and name, or a flag. A
 * static instance reference is set in initData and cleared in onDestroy.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.dailymanage.DailyManageDayScoreActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 日报选项
 */
public class DailyChoiceActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Points at the live screen from initData until onDestroy; it is null at any other time.
	 */
	public static DailyChoiceActivity instance;

	private TextView backButton;

	private TextView titleView;

	private TextView timeView;

	private TextView scoreView;

	private TextView dayScoreView;//日报得分

	private TextView monthScoreView;//月报得分

	/**
	 * Read from the extras, with 0 if missing; 2 selects the day/month layout, and every other
	 * value gets the single score entry.
	 */
	private int flag;

	private String userId;

	private String userName;

	private TextView scoreLineView;

	private TextView dayScoreLineView;

	private TextView monthScoreLineView;

	@Override
	protected void initData() {
		instance = this;

		Intent intent = getIntent();

		flag = intent.getIntExtra("flag",0);

		userId = intent.getStringExtra("userid");

		userName = intent.getStringExtra("username");

		if(flag ==1){
			scoreLineView.setVisibility(View.VISIBLE);
			scoreView.setVisibility(View.VISIBLE);
			scoreView.setOnClickListener(new ActivityClickListener(this));
		}else if(flag == 2){
			timeView.setVisibility(View.GONE);
			dayScoreLineView.setVisibility(View.VISIBLE);
			monthScoreLineView.setVisibility(View.VISIBLE);
			dayScoreView.setVisibility(View.VISIBLE);
			monthScoreView.setVisibility(View.VISIBLE);
			dayScoreView.setOnClickListener(new ActivityClickListener(this));
			monthScoreView.setOnClickListener(new ActivityClickListener(this));
		}else{
			scoreLineView.setVisibility(View.VISIBLE);
			scoreView.setVisibility(View.VISIBLE);
			scoreView.setOnClickListener(new ActivityClickListener(this));
		}
	}

	@Override
	protected void initView() {

		//实例化系统状态栏管理对象
		SystemBarTintManager tintManager = new SystemBarTintManager(this);

		tintManager.setTintVisible(true);

		//设置状态栏颜色
		tintManager.setTintResource(R.color.main_listtitle_color);

		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);

		scoreLineView = (TextView)findViewById(R.id.dailychoice_tv_score_line);

		dayScoreLineView = (TextView) findViewById(R.id.dailychoice_tv_day_score_line);

		monthScoreLineView = (TextView)findViewById(R.id.dailychoice_tv_month_score_line);

		backButton = (TextView) findViewById(R.id.include_topbar_tv_back);

		timeView = (TextView) findViewById(R.id.dailychoice_tv_time);

		scoreView = (TextView)findViewById(R.id.dailychoice_tv_score);

		dayScoreView = (TextView) findViewById(R.id.dailychoice_tv_day_score);

		monthScoreView = (TextView) findViewById(R.id.dailychoice_tv_month_score);

		titleView.setText(R.string.daily_choice_title);

		backButton.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(new ActivityClickListener(this));
		timeView.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.include_topbar_tv_back://返回
				finish();
				break;
			case R.id.dailychoice_tv_time://选择日期
				// The picker opens at the current time and hands its choice to the listener as
				// milliseconds.
				final YmdPickerDialog ymdPickerDialog = new YmdPickerDialog(context,
						System.currentTimeMillis());
				ymdPickerDialog.setDateSetListener((view, dateInMillis) -> {
                    Intent resultIntent = new Intent(context, DailyReportListActivity.class);
                    resultIntent.putExtra("choiceDate", AppUtils.formatDate(dateInMillis));
                    // The caller gets result code 11 with "choiceDate" set to AppUtils.formatDate
                    // of the picked time; the class set on the intent plays no part in delivering
                    // a result.
                    setResult(11, resultIntent);
                    finish();
                });
				ymdPickerDialog.show();
				break;
			case R.id.dailychoice_tv_score:
				intent = new Intent(context, DailyScoreActivity.class);
				// Any flag other than 1 is forwarded as 0. With flag 2 the score view never gets a
				// listener, so this case is not reached.
				if(flag == 1){
					intent.putExtra("flag",1);
				}else{
					intent.putExtra("flag",0);
				}
				intent.putExtra("userid",userId);
				intent.putExtra("username",userName);
				context.startActivity(intent);
				break;
			case R.id.dailychoice_tv_day_score://日报得分
				// Day score opens DailyManageDayScoreActivity with no flag; month score below
				// opens the same activity with flag 1.
				intent = new Intent(context, DailyManageDayScoreActivity.class);
				context.startActivity(intent);
				break;
			case R.id.dailychoice_tv_month_score://月报得分
				intent = new Intent(context, DailyManageDayScoreActivity.class);
				intent.putExtra("flag",1);
				context.startActivity(intent);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared so the static field stops holding a destroyed activity.
		instance = null;
		super.onDestroy();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_daily_choice;
	}
}
