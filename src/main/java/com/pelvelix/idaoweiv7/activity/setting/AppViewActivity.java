/*
 * Lets the user choose between grid and list layouts for the main screen. The choice is stored as
 * int "mainviewflag" in the "IDaoweiV7" preference store, 0 for grid and 1 for list. onCreate
 * records the value present on entry in viewMode and highlights that option. Each tap writes the
 * new value immediately and updates the highlight. On leaving, goBack compares the stored value
 * with viewMode and broadcasts a change action only when they differ.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 *应用视图类
 * 
 */
public class AppViewActivity extends SwipeBackActivity implements View.OnClickListener {

	private Context context;
	/** 布局视图 */
	private ImageView gridIconView, listIconView, gridPicView, listPicView;
	private TextView titleView, backView;
	/** 网格布局 */
	private RelativeLayout gridLayout;
	/** 列表布局 */
	private RelativeLayout listLayout;
	/**
	 * Never changed after onCreate. For example, entering with 0, tapping list (1) and then grid
	 * (0) leaves the stored value equal to this one, so goBack sends no broadcast.
	 */
	private int viewMode; // 进入页面时的视图模式
	private PrefsStore preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_appview);

		//初始化沉浸式状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活状态栏设置
		tintManager.setTintVisible(true);
		// 设置一个颜色给系统栏
		tintManager.setTintResource(R.color.main_listtitle_color);

		((IDaoweiApplication) getApplication()).addActivity(this);
		// This activity itself; it is used for the preference store and the broadcast.
		context = this;
		preferences = new PrefsStore(context, "IDaoweiV7");

		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		gridLayout = (RelativeLayout) findViewById(R.id.appview_rel_gridview);
		listLayout = (RelativeLayout) findViewById(R.id.appview_rel_listview);
		gridIconView = (ImageView) findViewById(R.id.appview_iv_gridview);
		listIconView = (ImageView) findViewById(R.id.appview_iv_listview);
		gridPicView = (ImageView) findViewById(R.id.appview_iv_gridview_pic);
		listPicView = (ImageView) findViewById(R.id.appview_iv_listview_pic);

		titleView.setText(R.string.setting_mainview_setting_text);
		gridPicView.setImageResource(R.mipmap.mainview_grid);
		listPicView.setImageResource(R.mipmap.mainview_listview);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		gridLayout.setOnClickListener(new ActivityClickListener(this));
		listLayout.setOnClickListener(new ActivityClickListener(this));
		// Whatever PrefsStore returns for this key decides the initial highlight; updateViewMode
		// treats any nonzero value as list.
		viewMode = preferences.getInt("mainviewflag");
		updateViewMode(viewMode);
	}

	/**
	 * 切换视图模式
	 * 
	 * @param mode
	 *            视图模式（0:网格 1:列表）
	 */
	private void updateViewMode(int mode) {
		// Only 0 selects grid; every other value, not just 1, selects list.
		if (mode == 0) {
			gridLayout.setBackgroundResource(R.color.appview_checked_color);
			listLayout.setBackgroundResource(R.color.line);
			gridIconView.setVisibility(View.VISIBLE);
			listIconView.setVisibility(View.GONE);
		} else {
			gridLayout.setBackgroundResource(R.color.line);
			listLayout.setBackgroundResource(R.color.appview_checked_color);
			gridIconView.setVisibility(View.GONE);
			listIconView.setVisibility(View.VISIBLE);
		}
	}

	/* 退出当前Activity */
	private void goBack() {
		// The broadcast depends only on the stored value differing from the one on entry, not on
		// how many taps were made.
		if (viewMode != preferences.getInt("mainviewflag")) {
			Intent intent = new Intent("com.pelvelix.idaoweiv7.activity.mainmodel.appview.change");
			context.sendBroadcast(intent);
		}
		this.finish();
		this.overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}

	@Override
	public void onBackPressed() {
		this.goBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back: // 返回
			this.goBack();
			break;
		case R.id.appview_rel_gridview: // 网格视图
			// The choice is saved at the moment of the tap, not on exit. It therefore persists
			// even if goBack never runs, though in that case no broadcast is sent.
			preferences.putInt("mainviewflag", 0);
			updateViewMode(0);
			break;
		case R.id.appview_rel_listview: // 列表视图
			preferences.putInt("mainviewflag", 1);
			updateViewMode(1);
			break;
		}
	}
}
