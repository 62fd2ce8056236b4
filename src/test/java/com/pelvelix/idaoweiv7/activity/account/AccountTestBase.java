package com.pelvelix.idaoweiv7.activity.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.ScreenTestBase;

import org.junit.Before;

import java.io.Serializable;

import stubs.backend.BackendServer;

/** Helpers shared by the account, performance, note, SMS and private model tests. */
public abstract class AccountTestBase extends ScreenTestBase {

    @Before
    public void session() {
        loggedIn();
    }

    /** An intent for a screen with the extras its callers put: name, value, name, value, ... */
    public static Intent to(Class<? extends Activity> screen, Object... extras) {
        Intent intent = new Intent(app(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            String name = (String) extras[i];
            Object value = extras[i + 1];
            if (value instanceof Integer) {
                intent.putExtra(name, (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(name, (Boolean) value);
            } else if (value instanceof String) {
                intent.putExtra(name, (String) value);
            } else {
                intent.putExtra(name, (Serializable) value);
            }
        }
        return intent;
    }

    /** The last request to a path ending in pathEnd for an action, once answered. */
    public static BackendServer.Request answered(String pathEnd, String action) {
        waitUntil(() -> last(pathEnd, action) != null);
        answered(action);
        return last(pathEnd, action);
    }

    public static BackendServer.Request last(String pathEnd, String action) {
        BackendServer.Request found = null;
        for (BackendServer.Request request : backend.requests()) {
            if (request.path.endsWith(pathEnd) && request.action.equals(action)) {
                found = request;
            }
        }
        return found;
    }

    /** Taps a view as a user does, and lets the tap's work run. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the screen out again, as a device does after new rows arrive. */
    public static void drawn(Activity screen) {
        View root = screen.getWindow().getDecorView();
        DisplayMetrics size = app().getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, size.widthPixels, size.heightPixels);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row or button that shows the text, as a user taps a word on the screen. */
    public static void tapText(Activity screen, String text) {
        drawn(screen);
        View found = find(screen.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("\"" + text + "\" not shown in:\n" + texts(screen));
        }
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        tap(found);
    }

    /** The list row that shows the text. */
    public static View rowOf(Activity screen, String text) {
        drawn(screen);
        View found = find(screen.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("\"" + text + "\" not shown in:\n" + texts(screen));
        }
        while (!(found.getParent() instanceof AdapterView || found.getParent() instanceof RecyclerView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    /** Taps the list row (or grid cell) that shows the text. */
    public static void tapRow(Activity screen, String text) {
        View row = rowOf(screen, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Asserts that the screen shows each text. */
    public static void shows(Activity screen, String... words) {
        drawn(screen);
        String shown = texts(screen);
        for (String word : words) {
            if (!shown.contains(word)) {
                throw new AssertionError("\"" + word + "\" not shown in:\n" + shown);
            }
        }
    }

    /** The screen a tab host shows in its body. */
    public static Activity child(Activity host) {
        return ((ActivityGroup) host).getLocalActivityManager().getCurrentActivity();
    }

    /** The screen a screen started for a result, opened the way Android opens it. */
    public static Activity asked(Activity from) {
        return open(shadowOf(from).getNextStartedActivityForResult().intent);
    }

    /** Hands the screen that asked the result the picker (opened by asked) finished with. */
    public static void back(Activity from, Activity picker) {
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitUntil(() -> true);
    }
}
