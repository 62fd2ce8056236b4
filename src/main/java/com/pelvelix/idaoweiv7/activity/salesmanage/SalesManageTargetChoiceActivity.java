/*
 * Lets the user choose what the target list shows: a scope (whole company or all staff) or a
 * period (month, year or quarter). Each direct choice puts choiceFlag, and for periods choiceData,
 * into one shared resultIntent, sets result code 11 and finishes. For the department,
 * department-person and person rows, the matching picker is opened with startActivity and this
 * screen stays open. The static instance field refers to the live screen from onCreate until
 * onDestroy.
 */
package com.pelvelix.idaoweiv7.activity.salesmanage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.DialogUtils;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;

import java.util.ArrayList;

/**
 * 目标管理选择条件活动类
 *
 */
public class SalesManageTargetChoiceActivity extends SwipeBackActivity implements View.OnClickListener {

	private TextView titleText,departText,monthText,yearText,seasonText,personText,backText,allDepartText,allPersonText,departPersonText;
	/**
	 * Set in onCreate and cleared in onDestroy so that the static reference never points at a
	 * destroyed activity.
	 */
	public static SalesManageTargetChoiceActivity instance = null;
	private Context context;
	/**
	 * One intent is reused for every choice, so the extras are written just before each setResult.
	 */
	private Intent resultIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salesmanage_target_choice);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		((IDaoweiApplication) getApplication()).addActivity(this);
		context = this;
		instance = this;

		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		backText = (TextView) findViewById(R.id.include_topbar_tv_back);

		allDepartText = (TextView) findViewById(R.id.salesmanage_target_choice_tv_all_depart);
		departText = (TextView) findViewById(R.id.salesmanage_target_choice_tv_depart);
		allPersonText = (TextView) findViewById(R.id.salesmanage_target_choice_tv_all_person);
		departPersonText = (TextView) findViewById(R.id.salesmanage_target_choice_tv_depart_person);
		personText = (TextView) findViewById(R.id.salesmanage_target_choice_tv_person);
		monthText = (TextView) findViewById(R.id.salesmanage_target_choice_tv_month);
		yearText = (TextView) findViewById(R.id.salesmanage_target_choice_tv_year);
		seasonText = (TextView) findViewById(R.id.salesmanage_target_choice_tv_season);

		titleText.setText(R.string.choice_title);
		resultIntent = new Intent();

		backText.setVisibility(View.VISIBLE);
		backText.setOnClickListener(new ActivityClickListener(this));
		allDepartText.setOnClickListener(new ActivityClickListener(this));
		departText.setOnClickListener(new ActivityClickListener(this));
		allPersonText.setOnClickListener(new ActivityClickListener(this));
		departPersonText.setOnClickListener(new ActivityClickListener(this));
		personText.setOnClickListener(new ActivityClickListener(this));
		monthText.setOnClickListener(new ActivityClickListener(this));
		yearText.setOnClickListener(new ActivityClickListener(this));
		seasonText.setOnClickListener(new ActivityClickListener(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.salesmanage_target_choice_tv_all_depart:
			// Scope choices set only choiceFlag: 6 for the whole company and 3 for all staff, with
			// no choiceData.
			resultIntent.putExtra("choiceFlag", 6);
			setResult(11, resultIntent);
			finish();
			break;
		case R.id.salesmanage_target_choice_tv_depart:
			// The picker is started with startActivity, not for a result, and with mode 1; this
			// class gets no reply from it.
			Intent intentDepart = new Intent(context, SelectDepartActivity.class);
			intentDepart.putExtra("flag", 1);
			context.startActivity(intentDepart);
			break;
		case R.id.salesmanage_target_choice_tv_all_person:
			resultIntent.putExtra("choiceFlag", 3);
			setResult(11, resultIntent);
			finish();
			break;
		case R.id.salesmanage_target_choice_tv_depart_person:
			Intent intent = new Intent(context, SelectDepartActivity.class);
			intent.putExtra("flag", 2);
			context.startActivity(intent);
			break;
		case R.id.salesmanage_target_choice_tv_person: //个人
			Intent companyIntent = new Intent(context, SelectPersonActivity.class);
			// The person picker is started in mode 8, likewise without a result.
			companyIntent.putExtra("flag", 8);//目标个人:8
			context.startActivity(companyIntent);
			break;
		case R.id.salesmanage_target_choice_tv_month:
			// Month is flag 0, with choiceData formatted by AppUtils.formatYearMonth from the
			// chosen time.
			YmPickerDialog picker = new YmPickerDialog(context, System.currentTimeMillis());
			picker.setYearMonthSetListener((dialog, millisecond) -> {
				resultIntent.putExtra("choiceFlag", 0);
				resultIntent.putExtra("choiceData",AppUtils.formatYearMonth(millisecond));
				setResult(11, resultIntent);
				finish();
			});
			picker.show();

			break;
		case R.id.salesmanage_target_choice_tv_year:
			YearPickerDialog yearDialog = new YearPickerDialog(context, System.currentTimeMillis());
			yearDialog.setOnYearSetListener((dialog, millisecond) -> {
				// Year is flag 1, with choiceData formatted by AppUtils.formatYear.
				resultIntent.putExtra("choiceFlag", 1);
				resultIntent.putExtra("choiceData", AppUtils.formatYear(millisecond));
				setResult(11, resultIntent);
				finish();
			});
			yearDialog.show();
			break;
		case R.id.salesmanage_target_choice_tv_season:
			YearPickerDialog yearDialog1 = new YearPickerDialog(context, System.currentTimeMillis());
			// Quarter is chosen in two steps: a year first, then one of four quarter labels in a
			// NumberPicker dialog titled with that year.
			yearDialog1.setOnYearSetListener((dialog, millisecond) -> {
				final String year = AppUtils.formatYear(millisecond);
				ArrayList<String> data_ = new ArrayList<>();
				data_.add(context.getString(R.string.season_one_text));
				data_.add(context.getString(R.string.season_two_text));
				data_.add(context.getString(R.string.season_three_text));
				data_.add(context.getString(R.string.season_four_text));

				// 选择季度
				View view = (View) LayoutInflater.from(context).inflate(R.layout.dialog_date_y, null);
				NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.y_date);
				// Picker values 0 to 3 index the four labels in the order they were added.
				numberPicker.setMinValue(0);
				numberPicker.setMaxValue(data_.size() - 1);
				String[] quarter = data_.toArray(new String[data_.size()]);
				numberPicker.setDisplayedValues(quarter);
				numberPicker.setValue(0);

				AlertDialog.Builder dialog_ = DialogUtils.createAlertDialogBuilder(context);
				dialog_.setTitle(year+context.getString(R.string.year_text)).setView(view)
						.setPositiveButton(context.getString(R.string.confirm),
								(dialog__, which) -> {
								resultIntent.putExtra("choiceFlag", 2);
								// Quarter is flag 2, with choiceData as year, comma, quarter
								// number 1 to 4; for example, the third label (value 2) gives the
								// year followed by ",3".
								resultIntent.putExtra("choiceData", year+","+(numberPicker.getValue()+1));
								setResult(11, resultIntent);
								finish();
						})
						.setNegativeButton(context.getString(R.string.canle), null).create().show();
			});
			yearDialog1.show();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared before the super call so that the static field stops referring to this screen as
		// it is destroyed.
		instance = null;
		super.onDestroy();
	}
}
