/*
 * Hosts a three-tab pager of customer review lists and keeps the tab bar and the ViewPager in step
 * through the shared currentTab index. initView reads the starting tab from the "type" extra and
 * styles the tab bar. initData then builds the pages and opens that tab. A tab tap only calls
 * setCurrentItem; every later page change, whether from a tap or a swipe, reaches
 * PageChangeListener, which records the index and restyles all three tabs.
 */
package com.pelvelix.idaoweiv7.activity.customer;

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
 * 名片客户审核页面
 */
public class CardCustomerConfirmActivity extends BaseFragmentActivity implements View.OnClickListener{

    private TextView backView;

    private TextView unconfirmTab;
    private TextView unpassTab;
    private TextView passTab;
    private ViewPager viewPager;


    /**
     * This is a page index, not a fragment type: page i holds the fragment built with type i - 1,
     * so tab 0 shows type -1 and tab 2 shows type 1.
     */
    private int currentTab = 0;//0未审核 1未通过 2 已通过

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_customer_confirm;
    }

    @Override
    protected void initView() {
        // Colours the status bar with the same colour used for the selected tab's text.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        backView = (TextView)findView(R.id.card_customer_confirm_tv_back);
        unconfirmTab = (TextView)findView(R.id.card_customer_confirm_tv_unconfirm);
        unpassTab = (TextView)findView(R.id.card_customer_confirm_tv_unpass);
        passTab = (TextView)findView(R.id.card_customer_confirm_tv_pass);
        viewPager = (ViewPager)findView(R.id.card_customer_confirm_viewpager);
        // Each clickable view goes through ActivityClickListener to this activity's onClick, which
        // tells them apart by view id.
        unconfirmTab.setOnClickListener(new ActivityClickListener(this));
        unpassTab.setOnClickListener(new ActivityClickListener(this));
        passTab.setOnClickListener(new ActivityClickListener(this));
        backView.setOnClickListener(new ActivityClickListener(this));


        // Opens on the tab named by the "type" extra, or tab 0 when it is absent; initData later
        // reads this value to choose the opening page.
        currentTab =  getIntent().getIntExtra("type",0);
        // The selected tab gets the pressed shape and the title colour for its text, and the other
        // two get the normal shape and white text. A value other than 0, 1 or 2 leaves the
        // layout's own styling. The same three branches are repeated in onPageSelected, so a style
        // change must be made in both places.
        if(currentTab == 0){
            unconfirmTab.setBackgroundResource(R.drawable.markettrends_left_btn_press_shape);
            unconfirmTab.setTextColor(ContextCompat.getColor(mContext,R.color.main_listtitle_color));
            unpassTab.setBackgroundResource(R.drawable.markettrends_middle_btn_normal_shape);
            unpassTab.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            passTab.setBackgroundResource(R.drawable.markettrends_right_btn_normal_shape);
            passTab.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        }else if(currentTab == 1){
            unconfirmTab.setBackgroundResource(R.drawable.markettrends_left_btn_normal_shape);
            unconfirmTab.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            unpassTab.setBackgroundResource(R.drawable.markettrends_middle_btn_press_shape);
            unpassTab.setTextColor(ContextCompat.getColor(mContext,R.color.main_listtitle_color));
            passTab.setBackgroundResource(R.drawable.markettrends_right_btn_normal_shape);
            passTab.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        }else if(currentTab == 2){
            unconfirmTab.setBackgroundResource(R.drawable.markettrends_left_btn_normal_shape);
            unconfirmTab.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            unpassTab.setBackgroundResource(R.drawable.markettrends_middle_btn_normal_shape);
            unpassTab.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            passTab.setBackgroundResource(R.drawable.markettrends_right_btn_press_shape);
            passTab.setTextColor(ContextCompat.getColor(mContext,R.color.main_listtitle_color));
        }
    }

    @Override
    protected void initData() {
        // List order fixes the mapping from tab to filter: position 0 is type -1, 1 is type 0 and
        // 2 is type 1, matching the tabs from left to right.
        CardCustomerConfirmFragment cardAll = new CardCustomerConfirmFragment(-1);
        CardCustomerConfirmFragment cardUnConfirm = new CardCustomerConfirmFragment(0);
        CardCustomerConfirmFragment cardUnPass = new CardCustomerConfirmFragment(1);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(cardAll);
        fragments.add(cardUnConfirm);
        fragments.add(cardUnPass);
        PagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every page attached, so leaving a tab does not
        // destroy its view, whose onCreateView sends the list request again.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter.notifyDataSetChanged();
        // The page listener is added only after this jump, so the opening page does not pass
        // through onPageSelected; its styling comes from initView instead.
        viewPager.setCurrentItem(currentTab);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Keeps currentTab and the tab styling matched to the page actually shown.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // Records the page here as well, so a swipe, which bypasses onClick, still updates the
            // index that onClick compares against.
            currentTab = position;
            if(currentTab == 0){
                unconfirmTab.setBackgroundResource(R.drawable.markettrends_left_btn_press_shape);
                unconfirmTab.setTextColor(ContextCompat.getColor(mContext,R.color.main_listtitle_color));
                unpassTab.setBackgroundResource(R.drawable.markettrends_middle_btn_normal_shape);
                unpassTab.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                passTab.setBackgroundResource(R.drawable.markettrends_right_btn_normal_shape);
                passTab.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            }else if(currentTab == 1){
                unconfirmTab.setBackgroundResource(R.drawable.markettrends_left_btn_normal_shape);
                unconfirmTab.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                unpassTab.setBackgroundResource(R.drawable.markettrends_middle_btn_press_shape);
                unpassTab.setTextColor(ContextCompat.getColor(mContext,R.color.main_listtitle_color));
                passTab.setBackgroundResource(R.drawable.markettrends_right_btn_normal_shape);
                passTab.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            }else if(currentTab == 2){
                unconfirmTab.setBackgroundResource(R.drawable.markettrends_left_btn_normal_shape);
                unconfirmTab.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                unpassTab.setBackgroundResource(R.drawable.markettrends_middle_btn_normal_shape);
                unpassTab.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                passTab.setBackgroundResource(R.drawable.markettrends_right_btn_press_shape);
                passTab.setTextColor(ContextCompat.getColor(mContext,R.color.main_listtitle_color));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    }

    /**
     * Handles the back button and the three tabs. A tab tap only moves the pager, and the
     * restyling follows through onPageSelected.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.card_customer_confirm_tv_back:        //返回
                finish();
                break;
            case R.id.card_customer_confirm_tv_pass:        //已通过
                // Tapping the tab already shown returns early and does not move the pager.
                if(currentTab == 2){
                    return;
                }
                currentTab = 2;
                viewPager.setCurrentItem(currentTab);
                break;
            case R.id.card_customer_confirm_tv_unconfirm:   //未审核
                if(currentTab == 0){
                    return;
                }
                currentTab = 0;
                viewPager.setCurrentItem(currentTab);
                break;
            case R.id.card_customer_confirm_tv_unpass:      //未通过
                if(currentTab == 1){
                    return;
                }
                currentTab = 1;
                viewPager.setCurrentItem(currentTab);
                break;
            default:
                break;
        }
    }
}
