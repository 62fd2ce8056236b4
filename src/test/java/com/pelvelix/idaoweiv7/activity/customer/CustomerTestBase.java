package com.pelvelix.idaoweiv7.activity.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.webkit.CookieSyncManager;

import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import butterknife.internal.DebouncingOnClickListener;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubs.backend.BackendServer;

/**
 * Base of the customer modules' tests: a logged-in user with the session cookie the login leaves,
 * a device position, and the module screens' tab pages (LocalActivityManager) runnable here.
 */
public abstract class CustomerTestBase extends ScreenTestBase {

    protected PrefsStore prefs;

    @Before
    public void logIn() {
        System.setProperty("baidu.location", "31.2304,121.4737,100 Renmin Road, Shanghai");
        prefs = loggedIn();
        prefs.putString("modelname", "Customers");
        prefs.putString("modelid", "17");
        prefs.putString("productid", "1");
        new PersistentCookieStore(app()).addCookie(new BasicClientCookie("JSESSIONID", "standin"));
        // ButterKnife lets one click through per main-loop pass and re-enables clicks from the
        // loop; a test that ended before that pass leaves them off for the next one
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // a WebView on Android 5+ lets CookieSyncManager.getInstance() be used; Robolectric's does not
        CookieSyncManager.createInstance(app());
    }

    /** Like answered(action), for an action name several services share: path ends with e.g. "field.do". */
    protected static BackendServer.Request answered(String path, String action) {
        waitUntil(() -> last(path, action) != null);
        settle();
        return last(path, action);
    }

    /** Lets the answers in flight arrive and their callbacks run. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            waitUntil(() -> answersIn());
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static BackendServer.Request last(String path, String action) {
        List<BackendServer.Request> all = backend.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).action.equals(action) && all.get(i).path.endsWith(path)) {
                return all.get(i);
            }
        }
        return null;
    }

    /**
     * The page a tab host (ActivityGroup) shows in its body. Robolectric answers getParent() from
     * its own field, which LocalActivityManager never sets, so the page is given its host there.
     */
    protected static Activity page(Activity host) {
        Activity page = ((ActivityGroup) host).getLocalActivityManager().getCurrentActivity();
        shadowOf(page).setParent(host);
        return page;
    }
}
