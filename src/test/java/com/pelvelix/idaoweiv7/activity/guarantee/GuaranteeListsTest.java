package com.pelvelix.idaoweiv7.activity.guarantee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pelvelix.idaoweiv7.R;

import org.junit.Test;

import stubs.backend.BackendServer;

/** The ticket module's tabs: todo, processed and posted lists, as the module grid opens them. */
public class GuaranteeListsTest extends GuaranteeTestBase {

    private static Activity host;

    private static Activity tab(int tab) {
        host = open(to(GuaranteeActivity.class, "procedure_id", "12", "name", "After-sales"));
        if (tab != 0) {
            host.findViewById(tab).performClick();
            waitUntil(() -> true);
        }
        return child(host);
    }

    private static void clickRow(Activity list, int listId, int row) {
        RecyclerView rows = (RecyclerView) list.findViewById(listId);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        rows.getChildAt(row).findViewById(R.id.guarantee_list_item_rel_content).performClick();
    }

    @Test
    public void todoListsTheTicketsWaitingForMeAndOpensOne() {
        Activity todo = tab(0);

        assertTrue(todo instanceof GuaranteeTodoActivity);
        BackendServer.Request sent = answered("databasic.do", "list");
        assertEquals("12", sent.params.get("procedure_id"));
        assertEquals("0", sent.params.get("tab"));
        String shown = texts(host);
        assertTrue(shown, shown.contains("Dispatch engineer") && shown.contains("Compressor noise") && shown.contains("（2）"));

        clickRow(todo, R.id.guarantee_todo_listview, 0);
        Intent info = shadowOf(todo).getNextStartedActivity();
        assertEquals(GuaranteeInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("7001", info.getStringExtra("data_id"));
    }
}
