/*
 * Lets the user pick a filter for the schedule list. Most options end this screen with result code
 * 11 and a "choiceFlag" extra: 0 all, 1 date (with "choiceDate"), 2 done, 3 undone, 4
 * arrangements, 5 new reply, 9 new post and 10 my schedules. The person, customer and group
 * options instead open another selection screen with a "flag" extra (1, 14 and 9) and leave this
 * screen open. A public static instance is set in initData and cleared in onDestroy.
 */
package com.pelvelix.idaoweiv7.activity.taskmanage;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

/**
 * 日程的条件选择
 */
public class TaskManageChoiceActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Non-null only between initData and onDestroy, so other code reading it must allow for null.
	 */
	public static TaskManageChoiceActivity instance = null;

	private TextView titleText; // 标题文本
	private TextView backText; // 返回文本
	private TextView allText; // 所有文本
	private TextView timeText; // 时间文本
	private TextView personText; // 人员文本
	private TextView mySendText; // 我的日程文本
	private TextView doneText; // 已完成文本
	private TextView undoneText; // 未完成文本
	private TextView arrangementsText; // 相关安排文本
	private TextView newReplyText; // 新回复文本
	private TextView customerText; // 客户日程文本
	private TextView groupText; // 群组日程文本
	private TextView newPostText; // 新帖子文本
	
	/**
	 * Created once in initData; every result path puts a "choiceFlag" and finishes, so the caller
	 * receives a single choice.
	 */
	private Intent resultIntent;

	@Override
	protected void initData() {

		instance = this;

		titleText = (TextView) findView(R.id.include_topbar_tv_title);

		backText = (TextView) findView(R.id.include_topbar_tv_back);

		allText = (TextView) findView(R.id.taskmanagechoice_tv_all);

		timeText = (TextView) findView(R.id.taskmanagechoice_tv_time);

		personText = (TextView) findView(R.id.taskmanagechoice_tv_person);

		mySendText = (TextView) findView(R.id.taskmanagechoice_tv_my_send);

		doneText = (TextView) findView(R.id.taskmanagechoice_tv_done);

		undoneText = (TextView) findView(R.id.taskmanagechoice_tv_undone);

		arrangementsText = (TextView) findView(R.id.taskmanagechoice_tv_arrangements);

		newReplyText = (TextView) findView(R.id.taskmanagechoice_tv_newreply);

		customerText = (TextView) findView(R.id.taskmanagechoice_tv_customer);

		groupText = (TextView) findView(R.id.taskmanagechoice_tv_group);

		newPostText = (TextView) findView(R.id.taskmanagechoice_tv_newpost);
		
		titleText.setText(R.string.task_choice_title); // 标题栏设置为日程的条件选择
		// A stored "colleagueLineFlag" of exactly "1" changes the label of the person option; a
		// missing or different value keeps the layout's label, and "1".equals avoids a null check.
		if("1".equals(mSharedPreferencesHelper.getString("colleagueLineFlag")))
		{
			personText.setText(R.string.choice_person_or_line);
		}
		
		resultIntent = new Intent(mContext,TaskManageListActivity.class);

		// 设置各个按钮的监听器
		backText.setVisibility(View.VISIBLE); // 将返回按钮设置为可见
		backText.setOnClickListener(new ActivityClickListener(this));
		allText.setOnClickListener(new ActivityClickListener(this));
		timeText.setOnClickListener(new ActivityClickListener(this));
		doneText.setOnClickListener(new ActivityClickListener(this));
		undoneText.setOnClickListener(new ActivityClickListener(this));
		arrangementsText.setOnClickListener(new ActivityClickListener(this));
		newReplyText.setOnClickListener(new ActivityClickListener(this));
		personText.setOnClickListener(new ActivityClickListener(this));
		customerText.setOnClickListener(new ActivityClickListener(this));
		groupText.setOnClickListener(new ActivityClickListener(this));
		newPostText.setOnClickListener(new ActivityClickListener(this));
		mySendText.setOnClickListener(new ActivityClickListener(this));

	}

	@Override
	protected void initView() {
		// 沉侵式状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.include_topbar_tv_back: // 返回按钮
			// Finishing without setResult returns RESULT_CANCELED with no data, so the caller gets
			// no filter.
			finish();

			break;
		case R.id.taskmanagechoice_tv_all: // 所有按钮
			
			resultIntent.putExtra("choiceFlag", 0);
			setResult(11, resultIntent);
			finish();

			break;
		case R.id.taskmanagechoice_tv_time: // 时间按钮
			// A result is set only when a date is chosen; dismissing the picker leaves this screen
			// open with nothing returned.
			YmdPickerDialog ymdPickerDialog = new YmdPickerDialog(mContext,System.currentTimeMillis());
			ymdPickerDialog.setDateSetListener((picker, choiceDate) -> {
				
				resultIntent.putExtra("choiceFlag", 1);
				// Codes 1 and "choiceDate" go together; choiceDate holds the chosen date as
				// formatted by AppUtils.formatDate.
				resultIntent.putExtra("choiceDate",AppUtils.formatDate(choiceDate));
				setResult(11, resultIntent);
				finish();
			});
			ymdPickerDialog.show();
			break;
		case R.id.taskmanagechoice_tv_done: // 已完成按钮
			
			resultIntent.putExtra("choiceFlag", 2);
			setResult(11, resultIntent);
			finish();

			break;
		case R.id.taskmanagechoice_tv_undone: // 未完成按钮
			
			resultIntent.putExtra("choiceFlag", 3);
			setResult(11, resultIntent);
			finish();

			break;
		case R.id.taskmanagechoice_tv_arrangements: // 相关安排按钮
			
			resultIntent.putExtra("choiceFlag", 4);
			setResult(11, resultIntent);
			finish();

			break;
		case R.id.taskmanagechoice_tv_newreply: // 新回复按钮
			
			resultIntent.putExtra("choiceFlag", 5);
			setResult(11, resultIntent);
			finish();

			break;
		case R.id.taskmanagechoice_tv_person: // 人员按钮
			// Started with startActivity rather than for a result, so no choice comes back through
			// this screen's onActivityResult; it stays open beneath SelectPersonActivity.
			Intent personIntent = new Intent(mContext,
					SelectPersonActivity.class);
			personIntent.putExtra("flag", 1);
			mContext.startActivity(personIntent);
			
			break;
		case R.id.taskmanagechoice_tv_customer: // 客户日程按钮
			Intent customerIntent = new Intent(mContext,VisitCustomerListActivity.class);
			// Opens the customer list with flag 14 without finishing, just like the person and
			// group options.
			customerIntent.putExtra("flag", 14);
			mContext.startActivity(customerIntent);
			
			break;
		case R.id.taskmanagechoice_tv_group: // 群组日程按钮
			Intent groupIntent = new Intent(mContext, SelectDepartActivity.class);
			groupIntent.putExtra("flag",9);
			mContext.startActivity(groupIntent);

			break;
		case R.id.taskmanagechoice_tv_newpost: // 新帖子按钮
			
			// Codes 6 to 8 are not produced in this class; new post sends 9 and my schedules sends
			// 10.
			resultIntent.putExtra("choiceFlag", 9);
			setResult(11, resultIntent);
			finish();

			break;
		case R.id.taskmanagechoice_tv_my_send: // 我的日程按钮

			resultIntent.putExtra("choiceFlag", 10);
			setResult(11, resultIntent);
			finish();

			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so the static field does not keep pointing at a destroyed
		// activity.
		instance = null;
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_taskmanage_choice;
	}

}
