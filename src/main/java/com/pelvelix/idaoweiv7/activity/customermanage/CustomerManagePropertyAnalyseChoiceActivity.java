/*
 * Lets the user pick the scope of the customer property analysis, either all users or one chosen
 * person. Tapping "all" sends choiceFlag 0 back to the screen that opened this one and closes it.
 * Tapping "person" opens SelectPersonActivity with flag 12 as a plain start, so its outcome does
 * not come back here through onActivityResult. The running instance is kept in a public static
 * field from onCreate until onDestroy.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.content.Context;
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
 * 客户属性分析结果
 * 	筛选
 */
public class CustomerManagePropertyAnalyseChoiceActivity extends SwipeBackActivity implements View.OnClickListener {

	/**
	 * Points at the live instance only between onCreate and onDestroy; null at any other time.
	 */
	public static CustomerManagePropertyAnalyseChoiceActivity instance = null;
	
	private Context context;

	private TextView titleView;
	private TextView backView;
	private TextView allView;
	private TextView personView;

	/**
	 * Built in onCreate, so it must exist before any click reaches onClick; the caller reads only
	 * its extras.
	 */
	private Intent resultIntent;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.customermanage_property_analyse_result_choice_tv_all:
			// CustomerManagePropertyAnalyseResultActivity treats choiceFlag 0 as "all", resets its
			// userId to "-1" and reloads its report.
			resultIntent.putExtra("choiceFlag",0);
			// The caller checks only its own request code and that data is non-null, so result
			// code 11 here is not inspected there.
			CustomerManagePropertyAnalyseChoiceActivity.this.setResult(11,resultIntent);
			finish();
			break;
		case R.id.customermanage_property_analyse_result_choice_tv_person:
			Intent selectIntent = new Intent(context, SelectPersonActivity.class);
			// startActivity, not startActivityForResult, so this screen stays open underneath and
			// receives no result from the picker.
			selectIntent.putExtra("flag",12);
			context.startActivity(selectIntent);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customermanage_property_analyse_result_choice);

		SystemBarTintManager tintManager = new SystemBarTintManager(CustomerManagePropertyAnalyseChoiceActivity.this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		
		context = this;
		instance = this;
		((IDaoweiApplication) getApplication()).addActivity(this);

		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		allView = (TextView) findViewById(R.id.customermanage_property_analyse_result_choice_tv_all);
		personView = (TextView) findViewById(R.id.customermanage_property_analyse_result_choice_tv_person);

		titleView.setText(R.string.choice_title);

		resultIntent = new Intent(context,CustomerManagePropertyAnalyseResultActivity.class);

		backView.setVisibility(View.VISIBLE);
		
		backView.setOnClickListener(new ActivityClickListener(CustomerManagePropertyAnalyseChoiceActivity.this));
		allView.setOnClickListener(new ActivityClickListener(CustomerManagePropertyAnalyseChoiceActivity.this));
		personView.setOnClickListener(new ActivityClickListener(CustomerManagePropertyAnalyseChoiceActivity.this));
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so the static field does not keep a destroyed activity
		// reachable.
		CustomerManagePropertyAnalyseChoiceActivity.instance = null;
		super.onDestroy();
	}

}
