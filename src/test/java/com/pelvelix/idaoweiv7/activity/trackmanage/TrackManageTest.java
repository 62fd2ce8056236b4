package com.pelvelix.idaoweiv7.activity.trackmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.SessionTestBase;
import com.pelvelix.idaoweiv7.activity.track.TrackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class TrackManageTest extends SessionTestBase {

    private static String page(Activity report) {
        return shadowOf((WebView) report.findViewById(R.id.track_manage_webview)).getLastLoadedUrl();
    }

    @Test
    public void reportShowsTodayAndAPersonsRowOpensTheirTrack() {
        session();
        TrackManageActivity report = open(TrackManageActivity.class);

        assertTrue(page(report), page(report).startsWith(backend.url() + "core/chart/report.do?mileage&"));
        assertTrue(page(report).contains("&start=2024-05-06&gid=0&"));
        assertTrue(texts(report).contains(report.getString(R.string.all) + " - 2024-05-06"));

        // the page's script calls the bridge when a person's row is tapped
        report.clickTable("c1002,Wang Fang,1002", 4);

        Intent track = shadowOf(report).getNextStartedActivity();
        assertEquals(TrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(2, track.getIntExtra("flag", 0));
        assertEquals("c1002", track.getStringExtra("clientId"));
        assertEquals("1002", track.getStringExtra("user_id"));
        assertEquals("Wang Fang", track.getStringExtra("name"));
        assertEquals("2024-05-06", track.getStringExtra("date"));
    }

    @Test
    public void choosingBusinessTripsReloadsTheReportForThem() {
        session();
        TrackManageActivity report = open(TrackManageActivity.class);
        assertTrue(!page(report).contains("&type=2&"));
        tap(report.findViewById(R.id.include_topbar_iv_choice));
        ShadowActivity.IntentForResult asked = shadowOf(report).getNextStartedActivityForResult();
        Activity choice = open(TrackManageChoiceActivity.class, asked.intent);

        tap(choice.findViewById(R.id.track_manage_choice_tv_isout));

        assertTrue(choice.isFinishing());
        shadowOf(report).receiveResult(asked.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertTrue(page(report).contains("&type=2&"));
        assertTrue(texts(report).contains(report.getString(R.string.all) + " - 2024-05-06 - " + report.getString(R.string.track_isout_text)));
    }

    @Test
    public void theBusinessTripCardOpensTheReportForTripsOnly() {
        session();
        Activity trips = open(TrackManageActivity.class, new Intent(app(), TrackManageActivity.class).putExtra("isOut", 1));
        assertTrue(page(trips).contains("&type=2&"));
    }
}
