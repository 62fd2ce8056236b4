package com.pelvelix.idaoweiv7.activity.guarantee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;

import org.junit.Before;

/** Helpers shared by the after-sales ticket (guarantee) and project tests. */
public abstract class GuaranteeTestBase extends AccountTestBase {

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

    /** Lets the requests a screen sent on opening be answered and their callbacks run. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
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
