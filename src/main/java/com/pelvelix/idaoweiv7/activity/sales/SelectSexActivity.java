/*
 * Shows two choices and returns the picked one to the caller as the integer extra "choiceFlag"
 * under result code 11: 1 for the boy view, 2 for the girl view. onCreate builds the screen, tints
 * the status bar, registers with IDaoweiApplication and wires the three clickable views to
 * onClick. The back view finishes without setting a result, so the caller gets no choice.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 选择性别页面
 *
 */
public class SelectSexActivity extends SwipeBackActivity implements View.OnClickListener {
	private TextView titleView;
	private TextView backView;
	private TextView boyView;
	private TextView girlView;
	
	/**
	 * Created once in onCreate and reused by onClick, so a click relies on onCreate having run
	 * first.
	 */
	private Intent resultIntent;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.select_sex_tv_boy:
			// Puts the flag on the shared intent before finishing, so the caller reads 1 here and
			// 2 below.
			resultIntent.putExtra("choiceFlag", 1);
			setResult(11, resultIntent);
			finish();
			break;
		case R.id.select_sex_tv_girl:
			resultIntent.putExtra("choiceFlag", 2);
			setResult(11, resultIntent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_sex);
		
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		
		((IDaoweiApplication) getApplication()).addActivity(this);//添加当前Activity到Application
		
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		boyView = (TextView) findViewById(R.id.select_sex_tv_boy);
		girlView = (TextView) findViewById(R.id.select_sex_tv_girl);
		
		titleView.setText(R.string.select_sex_title);
		
		resultIntent = new Intent();
		
		backView.setVisibility(View.VISIBLE);

		backView.setOnClickListener(new ActivityClickListener(this));
		boyView.setOnClickListener(new ActivityClickListener(this));
		girlView.setOnClickListener(new ActivityClickListener(this));
	}
	
}
