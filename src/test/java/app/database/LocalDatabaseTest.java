package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.wechat.ChatActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatJoinItemBean;
import com.pelvelix.idaoweiv7.util.PermissionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The app's database on the phone: a chat's messages, once fetched, are there again without a network. */
public class LocalDatabaseTest extends ScreenTestBase {

    @Before
    public void freshDatabase() {
        // the database of this test's device, not of an earlier test's
        DatabaseManager2.release();
    }

    @After
    public void closeDatabase() {
        // a chat screen writes its last message as it closes
        closeScreens();
        DatabaseManager2.release();
    }

    @Test
    public void aChatsFetchedMessagesAreShownAgainWithoutANetwork() {
        loggedIn();
        shadowOf((Application) app()).grantPermissions(PermissionUtils.allPermissions);
        // as the chat list opens the sales team's group chat
        Intent chat = new Intent(app(), ChatActivity.class).putExtra("flag", 0)
                .putExtra("bean", new ChatJoinItemBean(1, 1, 0, 31, "Sales team", "3", "5001", "", "", "2024-05-08 09:10:00", new ArrayList<>()));
        open(ChatActivity.class, chat);
        assertEquals("31", answered("findMessage").params.get("dialog_id"));
        // the fetched messages are written in the background
        waitUntil(() -> DatabaseManager2.getInstance(app()).getChatRecords(31, "10").size() == 2);

        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        backend.clear();
        Activity again = open(ChatActivity.class, chat);

        assertEquals(app().getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests().isEmpty());
        String shows = shown(again);
        assertTrue(shows, shows.contains("Morning! Is the June order confirmed?"));
        assertTrue(shows, shows.contains("100 Renmin Road, Shanghai"));
    }
}
