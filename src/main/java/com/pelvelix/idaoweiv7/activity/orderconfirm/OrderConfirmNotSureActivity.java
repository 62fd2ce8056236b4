/*
 * Holds three fragment pages in a ViewPager under three text tabs and a sliding underline,
 * embedded in OrderConfirmActivity. A tab click or a swipe both reach
 * PageChangeListener.onPageSelected, which records currentPage, changes the title, recolours the
 * tabs and moves the underline. The underline is one third of the screen wide and is positioned
 * only by a TranslateAnimation with fillAfter, at lineWidth times a page index. refreshAskPrice
 * and refreshConfirm let other code reload two of the pages.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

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

public class OrderConfirmNotSureActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView titleText,confirmTab,askPriceTab,doneTab,tabLine;
    private ViewPager viewPager;
    /**
     * Index of the showing page, 0 to 2; onClick and onPageSelected both write it.
     */
    private int currentPage=0;
    /**
     * Underline width in pixels, also the step between tab positions.
     */
    private int lineWidth;
    private OrderConfirmNotSureConfirmFragment confirmFragment;
    private OrderConfirmNotSureAskPriceFragment askPriceFragment;
    private OrderConfirmNotSureOrderFragment orderFragment;

    @Override
    public void onBackPressed() {
        // getParent is the activity group embedding this one, so this only works when hosted by
        // OrderConfirmActivity; back then leaves the whole screen.
        OrderConfirmActivity activity= (OrderConfirmActivity) getParent();
        activity.returnToHome();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_confirm_not_sure_tv_confirm:
                // Returning early when the tab is already showing skips a redundant
                // setCurrentItem.
                if(currentPage==0){
                    return;
                }
                currentPage=0;
                viewPager.setCurrentItem(currentPage);
                break;
            case R.id.order_confirm_not_sure_tv_ask_price:
                if(currentPage==1){
                    return;
                }
                currentPage=1;
                viewPager.setCurrentItem(currentPage);
                break;
            case R.id.order_confirm_not_sure_tv_done:
                if(currentPage==2){
                    return;
                }
                currentPage=2;
                viewPager.setCurrentItem(currentPage);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end x are equal, so nothing slides; with fillAfter this puts the underline
        // back under the current tab on resume.
        Animation animation=new TranslateAnimation(lineWidth*currentPage,lineWidth*currentPage,0,0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        tabLine.startAnimation(animation);
    }

    @Override
    protected void initData() {
        // Relies on initView having run first, since titleText, tabLine and viewPager come from
        // it; the first title matches page 0.
        titleText.setText(R.string.advertising_deliveryorders_list_status_loading_confirm);
        // Three equal tab slots: a 1080 px screen gives 360 px, so page 2 sits at 720 px; integer
        // division drops any remainder.
        lineWidth= AppUtils.getScreenWidth(this)/3;
        ViewGroup.LayoutParams params=tabLine.getLayoutParams();
        params.width=lineWidth;
        tabLine.setLayoutParams(params);
        confirmFragment=OrderConfirmNotSureConfirmFragment.newInstance();
        askPriceFragment=OrderConfirmNotSureAskPriceFragment.newInstance();
        orderFragment=OrderConfirmNotSureOrderFragment.newInstance();
        ArrayList<Fragment>fragments=new ArrayList<>();
        fragments.add(confirmFragment);
        fragments.add(askPriceFragment);
        fragments.add(orderFragment);
        PagerAdapter adapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        // A limit of 3 keeps all three pages' views alive when off screen.
        viewPager.setOffscreenPageLimit(3);
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentPage);
        // Added after the first setCurrentItem, so that initial selection runs none of the
        // listener's recolouring.
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    protected void initView() {
        titleText= (TextView) findView(R.id.include_topbar_tv_title);
        confirmTab = (TextView) findView(R.id.order_confirm_not_sure_tv_confirm);
        askPriceTab = (TextView) findView(R.id.order_confirm_not_sure_tv_ask_price);
        doneTab = (TextView) findView(R.id.order_confirm_not_sure_tv_done);
        tabLine = (TextView) findView(R.id.order_confirm_not_sure_viewpager_line);
        viewPager = (ViewPager) findView(R.id.order_confirm_not_sure_viewpager);
        confirmTab.setOnClickListener(new ActivityClickListener(this));
        askPriceTab.setOnClickListener(new ActivityClickListener(this));
        doneTab.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_confirm_not_sure;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int i) {
            // The start x uses currentPage before it is overwritten; at 360 px, going from page 0
            // to 2 slides 0 to 720.
            Animation animation=new TranslateAnimation(lineWidth*currentPage,lineWidth*i,0,0);
            currentPage=i;
            animation.setFillAfter(true);
            animation.setDuration(300);
            // The chosen page gets main_listtitle_color and its own title; the other two get
            // main_title_color.
            if(currentPage==0){
                titleText.setText(R.string.advertising_deliveryorders_list_status_loading_confirm);
                confirmTab.setTextColor(ContextCompat.getColor(context,R.color.main_listtitle_color));
                askPriceTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                doneTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
            }else if(currentPage==1){
                titleText.setText(R.string.order_confirm_not_sure_ask_price);
                confirmTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                askPriceTab.setTextColor(ContextCompat.getColor(context,R.color.main_listtitle_color));
                doneTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
            }else if(currentPage==2){
                titleText.setText(R.string.order_confirm_not_sure_done);
                confirmTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                askPriceTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                doneTab.setTextColor(ContextCompat.getColor(context,R.color.main_listtitle_color));
            }
            tabLine.startAnimation(animation);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

    }

    /**
     * Does nothing before initData has created the fragments.
     */
    public void refreshAskPrice(){
        if(askPriceFragment!=null){
            askPriceFragment.loadOrders();
        }
    }

    /**
     * Same guard as refreshAskPrice, calling refresh on the confirm page.
     */
    public void refreshConfirm(){
        if(confirmFragment!=null){
            confirmFragment.refresh();
        }
    }

}
