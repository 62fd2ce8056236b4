package com.pelvelix.idaoweiv7.activity.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

public class SalesChanceTest extends SalesTestBase {

    /** The chance list as the sales screen shows it on its chance tab. */
    private static Activity sales;

    private static Activity chanceList() {
        sales = open(to(SalesActivity.class, "flag", 2));
        answered("chance.do", "list");
        return child(sales);
    }

    /** The chance info screen opened by tapping the first chance of the list. */
    private static Activity chanceInfo() {
        Activity list = chanceList();
        ListView rows = list.findViewById(R.id.sales_clue_listview);
        rows.performItemClick(rows, 1, 1);
        Activity info = next(list);
        answered("chance.do", "info");
        return info;
    }

    @Test
    public void listShowsTheUsersChances() {
        Activity list = chanceList();

        BackendServer.Request sent = last("chance.do", "list");
        assertEquals("1001", sent.params.get("userid"));
        assertEquals("1", sent.params.get("pageNo"));
        assertTrue(list instanceof SalesChanceListActivity);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Warehouse shelving") && shown.contains("Harbor Foods Ltd."));
        assertEquals("2", ((TextView) list.findViewById(R.id.sales_clue_top_count_text)).getText().toString());
    }

    @Test
    public void customerInfoListsOnlyThatCustomersChances() {
        Activity list = open(to(SalesChanceListActivity.class, "flag", 3, "customerid", "5001", "customername", "Demo Trading Co."));

        BackendServer.Request sent = answered("chance.do", "list");
        assertEquals("5001", sent.params.get("customerid"));
        assertEquals("1001", sent.params.get("userid"));
        assertTrue(texts(list).contains("Demo Trading Co. / "));
    }

    @Test
    public void infoLoadsTheTappedChance() {
        Activity info = chanceInfo();

        assertTrue(info instanceof SalesChanceInfoActivity);
        assertEquals("301", last("chance.do", "info").params.get("oid"));
        String shown = texts(info);
        assertTrue(shown, shown.contains("Proposal") && shown.contains("Demo Trading Co.") && shown.contains("New business"));
    }

    @Test
    public void ownerChangesTheStage() {
        Activity info = chanceInfo();
        info.findViewById(R.id.sales_chance_info_info_fragment_ll_stage).performClick();
        Activity stage = next(info);
        assertTrue(stage instanceof SalesChanceStageActivity);

        stage.findViewById(R.id.include_topbar_iv_plus).performClick();
        assertEquals(SelectStatusActivity.class.getName(), shadowOf(stage).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        picked(stage, new Intent().putExtra("cs_id", "53").putExtra("cs_name", "Negotiation"));

        BackendServer.Request sent = answered("chance.do", "changeStage");
        assertEquals("301", sent.params.get("cid"));
        assertEquals("53", sent.params.get("stage"));
        String shown = texts(stage);
        assertTrue(shown, shown.indexOf("Negotiation") < shown.indexOf("Initial contact"));
    }

    @Test
    public void contactsShowTheChancesContacts() {
        Activity info = chanceInfo();
        waitUntil(() -> last("fieldSetting.do", "list") != null);
        answered("fieldSetting.do", "list");
        info.findViewById(R.id.sales_chance_info_info_fragment_ll_contacts).performClick();
        Activity contacts = next(info);

        assertTrue(contacts instanceof SalesChanceContactsActivity);
        String shown = texts(contacts);
        assertTrue(shown, shown.contains("Zhang Wei") && shown.contains("Chen Jing"));
    }

    @Test
    public void addSendsTheNewChance() {
        Activity list = chanceList();
        list.findViewById(R.id.sales_clue_iv_add).performClick();
        Activity add = next(list);
        assertTrue(add instanceof SalesChanceAddActivity);

        ((EditText) add.findViewById(R.id.sales_chance_add_et_name)).setText("Loading dock doors");
        ((EditText) add.findViewById(R.id.sales_chance_add_et_amount)).setText("18000");
        add.findViewById(R.id.sales_chance_add_ll_customer).performClick();
        assertEquals(VisitCustomerListActivity.class.getName(), shadowOf(add).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        picked(add, new Intent().putExtra("customerID", "5001").putExtra("customerName", "Demo Trading Co."));
        add.findViewById(R.id.sales_chance_add_ll_findtime).performClick();
        confirmDialog();
        add.findViewById(R.id.sales_chance_add_ll_signtime).performClick();
        confirmDialog();
        add.findViewById(R.id.sales_chance_add_ll_stage).performClick();
        picked(add, new Intent().putExtra("cs_id", "52").putExtra("cs_name", "Proposal"));
        add.findViewById(R.id.sales_chance_add_ll_type).performClick();
        picked(add, new Intent().putExtra("cs_id", "61").putExtra("cs_name", "New business"));
        answered("fieldSetting.do", "list");
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = answered("chance.do", "generate");
        assertEquals("Loading dock doors", sent.params.get("title"));
        assertEquals("18000", sent.params.get("amount"));
        assertEquals("5001", sent.params.get("customerid"));
        assertEquals("52", sent.params.get("stage"));
        assertEquals("61", sent.params.get("chance_type"));
        assertTrue(add.isFinishing());
        assertEquals(11, shadowOf(add).getResultCode());
    }

    @Test
    public void addWithoutANameShowsTheHintAndSendsNothing() {
        Activity add = open(to(SalesChanceAddActivity.class));
        ((EditText) add.findViewById(R.id.sales_chance_add_et_amount)).setText("18000");
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();

        assertEquals(add.getString(R.string.marketchance_add_name_hint), ShadowToast.getTextOfLatestToast());
        assertNull(last("chance.do", "generate"));
    }

    @Test
    public void progressLoadsTheFirstColleaguesCounts() {
        Activity progress = open(to(SalesProgressActivity.class));

        answered("group.do", "getTree");
        assertEquals("1001", answered("chance.do", "pCount").params.get("userid"));
        assertEquals("1001", answered("clue.do", "pCount").params.get("userid"));
        assertEquals("1001", answered("contract.do", "pCount").params.get("userid"));
        String shown = texts(progress);
        assertTrue(shown, shown.contains("Li Ming") && shown.contains("Zhao Lei"));
    }
}
