/*
 * Hosts two tabs in one screen by running child activities through a LocalActivityManager and
 * placing each child's window into bodyLayout. The clock tab shows ClockActivity when the stored
 * "work_second_start" value is "-1" and ClockFourActivity otherwise. The same test picks which of
 * those activities' static instances gets granted-permission actions, so the two choices must stay
 * in step. Permission results pass through EasyPermissions, which calls the granted or denied
 * callback here. On resume the work rules are resynced when the stored rule date is not today, and
 * both back and the home area finish the screen with result code 11.
 */
package com.pelvelix.idaoweiv7.activity.attendance;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

@SuppressWarnings("deprecation")
public class AttendanceActivity extends SwipeBackGroupActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private Context context;
    private PrefsStore prefs;

    private LinearLayout bodyLayout;
    private LinearLayout homeLayout;
    private LinearLayout clockLayout;
    private LinearLayout myAttendanceLayout;

    private ImageView clockIcon;
    private ImageView myAttendanceIcon;

    private TextView clockText;
    private TextView myAttendanceText;

    private LocalActivityManager activityManager;

    /**
     * Index of the tab on show, 0 for clock and 1 for my attendance; switchTab sets it and
     * onResume reads it.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        // A permit-all thread policy turns off StrictMode's checks for this thread, so disk and
        // network calls on the main thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        ((IDaoweiApplication) getApplication()).addActivity(this);

        context = this;
        prefs = new PrefsStore(context, "IDaoweiV7");
        activityManager = this.getLocalActivityManager();

        bodyLayout = (LinearLayout) findViewById(R.id.attendance_body);

        homeLayout = (LinearLayout) findViewById(R.id.attendance_ll_home);
        clockLayout = (LinearLayout) findViewById(R.id.attendance_ll_clock);
        myAttendanceLayout = (LinearLayout) findViewById(R.id.attendance_ll_myattendance);

        clockIcon = (ImageView) findViewById(R.id.attendance_iv_clock);
        myAttendanceIcon = (ImageView) findViewById(R.id.attendance_iv_myattendance);

        clockText = (TextView) findViewById(R.id.attendance_tv_clock);
        myAttendanceText = (TextView) findViewById(R.id.attendance_tv_myattendance);

        // Each of the three clickable areas gets an ActivityClickListener built with this
        // activity; onClick handles these three ids.
        homeLayout.setOnClickListener(new ActivityClickListener(this));
        clockLayout.setOnClickListener(new ActivityClickListener(this));
        myAttendanceLayout.setOnClickListener(new ActivityClickListener(this));

        // Starts on the clock tab, so the body is filled and the tab icons are set before the
        // screen first shows.
        this.switchTab(0);
    }

    // 权限相关回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        // The superclass is still notified after EasyPermissions has dispatched the result to the
        // callbacks below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Code 13 is acted on only when the whole location, phone and storage set is held, not
        // just the permissions granted in this round; code 14 likewise needs the full camera and
        // storage set.
        if(requestCode == 13
                && EasyPermissions.hasPermissions(this, PermissionUtils.locationPhoneStoragePermissions)) {
            // The branch mirrors openClockTab, so locating starts in the clock activity that
            // openClockTab would pick; if that static instance is null, nothing is started.
            if("-1".equals(prefs.getString("work_second_start"))) {
                ClockActivity ca = ClockActivity.instance;
                if(ca!=null) {
                    ca.startLocating();
                }
            } else {
                ClockFourActivity c4a = ClockFourActivity.instance;
                if (c4a != null) {
                    c4a.startLocating();
                }
            }
        } else if(requestCode == 14
                && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
            // Same split as above, but the photo call differs by name: takePhoto on ClockActivity
            // and capturePhoto on ClockFourActivity.
            if("-1".equals(prefs.getString("work_second_start"))) {
                ClockActivity ca = ClockActivity.instance;
                if(ca!=null) {
                    ca.takePhoto();
                }
            } else {
                ClockFourActivity c4a = ClockFourActivity.instance;
                if (c4a != null) {
                    c4a.capturePhoto();
                }
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial, whatever the request code, opens the app settings dialog with a rationale
        // built from two notice strings around the app name.
        new AppSettingsDialog.Builder(this)
                .setTitle(context.getString(R.string.permission_notice))
                .setRationale(context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice2) + "？")
                .build()
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // returned from the app settings screen
        if(requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // Reached when the user comes back from the settings screen that AppSettingsDialog
            // opens. Checks the full permission set, so the toast shows if even one permission is
            // still missing, and the result is consumed here without reaching super.
            if(!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
                ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
            }

            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Work rules are resynced whenever the saved "work_rule_date" differs from the value
        // AppUtils.getToday returns.
        if(!AppUtils.getToday().equals(prefs.getString("work_rule_date"))) {
            AppUtils.syncWorkRules(context, prefs);
            // Only the clock tab is rebuilt, because its choice between ClockActivity and
            // ClockFourActivity reads preferences the sync may have changed.
            if(currentTab == 0) {
                openClockTab();
            }
        }

        super.onResume();
    }

    public void switchTab(final int position) {
        // Recorded before the tab is shown, so onResume knows which tab is up; a position other
        // than 0 or 1 only updates this field.
        currentTab = position;
        if(position == 0) {
            this.openClockTab();
            this.updateTabIcons(position);
        } else if(position == 1){
            this.showTabActivity(MyAttendanceActivity.class);
            this.updateTabIcons(position);
        }
    }

    /*
   重新设置跳转后显示的icon
    */
    private void updateTabIcons(final int flag){
        // Case 0 gives the clock tab the pressed icon and colour and the my-attendance tab the
        // normal ones, and case 1 does the reverse; other values change nothing.
        switch (flag) {
            case 0:
                clockIcon.setImageResource(R.mipmap.attendance_clock_press);
                myAttendanceIcon.setImageResource(R.mipmap.attendance_myattendance_normal);

                clockText.setTextColor(ContextCompat.getColor(context,R.color.tab_text_press_color));
                myAttendanceText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                break;
            case 1:
                clockIcon.setImageResource(R.mipmap.attendance_clock_normal);
                myAttendanceIcon.setImageResource(R.mipmap.attendance_myattendance_press);

                clockText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                myAttendanceText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_press_color));
                break;
            default:
                break;
        }
    }

    private void openClockTab() {
        if("-1".equals(prefs.getString("work_second_start"))) {
            showTabActivity(ClockActivity.class);
        } else {
            showTabActivity(ClockFourActivity.class);
        }
    }

    /**
     * 显示对应的Activity
     * @param cls
     */
    @SuppressWarnings({ "unused", "rawtypes" })
    public void showTabActivity(Class cls) {

        Intent localIntent = null;

        // 获取activityManager的window窗口
        Window localWindow = null;

        // Clears the previous tab's view first, so only one child window is attached to the body
        // after each call.
        bodyLayout.removeAllViews();

        // The class name is also the id under which LocalActivityManager tracks the child, so
        // repeated switches to one tab use the same id.
        localIntent = new Intent(this, cls);

        localIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // 执行intent
        localWindow = activityManager.startActivity(cls.getName(), localIntent);

        // 将得到的window传入到线性布局中
        bodyLayout.addView(localWindow.getDecorView());

    }

    @Override
    public void onClick(View v) {
        // The home area returns to the main screen; the other two areas switch to tab 0 or tab 1.
        switch (v.getId()) {
            case R.id.attendance_ll_home:
                returnHome();
                break;
            case R.id.attendance_ll_clock:
                switchTab(0);
                break;
            case R.id.attendance_ll_myattendance:
                switchTab(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not step back inside the tab's child activity; it leaves the whole screen the
        // same way the home area does.
        returnHome();
    }

    /**
     * 返回首页
     */
    public void returnHome() {
        Intent returnIntent = new Intent(AttendanceActivity.this,
                MainActivity.class);
        // The result carries "model" set to the string "1" under result code 11 for the calling
        // screen to read.
        returnIntent.putExtra("model", String.valueOf(1));
        setResult(11, returnIntent);
        finish();
        // 加入动画切换
        overridePendingTransition(R.anim.anim_slide_left_in,
                R.anim.anim_slide_right_out);
    }

}
