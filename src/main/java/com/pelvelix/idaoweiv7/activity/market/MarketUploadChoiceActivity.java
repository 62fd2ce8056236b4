/*
 * Filter screen for the market upload list. Tapping all, new upload, new reply or a picked date
 * puts choiceFlag 0, 3, 4 or 2 into one reused Intent, returns it with result code 11 and
 * finishes. The person, customer and completion options instead open other screens with
 * startActivity and flags 25, 20 and 4, and this screen stays open. The static instance points to
 * the live screen from onCreate until onDestroy, and is null outside that span.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

/**
 * 市场上传筛选Activity
 */
public class MarketUploadChoiceActivity extends SwipeBackActivity implements View.OnClickListener {
	
	private Context context;
	
	/**
	 * 当前Activity实例
	 */
	public static MarketUploadChoiceActivity instance = null;
	
	/**
	 * 顶部导航条
	 */
	private TextView backView, titleView;
	
	/**
	 * 全部/个人负责的/按日期/新上传/新回复/客户关联/完成状态 view
	 */
	private TextView allView, personView, timeView, newUploadView, newReplyView, customerView, completeView;
	
	/**
	 * 结果intent
	 */
	private Intent resultIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_upload_choice);
		
		//设置状态栏颜色
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		
		//加入Activity列表
		((IDaoweiApplication)getApplication()).addActivity(this);
		
		context = MarketUploadChoiceActivity.this;
		instance = MarketUploadChoiceActivity.this;
		
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		allView = (TextView) findViewById(R.id.market_upload_choice_tv_all);
		personView = (TextView) findViewById(R.id.market_upload_choice_tv_person);
		timeView = (TextView) findViewById(R.id.market_upload_choice_tv_time);
		newUploadView = (TextView) findViewById(R.id.market_upload_choice_tv_newupload);
		newReplyView = (TextView) findViewById(R.id.market_upload_choice_tv_newreply);
		customerView = (TextView) findViewById(R.id.market_upload_choice_tv_customer);
		completeView = (TextView) findViewById(R.id.market_upload_choice_tv_complete);

		titleView.setText(R.string.market_upload_choice_title);
		
		resultIntent = new Intent(context, MarketUploadListActivity.class);
		
		backView.setVisibility(View.VISIBLE);
		
		backView.setOnClickListener(new ActivityClickListener(this));
		allView.setOnClickListener(new ActivityClickListener(this));
		personView.setOnClickListener(new ActivityClickListener(this));
		timeView.setOnClickListener(new ActivityClickListener(this));
		newUploadView.setOnClickListener(new ActivityClickListener(this));
		newReplyView.setOnClickListener(new ActivityClickListener(this));
		customerView.setOnClickListener(new ActivityClickListener(this));
		completeView.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.market_upload_choice_tv_all: //全部
			resultIntent.putExtra("choiceFlag", 0);
			// Result code 11 marks a chosen filter; choiceFlag 0 means all.
			setResult(11, resultIntent);
			finish();
			break;
		case R.id.market_upload_choice_tv_person: //个人负责的
			Intent personIntent = new Intent(context, SelectPersonActivity.class);
			personIntent.putExtra("flag", 25);
			// Started without asking for a result, so this screen receives nothing back from the
			// person picker.
			context.startActivity(personIntent);
			break;
		case R.id.market_upload_choice_tv_time: //按日期
			YmdPickerDialog ymdPickerView = new YmdPickerDialog(context, System.currentTimeMillis());
			// The picked date is stored as choiceData with flag 2, and the result is sent only
			// after a date is set; dismissing the picker keeps this screen open.
			ymdPickerView.setDateSetListener((dialog, date) -> {
				resultIntent.putExtra("choiceFlag", 2);
				resultIntent.putExtra("choiceData", AppUtils.formatDate(date));
				setResult(11, resultIntent);
				finish();
			});
			ymdPickerView.show();
			break;
		case R.id.market_upload_choice_tv_newupload: //新上传
			resultIntent.putExtra("choiceFlag", 3);
			setResult(11, resultIntent);
			finish();
			break;
		case R.id.market_upload_choice_tv_newreply: //新回复
			resultIntent.putExtra("choiceFlag", 4);
			setResult(11, resultIntent);
			finish();
			break;
		case R.id.market_upload_choice_tv_customer: //客户关联
			Intent customerIntent = new Intent(context, VisitCustomerListActivity.class);
			customerIntent.putExtra("flag", 20);
			context.startActivity(customerIntent);
			break;
		case R.id.market_upload_choice_tv_complete: //完成状态
			Intent completeIntent = new Intent(context, SelectCompleteActivity.class);
			completeIntent.putExtra("flag", 4);
			context.startActivity(completeIntent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared so that no static reference outlives the destroyed screen.
		instance = null;
		
		super.onDestroy();
	}
}
