/*
 * Hosts three visit fragments (door, phone, interview) in a ViewPager, with three tab labels that
 * switch between them. The selected tab is saved in shared preferences under "visitPageCurrIndex",
 * so the screen reopens on it later. Label taps only move the pager. PageChangeListener then
 * stores the index and restyles the labels, so swipes and taps share one path. initData uses
 * mViewPager bound in initView. When GPS is off, onStart offers a dialog that opens location
 * settings, and setting "gpsSet" to 1 keeps it from showing again.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.util.LocationHelper;

import java.util.ArrayList;

/**
 *拜访页
 *
 */
public class VisitPageActivity extends BaseFragmentActivity implements View.OnClickListener{

    @BindView(R.id.visitpage_tv_doorvisit)
    TextView tv_doorvisit;
    @BindView(R.id.visitpage_tv_phonevisit)
    TextView tv_phonevisit;
    @BindView(R.id.visitpage_tv_interviewvisit)
    TextView tv_interviewvisit;
    @BindView(R.id.visitpage_viewpager)
    ViewPager mViewPager;

    /**
     * Created in initData. onStart dereferences it, so it must be set before onStart runs.
     */
    private LocationHelper locationHelper;
    /**
     * Index of the visible page, from 0 to 2, in the order the fragments are added to the list.
     */
    private int currentTab = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitpage;
    }

    @Override
    public void onBackPressed() {
        ((VisitActivity)getParent()).returnToMain();
    }

    @Override
    protected void initData() {
        // Restores the tab that was selected last time.
        currentTab = mSharedPreferencesHelper.getInt("visitPageCurrIndex");
        locationHelper = new LocationHelper(getApplicationContext(), (IDaoweiApplication)getApplication(),null);
        // 初始化数据
        Intent intent = getIntent();
        // Each fragment is built from the same launching intent.
        DoorVisitFragment doorfragment = DoorVisitFragment.newInstance(intent);
        PhoneVisitFragment phoneFragment =  PhoneVisitFragment.newInstance(intent);
        InterViewVisitFragment interviewFragment = InterViewVisitFragment.newInstance(intent);
        ArrayList<Fragment> list = new ArrayList<Fragment>();
        list.add(doorfragment);
        list.add(phoneFragment);
        list.add(interviewFragment);

        MyFragmentPagerAdapter fragmentAdapter = new MyFragmentPagerAdapter(   getSupportFragmentManager(), list);
        mViewPager.setAdapter(fragmentAdapter);
        // A limit of 3 covers both neighbours of any page, so all three fragments stay alive while
        // the user switches tabs.
        mViewPager.setOffscreenPageLimit(3);
        fragmentAdapter.notifyDataSetChanged();
        mViewPager.addOnPageChangeListener(new PageChangeListener());
        // Selecting the stored tab fires onPageSelected, which styles the labels, when the index
        // differs from the pager's current item.
        mViewPager.setCurrentItem(currentTab);
    }

    @Override
    protected void onStart() {
        //判断当前GPS状态
        if(!locationHelper.isGpsEnabled(mContext)&&mSharedPreferencesHelper.getInt("gpsSet")==0){
            showGpsDialog();
        }
        super.onStart();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        tv_doorvisit.setOnClickListener(new ActivityClickListener(this));
        tv_phonevisit.setOnClickListener(new ActivityClickListener(this));
        tv_interviewvisit.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * tab监听
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The index is persisted on every page change, whether it came from a swipe or a label
            // tap.
            currentTab = arg0;
            mSharedPreferencesHelper.putInt("visitPageCurrIndex", currentTab);
            // The selected label gets the pressed shape and the title colour. The other two get
            // the normal shape and white text.
            if (currentTab == 0) {
                tv_doorvisit.setBackgroundResource(R.drawable.markettrends_left_btn_press_shape);
                tv_doorvisit.setTextColor(ContextCompat.getColor(mContext,R.color.main_listtitle_color));
                tv_phonevisit.setBackgroundResource(R.drawable.markettrends_middle_btn_normal_shape);
                tv_phonevisit.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                tv_interviewvisit.setBackgroundResource(R.drawable.markettrends_right_btn_normal_shape);
                tv_interviewvisit.setTextColor(ContextCompat.getColor(mContext,R.color.white));

            } else if (currentTab == 1) {
                tv_doorvisit.setBackgroundResource(R.drawable.markettrends_left_btn_normal_shape);
                tv_doorvisit.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                tv_phonevisit.setBackgroundResource(R.drawable.markettrends_middle_btn_press_shape);
                tv_phonevisit.setTextColor(ContextCompat.getColor(mContext,R.color.main_listtitle_color));
                tv_interviewvisit.setBackgroundResource(R.drawable.markettrends_right_btn_normal_shape);
                tv_interviewvisit.setTextColor(ContextCompat.getColor(mContext,R.color.white));

            }  else if (currentTab == 2) {
                tv_doorvisit.setBackgroundResource(R.drawable.markettrends_left_btn_normal_shape);
                tv_doorvisit.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                tv_phonevisit.setBackgroundResource(R.drawable.markettrends_middle_btn_normal_shape);
                tv_phonevisit.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                tv_interviewvisit.setBackgroundResource(R.drawable.markettrends_right_btn_press_shape);
                tv_interviewvisit.setTextColor(ContextCompat.getColor(mContext,R.color.main_listtitle_color));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.visitpage_tv_doorvisit:
                // Tapping the label that is already selected does nothing, which avoids a
                // redundant page change.
                if (currentTab == 0)
                    return;
                currentTab = 0;
                mViewPager.setCurrentItem(currentTab);
                break;
            case R.id.visitpage_tv_phonevisit:
                if (currentTab == 1)
                    return;
                currentTab = 1;
                mViewPager.setCurrentItem(currentTab);
                break;
            case R.id.visitpage_tv_interviewvisit:
                if (currentTab == 2)
                    return;
                currentTab = 2;
                mViewPager.setCurrentItem(currentTab);
                break;

        }
    }

    /**
     * 没开GPS的提示框
     */
    private void showGpsDialog(){
        // The flag is written before the dialog is shown, so the prompt appears only once,
        // whichever button the user presses.
        mSharedPreferencesHelper.putInt("gpsSet",1);
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        // The dialog spans the full screen width and is only as tall as its content.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        Button btnSetGPS = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
        Button btnCancel = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
        TextView tvNotice = (TextView) dialog.findViewById(R.id.dialog_notice_content);
        tvNotice.setText(mContext.getString(R.string.opengps_notice));
        btnSetGPS.setText(mContext.getString(R.string.setting));
        btnCancel.setText(mContext.getString(R.string.canle));
        // The dialog is closed before the system location settings screen is opened.
        btnSetGPS.setOnClickListener(new ActivityClickListener(view -> {
            dialog.cancel();
            openLocationSettings();
        }));
        btnCancel.setOnClickListener(new ActivityClickListener(view -> dialog.cancel()));

        dialog.show();
    }

    //打开系统定位设置
    private void openLocationSettings() {
        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets the settings screen start from mContext even when that context is not an
        // activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }
}
