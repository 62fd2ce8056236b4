package com.pelvelix.idaoweiv7.activity.tablemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.table.TableAnalyseResultActivity;
import com.pelvelix.idaoweiv7.activity.table.TableListActivity;

import org.junit.Before;
import org.junit.Test;

import stubs.backend.BackendServer;

public class TableManageTest extends ScreenTestBase {

    @Before
    public void logIn() {
        loggedIn().putString("modelid", "33");
    }

    private static Activity page(Activity host) {
        Activity page = ((ActivityGroup) host).getLocalActivityManager().getCurrentActivity();
        shadowOf(page).setParent(host);
        return page;
    }

    @Test
    public void listTabShowsEveryonesTablesAndOpensATablesRecordsOfAll() {
        Activity tables = page(open(TableManageActivity.class));
        assertTrue(tables instanceof TableManageListDefineListActivity);
        BackendServer.Request asked = answered("list");
        assertEquals("-1", asked.params.get("uid"));
        assertEquals("1", asked.params.get("managelistflag"));
        ListView rows = tables.findViewById(R.id.table_defined_list_listview);
        waitUntil(() -> rows.getAdapter() != null && rows.getCount() == 2);
        rows.performItemClick(null, 0, 0);

        Activity records = next(tables);
        assertTrue(records instanceof TableListActivity);
        assertEquals(1, records.getIntent().getIntExtra("flag", 0));
        // a manager sees the records of all users
        BackendServer.Request listed = answered("datalist");
        assertEquals("-1", listed.params.get("uid"));
        assertEquals("101", listed.params.get("tid"));
    }

    @Test
    public void oneUsersTablesListOnlyThatUsersRecords() {
        Intent fromColleague = new Intent(app(), TableManageListDefineListActivity.class).putExtra("flag", 1).putExtra("userid", "1002");
        Activity tables = open(TableManageListDefineListActivity.class, fromColleague);
        assertEquals("1002", answered("list").params.get("uid"));
        ListView rows = tables.findViewById(R.id.table_defined_list_listview);
        waitUntil(() -> rows.getAdapter() != null && rows.getCount() == 2);
        rows.performItemClick(null, 0, 0);
        Activity records = next(tables);
        assertEquals("1002", answered("datalist").params.get("uid"));
        assertEquals(View.VISIBLE, records.findViewById(R.id.table_list_tv_back).getVisibility());
    }

    @Test
    public void analyseTabOpensTheReportsByFieldSubordinatesDepartmentsAndStatus() {
        ActivityGroup host = open(TableManageActivity.class);
        host.findViewById(R.id.tablemanage_ll_analyse).performClick();
        Activity analyse = page(host);
        assertTrue(analyse instanceof TableManageAnalyseActivity);
        assertEquals("1", answered("list").params.get("tongji"));
        ExpandableListView groups = analyse.findViewById(R.id.table_analyse_defined_list_listview);
        waitUntil(() -> groups.getExpandableListAdapter() != null);
        // group row, then the field, post date, subordinates, departments and status
        int[] flags = {6, 3, 5, 7, 4};
        for (int child = 0; child < flags.length; child++) {
            groups.performItemClick(null, child + 1, groups.getItemIdAtPosition(child + 1));
            Activity result = next(analyse);
            assertTrue(result instanceof TableAnalyseResultActivity);
            assertEquals(flags[child], result.getIntent().getIntExtra("flag", 0));
            String url = shadowOf((WebView) result.findViewById(R.id.table_analyse_result_webview)).getLastLoadedUrl();
            assertTrue(url, url.contains("tid=101") && url.contains("userid=-1"));
        }
    }

    @Test
    public void everyScreenOfTheTableManagementModuleOpens() {
        openEach(new Intent(app(), TableManageAnalyseActivity.class), "Purchase request");
    }
}
