/*
 * Hosts three child screens (add, list, analyse) inside its own body area using a
 * LocalActivityManager, and sends the user back to the main screen on Home or Back. onCreate tints
 * the system bar, registers with the application, binds the tab views and attaches click
 * listeners, then reads the "flag" extra to pick the first tab. switchTab starts the chosen child
 * through startTabActivity, which swaps its window into the body, and then calls updateTabState to
 * highlight that tab. Child screens call backToHome through getParent(), so this activity must be
 * their host.
 */
package com.pelvelix.idaoweiv7.activity.table;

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

/**
 * 自定义表单Activity
 */
public class TableActivity extends SwipeBackGroupActivity implements View.OnClickListener{

	/**
	 * Taken from the group activity in onCreate; child activities are started in it under their
	 * class name as id.
	 */
	private LocalActivityManager localActivityManager;
	/**
	 * Holds only the decor view of the child activity currently shown.
	 */
	private LinearLayout contentContainer;

	private LinearLayout homeTab;
	private LinearLayout addTab;
	private LinearLayout listTab;
	private LinearLayout analyseTab;

	/**
	 * Icons and labels are switched between press and normal states by updateTabState; the home
	 * tab has none because it leaves the screen instead of switching.
	 */
	private ImageView addIcon;
	private ImageView listIcon;
	private ImageView analyseIcon;

	private TextView addLabel;
	private TextView listLabel;
	private TextView analyseLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table);
		SystemBarTintManager tintManager=new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);	
		((IDaoweiApplication) getApplication()).addActivity(this);
		localActivityManager = getLocalActivityManager();
		contentContainer = (LinearLayout) findViewById(R.id.table_body);
		homeTab = (LinearLayout) findViewById(R.id.table_ll_home);
		addTab = (LinearLayout) findViewById(R.id.table_ll_add);
		listTab = (LinearLayout) findViewById(R.id.table_ll_list);
		analyseTab = (LinearLayout) findViewById(R.id.table_ll_analyse);
		addIcon = (ImageView) findViewById(R.id.table_iv_add);
		listIcon = (ImageView) findViewById(R.id.table_iv_list);
		analyseIcon = (ImageView) findViewById(R.id.table_iv_analyse);
		addLabel = (TextView) findViewById(R.id.table_tv_add);
		listLabel = (TextView) findViewById(R.id.table_tv_list);
		analyseLabel = (TextView) findViewById(R.id.table_tv_analyse);

		homeTab.setOnClickListener(new ActivityClickListener(this));
		addTab.setOnClickListener(new ActivityClickListener(this));
		listTab.setOnClickListener(new ActivityClickListener(this));
		analyseTab.setOnClickListener(new ActivityClickListener(this));

		// A missing extra defaults to 0, which opens the add tab; any value other than 0, 1 or 2
		// leaves the body empty and no tab highlighted, because switchTab ignores it.
		int flag = getIntent().getIntExtra("flag", 0);
		switchTab(flag);
	}

	@Override
	protected void onResume() {
		// Table-related push notifications are cleared every time this screen comes to the front.
		PushNotifier.cancelTableHandled();
		PushNotifier.cancelTable();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back does not just finish; it goes through backToHome so the caller also gets result
		// code 11.
		backToHome();
	}

	/**
	 * Builds an intent with the "model" extra "15" (String.valueOf(15)), returns it as result code
	 * 11, finishes, then sets the slide animation, which must come after finish to apply to this
	 * exit.
	 */
	public void backToHome() {
		Intent intent = new Intent(TableActivity.this, MainActivity.class);
		intent.putExtra("model", String.valueOf(15));
		TableActivity.this.setResult(11, intent);
		TableActivity.this.finish();
		TableActivity.this.overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}

	@Override
	public void onClick(View v) {
		// Home leaves the screen; the other three tabs map to indexes 0, 1 and 2 in the same order
		// switchTab and updateTabState use.
		switch(v.getId()) {
		case R.id.table_ll_home:
			backToHome();
			break;
		case R.id.table_ll_add:
			switchTab(0);
			break;
		case R.id.table_ll_list:
			switchTab(1);
			break;
		case R.id.table_ll_analyse:
			switchTab(2);
			break;
		}
	}

	/**
	 * 切换标签
	 * @param index 标签索引
	 */
	public void switchTab(int index) {
		// The child is started first and the highlight updated after, so an index outside 0..2
		// changes neither the body nor the tab state.
		if(index == 0) {
			startTabActivity(TableAddDefineListActivity.class);
			updateTabState(index);
		} else if(index == 1) {
			startTabActivity(TableListDefineListActivity.class);
			updateTabState(index);
		} else if(index == 2) {
			startTabActivity(TableAnalyseActivity.class);
			updateTabState(index);
		}
	}

	/**
	 * 跳转标签
	 * @param activity 指定Activity
	 */
	public void startTabActivity(Class activity) {
		// Clearing the body first keeps exactly one child window shown; without it each switch
		// would stack another decor view below the last.
		contentContainer.removeAllViews();
		Intent intent = new Intent(TableActivity.this, activity);
		// With SINGLE_TOP, picking a tab whose activity is already running under the same id
		// reuses it instead of creating a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The class name is the id, so each tab class has one record in the manager.
		Window window = localActivityManager.startActivity(activity.getName(), intent);
		contentContainer.addView(window.getDecorView());
	}

	/**
	 * 更新标签状态
	 * @param index 标签索引
	 */
	private void updateTabState(int index) {
		// Exactly one tab gets its press icon and press text colour while the other two are reset
		// to normal; an index outside 0..2 changes nothing.
		switch(index) {
		case 0:
			addIcon.setImageResource(R.mipmap.table_add_press);
			listIcon.setImageResource(R.mipmap.table_list_normal);
			analyseIcon.setImageResource(R.mipmap.analyse_normal);
			addLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
			listLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			analyseLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			break;
		case 1:
			addIcon.setImageResource(R.mipmap.table_add_normal);
			listIcon.setImageResource(R.mipmap.table_list_press);
			analyseIcon.setImageResource(R.mipmap.analyse_normal);
			addLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			listLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
			analyseLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			break;
		case 2:
			addIcon.setImageResource(R.mipmap.table_add_normal);
			listIcon.setImageResource(R.mipmap.table_list_normal);
			analyseIcon.setImageResource(R.mipmap.analyse_press);
			addLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			listLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			analyseLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
			break;
		}
	}

}
