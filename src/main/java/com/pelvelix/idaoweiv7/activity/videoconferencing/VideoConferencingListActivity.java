/*
 * Entry screen of the video conference feature: ongoing and history meetings, each shown by its
 * own fragment in a ViewPager, with an underline under the selected tab. currentTab holds the
 * selected index. Tab clicks set it and move the pager. The page listener builds the underline
 * animation from the stored currentTab to the selected page, then stores that page. The scan
 * button checks camera permission through EasyPermissions, asking for it if needed, then starts
 * CaptureActivity for a result. A scanned text containing a slash has its last segment passed to
 * VideoJoinHelper.enterMeeting. Resuming clears the video invite notification.
 */
package com.pelvelix.idaoweiv7.activity.videoconferencing;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.notification.PushNotifier;
import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.order.CaptureActivity;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 视频会议 列表页
 */
public class VideoConferencingListActivity extends BaseFragmentActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private TextView viewPagerLine;
    private TextView ongoingTab;
    private TextView historyTab;
    private ViewPager viewPager;
    /**
     * Half the screen width in pixels. It is both the underline's width and the distance the
     * underline moves per tab.
     */
    private int tabLineWidth;

    /**
     * 解码操作参数
     */
    private final int SCAN_REQUEST_CODE = 104;
    /**
     * 系统权限请求标识
     */
    private final int PERMISSION_REQUEST_CODE = 105;

    /**
     * 当前选中的标签
     */
    private int currentTab = 0; //0：进行中   1：历史会议


    @Override
    protected int getLayoutId() {
        return R.layout.activity_videoconferencing_list;
    }

    @Override
    protected void onResume() {
        // 取消视频会议的通知
        PushNotifier.cancelVideoInvite();
        // Clears the invite notification each time the list comes to the front, before the base
        // resume runs.
        super.onResume();
    }

    @Override
    protected void initView() {
        //沉浸时标题栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        TextView backView = (TextView) findView(R.id.videoconferencing_list_tv_back);
        ImageView decodeView = (ImageView) findView(R.id.videoconferencing_list_iv_decode);
        ImageView addView = (ImageView) findView(R.id.videoconferencing_list_iv_add);

        viewPagerLine = (TextView) findView(R.id.videoconferencing_list_tv_viewpager_line); // viewpager下滑线
        ongoingTab = (TextView) findView(R.id.videoconferencing_list_tv_onging);
        historyTab = (TextView) findView(R.id.videoconferencing_list_tv_history);
        viewPager = (ViewPager) findView(R.id.videoconferencing_list_viewpager);

        // On a 1080px-wide screen this is 540, so the underline spans one of the two tabs and sits
        // at x 540 for tab 1.
        tabLineWidth = AppUtils.getScreenWidth(this) / 2;
        ViewGroup.LayoutParams params = viewPagerLine.getLayoutParams();
        params.width = tabLineWidth;
        viewPagerLine.setLayoutParams(params);

        ongoingTab.setOnClickListener(new ActivityClickListener(this));
        historyTab.setOnClickListener(new ActivityClickListener(this));
        backView.setOnClickListener(new ActivityClickListener(this));
        decodeView.setOnClickListener(new ActivityClickListener(this));
        addView.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a scan result that carries data is read; other request codes fall through to the
        // branches below.
        if (requestCode == SCAN_REQUEST_CODE && data != null) {
            String scanResult = data.getStringExtra("decode");
            if (!TextUtils.isEmpty(scanResult)) {
                // Text without a slash is ignored. For text ending in ".../abc", the id passed on
                // is "abc".
                if (scanResult.contains("/")) {
                    // 解析扫码内容，解析完成后跳转相应界面
                    VideoJoinHelper.enterMeeting(scanResult.substring(scanResult.lastIndexOf("/") + 1),
                            mSharedPreferencesHelper, mAsyncHttpClient, mProgressDialog,
                            2, this, "", "");
                }
            }
        } else if(requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE){ //从设置页返回的监听
            // Returning from app settings checks every permission in
            // PermissionUtils.allPermissions, not only the camera. A long toast is shown if any is
            // still missing.
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
                ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1) + "，"
                        + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice3) + "。",
                        Toast.LENGTH_LONG).show();
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initData() {
        VideoConferencingListOnGoingFragment onGoingFragment = new VideoConferencingListOnGoingFragment();
        VideoConferencingListHistoryFragment historyFragment = new VideoConferencingListHistoryFragment();
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(onGoingFragment);
        fragmentList.add(historyFragment);
        MyFragmentPagerAdapter fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        // With two pages and a limit of 1, both fragments are kept alive while either one is
        // shown.
        viewPager.setOffscreenPageLimit(1);
        fragmentAdapter.notifyDataSetChanged();
        // Selecting page 0 before the listener is attached means no underline animation runs at
        // start-up.
        viewPager.setCurrentItem(currentTab);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    // 换页监控
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // 换页动画跳转的实现
        @Override
        public void onPageSelected(int position) {
            // Offsets are tab index times tabLineWidth: going from tab 0 to tab 1 on a 1080px
            // screen moves from 0 to 540px. The start offset is taken before currentTab is
            // overwritten, and setFillAfter keeps the line at the end point after the 300ms
            // animation.
            Animation animationA = new TranslateAnimation(tabLineWidth * currentTab, tabLineWidth * position, 0, 0);
            currentTab = position;
            animationA.setFillAfter(true);
            animationA.setDuration(300);
            // The selected tab gets the pressed colour and the other tab the normal colour;
            // indexes other than 0 and 1 leave both colours unchanged.
            if (currentTab == 0) {
                ongoingTab.setTextColor(ContextCompat.getColor(context, R.color.customer_note_text_press_color));
                historyTab.setTextColor(ContextCompat.getColor(context, R.color.customer_note_text_color));
            } else if (currentTab == 1) {
                ongoingTab.setTextColor(ContextCompat.getColor(context, R.color.customer_note_text_color));
                historyTab.setTextColor(ContextCompat.getColor(context, R.color.customer_note_text_press_color));
            }
            viewPagerLine.startAnimation(animationA);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * 点击事件
     * @param v v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 退出
            case R.id.videoconferencing_list_tv_back:
                exit();
                break;
            // 添加
            case R.id.videoconferencing_list_iv_add:
                Intent intent = new Intent(context, VideoConferencingAddActivity.class);
                context.startActivity(intent);
                break;
            // 进入解码界面
            case R.id.videoconferencing_list_iv_decode:
                // With camera permission already granted, scanning starts at once; otherwise the
                // result comes back through onPermissionsGranted or onPermissionsDenied.
                if (EasyPermissions.hasPermissions(this, new String[] {"android.permission.CAMERA"})) {
                    startScan();
                } else {
                    EasyPermissions.requestPermissions(this, context.getString(R.string.app_name) +
                                    context.getString(R.string.permission_notice_title),
                            PERMISSION_REQUEST_CODE, new String[] {"android.permission.CAMERA"});
                }
                break;
            // 切换标签
            case R.id.videoconferencing_list_tv_onging:
                // Clicking the tab that is already selected returns without touching the pager.
                if (currentTab == 0) {
                    return;
                }
                currentTab = 0;
                viewPager.setCurrentItem(currentTab);
                break;
            case R.id.videoconferencing_list_tv_history:
                if (currentTab == 1) {
                    return;
                }
                currentTab = 1;
                viewPager.setCurrentItem(currentTab);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key uses the same exit as the top back button, so both play the
        // slide-out animation.
        exit();
    }

    public void exit() {
        finish();
        // Called right after finish so that the closing screen uses these slide animations.
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Scanning starts only for this screen's camera request and only if the camera is now
        // granted.
        if(requestCode==PERMISSION_REQUEST_CODE&&
                EasyPermissions.hasPermissions(this, new String[] {"android.permission.CAMERA"})){
            startScan();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial opens the app-settings dialog. Coming back from settings lands in
        // onActivityResult's DEFAULT_SETTINGS_REQ_CODE branch.
        new AppSettingsDialog.Builder(this)
                .setTitle(context.getString(R.string.permission_notice))
                .setRationale(context.getString(R.string.permission_denied_notice1) + "，"
                        + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice2) + "？")
                .build().show();
    }

    /**
     * 扫码功能
     */
    private void startScan() {
        Intent intent = new Intent(context, CaptureActivity.class);
        // The scanned text comes back in onActivityResult under SCAN_REQUEST_CODE as the "decode"
        // extra.
        startActivityForResult(intent, SCAN_REQUEST_CODE);
    }

}
