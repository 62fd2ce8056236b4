package com.pelvelix.idaoweiv7.activity.guarantee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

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

    @Test
    public void processedListsHandledTicketsAndFiltersThemByDate() {
        Activity processed = tab(R.id.guarantee_ll_processed);

        assertTrue(processed instanceof GuaranteeProcessedActivity);
        assertEquals("1", answered("databasic.do", "list").params.get("tab"));
        assertTrue(texts(host).contains("Manager approval"));

        processed.findViewById(R.id.include_topbar_iv_choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity choice = next(processed);
        assertTrue(choice instanceof GuaranteeProcessedChoiceActivity);
        ((TextView) choice.findViewById(R.id.guarantee_processed_choice_tv_start_date)).setText("2024-05-01");
        ((TextView) choice.findViewById(R.id.guarantee_processed_choice_tv_end_date)).setText("2024-05-31");
        choice.findViewById(R.id.include_topbar_tv_right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, shadowOf(choice).getResultCode());

        backend.clear();
        returned(processed, choice);
        BackendServer.Request sent = answered("databasic.do", "list");
        assertEquals("2024-05-01", sent.params.get("logStartDate"));
        assertEquals("2024-05-31", sent.params.get("logEndDate"));
    }

    @Test
    public void postedListsMyTicketsAndItsAddButtonOpensTheFirstNodesForm() {
        Activity post = tab(R.id.guarantee_ll_post);

        assertTrue(post instanceof GuaranteePostActivity);
        assertEquals("2", answered("databasic.do", "list").params.get("tab"));
        assertEquals("12", answered("databasic.do", "getBeginNodeMsg").params.get("procedure_id"));
        assertTrue(texts(host).contains("Display flickers"));

        post.findViewById(R.id.guarantee_post_iv_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent add = shadowOf(post).getNextStartedActivity();
        assertEquals(GuaranteeAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("12", add.getStringExtra("procedure_id"));
        assertEquals("301", ((GuaranteeNodeInfoBean) add.getSerializableExtra("bean")).node_id);
    }

    @Test
    public void relationListsACustomersProceduresAndTheirTickets() {
        Activity procedures = open(to(GuaranteeRelationListActivity.class, "flag", 0, "customer_id", "5001"));
        BackendServer.Request sent = answered("databasic.do", "queryRelateBasic");
        assertEquals("1", sent.params.get("type"));
        assertEquals("5001", sent.params.get("relateId"));
        assertTrue(texts(procedures).contains("After-sales repair"));

        ListView list = (ListView) procedures.findViewById(R.id.guarantee_relation_listView);
        list.performItemClick(null, 0, 0);
        Activity tickets = next(procedures);
        assertTrue(tickets instanceof GuaranteeRelationListClickActivity);
        sent = answered("databasic.do", "queryRelateDataBasic");
        assertEquals("12", sent.params.get("procedure_id"));
        assertEquals("1", sent.params.get("type"));
        assertEquals("5001", sent.params.get("relateId"));
        String shown = texts(tickets);
        assertTrue(shown, shown.contains("After-sales repair") && shown.contains("Dispatch engineer"));

        clickRow(tickets, R.id.guarantee_search_result_listview, 0);
        assertEquals("7001", shadowOf(tickets).getNextStartedActivity().getStringExtra("data_id"));
    }
}
