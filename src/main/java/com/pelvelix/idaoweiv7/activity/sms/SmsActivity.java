/*
 * Hosts three SMS child screens (send, analysis and ready-to-send) inside bodyLayout through
 * LocalActivityManager, with a bottom tab bar whose icons and text colors mark the current screen.
 * The starting tab comes from the 'flag' intent extra. onClick maps tab view ids to switchTab
 * codes, and switchTab both swaps the embedded child window and recolors the tabs. Home and back
 * both finish with a slide animation, and the child analysis screen sends its own back press here
 * as well.
 */
package com.pelvelix.idaoweiv7.activity.sms;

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

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

public class SmsActivity extends SwipeBackGroupActivity implements View.OnClickListener {
	private LocalActivityManager activityManager;
	private LinearLayout bodyLayout;
	private LinearLayout homeLayout;
	private LinearLayout sendLayout;
	private LinearLayout readyLayout;
	private LinearLayout analyseLayout;
	private ImageView sendIcon;
	private ImageView readyIcon;
	private ImageView analyseIcon;
	private TextView sendText;
	private TextView analyseText;
	private TextView readyText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms);
		
		// 初始化沉浸式状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		
		((IDaoweiApplication) getApplication()).addActivity(this);

		// The group activity's manager, used to start children whose windows are embedded in this
		// screen rather than shown on their own.
		activityManager = getLocalActivityManager();
		bodyLayout = (LinearLayout) findViewById(R.id.sms_body);
		homeLayout = (LinearLayout) findViewById(R.id.sms_ll_home);
		sendLayout = (LinearLayout) findViewById(R.id.sms_ll_send);
		readyLayout = (LinearLayout) findViewById(R.id.sms_ll_ready);
		analyseLayout = (LinearLayout) findViewById(R.id.sms_ll_analyse);
		sendIcon = (ImageView) findViewById(R.id.sms_iv_send);
		readyIcon = (ImageView) findViewById(R.id.sms_iv_ready);
		analyseIcon = (ImageView) findViewById(R.id.sms_iv_analyse);
		sendText = (TextView) findViewById(R.id.sms_tv_send);
		readyText = (TextView) findViewById(R.id.sms_tv_ready);
		analyseText = (TextView) findViewById(R.id.sms_tv_analyse);
		
		homeLayout.setOnClickListener(new ActivityClickListener(this));
		sendLayout.setOnClickListener(new ActivityClickListener(this));
		readyLayout.setOnClickListener(new ActivityClickListener(this));
		analyseLayout.setOnClickListener(new ActivityClickListener(this));
		Intent intent = getIntent();
		// A missing extra defaults to 0, the send tab; a value outside 0 to 3 starts no child and
		// leaves the body empty.
		switchTab(intent.getIntExtra("flag", 0));
	}



	/**
	 * Codes are 0 for send, 1 for analysis, 2 for send again and 3 for ready-to-send; any other
	 * value does nothing.
	 */
	public void switchTab(int flag) {
		if (0 == flag) {
			startChildActivity(SmsSendActivity.class);
			updateTabs(flag);
		} else if (1 == flag) {
			startChildActivity(SmsAnalyseActivity.class);
			updateTabs(flag);
		} else if (2 == flag) {
			startChildActivity(SmsSendActivity.class);
			// updateTabs has no case 2, so code 2 highlights the send tab through index 0.
			updateTabs(0);
		} else if (3 == flag) {
			startChildActivity(SmsReadySendActivity.class);
			updateTabs(flag);
		}
	}
	
	public void startChildActivity(Class<?> cls) {
		// Clearing first keeps only one child window in the body; without it, each switch would
		// stack another decor view.
		bodyLayout.removeAllViews();
		String name = cls.getName();
		Intent intent = new Intent(this, cls);
		// The class name is the child's id in the manager; with SINGLE_TOP, returning to a tab
		// reuses the existing child for that id instead of building a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window subActivity = activityManager.startActivity(name, intent);
		
		bodyLayout.addView(subActivity.getDecorView());
	}

	/** * 关闭当前页面并播放退出动画 */
	public void closeActivity() {
		SmsActivity.this.finish();
		// Called right after finish so the slide-left-in and slide-right-out pair replaces the
		// default exit animation.
		overridePendingTransition(R.anim.anim_slide_left_in,R.anim.anim_slide_right_out);
	}
	@Override
	   public void onBackPressed() {
		closeActivity();
	  }

	@Override
	public void onClick(View v) {
		// The ready tab maps to code 3, not 2, so updateTabs finds a matching case for it.
		switch (v.getId()) {
			case R.id.sms_ll_home:
				closeActivity();
				break;
			case R.id.sms_ll_send:
				switchTab(0);
				break;
			case R.id.sms_ll_analyse:
				switchTab(1);
				break;
			case R.id.sms_ll_ready:
				switchTab(3);
				break;
		}

	}

	/**
	 * Handles indexes 0, 1 and 3 only; any other index leaves the tab colors unchanged. Each case
	 * sets all three icons and texts, so one tab shows as pressed and the rest as normal.
	 */
	private void updateTabs(int index){
		switch (index){
			case 0:
				sendIcon.setImageResource(R.mipmap.sms_send_press);
				analyseIcon.setImageResource(R.mipmap.analyse_normal);
				readyIcon.setImageResource(R.mipmap.quora_wait_answer_normal);
				sendText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
				analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
				readyText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
				break;
			case 1:
				sendIcon.setImageResource(R.mipmap.sms_send_normal);
				analyseIcon.setImageResource(R.mipmap.analyse_press);
				readyIcon.setImageResource(R.mipmap.quora_wait_answer_normal);
				sendText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
				analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
				readyText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
				break;
			case 3:
				sendIcon.setImageResource(R.mipmap.sms_send_normal);
				analyseIcon.setImageResource(R.mipmap.analyse_normal);
				readyIcon.setImageResource(R.mipmap.quora_wait_answer_press);
				sendText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
				analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
				readyText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
				break;
		}
	}
}
