package com.pelvelix.idaoweiv7.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import app.database.DatabaseManager2;
import stubs.backend.BackendServer;

/** Who calls: the contacts' numbers are kept on the phone, and a known caller's card shows while it rings. */
public class CallShowTest extends ScreenTestBase {

    @Before
    public void freshDatabase() {
        // the database of this test's device, not of the one before
        DatabaseManager2.release();
    }

    private static List<View> overlays() {
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void theContactsAreKeptAndAKnownCallerIsShownWhileItRings() {
        loggedIn();
        // the main screen starts it for a company with contacts (module 49)
        Robolectric.buildService(CallShowDataService.class, new Intent(app(), CallShowDataService.class)).create().startCommand(0, 1);
        BackendServer.Request asked = answered("list");
        assertEquals("1", asked.params.get("currentPage"));
        assertEquals("2,3", asked.params.get("type"));
        waitUntil(() -> DatabaseManager2.getInstance(app()).getCallShowList().size() == 3);
        assertEquals("Wang Fang", DatabaseManager2.getInstance(app()).findCallShowByPhone("0574-87650001").name);

        ShadowSettings.setCanDrawOverlays(true);
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000001");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, overlays().size());
        View card = overlays().get(0);
        assertEquals("Wang Fang", ((TextView) card.findViewById(R.id.connection_call_show_tv_name)).getText().toString());
        assertEquals("Purchasing manager", ((TextView) card.findViewById(R.id.connection_call_show_tv_title)).getText().toString());
        assertEquals("Demo Trading Co.", ((TextView) card.findViewById(R.id.connection_call_show_tv_comp_name)).getText().toString());

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "13800000001");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlays().isEmpty());
    }
}
