package com.pelvelix.idaoweiv7.activity.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.SessionTestBase;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.geo.BdCoordConverter;
import app.geo.CoordinatePair;
import stubs.backend.BackendServer;

public class LocationTest extends SessionTestBase {

    /** The location screen as the module grid opens it, once it shows the fix. */
    private static LocationActivity located() {
        LocationActivity screen = open(LocationActivity.class);
        waitUntil(() -> texts(screen).contains("88 Huaihai Road, Shanghai"));
        return screen;
    }

    private static double number(BackendServer.Request sent, String name) {
        return Double.parseDouble(sent.params.get(name));
    }

    @Test
    public void myPositionShowsAndTheCustomersAroundItAreAsked() {
        session();
        LocationActivity screen = located();
        assertTrue(texts(screen).contains(screen.getString(R.string.currunt_position) + "88 Huaihai Road, Shanghai"));

        // the map settles on the position, then the customers in view are asked for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        BackendServer.Request sent = answered("find");
        CoordinatePair me = BdCoordConverter.toBd(31.2243, 121.4760);
        assertTrue(number(sent, "lat1") < me.getLatitude() && me.getLatitude() < number(sent, "lat2"));
        assertTrue(number(sent, "lng1") < me.getLongitude() && me.getLongitude() < number(sent, "lng2"));
        assertEquals("1", sent.params.get("is_join_location"));
    }

    @Test
    public void customerListShowsTheNearestCustomersAndOpensOne() {
        session();
        LocationActivity map = located();
        tap(map.findViewById(R.id.include_topbar_tv_right_button));
        Activity list = next(map);

        BackendServer.Request sent = answered("find");
        assertEquals("31.2243", sent.params.get("lat"));
        assertEquals("121.476", sent.params.get("lng"));
        assertTrue(texts(list).contains("Sunrise Foods Co."));
        assertTrue(texts(list).contains(list.getString(R.string.distance) + "1.2km"));

        ListView rows = list.findViewById(R.id.location_customerlist_listview);
        // row 0 is the pull-to-refresh header
        shadowOf(rows).performItemClick(1);

        Intent customer = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomerInfoActivity.class.getName(), customer.getComponent().getClassName());
        assertEquals("5001", customer.getStringExtra("customerid"));
    }

    @Test
    public void askingForMoreAfterTheLastPageShowsTheMessage() {
        session();
        LocationCustomerListActivity list = open(LocationCustomerListActivity.class);
        answered("find");
        backend.clear();

        list.onLoadMore();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(list.getString(R.string.no_more_customer), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("find"));
    }
}
