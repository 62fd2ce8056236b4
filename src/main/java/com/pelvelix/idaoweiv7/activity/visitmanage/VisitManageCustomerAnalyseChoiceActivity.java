/*
 * Shows a menu of six text items under a title bar and opens another screen for whichever item is
 * tapped. onCreate inflates the layout, registers the activity with the application, fills the
 * view fields in initViews and attaches listeners, and onClick chooses the target Intent by view
 * id. Back presses go to the hosting VisitManageActivity instead of finishing this screen.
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

public class VisitManageCustomerAnalyseChoiceActivity extends SwipeBackActivity implements View.OnClickListener{

	private TextView titleView, tvWeek, tvMonth, tvStatus, tvRecover, tvMap, tvRecord;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_visitmanage_customer_analyse_choice);
		((IDaoweiApplication) getApplication()).addActivity(this);

		context = this;

		// 初始化布局元素
		initViews();

		// 各种点击事件
		tvWeek.setOnClickListener(new ActivityClickListener(this));
		tvMonth.setOnClickListener(new ActivityClickListener(this));
        tvStatus.setOnClickListener(new ActivityClickListener(this));
		tvRecover.setOnClickListener(new ActivityClickListener(this));
		tvMap.setOnClickListener(new ActivityClickListener(this));
		tvRecord.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	public void onBackPressed() {
		((VisitManageActivity) getParent()).returnToMain();
	}

	@Override
	public void onClick(View v) {
		// The customer analysis screen is the default target. The status, map and record cases
		// replace this Intent with another target, and only the two analysis targets get a
		// choiceFlag extra: 1 for week, 2 for month, 3 for recover and 9 for status.
		Intent intent = new Intent(context, VisitManageCustomerAnalyseActivity.class);
		switch (v.getId()) {
        case R.id.visitmanage_customer_analyse_choice_tv_week:
            intent.putExtra("choiceFlag", 1);
            context.startActivity(intent);
            break;
        case R.id.visitmanage_customer_analyse_choice_tv_month:
            intent.putExtra("choiceFlag", 2);
			context.startActivity(intent);
			break;
        case R.id.visitmanage_customer_analyse_choice_tv_status:
            intent = new Intent(context, VisitManageVisitAnalyseActivity.class);
            intent.putExtra("choiceFlag", 9);
			context.startActivity(intent);
			break;
        case R.id.visitmanage_customer_analyse_choice_tv_recover:
            intent.putExtra("choiceFlag", 3);
			context.startActivity(intent);
			break;
		case R.id.visitmanage_customer_analyse_choice_tv_map:
			intent = new Intent(context, VisitManageCustomerOnMapActivity.class);
			context.startActivity(intent);
			break;
		case R.id.visitmanage_customer_analyse_choice_tv_record:
			intent = new Intent(context, CustomerLocationMotifyRecordActivity.class);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化布局元素
	 */
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		tvWeek = (TextView) findViewById(R.id.visitmanage_customer_analyse_choice_tv_week);
		tvMonth = (TextView) findViewById(R.id.visitmanage_customer_analyse_choice_tv_month);
		tvStatus = (TextView) findViewById(R.id.visitmanage_customer_analyse_choice_tv_status);
		tvRecover = (TextView) findViewById(R.id.visitmanage_customer_analyse_choice_tv_recover);
		tvMap = (TextView) findViewById(R.id.visitmanage_customer_analyse_choice_tv_map);
		tvRecord = (TextView) findViewById(R.id.visitmanage_customer_analyse_choice_tv_record);

		titleView.setText(R.string.customer_analyse_title);
	}
}
