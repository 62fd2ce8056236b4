/*
 * Shows leave balances in two swipeable pages: one fragment of type 1 (annual) and one of type 2
 * (day off), both built from the same four intent strings. Tab taps and swipes both end up in
 * currentTab. A tap moves the pager, and the page-change listener records the selected position
 * and restyles the two tabs.
 */
package com.pelvelix.idaoweiv7.activity.apply;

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
 * 审核管理-请假-假期余额
 */
public class ApplyOffVacationBalanceActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private TextView backButton, yearTab, leaveTab;// 返回按钮、选项卡

    private ViewPager pager;// 滑动页面

    /**
     * Passed on as strings to each fragment, which compares its count with "-1.0" to decide
     * whether to load history.
     */
    private String yearCount, yearUnit;// 年休假，单位
    private String dayOffCount, dayOffUnit;// 调休假，单位
    /**
     * Kept in step with the pager: 0 is the year tab, 1 the leave tab.
     */
    private int currentTab = 0; // 当前页号

    @Override
    protected int getLayoutId() {
        return R.layout.activity_applyoff_vacation_balance;
    }

    @Override
    protected void initView() {

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);// 设置上方状态栏颜色，与页面背景统一

        backButton = (TextView) findView(R.id.applyoff_vacation_balance_tv_back);

        yearTab = (TextView) findView(R.id.applyoff_vacation_balance_tv_year);
        leaveTab = (TextView) findView(R.id.applyoff_vacation_balance_tv_leave);
        pager = (ViewPager) findView(R.id.applyoff_vacation_balance_viewpager);

        yearTab.setOnClickListener(new ActivityClickListener(this));
        leaveTab.setOnClickListener(new ActivityClickListener(this));
        backButton.setOnClickListener(new ActivityClickListener(this));

    }

    @Override
    protected void initData() {

        yearCount = getIntent().getStringExtra("yearCount");
        dayOffCount = getIntent().getStringExtra("dayOffCount");
        yearUnit = getIntent().getStringExtra("yearUnit");
        dayOffUnit = getIntent().getStringExtra("dayOffUnit");

        // Both fragments get all four values; the first argument picks which count and unit each
        // one uses.
        ApplyOffVacationBalanceFragment fragmentYear = new ApplyOffVacationBalanceFragment(1, yearCount, dayOffCount, yearUnit, dayOffUnit);
        ApplyOffVacationBalanceFragment fragmentLeave = new ApplyOffVacationBalanceFragment(2, yearCount, dayOffCount, yearUnit, dayOffUnit);
        ArrayList<Fragment> listFragment = new ArrayList<>();
        listFragment.add(fragmentYear);
        listFragment.add(fragmentLeave);

        PagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
                listFragment);
        pager.setAdapter(adapter);
        // A limit of 2 with only two pages keeps both fragments' views alive, so switching tabs
        // does not recreate them or reload their lists.
        pager.setOffscreenPageLimit(2);
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(currentTab);
        // The listener is added after the initial setCurrentItem, so the starting tab styling
        // comes from the layout, not from onPageSelected.
        pager.addOnPageChangeListener(new PageChangeListener());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.applyoff_vacation_balance_tv_back:
                finish();
                break;
            case R.id.applyoff_vacation_balance_tv_year:
                // A tap on the tab already shown does nothing; otherwise the page change fires
                // onPageSelected, which does the restyling.
                if (currentTab == 0) {
                    return;
                }
                currentTab = 0;
                pager.setCurrentItem(currentTab);
                break;
            case R.id.applyoff_vacation_balance_tv_leave:
                if (currentTab == 1) {
                    return;
                }
                currentTab = 1;
                pager.setCurrentItem(currentTab);
                break;

            default:
                break;
        }
    }

    /**
     * 页卡选择监听
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Swipes and tab taps both update currentTab here; the selected tab gets the pressed
            // shape and title colour, the other gets the normal shape and white text.
            currentTab = position;
            if (currentTab == 0) {
                yearTab.setBackgroundResource(R.drawable.markettrends_left_btn_press_shape);
                yearTab.setTextColor(ContextCompat.getColor(mContext, R.color.main_listtitle_color));
                leaveTab.setBackgroundResource(R.drawable.markettrends_right_btn_normal_shape);
                leaveTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else if (currentTab == 1) {
                yearTab.setBackgroundResource(R.drawable.markettrends_left_btn_normal_shape);
                yearTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                leaveTab.setBackgroundResource(R.drawable.markettrends_right_btn_press_shape);
                leaveTab.setTextColor(ContextCompat.getColor(mContext, R.color.main_listtitle_color));
            }

        }

    }

}
