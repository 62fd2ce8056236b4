/*
 * Hosts two swipeable pages for one contact, a notes page and a contact-record page, both built
 * from the connect_id, create_date and create_address in the launching intent. initView reads
 * those extras and sizes the underline to half the screen width. initData then builds the
 * fragments and pager from those fields, so it must run after initView. Swiping or tapping a tab
 * ends in onPageSelected, which slides the underline, recolors the tabs and shows the top-right
 * edit button only on the record page.
 */
package com.pelvelix.idaoweiv7.activity.connection;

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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;

/*
 * 联系人笔记
 */
public class ConnectionNoteActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView backButton;
    private TextView rightButton;
    private TextView viewPagerLine;//横线条
    private TextView noteTab;//联系人笔记Tab
    private TextView contactRecordTab;//联系人沟通记录Tab
    private ViewPager viewPager;

    /**
     * Half the screen width in pixels; the underline's width and its slide offsets are both
     * multiples of it.
     */
    private int tabWidth;//tab宽度
    /**
     * Index of the visible page, 0 for notes and 1 for records; onPageSelected reads it as the
     * start of the slide before overwriting it.
     */
    private int currentPage = 0;
    private String connectId;
    private String createDate;
    private String createAddress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connection_note;
    }

    @Override
    protected void initData() {
        ConnectionNoteFragment noteFragment = new ConnectionNoteFragment(connectId, createDate, createAddress);
        // The record fragment is handed the top-right button itself along with the contact id.
        ConnectionNoteContactRecordFragment contactRecordFragment = new ConnectionNoteContactRecordFragment(rightButton, connectId);

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(noteFragment);
        fragments.add(contactRecordFragment);

        PagerAdapter mFragmentPagerAdapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mFragmentPagerAdapter);
        // With only two pages, an offscreen limit of 2 keeps both fragments alive while the other
        // one is shown.
        viewPager.setOffscreenPageLimit(2);
        mFragmentPagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(new TabPageChangeListener());
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        connectId = getIntent().getStringExtra("connect_id");
        createDate = getIntent().getStringExtra("create_date");
        createAddress = getIntent().getStringExtra("create_address");
        titleText = (TextView) findView(R.id.include_topbar_tv_title);
        backButton = (TextView) findView(R.id.include_topbar_tv_back);
        rightButton = (TextView) findView(R.id.include_topbar_tv_right_button);
        viewPagerLine = (TextView) findView(R.id.connection_note_tv_viewpager_line);
        noteTab = (TextView) findView(R.id.connection_note_tv_note);
        contactRecordTab = (TextView) findView(R.id.connection_note_tv_contact_record);
        viewPager = (ViewPager) findView(R.id.connection_note_viewpager);
        titleText.setText(R.string.customernote_title);
        rightButton.setText(R.string.edit);
        backButton.setVisibility(View.VISIBLE);
        // For example, a 1080-pixel-wide screen gives tabWidth 540, so the underline spans exactly
        // one tab.
        tabWidth = (int) (AppUtils.getScreenWidth(this) / 2.0);
        ViewGroup.LayoutParams lp = viewPagerLine.getLayoutParams();
        lp.width = tabWidth;
        viewPagerLine.setLayoutParams(lp);
        backButton.setOnClickListener(new ActivityClickListener(this));
        noteTab.setOnClickListener(new ActivityClickListener(this));
        contactRecordTab.setOnClickListener(new ActivityClickListener(this));
    }


    /**
     * 页卡切换监听
     */
    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // The animation is built before currentPage is updated, so it runs from the old tab's
            // offset to the new one, e.g. from 0 to 540 when moving to records on a 1080-pixel
            // screen; fillAfter keeps the line at the end position.
            Animation animation = new TranslateAnimation(tabWidth * currentPage, tabWidth * position, 0, 0);
            currentPage = position;
            animation.setFillAfter(true);
            animation.setDuration(300);
            if (currentPage == 0) {//选择联系人笔记
                noteTab.setTextColor(ContextCompat.getColor(mContext, R.color.customer_note_text_press_color));
                contactRecordTab.setTextColor(ContextCompat.getColor(mContext, R.color.customer_note_text_color));
                rightButton.setVisibility(View.GONE);
            } else if (currentPage == 1) {//选择沟通记录
                noteTab.setTextColor(ContextCompat.getColor(mContext, R.color.customer_note_text_color));
                contactRecordTab.setTextColor(ContextCompat.getColor(mContext, R.color.customer_note_text_press_color));
                rightButton.setVisibility(View.VISIBLE);
                // The soft keyboard is hidden whenever the record page is selected.
                AppUtils.hideKeyboard(ConnectionNoteActivity.this);
            }
            viewPagerLine.startAnimation(animation);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.connection_note_tv_note://联系人笔记
                // Tapping the tab already shown returns early; otherwise setCurrentItem leads to
                // onPageSelected, which updates the tab colors and the edit button.
                if (currentPage == 0) {
                    return;
                }
                currentPage = 0;
                viewPager.setCurrentItem(currentPage);
                break;
            case R.id.connection_note_tv_contact_record://沟通记录
                if (currentPage == 1) {
                    return;
                }
                currentPage = 1;
                viewPager.setCurrentItem(currentPage);
                break;
        }
    }
}
