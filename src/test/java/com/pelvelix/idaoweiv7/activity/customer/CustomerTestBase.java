package com.pelvelix.idaoweiv7.activity.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import butterknife.internal.DebouncingOnClickListener;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubs.backend.BackendServer;

/**
 * Base of the customer modules' tests: a logged-in user with the session cookie the login leaves,
 * a device position, and the module screens' tab pages (LocalActivityManager) runnable here.
 */
@Config(shadows = CustomerTestBase.ShadowSdkSandboxActivityAuthority.class)
public abstract class CustomerTestBase extends ScreenTestBase {

    /**
     * Android 15's ActivityThread asks the package manager whether a launched activity belongs to
     * the SDK sandbox; Robolectric's package manager can't answer, so the activities a tab host
     * starts through LocalActivityManager are plainly not sandbox activities here.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class ShadowSdkSandboxActivityAuthority {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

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

    @SuppressWarnings("unchecked")
    protected static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a screen shows once laid out on a phone-sized window (lists make their rows then). */
    protected static String shown(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return texts(screen);
    }

    /** The texts a part of a screen (a fragment's view, a list row) shows, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view != null && view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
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
