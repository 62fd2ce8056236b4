/*
 * Settings screen for one meeting participant, built from a title bar, text views, three
 * SwitchButtons and a clickable layout. initView tints the status bar, looks up the views and
 * routes the back button and the layout's clicks to onClick. Back always finishes the screen,
 * while the layout finishes it only when VideoActivity.instance is set.
 */
package com.pelvelix.idaoweiv7.activity.videoconferencing;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.suke.widget.SwitchButton;

/**
 * 人员信息
 */
public class VideoPersonInfoActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    private TextView titleView;
    private TextView inTimeView;
    private TextView uploadingView;
    private TextView backView;
    private SwitchButton micSwitch;
    private SwitchButton receivePicSwitch;
    private SwitchButton spotlightSwitch;
    private LinearLayout offLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_person_info;
    }

    @Override
    protected void initData() {
        VideoActivity videoActivity = VideoActivity.instance;
    }

    @Override
    protected void initView() {
        // Tints the system bar with main_listtitle_color, as the invite code screen does.
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);

        titleView = findView(R.id.include_topbar_tv_title);
        uploadingView = findView(R.id.video_person_info_tv_pic_uploading);
        inTimeView = findView(R.id.video_person_info_tv_in_time);
        backView = findView(R.id.include_topbar_tv_back);
        offLayout = findView(R.id.video_person_info_ll_off);
        micSwitch = findView(R.id.video_person_info_sb_mic_off);
        receivePicSwitch = findView(R.id.video_person_info_sb_recevie_pic);
        spotlightSwitch = findView(R.id.video_person_info_sb_spotlight);

        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        offLayout.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.video_person_info_ll_off:
                VideoActivity videoActivity = VideoActivity.instance;
                // With no VideoActivity.instance, tapping the row does nothing and this screen
                // stays open.
                if (videoActivity != null) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        VideoActivity videoActivity = VideoActivity.instance;
    }
}
