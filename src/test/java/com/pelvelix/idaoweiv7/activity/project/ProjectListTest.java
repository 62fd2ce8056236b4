package com.pelvelix.idaoweiv7.activity.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** The projects module as the module grid opens it: the list, its filter, and the analyses tab. */
public class ProjectListTest extends GuaranteeTestBase {

    private static Activity host;

    @Before
    public void projects() {
        loggedIn().putString("productid", "2");
        loggedIn().putString("modelid", "45");
    }

    private static Activity tab(int tab) {
        host = open(to(ProjectActivity.class));
        if (tab != 0) {
            host.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return child(host);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsMyRunningProjectsAndOpensOne() {
        Activity list = tab(0);
        assertTrue(list instanceof ProjectListActivity);
        BackendServer.Request sent = answered("info.do", "list");
        assertEquals("1001", sent.params.get("uid"));
        assertEquals("0", sent.params.get("status"));
        assertEquals("1", sent.params.get("is_only_parent"));
        String shown = texts(host);
        assertTrue(shown, shown.contains("Store fit-out, Pudong") && shown.contains("Warehouse shelving"));

        ListView projects = (ListView) list.findViewById(R.id.project_list_listview);
        projects.performItemClick(null, 1, 1);
        Intent info = shadowOf(list).getNextStartedActivity();
        assertEquals(ProjectInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("801", ((ProjectListItemBean) info.getSerializableExtra("bean")).project_id);
        assertEquals(0, info.getIntExtra("position", -1));
    }

    @Test
    public void aProjectIAmNotPartOfStaysClosed() {
        Activity list = tab(0);
        answered("info.do", "list");
        ListView projects = (ListView) list.findViewById(R.id.project_list_listview);
        projects.performItemClick(null, 2, 2);

        assertEquals(list.getString(R.string.guarantee_info_look_relation_project_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void filterByNameReloadsTheListWithTheKeyword() {
        Activity list = tab(0);
        answered("info.do", "list");
        click(list, R.id.project_list_iv_choice);
        Activity choice = next(list);
        assertTrue(choice instanceof ProjectChoiceActivity);
        click(choice, R.id.project_choice_tv_name);
        Activity edit = next(choice);
        assertTrue(edit instanceof ProjectChoiceEditActivity);
        ((EditText) edit.findViewById(R.id.project_keyword_et_edit)).setText("fit-out");
        click(edit, R.id.include_topbar_tv_right_button);

        assertTrue(choice.isFinishing());
        assertEquals(11, shadowOf(choice).getResultCode());
        backend.clear();
        returned(list, choice);
        BackendServer.Request sent = answered("info.do", "list");
        assertEquals("fit-out", sent.params.get("name"));
        assertTrue(texts(list).contains("fit-out"));
    }

    @Test
    public void analysesOpenTheStatusReportAndTheFieldReports() {
        Activity analyse = tab(R.id.project_ll_analyse);
        assertTrue(analyse instanceof ProjectAnalyseActivity);
        assertEquals("46", answered("codeitem.do", "list").params.get("setid"));
        assertTrue(texts(host).contains("Budget"));

        click(analyse, R.id.project_analyse_tv_status);
        Activity result = next(analyse);
        assertTrue(result instanceof ProjectAnalyseResultActivity);
        String page = shadowOf((WebView) result.findViewById(R.id.project_analyse_result_webview)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(backend.url() + "core/chart/report.do?project&") && page.contains("type=1&"));

        ListView fields = (ListView) analyse.findViewById(R.id.project_analyse_listview);
        ListView reports = (ListView) fields.getAdapter().getView(0, null, fields).findViewById(R.id.project_analyse_list_item_listview);
        reports.performItemClick(null, 0, 0);
        result = next(analyse);
        page = shadowOf((WebView) result.findViewById(R.id.project_analyse_result_webview)).getLastLoadedUrl();
        assertTrue(page, page.contains("type=5&field_id=701&"));
    }
}
