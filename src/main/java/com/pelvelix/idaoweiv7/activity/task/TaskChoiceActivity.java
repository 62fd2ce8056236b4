/*
 * Lets the user pick one task-list filter and hands it back to the caller through setResult. Each
 * filter row puts a numeric "choiceFlag" on resultIntent and finishes with result code 11. The
 * date row first opens a YmdPickerDialog and adds the formatted date as "choiceDate". The customer
 * row instead opens VisitCustomerListActivity with flag 13 and keeps this screen open, and back
 * finishes without any result data.
 */
package com.pelvelix.idaoweiv7.activity.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

public class TaskChoiceActivity extends SwipeBackActivity implements View.OnClickListener {

	private Context context;
	/**
	 * Created once in onCreate and shared by every choice; its target class is not started by this
	 * code, it only carries the extras back to the caller.
	 */
	private Intent resultIntent;
	/**
	 * Points at the live screen from onCreate until onDestroy clears it, and is null otherwise.
	 */
	public static TaskChoiceActivity instance = null;
	private TextView titleText;
	private TextView backText;
	private TextView allText;
	private TextView timeText;
	private TextView doneText;
	private TextView undoneText;
	private TextView arrangementsText;
	private TextView newReplyText;
	private TextView newTaskText;
	private TextView customerText;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.taskchoice_tv_all:
			// Flags set here: 0 all, 1 date, 2 done, 3 undone, 4 to arrange, 5 new reply, 7 new
			// task; flag 6 is not produced by this screen.
			resultIntent.putExtra("choiceFlag", 0);
			setResult(11, resultIntent);
			finish();
			break;
		case R.id.taskchoice_tv_time:
			// The picker starts at the current time. The result is set only once a date is picked,
			// so closing the picker leaves this screen open with nothing returned.
			final YmdPickerDialog startDatePicker = new YmdPickerDialog(context, System.currentTimeMillis());
			startDatePicker.setDateSetListener(new YmdPickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(AlertDialog alertDialog, long date) {
					resultIntent.putExtra("choiceFlag", 1);
					resultIntent.putExtra("choiceDate", AppUtils.formatDate(date));
					setResult(11, resultIntent);
					finish();
				}
			});
			startDatePicker.show();
			break;
		case R.id.taskchoice_tv_done:
			resultIntent.putExtra("choiceFlag", 2);
			setResult(11, resultIntent);
			finish();
			break;
		case R.id.taskchoice_tv_undone:
			resultIntent.putExtra("choiceFlag", 3);
			setResult(11, resultIntent);
			finish();
			break;
		case R.id.taskchoice_tv_arrangements:
			resultIntent.putExtra("choiceFlag", 4);
			setResult(11, resultIntent);
			finish();
			break;
		case R.id.taskchoice_tv_newreply:
			resultIntent.putExtra("choiceFlag", 5);
			setResult(11, resultIntent);
			finish();
			break;
		case R.id.taskchoice_tv_newtask:
			resultIntent.putExtra("choiceFlag", 7);
			setResult(11, resultIntent);
			finish();
			break;
		case R.id.taskchoice_tv_customer:
			// Uses plain startActivity rather than startActivityForResult, so no result from the
			// customer list comes back to this screen.
			Intent intent = new Intent(context, VisitCustomerListActivity.class);
			intent.putExtra("flag", 13);
			context.startActivity(intent);
			break;	
		case R.id.include_topbar_tv_back:
			// Finishing without setResult returns null data, and the task list skips results whose
			// data is null.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_task_choice);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		this.context = TaskChoiceActivity.this;
		instance = this;
		((IDaoweiApplication) this.getApplication()).addActivity(this);
		titleText = (TextView) this.findViewById(R.id.include_topbar_tv_title);
		backText = (TextView) this.findViewById(R.id.include_topbar_tv_back);
		allText = (TextView) this.findViewById(R.id.taskchoice_tv_all);
		timeText = (TextView) this.findViewById(R.id.taskchoice_tv_time);
		doneText = (TextView) this.findViewById(R.id.taskchoice_tv_done);
		undoneText = (TextView) this.findViewById(R.id.taskchoice_tv_undone);
		arrangementsText = (TextView) this.findViewById(R.id.taskchoice_tv_arrangements);
		newReplyText = (TextView) this.findViewById(R.id.taskchoice_tv_newreply);
		newTaskText = (TextView) this.findViewById(R.id.taskchoice_tv_newtask);
		customerText = (TextView) this.findViewById(R.id.taskchoice_tv_customer);
		
		titleText.setText(R.string.task_choice_title);

		// All row choices write into this same intent before finishing, so only the extras of the
		// chosen row are sent.
		resultIntent = new Intent(context, TaskListActivity.class);
		backText.setVisibility(View.VISIBLE);
		backText.setOnClickListener(new ActivityClickListener(TaskChoiceActivity.this));
		//全部
		allText.setOnClickListener(new ActivityClickListener(TaskChoiceActivity.this));
		//按时间
		timeText.setOnClickListener(new ActivityClickListener(TaskChoiceActivity.this));
		//已完成
		doneText.setOnClickListener(new ActivityClickListener(TaskChoiceActivity.this));
		//未完成
		undoneText.setOnClickListener(new ActivityClickListener(TaskChoiceActivity.this));
		//待安排
		arrangementsText.setOnClickListener(new ActivityClickListener(TaskChoiceActivity.this));
		//有新回复
		newReplyText.setOnClickListener(new ActivityClickListener(TaskChoiceActivity.this));
		//新增任务
		newTaskText.setOnClickListener(new ActivityClickListener(TaskChoiceActivity.this));
		//客户
		customerText.setOnClickListener(new ActivityClickListener(TaskChoiceActivity.this));
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
}
