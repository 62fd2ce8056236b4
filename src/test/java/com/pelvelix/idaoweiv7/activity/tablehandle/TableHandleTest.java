package com.pelvelix.idaoweiv7.activity.tablehandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.table.TableAddActivity;
import com.pelvelix.idaoweiv7.activity.table.TableListActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddSelectActionActivity;

import org.junit.Before;
import org.junit.Test;

import stubs.backend.BackendServer;

public class TableHandleTest extends ScreenTestBase {

    @Before
    public void logIn() {
        System.setProperty("baidu.location", "31.2304,121.4737,100 Renmin Road, Shanghai");
        loggedIn().putString("modelid", "16");
    }

    private static Activity page(Activity host) {
        Activity page = ((ActivityGroup) host).getLocalActivityManager().getCurrentActivity();
        shadowOf(page).setParent(host);
        return page;
    }

    private static Intent choice(String status) {
        return new Intent(app(), TableHandleSelectPrcListActivity.class).putExtra("tid", "101").putExtra("dataid", "7001").putExtra("status", status);
    }

    @Test
    public void pendingAndHandledTabsListTheirTablesAndOpenTheirRecords() {
        ActivityGroup host = open(TableHandleActivity.class);
        Activity pending = page(host);
        BackendServer.Request asked = answered("list");
        assertEquals("0,-1", asked.params.get("hstatus"));
        assertEquals("1", asked.params.get("handlelistflag"));
        ListView tables = pending.findViewById(R.id.table_defined_list_listview);
        waitUntil(() -> tables.getAdapter() != null && tables.getCount() == 2);
        tables.performItemClick(null, 0, 0);
        Intent records = shadowOf(pending).getNextStartedActivity();
        assertEquals(TableListActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(2, records.getIntExtra("flag", 0));
        assertEquals("101", records.getStringExtra("tid"));

        backend.clear();
        host.findViewById(R.id.tablehandle_ll_prced).performClick();
        Activity handled = page(host);
        assertTrue(handled instanceof TableHandlePrcedListSelectActivity);
        asked = answered("list");
        assertEquals("1", asked.params.get("hstatus"));
        assertEquals("1", asked.params.get("handleprcedlistflag"));
        ListView handledTables = handled.findViewById(R.id.table_defined_list_listview);
        waitUntil(() -> handledTables.getAdapter() != null && handledTables.getCount() == 2);
        handledTables.performItemClick(null, 1, 1);
        records = shadowOf(handled).getNextStartedActivity();
        assertEquals(3, records.getIntExtra("flag", 0));
        assertEquals("1", records.getStringExtra("tid"));
    }

    @Test
    public void processPickedForARecordOpensItsFormAndPostsItForTheRecord() {
        Activity choice = open(TableHandleSelectPrcListActivity.class, choice("0"));
        assertEquals("101", answered("processTable").params.get("tid"));
        ListView processes = choice.findViewById(R.id.tablehandle_select_prc_list_listview);
        waitUntil(() -> processes.getAdapter() != null && processes.getCount() == 2);
        assertTrue(texts(choice).contains("Budget check"));
        // a pending record offers no handling on someone's behalf
        assertEquals(View.GONE, choice.findViewById(R.id.tablehandle_select_prc_list_ll_other_prced).getVisibility());
        processes.performItemClick(null, 1, 1);

        TableAddActivity form = (TableAddActivity) next(choice);
        assertEquals("202", answered("getFSet").params.get("tid"));
        waitUntil(() -> form.findViewById(1011) != null);
        ((EditText) form.findViewById(1011)).setText("Budget confirmed");
        form.findViewById(1015).performClick();
        Intent optionsRequest = shadowOf(form).getNextStartedActivity();
        Activity options = open(DefinedAddSelectActionActivity.class, optionsRequest);
        ((ListView) options.findViewById(R.id.defined_add_select_listview)).performItemClick(null, 0, 0);
        shadowOf(form).receiveResult(optionsRequest, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());

        backend.clear();
        form.findViewById(R.id.include_topbar_tv_right_button).performClick();
        BackendServer.Request posted = answered("dCrtOrUpt");
        assertEquals("202", posted.params.get("tid"));
        assertEquals("101", posted.params.get("process_tableid"));
        assertEquals("7001", posted.params.get("process_dataid"));
        assertEquals("0", posted.params.get("isbatch"));
        assertEquals("Budget confirmed", posted.params.get("item"));
        assertTrue(form.isFinishing());
        assertTrue(choice.isFinishing());
        assertEquals(11, shadowOf(choice).getResultCode());
    }

    @Test
    public void recordHandledByOthersCanBeTakenOverAndReportsTheChange() {
        Activity choice = open(TableHandleSelectPrcListActivity.class, choice("2"));
        answered("processTable");
        View takeOver = choice.findViewById(R.id.tablehandle_select_prc_list_ll_other_prced);
        assertEquals(View.VISIBLE, takeOver.getVisibility());
        choice.findViewById(R.id.tablehandle_select_prc_list_tv_other_prced).performClick();
        BackendServer.Request posted = answered("handle");
        assertEquals("101", posted.params.get("tid"));
        assertEquals("7001", posted.params.get("did"));
        assertEquals(11, shadowOf(choice).getResultCode());
        assertTrue(shadowOf(choice).getResultIntent().getBooleanExtra("ispost", false));
    }

    @Test
    public void recordsTickedInTheHandlingListAreHandledTogether() {
        Intent fromPending = new Intent(app(), TableListActivity.class).putExtra("tid", "101").putExtra("name", "Purchase request")
                .putExtra("count", "2").putExtra("flag", 2);
        Activity list = open(TableListActivity.class, fromPending);
        BackendServer.Request asked = answered("datalist");
        assertEquals("1", asked.params.get("handle"));
        assertEquals("0,-1", asked.params.get("hstatus"));
        list.findViewById(R.id.table_list_iv_check).performClick();
        list.findViewById(R.id.table_list_ll_all).performClick();
        assertEquals("2", ((android.widget.TextView) list.findViewById(R.id.table_list_tv_selected)).getText().toString());
        list.findViewById(R.id.table_list_tv_batch).performClick();

        Intent batch = shadowOf(list).getNextStartedActivity();
        assertEquals(TableHandleSelectPrcListActivity.class.getName(), batch.getComponent().getClassName());
        assertEquals("7001,7002", batch.getStringExtra("dataid"));
        assertNotNull(batch.getStringExtra("status"));
        assertTrue(batch.getStringExtra("status").matches("0,2|2,0"));
    }

    @Test
    public void everyScreenOfTheTableHandlingModuleOpens() {
        openEach(new Intent(app(), TableHandleLoadPrcListSelectActivity.class), "Purchase request",
                new Intent(app(), TableHandlePrcedListSelectActivity.class), "Purchase request");
    }
}
