/*
 * Shows the notification settings screen and saves each choice as an int flag in the "IDaoweiV7"
 * PrefsStore. onCreate reads the stored flags to set the clock, quiet-hours and birthday switches,
 * and onCheckedChanged writes them back. Turning the clock switch on or off also schedules or
 * cancels the work alarms. applyMessageNotify is used both on startup and on toggle: it shows or
 * hides the quiet-hours time rows and keeps their stored times in step. The two time rows open an
 * HourMinuteDialog, and the picked time is written straight to preferences.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.notification.PushNotifier;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.HourMinuteDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.suke.widget.SwitchButton;

/**
 * 设置--消息推送设置
 */
public class NotifySettingActivity extends SwipeBackActivity implements View.OnClickListener,
        SwitchButton.OnCheckedChangeListener {

    /**
     * Held as the Context for the dialogs, preferences and alarm helpers, which are all created
     * from this activity.
     */
    private Context context;
    private AlarmManager alarmManager;
    private PrefsStore preferences;

    private TextView backText, titleText;
    private SwitchButton clockSwitch, messageSwitch, birthdaySwitch;
    private LinearLayout clockLayout, messageTimeLayout, startTimeLayout, endTimeLayout;
    private TextView startTimeText, endTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_setting);
        // 使状态栏透明
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        IDaoweiApplication app = (IDaoweiApplication) getApplication();
        app.addActivity(this);
        context = this;
        preferences = new PrefsStore(context, "IDaoweiV7");
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        backText = (TextView) findViewById(R.id.include_topbar_tv_back);
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        clockSwitch = (SwitchButton) findViewById(R.id.notify_setting_sb_clock);
        messageSwitch = (SwitchButton) findViewById(R.id.notify_setting_sb_new_message);
        birthdaySwitch = (SwitchButton) findViewById(R.id.notify_setting_sb_birthday);
        clockLayout = (LinearLayout) findViewById(R.id.notify_setting_ll_clock);
        messageTimeLayout = (LinearLayout) findViewById(R.id.notify_setting_ll_new_message_time);
        startTimeLayout = (LinearLayout) findViewById(R.id.notify_setting_ll_new_message_starttime);
        endTimeLayout = (LinearLayout) findViewById(R.id.notify_setting_ll_new_message_endtime);
        startTimeText = (TextView) findViewById(R.id.notify_setting_tv_new_message_starttime);
        endTimeText = (TextView) findViewById(R.id.notify_setting_tv_new_message_endtime);
        backText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.setting_notify_setting_text);
        backText.setOnClickListener(new ActivityClickListener(this));
        startTimeLayout.setOnClickListener(new ActivityClickListener(this));
        endTimeLayout.setOnClickListener(new ActivityClickListener(this));
        // 判断用户身份
        if (preferences.getInt("u_type") == 1) {
            // The flag is inverted: 0 means reminders are on, so the switch is checked. Any other
            // value unchecks it. onCheckedChanged writes 0 or 1 to match.
            if (preferences.getInt("clocknotifyflag") == 0) {// 打卡提醒
                clockSwitch.setChecked(true);
            } else {
                clockSwitch.setChecked(false);
            }
            // The listener is attached after the initial state is set. Restoring the state
            // therefore cannot reach onCheckedChanged and reschedule or cancel alarms.
            clockSwitch.setOnCheckedChangeListener(this);
        } else {
            clockLayout.setVisibility(View.GONE);
        }
        // 消息免打扰
        int messagenotifyflag = preferences.getInt("messagenotifyflag");
        // A flag of 1 means quiet hours are on: the time rows are shown and filled from the stored
        // start and end times. 0 hides them. The message switch's listener is added only after
        // this.
        applyMessageNotify(messagenotifyflag);
        messageSwitch.setOnCheckedChangeListener(this);
        // Unlike the clock switch, this listener is attached before the state is restored. Any
        // callback from setChecked here would only write back the value just read.
        birthdaySwitch.setOnCheckedChangeListener(this);
        // Same inverted meaning as the clock flag: 0 means birthday reminders are on.
        if (preferences.getInt("birthday_notify") == 0) {
            birthdaySwitch.setChecked(true);
        } else {
            birthdaySwitch.setChecked(false);
        }
    }

    /**
     * 按后退键
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 返回
     */
    private void goBack() {
        finish();
        // Called after finish so the closing activity slides out to the right.
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.notify_setting_ll_new_message_starttime:// 开始时间点击
                // The dialog opens at the current time. The picked value is formatted once for
                // display, and the same text is parsed into the int form that formatHourMinuteInt
                // reads back in applyMessageNotify.
                HourMinuteDialog hourMinuteDialog3 = new HourMinuteDialog(context, System.currentTimeMillis());
                hourMinuteDialog3.setOnTimeSetListener((dialog, date) -> {
                    startTimeText.setText(AppUtils.formatHourMinute(Long.valueOf(date)));
                    preferences.putInt("messagenotifystime",
                            AppUtils.parseTimeToInt(AppUtils.formatHourMinute(Long.valueOf(date))));
                });
                hourMinuteDialog3.show();
                break;
            case R.id.notify_setting_ll_new_message_endtime:// 结束时间点击
                // Mirrors the start-time case but saves under messagenotifyetime.
                HourMinuteDialog hourMinuteDialog4 = new HourMinuteDialog(context, System.currentTimeMillis());
                hourMinuteDialog4.setOnTimeSetListener((dialog, date) -> {
                    endTimeText.setText(AppUtils.formatHourMinute(Long.valueOf(date)));
                    preferences.putInt("messagenotifyetime",
                            AppUtils.parseTimeToInt(AppUtils.formatHourMinute(Long.valueOf(date))));
                });
                hourMinuteDialog4.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.notify_setting_sb_clock:// 打卡提醒
                // Checked saves 0 and schedules alarms. Unchecked saves 1, cancels the alarms and
                // also clears any attendance notification already posted.
                if (isChecked) {
                    preferences.putInt("clocknotifyflag", 0);
                    AppUtils.scheduleWorkAlarms(context, alarmManager, preferences, 0);
                } else {
                    preferences.putInt("clocknotifyflag", 1);
                    AppUtils.cancelAlarms(context, alarmManager);
                    PushNotifier.getInstance(context).cancelAttendance();
                }
                break;
            case R.id.notify_setting_sb_new_message:// 消息免打扰
                // Switching quiet hours on always resets the window to the fixed values 2300 and
                // 800 before applyMessageNotify shows them. Any earlier picks are discarded.
                if (isChecked) {
                    preferences.putInt("messagenotifyflag", 1);
                    preferences.putInt("messagenotifystime", 2300);
                    preferences.putInt("messagenotifyetime", 800);
                    applyMessageNotify(1);
                } else {
                    // Off only saves the flag. applyMessageNotify then removes the two time keys.
                    preferences.putInt("messagenotifyflag", 0);
                    applyMessageNotify(0);
                }
                break;
            case R.id.notify_setting_sb_birthday:// 生日提醒
                if (isChecked) {
                    preferences.putInt("birthday_notify", 0);
                } else {
                    preferences.putInt("birthday_notify", 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * flag 0 hides the time rows, unchecks the switch and removes both stored times. Any other
     * value shows the rows with the stored times. On a toggle, setChecked repeats the state the
     * user just chose.
     */
    private void applyMessageNotify(int flag) {
        if (flag == 0) {
            messageTimeLayout.setVisibility(View.GONE);
            messageSwitch.setChecked(false);
            preferences.remove("messagenotifystime");
            preferences.remove("messagenotifyetime");
        } else {
            messageTimeLayout.setVisibility(View.VISIBLE);
            messageSwitch.setChecked(true);
            startTimeText.setText(AppUtils.formatHourMinuteInt(preferences.getInt("messagenotifystime")));
            endTimeText.setText(AppUtils.formatHourMinuteInt(preferences.getInt("messagenotifyetime")));
        }
    }
}
