/*
 * Listens for phone call state and shows a floating card with the caller's name, title, company
 * and photo when a known number rings. Each broadcast registers phoneListener with
 * TelephonyManager; on Android 6.0 and later this happens only when drawing over other apps is
 * allowed. The listener pauses any playing music, looks the number up in the local connections
 * table, adds the card on ringing and removes it when the call goes idle or off-hook, or when the
 * card is tapped. The windowManager, callView, lastState and overlayShown fields are shared
 * between the listener callbacks and the card's touch listener.
 */
package com.pelvelix.idaoweiv7.recevier;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.DatabaseManager2;
import app.notification.PushNotifier;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionListItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.service.MusicService;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 来电弹出名片接收类
 *
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    private WindowManager windowManager;//窗口管理类
    private Context context;
    /**
     * -5 is not one of the TelephonyManager call states (0, 1 and 2), so the first state reported
     * always counts as a change.
     */
    private int lastState = -5;
    private View callView;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * True between addView and removeViewImmediate. It keeps a second card from being added and
     * lets the idle and off-hook callbacks reach the removal code.
     */
    private boolean overlayShown = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //先判断有没有权限
            if (Settings.canDrawOverlays(this.context)) {
                TelephonyManager telephony = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } else {
            TelephonyManager telephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            // Any call state change pauses music that is playing and shows the notification in its
            // paused form (1), as the pause action does.
            if (MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying()) {
                MusicService.mediaPlayer.pause();
                PushNotifier.getInstance(context).showMusicNotification(MusicService.currentTitle, 1);
            }
            ConnectionListItemBean connectionEntity = DatabaseManager2.getInstance(context).findCallShowByPhone(incomingNumber);
            // Only callers found in the local connections table are tracked, and a shown card until
            // it is removed: the end of a call comes without the number.
            if (connectionEntity != null || overlayShown) {
                // Repeated callbacks with the same state are skipped, so ringing reported twice
                // does not build the card twice.
                if (state != lastState) {
                    lastState = state;
                    //如果未显示悬浮窗并且电话状态为响铃
                    if (!overlayShown && state == TelephonyManager.CALL_STATE_RINGING) {
                        windowManager = (WindowManager) context.getApplicationContext()
                                .getSystemService(Context.WINDOW_SERVICE);
                        //设置窗口属性
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        //新版本规约
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // TYPE_APPLICATION_OVERLAY is the overlay window type Android 8.0 and
                            // later accept; older releases use TYPE_PHONE.
                            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                        } else {
                            params.type = WindowManager.LayoutParams.TYPE_PHONE;
                        }
                        // The window takes no key focus, and touches outside it pass to the
                        // windows below, so the dialer stays usable.
                        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                        params.format = PixelFormat.TRANSLUCENT;

                        callView = LayoutInflater.from(context).
                                inflate(R.layout.activity_connection_call_show, null);
                        //根据手机屏幕调整距离左右距离或者电话悬浮的位置
                        Point size = new Point();
                        windowManager.getDefaultDisplay().getSize(size);

                        int screenWidth = size.x;
                        //  来电显示位置与手机左右的比例(如改成50,则距离左右为手机屏幕宽度的50/2)
                        int callShowLeftRightPro = 100;
                        // The card is 100 px narrower than the screen; a 1080 px wide screen gives
                        // 980 px.
                        params.width = screenWidth - callShowLeftRightPro;
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                        params.gravity = Gravity.TOP;

                        //来电显示内容显示位置与手机顶部的距离
                        int callShowYPosition = 200;
                        // With gravity TOP, the card sits 200 px below the top of the screen.
                        params.y = callShowYPosition;

                        LinearLayout call_show_ll_content = (LinearLayout) callView.findViewById(R.id.connection_call_show_ll_content);
                        TextView call_show_tv_name = (TextView) callView.findViewById(R.id.connection_call_show_tv_name);
                        TextView call_show_tv_title = (TextView) callView.findViewById(R.id.connection_call_show_tv_title);
                        TextView call_show_tv_comp_name = (TextView) callView.findViewById(R.id.connection_call_show_tv_comp_name);
                        CircleImageView call_show_ci_photo = (CircleImageView) callView.findViewById(R.id.connection_call_show_ci_photo);

                        // connectionEntity is non-null here: this branch needs overlayShown to be
                        // false, so the earlier check could only pass through the database match.
                        call_show_tv_name.setText(connectionEntity.name);
                        call_show_tv_title.setText(connectionEntity.title);
                        call_show_tv_comp_name.setText(connectionEntity.company_name);
                        String strUrl = connectionEntity.photo;
                        imageLoader.displayImage(strUrl, call_show_ci_photo, ImageOptions.getHeadPhotoOptions());
                        // Lifting a finger on the card removes it. Returning true consumes every
                        // touch event the card receives.
                        call_show_ll_content.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        if (overlayShown) {
                                            //点击后移除悬浮窗
                                            if (PhoneStateReceiver.this.windowManager != null && PhoneStateReceiver.this.callView != null) {
                                                PhoneStateReceiver.this.windowManager.removeViewImmediate(PhoneStateReceiver.this.callView); // 调用这个方法可绕过Handler立即刷新界面
                                                overlayShown = false;
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                return true;
                            }
                        });
                        //添加悬浮窗口
                        windowManager.addView(callView, params);
                        overlayShown = true;
                        //通话结束或来电挂断时，移除悬浮窗口
                    } else if (overlayShown && state == TelephonyManager.CALL_STATE_IDLE) {
                        lastState = state;
                        //如果悬浮窗已经存在，就移除悬浮窗口
                        if (PhoneStateReceiver.this.windowManager != null && PhoneStateReceiver.this.callView != null) {
                            PhoneStateReceiver.this.windowManager.removeViewImmediate(PhoneStateReceiver.this.callView); // 调用这个方法可绕过Handler立即刷新界面

                            overlayShown = false;
                        }
                    } else if (overlayShown && state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        lastState = state;
                        if (PhoneStateReceiver.this.windowManager != null && PhoneStateReceiver.this.callView != null) {
                            PhoneStateReceiver.this.windowManager.removeViewImmediate(PhoneStateReceiver.this.callView); // 调用这个方法可绕过Handler立即刷新界面
                            overlayShown = false;
                        }

                    }
                }
            }
        }
    };
}
