/*
 * Full-screen incoming invitation for a video meeting. On start it finishes itself if a
 * VideoActivity is already open and not finishing, shows the title, inviter name and avatar with a
 * blurred copy as backdrop, vibrates in a repeating pattern and arms a 60-second timeout.
 * Accepting joins through VideoJoinHelper.enterMeeting and rejecting just closes; both stop
 * vibration and remove the timeout first. If neither happens, the timeout posts a notification
 * through PushNotifier and closes the screen, while onDestroy clears the window flags, the
 * vibration and any pending timeout.
 */
package com.pelvelix.idaoweiv7.activity.videoconferencing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.notification.PushNotifier;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 视频会议来电邀请界面
 */
public class VideoInviteIncallActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView nameView;
    private ImageView backgroundView; // 背景
    private CircleImageView photoView;
    private ImageView onButton; // 接听
    private ImageView offButton; // 拒绝接听
    private Vibrator vibrator;
    /**
     * Message code that identifies the pending timeout, shared by the send, each removal and the
     * handler's switch.
     */
    private final int timeoutMessageWhat = 11;
    /**
     * With repeat index 1, the vibrator waits 1000 ms, vibrates 1000 ms, pauses 1000 ms and
     * vibrates 1000 ms, then loops from index 1 until cancel is called.
     */
    private long[] vibratePattern = {1000, 1000, 1000, 1000};
    private String title;
    private String inviteUserName;
    private String listId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_invite_incall_iv_on:
                vibrator.cancel();
                // Removing the queued timeout means no notification is posted for an invitation
                // the user has answered.
                timeoutHandler.removeMessages(timeoutMessageWhat);
                VideoJoinHelper.enterMeeting(listId, mSharedPreferencesHelper, mAsyncHttpClient, mProgressDialog, 3, VideoInviteIncallActivity.this, "", title);
                finish();
                break;
            case R.id.video_invite_incall_iv_off:
                vibrator.cancel();
                timeoutHandler.removeMessages(timeoutMessageWhat);
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // Scans the application's tracked activities; if a VideoActivity is open and not
        // finishing, this screen calls finish at once, yet the layout id is still returned.
        for (Activity activity : ((IDaoweiApplication) getApplication()).getActivities()) {
            String componentName = activity.getComponentName().getClassName();
            if (VideoActivity.class.getName().equals(componentName) && !activity.isFinishing()) {
                finish();
            }
        }
        return R.layout.activity_video_invite_incall;
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        listId = getIntent().getStringExtra("list_id");
        inviteUserName = getIntent().getStringExtra("inviteUserName");
        String photoUrl = getIntent().getStringExtra("inviteUserLogo");
        // Avatar paths that do not start with "http" are treated as relative and prefixed with the
        // stored "headphotosrc" value; an empty or null path is passed on unchanged.
        if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http")) {
            photoUrl = mSharedPreferencesHelper.getString("headphotosrc") + photoUrl;
        }

        titleView.setText(title);
        nameView.setText(inviteUserName);

        mImageLoader.displayImage(photoUrl, photoView, ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only a successful load replaces the background, with a copy produced by
                // ImageOptions.blur at 50; failed or cancelled loads leave the background as the
                // layout defines it.
                if (loadedImage != null) {
                    backgroundView.setImageBitmap(ImageOptions.blur(loadedImage, 50));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        // After 60000 ms (60 s) without an answer or a refusal, timeoutHandler receives this
        // message.
        timeoutHandler.sendEmptyMessageDelayed(timeoutMessageWhat, 60000);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(vibratePattern, 1);
    }

    @Override
    protected void initView() {
        // 亮屏并在锁屏上显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        titleView = findView(R.id.video_invite_incall_tv_title);
        nameView = findView(R.id.video_invite_incall_tv_name);
        onButton = findView(R.id.video_invite_incall_iv_on);
        offButton = findView(R.id.video_invite_incall_iv_off);
        backgroundView = findView(R.id.video_invite_incall_iv_bg);
        photoView = findView(R.id.video_invite_incall_ci_photo);

        onButton.setOnClickListener(new ActivityClickListener(this));
        offButton.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Clears the same four flags initView added, then stops vibration and drops a pending
        // timeout so the handler cannot run after the activity is gone.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        vibrator.cancel();
        // 取消超时消息
        timeoutHandler.removeMessages(timeoutMessageWhat);
        super.onDestroy();
    }

    /**
     * Built with the no-argument constructor during field initialization, so messages are handled
     * on the thread that created the activity.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case timeoutMessageWhat:
                    // On timeout, stops vibrating, calls PushNotifier's updateAlertSound and
                    // notifyVideoConference with the meeting title and inviter name, then closes
                    // the screen.
                    vibrator.cancel();
                    PushNotifier.getInstance(context).updateAlertSound();
                    PushNotifier.getInstance(context).notifyVideoConference(title, inviteUserName);
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
