/*
 * Lets the user pick a start date and an end date for filtering a list, then returns them to the
 * caller. The flag extra sets choiceType, which chooses the hint text and the default start date.
 * The two date rows open a YmdPickerDialog each, and the confirm button passes both dates through
 * checkDateRange before returning them with result code 11.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

public class PlaceOrderListChoiceActivity extends BaseActivity implements View.OnClickListener {
	@BindView(R.id.include_topbar_tv_title)
	TextView tvTitle;

	@BindView(R.id.include_topbar_tv_back)
	TextView tvBack;

	@BindView(R.id.include_topbar_tv_right_button)
	TextView tvConfirm;

	@BindView(R.id.place_order_list_choice_tv_text)
	TextView tvText;

	@BindView(R.id.place_order_list_choice_ll_start_time)
	LinearLayout llStartTime;

	@BindView(R.id.place_order_list_choice_ll_end_time)
	LinearLayout llEndTime;

	@BindView(R.id.place_order_list_choice_tv_start_time)
	TextView tvStartTime;

	@BindView(R.id.place_order_list_choice_tv_end_time)
	TextView tvEndTime;

	// 筛选类型，由启动时的 flag 传入
	private int choiceType;
	// 开始日期、结束日期
	private String startDate, endDate;

	@Override
	protected void initView() {
		ButterKnife.bind(this);

		// Tints the status bar with the list title color once the views are bound.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_place_order_list_choice;
	}

	@Override
	protected void initData() {

		// Values 0 to 6 have hint text; any other flag leaves tvText as the layout sets it.
		choiceType = getIntent().getIntExtra("flag", 0);

		if (choiceType == 0) {
			tvText.setText(R.string.place_order_list_choice_text);
		} else if (choiceType == 1) {
			tvText.setText(R.string.place_order_list_choice_text);
		} else if (choiceType == 2) {
			tvText.setText(R.string.order_quotation_list_choice_text);
		} else if (choiceType == 3) {
			tvText.setText(R.string.order_distribution_list_choice_text);
		} else if (choiceType == 4) {
			tvText.setText(R.string.place_order_list_choice_text);
		} else if (choiceType == 5 || choiceType == 6) {
			tvText.setText(R.string.account_detail_choice_time);
		}

		// 顶部按钮
		tvBack.setVisibility(View.VISIBLE);
		tvConfirm.setText(R.string.confirm);
		tvConfirm.setVisibility(View.VISIBLE);

		tvTitle.setText(R.string.choice_title);

		// 获取当前月第一天
		if (choiceType == 5) {
			startDate = AppUtils.getYearMonth() + "-01";
		} else {
			startDate = AppUtils.getToday();
		}
		// 获取当前日期
		endDate = AppUtils.getToday();

		// 开始日期、结束日期
		tvStartTime.setText(startDate);
		tvEndTime.setText(endDate);

		// OnClick
		tvBack.setOnClickListener(new ActivityClickListener(this));
		tvConfirm.setOnClickListener(new ActivityClickListener(this));
		llStartTime.setOnClickListener(new ActivityClickListener(this));
		llEndTime.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:// 返回
			this.finish();
			break;
		case R.id.place_order_list_choice_ll_start_time: // 点击开始时间按钮
			// Each picker opens at the current time rather than at the date already chosen, and
			// its callback overwrites both the field and its label.
			YmdPickerDialog dialog00 = new YmdPickerDialog(context, System.currentTimeMillis());
			dialog00.setDateSetListener((view, time) -> {
				startDate = AppUtils.formatDate(time);
				tvStartTime.setText(startDate);
			});
			dialog00.show();
			break;
		case R.id.place_order_list_choice_ll_end_time: // 点击结束时间按钮
			YmdPickerDialog dialog01 = new YmdPickerDialog(context, System.currentTimeMillis());
			dialog01.setDateSetListener((view, time) -> {
				endDate = AppUtils.formatDate(time);
				tvEndTime.setText(endDate);
			});
			dialog01.show();
			break;
		case R.id.include_topbar_tv_right_button: // 点击确定按钮
			// An invalid range shows a toast and keeps the screen open. The back button finishes
			// without result data, which the list activity ignores because it requires non-null
			// data.
			if (checkDateRange()) {
				Intent i = new Intent();
				// choiceFlag 1 is sent along with the dates, but the list activity reads only
				// startTime and endTime.
				i.putExtra("choiceFlag", 1);
				// 开始日期
				i.putExtra("startTime", startDate);
				// 结束日期
				i.putExtra("endTime", endDate);

				setResult(11, i);
				this.finish();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 校验筛选日期
	 */
	private boolean checkDateRange() {
		// A start after the end is rejected, and the same day is accepted. A span above 31 by
		// AppUtils.getDaysBetweenDates is rejected; exactly 31 passes.
		if (AppUtils.isDateEarlier(startDate, endDate)) {
			ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
			return false;
		} else if (AppUtils.getDaysBetweenDates(startDate, endDate) > 31) {
			ToastCompat.makeToast(context, R.string.place_order_list_choice_error_hint, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
