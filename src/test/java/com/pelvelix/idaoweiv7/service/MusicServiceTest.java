package com.pelvelix.idaoweiv7.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.knowledgehall.KnowledgeHallCourseInfoActivity;
import com.pelvelix.idaoweiv7.activity.knowledgehall.KnowledgeHallCourseListItemBean;
import com.pelvelix.idaoweiv7.recevier.MusicPlayReceiver;
import com.pelvelix.idaoweiv7.util.PermissionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import app.notification.PushNotifier;

/** A course is listened to: the player service plays it, and the notification's buttons drive it. */
public class MusicServiceTest extends ScreenTestBase {

    @Test
    public void aCourseIsPlayedAndPausedFromTheNotification() {
        loggedIn().putString("modelid", "57");
        shadowOf((Application) app()).grantPermissions(PermissionUtils.audioStoragePermissions);
        ReflectionHelpers.setStaticField(PushNotifier.class, "instance", null);
        // the device's player plays the course (12 minutes 30)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(750000, 0));
        // the player service runs in the app's process; binding to it hands back its own binder
        ServiceController<MusicService> music = Robolectric.buildService(MusicService.class).create();
        shadowOf((Application) app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), MusicService.class), music.get().onBind(null));
        try {
            KnowledgeHallCourseListItemBean course = new KnowledgeHallCourseListItemBean();
            course.course_id = "3101";
            course.title = "Opening a sales call";
            course.fileURL = "media.example.com/course/3101.mp3";
            course.ext_info = "12:30";
            KnowledgeHallCourseInfoActivity info = open(KnowledgeHallCourseInfoActivity.class,
                    new Intent(app(), KnowledgeHallCourseInfoActivity.class).putExtra("itemBean", course));
            answered("get");

            info.findViewById(R.id.knowledge_hall_course_info_iv_play).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent play = shadowOf((Application) app()).getNextStartedService();
            assertEquals(MusicService.class.getName(), play.getComponent().getClassName());
            music.withIntent(play).startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(MusicService.mediaPlayer.isPlaying());
            assertEquals("Opening a sales call", MusicService.currentTitle);
            NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue(shadowOf(notifications).getNotification(36) != null);

            // the notification's pause button
            app().sendBroadcast(new Intent("pause").setComponent(new ComponentName(app(), MusicPlayReceiver.class)));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(MusicService.mediaPlayer.isPlaying());
        } finally {
            music.destroy();
        }
    }
}
