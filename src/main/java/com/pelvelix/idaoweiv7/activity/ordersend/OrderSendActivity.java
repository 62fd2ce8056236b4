/*
 * Hosts a three-tab order dispatch screen by running child activities inside one container layout
 * through a LocalActivityManager. onCreate finds the views, puts click listeners on the four
 * bottom layouts and opens tab 0. onClick maps those layouts to switchTab or goHome. switchTab
 * runs the tab's activity in bodyContainer, then updateTabs recolours the icons and labels so that
 * only the chosen tab looks pressed. Leaving by the home layout or by the back key goes through
 * goHome, which sets result code 11 with a "model" extra and finishes with a slide animation.
 */
package com.pelvelix.idaoweiv7.activity.ordersend;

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
import com.pelvelix.idaoweiv7.activity.placeorder.PlaceOrderListActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * LocalActivityManager and getLocalActivityManager are deprecated APIs, and this annotation hides
 * the warnings for them across the class.
 */
@SuppressWarnings("deprecation")
public class OrderSendActivity extends SwipeBackGroupActivity implements View.OnClickListener {

	/**
	 * bodyContainer only ever holds the decor view of the tab now shown; the other four layouts
	 * act as the tab buttons whose ids onClick matches.
	 */
	private LinearLayout bodyContainer,homeLayout,pickLayout,sendLayout,doneLayout;// 子Activity的容器

	private ImageView pickIcon,sendIcon,doneIcon;

	private TextView pickText,sendText,doneText;
	
	/**
	 * Kept from onCreate so that every tab start goes through one manager, which tracks the child
	 * activities by the id string given to startActivity.
	 */
	private LocalActivityManager localActivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_send);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		((IDaoweiApplication) getApplication()).addActivity(this);
		// 将LocalActivityManager对象赋给全局变量
		localActivityManager = getLocalActivityManager();
		
		bodyContainer = (LinearLayout) findViewById(R.id.order_send_body);
		
		homeLayout = (LinearLayout) findViewById(R.id.order_send_ll_home);
		pickLayout = (LinearLayout) findViewById(R.id.order_send_ll_pick);
		sendLayout = (LinearLayout) findViewById(R.id.order_send_ll_send);
		doneLayout = (LinearLayout) findViewById(R.id.order_send_ll_done);
		
		pickIcon = (ImageView) findViewById(R.id.order_send_iv_pick);
		sendIcon = (ImageView) findViewById(R.id.order_send_iv_send);
		doneIcon = (ImageView) findViewById(R.id.order_send_iv_done);
		
		pickText = (TextView) findViewById(R.id.order_send_tv_pick);
		sendText = (TextView) findViewById(R.id.order_send_tv_send);
		doneText = (TextView) findViewById(R.id.order_send_tv_done);
		
		homeLayout.setOnClickListener(new ActivityClickListener(this));
		pickLayout.setOnClickListener(new ActivityClickListener(this));
		sendLayout.setOnClickListener(new ActivityClickListener(this));
		doneLayout.setOnClickListener(new ActivityClickListener(this));
		
		// Opening tab 0 here means the container is filled and the pick tab looks pressed as soon
		// as onCreate returns.
		switchTab(0);
	}
	
	/**
	 * Only indexes 0, 1 and 2 do anything; any other value leaves both the container and the tab
	 * look unchanged. Index 2 alone goes through startTabActivityWithFlag, passing 2 to
	 * PlaceOrderListActivity.
	 */
	public void switchTab(int index){
		if(index == 0){
			startTabActivity(OrderSendReadyPickActivity.class);
			updateTabs(index);
		}else if(index == 1){
			startTabActivity(OrderSendReadySendActivity.class);
			updateTabs(index);
		}else if(index == 2){
			startTabActivityWithFlag(PlaceOrderListActivity.class, 2);
			updateTabs(index);
		}
		
	}
	
	/**
	 * Each branch sets all three icons and all three colours, not just the chosen one, so the tab
	 * shown before is reset without keeping track of which one it was.
	 */
	private void updateTabs(int index){
		if(index == 0){
			pickIcon.setImageResource(R.mipmap.icon_ready_pick_press);
			sendIcon.setImageResource(R.mipmap.icon_ready_send_normal);
			doneIcon.setImageResource(R.mipmap.icon_send_done_normal);
			
			pickText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
			sendText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			doneText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
		}else if(index == 1){
			pickIcon.setImageResource(R.mipmap.icon_ready_pick_normal);
			sendIcon.setImageResource(R.mipmap.icon_ready_send_press);
			doneIcon.setImageResource(R.mipmap.icon_send_done_normal);
			
			pickText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			sendText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
			doneText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
		}else if(index == 2){
			pickIcon.setImageResource(R.mipmap.icon_ready_pick_normal);
			sendIcon.setImageResource(R.mipmap.icon_ready_send_normal);
			doneIcon.setImageResource(R.mipmap.icon_send_done_press);
			
			pickText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			sendText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			doneText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
		}
	}

	/**
	 * Back goes to goHome, so the caller gets result 11 and the extra rather than the cancelled
	 * result that the default back handling would give.
	 */
	@Override
	public void onBackPressed() {
		goHome();
	}
	
	public void goHome(){
		Intent intent = new Intent(this, MainActivity.class);
		// The value is put as the string "66", not as an int, so a reader has to use
		// getStringExtra to get it.
		intent.putExtra("model", String.valueOf(66));
		setResult(11, intent);
		finish();
		// Called after finish so this screen leaves with the slide-in and slide-out animations
		// instead of the default ones.
		overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}

	/**
	 * The container is cleared first because a decor view that is still attached to a parent
	 * cannot be added again, and without clearing, the old tab's view would stay beside the new
	 * one.
	 */
	public void startTabActivity(Class className) {
		// 首先清空存放的内容
		bodyContainer.removeAllViews();
		Intent intent = new Intent(this, className);
		// 如果Activity在栈中已经存在几个实例，可以用来使用栈中唯一的实例
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The id is the class's name, so going back to a tab reaches the same child activity
		// again; the single-top flag lets the manager hand that activity the new intent instead of
		// starting a fresh copy.
		Window window = localActivityManager.startActivity(className.getName(),
				intent);
		// 将Activity所附加的window的最高层的视图放入到指定的LinearLayout中
		bodyContainer.addView(window.getDecorView());
	}
	
	/**
	 * Works like startTabActivity but adds an int "flag" extra. Because the id is still only the
	 * class name, the same class started with different flags shares one entry in the manager.
	 */
	public void startTabActivityWithFlag(Class className,int flag) {
		// 首先清空存放的内容
		bodyContainer.removeAllViews();
		Intent intent = new Intent(this, className);
		intent.putExtra("flag", flag);
		// 如果Activity在栈中已经存在几个实例，可以用来使用栈中唯一的实例
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = localActivityManager.startActivity(className.getName(),
				intent);
		// 将Activity所附加的window的最高层的视图放入到指定的LinearLayout中
		bodyContainer.addView(window.getDecorView());
	}
	
	@Override
	public void onClick(View v) {
		// Ids not listed fall through without effect.
		switch (v.getId()) {
		case R.id.order_send_ll_home :
			goHome();
			break;
		case R.id.order_send_ll_pick :
			switchTab(0);
			break;
		case R.id.order_send_ll_send :
			switchTab(1);
			break;
		case R.id.order_send_ll_done :
			switchTab(2);
			break;
		}
	}
}
