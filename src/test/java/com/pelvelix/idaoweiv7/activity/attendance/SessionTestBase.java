package com.pelvelix.idaoweiv7.activity.attendance;

import android.app.ActivityThread;
import android.content.ContextWrapper;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.CookieSyncManager;

import com.baidu.location.LocationClient;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import java.time.LocalDateTime;
import java.time.ZoneId;

/**
 * The attendance, location and track screens as a logged-in user on a working day sees them, at
 * a known position.
 */
public abstract class SessionTestBase extends ScreenTestBase {

    /**
     * What a login leaves behind (the account and the session cookie), the device's system
     * context and web cookie manager (a WebView sets it up on a device), the permissions the user
     * granted, the phone's position with its address.
     */
    protected static PrefsStore session() {
        PrefsStore prefs = loggedIn();
        prefs.putString("clientid", "c1001");
        new PersistentCookieStore(app()).addCookie(new BasicClientCookie("JSESSIONID", "standin"));
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", ((ContextWrapper) app()).getBaseContext());
        CookieSyncManager.createInstance(app());
        // granted when the app first asked
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.allPermissions);
        System.setProperty(LocationClient.LOCATION_PROPERTY, "31.2243,121.4760,88 Huaihai Road, Shanghai");
        // ButterKnife's click listeners share one static "a click is being handled" switch that
        // the main looper turns back on; a test ended before that leaves it off
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        return prefs;
    }

    /** A Monday morning. */
    @Override
    protected long deviceTime() {
        return at(2024, 5, 6, 10, 0);
    }

    /** A tap, and the frame after it. */
    protected static void tap(View view) {
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected static long at(int year, int month, int day, int hour, int minute) {
        return LocalDateTime.of(year, month, day, hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @After
    public void leavePosition() {
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
    }
}
