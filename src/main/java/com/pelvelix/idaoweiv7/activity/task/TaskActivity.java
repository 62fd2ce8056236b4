/*
 * Hosts the task screens as a bottom tab bar: a home tab that returns to MainActivity, and three
 * tabs whose child activities run inside this group through its LocalActivityManager. onCreate
 * binds the tab views and opens the tab named by the intent's "flag" extra. switchTab starts the
 * matching child and recolors the tabs through updateTabState. Each child's window decor view is
 * swapped into the task_body container, so one child is visible at a time. The back key and the
 * home tab both leave through returnToMain, which finishes the group with result code 11.
 */
package com.pelvelix.idaoweiv7.activity.task;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import app.notification.PushNotifier;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

public class TaskActivity extends SwipeBackGroupActivity implements View.OnClickListener {
	// 视图容器
	private LinearLayout contentContainer;
	/**
	 * Supplied by the group base class; it keeps the embedded tab activities keyed by the id
	 * passed to startActivity.
	 */
	private LocalActivityManager localActivityManager;
	// ----------------------------------tab标签
	private LinearLayout homeLayout; // 首页的layout
	private LinearLayout todayLayout; // 今天的layout
	private LinearLayout undoneLayout; // 未完成任务的layout
	private LinearLayout tasklistLayout; // 任务清单的layout
	
	private ImageView todayIcon;		//今天标签的图标
	private TextView todayText;			//今天标签的文字
	private ImageView undoneIcon;		//未完成任务标签的图标
	private TextView undoneText;		//未完成任务标签的文字
	private ImageView tasklistIcon;		//任务清单标签的图标
	private TextView tasklistText;		//任务清单标签的文字
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_task);
		
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		
		((IDaoweiApplication) this.getApplication()).addActivity(this);
		localActivityManager = getLocalActivityManager();
		contentContainer = (LinearLayout) this.findViewById(R.id.task_body);
		// 引导首页的四个标签
		homeLayout = (LinearLayout) this.findViewById(R.id.task_ll_home);
		todayLayout = (LinearLayout) this.findViewById(R.id.task_ll_today);
		undoneLayout = (LinearLayout) this.findViewById(R.id.task_ll_undone);
		tasklistLayout = (LinearLayout) this.findViewById(R.id.task_ll_tasklist);
		// 引导首页的四个标签对应的图标
		todayIcon = (ImageView) this.findViewById(R.id.task_iv_today);
		undoneIcon = (ImageView) this.findViewById(R.id.task_iv_undone);
		tasklistIcon = (ImageView) this.findViewById(R.id.task_iv_tasklist);
		// 引导首页的四个标签对应的文字
		todayText = (TextView) this.findViewById(R.id.task_tv_today);
		undoneText = (TextView) this.findViewById(R.id.task_tv_undone);
		tasklistText = (TextView) this.findViewById(R.id.task_tv_tasklist);
		// -----------------------四个tab的点击事件
		homeLayout.setOnClickListener(new ActivityClickListener(TaskActivity.this));
		todayLayout.setOnClickListener(new ActivityClickListener(TaskActivity.this));
		undoneLayout.setOnClickListener(new ActivityClickListener(TaskActivity.this));
		tasklistLayout.setOnClickListener(new ActivityClickListener(TaskActivity.this));	

		//默认打开今天标签
		switchTab(getIntent().getIntExtra("flag", 0));
	}

	/**
	 * 切换tab
	 */
	public void switchTab(int which) {
		if (which == 0) {
			startTabActivity(TaskTodayActivity.class);
			updateTabState(which);
		} else if (which == 1) {
			startTabActivity(TaskUndoneActivity.class);
			updateTabState(which);
		} else if (which == 2) {
			startTabActivity(TaskListActivity.class);
			updateTabState(which);
		}
	}
	
	/**
	 * 更新Tab状态
	 */
	private void updateTabState(int which) {
		// Exactly one tab gets its pressed icon and pressed text color while the other two are
		// reset to normal, so the result doesn't depend on which tab was selected before.
		switch (which) {
		case 0:
			todayIcon.setImageResource(R.mipmap.task_today_press);
			undoneIcon.setImageResource(R.mipmap.task_undone_normal);
			tasklistIcon.setImageResource(R.mipmap.task_tasklist_normal);

			todayText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
			undoneText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			tasklistText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			break;
		case 1:
			todayIcon.setImageResource(R.mipmap.task_today_normal);
			undoneIcon.setImageResource(R.mipmap.task_undone_press);
			tasklistIcon.setImageResource(R.mipmap.task_tasklist_normal);

			todayText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			undoneText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
			tasklistText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			break;
		case 2:
			todayIcon.setImageResource(R.mipmap.task_today_normal);
			undoneIcon.setImageResource(R.mipmap.task_undone_normal);
			tasklistIcon.setImageResource(R.mipmap.task_tasklist_press);

			todayText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			undoneText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			tasklistText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 启动新的Tab标签，替换内容容器中的视图
	 * 
	 * @param cls
	 *            需要启动的Activity所在的类
	 */
	public void startTabActivity(Class cls) {
		// Clearing first keeps only the new tab's view in the container. It also detaches the
		// previously shown decor view, since a reused child hands back the same decor view and a
		// view that still has a parent can't be added again.
		contentContainer.removeAllViews();
		Intent intent = new Intent(TaskActivity.this, cls);

		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Using the class name as the id maps each tab class to one embedded instance; with
		// FLAG_ACTIVITY_SINGLE_TOP, going back to a tab keeps that instance running instead of
		// recreating it.
		Window childActivity = localActivityManager.startActivity(cls.getName(), intent);

		contentContainer.addView(childActivity.getDecorView());
	}

	/**
	 * Shared exit for the home tab, the back key and the embedded task list, which reaches it
	 * through getParent(). The caller receives result code 11 with model "5", and the slide
	 * animation is set right after finish so that it applies to this exit.
	 */
	public void returnToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("model", String.valueOf(5));
		setResult(11, intent);
		finish();
		overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_ll_home:
			returnToMain();
			break;
		case R.id.task_ll_today:
			switchTab(0);
			break;
		case R.id.task_ll_undone:
			switchTab(1);
			break;
		case R.id.task_ll_tasklist:
			switchTab(2);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		returnToMain();
	}

	@Override
	protected void onResume() {
		// Runs on every return to the foreground, not only after creation, so the task count
		// notification is cleared whenever the task screens come back.
		PushNotifier.cancelTaskCount();
		super.onResume();
	}
}
