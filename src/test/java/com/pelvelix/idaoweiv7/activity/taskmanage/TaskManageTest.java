package com.pelvelix.idaoweiv7.activity.taskmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.plan.WorkTestBase;
import com.pelvelix.idaoweiv7.util.FileUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.SerializableMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

public class TaskManageTest extends WorkTestBase {

    private static final int NEXT_YEAR = LocalDate.now().getYear() + 1;

    /** Task management as the module grid opens it, on one of its tabs; the tab's screen. */
    private static Activity tab(int tab) {
        TaskManageActivity host = open(TaskManageActivity.class);
        if (tab != 0) {
            tap(host.findViewById(tab));
        }
        return host.getLocalActivityManager().getCurrentActivity();
    }

    /** The add screen as the list tab's plus button opens it. */
    private static TaskAddActivity add() {
        Activity list = tab(R.id.taskmanage_ll_list);
        tap(list.findViewById(R.id.taskmanage_list_iv_add));
        Intent asked = shadowOf(list).getNextStartedActivity();
        assertEquals(1, asked.getIntExtra("flag", 0));
        return (TaskAddActivity) open(asked);
    }

    /** The receiver picker hands back Wang Fang, the way it returns its choice. */
    private static void pickWangFang(TaskAddActivity add) {
        tap(add.findViewById(R.id.task_add_ll_recevier));
        ShadowActivity.IntentForResult asked = asked(add);
        assertEquals(CheckPersonActivity.class.getName(), asked.intent.getComponent().getClassName());
        Map<String, List<Object>> chosen = new HashMap<>();
        chosen.put("10", new ArrayList<Object>(Collections.singletonList(new SelectPersonChildItemBean("Wang Fang", "1002", "", "Sales rep", "13900000002", "c1002"))));
        SerializableMap map = new SerializableMap();
        map.setListMap(chosen);
        SerializableMap lineMap = new SerializableMap();
        lineMap.setListMap(new HashMap<String, List<Object>>());
        Bundle picked = new Bundle();
        picked.putSerializable("map", map);
        picked.putSerializable("lineMap", lineMap);
        shadowOf(add).receiveResult(asked.intent, 11, new Intent().putExtras(picked));
    }

    /** The user picks 18 March next year, 18:00, as the time the task is due. */
    private static void pickTime(TaskAddActivity add) {
        tap(add.findViewById(R.id.task_add_ll_time));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        turn(picker.findViewById(R.id.ymdhm_year), NEXT_YEAR);
        turn(picker.findViewById(R.id.ymdhm_month), 3);
        turn(picker.findViewById(R.id.ymdhm_day), 18);
        turn(picker.findViewById(R.id.ymdhm_hour), 18);
        turn(picker.findViewById(R.id.ymdhm_minute), 0);
        tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void addSendsTheTaskToTheChosenReceiver() {
        session();
        TaskAddActivity add = add();
        pickWangFang(add);
        assertEquals("Wang Fang", ((TextView) add.findViewById(R.id.task_add_tv_recevier)).getText().toString());
        pickTime(add);
        ((EditText) add.findViewById(R.id.task_add_et_content)).setText("Prepare the April price list");
        tap(add.findViewById(R.id.include_topbar_tv_right_button));

        BackendServer.Request sent = answered("generateTask");
        assertEquals("1002", sent.params.get("userIds"));
        assertEquals(NEXT_YEAR + "-03-18 18:00", sent.params.get("date"));
        assertEquals("Prepare the April price list", sent.params.get("content"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void addWithoutAReceiverShowsTheMessageAndSendsNothing() {
        session();
        TaskAddActivity add = add();
        pickTime(add);
        ((EditText) add.findViewById(R.id.task_add_et_content)).setText("Prepare the April price list");
        tap(add.findViewById(R.id.include_topbar_tv_right_button));

        assertEquals(add.getString(R.string.task_add_recevier_notice), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("generateTask"));
    }

    @Test
    public void selectCustomerReturnsTheTickedCustomerTheTaskIsSentWith() {
        session();
        TaskAddActivity add = add();
        tap(add.findViewById(R.id.task_add_ll_customer));
        ShadowActivity.IntentForResult asked = asked(add);
        Activity customers = open(asked.intent);
        answered("basic.do", "find");
        ListView list = customers.findViewById(R.id.select_customer_listview);
        list.performItemClick(row(list, 1), 1, 0);
        assertEquals("1", ((TextView) customers.findViewById(R.id.select_customer_tv_selected)).getText().toString());
        tap(customers.findViewById(R.id.select_customer_tv_confirm));
        assertEquals(11, shadowOf(customers).getResultCode());
        back(add, asked, customers);
        assertEquals("Sunrise Foods Co.", ((TextView) add.findViewById(R.id.task_add_tv_customer)).getText().toString());

        pickWangFang(add);
        pickTime(add);
        ((EditText) add.findViewById(R.id.task_add_et_content)).setText("Take the samples along");
        tap(add.findViewById(R.id.include_topbar_tv_right_button));
        assertEquals("5001", answered("generateTask").params.get("cids"));
    }

    @Test
    public void draftOfATaskForTheSchedulesMemberKeepsTheReceiver() {
        session();
        shadowOf((Application) app()).grantPermissions(PermissionUtils.storagePermissions);
        // the schedule's new task for the member it shows, left as a draft
        TaskAddActivity add = open(TaskAddActivity.class, new Intent(app(), TaskAddActivity.class).putExtra("flag", 4)
                .putExtra("user_id", "1002").putExtra("username", "Wang Fang").putExtra("date", NEXT_YEAR + "-03-18"));
        ((EditText) add.findViewById(R.id.task_add_et_content)).setText("Visit the new depot");
        add.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_confirm).performClick();
        String[] drafts = FileUtils.readRecordFile(add, "1001").split("!!!!");

        // reopened from the drafts list and sent
        TaskAddActivity draft = open(TaskAddActivity.class, new Intent(app(), TaskAddActivity.class).putExtra("flag", 3).putExtra("data", drafts[drafts.length - 1]));
        tap(draft.findViewById(R.id.include_topbar_tv_right_button));
        assertEquals("1002", answered("generateTask").params.get("userIds"));
    }

    @Test
    public void todayListsEveryonesTasksForToday() {
        session();
        Activity today = tab(0);
        assertTrue(today instanceof TaskManageTodayActivity);
        BackendServer.Request sent = answered("list", "type", "1");
        assertEquals(today(), sent.params.get("startdate"));
        assertEquals("-1", sent.params.get("oids"));
        assertTrue(texts(today).contains("Send the signed contract to Sunrise Foods"));
    }

    @Test
    public void listShowsTheTasksISentAndFiltersByChoice() {
        session();
        Activity list = tab(R.id.taskmanage_ll_list);
        assertEquals("-1", answered("list", "promulgator", "0").params.get("oids"));
        assertTrue(texts(list).contains("Collect the March payment"));

        tap(list.findViewById(R.id.taskmanage_list_iv_choice));
        ShadowActivity.IntentForResult asked = asked(list);
        Activity choice = open(asked.intent);
        tap(choice.findViewById(R.id.taskmanagechoice_tv_done));
        back(list, asked, choice);

        assertEquals("-1", answered("list", "status", "3").params.get("oids"));
        assertEquals(list.getString(R.string.plantask_done), ((TextView) list.findViewById(R.id.taskmanage_list_top_text)).getText().toString());
    }

    @Test
    public void analyseLoadsTheMonthsCompletionReport() {
        session();
        Activity analyse = tab(R.id.taskmanage_ll_analyse);
        String page = shadowOf((WebView) analyse.findViewById(R.id.taskmanage_analyse_webview)).getLastLoadedUrl();
        assertTrue(page, page.contains("report.do?workcomplete&") && page.contains("month=" + today().substring(0, 8) + "01&emonth=" + today() + "&"));
        assertTrue(page, page.contains("&type=1&userid=-1&"));
    }

    @Test
    public void opensEveryScreen() {
        session();
        openEach(
                new Intent(app(), SelectCustomerActivity.class).putExtra("flag", 1).putExtra("list", new ArrayList<SelectCustomerItemBean>()), app().getString(R.string.select_customer_title),
                new Intent(app(), TaskAddActivity.class).putExtra("flag", 4).putExtra("user_id", "1002").putExtra("username", "Wang Fang").putExtra("date", today()), app().getString(R.string.task_add_title),
                new Intent(app(), TaskManageAnalyseActivity.class), app().getString(R.string.taskmanage_analyse_title),
                new Intent(app(), TaskManageListActivity.class).putExtra("flag", 2).putExtra("customerid", "5001").putExtra("customername", "Sunrise Foods Co."), "Collect the March payment",
                new Intent(app(), TaskManageTodayActivity.class), app().getString(R.string.taskmanage_today_title));
    }
}
