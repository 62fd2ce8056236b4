package com.pelvelix.idaoweiv7.activity.guarantee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** The ticket search tab: pick a form and a field, search, and list the matching records. */
public class GuaranteeSearchTest extends GuaranteeTestBase {

    private static Activity searchTab() {
        Activity host = open(to(GuaranteeActivity.class, "procedure_id", "12", "name", "After-sales"));
        host.findViewById(R.id.guarantee_ll_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return child(host);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a row of a picker's list and hands its result back to the screen that opened it. */
    private static void pick(Activity from, Activity picker, int listId, int row) {
        ListView list = (ListView) picker.findViewById(listId);
        list.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, shadowOf(picker).getResultCode());
        returned(from, picker);
    }

    @Test
    public void searchPicksAFormAndAFieldAndListsTheMatchingRecords() throws Exception {
        Activity search = searchTab();
        assertTrue(search instanceof GuaranteeSearchActivity);

        click(search, R.id.guarantee_search_ll_table);
        Activity tables = next(search);
        assertTrue(tables instanceof GuaranteeSearchSelectTableActivity);
        assertEquals("12", answered("basic.do", "getItemsByProcedureIdNew").params.get("id"));
        String shown = texts(tables);
        assertTrue(shown, shown.contains("Repair form") && shown.contains("Site check list"));
        pick(search, tables, R.id.guarantee_search_select_table_listview, 0);
        assertTrue(texts(search).contains("Repair form"));

        click(search, R.id.guarantee_search_ll_select_type);
        Activity types = next(search);
        assertTrue(types instanceof GuaranteeSearchSelectTypeActivity);
        assertTrue(texts(types).contains("Fault"));
        pick(search, types, android.R.id.list, 0);
        ((EditText) search.findViewById(501)).setText("noise");

        click(search, R.id.guarantee_search_tv_search);
        Intent found = shadowOf(search).getNextStartedActivity();
        assertEquals("55", found.getStringExtra("tableId"));
        Activity results = open(found);
        BackendServer.Request sent = answered("databasic.do", "list");
        assertEquals("3", sent.params.get("tab"));
        assertEquals("55", sent.params.get("itemId"));
        JSONObject condition = new JSONObject(sent.params.get("jsonKeyValue"));
        assertEquals("501", condition.optString("field_id"));
        assertEquals("noise", condition.optString("value"));
        shown = texts(results);
        assertTrue(shown, shown.contains("Wang Fang") && shown.contains("Compressor noise"));
    }

    @Test
    public void aTablesFieldTakesTheTextTyped() {
        Activity search = searchTab();
        click(search, R.id.guarantee_search_ll_table);
        Activity tables = next(search);
        answered("basic.do", "getItemsByProcedureIdNew");
        pick(search, tables, R.id.guarantee_search_select_table_listview, 1);
        assertTrue(texts(search).contains("Site check list"));
        click(search, R.id.guarantee_search_ll_select_type);
        pick(search, next(search), android.R.id.list, 0);

        EditText item = search.findViewById(601);
        item.setText("Forklift brakes");
        assertEquals("Forklift brakes", item.getText().toString());
    }

    @Test
    public void searchWithoutAFormAsksForOne() {
        Activity search = searchTab();
        click(search, R.id.guarantee_search_tv_search);

        assertEquals(search.getString(R.string.please_choice) + search.getString(R.string.guarantee_search_tv_content_table), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
