package com.pelvelix.idaoweiv7.activity.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

import stubs.backend.BackendServer;

/** Helpers shared by the market, farm sales and advertising tests. */
public abstract class MarketTestBase extends ScreenTestBase {

    /** What a login leaves behind, and the module the main screen's grid sets when it opens one. */
    protected static void session(String modelId) {
        PrefsStore prefs = loggedIn();
        prefs.putString("modelid", modelId);
        prefs.putString("productid", "1");
    }

    /** An intent for a screen with the extras its callers put: name, value, name, value, ... */
    protected static Intent to(Class<? extends Activity> screen, Object... extras) {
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

    @SuppressWarnings("unchecked")
    protected static Activity open(Intent intent) {
        try {
            return openDrawn((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a view of the screen, as a user would. */
    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of one of the screen's lists. */
    protected static void pick(Activity screen, int listId, int position) {
        AdapterView<?> list = screen.findViewById(listId);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last request to a path ending in pathEnd for an action, once answered. */
    protected static BackendServer.Request answered(String pathEnd, String action) {
        waitUntil(() -> last(pathEnd, action) != null);
        answered(action);
        return last(pathEnd, action);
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

    /** The screen a tab host shows in its body. */
    protected static Activity child(Activity host) {
        return ((ActivityGroup) host).getLocalActivityManager().getCurrentActivity();
    }

    /** The rows a list's own adapter holds, without the pull-to-refresh header and footer. */
    protected static int rows(ListView list) {
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getCount();
    }

    /** The texts a list's row shows, one per line (the rows a small test screen lays out are few). */
    protected static String shown(ListView list, int row) {
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return textsOf(adapter.getView(row, null, list));
    }

    /** All the texts a view and its children show, one per line. */
    protected static String textsOf(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Hands a screen the result of the screen it started for one. */
    protected static void returned(Activity from, Intent started, Activity picker) {
        shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitUntil(() -> true);
    }

    /** Opens each screen with the extras its callers pass and lets its requests answer; collects the screens that crash. */
    protected static void openEach(Intent... screens) {
        StringBuilder failed = new StringBuilder();
        for (Intent intent : screens) {
            try {
                open(intent);
                for (int i = 0; i < 30; i++) {
                    waitUntil(() -> true);
                    Thread.sleep(10);
                }
            } catch (Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                failed.append(intent).append(' ').append(intent.getExtras()).append(": ").append(trace).append('\n');
            }
        }
        if (failed.length() > 0) {
            throw new AssertionError(failed.toString());
        }
    }
}
