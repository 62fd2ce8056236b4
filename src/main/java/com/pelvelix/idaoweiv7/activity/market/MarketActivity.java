/*
 * Hosts the marketing screens as tabs inside a LocalActivityManager: each tab switch starts or
 * resumes a child activity, places its window's decor view in the body container, and highlights
 * one of four tab buttons. The first tab comes from the intent extra "flag"; value 3 opens the
 * trend list with a keyword bean read from the "bean" extra, and 4 opens the spread list. The home
 * tab and the back key both finish with result code 11 and a "model" extra of "21" for
 * MainActivity.
 */
package com.pelvelix.idaoweiv7.activity.market;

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

/**************************************************************
 *  营销
 **************************************************************/
public class MarketActivity extends SwipeBackGroupActivity implements View.OnClickListener{

	/**
	 * Supplied by the group activity base; children are identified by their class name.
	 */
	private LocalActivityManager localActivityManager;
	private LinearLayout bodyContainer;
	private LinearLayout uploadTab, competeTab, trendTab,spreadTab;
	private LinearLayout homeTab;
	private ImageView uploadIcon, competeIcon, trendIcon, spreadIcon;
	private TextView uploadText, competeText, trendText, spreadText;
	/**
	 * Set only from the launching intent; later tab clicks do not update it.
	 */
	private int currentTab;
	/**
	 * Read from the intent only when flag is 3, otherwise it stays null.
	 */
	private MarketTrendKeyWord trendKeyWord;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

		((IDaoweiApplication)getApplication()).addActivity(this);
		localActivityManager = getLocalActivityManager();
		bodyContainer = (LinearLayout)findViewById(R.id.market_body);
		homeTab = (LinearLayout)this.findViewById(R.id.market_ll_home);
		uploadTab = (LinearLayout)this.findViewById(R.id.market_ll_upload);
		competeTab = (LinearLayout)this.findViewById(R.id.market_ll_compete);
		trendTab = (LinearLayout)this.findViewById(R.id.market_ll_trend);
		spreadTab = (LinearLayout)this.findViewById(R.id.market_ll_spread);
		uploadIcon = (ImageView)this.findViewById(R.id.market_iv_upload);
		competeIcon = (ImageView)this.findViewById(R.id.market_iv_compete);
		trendIcon = (ImageView)this.findViewById(R.id.market_iv_trend);
		spreadIcon = (ImageView)this.findViewById(R.id.market_iv_spread);
		uploadText = (TextView)this.findViewById(R.id.market_tv_upload);
		competeText = (TextView)this.findViewById(R.id.market_tv_compete);
		trendText = (TextView)this.findViewById(R.id.market_tv_trend);
		spreadText = (TextView)this.findViewById(R.id.market_tv_spread);

		homeTab.setOnClickListener(new ActivityClickListener(this));
		uploadTab.setOnClickListener(new ActivityClickListener(this));
		competeTab.setOnClickListener(new ActivityClickListener(this));
		trendTab.setOnClickListener(new ActivityClickListener(this));
		spreadTab.setOnClickListener(new ActivityClickListener(this));

		// Defaults to 0, the upload tab.
		currentTab = getIntent().getIntExtra("flag",0);
		if (currentTab == 3) {
			// Null when the extra is absent; the cast fails if the extra holds another type.
			trendKeyWord = (MarketTrendKeyWord) getIntent().getSerializableExtra("bean");
		}
		switchTab(currentTab);		
	}
	
	/**
	 * 切换标签
	 * @param tabIndex 标签索引
	 */
	public void switchTab(int tabIndex) {
		// Indices 0 to 4 map onto four highlight slots: 3, the trend list with a keyword, shares
		// slot 2 with the plain trend list, and 4, the spread list, lights slot 3. Any other value
		// does nothing and leaves the body as it was.
		if (tabIndex == 0) {
			startTabActivity(MarketUploadListActivity.class);
			updateTabColors(tabIndex);
		}else if (tabIndex == 1) {
			startTabActivity(MarketCompleteListActivity.class);
			updateTabColors(tabIndex);
		}else if (tabIndex == 2) {
			startTabActivity(MarketTrendListActivity.class);
			updateTabColors(tabIndex);
		}else if (tabIndex == 3) {
			// Adds the keyword bean and flag 1 to the intent for the trend list; the child is
			// keyed by the same class name as tab 2.
			startTabActivityWithBean(MarketTrendListActivity.class,trendKeyWord);
			updateTabColors(2);
		}else if (tabIndex == 4) {
			startTabActivity(SpreadListActivity.class);
			updateTabColors(3);
		}
	}
	
	/**
	 * 更新标签颜色
	 * @param tabIndex 当前标签索引
	 */
	private void updateTabColors(int tabIndex) {
		// Takes a highlight slot, not a switchTab index; each case gives exactly one tab the
		// pressed icon and colour and sets the other three to normal.
		switch (tabIndex) {
		case 0:
			uploadIcon.setImageResource(R.mipmap.market_upload_press);
			competeIcon.setImageResource(R.mipmap.market_compete_normal);
			trendIcon.setImageResource(R.mipmap.market_trend_normal);
			spreadIcon.setImageResource(R.mipmap.market_spread_normal);

			uploadText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
			competeText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			trendText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			spreadText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			break;
		case 1:
			uploadIcon.setImageResource(R.mipmap.market_upload_normal);
			competeIcon.setImageResource(R.mipmap.market_compete_press);
			trendIcon.setImageResource(R.mipmap.market_trend_normal);
			spreadIcon.setImageResource(R.mipmap.market_spread_normal);

			uploadText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			competeText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
			trendText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			spreadText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			break;
		case 2:
			uploadIcon.setImageResource(R.mipmap.market_upload_normal);
			competeIcon.setImageResource(R.mipmap.market_compete_normal);
			trendIcon.setImageResource(R.mipmap.market_trend_press);
			spreadIcon.setImageResource(R.mipmap.market_spread_normal);

			uploadText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			competeText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			trendText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
			spreadText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			break;
		case 3:
			uploadIcon.setImageResource(R.mipmap.market_upload_normal);
			competeIcon.setImageResource(R.mipmap.market_compete_normal);
			trendIcon.setImageResource(R.mipmap.market_trend_normal);
			spreadIcon.setImageResource(R.mipmap.market_spread_press);

			uploadText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			competeText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			trendText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			spreadText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
			break;
		default:
			break;
		}
	}
	
	@Override
	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		// The spread tab passes 4 rather than 3 because switchTab reserves 3 for the trend list
		// with a keyword.
		switch (v.getId()) {
		case R.id.market_ll_home:
			returnToMain();//返回主界面
			break;
		case R.id.market_ll_upload:
			switchTab(0);
			break;
		case R.id.market_ll_compete:
			switchTab(1);
			break;
		case R.id.market_ll_trend:
			switchTab(2);
			break;
		case R.id.market_ll_spread:
			switchTab(4);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 启动子Activity，并显示
	 * @param cls 子Activity类
	 */
	public void startTabActivity(@SuppressWarnings("rawtypes") Class cls) {
		// Clearing the body first keeps only the newly started child's window on screen.
		bodyContainer.removeAllViews();
		Intent intent = new Intent(this, cls);
	    // SINGLE_TOP lets LocalActivityManager hand the intent to an already running child of the
	    // same class instead of recreating it.
	    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The class name is the child's id, so each class has at most one child; the plain and
		// keyword trend tabs share one.
		Window window = localActivityManager.startActivity(cls.getName(), intent);
		bodyContainer.addView(window.getDecorView());
	}
	
	/**
	 * 启动子Activity并传入关键字对象，并显示
	 * @param cls 子Activity类
	 * @param bean 关键字对象
	 */
	public void startTabActivityWithBean(Class cls, MarketTrendKeyWord bean){
		bodyContainer.removeAllViews();
		Intent intent = new Intent(this, cls);
		intent.putExtra("bean",bean);
		intent.putExtra("flag",1);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = localActivityManager.startActivity(cls.getName(), intent);
		bodyContainer.addView(window.getDecorView());
	}
	
	/**
	 * 返回上一个界面
	 */
	public void returnToMain() {
		Intent result = new Intent(this, MainActivity.class);
		// The caller receives result code 11 with "model" set to the string "21".
		result.putExtra("model", String.valueOf(21));
		setResult(11, result);
		this.finish();//关闭页面
		// Runs after finish to replace the default exit animation with a slide.
		this.overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}
	
	@Override
	public void onBackPressed() {
		// Back uses the same path as the home tab, so the result is set on both exits.
		returnToMain();//返回主界面
	}
}
