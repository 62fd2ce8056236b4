package com.pelvelix.idaoweiv7.activity.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;
import com.pelvelix.idaoweiv7.util.PrefsStore;

/** Helpers shared by the market, farm sales and advertising tests. */
public abstract class MarketTestBase extends AccountTestBase {

    /** What a login leaves behind, and the module the main screen's grid sets when it opens one. */
    protected static void session(String modelId) {
        PrefsStore prefs = loggedIn();
        prefs.putString("modelid", modelId);
        prefs.putString("productid", "1");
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
        return texts(adapter.getView(row, null, list));
    }

    /** Hands a screen the result of the screen it started for one. */
    protected static void returned(Activity from, Intent started, Activity picker) {
        shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitUntil(() -> true);
    }
}
