/*
 * Filter screen for the sales-opportunity list. Each tapped option does one of two things. Some
 * write a numeric "choiceFlag" (and, for the month pickers, a "choiceData" month string) into the
 * shared resultIntent, set result code 11 and finish. Others open a further selection screen with
 * startActivity and leave this screen open. The incoming "flag" extra decides whether the person,
 * rank and group options are shown and which flag the customer picker receives. The static
 * instance points at this screen from onCreate until onDestroy.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;

/**
 * 类描述：商机筛选页面
 */
public class SalesChanceChoiceActivity extends SwipeBackActivity implements View.OnClickListener {

	/**
	 * Assigned in onCreate and set back to null in onDestroy. If a second instance is created it
	 * overwrites this, and the first instance's destroy would then clear it.
	 */
	public static SalesChanceChoiceActivity instance = null;// 此activity的实例
	private Context						context;
	/**
	 * 标题栏
	 */
	private TextView 					titleView;				//标题
	private TextView 					backView;				//返回
	private TextView 					allView;
	private TextView 					createTimeView;
	private TextView 					findTimeView;
	private TextView 					signTimeView;
	private TextView 					stageView;
	private TextView 					customerView;

	private TextView 					personView;				//个人
	private TextView 					rankView;
	private TextView 					groupView;				//分组
	/**
	 * Read from the "flag" extra. Only 2 shows and wires the person, rank and group options. 0 or
	 * 1 sends customer picker flag 6, and any other value sends 7.
	 */
	private int 						flag;					//入口类型
	private TextView					personLineView;			//个人下划线
	private TextView					rankLineView;			//下划线
	private TextView					groupLineView;			//下划线
	/**
	 * Carries every result this screen returns. The same object is reused by each branch that
	 * calls setResult, so it must exist before any click can arrive.
	 */
	private Intent resultIntent;

	private TextView					sourceView;				//来源
	private TextView					typeView;				//类型
	private TextView 					latestFollowView;		//最近跟进
	private TextView 					newReplyView;
	private TextView 					cancelledView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_chance_choice);
		
		// 透明状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活状态栏
		tintManager.setTintVisible(true);
		// 设置状态栏颜色
		tintManager.setTintResource(R.color.main_listtitle_color);
		
		// 添加activity到application
		((IDaoweiApplication) getApplication()).addActivity(this);
		
		// Defaults to 0 when the caller passes no "flag". That gives the hidden person/rank/group
		// options and customer flag 6.
		flag = getIntent().getIntExtra("flag", 0);
		
		context = this;
		instance = this;
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		personLineView = (TextView) findViewById(R.id.sales_chance_choice_tv_person_line);
		rankLineView = (TextView)findViewById(R.id.sales_chance_choice_tv_rank_line);
		groupLineView = (TextView)findViewById(R.id.sales_chance_choice_tv_group_line);

		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		allView = (TextView) findViewById(R.id.sales_chance_choice_tv_all);
		createTimeView = (TextView) findViewById(R.id.sales_chance_choice_tv_createtime);
		findTimeView = (TextView) findViewById(R.id.sales_chance_choice_tv_findtime);
		signTimeView = (TextView) findViewById(R.id.sales_chance_choice_tv_signtime);
		stageView = (TextView) findViewById(R.id.sales_chance_choice_tv_stage);
		customerView = (TextView) findViewById(R.id.sales_chance_choice_tv_customer);

		sourceView = (TextView)findViewById(R.id.sales_chance_choice_tv_source);
		typeView = (TextView)findViewById(R.id.sales_chance_choice_tv_type);
		latestFollowView = (TextView)findViewById(R.id.sales_chance_choice_tv_latest_follow);
		newReplyView = (TextView)findViewById(R.id.sales_chance_choice_tv_newreply);
		cancelledView = (TextView)findViewById(R.id.sales_chance_choice_tv_cancled);

		personView = (TextView)findViewById(R.id.sales_chance_choice_tv_person);
		rankView = (TextView)findViewById(R.id.sales_chance_choice_tv_rank);
		groupView = (TextView)findViewById(R.id.sales_chance_choice_tv_group);

		titleView.setText(R.string.sales_chance_choice_title);
		// Created before any listener is attached, so every onClick branch finds it non-null.
		// setResult hands it back to the calling screen; the class named here does not change
		// where it is delivered.
		resultIntent = new Intent(context, SalesChanceListActivity.class);
		/* 添加事件 */
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		allView.setOnClickListener(new ActivityClickListener(this));
		createTimeView.setOnClickListener(new ActivityClickListener(this));
		findTimeView.setOnClickListener(new ActivityClickListener(this));
		signTimeView.setOnClickListener(new ActivityClickListener(this));
		stageView.setOnClickListener(new ActivityClickListener(this));
		customerView.setOnClickListener(new ActivityClickListener(this));

		sourceView.setOnClickListener(new ActivityClickListener(this));
		typeView.setOnClickListener(new ActivityClickListener(this));
		latestFollowView.setOnClickListener(new ActivityClickListener(this));
		newReplyView.setOnClickListener(new ActivityClickListener(this));
		cancelledView.setOnClickListener(new ActivityClickListener(this));

		// flag为2时显示个人、排行和分组筛选
		if(2 == flag){
			personLineView.setVisibility(View.VISIBLE);
			rankLineView.setVisibility(View.VISIBLE);
			groupLineView.setVisibility(View.VISIBLE);
			personView.setVisibility(View.VISIBLE);
			rankView.setVisibility(View.VISIBLE);
			groupView.setVisibility(View.VISIBLE);
			personView.setOnClickListener(new ActivityClickListener(this));
			rankView.setOnClickListener(new ActivityClickListener(this));
			groupView.setOnClickListener(new ActivityClickListener(this));
		}
	}
	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so the static field does not keep a finished screen
		// reachable.
		instance = null;
		super.onDestroy();
	}

	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View v) {
		// Branches either finish with result code 11 and a choiceFlag, wait for a month picker, or
		// start another screen without finishing.
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.sales_chance_choice_tv_all:
				// choiceFlag 0 asks the list for no filter. No choiceData is added here.
				resultIntent.putExtra("choiceFlag", 0);
				setResult(11, resultIntent);
				finish();
				break;
			case R.id.sales_chance_choice_tv_createtime:
				// The picker opens on the current month. Nothing is returned until the user
				// confirms. The listener then stores choiceFlag 1 with the month formatted by
				// AppUtils.formatYearMonth and finishes. If the dialog is dismissed, this screen
				// stays open with no result set.
				YmPickerDialog picker = new YmPickerDialog(context, System.currentTimeMillis());
				picker.setYearMonthSetListener((dialog, timeMill) -> {
					resultIntent.putExtra("choiceFlag", 1);
					resultIntent.putExtra("choiceData", AppUtils.formatYearMonth(timeMill));
					setResult(11, resultIntent);
					finish();
				});
				picker.show();
				break;
			case R.id.sales_chance_choice_tv_findtime:
				// Same picker flow as above, but it reports choiceFlag 2.
				YmPickerDialog picker1 = new YmPickerDialog(context, System.currentTimeMillis());
				picker1.setYearMonthSetListener((dialog, timeMill) -> {
					resultIntent.putExtra("choiceFlag", 2);
					resultIntent.putExtra("choiceData", AppUtils.formatYearMonth(timeMill));
					setResult(11, resultIntent);
					finish();
				});
				picker1.show();
				break;
			case R.id.sales_chance_choice_tv_signtime:
				// Same picker flow again, reporting choiceFlag 3.
				YmPickerDialog picker3 = new YmPickerDialog(context, System.currentTimeMillis());
				picker3.setYearMonthSetListener((dialog, timeMill) -> {
					resultIntent.putExtra("choiceFlag", 3);
					resultIntent.putExtra("choiceData", AppUtils.formatYearMonth(timeMill));
					setResult(11, resultIntent);
					finish();
				});
				picker3.show();
				break;
			case R.id.sales_chance_choice_tv_stage:
				// Opened with startActivity rather than for a result, so this screen sets no
				// result here and stays open behind the status selector.
				Intent intent0 = new Intent(context, SelectStatusActivity.class);
				intent0.putExtra("flag", 3);
				context.startActivity(intent0);
				break;
			case R.id.sales_chance_choice_tv_customer:
				Intent intent1 = new Intent(context, VisitCustomerListActivity.class);
				// Entry types 0 and 1 open the customer list with flag 6. Every other entry type,
				// including 2, uses flag 7.
				if(flag == 0 || flag == 1){
					intent1.putExtra("flag", 6);
				}else{
					intent1.putExtra("flag", 7);
				}

				context.startActivity(intent1);
				break;
			case R.id.sales_chance_choice_tv_source:
				Intent intent2 = new Intent(context, SelectStatusActivity.class);
				// Source and type reuse SelectStatusActivity; only the flag differs (4 here, 37
				// for type).
				intent2.putExtra("flag", 4);
				context.startActivity(intent2);
				break;
			case R.id.sales_chance_choice_tv_type:
				Intent intent3 = new Intent(context, SelectStatusActivity.class);
				intent3.putExtra("flag", 37);
				context.startActivity(intent3);
				break;
			case R.id.sales_chance_choice_tv_latest_follow:
				// The single-tap filters return choiceFlag 8 (latest follow), 9 (new reply), 10
				// (cancelled) and 12 (rank). The month pickers return 1 to 3 and "all" returns 0,
				// so 4 to 7 and 11 are never produced on this screen.
				resultIntent.putExtra("choiceFlag", 8);
				setResult(11, resultIntent);
				finish();
				break;
			case R.id.sales_chance_choice_tv_newreply:
				resultIntent.putExtra("choiceFlag", 9);
				setResult(11, resultIntent);
				finish();
				break;
			case R.id.sales_chance_choice_tv_cancled:
				resultIntent.putExtra("choiceFlag", 10);
				setResult(11, resultIntent);
				finish();
				break;
			case R.id.sales_chance_choice_tv_person:
				Intent intent = new Intent(context, SelectPersonActivity.class);
				// Only reachable when flag is 2, because the listener is attached only then.
				intent.putExtra("flag", 21);
				context.startActivity(intent);
				break;
			case R.id.sales_chance_choice_tv_rank:
				// Rank needs no further selection, so it finishes at once with choiceFlag 12.
				resultIntent.putExtra("choiceFlag", 12);
				setResult(11, resultIntent);
				finish();
				break;
			case R.id.sales_chance_choice_tv_group:
				Intent intent_group = new Intent(context, SelectDepartActivity.class);
				// This 12 is the "flag" extra for the department selector and is unrelated to
				// rank's choiceFlag 12.
				intent_group.putExtra("flag", 12);
				context.startActivity(intent_group);
				break;
			default:
				break;
		}
	}

}
