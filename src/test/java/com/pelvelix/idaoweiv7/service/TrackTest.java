package com.pelvelix.idaoweiv7.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;

import stubs.backend.BackendServer;

/** Where the salesman is: one point when he works on a customer, and his track through the day. */
public class TrackTest extends ScreenTestBase {

    /** A working morning. */
    @Override
    protected long deviceTime() {
        return LocalDateTime.of(2024, 5, 8, 10, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Before
    public void here() {
        System.setProperty(LocationClient.LOCATION_PROPERTY, "31.2304,121.4737,1 Century Ave");
    }

    @After
    public void nowhere() {
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
    }

    @Test
    public void workingOnACustomerPostsWhereItHappened() {
        loggedIn();
        // as the customer screens start it when a customer is claimed
        Robolectric.buildService(TrackUploadService.class, new Intent(app(), TrackUploadService.class).putExtra("pointtype", 52))
                .create().startCommand(0, 1);

        BackendServer.Request posted = answered("addtrack");
        assertEquals("52", posted.params.get("pointtype"));
        assertTrue(posted.params.get("data"), posted.params.get("data").contains(",121.4737,31.2304,"));
        assertTrue(posted.params.get("data").endsWith("1 Century Ave"));
    }

    @Test
    public void aTrackStartPushStartsTheTrackServiceWhichPostsTheLocation() {
        // the main screen allows track uploads once logged in
        loggedIn().putInt("trackuploadFlag", 1);
        JSONObject times = new JSONObject();
        times.put("start_hour", "8");
        times.put("start_minute", "30");
        times.put("end_hour", "18");
        times.put("end_minute", "0");
        times.put("upload_intervals", "10");
        JSONObject message = new JSONObject();
        message.put("func", 10000);
        message.put("action", 100002);
        message.put("info", times);
        JSONObject payload = new JSONObject();
        payload.put("content", message.toJSONString());
        app().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app().getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, payload.toJSONString()));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf((Application) app()).getNextStartedService();
        assertEquals(LBSService.class.getName(), started.getComponent().getClassName());
        ServiceController<LBSService> track = Robolectric.buildService(LBSService.class, started).create().startCommand(0, 1);
        try {
            // it asks the server whether today is tracked, then starts locating a second later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            BackendServer.Request posted = answered("addtrack");
            assertTrue(posted.params.get("data"), posted.params.get("data").contains(",121.4737,31.2304,"));
            assertEquals("0", posted.params.get("pointtype"));
            assertTrue(backend.last("judge2") != null);
        } finally {
            track.destroy();
        }
    }
}
