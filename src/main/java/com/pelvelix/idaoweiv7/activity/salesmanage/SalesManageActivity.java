/*
 * Hosts the sales module as a tab screen, with four lists embedded inside one body container:
 * target, clue, chance and contract. A tab click goes to onClick, then switchTab, which starts or
 * reuses an embedded activity through the LocalActivityManager and swaps its decor view into
 * bodyContainer. setTabState then marks that tab's icon and text as pressed and the other three as
 * normal. The home row and the back key both leave through returnToHome, which hands result code
 * 11 to the caller.
 */
package com.pelvelix.idaoweiv7.activity.salesmanage;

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
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractListActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

public class SalesManageActivity extends SwipeBackGroupActivity implements View.OnClickListener {

	/**
	 * Runs the embedded tab activities; each one is keyed by its class name, so each tab class has
	 * at most one live instance here.
	 */
	private LocalActivityManager localActivityManager;
	/**
	 * bodyContainer only ever holds the decor view of the current tab; the other layouts are the
	 * clickable rows of the bottom bar.
	 */
	private LinearLayout bodyContainer, homeLayout, targetLayout,clueLayout, chanceLayout, contractLayout;
	/**
	 * Icons and labels are paired by tab index 0 to 3 in setTabState.
	 */
	private ImageView targetIcon, clueIcon, chanceIcon, contractIcon;
	private TextView targetText, clueText, chanceText, contractText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales);
		// Tints the status bar with the list title colour so it matches the top bar.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		((IDaoweiApplication) getApplication()).addActivity(this);

		// Fetched once here because each tab switch reuses the same manager and, with it, the
		// embedded activities already started.
		localActivityManager = getLocalActivityManager();

		bodyContainer = (LinearLayout) findViewById(R.id.sales_body);
		homeLayout = (LinearLayout) findViewById(R.id.sales_ll_home);
		targetLayout = (LinearLayout) findViewById(R.id.sales_ll_target);
		clueLayout = (LinearLayout) findViewById(R.id.sales_ll_clue);
		chanceLayout = (LinearLayout) findViewById(R.id.sales_ll_chance);
		contractLayout = (LinearLayout) findViewById(R.id.sales_ll_contract);
		
		targetIcon = (ImageView) findViewById(R.id.sales_iv_target);
		clueIcon = (ImageView) findViewById(R.id.sales_iv_clue);
		chanceIcon = (ImageView) findViewById(R.id.sales_iv_chance);
		contractIcon = (ImageView) findViewById(R.id.sales_iv_contract);
		
		targetText = (TextView) findViewById(R.id.sales_tv_target);
		clueText = (TextView) findViewById(R.id.sales_tv_clue);
		chanceText = (TextView) findViewById(R.id.sales_tv_chance);
		contractText = (TextView) findViewById(R.id.sales_tv_contract);

		// Each row gets its own ActivityClickListener built around this activity; the ids handled
		// in onClick match these five rows.
		homeLayout.setOnClickListener(new ActivityClickListener(this));
		targetLayout.setOnClickListener(new ActivityClickListener(this));
		clueLayout.setOnClickListener(new ActivityClickListener(this));
		chanceLayout.setOnClickListener(new ActivityClickListener(this));
		contractLayout.setOnClickListener(new ActivityClickListener(this));

		// Must come after the views are looked up, because switchTab writes into bodyContainer and
		// the tab icons.
		switchTab(0); //默认显示目标
	}

	/**
	 * Maps a tab index to its list activity and highlights that tab; any index outside 0 to 3 does
	 * nothing. Clue and contract get flag 1 and chance gets flag 2, for example switchTab(2)
	 * starts SalesChanceListActivity with flag 2.
	 */
	public void switchTab(int index) {
		if (0 == index) {
			startEmbeddedActivity(SalesManageTargetListActivity.class);
			setTabState(index);
		} else if (1 == index) {
			startEmbeddedActivityWithFlag(SalesClueListActivity.class,1);
			setTabState(index);
		} else if (2 == index) {
			startEmbeddedActivityWithFlag(SalesChanceListActivity.class,2);
			setTabState(index);
		} else if (3 == index) {
			startEmbeddedActivityWithFlag(SalesContractListActivity.class,1);
			setTabState(index);
		}
	}

	/**
	 * 启动一个Activity
	 */
	public void startEmbeddedActivity(Class activityClass) {
		// The old tab's view is detached first; a reused activity's decor view can have only one
		// parent, so adding it again while still attached would fail.
		bodyContainer.removeAllViews();
		Intent intent = new Intent(this, activityClass);
		// With FLAG_ACTIVITY_SINGLE_TOP, an activity already running under the same id is handed
		// the new intent instead of being torn down and recreated.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		final Window window = localActivityManager.startActivity(
				activityClass.getName(), intent);

		// Shows the started activity's window content as the body of this screen.
		bodyContainer.addView(window.getDecorView());
	}

	/**
	 * 启动一个Activity，带flag参数
	 */
	public void startEmbeddedActivityWithFlag(Class activityClass,int flag) {
		bodyContainer.removeAllViews();
		Intent intent = new Intent(this, activityClass);
		// Same as startEmbeddedActivity, except that the list receives an int "flag" extra telling
		// it which mode to run in.
		intent.putExtra("flag", flag);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		final Window window = localActivityManager.startActivity(
				activityClass.getName(), intent);

		bodyContainer.addView(window.getDecorView());
	}

	/**
	 * 设置底部选项卡图片、文字颜色
	 */
	private void setTabState(int index){
		// Resets all four tabs on each call, so exactly one icon and one label show the pressed
		// resources; other indices leave the bar unchanged.
		switch (index) {
			case 0:
				targetIcon.setImageResource(R.mipmap.sales_target_press);
				clueIcon.setImageResource(R.mipmap.sales_clue_normal);
				chanceIcon.setImageResource(R.mipmap.sales_chance_normal);
				contractIcon.setImageResource(R.mipmap.sales_contract_normal);

				targetText.setTextColor(ContextCompat.getColor(SalesManageActivity.this, R.color.tab_text_press_color));
				clueText.setTextColor(ContextCompat.getColor(SalesManageActivity.this, R.color.tab_text_normal_color));
				chanceText.setTextColor(ContextCompat.getColor(SalesManageActivity.this, R.color.tab_text_normal_color));
				contractText.setTextColor(ContextCompat.getColor(SalesManageActivity.this, R.color.tab_text_normal_color));
				break;
			case 1:
				targetIcon.setImageResource(R.mipmap.sales_target_normal);
				clueIcon.setImageResource(R.mipmap.sales_clue_press);
				chanceIcon.setImageResource(R.mipmap.sales_chance_normal);
				contractIcon.setImageResource(R.mipmap.sales_contract_normal);

				targetText.setTextColor(ContextCompat.getColor(SalesManageActivity.this, R.color.tab_text_normal_color));
				clueText.setTextColor(ContextCompat.getColor(SalesManageActivity.this, R.color.tab_text_press_color));
				chanceText.setTextColor(ContextCompat.getColor(SalesManageActivity.this, R.color.tab_text_normal_color));
				contractText.setTextColor(ContextCompat.getColor(SalesManageActivity.this, R.color.tab_text_normal_color));
				break;
			case 2:
				targetIcon.setImageResource(R.mipmap.sales_target_normal);
				clueIcon.setImageResource(R.mipmap.sales_clue_normal);
				chanceIcon.setImageResource(R.mipmap.sales_chance_press);
				contractIcon.setImageResource(R.mipmap.sales_contract_normal);

				targetText.setTextColor(ContextCompat.getColor(SalesManageActivity.this, R.color.tab_text_normal_color));
				clueText.setTextColor(ContextCompat.getColor(SalesManageActivity.this, R.color.tab_text_normal_color));
				chanceText.setTextColor(ContextCompat.getColor(SalesManageActivity.this, R.color.tab_text_press_color));
				contractText.setTextColor(ContextCompat.getColor(SalesManageActivity.this, R.color.tab_text_normal_color));
				break;
			case 3:
				targetIcon.setImageResource(R.mipmap.sales_target_normal);
				clueIcon.setImageResource(R.mipmap.sales_clue_normal);
				chanceIcon.setImageResource(R.mipmap.sales_chance_normal);
				contractIcon.setImageResource(R.mipmap.sales_contract_press);

				targetText.setTextColor(ContextCompat.getColor(SalesManageActivity.this, R.color.tab_text_normal_color));
				clueText.setTextColor(ContextCompat.getColor(SalesManageActivity.this, R.color.tab_text_normal_color));
				chanceText.setTextColor(ContextCompat.getColor(SalesManageActivity.this, R.color.tab_text_normal_color));
				contractText.setTextColor(ContextCompat.getColor(SalesManageActivity.this, R.color.tab_text_press_color));
				break;
		}
	}

	/**
	 * 首页点击触发，返回首页
	 */
	public void returnToHome() {
		// The caller gets result code 11 with "model" set to the string "44".
		Intent i = new Intent(this, MainActivity.class);
		i.putExtra("model",String.valueOf(44));
		setResult(11, i);
		// The slide animation is applied after finish so that it is used for this screen's exit.
		finish();
		overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);		
	}

	@Override
	public void onBackPressed() {
		// Back is sent through returnToHome so that it returns the same result and animation as
		// the home row.
		returnToHome();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sales_ll_home:
				returnToHome();
				break;
			case R.id.sales_ll_target:
				switchTab(0);
				break;
			case R.id.sales_ll_clue:
				switchTab(1);
				break;
			case R.id.sales_ll_chance:
				switchTab(2);
				break;
			case R.id.sales_ll_contract:
				switchTab(3);
				break;
		}
	}
}
