package com.pelvelix.idaoweiv7.activity.planmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueInfoActivity;
import com.pelvelix.idaoweiv7.activity.plan.WorkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubs.backend.BackendServer;

public class PlanManageTest extends WorkTestBase {

    /** The plan management home, as the module grid opens it, and the screen one of its entries opens. */
    private static Activity fromHome(int entry) {
        PlansManageActivity home = open(PlansManageActivity.class);
        tap(home.findViewById(entry));
        return next(home);
    }

    @Test
    public void todayListsEveryonesPlansForToday() {
        session();
        PlansManageActivity home = open(PlansManageActivity.class);
        answered("noPlanUsers", "count", "1");
        assertEquals("2", ((TextView) home.findViewById(R.id.plansmanage_tv_none_count)).getText().toString());
        tap(home.findViewById(R.id.plansmanage_ll_today));
        Activity today = next(home);

        BackendServer.Request sent = answered("list", "pageSize", "10");
        assertEquals(today(), sent.params.get("startdate"));
        assertEquals("-1", sent.params.get("oids"));
        assertTrue(texts(today).contains("Spring price talk"));
    }

    @Test
    public void noPlanPersonsAreListedAndOpenTheirProfile() {
        session();
        Activity persons = fromHome(R.id.plansmanage_ll_none);
        BackendServer.Request sent = answered("noPlanUsers", "isPage", "1");
        assertEquals(today(), sent.params.get("date"));
        assertTrue(shown(persons).contains("Wang Fang"));

        shadowOf((ListView) persons.findViewById(R.id.planmanage_today_noplan_listview)).performItemClick(2);
        Intent profile = shadowOf(persons).getNextStartedActivity();
        assertEquals(ColleagueInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1003", profile.getStringExtra("user_id"));
    }

    @Test
    public void analyseShowsTheCompletionReportAndTheTypeTables() {
        session();
        Activity analyse = fromHome(R.id.plansmanage_ll_analyse);
        String page = shadowOf((WebView) analyse.findViewById(R.id.planmanage_analyse_webview)).getLastLoadedUrl();
        assertTrue(page, page.contains("report.do?workcomplete&") && page.contains("month=" + today().substring(0, 8) + "01&emonth=" + today() + "&"));

        tap(analyse.findViewById(R.id.include_topbar_iv_choice));
        ShadowActivity.IntentForResult asked = asked(analyse);
        Activity choice = open(asked.intent);
        tap(choice.findViewById(R.id.planmanage_analyse_choice_tv_type));
        back(analyse, asked, choice);

        BackendServer.Request sent = answered("workPlanType", "itemType", "2");
        assertEquals(today().substring(0, 8) + "01", sent.params.get("month"));
        assertEquals(today(), sent.params.get("emonth"));
        assertTrue(shown(analyse).contains("Customer visit"));
    }

    @Test
    public void listShowsNewRepliesAndFiltersByPlanType() {
        session();
        Activity list = fromHome(R.id.plansmanage_ll_newreply);
        BackendServer.Request sent = answered("list", "summary", "2");
        assertEquals("-1", sent.params.get("oids"));
        assertTrue(texts(list).contains("Spring price talk"));

        tap(list.findViewById(R.id.planmanage_list_iv_choice));
        ShadowActivity.IntentForResult asked = asked(list);
        Activity choice = open(asked.intent);
        answered("list", "setid", "19");
        shadowOf((ListView) choice.findViewById(R.id.planmanagechoice_listview1)).performItemClick(1);
        back(list, asked, choice);

        answered("list", "item1", "1902");
        assertEquals("Internal work", ((TextView) list.findViewById(R.id.planmanage_list_tv_choice)).getText().toString());
    }

    @Test
    public void opensEveryScreen() {
        session();
        openEach(
                new Intent(app(), PlanManageListActivity.class).putExtra("flag", 3).putExtra("customerid", "3001").putExtra("customername", "Sunrise Foods Co."), "Spring price talk");
    }
}
