/*
 * Hosts the form approval screen as an activity group with two tabs and a home button. onCreate
 * binds the tab bar and opens tab 0. selectTab starts the matching child list activity through the
 * LocalActivityManager, puts its window into the body layout and restyles the tab bar through
 * updateTabs. goHome ends the screen with a result for MainActivity. The home button, the back key
 * here and the back key in both child screens (through getParent) all call it.
 */
package com.pelvelix.idaoweiv7.activity.tablehandle;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import app.constants.listener.ActivityClickListener;
import app.notification.PushNotifier;

/**
 * 表单审批
 */
public class TableHandleActivity extends SwipeBackGroupActivity implements View.OnClickListener {
	/**
	 * Supplied by the activity group. It holds the child list activities whose windows fill
	 * bodyLayout.
	 */
	private LocalActivityManager activityManager; 
	private LinearLayout bodyLayout, homeLayout, loadPrcLayout, prcedLayout;
	private ImageView loadPrcIcon, prcedIcon;
	private TextView loadPrcText, prcedText;

	/*
	 * Overriding
	 */
	
	@Override
	public void onBackPressed() {
		// Back does not simply finish: it goes through goHome, so the caller gets the same result
		// as from the home button.
		goHome();
	}

	@Override
	public void onClick(View v) {
		// Clicks on any other view id are ignored.
		switch (v.getId()) {
		case R.id.tablehandle_ll_home:
			goHome();
			break;
		case R.id.tablehandle_ll_loadprc:
			selectTab(0);
			break;
		case R.id.tablehandle_ll_prced:
			selectTab(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tablehandle);

		SystemBarTintManager manager = new SystemBarTintManager(this);
		manager.setTintVisible(true);
		manager.setTintResource(R.color.main_listtitle_color);

		// Set up
		((IDaoweiApplication) getApplication()).addActivity(this);
		// Must be set before the selectTab call at the end of onCreate, because showActivity
		// starts the child through it.
		this.activityManager = getLocalActivityManager();

		// Bind layout
		this.bodyLayout = (LinearLayout) findViewById(R.id.tablehandle_body);
		this.homeLayout = (LinearLayout) findViewById(R.id.tablehandle_ll_home);
		this.loadPrcLayout = (LinearLayout) findViewById(R.id.tablehandle_ll_loadprc);
		this.prcedLayout = (LinearLayout) findViewById(R.id.tablehandle_ll_prced);
		this.loadPrcIcon = (ImageView) findViewById(R.id.tablehandle_iv_loadprc);
		this.prcedIcon = (ImageView) findViewById(R.id.tablehandle_iv_prced);
		this.loadPrcText = (TextView) findViewById(R.id.tablehandle_tv_loadprc);
		this.prcedText = (TextView) findViewById(R.id.tablehandle_tv_prced);
		// Each clickable area gets its own ActivityClickListener wrapping this activity, which
		// implements OnClickListener.
		this.homeLayout.setOnClickListener(new ActivityClickListener(this));
		this.loadPrcLayout.setOnClickListener(new ActivityClickListener(this));
		this.prcedLayout.setOnClickListener(new ActivityClickListener(this));
		
		// Init data
		this.selectTab(0);
	}
	
	@Override
	protected void onResume() {
		// Clears pending table-handle notifications every time the screen comes to the foreground,
		// not only on first creation.
		PushNotifier.cancelTableHandle();
		super.onResume();
	}
	
	// --- Function
	
	public void selectTab(int tab) {
		// Tabs other than 0 and 1 change nothing, neither the body nor the tab styling.
		if(tab == 0){
			this.showActivity(TableHandleLoadPrcListSelectActivity.class);
			updateTabs(tab);
		}
		else if (tab == 1) {
			this.showActivity(TableHandlePrcedListSelectActivity.class);
			updateTabs(tab);
		}
	}
	
	public void goHome() {
		// Returns result code 11 with a "model" extra of "16" as a string.
		// overridePendingTransition is called right after finish so the slide animation applies to
		// this exit.
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("model", String.valueOf(16));
		setResult(11, intent);
		this.finish();
		overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}
	
	/**
	 * 显示装载在body中的activity
	 */
	public void showActivity(Class clazz) {
		// Clearing first keeps only one child window in the body at a time.
		bodyLayout.removeAllViews();
		Intent intent = new Intent(this, clazz);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The class name serves as the child's id in the manager, so each tab maps to one id.
		Window window = activityManager.startActivity(clazz.getName(), intent);
		bodyLayout.addView(window.getDecorView());
	}
	
	private void updateTabs(int tag) {
		// Tag 0 highlights the first tab and resets the second; tag 1 does the reverse. Any other
		// tag leaves both as they are.
		switch (tag) {
		case 0:
			this.loadPrcIcon.setImageResource(R.mipmap.tablehandle_loadprc_press);
			this.prcedIcon.setImageResource(R.mipmap.tablehandle_prced_normal);
			this.loadPrcText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
			this.prcedText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			break;
		case 1:
			this.loadPrcIcon.setImageResource(R.mipmap.tablehandle_loadprc_normal);
			this.prcedIcon.setImageResource(R.mipmap.tablehandle_prced_press);
			this.loadPrcText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			this.prcedText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
			break;
		}
	}
	
}
