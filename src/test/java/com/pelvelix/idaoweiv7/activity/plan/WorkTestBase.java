package com.pelvelix.idaoweiv7.activity.plan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;

import stubs.backend.BackendServer;

/**
 * The daily report, plan, schedule and task screens as a logged-in user sees them today.
 */
public abstract class WorkTestBase extends ScreenTestBase {

    /** What a login leaves behind, with the user's client id. */
    protected static PrefsStore session() {
        PrefsStore prefs = loggedIn();
        prefs.putString("clientid", "c1001");
        return prefs;
    }

    /** Today as the app writes it, "yyyy-MM-dd". */
    protected static String today() {
        return LocalDate.now().toString();
    }

    /** A tap, and the frame after it. */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user turns a wheel of a date or time picker to a value. */
    protected static void turn(NumberPicker wheel, int to) {
        int from = wheel.getValue();
        wheel.setValue(to);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, from, to);
    }

    /** The row view of a list at a position (the pull-to-refresh header is row 0). */
    protected static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The screen started for a result, opened; its result is handed back by {@link #back}. */
    protected static ShadowActivity.IntentForResult asked(Activity from) {
        return shadowOf(from).getNextStartedActivityForResult();
    }

    protected static void back(Activity to, ShadowActivity.IntentForResult asked, Activity from) {
        shadowOf(to).receiveResult(asked.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last request to a path ending in pathEnd for an action, once answered. */
    protected static BackendServer.Request answered(String pathEnd, String action) {
        waitUntil(() -> last(pathEnd, action) != null);
        answered(action);
        return last(pathEnd, action);
    }

    /** The last answered request for an action that carries a parameter with a value. */
    protected static BackendServer.Request answered(String action, String name, String value) {
        waitUntil(() -> with(action, name, value) != null);
        answered(action);
        return with(action, name, value);
    }

    private static BackendServer.Request with(String action, String name, String value) {
        BackendServer.Request found = null;
        for (BackendServer.Request request : backend.requests()) {
            if (request.action.equals(action) && value.equals(request.params.get(name))) {
                found = request;
            }
        }
        return found;
    }

    protected static BackendServer.Request last(String pathEnd, String action) {
        BackendServer.Request found = null;
        for (BackendServer.Request request : backend.requests()) {
            if (request.path.endsWith(pathEnd) && request.action.equals(action)) {
                found = request;
            }
        }
        return found;
    }
}
