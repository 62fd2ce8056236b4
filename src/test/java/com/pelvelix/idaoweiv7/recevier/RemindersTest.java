package com.pelvelix.idaoweiv7.recevier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.attendance.AttendanceActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlanInfoActivity;
import com.pelvelix.idaoweiv7.service.LBSService;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import app.notification.PushNotifier;

public class RemindersTest extends ScreenTestBase {

    /** A working day, early in the morning. */
    @Override
    protected long deviceTime() {
        Calendar morning = Calendar.getInstance();
        morning.set(2024, Calendar.MAY, 8, 7, 0, 0);
        morning.set(Calendar.MILLISECOND, 0);
        return morning.getTimeInMillis();
    }

    @Before
    public void device() {
        ReflectionHelpers.setStaticField(PushNotifier.class, "instance", null);
        // the device's player plays the app's sounds (one second each)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // and fires the alarms when they are due
        ShadowAlarmManager.setAutoSchedule(true);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private static long at(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
    }

    @Test
    public void afterABootTheTrackServiceStartsOnlyWhileTracking() {
        PrefsStore prefs = loggedIn();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf((Application) app()).getNextStartedService());

        prefs.putInt("isTrack", 1);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LBSService.class.getName(), shadowOf((Application) app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theClockReminderIsScheduledRingsBeforeWorkAndSchedulesTheNext() throws Exception {
        PrefsStore prefs = loggedIn();
        // the company's working hours, as the login stores them: one shift, punch from 08:30 to 18:30
        prefs.putString("work_first_start", "09:00");
        prefs.putString("work_second_start", "-1");
        prefs.putString("work_first_range_start", "08:30");
        prefs.putString("work_first_range_end", "18:30");
        AppUtils.scheduleWorkAlarms(app(), (AlarmManager) app().getSystemService(Context.ALARM_SERVICE), prefs, 0);
        assertEquals(at("2024-05-08 08:25"), alarms().peekNextScheduledAlarm().getTriggerAtMs());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(86));

        Notification ring = shadowOf(notifications()).getNotification(28);
        assertEquals(app().getString(R.string.clock_notification_notice), shadowOf(ring).getContentText().toString());
        assertEquals(AttendanceActivity.class.getName(), shadowOf(ring.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(at("2024-05-08 18:35"), alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void aClockReminderForAPunchAlreadyMadeStaysSilent() throws Exception {
        PrefsStore prefs = loggedIn();
        prefs.putString("work_first_start", "09:00");
        prefs.putString("work_second_start", "-1");
        prefs.putString("work_first_range_start", "08:30");
        prefs.putString("work_first_range_end", "18:30");
        prefs.putString("work_first_on_date", "2024-05-08");
        prefs.putString("work_first_on_time", "06:58");
        app().sendBroadcast(new Intent(app(), AlarmClockReceiver.class).putExtra("flag", 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(0, shadowOf(notifications()).size());
        assertEquals(at("2024-05-08 18:35"), alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void aClockAlarmKeepsItsBroadcastOpenUntilTheNextAlarmIsSet() {
        PrefsStore prefs = loggedIn();
        prefs.putString("work_first_start", "09:00");
        prefs.putString("work_second_start", "-1");
        prefs.putString("work_first_range_start", "08:30");
        prefs.putString("work_first_range_end", "18:30");
        app().sendBroadcast(new Intent(app(), AlarmClockReceiver.class).putExtra("flag", 1));
        shadowOf(Looper.getMainLooper()).idle();
        // as the system sees it: the broadcast is still running while the handler waits
        ShadowBroadcastReceiver receiver = shadowOf(shadowOf((Application) app()).getRegisteredReceivers().stream()
                .map(w -> w.broadcastReceiver).filter(r -> r instanceof AlarmClockReceiver).findFirst().get());
        assertTrue(receiver.wentAsync());
        assertFalse(shadowOf(receiver.getOriginalPendingResult()).getFuture().isDone());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(receiver.getOriginalPendingResult()).getFuture().isDone());
    }

    @Test
    public void aPlansReminderOpensThePlan() {
        loggedIn();
        // as the plan screens set it: the plan's id is the alarm's
        app().sendBroadcast(new Intent(app(), AlarmClockReceiver.class).putExtra("planid", 7001).putExtra("flag", 0));
        shadowOf(Looper.getMainLooper()).idle();

        Notification reminder = shadowOf(notifications()).getNotification(9);
        assertEquals(app().getString(R.string.plan_notify_notice), shadowOf(reminder).getContentText().toString());
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(PlanInfoActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("7001", tap.getStringExtra("planId"));
        assertEquals(3, tap.getIntExtra("flag", 0));
    }

    @Test
    public void theNotificationsRingWithTheMessageSound() {
        loggedIn();
        // the sound the notifier gives its notifications, named in the code by its number
        Uri sound = ReflectionHelpers.getField(PushNotifier.getInstance(app()), "soundUri");
        int id = Integer.parseInt(sound.getLastPathSegment());
        assertEquals("raw/recyclermessage", app().getResources().getResourceTypeName(id) + "/" + app().getResources().getResourceEntryName(id));
    }

    @Test
    public void theTrackServiceHoldsTheDeviceAwakeWhileTheScreenIsOff() {
        loggedIn();
        ServiceController<LBSService> track = Robolectric.buildService(LBSService.class).create();

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LBSService.wakeLock.isHeld());
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LBSService.wakeLock.isHeld());
        track.destroy();
    }
}
