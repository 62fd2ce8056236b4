/*
 * Second-level query chooser opened with flag 0 for daily or 1 for monthly attendance. The date
 * row shows a day or year-month picker and hands the choice back to the caller with result code 11
 * and extras "type"=1 and "data", then closes. The group row opens SelectDepartActivity with flag
 * 10. A static reference to the live screen is kept from initData until onDestroy.
 */
package com.pelvelix.idaoweiv7.activity.attendancemanage;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

/**
 * 考勤匹配分类二级（日考勤、月考勤）
 */
public class TwoTypeChoiceActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Set in initData and nulled in onDestroy, so it is non-null only while this screen exists.
	 */
	public static TwoTypeChoiceActivity instance = null;
	private TextView titleView,backView,dateView,groupView;
	private int type;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_two_type_choice;
	}

	@Override
	protected void initData() {
		instance = this;
		Intent intent = getIntent();
		// A missing extra defaults to 0, the daily mode.
		type = intent.getIntExtra("flag", 0);
		titleView.setText(R.string.choice_title);
		// Only the month mode relabels the date row; the daily label comes from the layout.
		if(type == 1){
			dateView.setText(R.string.choice_month_text);
		}
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		dateView.setOnClickListener(new ActivityClickListener(this));
		groupView.setOnClickListener(new ActivityClickListener(this));
	}

	/**
	 * Finds the views that initData later dereferences, so these lookups must run before it.
	 */
	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活状态栏设置
		tintManager.setTintVisible(true);
		// 设置状态栏颜色
		tintManager.setTintResource(R.color.main_listtitle_color);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		dateView = (TextView) findViewById(R.id.two_type_choice_tv_date);
		groupView = (TextView) findViewById(R.id.two_type_choice_tv_group);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back://返回
			finish();
			break;
		case R.id.two_type_choice_tv_date://按天、按月查询
			// Any type other than 0 or 1 makes the date row do nothing.
			if(type == 0){
				YmdPickerDialog dialog = new YmdPickerDialog(context,System.currentTimeMillis());
				dialog.setDateSetListener((view, dateMills) -> {
					Intent intent = new Intent(context,AttendanceDayActivity.class);
					// The class in this intent is never started; setResult only returns the extras
					// to whichever screen opened this one.
					intent.putExtra("type", 1);
					intent.putExtra("data",AppUtils.formatDate(dateMills));
					setResult(11,intent);
					finish();
				});
				dialog.show();
			}else if(type == 1){
				YmPickerDialog monthDialog = new YmPickerDialog(this,System.currentTimeMillis());
				monthDialog.setYearMonthSetListener((view,dateYearMonth) -> {
					Intent intent = new Intent(context,AttendanceMonthActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("data",AppUtils.formatYearMonth(dateYearMonth));
					setResult(11,intent);
					finish();
				});
				monthDialog.show();
			}

			break;
		case R.id.two_type_choice_tv_group://按部门查询
			Intent deptIntent = new Intent(context,SelectDepartActivity.class);
			// Started normally rather than for a result, and this screen stays open underneath.
			deptIntent.putExtra("flag", 10);
			context.startActivity(deptIntent);
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
}
