/*
 * Tabbed container for order handling that embeds one of three child activities at a time in
 * bodyLayout through the LocalActivityManager. onCreate wires the tab bar and opens the tab named
 * by the "flag" extra, 0 by default. Each tab click goes through switchTab, which starts or reuses
 * the child activity, swaps its window's decor view into bodyLayout and highlights the tab with
 * the same index. The home button and the back key both leave through goHome, which returns result
 * code 11 to the caller.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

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
import com.pelvelix.idaoweiv7.activity.orderreturn.OrderReturnOrderListActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 订单处理
 */
public class OrderHandleActivity extends SwipeBackGroupActivity implements View.OnClickListener {

	private LinearLayout bodyLayout, loadPrcLayout, prcedLayout, homeLayout, returnOrderLayout;
	private ImageView loadPrcIcon, prcedIcon, returnOrderIcon;
	private TextView loadPrcText, prcedText, returnOrderText;
	/**
	 * Hosts the embedded tab activities, each one keyed by its class name.
	 */
	private LocalActivityManager localActivityManager;

	/**
	 * 更新tab
	 * @param flag
	 */
	private void updateTabs(int flag) {
		// Applies the pressed icon and text colour to the given index and resets the other two
		// tabs; any other index leaves the tabs unchanged.
		switch (flag) {
		// 待处理
		case 0:
			loadPrcIcon.setImageResource(R.mipmap.orderhandle_loadprc_press);
			prcedIcon.setImageResource(R.mipmap.orderhandle_prced_normal);
			returnOrderIcon.setImageResource(R.mipmap.order_return_order_list_normal);
			loadPrcText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
			prcedText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			returnOrderText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			break;
		// 已处理
		case 1:
			loadPrcIcon.setImageResource(R.mipmap.orderhandle_loadprc_normal);
			prcedIcon.setImageResource(R.mipmap.orderhandle_prced_press);
			returnOrderIcon.setImageResource(R.mipmap.order_return_order_list_normal);
			loadPrcText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			prcedText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
			returnOrderText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			break;
        //退货
        case 2:
            loadPrcIcon.setImageResource(R.mipmap.orderhandle_loadprc_normal);
            prcedIcon.setImageResource(R.mipmap.orderhandle_prced_normal);
            returnOrderIcon.setImageResource(R.mipmap.order_return_order_list_press);
            loadPrcText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
            prcedText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
            returnOrderText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
            break;
		default:
			break;
		}
	}

	public void goHome() {
		// 返回主界面
		Intent mainIntent = new Intent(this, MainActivity.class);
		// Sends "model" as the string "14" with result code 11, then finishes with a slide-out
		// animation.
		mainIntent.putExtra("model", String.valueOf(14));
		setResult(11, mainIntent);
		finish();
		// 动画切换界面
		overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}

	@Override
	public void onBackPressed() {
		// Back never steps through the embedded tabs; it always returns to the caller, just like
		// the home button.
		goHome();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 首页
		case R.id.orderhandle_ll_home:
			goHome();
			break;
		// 待处理
		case R.id.orderhandle_ll_loadprc:
			switchTab(0);
			break;
		// 已处理
		case R.id.orderhandle_ll_prced:
			switchTab(1);
			break;
            //退货
        case R.id.orderhandle_ll_returnorder:
            switchTab(2);
            break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderhandle);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		
		((IDaoweiApplication) getApplication()).addActivity(this);
		// 得到引入Activity的容器
		localActivityManager = getLocalActivityManager();
		bodyLayout    = (LinearLayout) findViewById(R.id.orderhandle_body);
		homeLayout    = (LinearLayout) findViewById(R.id.orderhandle_ll_home);
		loadPrcLayout = (LinearLayout) findViewById(R.id.orderhandle_ll_loadprc);
		prcedLayout   = (LinearLayout) findViewById(R.id.orderhandle_ll_prced);
		returnOrderLayout	  = (LinearLayout) findViewById(R.id.orderhandle_ll_returnorder);
		loadPrcIcon   = (ImageView) findViewById(R.id.orderhandle_iv_loadprc);
		prcedIcon     = (ImageView) findViewById(R.id.orderhandle_iv_prced);
		returnOrderIcon      = (ImageView) findViewById(R.id.orderhandle_iv_returnorder);
		loadPrcText   = (TextView) findViewById(R.id.orderhandle_tv_loadprc);
		prcedText     = (TextView) findViewById(R.id.orderhandle_tv_prced);
		returnOrderText      = (TextView) findViewById(R.id.orderhandle_tv_returnorder);
		
		homeLayout.setOnClickListener(new ActivityClickListener(this));
		loadPrcLayout.setOnClickListener(new ActivityClickListener(this));
		prcedLayout.setOnClickListener(new ActivityClickListener(this));
		returnOrderLayout.setOnClickListener(new ActivityClickListener(this));
		Intent intent = getIntent();
		// Callers can open a specific tab. Values other than 0, 1 and 2 match no branch in
		// switchTab, so no child is shown and no tab is highlighted.
		int flag = intent.getIntExtra("flag", 0);
		switchTab(flag);
	}

    @Override
	protected void onResume() {
    	//取消消息通知
    	PushNotifier.cancelOrderHandle();
		// This runs on every resume, so coming back from another screen also clears both kinds of
		// notification.
		PushNotifier.cancelOrderReturnHandle();
		super.onResume();
	}
    
	/**
	 * 切换tab
	 */
	public void switchTab(int flag) {
		// Each branch loads the child before updating the highlight; the return list also gets a
		// "flag" extra of 1.
		if(flag == 0) {
			startChildActivity(OrderHandleLoadPrcListActivity.class);
			updateTabs(flag);
		}else if(flag == 1) {
			startChildActivity(OrderHandlePrcedListActivity.class);
			updateTabs(flag);
		} else if(flag == 2){
			// 退货
			startChildActivityWithFlag(OrderReturnOrderListActivity.class, 1);
			updateTabs(flag);
		}
	}

	/**
	 * 跳转界面
	 */
	public void startChildActivity(Class cls) {
		// 移除之前view
		bodyLayout.removeAllViews();
		// The previous tab's view is removed first, so only one child decor view is attached to
		// bodyLayout at a time.
		Intent intent = new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The class name serves as the id, so switching back to a tab reuses its embedded activity
		// instead of starting another. With FLAG_ACTIVITY_SINGLE_TOP the manager hands the new
		// intent to that instance rather than recreating it.
		Window window = localActivityManager.startActivity(cls.getName(), intent);
		// 调用startActivity得到window对象，
		// 通过Window的getDecorView()方法得到View view
		bodyLayout.addView(window.getDecorView());
	}

	/**
	 * 跳转界面
	 */
	public void startChildActivityWithFlag(Class cls, int flag) {
		// 移除之前view
		bodyLayout.removeAllViews();
		Intent intent = new Intent(this, cls);
		intent.putExtra("flag", flag);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Uses the same reuse by class-name id as startChildActivity; the only difference is the
		// "flag" extra added to the intent.
		Window window = localActivityManager.startActivity(cls.getName(), intent);
		// 调用startActivity得到window对象，
		// 通过Window的getDecorView()方法得到View view
		bodyLayout.addView(window.getDecorView());
	}
}
