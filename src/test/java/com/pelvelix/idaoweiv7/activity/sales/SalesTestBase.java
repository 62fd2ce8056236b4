package com.pelvelix.idaoweiv7.activity.sales;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelvelix.idaoweiv7.ScreenTestBase;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

import stubs.backend.BackendServer;

/** Helpers shared by the sales, sales management, contract and value matrix tests. */
public abstract class SalesTestBase extends ScreenTestBase {

    @Before
    public void session() {
        loggedIn();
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
            return open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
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

    /** Hands the screen the result a picker it started returns. */
    protected static void picked(Activity screen, Intent result) {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(started, 11, result);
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

    /** Confirms the dialog the screen shows last (a date picker takes the day it opens on). */
    protected static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }
}
