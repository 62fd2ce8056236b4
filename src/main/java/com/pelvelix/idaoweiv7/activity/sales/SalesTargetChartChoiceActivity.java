/*
 * Lets the user pick a time filter and hands it back to the calling screen as a result with code
 * 11. The "flag" extra chooses the layout. With 0 or no extra, it shows a custom range with start
 * and end month pickers, and confirming returns choiceFlag 2 with both months. Any other value
 * shows month and year options instead. Picking a month returns choiceFlag 0, and picking a year
 * returns choiceFlag 1; either one closes the screen at once. All paths fill the same
 * resultIntent, which is built once in onCreate.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;

/**
 * 销售漏斗分析.时间筛选界面
 */
public class SalesTargetChartChoiceActivity extends SwipeBackActivity implements View.OnClickListener {

	private Context context;							// 上下文
	private int mode;                                   // 参数 0：自定义 其他：其他
	private TextView titleView;                         // 标题
	private TextView backView;                          // 返回
	private TextView rightButtonView;                   // 确认按钮

	private LinearLayout choiceLayout;                  // 选择区域
	private LinearLayout funnelLayout;					// 开始结束时间选择区域
	private LinearLayout startTimeLayout;               // 开始时间
	private LinearLayout endTimeLayout;                 // 结束时间
	private TextView startTimeView;                     // 开始时间输入框
	private TextView endTimeView;                       // 结束时间输入框
	private TextView monthView;                         // 按月
	private TextView yearView;                          // 按年
	/**
	 * Filled by whichever option closes the screen. It names SalesTargetChartActivity, but it is
	 * only handed back through setResult and is never started from here.
	 */
	private Intent resultIntent;                        // intent

	/**
	 * Holds the formatted year-month strings of the custom range. They are seeded from the
	 * caller's choiceData and choiceEndData extras and updated by the start and end pickers. The
	 * confirm button reads them.
	 */
	private String startDate;						    // 开始时间
	private String endDate;						        // 结束时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_target_chart_choice);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		((IDaoweiApplication) getApplication()).addActivity(this);
		context = this;
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		startTimeView = (TextView) findViewById(R.id.sales_target_chart_choice_tv_starttime);
		endTimeView = (TextView) findViewById(R.id.sales_target_chart_choice_tv_endtime);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButtonView = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		monthView = (TextView) findViewById(R.id.sales_target_chart_choice_tv_month);
		yearView = (TextView) findViewById(R.id.sales_target_chart_choice_tv_year);
		choiceLayout = (LinearLayout) findViewById(R.id.sales_target_chart_choice_ll);
		funnelLayout = (LinearLayout) findViewById(R.id.sales_target_chart_choice_ll_funnel);
		startTimeLayout = (LinearLayout) findViewById(R.id.sales_target_chart_choice_ll_starttime);
		endTimeLayout = (LinearLayout) findViewById(R.id.sales_target_chart_choice_ll_endtime);
		titleView.setText(R.string.choice_title);
		// A missing extra defaults to 0, so callers that pass nothing get the custom-range layout.
		mode = getIntent().getIntExtra("flag", 0);
		resultIntent = new Intent(context, SalesTargetChartActivity.class);
		// In custom mode the choice area is hidden and the range area is shown. Only the confirm
		// button and the two time rows get listeners, so the month and year options never react in
		// this mode.
		if(mode == 0){
			startDate = getIntent().getStringExtra("choiceData");
			endDate = getIntent().getStringExtra("choiceEndData");
			startTimeView.setText(startDate);
			endTimeView.setText(endDate);
			rightButtonView.setText(R.string.confirm);
			rightButtonView.setVisibility(View.VISIBLE);
			rightButtonView.setOnClickListener(new ActivityClickListener(this));
			choiceLayout.setVisibility(View.GONE);
			funnelLayout.setVisibility(View.VISIBLE);
			startTimeLayout.setOnClickListener(new ActivityClickListener(this));
			endTimeLayout.setOnClickListener(new ActivityClickListener(this));
		}else {
			monthView.setOnClickListener(new ActivityClickListener(this));
			yearView.setOnClickListener(new ActivityClickListener(this));
		}
		// The back button is set up after the branch because both modes need it. It finishes
		// without calling setResult.
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.include_topbar_tv_right_button:
				//判断结束日期是否早于开始日期，是则提示
				if(AppUtils.isMonthEarlier(startDate,endDate)) {
					ToastCompat.makeToast(context, R.string.analyse_ym_late_notice,Toast.LENGTH_SHORT).show();
				}else {
					// Reached only when isMonthEarlier returns false. The range is then returned
					// as choiceFlag 2, with choiceData as the start and choiceEndData as the end.
					resultIntent.putExtra("choiceFlag", 2);
					resultIntent.putExtra("choiceData", startDate);
					resultIntent.putExtra("choiceEndData", endDate);
					setResult(11, resultIntent);
					finish();
				}
				break;
			case R.id.sales_target_chart_choice_tv_month:
				// Every picker opens at the current time, not at the month that was chosen before.
				// This listener returns as soon as a month is set, so no confirm step follows.
				YmPickerDialog ymPickerDialog1 = new YmPickerDialog(context, System.currentTimeMillis());
				ymPickerDialog1.setYearMonthSetListener((view, yearMonth) -> {
					resultIntent.putExtra("choiceFlag", 0);
					resultIntent.putExtra("choiceData", AppUtils.formatYearMonth(yearMonth));
					setResult(11, resultIntent);
					finish();
				});
				ymPickerDialog1.show();
				break;
			case R.id.sales_target_chart_choice_tv_year:
				YearPickerDialog yearDialog = new YearPickerDialog(context, System.currentTimeMillis());
				yearDialog.setOnYearSetListener((view, year) -> {
					resultIntent.putExtra("choiceFlag", 1);
					resultIntent.putExtra("choiceData", AppUtils.formatYear(year));
					setResult(11, resultIntent);
					finish();
				});
				yearDialog.show();
				break;
			case R.id.sales_target_chart_choice_ll_starttime:
				// Unlike the month and year options, the start and end pickers only update the
				// field and its label. The range goes back to the caller only when the confirm
				// button is pressed.
				YmPickerDialog ymPickerDialog = new YmPickerDialog(context, System.currentTimeMillis());
				ymPickerDialog.setYearMonthSetListener((view, yearMonth) -> {
					startDate = AppUtils.formatYearMonth(yearMonth);
					startTimeView.setText(startDate);
				});
				ymPickerDialog.show();
				break;
			case R.id.sales_target_chart_choice_ll_endtime:
				YmPickerDialog ymPickerDialog2 = new YmPickerDialog(context, System.currentTimeMillis());
				ymPickerDialog2.setYearMonthSetListener((view, yearMonth) -> {
					endDate = AppUtils.formatYearMonth(yearMonth);
					endTimeView.setText(endDate);
				});
				ymPickerDialog2.show();
				break;
			default:
				break;
		}
	}
}
