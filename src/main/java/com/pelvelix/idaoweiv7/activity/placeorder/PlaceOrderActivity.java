/*
 * Hosts two embedded screens, one for adding an order and one listing orders, under a bottom bar
 * with home, add and list buttons. onCreate tints the system bar, passes itself to the
 * application's addActivity, wires the buttons and opens the add screen. switchTab loads the
 * chosen screen's window into the content area, then recolors both tab icons and labels. The home
 * case in onClick and the back key both end in returnToMain, which sets a result and finishes with
 * a slide animation.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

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
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

public class PlaceOrderActivity extends SwipeBackGroupActivity implements View.OnClickListener {
	private LinearLayout contentContainer; // 内容区域

	private LinearLayout homeButton;//首页按钮
	private LinearLayout addButton;//增加按钮
	private LinearLayout listButton;//清单按钮
	private ImageView addIcon;
	private TextView addText;
	private ImageView listIcon;
	private TextView listText;
	private LocalActivityManager activityManager;


	@Override
	public void onClick(View v) {
		// Index 0 is the add screen and 1 the list screen, matching switchTab.
		switch (v.getId()) {
		case R.id.place_order_ll_home:
			returnToMain();
			break;
		case R.id.place_order_ll_add:
			switchTab(0);
			break;
		case R.id.place_order_ll_list:
			this.switchTab(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_order);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		((IDaoweiApplication) getApplication()).addActivity(this);
		activityManager = getLocalActivityManager();
		contentContainer = (LinearLayout) findViewById(R.id.place_order_body);

		// 初始化Tab按钮相关数据、绑定事件
		homeButton = (LinearLayout) this.findViewById(R.id.place_order_ll_home);
		addButton = (LinearLayout) this.findViewById(R.id.place_order_ll_add);
		listButton = (LinearLayout) this.findViewById(R.id.place_order_ll_list);
		addIcon = (ImageView) this.findViewById(R.id.place_order_iv_add);
		listIcon = (ImageView) this.findViewById(R.id.place_order_iv_list);
		addText = (TextView) this.findViewById(R.id.place_order_tv_add);
		listText = (TextView) this.findViewById(R.id.place_order_tv_list);

		homeButton.setOnClickListener(new ActivityClickListener(this));
		addButton.setOnClickListener(new ActivityClickListener(this));
		listButton.setOnClickListener(new ActivityClickListener(this));

		// 默认选中'新增'
		this.switchTab(0);
	}

	/**
	 * 创建TAB
	 * @param select Tab标识
     */
	public void switchTab(int select) {
		// Values other than 0 and 1 do nothing.
		if(select == 0){
			this.showActivity(PlaceOrderAddActivity.class);
			this.updateTabState(select);
		}else if(select == 1){
			this.showActivity(PlaceOrderListActivity.class);
			this.updateTabState(select);
		}
	}

	/**
	 * 更新进入当前Tab模块后的显示状态
	 * @param select
	 */
	private void updateTabState(int select) {

		// Exactly one tab gets its pressed icon and color, and the other is reset to normal.
		switch (select) {
		case 0:
			addIcon.setImageResource(R.mipmap.order_add_press);
			listIcon.setImageResource(R.mipmap.order_list_normal);
			this.addText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
			this.listText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			break;
		case 1:
			addIcon.setImageResource(R.mipmap.order_add_normal);
			listIcon.setImageResource(R.mipmap.order_list_press);
			this.addText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			this.listText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
			break;
		}
	}

	/**
	 * 创建Activity
	 */
	public void showActivity(Class<?> cls) {
		// Clearing first keeps only one embedded screen's decor view in the container at a time.
		contentContainer.removeAllViews();
		Intent intent = new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The class name serves as the embedded activity's id, so each tab class maps to one id in
		// the manager.
		Window activityWindow = activityManager.startActivity(cls.getName(), intent);
		contentContainer.addView(activityWindow.getDecorView());
	}


	public void returnToMain()
	{
		Intent intent = new Intent(PlaceOrderActivity.this, MainActivity.class);
		// The caller receives result code 11 with extra model set to the string "62".
		intent.putExtra("model", String.valueOf(62));
		PlaceOrderActivity.this.setResult(11, intent);
		PlaceOrderActivity.this.finish();
		// Called after finish() so the slide-in and slide-out animations apply to this exit.
		PlaceOrderActivity.this.overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}

	/**
	 * 事件:点击返回键
	 */
	@Override
	public void onBackPressed() {
		// Back takes the same path as the home button, so the result is set on this exit too.
		returnToMain();
	}

}
