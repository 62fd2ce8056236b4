package com.pelvelix.idaoweiv7.activity.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.activity.connection.SocialTestBase;

import org.junit.Test;

/** Choosing who to chat with or what to send: colleagues, agents and customers, connections. */
public class ChatSelectTest extends SocialTestBase {

    /** Taps the row of a list that shows the given name. */
    private static void tapRow(ListView list, String name) {
        ListAdapter rows = list.getAdapter();
        for (int position = 0; position < rows.getCount(); position++) {
            View row = rows.getView(position, null, list);
            if (shows(row, name)) {
                list.performItemClick(row, position, rows.getItemId(position));
                return;
            }
        }
        throw new AssertionError("no row shows " + name);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Activity colleagues() {
        Activity list = open(ChatListActivity.class);
        list.findViewById(R.id.include_topbar_iv_plus).performClick();
        Activity select = next(list);
        assertEquals("1", answered("getList").params.get("isHaveAccount"));
        return select;
    }

    @Test
    public void chosenColleaguesStartAChat() {
        Activity select = colleagues();
        tapRow(select.findViewById(R.id.select_colleagues_listview), "Wang Fang");
        select.findViewById(R.id.include_topbar_tv_right_button).performClick();

        Intent chat = shadowOf(select).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(1, chat.getIntExtra("flag", 0));
        Object[] people = (Object[]) chat.getSerializableExtra("list");
        assertEquals(1, people.length);
        assertEquals("1002", ((ColleagueItemBean) people[0]).getUser_id());
        assertTrue(texts(open(ChatActivity.class, chat)).contains("Wang Fang"));
    }

    @Test
    public void aTapOnTheHeaderRowChoosesNobody() {
        Activity select = colleagues();
        ListView list = select.findViewById(R.id.select_colleagues_listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        select.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals(null, shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void agentsAndCustomersAreAddedToTheChosenPeople() {
        Activity select = colleagues();
        select.findViewById(R.id.select_colleagues_header_ll_agentandcustomer).performClick();
        Intent request = shadowOf(select).getNextStartedActivity();
        Activity agents = open(SelectAgentAndCustomerActivity.class, request);
        assertEquals("2,3", answered("queryAgentAndCustomerCompUser").params.get("u_type"));
        tapRow(agents.findViewById(R.id.select_agent_and_customer_listview), "Chen Jing");
        agents.findViewById(R.id.include_topbar_tv_right_button).performClick();
        shadowOf(select).receiveResult(request, shadowOf(agents).getResultCode(), shadowOf(agents).getResultIntent());

        select.findViewById(R.id.include_topbar_tv_right_button).performClick();
        Object[] people = (Object[]) shadowOf(select).getNextStartedActivity().getSerializableExtra("list");
        assertEquals("2001", ((ColleagueItemBean) people[0]).getUser_id());
    }

    @Test
    public void aChosenConnectionIsSentAsACard() {
        Activity chat = open(ChatActivity.class, new Intent(app(), ChatActivity.class).putExtra("flag", 0).putExtra("bean", ChatTest.salesTeam()));
        answered("findMessage");
        chat.findViewById(R.id.chat_iv_connection).performClick();
        Intent request = shadowOf(chat).getNextStartedActivity();
        Activity pick = open(SelectConnectionActivity.class, request);
        assertEquals("2,3", answered("list").params.get("type"));
        ViewPager pages = pick.findViewById(R.id.select_connection_viewpager);
        View connections = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView();
        shown(pick);
        tapRow(connections.findViewById(R.id.select_connection_connection_listview), "Wang Fang");
        String card = shadowOf(pick).getResultIntent().getStringExtra("content");
        assertTrue(card.startsWith("pelvelix_connection_share;4001pelvelix_connection_share;Wang Fang"));

        shadowOf(chat).receiveResult(request, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals(card, answered("sendMsg").params.get("msg_content"));
    }
}
