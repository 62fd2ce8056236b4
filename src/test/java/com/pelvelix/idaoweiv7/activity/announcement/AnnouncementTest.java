package com.pelvelix.idaoweiv7.activity.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.util.SerializableMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import stubs.backend.BackendServer;

/** Announcements: the list and its filters, an announcement's info and receivers, publishing one. */
public class AnnouncementTest extends ScreenTestBase {

    @Before
    public void logIn() {
        loggedIn().putString("modelid", "30");
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theListShowsTheAnnouncementsAndOpensOne() {
        Activity list = open(AnnouncementActivity.class);
        assertEquals("1", answered("find").params.get("currentPage"));
        ListView announcements = list.findViewById(R.id.announcement_listview);
        assertEquals(2, rows(announcements));
        announcements.performItemClick(null, 1, 1);
        Intent toInfo = shadowOf(list).getNextStartedActivity();
        assertEquals(AnnouncementInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        assertEquals("6101", toInfo.getStringExtra("notice_id"));
        assertEquals(1, toInfo.getIntExtra("istop", 0));
    }

    @Test
    public void theUnreadFilterListsOnlyUnreadOnes() {
        Activity choice = open(AnnouncementChoiceActivity.class);
        tap(choice.findViewById(R.id.announcementchoice_tv_unread));
        assertEquals(11, shadowOf(choice).getResultCode());
        assertEquals(2, shadowOf(choice).getResultIntent().getIntExtra("choiceFlag", 0));

        Activity list = open(AnnouncementActivity.class);
        answered("find");
        tap(list.findViewById(R.id.announcement_iv_choice));
        Intent asked = shadowOf(list).getNextStartedActivity();
        assertEquals(AnnouncementChoiceActivity.class.getName(), asked.getComponent().getClassName());
        backend.clear();
        shadowOf(list).receiveResult(asked, 11, shadowOf(choice).getResultIntent());
        assertEquals("1", answered("find").params.get("unread"));
        assertEquals(1, rows(list.findViewById(R.id.announcement_listview)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.announcement_top_tv_clear_unread).getVisibility());
    }

    @Test
    public void anAnnouncementShowsItsContentAndItsPublisherSeesTheReceivers() {
        Activity info = open(AnnouncementInfoActivity.class, new Intent(app(), AnnouncementInfoActivity.class)
                .putExtra("notice_id", "6101").putExtra("istop", 1));
        assertEquals("6101", answered("getDetail").params.get("notice_id"));
        String shown = texts(info);
        assertTrue(shown, shown.contains("The office is closed from 1 to 3 May. Orders are handled again on 4 May."));
        tap(info.findViewById(R.id.announcement_info_iv_operate));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.announcement_info_chooseimg_ll_recevier));
        Intent toReceivers = shadowOf(info).getNextStartedActivity();
        assertEquals(AnnouncementRecevierActivity.class.getName(), toReceivers.getComponent().getClassName());
        assertEquals("6101", toReceivers.getStringExtra("nid"));
    }

    @Test
    public void theReceiversShowWhoReadItAndTheOthersAreReminded() {
        Activity receivers = open(AnnouncementRecevierActivity.class, new Intent(app(), AnnouncementRecevierActivity.class).putExtra("nid", "6101"));
        BackendServer.Request asked = answered("getReadStatusUsers");
        assertEquals("6101", asked.params.get("nid"));
        assertEquals(1, ((GridView) receivers.findViewById(R.id.announcement_recevier_unread_gridview)).getAdapter().getCount());
        assertEquals(2, ((GridView) receivers.findViewById(R.id.announcement_receiver_read_user_listview)).getAdapter().getCount());
        tap(receivers.findViewById(R.id.include_topbar_iv_notify));
        assertEquals("6101", answered("remindPush").params.get("nid"));
    }

    @Test
    public void anAnnouncementIsPublishedToChosenColleagues() {
        Activity add = open(AnnouncementAddActivity.class);
        answered("getNoticeRole");
        ((EditText) add.findViewById(R.id.announcement_add_et_title)).setText("Stock count on Friday");
        ((EditText) add.findViewById(R.id.announcement_add_et_content)).setText("All depots count stock on Friday afternoon.");

        tap(add.findViewById(R.id.announcement_add_ll_recevier));
        Intent toReceivers = shadowOf(add).getNextStartedActivity();
        Activity receivers = open(AnnouncementAddSelectRecevierActivity.class, toReceivers);
        assertEquals(View.VISIBLE, receivers.findViewById(R.id.announcement_add_select_recevier_ll_range_company_open_view).getVisibility());
        tap(receivers.findViewById(R.id.announcement_add_select_recevier_ll_range_company_recevier));
        Intent toPeople = shadowOf(receivers).getNextStartedActivity();
        assertEquals(CheckPersonActivity.class.getName(), toPeople.getComponent().getClassName());
        assertEquals(2, toPeople.getIntExtra("flag", 0));
        HashMap<String, List<Object>> chosen = new HashMap<>();
        chosen.put("Sales", new ArrayList<Object>(Collections.singletonList(new SelectPersonChildItemBean("Zhang Wei", "1002", ""))));
        SerializableMap map = new SerializableMap();
        map.setListMap(chosen);
        SerializableMap line = new SerializableMap();
        line.setListMap(new HashMap<>());
        shadowOf(receivers).receiveResult(toPeople, 11, new Intent().putExtra("map", map).putExtra("lineMap", line));
        tap(receivers.findViewById(R.id.include_topbar_tv_right_button));
        shadowOf(add).receiveResult(toReceivers, 11, shadowOf(receivers).getResultIntent());
        assertTrue(((TextView) add.findViewById(R.id.announcement_add_tv_recevier)).getText().toString().contains("1"));

        tap(add.findViewById(R.id.include_topbar_tv_right_button));
        BackendServer.Request posted = answered("add");
        assertEquals("Stock count on Friday", posted.params.get("title"));
        assertEquals("All depots count stock on Friday afternoon.", posted.params.get("notice_content"));
        assertEquals("0", posted.params.get("is_comp"));
        assertEquals("1002", posted.params.get("ids"));
        assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("ispost", false));
    }

    @Test
    public void anAnnouncementWithoutTitleIsNotPublished() {
        Activity add = open(AnnouncementAddActivity.class);
        ((EditText) add.findViewById(R.id.announcement_add_et_content)).setText("All depots count stock on Friday afternoon.");
        tap(add.findViewById(R.id.include_topbar_tv_right_button));
        assertEquals(add.getString(R.string.announcement_add_title_hint), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("add"));
    }

    @Test
    public void aForwardedAnnouncementOpensTheAddScreenWithIt() {
        Activity info = open(AnnouncementInfoActivity.class, new Intent(app(), AnnouncementInfoActivity.class).putExtra("notice_id", "6101"));
        answered("getDetail");
        tap(info.findViewById(R.id.announcement_info_iv_operate));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.announcement_info_chooseimg_ll_transfer));
        openEach(shadowOf(info).getNextStartedActivity(), "The office is closed from 1 to 3 May.");
    }
}
