/*
 * Lets the user pick a month, a year or a quarter for the sales target list, and returns it with
 * result code 11 as soon as a choice is made. choiceFlag 0 carries a formatted year-month, and 1
 * carries a formatted year. 2 carries "year,quarter", where the quarter is a number from 1 to 4.
 * The quarter needs two steps: a year picker, then a dialog with four quarter labels. Every option
 * fills the one resultIntent made in onCreate.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.DialogUtils;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售目标.时间筛选界面
 */
public class SalesTargetChoiceActivity extends SwipeBackActivity implements View.OnClickListener {

	private Context context;							// 上下文
	private TextView titleView;                         // 标题
	private TextView backView;                          // 返回

	private TextView monthView;                         // 按月
	private TextView yearView;                          // 按年
	private TextView seasonView;                        // 按季度
	private Intent resultIntent;                        // intent


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_target_choice);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		((IDaoweiApplication) getApplication()).addActivity(this);
		context = this;
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		monthView = (TextView) findViewById(R.id.sales_target_choice_tv_month);
		yearView = (TextView) findViewById(R.id.sales_target_choice_tv_year);
		seasonView = (TextView) findViewById(R.id.sales_target_choice_tv_season);
		titleView.setText(R.string.choice_title);
		// This intent only carries extras back through setResult; SalesTargetListActivity is not
		// started from here.
		resultIntent = new Intent(context, SalesTargetListActivity.class);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		monthView.setOnClickListener(new ActivityClickListener(this));
		yearView.setOnClickListener(new ActivityClickListener(this));
		seasonView.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.sales_target_choice_tv_month:
				YmPickerDialog ymPickerDialog = new YmPickerDialog(context, System.currentTimeMillis());
				// The screen closes as soon as a month is set. Cancelling the picker leaves it
				// open.
				ymPickerDialog.setYearMonthSetListener((view, yearMonth) -> {
					resultIntent.putExtra("choiceFlag", 0);
					resultIntent.putExtra("choiceData", AppUtils.formatYearMonth(yearMonth));
					setResult(11, resultIntent);
					finish();
				});
				ymPickerDialog.show();
				break;
			case R.id.sales_target_choice_tv_year:
				YearPickerDialog yearDialog = new YearPickerDialog(context, System.currentTimeMillis());
				yearDialog.setOnYearSetListener((view, year) -> {
					resultIntent.putExtra("choiceFlag", 1);
					resultIntent.putExtra("choiceData", AppUtils.formatYear(year));
					setResult(11, resultIntent);
					finish();
				});
				yearDialog.show();
				break;
			case R.id.sales_target_choice_tv_season:
				// The year picked here is not returned on its own. Its formatted text is kept in y
				// and used for the quarter dialog's title and result.
				YearPickerDialog seasonDialog = new YearPickerDialog(context, System.currentTimeMillis());
				seasonDialog.setOnYearSetListener((view, year) -> {
					String y = AppUtils.formatYear(year);
					List<String> month = new ArrayList<>();
					month.add(context.getString(R.string.season_one_text));
					month.add(context.getString(R.string.season_two_text));
					month.add(context.getString(R.string.season_three_text));
					month.add(context.getString(R.string.season_four_text));
					// 季度选择对话框
					View view2 = LayoutInflater.from(context).inflate(R.layout.dialog_date_y, null);
					final NumberPicker date = (NumberPicker) view2.findViewById(R.id.y_date);
					// The range 0 to 3 matches the four labels in the list, and the picker starts
					// on the first quarter.
					date.setMinValue(0);
					date.setMaxValue(month.size() - 1);
					date.setDisplayedValues(month.toArray(new String[month.size()]));
					date.setValue(0);
					// The positive button returns the choice and closes the screen. The negative
					// button has no listener, so it only closes the dialog and the user can choose
					// again.
					DialogUtils.createAlertDialogBuilder(context).setTitle(y + context.getString(R.string.year_text)).setView(view2).setPositiveButton(
							context.getString(R.string.confirm), (dialogInterface, i1) -> {
								resultIntent.putExtra("choiceFlag", 2);
								// The picker is zero-based, so 1 is added. For example, value 2,
								// the third label, returns y + ",3".
								resultIntent.putExtra("choiceData", y + "," + (date.getValue() + 1));
								setResult(11, resultIntent);
								finish();
							}).setNegativeButton(context.getString(R.string.canle), null).create().show();

				});
				seasonDialog.show();
				break;
			default:
				break;
		}
	}
}
