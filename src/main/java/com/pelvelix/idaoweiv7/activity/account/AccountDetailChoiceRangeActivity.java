/*
 * Lets the user pick a start date, an end date and optionally an income or out type, then on
 * confirm hands them back through AccountDetailChoiceActivity. The dates start as
 * AppUtils.getYearMonth() with "-01" appended and AppUtils.getToday(), and each picker overwrites
 * one of them. The two type rows toggle a single shared type value. Confirm checks the dates, sets
 * result code 11 with choiceFlag 1 and these values on the choice screen's static instance, closes
 * that screen, and then closes this one.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.util.List;

/**
 * 选择条件日期
 */
public class AccountDetailChoiceRangeActivity extends BaseActivity {

	@BindView(R.id.include_topbar_tv_back)		TextView tvBack;
	@BindView(R.id.include_topbar_tv_title)		TextView tvTitle;
	@BindView(R.id.include_topbar_tv_right_button)			TextView tvConfirm;
	@BindView(R.id.account_detail_iv_income)			ImageView ivIncome;
	@BindView(R.id.account_detail_iv_out)			ImageView ivOut;
	@BindView(R.id.account_detail_tv_start_time)			TextView tvStartTime;
	@BindView(R.id.account_detail_ll_start_time)			LinearLayout llStartTime;
	@BindView(R.id.account_detail_tv_end_time)			TextView tvEndTime;
	@BindView(R.id.account_detail_ll_end_time)			LinearLayout llEndTime;
	@BindView(R.id.account_detail_ll_income)			LinearLayout llIncome;
	@BindView(R.id.account_detail_ll_out)			LinearLayout llOut;

	/**
	 * Held as the strings AppUtils produces, shown in the two labels and sent as the startTime and
	 * endTime extras.
	 */
	private String startDate;
	private String endDate;
    /**
     * 0 means no type is selected, 1 the income row and 2 the out row. The two check icons are
     * kept in step so that at most one is visible.
     */
    private int type;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_account_detail_choice_range;
	}

	@Override
	protected void initView() {
		ButterKnife.bind(this);
		tvBack.setVisibility(View.VISIBLE);

		tvConfirm.setText(R.string.confirm);
		tvConfirm.setVisibility(View.VISIBLE);

		tvTitle.setText(R.string.choice_title);

		startDate = AppUtils.getYearMonth() + "-01";
		endDate = AppUtils.getToday();
		tvStartTime.setText(startDate);
		tvEndTime.setText(endDate);
		if(type==1)
			ivIncome.setVisibility(View.VISIBLE);
		else if(type==2)
			ivOut.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
	}

	@OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button, R.id.account_detail_ll_start_time, R.id.account_detail_ll_end_time,
			R.id.account_detail_ll_income,R.id.account_detail_ll_out})
	public void onViewClicked(View view) {
		Intent intent;
        int i;
		switch (view.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.include_topbar_tv_right_button:
                i = 0;
                // If the check fails, a toast is shown and the screen stays open with its current
                // values.
                if (isDateRangeValid()) {
					// If the choice screen is already gone, no result is set anywhere and only
					// this screen closes.
					if (AccountDetailChoiceActivity.instance != null) {
						intent = new Intent(AccountDetailChoiceActivity.instance, AccountDetailActivity.class);
						intent.putExtra("choiceFlag", 1);
                        intent.putExtra("type", type);
						intent.putExtra("startTime", startDate);
						intent.putExtra("endTime", endDate);
						// The result goes to the choice screen rather than this one, so it reaches
						// whichever screen started the choice screen.
						AccountDetailChoiceActivity.instance.setResult(11, intent);
						List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
						// Finishes every activity in the application's list whose component
						// matches the choice screen, including any copy other than the one held in
						// instance.
						while (i < list.size()) {
							if (AccountDetailChoiceActivity.instance.getComponentName().equals(list.get(i).getComponentName())) {
								list.get(i).finish();
							}
                            i++;
						}
						AccountDetailChoiceActivity.instance.finish();
					}
					finish();
				}
				break;
			case R.id.account_detail_ll_income:
				// Tapping the selected row again clears the choice. For example, with type 1 a tap
				// on income gives 0 with both icons hidden, and with type 2 the same tap gives 1
				// with only the income icon shown.
				if(type != 1) {
					type = 1;
					ivIncome.setVisibility(View.VISIBLE);
					ivOut.setVisibility(View.GONE);
				}else {
					type = 0;
					ivIncome.setVisibility(View.GONE);
					ivOut.setVisibility(View.GONE);
				}

				break;
			case R.id.account_detail_ll_out:
				if(type != 2) {
					type = 2;
					ivIncome.setVisibility(View.GONE);
					ivOut.setVisibility(View.VISIBLE);
				}else {
					type = 0;
					ivIncome.setVisibility(View.GONE);
					ivOut.setVisibility(View.GONE);
				}

				break;
			case R.id.account_detail_ll_start_time:

				// The picker always opens at the current time, not at startDate. A chosen
				// timestamp overwrites both startDate and its label with the same formatted
				// string.
				YmdPickerDialog ymdDialog = new YmdPickerDialog(context, System.currentTimeMillis());
				ymdDialog.setDateSetListener((view3, timestamp) -> {
					startDate = AppUtils.formatDate(timestamp);
					tvStartTime.setText(AppUtils.formatDate(timestamp));
				});
				ymdDialog.show();
				break;
			case R.id.account_detail_ll_end_time:

				YmdPickerDialog ymdDialog2 = new YmdPickerDialog(context, System.currentTimeMillis());
				ymdDialog2.setDateSetListener((view3, timestamp) -> {
					endDate = AppUtils.formatDate(timestamp);
					tvEndTime.setText(AppUtils.formatDate(timestamp));
				});
				ymdDialog2.show();
				break;
		}
	}

	private boolean isDateRangeValid(){
		// Returns false, after showing the toast, when AppUtils.isDateEarlier(startDate, endDate)
		// reports true. Dates left at their defaults go through the same check.
		if (AppUtils.isDateEarlier(startDate, endDate)) {
			ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
