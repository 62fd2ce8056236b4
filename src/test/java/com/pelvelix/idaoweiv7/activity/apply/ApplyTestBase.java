package com.pelvelix.idaoweiv7.activity.apply;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.CookieSyncManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.NumberPicker;

import com.pelvelix.idaoweiv7.R;

import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import stubs.backend.BackendServer;

/**
 * Base of the approval tests: a logged-in user with the session cookie a login leaves, and the
 * approval tab host's pages (LocalActivityManager) runnable here.
 */
public abstract class ApplyTestBase extends ScreenTestBase {

    /** What a login leaves behind: the stored account, the session cookie and the app's folders; and the device's clock and system context. */
    @Before
    public void session() {
        PrefsStore prefs = loggedIn();
        // what the main screen's module grid stores when it opens the approvals
        prefs.putString("modelid", "11");
        prefs.putString("productid", "1");
        new PersistentCookieStore(app()).addCookie(new BasicClientCookie("JSESSIONID", "standin"));
        FileUtils.makeDir(FileUtils.getImageDir());
        FileUtils.makeDir(FileUtils.getVoiceDir());
        // the device's clock shows today, as the app's own code sees it; a device's WebView has
        // set up the cookie sync the web pages use
        CookieSyncManager.createInstance(app());
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", ((ContextWrapper) app()).getBaseContext());
    }

    /** Like answered(action), for an action name several services share: the path ends with e.g. "codeitem.do". */
    protected static BackendServer.Request answered(String path, String action) {
        waitUntil(() -> last(path, action) != null);
        settle();
        return last(path, action);
    }

    /** Waits for the stand-in to have answered an action sent with a parameter's value. */
    protected static BackendServer.Request answeredWith(String action, String key, String value) {
        waitUntil(() -> backend.requests().stream().anyMatch(r -> r.action.equals(action) && value.equals(r.params.get(key))));
        settle();
        return backend.last(action);
    }

    protected static BackendServer.Request last(String path, String action) {
        List<BackendServer.Request> all = backend.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).action.equals(action) && all.get(i).path.endsWith(path)) {
                return all.get(i);
            }
        }
        return null;
    }

    /**
     * Lets the answers in flight arrive and their callbacks run, and the device's clock move on a
     * second as a user's next tap would (the app drops a second tap on a view within 500 ms).
     */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            waitUntil(() -> true);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The page a tab host (ActivityGroup) shows in its body. */
    protected static Activity page(Activity host) {
        return ((ActivityGroup) host).getLocalActivityManager().getCurrentActivity();
    }

    /** The row view a list's adapter makes for a position. */
    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a list row the way the list reports it to its item click listener. */
    protected static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** Returns a result to the screen that started a picker, as the picker would on finishing. */
    protected static void pick(Activity from, Intent data) {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, 11, data);
        settle();
    }

    /** Opens the approvals from the main screen and taps the n-th apply type on its home page (types "1,2,3,4,12,6,101"). */
    protected static Activity fromHome(int type) {
        Activity host = open(ApprovalActivity.class);
        Activity home = page(host);
        answered("getSingleSet");
        settle();
        AdapterView<?> types = home.findViewById(R.id.apply_listview);
        row(types, type).findViewById(R.id.apply_list_item_ll_content).performClick();
        return next(host);
    }

    /** Turns a number wheel of the dialog on screen to a value; the wheel tells its listener as it settles. */
    protected static void dial(int pickerId, int value) {
        NumberPicker picker = ShadowDialog.getLatestDialog().findViewById(pickerId);
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, value), ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /** Taps the confirm button of the dialog on screen. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Opens the picker a screen started for a result, leaving the start for back() to answer. */
    protected static Activity picker(Activity from) {
        Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            return open(screen, started);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands what a picker set as its result back to the screen that started it. */
    protected static void back(Activity from, Activity picker) {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    /** Taps what shows a text on a laid-out screen: the nearest clickable view around it. */
    protected static void tapText(Activity screen, String text) {
        shown(screen);
        View found = find(screen.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" on " + screen);
        }
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
        settle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen an activity started last, opened with openDrawn. */
    @SuppressWarnings("unchecked")
    protected static Activity nextDrawn(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        try {
            return openDrawn((Class<? extends Activity>) Class.forName(started.getComponent().getClassName()), started);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
