package com.pelvelix.idaoweiv7.recevier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.announcement.AnnouncementActivity;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import app.notification.PushNotifier;

/** The push service's messages reach the app's receiver, which registers the device and alerts the user. */
public class PushMessageReceiverTest extends ScreenTestBase {

    private PrefsStore prefs;

    /** A new process: the notifier is made again for this run's application. */
    @Before
    public void mainScreenOpened() {
        ReflectionHelpers.setStaticField(PushNotifier.class, "instance", null);
        prefs = loggedIn();
        prefs.putString("token", "standin-token");
        prefs.putString("models", "1,30");
        open(MainActivity.class);
    }

    @Test
    public void theDevicesPushTokenIsSentAndKept() {
        String token = answered("genuid").params.get("uid");

        assertFalse(token.isEmpty());
        assertEquals(token, prefs.getString("pushUserid"));
    }

    @Test
    public void anAnnouncementMessageIsShownAsANotification() {
        Intent message = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app().getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "{\"content\":\"{\\\"func\\\":60,\\\"action\\\":6010,\\\"info\\\":{}}\"}");
        app().sendBroadcast(message);
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
        assertTrue(shadowOf(shown).getContentText().toString().contains("1"));
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AnnouncementActivity.class.getName(), opens.getComponent().getClassName());
    }
}
