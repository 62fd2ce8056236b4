package com.pelvelix.idaoweiv7.activity.guarantee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.pelvelix.idaoweiv7.ScreenTestBase;

import org.junit.Before;

import java.io.Serializable;

import stubs.backend.BackendServer;

/** Helpers shared by the after-sales ticket (guarantee) and project tests. */
public abstract class GuaranteeTestBase extends ScreenTestBase {

    /** A ticket procedure's first node as the server hands it: post the repair form 《Repair form》. */
    protected static final String POST_NODE = "{\"node_id\":\"301\",\"name\":\"Report\",\"node_type\":1,\"ext\":\"Repair form\","
            + "\"other_obj\":{\"tableId\":\"55\",\"tableType\":0,\"isGroup\":0,\"needGroup\":\"\"},"
            + "\"nextNodes\":[{\"node_id\":\"302\",\"name\":\"Dispatch\",\"node_type\":2}]}";

    /** The module grid opens a procedure with its id in the stored model (see MainModelFragment). */
    @Before
    public void session() {
        loggedIn().putString("productid", "1");
        loggedIn().putString("modelid", "P12");
    }

    protected static GuaranteeNodeInfoBean node(String json) {
        return JSON.parseObject(json, GuaranteeNodeInfoBean.class);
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

    /** Lets the requests a screen sent on opening be answered and their callbacks run. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The screen a tab host shows in its body. */
    protected static Activity child(Activity host) {
        return ((ActivityGroup) host).getLocalActivityManager().getCurrentActivity();
    }

    /** Hands the screen the result a picker it opened (and the test ran) returned. */
    protected static void returned(Activity screen, Activity picker) {
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitUntil(() -> true);
    }

    /** Hands the screen the result the screen it started for a result returns. */
    protected static void returned(Activity screen, Intent result) {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(started, 11, result);
        waitUntil(() -> true);
    }
}
