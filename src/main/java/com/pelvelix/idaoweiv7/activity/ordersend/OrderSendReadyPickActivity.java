/*
 * Screen with two swipeable tabs, pick and take, each backed by a fragment, with a header of text
 * tabs and an indicator line that slides under the selected tab. currentIndex is shared by the tab
 * clicks, the page-change listener and onResume: clicks set it before moving the pager, and
 * onPageSelected reads the old value to build its slide animation before storing the new one.
 * initData uses the views found in initView, so initView must run first. Back presses are
 * forwarded to the hosting OrderSendActivity, which this activity must run inside for the cast to
 * hold.
 */
package com.pelvelix.idaoweiv7.activity.ordersend;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.util.ArrayList;

public class OrderSendReadyPickActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView takeTab, pickTab;
    private TextView titleView;
    private TextView indicatorLine;

    private ViewPager viewPager;
    private OrderSendReadyPickPickFragment pickFragment;
    private OrderSendReadyPickTakeFragment takeFragment;

    /**
     * Selected page: 0 is the pick fragment, 1 the take fragment.
     */
    private int currentIndex = 0;
    /**
     * Width of one tab, half the screen width, and the indicator's step per page.
     */
    private int lineWidth;

    @Override
    public void onBackPressed() {
        ((OrderSendActivity) getParent()).goHome();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clicking the tab that is already selected returns early, leaving the pager alone.
            case R.id.order_send_pick_tv_pick:
                if (currentIndex == 0)
                    return;
                currentIndex = 0;
                viewPager.setCurrentItem(currentIndex);
                break;
            case R.id.order_send_pick_tv_take:
                if (currentIndex == 1)
                    return;
                currentIndex = 1;
                viewPager.setCurrentItem(currentIndex);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both translation ends are the same, so this places the line under the current tab
        // without sliding; with lineWidth 540 and index 1, it sits at x = 540. fillAfter keeps it
        // there after the animation.
        Animation animation = new TranslateAnimation(lineWidth * currentIndex, lineWidth * currentIndex, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        indicatorLine.startAnimation(animation);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_send_ready_pick;
    }

    @Override
    protected void initView() {
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        pickTab = (TextView) findView(R.id.order_send_pick_tv_pick);
        takeTab = (TextView) findView(R.id.order_send_pick_tv_take);
        indicatorLine = (TextView) findView(R.id.order_send_pick_viewpager_line);
        viewPager = (ViewPager) findView(R.id.order_send_pick_viewpager);
        pickTab.setOnClickListener(new ActivityClickListener(this));
        takeTab.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.order_send_ready_pick);

        // On a 1080-pixel-wide screen this gives 540, and the indicator is sized to one tab.
        lineWidth = AppUtils.getScreenWidth(this) / 2;
        ViewGroup.LayoutParams layoutParams = indicatorLine.getLayoutParams();
        layoutParams.width = lineWidth;
        indicatorLine.setLayoutParams(layoutParams);

        pickFragment = OrderSendReadyPickPickFragment.newInstance();
        takeFragment = OrderSendReadyPickTakeFragment.newInstance();
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(pickFragment);
        fragmentList.add(takeFragment);
        PagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // A limit of 3 is above the two pages, so both fragments stay alive while switching.
        viewPager.setOffscreenPageLimit(3);
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex);
        // The listener is added after the initial setCurrentItem, so that first selection does not
        // run onPageSelected.
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Built from the previous currentIndex before it is overwritten; moving from page 0 to
            // 1 with lineWidth 540 slides the line from 0 to 540.
            Animation animation = new TranslateAnimation(lineWidth * currentIndex, lineWidth * position, 0, 0);
            currentIndex = position;
            animation.setFillAfter(true);
            animation.setDuration(300);
            // The selected tab gets main_listtitle_color and the other main_title_color; positions
            // other than 0 and 1 leave the colours unchanged.
            if (currentIndex == 0) {
                pickTab.setTextColor(ContextCompat.getColor(context, R.color.main_listtitle_color));
                takeTab.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            } else if (currentIndex == 1) {
                pickTab.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                takeTab.setTextColor(ContextCompat.getColor(context, R.color.main_listtitle_color));
            }
            indicatorLine.startAnimation(animation);
        }
    }
}
