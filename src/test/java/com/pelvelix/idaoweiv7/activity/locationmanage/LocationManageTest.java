package com.pelvelix.idaoweiv7.activity.locationmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.SessionTestBase;
import com.pelvelix.idaoweiv7.util.SerializableMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stubs.backend.BackendServer;

public class LocationManageTest extends SessionTestBase {

    /** Location management as the module grid opens it, once both lists are in. */
    private static LocationManageActivity loaded() {
        LocationManageActivity manage = open(LocationManageActivity.class);
        answered("getHaveTracks");
        answered("getNoTracks");
        return manage;
    }

    @Test
    public void peopleAreSplitOnlineOfflineAndWithoutAPosition() {
        session();
        LocationManageActivity manage = loaded();

        assertEquals("2024-05-06", backend.last("getHaveTracks").params.get("date"));
        String shown = texts(manage);
        assertTrue(shown.contains(manage.getString(R.string.locationmanage_online) + "（1）"));
        assertTrue(shown.contains(manage.getString(R.string.locationmanage_offline) + "（1）"));
        assertTrue(shown.contains(manage.getString(R.string.locationmanage_no_location) + " 1 " + manage.getString(R.string.person)));
        assertTrue(shown.contains("88 Huaihai Road, Shanghai"));

        tap(manage.findViewById(R.id.include_topbar_iv_locationmanage_map));

        Intent map = shadowOf(manage).getNextStartedActivity();
        assertEquals(LocationManageMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(2, ((Object[]) map.getSerializableExtra("list")).length);
        assertTrue(texts(open(LocationManageMapActivity.class, map)).contains(manage.getString(R.string.locationmanage_map_title)));
    }

    @Test
    public void mapAsksThePersonForTheirCurrentPosition() {
        session();
        // as a colleague's card opens it
        Activity map = open(LocationManageMapActivity.class, new Intent(app(), LocationManageMapActivity.class).putExtra("uids", "1002"));

        tap(map.findViewById(R.id.include_topbar_tv_right_button));

        BackendServer.Request sent = answered("liveLocation");
        assertEquals("1002", sent.params.get("push_user_id"));
        assertEquals("1", sent.params.get("type"));
        assertEquals(map.getString(R.string.currunt_location_notice), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingNobodyShowsTheNoticeAndAsksNothing() {
        session();
        LocationManageActivity manage = loaded();
        backend.clear();
        tap(manage.findViewById(R.id.include_topbar_iv_locationmanage_choice));
        ShadowActivity.IntentForResult choice = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(29, choice.intent.getIntExtra("flag", 0));

        SerializableMap nobody = new SerializableMap();
        nobody.setListMap(new HashMap<>());
        shadowOf(manage).receiveResult(choice.intent, Activity.RESULT_OK, new Intent().putExtra("map", nobody));

        TextView empty = manage.findViewById(R.id.locationmanage_tv_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(manage.getString(R.string.locationmanage_have_no_person), empty.getText().toString());
        assertNull(backend.last("getHaveTracks"));
    }
}
