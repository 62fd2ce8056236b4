/*
 * Lets the user choose the scope and the month range for the sales funnel chart, then returns them
 * to the caller. The screen opens with the current choice taken from the intent. choiceFlag
 * records the scope kind: 6 and 3 are set directly here, and other values come back from the
 * department or person pickers. Picker results arrive in onActivityResult, which overwrites
 * choiceFlag, choiceName and choiceData and shows only the new pick. Confirm checks the start and
 * end months, then returns all five values with result code 11.
 */
package com.pelvelix.idaoweiv7.activity.salesmanage;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;

/**
 * 销售漏斗条件选择活动类
 * 
 */
public class SalesManageTargetChartFunnelChoiceActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Rows of the form: two "all" rows, three picker rows and the two month rows.
	 */
	private LinearLayout allDepartLayout, departLayout, allPersonLayout, departPersonLayout,personLayout, startTimeLayout,
			endTimeLayout;
	private TextView titleText,backText,rightButtonText,departText, departPersonText,personText, startTimeText, endTimeText;
	/**
	 * Current selection, both as loaded from the intent and as returned on confirm; choiceName is
	 * only shown, while choiceData is passed back unchanged.
	 */
	private String startDate,endDate,choiceName,choiceData;
	/**
	 * Scope kind. initData reads 6, 3, 4, 5 and 7; the "all" rows set 6 and 3; the pickers'
	 * returned value overwrites it.
	 */
	private int choiceFlag;
	private ImageView allDepartIcon,allPersonIcon;
	/**
	 * Request codes that tell onActivityResult which picker replied.
	 */
	private final int departRequestCode=11,personRequestCode=12,departPersonRequestCode=13;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_salesmanage_target_chart_funnel_choice;
	}

	@Override
	protected void initData() {
		// Relies on initView having already run, since it writes to views that initView looks up.
		choiceFlag = getIntent().getIntExtra("choiceFlag",0);
		startDate = getIntent().getStringExtra("choiceStartData");
		endDate = getIntent().getStringExtra("choiceEndData");
		choiceName = getIntent().getStringExtra("choiceName");
		choiceData = getIntent().getStringExtra("choiceData");
		// Shows the incoming scope: 6 ticks the whole-company icon and 3 ticks the all-staff icon.
		// 4, 5 and 7 put the name in the department-person, person or department field. Any other
		// value shows no scope.
		if (choiceFlag == 6){
			allDepartIcon.setVisibility(View.VISIBLE);
		}else if (choiceFlag == 3){
			allPersonIcon.setVisibility(View.VISIBLE);
		}else if (choiceFlag == 4){
			departPersonText.setText(choiceName);
		}else if (choiceFlag == 5){
			personText.setText(choiceName);
		}else if (choiceFlag == 7){
			departText.setText(choiceName);
		}
		// A missing month extra gives a null date, which is later passed to the check on confirm.
		startTimeText.setText(startDate);
		endTimeText.setText(endDate);
	}

	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		titleText = (TextView) findView(R.id.include_topbar_tv_title);
		backText = (TextView) findView(R.id.include_topbar_tv_back);
		rightButtonText = (TextView) findView(R.id.include_topbar_tv_right_button);
		departText = (TextView) findView(R.id.salesmanage_target_chart_funnel_choice_tv_depart);
		departPersonText = (TextView) findView(R.id.salesmanage_target_chart_funnel_choice_tv_depart_person);
		personText = (TextView) findView(R.id.salesmanage_target_chart_funnel_choice_tv_person);
		startTimeText = (TextView) findView(R.id.salesmanage_target_chart_funnel_choice_tv_starttime);
		endTimeText = (TextView) findView(R.id.salesmanage_target_chart_funnel_choice_tv_endtime);
		allDepartIcon = (ImageView) findView(R.id.salesmanage_target_chart_funnel_choice_iv_all_depart);
		allPersonIcon = (ImageView) findView(R.id.salesmanage_target_chart_funnel_choice_iv_all_person);
		allDepartLayout = (LinearLayout) findView(R.id.salesmanage_target_chart_funnel_choice_ll_all_depart);
		departLayout = (LinearLayout) findView(R.id.salesmanage_target_chart_funnel_choice_ll_depart);
		departPersonLayout = (LinearLayout) findView(R.id.salesmanage_target_chart_funnel_choice_ll_depart_person);
		allPersonLayout = (LinearLayout) findView(R.id.salesmanage_target_chart_funnel_choice_ll_all_person);
		personLayout = (LinearLayout) findView(R.id.salesmanage_target_chart_funnel_choice_ll_person);
		startTimeLayout = (LinearLayout) findView(R.id.salesmanage_target_chart_funnel_choice_ll_starttime);
		endTimeLayout = (LinearLayout) findView(R.id.salesmanage_target_chart_funnel_choice_ll_endtime);

		// The top bar is reused with a back link and a confirm button on the right.
		titleText.setText(R.string.choice_title);
		backText.setVisibility(View.VISIBLE);
		rightButtonText.setText(R.string.confirm);
		rightButtonText.setVisibility(View.VISIBLE);
		backText.setOnClickListener(new ActivityClickListener(this));
		rightButtonText.setOnClickListener(new ActivityClickListener(this));
		allDepartLayout.setOnClickListener(new ActivityClickListener(this));
		departLayout.setOnClickListener(new ActivityClickListener(this));
		allPersonLayout.setOnClickListener(new ActivityClickListener(this));
		departPersonLayout.setOnClickListener(new ActivityClickListener(this));
		personLayout.setOnClickListener(new ActivityClickListener(this));
		startTimeLayout.setOnClickListener(new ActivityClickListener(this));
		endTimeLayout.setOnClickListener(new ActivityClickListener(this));
	}

	/**
	 * 处理相应activity返回的result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three branches clear the two "all" icons and the other two fields, so only the new
		// pick is shown. A null data intent, as on cancel, falls through to super and leaves the
		// earlier choice unchanged.
		if (requestCode == departRequestCode && data!=null){
			choiceFlag = data.getIntExtra("choiceFlag", 0);
			choiceName = data.getStringExtra("choiceName");
			choiceData = data.getStringExtra("choiceData");
			allDepartIcon.setVisibility(View.GONE);
			allPersonIcon.setVisibility(View.GONE);
			departText.setText(choiceName);
			departPersonText.setText("");
			personText.setText("");
		}else if (requestCode == personRequestCode && data != null){
			choiceFlag = data.getIntExtra("choiceFlag", 0);
			choiceName = data.getStringExtra("choiceName");
			choiceData = data.getStringExtra("choiceData");
			allDepartIcon.setVisibility(View.GONE);
			allPersonIcon.setVisibility(View.GONE);
			departText.setText("");
			departPersonText.setText("");
			personText.setText(choiceName);
		}else if (requestCode == departPersonRequestCode && data != null){
			choiceFlag = data.getIntExtra("choiceFlag", 0);
			choiceName = data.getStringExtra("choiceName");
			choiceData = data.getStringExtra("choiceData");
			allDepartIcon.setVisibility(View.GONE);
			allPersonIcon.setVisibility(View.GONE);
			departText.setText("");
			departPersonText.setText(choiceName);
			personText.setText("");
		}else {
			// Any other request code, or a reply with no data, is passed up.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.include_topbar_tv_right_button: {
				// When AppUtils.isMonthEarlier(startDate, endDate) is true, a toast is shown and
				// the screen stays open; otherwise all five values go back with result code 11.
				if (AppUtils.isMonthEarlier(startDate,endDate)) {
					ToastCompat.makeToast(mContext,R.string.analyse_ym_late_notice, Toast.LENGTH_SHORT).show();
				}else {
					Intent it = new Intent(mContext, SalesManageTargetChartActivity.class);
					it.putExtra("choiceFlag",choiceFlag);
					it.putExtra("choiceName",choiceName);
					it.putExtra("choiceData",choiceData);
					it.putExtra("choiceStartData",startDate);
					it.putExtra("choiceEndData",endDate);
					setResult(11, it);
					finish();
				}
			}
				break;
			case R.id.salesmanage_target_chart_funnel_choice_ll_all_depart: //全公司
			{
				// Chosen directly with no picker; choiceName and choiceData keep whatever they
				// held before.
				choiceFlag = 6;
				allDepartIcon.setVisibility(View.VISIBLE);
				allPersonIcon.setVisibility(View.GONE);
				departText.setText("");
				departPersonText.setText("");
				personText.setText("");
			}
			break;
			case R.id.salesmanage_target_chart_funnel_choice_ll_depart:
			{
				// Department picker started in mode 3; its reply comes back under
				// departRequestCode.
				Intent intent = new Intent(mContext, SelectDepartActivity.class);
				intent.putExtra("flag", 3);//部门 3
				startActivityForResult(intent, departRequestCode);
			}
			break;

			case R.id.salesmanage_target_chart_funnel_choice_ll_all_person: //全员
			{
				// Mirrors the whole-company row, but with flag 3 and the all-staff icon.
				choiceFlag = 3;
				allDepartIcon.setVisibility(View.GONE);
				allPersonIcon.setVisibility(View.VISIBLE);
				departText.setText("");
				departPersonText.setText("");
				personText.setText("");
			}
			break;
			case R.id.salesmanage_target_chart_funnel_choice_ll_depart_person: //部门人员
			{
				Intent intent = new Intent(mContext, SelectDepartActivity.class);
				// The same department picker in mode 4 selects department staff, answered under
				// departPersonRequestCode.
				intent.putExtra("flag", 4); //部门人员 4
				startActivityForResult(intent, departPersonRequestCode);
			}
			break;
			case R.id.salesmanage_target_chart_funnel_choice_ll_person: //个人
			{
				Intent intent = new Intent(mContext, SelectPersonActivity.class);
				// Person picker in mode 9; its reply arrives under personRequestCode.
				intent.putExtra("flag", 9); //个人
				startActivityForResult(intent, personRequestCode);
			}
			break;
			case R.id.salesmanage_target_chart_funnel_choice_ll_starttime:
				// The dialog always opens at the current time, not at the start month chosen
				// earlier; only a confirmed pick changes startDate.
				YmPickerDialog startDialog = new YmPickerDialog(mContext, System.currentTimeMillis());
				startDialog.setYearMonthSetListener((dialog, millisecond) -> {
					startDate = AppUtils.formatYearMonth(millisecond);
					startTimeText.setText(startDate);
				});
				startDialog.show();
				break;
			case R.id.salesmanage_target_chart_funnel_choice_ll_endtime:
				YmPickerDialog endDialog = new YmPickerDialog(mContext, System.currentTimeMillis());
				endDialog.setYearMonthSetListener((dialog, millisecond) -> {
					// Handled separately from the start month; the order of the two months is
					// checked only when confirm is pressed.
					endDate = AppUtils.formatYearMonth(millisecond);
					endTimeText.setText(endDate);
				});
				endDialog.show();
				break;
		}
	}
}
