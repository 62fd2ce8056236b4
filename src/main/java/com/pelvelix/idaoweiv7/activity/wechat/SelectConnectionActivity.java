/*
 * Hosts a two-page pager where the user picks an entry from connections (page 0) or colleagues
 * (page 1), using two header buttons as tabs. The index currentTab is kept in step by both button
 * clicks and page swipes, and onPageSelected restyles the buttons so that only the tab for the
 * shown page looks pressed.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;

/**
 * 描述：选择 连接/同事
 */
public class SelectConnectionActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView tvBack;// 返回按钮
	private TextView tvConnection;// 联系人按钮
	private TextView tvColleague;// 同事按钮
	private ViewPager viewPager;// ViewPager
	/**
	 * Index of the shown page: 0 for connections and 1 for colleagues. Both onPageSelected and
	 * onClick write it.
	 */
	private int currentTab = 0;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_wechat_select_connection;
	}

	@Override
	protected void initView() {
		// Tints the status bar with the same colour that the selected tab uses for its text.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);//通知栏所需颜色
		
		tvBack = (TextView) findView(R.id.select_connection_tv_back);
		tvConnection = (TextView) findView(R.id.select_connection_tv_connection);
		tvColleague = (TextView) findView(R.id.select_connection_tv_colleague);
		viewPager = (ViewPager) findView(R.id.select_connection_viewpager);
		tvConnection.setOnClickListener(new ActivityClickListener(this));
		tvColleague.setOnClickListener(new ActivityClickListener(this));
		tvBack.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	protected void initData() {
		//连接
		SelectConnectionConnectionFragment selectConnectionFragment = new SelectConnectionConnectionFragment();
		//同事
		SelectConnectionColleagueFragment selectColleagueFragment = new SelectConnectionColleagueFragment();
		
		// The list order fixes the tab indices: connections at 0 and colleagues at 1. These match
		// the ids checked in onClick and the positions checked in onPageSelected.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(selectConnectionFragment);
		fragments.add(selectColleagueFragment);
		
		// 为ViewPager设置适配器
		PagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		// A limit of 1 keeps the neighbouring page alive. With only two pages, both fragments and
		// their loaded lists survive switching.
		viewPager.setOffscreenPageLimit(1);
		adapter.notifyDataSetChanged();
		viewPager.setCurrentItem(currentTab);
		// The listener is added after setCurrentItem, so the initial selection does not run
		// onPageSelected, and the starting button styles come from the layout.
		viewPager.addOnPageChangeListener(new PageChangeListener());
	}
	
	/**
	 * 描述：监听ViewPager页面切换
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageSelected(int position) {
			// Swaps the pressed and normal shapes and text colours. Positions other than 0 and 1
			// change nothing.
			currentTab = position;
			if(currentTab==0){
				tvConnection.setBackgroundResource(R.drawable.markettrends_left_btn_press_shape);
				tvConnection.setTextColor(ContextCompat.getColor(context, R.color.main_listtitle_color));
				tvColleague.setBackgroundResource(R.drawable.markettrends_right_btn_normal_shape);
				tvColleague.setTextColor(ContextCompat.getColor(context, R.color.white));
			}else if(currentTab==1){
				tvConnection.setBackgroundResource(R.drawable.markettrends_left_btn_normal_shape);
				tvConnection.setTextColor(ContextCompat.getColor(context, R.color.white));
				tvColleague.setBackgroundResource(R.drawable.markettrends_right_btn_press_shape);
				tvColleague.setTextColor(ContextCompat.getColor(context, R.color.main_listtitle_color));
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {

		}

	}

	/**
	 * 描述：点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.select_connection_tv_back:
				finish();
				break;
			case R.id.select_connection_tv_connection:
				// Tapping the tab that is already selected does nothing. Otherwise setCurrentItem
				// moves the pager, and its onPageSelected then restyles the buttons.
				if(currentTab!=0){
					currentTab = 0;
					viewPager.setCurrentItem(currentTab);
				}
				break;
			case R.id.select_connection_tv_colleague:
				if(currentTab!=1){
					currentTab = 1;
					viewPager.setCurrentItem(currentTab);
				}
				break;
			default:
				break;
		}
	}
}
