package com.pelvelix.idaoweiv7.activity.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.tablehandle.TableHandleSelectPrcListActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddSelectActionActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import stubs.backend.BackendServer;

public class TableTest extends ScreenTestBase {

    @Before
    public void logIn() {
        System.setProperty("baidu.location", "31.2304,121.4737,100 Renmin Road, Shanghai");
        loggedIn().putString("modelid", "15");
    }

    /** The tab page a tab host shows, as its LocalActivityManager runs it. */
    private static Activity page(Activity host) {
        Activity page = ((ActivityGroup) host).getLocalActivityManager().getCurrentActivity();
        shadowOf(page).setParent(host);
        return page;
    }

    /** The last request of an action that carried the given parameter. */
    private static BackendServer.Request answeredWith(String action, String key) {
        waitUntil(() -> {
            BackendServer.Request last = backend.last(action);
            return last != null && last.params.containsKey(key);
        });
        return answered(action);
    }

    /** Opens the add screen of table 101 from the add tab of the custom table module. */
    static TableAddActivity openAdd() {
        Activity tables = page(open(TableActivity.class));
        ListView rows = tables.findViewById(R.id.table_defined_list_listview);
        waitUntil(() -> rows.getAdapter() != null && rows.getCount() == 2);
        rows.performItemClick(null, 0, 0);
        TableAddActivity add = (TableAddActivity) next(tables);
        assertEquals("101", answered("getFSet").params.get("tid"));
        waitUntil(() -> add.findViewById(1011) != null);
        return add;
    }

    /** Picks an option of a select field on the add screen and hands the picker's result back. */
    static void choose(Activity add, int fieldId, int row) {
        add.findViewById(fieldId).performClick();
        Intent request = shadowOf(add).getNextStartedActivity();
        Activity picker = open(DefinedAddSelectActionActivity.class, request);
        ListView options = picker.findViewById(R.id.defined_add_select_listview);
        options.performItemClick(null, row, row);
        shadowOf(add).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void listTabOpensATablesRecordsAndARecordOpensItsDetails() {
        ActivityGroup host = open(TableActivity.class);
        host.findViewById(R.id.table_ll_list).performClick();
        Activity tables = page(host);
        assertTrue(tables instanceof TableListDefineListActivity);
        assertEquals("1", answeredWith("list", "listflag").params.get("listflag"));
        ListView tableRows = tables.findViewById(R.id.table_defined_list_listview);
        waitUntil(() -> tableRows.getAdapter() != null && tableRows.getCount() == 2);
        tableRows.performItemClick(null, 0, 0);

        Activity list = next(tables);
        BackendServer.Request records = answered("datalist");
        assertEquals("101", records.params.get("tid"));
        assertEquals("1001", records.params.get("uid"));
        String shown = shown(list);
        assertTrue(shown, shown.contains("Purchase request"));
        assertTrue(shown, shown.contains("Item：Printer paper"));
        assertTrue(shown, shown.contains("Applicant：Wang Fang"));

        // row 0 of the list is its pull-to-refresh header
        ((ListView) list.findViewById(R.id.table_list_listview)).performItemClick(null, 1, 1);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(TableInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("7001", details.getStringExtra("did"));
        assertEquals("101", details.getStringExtra("tid"));
    }

    @Test
    public void filterChosenForARecordListReloadsItWithTheCondition() {
        Intent fromTables = new Intent(app(), TableListActivity.class).putExtra("tid", "101").putExtra("name", "Purchase request").putExtra("count", "2");
        Activity list = open(TableListActivity.class, fromTables);
        answered("datalist");
        list.findViewById(R.id.table_list_iv_choice).performClick();
        Intent choiceRequest = shadowOf(list).getNextStartedActivity();
        Activity choice = open(TableListChoiceActivity.class, choiceRequest);
        assertEquals("3", answered("getFSet").params.get("type"));
        choice.findViewById(R.id.table_list_choice_tv_done).performClick();
        assertTrue(choice.isFinishing());

        backend.clear();
        shadowOf(list).receiveResult(choiceRequest, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        BackendServer.Request filtered = answered("datalist");
        assertEquals("defined_status:2", filtered.params.get("cond"));
        assertEquals("1", filtered.params.get("pageNo"));
    }

    @Test
    public void newRecordIsPostedWithItsFieldsAndThePlaceItWasMadeAt() {
        TableAddActivity add = openAdd();
        ((EditText) add.findViewById(1011)).setText("Printer paper");
        ((EditText) add.findViewById(1012)).setText("20");
        choose(add, 1015, 0);
        assertEquals("IT", ((Button) add.findViewById(1015)).getText().toString());

        backend.clear();
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();
        BackendServer.Request saved = answered("dCrtOrUpt");
        assertEquals("101", saved.params.get("tid"));
        assertEquals("Printer paper", saved.params.get("item"));
        assertEquals("20", saved.params.get("qty"));
        assertEquals("IT", saved.params.get("category"));
        assertTrue(saved.params.get("data"), saved.params.get("data").contains("31.2304"));
        assertEquals(add.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(TableActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("flag", 0));
        assertTrue(add.isFinishing());
    }

    @Test
    public void postingWithoutTheRequiredItemShowsTheMessageAndPostsNothing() {
        TableAddActivity add = openAdd();
        choose(add, 1015, 1);
        backend.clear();
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Item" + add.getString(R.string.table_add_must_write), ShadowToast.getTextOfLatestToast());
        TableScreensTest.settle();
        assertNull(backend.last("dCrtOrUpt"));
    }

    @Test
    public void formulaFieldIsWorkedOutFromTheFieldsItNames() {
        TableAddActivity add = openAdd();
        ((EditText) add.findViewById(1012)).setText("3");
        ((EditText) add.findViewById(1013)).setText("12.5");
        EditText amount = add.findViewById(1014);
        ((ViewGroup) amount.getParent()).getChildAt(1).performClick();

        // the form's page works the expression out and hands the result back through its bridge
        WebView page = ReflectionHelpers.getField(add, "webView");
        assertEquals("javascript:Calculate((3)*(12.5),4,1014)", shadowOf(page).getLastLoadedUrl());
        add.setCalculate(37.5, 4, 1014);
        waitUntil(() -> amount.getText().length() > 0);
        assertEquals("37.50", amount.getText().toString());
    }

    @Test
    public void detailsShowTheRecordAndOfferItsOwnerToEditIt() {
        Intent fromList = new Intent(app(), TableInfoActivity.class).putExtra("did", "7001").putExtra("tid", "101").putExtra("flag", 0);
        TableInfoActivity info = open(TableInfoActivity.class, fromList);
        BackendServer.Request asked = answered("datainfo");
        assertEquals("7001", asked.params.get("dataid"));
        assertEquals("0", asked.params.get("edit"));
        String shown = texts(info);
        assertTrue(shown, shown.contains("Pending"));
        assertTrue(shown, shown.contains("Applicant：Li Ming"));
        assertTrue(shown, shown.contains("Printer paper"));
        assertTrue(shown, shown.contains("Office"));

        info.findViewById(R.id.table_info_title_tv_operate).performClick();
        GridView choices = ShadowDialog.getLatestDialog().findViewById(R.id.orderinfo_chooseimg_gv_gridview);
        // the owner of a pending record may edit, delete, copy and print it
        assertEquals(4, choices.getAdapter().getCount());
        choices.performItemClick(null, 0, 0);
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals(TableAddActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("flag", 0));
        assertEquals("7001", edit.getStringExtra("did"));
    }

    @Test
    public void handlingRemarkIsPostedForTheRecordAndClosesTheHandlingChoice() {
        Intent fromDetails = new Intent(app(), TableHandleSelectPrcListActivity.class)
                .putExtra("tid", "101").putExtra("dataid", "7001").putExtra("status", "0");
        Activity choice = open(TableHandleSelectPrcListActivity.class, fromDetails);
        answered("processTable");
        choice.findViewById(R.id.tablehandle_select_prc_list_tv_normal).performClick();
        Activity handle = next(choice);
        assertTrue(handle instanceof TablePrcActivity);

        handle.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals(handle.getString(R.string.handle_content_notice), ShadowToast.getTextOfLatestToast());

        ((EditText) handle.findViewById(R.id.table_prc_et_content)).setText("Approved, order from the usual supplier");
        // a second tap passes once the screen's half-second guard against double taps is over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        handle.findViewById(R.id.include_topbar_tv_right_button).performClick();
        BackendServer.Request posted = answered("dCrtOrUpt");
        assertEquals("101", posted.params.get("tid"));
        assertEquals("7001", posted.params.get("dataid"));
        assertEquals("Approved, order from the usual supplier", posted.params.get("defined_status_remark"));
        assertEquals("0", posted.params.get("isbatch"));
        assertTrue(handle.isFinishing());
        assertTrue(choice.isFinishing());
        assertEquals(11, shadowOf(choice).getResultCode());
    }

    @Test
    public void detailRowsAddedToARecordArePostedWithIt() {
        TableAddActivity add = openAdd();
        ((EditText) add.findViewById(1011)).setText("Printer paper");
        choose(add, 1015, 0);
        add.findViewById(1023).performClick();
        Intent linesRequest = shadowOf(add).getNextStartedActivity();
        Activity lines = open(TableRelationActivity.class, linesRequest);
        lines.findViewById(R.id.table_relation_ll_add).performClick();
        Activity row = next(lines);
        BackendServer.Request definitions = answered("list");
        assertEquals("1023", definitions.params.get("fid"));
        waitUntil(() -> row.findViewById(3002) != null);
        ((EditText) row.findViewById(3002)).setText("A4 paper");
        ((EditText) row.findViewById(3003)).setText("20");
        row.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertTrue(row.isFinishing());

        // back on the rows screen after the row screen closed
        new android.app.Instrumentation().callActivityOnResume(lines);
        assertTrue(shown(lines), shown(lines).contains("A4 paper"));
        lines.findViewById(R.id.include_topbar_tv_right_button).performClick();
        shadowOf(add).receiveResult(linesRequest, shadowOf(lines).getResultCode(), shadowOf(lines).getResultIntent());
        assertEquals(add.getString(R.string.edited), ((Button) add.findViewById(1023)).getText().toString());

        backend.clear();
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();
        answered("dCrtOrUpt");
        BackendServer.Request rows = answered("rdModify");
        assertEquals("7003", rows.params.get("dataid"));
        assertEquals("1023", rows.params.get("fid"));
        assertTrue(rows.params.get("json"), rows.params.get("json").contains("\"goods\":\"A4 paper\""));
        assertTrue(rows.params.get("json"), rows.params.get("json").contains("\"count\":\"20\""));
    }

    @Test
    public void detailRowsOfARecordOpenFromItsDetails() {
        Intent fromList = new Intent(app(), TableInfoActivity.class).putExtra("did", "7001").putExtra("tid", "101").putExtra("flag", 0);
        TableInfoActivity info = open(TableInfoActivity.class, fromList);
        answered("datainfo");
        info.findViewById(1023).performClick();
        Activity rows = next(info);
        assertTrue(rows instanceof TableRelationInfoActivity);
        String shown = texts(rows);
        assertTrue(shown, shown.contains("Lines"));
        assertTrue(shown, shown.contains("A4 paper"));
        assertTrue(shown, shown.contains("20"));
    }

    @Test
    public void detailRowsStayShownWhenThePhoneTurns() {
        TableInfoActivity info = open(TableInfoActivity.class,
                new Intent(app(), TableInfoActivity.class).putExtra("did", "7001").putExtra("tid", "101").putExtra("flag", 0));
        answered("datainfo");
        info.findViewById(1023).performClick();
        Activity rows = next(info);
        // the system rebuilds the screen after a rotation
        rows.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        List<Activity> screens = ((IDaoweiApplication) app()).getActivities();
        String shown = texts(screens.get(screens.size() - 1));
        assertTrue(shown, shown.contains("Lines"));
        assertTrue(shown, shown.contains("A4 paper"));
    }

    @Test
    public void analyseTabOpensTheReportOfAFieldOfTheChosenTable() {
        ActivityGroup host = open(TableActivity.class, new Intent(app(), TableActivity.class).putExtra("flag", 2));
        Activity analyse = page(host);
        assertEquals("1", answeredWith("list", "tongji").params.get("tongji"));
        ExpandableListView groups = analyse.findViewById(R.id.table_analyse_defined_list_listview);
        waitUntil(() -> groups.getExpandableListAdapter() != null);
        String shown = shown(analyse);
        assertTrue(shown, shown.contains("Purchase request"));
        assertTrue(shown, shown.contains(analyse.getString(R.string.an) + "Category" + analyse.getString(R.string.analyse)));

        groups.performItemClick(null, 1, groups.getItemIdAtPosition(1));
        Activity result = next(analyse);
        assertTrue(result instanceof TableAnalyseResultActivity);
        assertEquals("category", result.getIntent().getStringExtra("fename"));
        String url = shadowOf((WebView) result.findViewById(R.id.table_analyse_result_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("chart/report.do?dfield") && url.contains("tid=101") && url.contains("fename=category"));
    }

    @Test
    public void departmentsTickedInTheTreeFillTheDepartmentField() {
        TableAddActivity add = openAdd();
        add.findViewById(1018).performClick();
        Intent request = shadowOf(add).getNextStartedActivity();
        Activity tree = open(CheckDepartActivity.class, request);
        answered("getTree");
        ListView departments = tree.findViewById(android.R.id.list);
        waitUntil(() -> departments.getAdapter() != null && departments.getCount() == 3);
        String shown = shown(tree);
        assertTrue(shown, shown.contains("Sales") && shown.contains("Key accounts"));
        departments.performItemClick(departments.getChildAt(2), 2, 2);
        tree.findViewById(R.id.include_topbar_tv_right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, shadowOf(tree).getResultCode());
        shadowOf(add).receiveResult(request, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        assertEquals("Key accounts", ((TextView) add.findViewById(1018)).getText().toString());

        ((EditText) add.findViewById(1011)).setText("Printer paper");
        choose(add, 1015, 0);
        backend.clear();
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals("Key accounts", answered("dCrtOrUpt").params.get("depart"));
    }
}
