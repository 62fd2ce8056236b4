package com.pelvelix.idaoweiv7.activity.connection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import org.junit.Before;

/**
 * Base of the contacts, colleagues, circle, consultation and chat tests: a logged-in user who has
 * granted the app's permissions.
 */
public abstract class SocialTestBase extends ScreenTestBase {

    @Before
    public void logIn() {
        System.setProperty("baidu.location", "31.2304,121.4737,100 Renmin Road, Shanghai");
        PrefsStore prefs = loggedIn();
        prefs.putString("productid", "1");
        prefs.putString("token", "standin");
        prefs.putString("photourl", "");
        prefs.putInt("u_type", 1);
        shadowOf((Application) app()).grantPermissions(PermissionUtils.allPermissions);
    }

    /** Lets the answers in flight arrive and their callbacks run. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            waitUntil(() -> true);
        }
    }

    /** Taps a view and lets the main loop run (ButterKnife lets one tap through per pass). */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The page a tab host (ActivityGroup) shows in its body, given its host: Robolectric answers
     * getParent() from its own field, which LocalActivityManager never sets.
     */
    protected static Activity page(Activity host) {
        Activity page = ((ActivityGroup) host).getLocalActivityManager().getCurrentActivity();
        shadowOf(page).setParent(host);
        return page;
    }
}
