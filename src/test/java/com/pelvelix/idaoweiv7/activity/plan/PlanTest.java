package com.pelvelix.idaoweiv7.activity.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubs.backend.BackendServer;

public class PlanTest extends WorkTestBase {

    private static final int NEXT_YEAR = LocalDate.now().getYear() + 1;

    /** The plan module's home, as the module grid opens it, and the screen one of its entries opens. */
    private static Activity fromHome(int entry) {
        PlansActivity home = open(PlansActivity.class);
        tap(home.findViewById(entry));
        return next(home);
    }

    /** The add screen with its start time picked (18 March next year, 14:30) and the content typed. */
    private static PlanAddActivity filledAdd(String content) {
        PlanAddActivity add = (PlanAddActivity) fromHome(R.id.include_topbar_iv_plus);
        tap(add.findViewById(R.id.plan_add_ll_starttime));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        turn(picker.findViewById(R.id.ymdhm_year), NEXT_YEAR);
        turn(picker.findViewById(R.id.ymdhm_month), 3);
        turn(picker.findViewById(R.id.ymdhm_day), 18);
        turn(picker.findViewById(R.id.ymdhm_hour), 14);
        turn(picker.findViewById(R.id.ymdhm_minute), 30);
        tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        ((EditText) add.findViewById(R.id.plan_add_et_content)).setText(content);
        return add;
    }

    @Test
    public void addSendsTheNewPlanAndClearsTheForm() {
        session();
        PlanAddActivity add = filledAdd("Visit Golden Grain about the autumn order");
        ((EditText) add.findViewById(R.id.plan_add_et_relationaddress)).setText("5 Century Avenue");
        tap(add.findViewById(R.id.include_topbar_tv_right_button));

        BackendServer.Request sent = answered("addeditPlan");
        assertEquals("Visit Golden Grain about the autumn order", sent.params.get("content"));
        assertEquals(NEXT_YEAR + "-03-18 14:30", sent.params.get("pdate"));
        assertEquals("5 Century Avenue", sent.params.get("relate"));
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) add.findViewById(R.id.plan_add_et_content)).getText().toString());
    }

    @Test
    public void addWithoutContentShowsTheMessageAndSendsNothing() {
        session();
        PlanAddActivity add = filledAdd("  ");
        tap(add.findViewById(R.id.include_topbar_tv_right_button));

        assertEquals(add.getString(R.string.plan_add_tv_content_hint), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("addeditPlan"));
    }

    @Test
    public void typeChoiceReturnsTheTypesThePlanIsSentWith() {
        session();
        PlanAddActivity add = filledAdd("Quarterly review");
        tap(add.findViewById(R.id.plan_add_ll_type));
        ShadowActivity.IntentForResult asked = asked(add);
        Activity types = open(asked.intent);
        answered("list", "setid", "20");

        ListView big = types.findViewById(R.id.plan_select_type_big_listview);
        ListView small = types.findViewById(R.id.plan_select_type_small_listview);
        shadowOf(big).performItemClick(0);
        shadowOf(small).performItemClick(1);
        tap(types.findViewById(R.id.include_topbar_tv_right_button));
        assertEquals(11, shadowOf(types).getResultCode());
        back(add, asked, types);

        assertEquals("Customer visit-Meeting", ((TextView) add.findViewById(R.id.plan_add_tv_type)).getText().toString());
        tap(add.findViewById(R.id.include_topbar_tv_right_button));
        BackendServer.Request sent = answered("addeditPlan");
        assertEquals("1901", sent.params.get("item1"));
        assertEquals("2002", sent.params.get("item2"));
    }

    @Test
    public void listShowsAllPlansWithTheirCountsAndFiltersByChoice() {
        session();
        Activity list = fromHome(R.id.plans_ll_all);
        BackendServer.Request sent = answered("list", "pageSize", "10");
        assertEquals("c1001", sent.params.get("oids"));
        assertEquals("0", sent.params.get("type"));
        assertTrue(texts(list).contains("Visit Sunrise Foods about the spring price list"));
        assertEquals("1", ((TextView) list.findViewById(R.id.planlist_tv_undone)).getText().toString());
        assertEquals("2", ((TextView) list.findViewById(R.id.planlist_tv_unsummery)).getText().toString());

        tap(list.findViewById(R.id.planlist_iv_choice));
        ShadowActivity.IntentForResult asked = asked(list);
        Activity choice = open(asked.intent);
        tap(choice.findViewById(R.id.planchoice_tv_done));
        back(list, asked, choice);

        assertEquals("1", answered("list", "status", "3").params.get("pageNo"));
        assertEquals(list.getString(R.string.plantask_done), ((TextView) list.findViewById(R.id.planlist_tv_choice)).getText().toString());
    }

    @Test
    public void todayListsTodaysPlansAndARowOpensItsInfo() {
        session();
        PlansActivity home = open(PlansActivity.class);
        answered("list", "pageSize", "1");
        assertEquals("2", ((TextView) home.findViewById(R.id.plans_tv_today_count)).getText().toString());
        tap(home.findViewById(R.id.plans_ll_today));
        Activity today = next(home);

        BackendServer.Request sent = answered("list", "isprogress", "1");
        assertEquals(today(), sent.params.get("startdate"));
        assertEquals("c1001", sent.params.get("oids"));
        assertTrue(texts(today).contains("Spring price talk"));

        tap(row(today.findViewById(R.id.plantoday_listview), 1).findViewById(R.id.plantoday_list_item_ll_content));
        Intent info = shadowOf(today).getNextStartedActivity();
        assertEquals(PlanInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("6101", info.getStringExtra("planId"));
    }

    @Test
    public void undoneShowsHowManyPlansAreOpen() {
        session();
        Activity undone = fromHome(R.id.plans_ll_undone);
        BackendServer.Request sent = answered("list", "status", "0");
        assertEquals("1", sent.params.get("isprogress"));
        assertEquals("2", ((TextView) undone.findViewById(R.id.planundone_tv_count)).getText().toString());
        assertTrue(texts(undone).contains("Visit Sunrise Foods about the spring price list"));
    }

    @Test
    @Config(qualifiers = "h1000dp") // the rows under the screen's controls need a taller screen
    public void readyToDoListsTheRecordsAndSendsANewOne() {
        session();
        Activity ready = fromHome(R.id.plans_ll_ready_do);
        assertEquals("3", answered("list", "record_type", "3").params.get("record_type"));
        answered("getCount");
        assertEquals(ready.getString(R.string.plan_ready_do) + "（2）", ((TextView) ready.findViewById(R.id.include_topbar_tv_title)).getText().toString());
        assertTrue(texts(ready).contains("Book the meeting room for Monday"));

        tap(ready.findViewById(R.id.include_topbar_iv_plus));
        ((EditText) ready.findViewById(R.id.plan_ready_do_et_content)).setText("Order new name cards");
        tap(ready.findViewById(R.id.plan_ready_do_btn_done));

        BackendServer.Request sent = answered("add");
        assertEquals("Order new name cards", sent.params.get("content"));
        assertEquals("3", sent.params.get("record_type"));
    }

    @Test
    public void infoShowsThePlanWithItsCustomerAndReplies() {
        session();
        Activity info = open(new Intent(app(), PlanInfoActivity.class).putExtra("planId", "6101").putExtra("flag", 0));
        assertEquals("6101", answered("planinfo").params.get("pId"));

        String shown = shown(info);
        assertTrue(shown, shown.contains("Spring price talk"));
        assertTrue(shown, shown.contains("Visit Sunrise Foods about the spring price list"));
        assertTrue(shown, shown.contains("Sunrise Foods Co."));
        assertTrue(shown, shown.contains("Bring the new samples"));
    }

    @Test
    public void analyseLoadsTheMonthsReportsByType() {
        session();
        Activity analyse = fromHome(R.id.plans_ll_analyse);
        String page = shadowOf((WebView) analyse.findViewById(R.id.plan_analyse_webview2)).getLastLoadedUrl();
        assertTrue(page, page.contains("report.do?workPlanType&") && page.contains("month=" + today().substring(0, 7) + "&cid=c1001&"));
        assertTrue(page, page.contains("&itemType=2&"));
    }

    @Test
    public void opensEveryScreen() {
        session();
        openEach(
                new Intent(app(), PlanInfoActivity.class).putExtra("planId", "6101").putExtra("flag", 2), "18 Nanjing Road, Shanghai",
                new Intent(app(), PlanListActivity.class).putExtra("flag", 3), "Spring price talk");
    }
}
