/*
 * Filter screen for the payment statistics of the sales-target chart, returning a choice to its
 * caller with result code 11. Choosing all persons returns choiceFlag 0, and choosing a year
 * returns choiceFlag 3 with the formatted year as choiceData; both then finish. The department and
 * person options open separate selection screens without waiting for a result, so this screen
 * stays open behind them. While it is alive, the running instance is exposed through a static
 * field.
 */
package com.pelvelix.idaoweiv7.activity.salesmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;

/**
 * 销售目标图表-回款统计-筛选条件页面
 */
public class SalesManageTargetPayChoiceActivity extends SwipeBackActivity implements View.OnClickListener{
	
	private Context context;
	private TextView backButton;
	private TextView titleText;
	private TextView allPersonText;
	private TextView departText;
	private TextView personText;
	private TextView yearText;
	
	/**
	 * Built once in onCreate and filled just before setResult; its target class is only part of
	 * the returned data.
	 */
	private Intent resultIntent;
	
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this activity exists.
	 */
	public static SalesManageTargetPayChoiceActivity instance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salesmanage_chart_pay_choice);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);

		//bar颜色

		tintManager.setTintResource(R.color.main_listtitle_color);
		((IDaoweiApplication) getApplication()).addActivity(this);
		context = this;
		instance = this;
		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
		allPersonText = (TextView) findViewById(R.id.salesmanage_chart_pay_choice_tv_all_person);
		departText = (TextView) findViewById(R.id.salesmanage_chart_pay_choice_tv_depart_person);
		personText = (TextView) findViewById(R.id.salesmanage_chart_pay_choice_tv_person);
		yearText = (TextView) findViewById(R.id.salesmanage_chart_pay_choice_tv_year);
		
		titleText.setText(R.string.choice_title);
		
		resultIntent = new Intent(context,SalesManageTargetChartActivity.class);
		
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new ActivityClickListener(this));
		allPersonText.setOnClickListener(new ActivityClickListener(this));
		departText.setOnClickListener(new ActivityClickListener(this));
		personText.setOnClickListener(new ActivityClickListener(this));
		yearText.setOnClickListener(new ActivityClickListener(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back: // 返回
			finish();
			break;
		case R.id.salesmanage_chart_pay_choice_tv_all_person: // 全部人员
			// All persons is reported as choiceFlag 0 with no choiceData.
			resultIntent.putExtra("choiceFlag", 0);
			SalesManageTargetPayChoiceActivity.this.setResult(11, resultIntent);
			finish();
			break;
		case R.id.salesmanage_chart_pay_choice_tv_depart_person: // 部门人员
			// Started with startActivity rather than for a result, so any choice made there does
			// not come back through this activity; flag 7 is passed to the department picker.
			Intent intent1 = new Intent(context,SelectDepartActivity.class);
			intent1.putExtra("flag", 7);
			context.startActivity(intent1);
			break;
		case R.id.salesmanage_chart_pay_choice_tv_person: // 具体人员
			Intent intent2 = new Intent(context,SelectPersonActivity.class);
			// The person picker receives flag 24 and, as above, returns nothing here.
			intent2.putExtra("flag", 24);
			context.startActivity(intent2);
			break;
		case R.id.salesmanage_chart_pay_choice_tv_year: // 按年
			YearPickerDialog yearPicker = new YearPickerDialog(context,System.currentTimeMillis());
			yearPicker.setOnYearSetListener((dialog, date) -> {
				// Year choice is reported as choiceFlag 3, with the year formatted by
				// AppUtils.formatYear as choiceData.
				resultIntent.putExtra("choiceFlag", 3);
				resultIntent.putExtra("choiceData", AppUtils.formatYear(date));
				SalesManageTargetPayChoiceActivity.this.setResult(11, resultIntent);
				finish();
			});
			yearPicker.show();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static reference so it does not outlive the activity.
		instance = null;
		super.onDestroy();
	}

}
