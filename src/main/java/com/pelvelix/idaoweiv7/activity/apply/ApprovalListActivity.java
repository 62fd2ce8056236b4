/*
 * Holds two pages in a ViewPager, ApproveingFragment at index 0 and ApprovedFragment at index 1,
 * switched by swiping or by tapping one of two tab labels. currentPage tracks the shown page. A
 * tab tap sets it and moves the pager, and onPageSelected sets it again and restyles the two tabs,
 * so both paths end in the same styling code. The back key is handed to the hosting
 * ApprovalActivity.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 审批列表（待审批/已审批）
 */
public class ApprovalListActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView           approveingTab;//待审批
    private TextView           approvedTab;//已审批
    private ViewPager          viewPager;
    /**
     * 0 for the first tab and page, 1 for the second.
     */
    private int                currentPage = 0; //当前页

    @Override
    public void onBackPressed() {
        // The parent must be an ApprovalActivity or the cast throws; because there is no super
        // call, the default back handling is skipped.
        ApprovalActivity approvalActivity = (ApprovalActivity) getParent();
        approvalActivity.returnToMain();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_approval_list;
    }

    @Override
    protected void initView() {
        approveingTab = (TextView) findView(R.id.approval_list_tv_approveing);
        approvedTab = (TextView) findView(R.id.approval_list_tv_approved);
        viewPager = (ViewPager) findView(R.id.approval_list_viewpager);
        approveingTab.setOnClickListener(new ActivityClickListener(this));
        approvedTab.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        // The order added here fixes the page indexes that onClick and onPageSelected compare
        // against.
        ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
        ApproveingFragment wait = new ApproveingFragment();
        ApprovedFragment finish = new ApprovedFragment();
        fragmentsList.add(wait);
        fragmentsList.add(finish);
        MyFragmentPagerAdapter mFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        viewPager.setAdapter(mFragmentPagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments attached instead of recreating
        // one on each switch.
        viewPager.setOffscreenPageLimit(2);
        mFragmentPagerAdapter.notifyDataSetChanged();
        // The listener is added after this call, so selecting page 0 at startup does not run
        // onPageSelected; this code does not set the starting tab styles.
        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.approval_list_tv_approveing:
                // Tapping the tab that is already shown does nothing.
                if (currentPage == 0){
                    return;
                }
                currentPage = 0;
                // When the page actually changes, the pager calls onPageSelected, which restyles
                // the tabs.
                viewPager.setCurrentItem(currentPage);
                break;
            case R.id.approval_list_tv_approved:
                if (currentPage == 1){
                    return;
                }
                currentPage = 1;
                viewPager.setCurrentItem(currentPage);
                break;
        }
    }

    /**
     * viewpager页面切换
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int index) {
        }

        @Override
        public void onPageSelected(int index) {
            // This is the only place tab styles change: the selected tab gets the pressed shape
            // and the title color, and the other gets the normal shape and white text.
            currentPage = index;
            if (currentPage == 0) {
                approveingTab.setBackgroundResource(R.drawable.markettrends_left_btn_press_shape);
                approveingTab.setTextColor(ContextCompat.getColor(context, R.color.main_listtitle_color));
                approvedTab.setBackgroundResource(R.drawable.markettrends_right_btn_normal_shape);
                approvedTab.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else if (currentPage == 1) {
                approveingTab.setBackgroundResource(R.drawable.markettrends_left_btn_normal_shape);
                approveingTab.setTextColor(ContextCompat.getColor(context, R.color.white));
                approvedTab.setBackgroundResource(R.drawable.markettrends_right_btn_press_shape);
                approvedTab.setTextColor(ContextCompat.getColor(context, R.color.main_listtitle_color));
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

    }
}
