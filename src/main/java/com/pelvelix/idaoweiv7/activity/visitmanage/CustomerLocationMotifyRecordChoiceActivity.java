/*
 * Filter screen for the location change record list: choosing "all" returns result code 11 with
 * choiceFlag 0, and picking a date in YmdPickerDialog returns choiceFlag 1 plus the formatted date
 * as choiceData. Both choices then finish the screen. The back button finishes without setting a
 * result, so the caller receives null data and keeps its current filter.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

public class   CustomerLocationMotifyRecordChoiceActivity extends SwipeBackActivity implements View.OnClickListener{
	private TextView titleView;
	private TextView backView;
	private TextView allButton;
	private TextView dateButton;
    
    private Context context;
	/**
	 * A single intent made in onCreate; each choice writes its extras onto it before setResult.
	 */
	private Intent resultIntent;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.customer_location_motify_record_choice_tv_all:
				// The list screen reads only the choiceFlag and choiceData extras.
				resultIntent.putExtra("choiceFlag",0);
				// The caller switches on its request code and does not check this result code.
				setResult(11,resultIntent);
				finish();
				break;
			case R.id.customer_location_motify_record_choice_tv_date:
				// The picker opens on the current time.
				YmdPickerDialog dialog = new YmdPickerDialog(context, System.currentTimeMillis());  //默认选择当前时间

				dialog.setDateSetListener((view, time) -> {

					resultIntent.putExtra("choiceFlag",1);
					// The list screen sends this string unchanged as its update_date parameter.
					resultIntent.putExtra("choiceData", AppUtils.formatDate(time));
					setResult(11,resultIntent);
					finish();
				});
				dialog.show();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_location_motify_record_choice);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 使状态栏可见
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		IDaoweiApplication app = (IDaoweiApplication) getApplication();
		app.addActivity(this);

		context = this;
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		allButton = (TextView) findViewById(R.id.customer_location_motify_record_choice_tv_all);
		dateButton = (TextView) findViewById(R.id.customer_location_motify_record_choice_tv_date);

		titleView.setText(R.string.choice_title);
		backView.setVisibility(View.VISIBLE);

		backView.setOnClickListener(new ActivityClickListener(this));
		allButton.setOnClickListener(new ActivityClickListener(this));
		dateButton.setOnClickListener(new ActivityClickListener(this));
		resultIntent = new Intent(context,CustomerLocationMotifyRecordActivity.class);
		
	}
}
