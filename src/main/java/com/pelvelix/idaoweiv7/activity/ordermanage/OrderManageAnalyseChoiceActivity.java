/*
 * Lets the user pick either a month or a whole year and hands the choice back to the screen that
 * started this one. Tapping a row opens a picker seeded with the current time. Its callback stores
 * the formatted value in "data" and sets "choiceFlag" to 0 for month or 1 for year. It then sets
 * result code 11 and finishes. Closing through the back text finishes without calling setResult.
 */
package com.pelvelix.idaoweiv7.activity.ordermanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;

/**
 * 选择年月界面
 */
public class OrderManageAnalyseChoiceActivity extends SwipeBackActivity implements View.OnClickListener {
	private Context context;
	/**
	 * Built once in onCreate and reused by both pickers. It is only passed to setResult and never
	 * started, so its target class does not decide where the result goes.
	 */
	private Intent resultIntent;
	private TextView titleText;
	private TextView backText;
	private TextView monthText;
	private TextView yearText;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_ordermanage_analyse_choice);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活状态栏设置
		tintManager.setTintVisible(true);
		// 状态栏设置
		tintManager.setTintResource(R.color.main_listtitle_color);

		//将Activity添加到全局Application中
		((IDaoweiApplication)this.getApplication()).addActivity(this);

		context = this;
		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		backText = (TextView) findViewById(R.id.include_topbar_tv_back);
		monthText = (TextView) findViewById(R.id.ordermanage_analyse_choice_tv_month);
		yearText = (TextView) findViewById(R.id.ordermanage_analyse_choice_tv_year);
		titleText.setText(R.string.choice_title);
		resultIntent = new Intent(context, OrderManageAnalyseResultActivity.class);
		backText.setVisibility(View.VISIBLE);
		backText.setOnClickListener(new ActivityClickListener(this));
		monthText.setOnClickListener(new ActivityClickListener(this));
		yearText.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.ordermanage_analyse_choice_tv_month:
				YmPickerDialog ymPickerDialog = new YmPickerDialog(context, System.currentTimeMillis());
				// Writes the extras onto the shared result intent. The activity finishes right
				// after, so only one choice is ever returned.
				ymPickerDialog.setYearMonthSetListener((view, time) ->
				{
					resultIntent.putExtra("data", AppUtils.formatYearMonth(time));
					resultIntent.putExtra("choiceFlag", 0);
					setResult(11, resultIntent);
					finish();
				});
				ymPickerDialog.show();
				break;
			case R.id.ordermanage_analyse_choice_tv_year:
				YearPickerDialog yearPickerDialog = new YearPickerDialog(context, System.currentTimeMillis());
				// Same flow as the month picker, but the value is formatted as a year and marked
				// with choiceFlag 1 so the receiver can tell the two apart.
				yearPickerDialog.setOnYearSetListener((view, time) ->
				{
					resultIntent.putExtra("data", AppUtils.formatYear(time));
					resultIntent.putExtra("choiceFlag", 1);
					setResult(11, resultIntent);
					finish();
				});
				yearPickerDialog.show();
				break;
		}
	}
}
