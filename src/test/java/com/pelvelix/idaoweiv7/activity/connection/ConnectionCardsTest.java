package com.pelvelix.idaoweiv7.activity.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.wechat.SelectChatColleaguesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sharing a card, the user's own card and the contact notifications (birthdays, messages). */
public class ConnectionCardsTest extends SocialTestBase {

    @Test
    public void shareShowsTheCardAndSendsItToAChat() {
        ConnectionInfoBean card = new ConnectionInfoBean("4001", "13800000001", "", "0574-87650001", "Wang Fang",
                "Demo Trading Co.", "Purchasing manager", new java.util.ArrayList<String>());
        Activity share = open(ConnectionShareActivity.class, new Intent(app(), ConnectionShareActivity.class).putExtra("flag", 3).putExtra("bean", card));
        String shows = shown(share);
        assertTrue(shows.contains("Wang Fang"));
        assertTrue(shows.contains("Purchasing manager"));

        share.findViewById(R.id.connection_share_ri_wx).performClick();
        Intent chat = shadowOf(share).getNextStartedActivity();
        assertEquals(SelectChatColleaguesActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("flag", 0));
        assertTrue(chat.getStringExtra("content").startsWith("pelvelix_connection_share;4001pelvelix_connection_share;Wang Fang"));
    }

    @Test
    public void myCardShowsTheUsersOwnCardAndSharesIt() {
        Activity mine = open(ConnectionMineCardActivity.class);
        assertEquals("1001", answered("get").params.get("user_id"));
        assertEquals("1", backend.last("get").params.get("type"));
        String shows = shown(mine);
        assertTrue(shows.contains("Li Ming"));
        assertTrue(shows.contains("13900000001"));

        mine.findViewById(R.id.connection_mine_card_tv_share).performClick();
        Intent share = shadowOf(mine).getNextStartedActivity();
        assertEquals("4100", ((ConnectionInfoBean) share.getSerializableExtra("bean")).connect_id);
    }

    @Test
    public void notificationsListTheMessagesAndTheComingBirthdays() {
        Activity notify = open(ConnectionNotifyListActivity.class);
        assertEquals("1001", answered("list", "notice.do").params.get("recvUid"));
        ViewPager pages = notify.findViewById(R.id.connection_notify_list_viewpager);
        FragmentPagerAdapter fragments = (FragmentPagerAdapter) pages.getAdapter();
        assertTrue(shown(notify).contains("Wang Fang"));

        ListView messages = fragments.getItem(0).getView().findViewById(R.id.connection_note_contact_record_listview);
        messages.performItemClick(messages.getChildAt(1), 1, 1);
        Intent message = shadowOf(notify).getNextStartedActivity();
        assertEquals("7001", ((ConnectionNotifyMessageListItemBean) message.getSerializableExtra("bean")).notice_id);
        open(ConnectionNotifyMessageInfoActivity.class, message);
        assertEquals("7001", answered("detail").params.get("nid"));

        pages.setCurrentItem(1);
        assertEquals("2,3", answered("list", "basic.do").params.get("type"));
        String birthdays = shown(notify);
        assertTrue(birthdays.contains("1985-05-12"));
    }

    @Test
    public void aMessageWithTheCardGoesToTheColleague() {
        Activity message = open(ConnectionNotifyMessageInfoActivity.class, new Intent(app(), ConnectionNotifyMessageInfoActivity.class)
                .putExtra("flag", 1).putExtra("recvUid", "1002"));
        answered("get");
        ((EditText) message.findViewById(R.id.connection_notify_message_info_et_content)).setText("Here is my card");
        message.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals("Here is my card", answered("add").params.get("content"));
        assertEquals("1002", backend.last("add").params.get("recvUid"));
        assertEquals("4100", backend.last("add").params.get("objId"));
    }

    @Test
    public void anEmptyMessageShowsTheHintAndSendsNothing() {
        Activity message = open(ConnectionNotifyMessageInfoActivity.class, new Intent(app(), ConnectionNotifyMessageInfoActivity.class)
                .putExtra("flag", 1).putExtra("recvUid", "1002"));
        answered("get");
        ((EditText) message.findViewById(R.id.connection_notify_message_info_et_content)).setText(" ");
        message.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals(message.getString(R.string.connection_notify_message_info_wx_et_content_hint), ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(backend.last("add"));
    }

    /** Like answered(action) for an action several services share: the path ends in the given service. */
    private static stubs.backend.BackendServer.Request answered(String action, String service) {
        waitUntil(() -> last(action, service) != null);
        settle();
        return last(action, service);
    }

    private static stubs.backend.BackendServer.Request last(String action, String service) {
        java.util.List<stubs.backend.BackendServer.Request> all = backend.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).action.equals(action) && all.get(i).path.endsWith(service)) {
                return all.get(i);
            }
        }
        return null;
    }
}
