/*
 * Offers three category sizes and returns the chosen one to the caller with result code 11 and a
 * "type" extra of 1, 2 or 3. onCreate prepares the result intent, choosing its target class from
 * the "flag" extra, and onClick fills in the type and finishes. The back button finishes without
 * calling setResult.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageAnalyseCatergyResultActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

public class CustomerAnalyseCatergyChoiceActivity extends SwipeBackActivity implements View.OnClickListener {

	private Context context;
	private TextView big, middle, small,tv_title;
	private TextView iv_back;
	/**
	 * Created in onCreate before any listener is attached and reused for every choice; it is only
	 * returned through setResult, never started.
	 */
	private Intent intent;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.customer_analyse_catergy_choice_tv_big:
			// Each choice overwrites the same "type" extra before the intent goes back to the
			// caller.
			intent.putExtra("type", 1);
			setResult(11, intent);
			finish();
			break;
		case R.id.customer_analyse_catergy_choice_tv_middle:
			intent.putExtra("type", 2);
			setResult(11, intent);
			finish();
			break;
		case R.id.customer_analyse_catergy_choice_tv_small:
			intent.putExtra("type", 3);
			setResult(11, intent);
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_analyse_catergy_choice);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活状态栏
		tintManager.setTintVisible(true);
		// 设置系统栏设置颜色
		tintManager.setTintResource(R.color.main_listtitle_color);
		// Flag 1 points the result intent at CustomerManageAnalyseCatergyResultActivity; any other
		// value, including the default 0, points it at CustomerAnalyseResultActivity.
		int  flag = getIntent().getIntExtra("flag", 0);

		context = this;
		IDaoweiApplication app = (IDaoweiApplication) getApplication();
		app.addActivity(this);
		tv_title = (TextView)findViewById(R.id.include_topbar_tv_title);
		iv_back = (TextView) findViewById(R.id.include_topbar_tv_back);
		big = (TextView) findViewById(R.id.customer_analyse_catergy_choice_tv_big);
		middle = (TextView) findViewById(R.id.customer_analyse_catergy_choice_tv_middle);
		small = (TextView) findViewById(R.id.customer_analyse_catergy_choice_tv_small);
		tv_title.setText(R.string.choice_title);
		if(flag == 1){
			intent = new Intent(context,CustomerManageAnalyseCatergyResultActivity.class);
		} else {
			intent = new Intent(context,CustomerAnalyseResultActivity.class);
		}
		iv_back.setVisibility(View.VISIBLE);

		// Back and the three choices each get an ActivityClickListener built on this activity,
		// whose onClick switches on the view id.
		iv_back.setOnClickListener(new ActivityClickListener(this));
		big.setOnClickListener(new ActivityClickListener(this));
		middle.setOnClickListener(new ActivityClickListener(this));
		small.setOnClickListener(new ActivityClickListener(this));
	}
}
