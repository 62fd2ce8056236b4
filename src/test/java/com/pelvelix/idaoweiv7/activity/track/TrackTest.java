package com.pelvelix.idaoweiv7.activity.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.SessionTestBase;

import org.junit.Test;

import stubs.backend.BackendServer;

public class TrackTest extends SessionTestBase {

    @Test
    public void myTrackShowsTheDaysPointsStaysAndDistance() {
        session();
        Activity track = open(TrackActivity.class);

        BackendServer.Request sent = answered("list");
        assertEquals("2024-05-06", sent.params.get("date"));
        assertEquals("c1001", sent.params.get("cId"));
        assertTrue(texts(track).contains("Li Ming 05-06"));
        assertTrue(texts(track).contains(track.getString(R.string.totle_text) + " 3 " + track.getString(R.string.track_count) + "，12.6km"));

        // then the server's route with the stays it found
        BackendServer.Request route = answered("eagle");
        assertEquals("1001", route.params.get("user_id"));
        assertEquals("1", route.params.get("analysis"));
        ListView rows = track.findViewById(android.R.id.list);
        assertEquals(4, rows.getAdapter().getCount());
    }

    @Test
    public void aColleaguesTrackOpensForTodayOrForTheReportsDay() {
        session();
        // from a colleague's card or a location management row: today; from the track report: its day
        openEach(new Intent(app(), TrackActivity.class).putExtra("flag", 1).putExtra("clientId", "c1002").putExtra("user_id", "1002").putExtra("name", "Wang Fang"),
                "100 Century Avenue, Shanghai",
                new Intent(app(), TrackActivity.class).putExtra("flag", 2).putExtra("clientId", "c1002").putExtra("user_id", "1002").putExtra("name", "Wang Fang")
                        .putExtra("date", "2024-05-03"), "Wang Fang 05-03");
    }
}
