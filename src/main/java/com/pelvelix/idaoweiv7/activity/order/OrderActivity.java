/*
 * Hosts the order module as a tab container: a LocalActivityManager runs GoodsSelectedActivity,
 * OrderListActivity, OrderAnalyseActivity or OrderReturnOrderListActivity inside bodyLayout, and a
 * bottom bar switches between them. switchTab starts the chosen child and updateTabs highlights
 * the matching icon and label, with the first tab taken from the flag extra. Home and back both
 * leave through goHome, which sets result code 11 with an intent carrying model "13". Camera
 * permission results requested by the add tab arrive here, and a grant is forwarded to the live
 * GoodsSelectedActivity through its static instance. It also warns when permissions are still
 * missing after returning from the app settings screen.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.Manifest;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.notification.PushNotifier;
import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.activity.orderreturn.OrderReturnOrderListActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class OrderActivity extends SwipeBackGroupActivity implements View.OnClickListener,
		EasyPermissions.PermissionCallbacks{
	private LocalActivityManager activityManager;
	private LinearLayout bodyLayout,homeButton,addButton,listButton
	,analyseButton,returnOrderButton;
	private ImageView addIcon,listIcon,analyseIcon,returnOrderIcon;
	private TextView addText,listText,analyseText,returnOrderText;
	
    /**
     * Each case sets one tab to its pressed icon and text color and the other three to normal; the
     * indexes match switchTab, and a value outside 0 to 3 changes nothing.
     */
    private void updateTabs(int mode){
    	switch(mode){
    		case 0:
    			addIcon.setImageResource(R.mipmap.order_add_press);
    			listIcon.setImageResource(R.mipmap.order_list_normal);
    			analyseIcon.setImageResource(R.mipmap.analyse_normal);
    			returnOrderIcon.setImageResource(R.mipmap.order_return_order_list_normal);
    			addText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
    			listText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
    			analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
    			returnOrderText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
    			break;
    		case 1:
    			addIcon.setImageResource(R.mipmap.order_add_normal);
    			listIcon.setImageResource(R.mipmap.order_list_press);
    			analyseIcon.setImageResource(R.mipmap.analyse_normal);
    			returnOrderIcon.setImageResource(R.mipmap.order_return_order_list_normal);
    			addText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
    			listText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
    			analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
    			returnOrderText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
    			break;
    		case 2:
    			addIcon.setImageResource(R.mipmap.order_add_normal);
    			listIcon.setImageResource(R.mipmap.order_list_normal);
    			analyseIcon.setImageResource(R.mipmap.analyse_press);
    			returnOrderIcon.setImageResource(R.mipmap.order_return_order_list_normal);
    			addText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
    			listText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
    			analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
    			returnOrderText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
    			break;
    		case 3:
    			addIcon.setImageResource(R.mipmap.order_add_normal);
    			listIcon.setImageResource(R.mipmap.order_list_normal);
    			analyseIcon.setImageResource(R.mipmap.analyse_normal);
    			returnOrderIcon.setImageResource(R.mipmap.order_return_order_list_press);
				addText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
				listText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
				analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
				returnOrderText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
				break;
    	}
    }

	/**
	 * The result intent carries model as the string "13"; overridePendingTransition is called
	 * right after finish so the slide animation applies to this exit.
	 */
	public void goHome() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("model", String.valueOf(13));
		setResult(11, intent);
		this.finish();
		overridePendingTransition(R.anim.anim_slide_left_in,
				R.anim.anim_slide_right_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// Only the return from the settings dialog is handled here; if any permission in
		// PermissionUtils.allPermissions is still missing, a long toast is shown, and other
		// request codes go to super.
		if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
			// 由于是从设置界面跳转，因此在此需要匹配全部权限
			if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
				ToastCompat.makeToast(this, getString(R.string.permission_denied_notice1) +
						"，" + getString(R.string.app_name) + getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back leaves the whole module through goHome.
		goHome();
	}

	@Override
	public void onClick(View v) {
		// The bottom bar ids map to tab indexes 0 add, 1 order list, 2 analysis and 3 returns,
		// while home leaves the module.
		switch(v.getId()){
	    	case R.id.order_ll_home://主页
	    		goHome();
	    		break;
	    	case R.id.order_ll_add://添加
	    		switchTab(0);
	    		break;
	    	case R.id.order_ll_list://订单列表
	    		switchTab(1);
	    		break;
	    	case R.id.order_ll_analyse://订单分析
	    		switchTab(2);
	    		break;
	    	case R.id.order_ll_returnorder://退货列表
	    		switchTab(3);
				break;
    	}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
        //使得导航栏 可见
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
		((IDaoweiApplication) getApplication()).addActivity(this);
		
		// The manager that startTabActivity uses to run each child activity and take its window.
		activityManager = getLocalActivityManager();
		
		bodyLayout = (LinearLayout) findViewById(R.id.order_body);
    	homeButton = (LinearLayout)findViewById(R.id.order_ll_home);
    	addButton = (LinearLayout)findViewById(R.id.order_ll_add);
    	listButton = (LinearLayout)findViewById(R.id.order_ll_list);
    	analyseButton = (LinearLayout)findViewById(R.id.order_ll_analyse);
		returnOrderButton = (LinearLayout)findViewById(R.id.order_ll_returnorder);
    	addIcon = (ImageView)findViewById(R.id.order_iv_add);
    	listIcon = (ImageView)findViewById(R.id.order_iv_list);
    	analyseIcon = (ImageView)findViewById(R.id.order_iv_analyse);
		returnOrderIcon = (ImageView)findViewById(R.id.order_iv_returnorder);
    	addText = (TextView)findViewById(R.id.order_tv_add);
    	listText = (TextView)findViewById(R.id.order_tv_list);
    	analyseText = (TextView)findViewById(R.id.order_tv_analyse);
		returnOrderText = (TextView)findViewById(R.id.order_tv_returnorder);
    	
    	homeButton.setOnClickListener(new ActivityClickListener(this));
    	addButton.setOnClickListener(new ActivityClickListener(this));
    	listButton.setOnClickListener(new ActivityClickListener(this));
    	analyseButton.setOnClickListener(new ActivityClickListener(this));
		returnOrderButton.setOnClickListener(new ActivityClickListener(this));

    	// The flag defaults to 0, which opens the add tab; an unknown value leaves the body empty
    	// and no tab highlighted.
    	int flag = getIntent().getIntExtra("flag", 0);
    	switchTab(flag);
	}

	/**
	 * 授权失败回调方法
	 */
	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// Any denial, whatever the requestCode, shows a dialog leading to the app settings; coming
		// back from it lands in onActivityResult under DEFAULT_SETTINGS_REQ_CODE.
		new AppSettingsDialog.Builder(this).setTitle(getString(R.string.permission_notice))
				.setRationale(getString(R.string.permission_denied_notice1) + "，" +
						getString(R.string.app_name) + getString(R.string.permission_denied_notice2)+"？").build().show();
	}

	/**
	 * 授权成功回调方法
	 */
	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// 获取扫描二维码要求的权限成功 进行扫码操作
		if (requestCode == GoodsSelectedActivity.PERMISSION_REQUEST_CAMERA) {
			// 条形码扫描  申请权限
			if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
				// 申请成功，进行相应操作
				GoodsSelectedActivity instance = GoodsSelectedActivity.instance;
				// instance is null if the add tab has been destroyed in the meantime, and then the
				// grant does not start a scan.
				if(instance!=null) {
					instance.startCapture();
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// EasyPermissions sorts the results and calls onPermissionsGranted or onPermissionsDenied
		// on this activity.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
				grantResults, this);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		// The order return refusal and order status notifications are cancelled each time the
		// module comes to the front.
		PushNotifier.cancelOrderReturnRefuse();
		PushNotifier.cancelOrderStatus();
		super.onResume();
	}

	/**
	 * Each valid index starts its child first and then updates the bar; indexes outside 0 to 3 do
	 * nothing.
	 */
	public void switchTab(int mode){
    	if(mode == 0){
    		startTabActivity(GoodsSelectedActivity.class);
    		updateTabs(mode);
    	}else if(mode == 1){
    		startTabActivity(OrderListActivity.class);
    		updateTabs(mode);
    	}else if(mode == 2){
    		startTabActivity(OrderAnalyseActivity.class);
    		updateTabs(mode);
    	}else if(mode == 3){
			startTabActivity(OrderReturnOrderListActivity.class);
			updateTabs(mode);
		}
    }

	public void startTabActivity(Class cls) {
		// The previous tab's view is removed first so that only one child's decor view sits in
		// bodyLayout.
		bodyLayout.removeAllViews();
		Intent intent = new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Using the class name as the id lets LocalActivityManager bring back a tab it already
		// holds instead of starting a fresh one; SINGLE_TOP is set on the intent as well.
		Window window = activityManager.startActivity(cls.getName(), intent);
		// The child's window decor view is what appears inside bodyLayout.
		bodyLayout.addView(window.getDecorView());
	}
}
