/*
 * Hosts the message and birthday reminder tabs in a ViewPager under one top bar, with an underline
 * half the screen wide that slides to the selected tab. Tab taps and swipes both reach
 * onPageSelected, which moves the underline and recolours the tab labels. Child fragments call
 * markDataChanged, and goBack, used by both back routes, then returns result code 11 with isChange
 * set before finishing.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;

/**
 * 消息提醒界面
 */
public
class ConnectionNotifyListActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView titleView;
	private TextView backButton;

	private TextView messageTab;
	private TextView birthdayTab;
	private TextView viewPagerLine;
	private ViewPager viewPager;
	/**
	 * Index of the shown page: 0 is messages and 1 is birthdays, matching the fragment order in
	 * initData.
	 */
	private int currentTab = 0;
	/**
	 * Half the screen width, used both as the underline width and as the step of its slide.
	 */
	private int tabWidth;
	/**
	 * Set by child fragments through markDataChanged and never cleared.
	 */
	private boolean dataChanged;

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			goBack();
			break;
		case R.id.connection_notify_list_tv_message:
			// Tapping the tab that is already shown does nothing.
			if (currentTab == 0) {
				return;
			}
			currentTab = 0;
			viewPager.setCurrentItem(currentTab);
			break;
		case R.id.connection_notify_list_tv_birthday:
			if (currentTab == 1) {
				return;
			}
			currentTab = 1;
			viewPager.setCurrentItem(currentTab);
			break;
		}
	}

	private void goBack() {
		// The result is set only when a child reported a change; otherwise the activity finishes
		// without one.
		if (dataChanged) {
			setResult(
					11,
					new Intent(context, ConnectionListActivity.class)
							.putExtra("isChange", true)
			);
		}
		finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_connection_notify_list;
	}

	@Override
	protected void initData() {
		ConnectionNotifyBirthdayFragment birthdayFragment = new ConnectionNotifyBirthdayFragment(this);
		ConnectionNotifyMessageFragment messageFragment = new ConnectionNotifyMessageFragment(this);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// The message fragment is added first and the birthday fragment second, so page indices
		// match currentTab and the tab ids.
		fragments.add(messageFragment);
		fragments.add(birthdayFragment);
		PagerAdapter adapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		// A limit of 2 keeps both pages alive while the other is shown, so neither page's view is
		// torn down on a swipe.
		viewPager.setOffscreenPageLimit(2);
		adapter.notifyDataSetChanged();
		viewPager.setCurrentItem(currentTab);
		viewPager.addOnPageChangeListener(new PageChangeListener());
	}

	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		titleView = (TextView) findView(R.id.include_topbar_tv_title);
		backButton = (TextView) findView(R.id.include_topbar_tv_back);
		viewPagerLine = (TextView) findView(R.id.connection_notify_list_tv_viewpager_line);
		birthdayTab = (TextView) findView(R.id.connection_notify_list_tv_birthday);
		messageTab = (TextView) findView(R.id.connection_notify_list_tv_message);
		viewPager = (ViewPager) findView(R.id.connection_notify_list_viewpager);

		titleView.setText(R.string.connection_notify_list_title);
		backButton.setVisibility(View.VISIBLE);
		// 设置滚动条宽度
		tabWidth = (int) (AppUtils.getScreenWidth(this) / 2.0);
		ViewGroup.LayoutParams layoutParams = viewPagerLine.getLayoutParams();
		layoutParams.width = tabWidth;
		viewPagerLine.setLayoutParams(layoutParams);

		backButton.setOnClickListener(new ActivityClickListener(this));
		birthdayTab.setOnClickListener(new ActivityClickListener(this));
		messageTab.setOnClickListener(new ActivityClickListener(this));

	}

	// 页面切换监听
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Slides from the old tab's offset to the new one, e.g. 0 to 540 when moving to
			// birthdays; fill-after keeps the underline at its end point.
			TranslateAnimation animation = new TranslateAnimation(tabWidth
					* currentTab, tabWidth * position, 0, 0);
			currentTab = position;
			animation.setFillAfter(true);
			animation.setDuration(300);

			// The selected tab's label gets the press colour and the other tab's label the normal
			// colour.
			if (currentTab == 0) {
				birthdayTab.setTextColor(ContextCompat.getColor(context,
						R.color.customer_note_text_color));
				messageTab.setTextColor(ContextCompat.getColor(context,
						R.color.customer_note_text_press_color));
			} else if (currentTab == 1) {
				birthdayTab.setTextColor(ContextCompat.getColor(context,
						R.color.customer_note_text_press_color));
				messageTab.setTextColor(ContextCompat.getColor(context,
						R.color.customer_note_text_color));
			}
			viewPagerLine.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	public void markDataChanged() {
		dataChanged = true;
	}
}
