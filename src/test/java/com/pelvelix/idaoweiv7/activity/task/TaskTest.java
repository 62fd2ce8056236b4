package com.pelvelix.idaoweiv7.activity.task;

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
import com.pelvelix.idaoweiv7.activity.plan.WorkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

public class TaskTest extends WorkTestBase {

    /** The task module as the module grid opens it, on one of its tabs; the tab's screen. */
    private static Activity tab(int tab) {
        TaskActivity host = open(TaskActivity.class);
        if (tab != 0) {
            tap(host.findViewById(tab));
        }
        return host.getLocalActivityManager().getCurrentActivity();
    }

    /** A task's details as its list row opens them. */
    private static TaskInfoActivity info() {
        return openDrawn(TaskInfoActivity.class, new Intent(app(), TaskInfoActivity.class)
                .putExtra("recv_id", "6201").putExtra("mainuid", "1002").putExtra("flag", 0));
    }

    @Test
    public void todayListsTodaysTasksAndARowOpensItsInfo() {
        session();
        Activity today = tab(0);
        assertTrue(today instanceof TaskTodayActivity);
        BackendServer.Request sent = answered("list", "type", "1");
        assertEquals(today(), sent.params.get("startdate"));
        assertEquals("1001", sent.params.get("oids"));
        assertTrue(texts(today).contains("Send the signed contract to Sunrise Foods"));

        shadowOf((ListView) today.findViewById(R.id.tasktoday_listview)).performItemClick(1);
        Intent info = shadowOf(today).getNextStartedActivity();
        assertEquals(TaskInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("6201", info.getStringExtra("recv_id"));
        assertEquals("1002", info.getStringExtra("mainuid"));
    }

    @Test
    public void undoneShowsHowManyTasksAreOpen() {
        session();
        Activity undone = tab(R.id.task_ll_undone);
        assertTrue(undone instanceof TaskUndoneActivity);
        assertEquals("1", answered("list", "status", "0").params.get("isprogress"));
        assertEquals("2", ((TextView) undone.findViewById(R.id.taskundone_tv_count)).getText().toString());
    }

    @Test
    public void listShowsTheTasksWithTheirCountsAndFiltersByChoice() {
        session();
        Activity list = tab(R.id.task_ll_tasklist);
        assertTrue(list instanceof TaskListActivity);
        assertEquals("1001", answered("list", "desc", "1").params.get("oids"));
        assertTrue(texts(list).contains("Send the signed contract to Sunrise Foods"));
        assertEquals("1", ((TextView) list.findViewById(R.id.tasklist_tv_undone)).getText().toString());

        tap(list.findViewById(R.id.include_topbar_iv_choice));
        ShadowActivity.IntentForResult asked = asked(list);
        Activity choice = open(asked.intent);
        tap(choice.findViewById(R.id.taskchoice_tv_undone));
        assertEquals(11, shadowOf(choice).getResultCode());
        back(list, asked, choice);

        assertEquals("1", answered("list", "status", "0").params.get("pageNo"));
        assertEquals(list.getString(R.string.plantask_undone), ((TextView) list.findViewById(R.id.tasklist_tv_choice)).getText().toString());
    }

    @Test
    public void infoShowsTheTaskWithItsProgressAndSendsAReply() {
        session();
        TaskInfoActivity info = info();
        assertEquals("6201", answered("taskinfo").params.get("tId"));
        String shown = shown(info);
        assertTrue(shown, shown.contains("Send the signed contract to Sunrise Foods"));
        assertTrue(shown, shown.contains("Contract printed and signed"));
        assertTrue(shown, shown.contains("Sunrise Foods Co."));

        tap(info.findViewById(R.id.taskinfo_tv_reply));
        assertTrue(shown(info).contains("Please send it by courier"));
        ((EditText) info.findViewById(R.id.info_reply_edit)).setText("Sent by courier this morning");
        tap(info.findViewById(R.id.info_reply_send));

        BackendServer.Request sent = answered("reply.do", "add");
        assertEquals("Sent by courier this morning", sent.params.get("content"));
        assertEquals("21", sent.params.get("type"));
        assertEquals("6201", sent.params.get("did"));
    }

    @Test
    public void summarySendsTheProgressAndTheInfoReloads() {
        session();
        TaskInfoActivity info = info();
        answered("taskinfo");
        tap(info.findViewById(R.id.task_info_tv_summery));
        ShadowActivity.IntentForResult asked = asked(info);
        Activity summary = open(asked.intent);

        tap(summary.findViewById(R.id.plantask_summery_ll_done));
        ((EditText) summary.findViewById(R.id.plantask_summery_explain)).setText("Delivered and signed for");
        tap(summary.findViewById(R.id.include_topbar_tv_right_button));

        BackendServer.Request sent = answered("progress");
        assertEquals("Delivered and signed for", sent.params.get("content"));
        assertEquals("3", sent.params.get("status"));
        assertEquals("1", sent.params.get("type"));
        assertEquals("6201", sent.params.get("oid"));
        assertEquals("1002", sent.params.get("mainuid"));
        assertTrue(summary.isFinishing());

        backend.clear();
        back(info, asked, summary);
        assertEquals("6201", answered("taskinfo").params.get("tId"));
    }

    @Test
    public void summaryWithoutAStatusShowsTheMessageAndSendsNothing() {
        session();
        Activity summary = open(new Intent(app(), PlanTaskSummeryActivity.class)
                .putExtra("flag", 2).putExtra("recv_id", "6201").putExtra("mainuid", "1002"));
        ((EditText) summary.findViewById(R.id.plantask_summery_explain)).setText("Delivered");
        tap(summary.findViewById(R.id.include_topbar_tv_right_button));

        assertEquals(summary.getString(R.string.plantask_summery_notice), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("progress"));
    }

    @Test
    public void opensEveryScreen() {
        session();
        openEach(
                new Intent(app(), TaskActivity.class).putExtra("flag", 2), "Collect the March payment",
                new Intent(app(), TaskInfoActivity.class).putExtra("recv_id", "6201").putExtra("mainuid", "1002").putExtra("flag", 2), "Contract printed and signed",
                new Intent(app(), TaskListActivity.class).putExtra("flag", 1).putExtra("customerid", "3001").putExtra("customername", "Sunrise Foods Co."), "Collect the March payment",
                new Intent(app(), TaskTodayActivity.class), "Collect the March payment",
                new Intent(app(), TaskUndoneActivity.class), "Collect the March payment");
    }
}
