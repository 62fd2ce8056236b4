package com.pelvelix.idaoweiv7.activity.customermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerTestBase;
import com.pelvelix.idaoweiv7.activity.customer.SelectAnalysePropertyActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;

import org.junit.Test;

import stubs.backend.BackendServer;

public class CustomerManageTest extends CustomerTestBase {

    @Test
    public void dynamicsShowTheMonthsFiguresAndOpenTheNewCustomers() {
        Activity home = open(CustomerManageActivity.class);
        home.findViewById(R.id.customermanage_ll_dynamic).performClick();
        Activity dynamics = page(home);
        assertTrue(dynamics instanceof CustomerManageDynamicActivity);
        BackendServer.Request asked = answered("queryDynamic");
        assertEquals(AppUtils.getToday(), asked.params.get("endDate"));
        settle();
        String shows = shown(dynamics);
        assertTrue(shows, shows.contains("37.5%"));

        backend.clear();
        RecyclerView cards = dynamics.findViewById(R.id.customermanage_dynamic_recycler);
        cards.getChildAt(0).findViewById(R.id.customermanage_dynamic_ll_content).performClick();
        Activity added = next(dynamics);
        assertTrue(added instanceof CustomerManageNewAddCustomerListActivity);
        BackendServer.Request found = answered("find");
        assertEquals("-1", found.params.get("user_id"));
        assertEquals(AppUtils.getToday(), found.params.get("endDate"));
        assertTrue(shown(added).contains("Sunrise Foods Co."));
    }

    @Test
    public void colleaguesVisitRecordsAreListed() {
        Intent fromColleague = new Intent(app(), CustomerManageRecordActivity.class).putExtra("user_id", "1002").putExtra("username", "Wang Fang");
        Activity records = open(CustomerManageRecordActivity.class, fromColleague);
        assertEquals("1002", answered("findDetail").params.get("visit_user_id"));
        assertTrue(shown(records).contains("Sunrise Foods Co."));
    }

    @Test
    public void propertyAnalysisShowsTheFieldsReportForAChosenPerson() {
        Activity home = open(CustomerManageActivity.class);
        home.findViewById(R.id.customermanage_ll_analyse).performClick();
        Activity menu = page(home);
        menu.findViewById(R.id.customermanage_analyse_tv_customerprivate_property).performClick();
        Activity types = next(menu);
        assertTrue(types instanceof SelectStatusActivity);
        answered("list");
        ((ListView) types.findViewById(R.id.select_status_listview)).performItemClick(null, 0, 0);
        Activity fields = next(types);
        assertTrue(fields instanceof SelectAnalysePropertyActivity);
        assertEquals("11", answered("set.do", "list").params.get("exid"));
        ((ListView) fields.findViewById(R.id.select_status_listview)).performItemClick(null, 1, 1);
        Activity report = next(fields);
        assertTrue(report instanceof CustomerManagePropertyAnalyseResultActivity);
        WebView page = report.findViewById(R.id.customermanage_property_analyse_result_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("userid=-1&groupid=0&field_id=303&"));

        report.findViewById(R.id.include_topbar_iv_choice).performClick();
        Intent choiceRequest = shadowOf(report).getNextStartedActivity();
        Activity choice = open(CustomerManagePropertyAnalyseChoiceActivity.class, choiceRequest);
        choice.findViewById(R.id.customermanage_property_analyse_result_choice_tv_person).performClick();
        Activity people = next(choice);
        assertTrue(people instanceof SelectPersonActivity);
        answered("getTree");
        shown(people);
        ListView members = null;
        ListView groups = ((android.app.ListActivity) people).getListView();
        for (int i = 0; members == null || members.getAdapter() == null; i++) {
            members = groups.getChildAt(i).findViewById(R.id.select_person_item_personlistview);
        }
        members.performItemClick(members.getChildAt(1), 1, 1);
        shadowOf(report).receiveResult(choiceRequest, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("userid=1002&"));
    }
}
