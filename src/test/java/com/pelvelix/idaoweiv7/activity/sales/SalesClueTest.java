package com.pelvelix.idaoweiv7.activity.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

public class SalesClueTest extends SalesTestBase {

    private static Activity sales;

    /** The clue list as the sales screen shows it on its clue tab. */
    private static Activity clueList() {
        sales = open(to(SalesActivity.class, "flag", 1));
        answered("clue.do", "list");
        return child(sales);
    }

    /** The clue info screen opened by tapping the first clue of the list. */
    private static Activity clueInfo() {
        Activity list = clueList();
        ListView rows = list.findViewById(R.id.sales_clue_listview);
        rows.performItemClick(rows, 1, 1);
        Activity info = next(list);
        answered("clue.do", "info");
        return info;
    }

    @Test
    public void listShowsTheUsersClues() {
        Activity list = clueList();

        assertTrue(list instanceof SalesClueListActivity);
        assertEquals("1001", last("clue.do", "list").params.get("userid"));
        String shown = texts(sales);
        assertTrue(shown, shown.contains("Riverside Logistics/Zhang Wei") && shown.contains("Lakeview Hotel/Sun Hao"));
    }

    @Test
    public void infoLoadsTheTappedClue() {
        Activity info = clueInfo();

        assertTrue(info instanceof SalesClueInfoActivity);
        assertEquals("201", last("clue.do", "info").params.get("oid"));
        assertEquals("201", answered("log.do", "all").params.get("oid"));
        String shown = texts(info);
        assertTrue(shown, shown.contains("Phone inquiry") && shown.contains("Site visit booked for next week"));
    }

    @Test
    public void followUpIsSentForTheClue() {
        Activity info = clueInfo();
        info.findViewById(R.id.include_topbar_iv_plus).performClick();
        Activity follow = next(info);
        assertTrue(follow instanceof SalesClueFollowAddActivity);

        ((EditText) follow.findViewById(R.id.sales_clue_follow_add_et_content)).setText("Quote sent by mail");
        follow.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = answered("log.do", "add");
        assertEquals("201", sent.params.get("oid"));
        assertEquals("1", sent.params.get("type"));
        assertEquals("Quote sent by mail", sent.params.get("remark"));
        assertEquals(11, shadowOf(follow).getResultCode());
    }

    @Test
    public void followUpWithoutTextShowsTheHint() {
        Activity follow = open(to(SalesClueFollowAddActivity.class, "oid", "201", "flag", 1));
        follow.findViewById(R.id.include_topbar_tv_right_button).performClick();

        assertEquals(follow.getString(R.string.sales_clue_follow_add_hint), ShadowToast.getTextOfLatestToast());
        assertNull(last("log.do", "add"));
    }

    @Test
    public void replyListsAndSendsReplies() {
        Activity info = clueInfo();
        BackendServer.Request listed = answered("reply.do", "list");
        assertEquals("8", listed.params.get("type"));
        assertEquals("201", listed.params.get("did"));
        info.findViewById(R.id.sales_clue_info_tv_reply).performClick();
        waitUntil(() -> true);
        String shown = texts(info);
        assertTrue(shown, shown.contains("Please send them the depot layout first"));

        ((EditText) info.findViewById(R.id.sales_clue_info_reply_fragment_edit)).setText("Layout attached");
        info.findViewById(R.id.sales_clue_info_reply_fragment_tv_send).performClick();

        BackendServer.Request sent = answered("reply.do", "add");
        assertEquals("Layout attached", sent.params.get("content"));
        assertEquals("201", sent.params.get("did"));
    }

    @Test
    public void addSendsTheNewClue() {
        Activity list = clueList();
        list.findViewById(R.id.sales_clue_iv_add).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.dialog_customer_contact_add_write).performClick();
        Activity add = next(list);
        assertTrue(add instanceof SalesClueAddActivity);

        ((EditText) add.findViewById(R.id.sales_clue_add_et_company_name)).setText("Northgate Foods");
        ((EditText) add.findViewById(R.id.sales_clue_add_et_name)).setText("He Jun");
        add.findViewById(R.id.sales_clue_add_ll_exid).performClick();
        picked(add, new Intent().putExtra("cs_id", "81").putExtra("cs_name", "Phone inquiry"));
        answered("fieldSetting.do", "list");
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = answered("clue.do", "generate");
        assertEquals("Northgate Foods", sent.params.get("comp_name"));
        assertEquals("He Jun", sent.params.get("name"));
        assertEquals("81", sent.params.get("clue_type"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void addWithoutCompanyOrNameShowsTheNotice() {
        Activity add = open(to(SalesClueAddActivity.class));
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();

        assertEquals(add.getString(R.string.sales_clue_add_notice), ShadowToast.getTextOfLatestToast());
        assertNull(last("clue.do", "generate"));
    }
}
