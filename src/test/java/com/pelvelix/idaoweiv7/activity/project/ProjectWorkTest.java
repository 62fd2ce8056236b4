package com.pelvelix.idaoweiv7.activity.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeTestBase;
import com.pelvelix.idaoweiv7.util.SerializableMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

/** Working on one project: add it, report on it, its nodes, rate, children, cancel and change. */
public class ProjectWorkTest extends GuaranteeTestBase {

    @Before
    public void projects() {
        loggedIn().putString("productid", "2");
        loggedIn().putString("modelid", "45");
    }

    /** A node-type project I handle, as the project list hands it over. */
    private static ProjectListItemBean nodeProject() {
        ProjectListItemBean bean = ProjectScreensTest.project(2);
        bean.project_id = "805";
        bean.project_name = "Showroom build, Minhang";
        bean.handleUsers.add(ProjectScreensTest.user("1001", "Li Ming"));
        return bean;
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a value in the number picker the screen's last dialog shows and confirms it. */
    private static void pickInDialog(int value) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.y_date)).setValue(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an action of the detail screen's operate menu (edit, status, change). */
    private static void operate(Activity info, int action) {
        click(info, R.id.include_topbar_tv_right_button);
        Dialog menu = ShadowDialog.getLatestDialog();
        GridView actions = (GridView) menu.findViewById(R.id.sales_clue_info_chooseimg_gv_gridview);
        actions.performItemClick(null, action, action);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bundle people(String name, String userId) {
        Map<String, List<Object>> picked = new HashMap<>();
        List<Object> list = new ArrayList<>();
        list.add(new SelectPersonChildItemBean(name, userId, ""));
        picked.put("Projects", list);
        SerializableMap map = new SerializableMap();
        map.setListMap(picked);
        Bundle extras = new Bundle();
        extras.putSerializable("map", map);
        SerializableMap lineMap = new SerializableMap();
        lineMap.setListMap(new HashMap<>());
        extras.putSerializable("lineMap", lineMap);
        return extras;
    }

    @Test
    public void addPostsANewProject() {
        Activity add = open(to(ProjectAddActivity.class));
        ((EditText) add.findViewById(R.id.project_add_et_name)).setText("Showroom build, Minhang");
        ((EditText) add.findViewById(R.id.project_add_et_desc)).setText("New showroom");
        ((TextView) add.findViewById(R.id.project_add_tv_startdate)).setText("2024-04-01");
        ((TextView) add.findViewById(R.id.project_add_tv_enddate)).setText("2024-08-31");
        click(add, R.id.project_add_ll_level);
        pickInDialog(1);
        click(add, R.id.project_add_ll_handle);
        returned(add, new Intent().putExtras(people("Li Ming", "1001")));
        click(add, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("info.do", "generate");
        assertEquals("Showroom build, Minhang", sent.params.get("name"));
        assertEquals("New showroom", sent.params.get("desc"));
        assertEquals("2024-04-01", sent.params.get("startdate"));
        assertEquals("2024-08-31", sent.params.get("enddate"));
        assertEquals("2", sent.params.get("level"));
        assertEquals("1001", sent.params.get("handleUids"));
        assertEquals("0", sent.params.get("pid"));
        assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("ispost", false));
    }

    @Test
    public void reportAddPostsTheDaysReport() {
        Activity info = ProjectInfoTest.info(ProjectInfoTest.reportProject());
        click(info, R.id.include_topbar_iv_plus);
        Activity report = next(info);
        assertTrue(report instanceof ProjectReportAddActivity);
        ((EditText) report.findViewById(R.id.project_report_add_et_content)).setText("Flooring half done");
        click(report, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("report.do", "crtORupt");
        assertEquals("801", sent.params.get("oid"));
        assertEquals("Flooring half done", sent.params.get("content"));
    }

    @Test
    public void nodeAddSendsTheNextNumberedNode() {
        Activity info = open(to(ProjectInfoActivity.class, "bean", nodeProject(), "position", 0));
        answered("info.do", "detail");
        assertEquals("805", answered("node.do", "query").params.get("project_id"));
        assertTrue(texts(info).contains("Design approval"));

        click(info, R.id.include_topbar_iv_plus);
        Activity add = next(info);
        assertTrue(add instanceof ProjectInfoNodeAddActivity);
        assertEquals("3", ((EditText) add.findViewById(R.id.project_info_node_add_et_no)).getText().toString());
        ((EditText) add.findViewById(R.id.project_node_add_et_name)).setText("Handover");
        click(add, R.id.project_node_add_ll_handle);
        Activity members = next(add);
        assertTrue(members instanceof ProjectInfoPersonActivity);
        ListView handlers = (ListView) members.findViewById(R.id.project_info_person_handle_listview);
        handlers.performItemClick(null, 0, 0);
        click(members, R.id.include_topbar_tv_right_button);
        returned(add, members);
        ((TextView) add.findViewById(R.id.project_node_add_tv_enddate)).setText("2024-08-20");
        click(add, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("node.do", "add");
        assertEquals("805", sent.params.get("project_id"));
        assertEquals("3", sent.params.get("node_no"));
        assertEquals("Handover", sent.params.get("node_name"));
        assertEquals("2024-08-20", sent.params.get("done_date"));
        assertEquals("1001", sent.params.get("hand_uids"));
    }

    @Test
    public void nodeInfoMarksTheNodeDone() {
        Activity info = open(to(ProjectInfoActivity.class, "bean", nodeProject(), "position", 0));
        answered("info.do", "detail");
        answered("node.do", "query");
        RecyclerView nodes = (RecyclerView) info.findViewById(R.id.project_info_rate_fragment_node_listview);
        nodes.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        nodes.layout(0, 0, 1000, nodes.getMeasuredHeight());
        nodes.getChildAt(1).findViewById(R.id.project_info_rate_node_item_iv_operate).performClick();
        Activity node = next(info);
        assertTrue(node instanceof ProjectInfoNodeInfoActivity);
        assertTrue(texts(node).contains("Design approval"));

        click(node, R.id.project_node_info_ll_status);
        pickInDialog(1);
        BackendServer.Request sent = answered("node.do", "setStatus");
        assertEquals("8102", sent.params.get("node_id"));
        assertEquals("1", sent.params.get("status"));
        assertEquals(node.getString(R.string.plantask_done), ((TextView) node.findViewById(R.id.project_node_info_tv_status)).getText().toString());
    }

    @Test
    public void rateListShowsTheHistoryAndSetsANewRate() {
        ProjectListItemBean project = ProjectInfoTest.reportProject();
        project.rate = "40";
        Activity rates = open(to(ProjectInfoRateListActivity.class, "bean", project));
        assertEquals("801", answered("rate.do", "list").params.get("oid"));
        assertTrue(texts(rates).contains("2024-04-20 09:10"));

        click(rates, R.id.include_topbar_iv_plus);
        pickInDialog(6);
        BackendServer.Request sent = answered("info.do", "uptProperty");
        assertEquals("801", sent.params.get("oid"));
        assertEquals("60", sent.params.get("attr"));
        assertEquals("2", sent.params.get("type"));
    }

    @Test
    public void cancelTakesAReasonAndSetsTheProjectCancelled() {
        Activity info = ProjectInfoTest.info(ProjectInfoTest.reportProject());
        operate(info, 1);
        pickInDialog(2);
        Activity cancel = next(info);
        assertTrue(cancel instanceof ProjectCancleActivity);
        ((EditText) cancel.findViewById(R.id.project_cancle_add_et_content)).setText("Customer postponed the opening");
        click(cancel, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("info.do", "uptProperty");
        assertEquals("801", sent.params.get("oid"));
        assertEquals("2", sent.params.get("attr"));
        assertEquals("1", sent.params.get("type"));
        assertEquals("Customer postponed the opening", sent.params.get("content"));
        assertEquals(11, shadowOf(cancel).getResultCode());
    }

    @Test
    public void cancelListShowsTheReasonsAndAddsOne() {
        Activity reasons = open(to(ProjectCancleListActivity.class, "oid", "801"));
        assertEquals("801", answered("reason.do", "list").params.get("oid"));
        assertTrue(texts(reasons).contains("Customer postponed the opening"));

        click(reasons, R.id.include_topbar_iv_plus);
        Activity add = next(reasons);
        assertEquals(1, add.getIntent().getIntExtra("flag", 0));
        ((EditText) add.findViewById(R.id.project_cancle_add_et_content)).setText("Budget frozen");
        click(add, R.id.include_topbar_tv_right_button);
        BackendServer.Request sent = answered("reason.do", "add");
        assertEquals("801", sent.params.get("oid"));
        assertEquals("Budget frozen", sent.params.get("content"));
    }

    @Test
    public void changeMovesTheProjectUnderTheChosenOne() {
        Activity info = ProjectInfoTest.info(ProjectInfoTest.reportProject());
        operate(info, 2);
        Activity change = next(info);
        assertTrue(change instanceof ProjectChangeSelectActivity);
        answered("info.do", "list");
        ListView projects = (ListView) change.findViewById(R.id.project_change_select_list_listview);
        for (int i = 0; i < projects.getAdapter().getCount(); i++) {
            if ("Warehouse shelving".equals(((ProjectNode) projects.getAdapter().getItem(i)).getName())) {
                projects.performItemClick(null, i, i);
            }
        }
        click(change, R.id.include_topbar_tv_right_button);
        assertEquals("802", shadowOf(change).getResultIntent().getStringExtra("pid"));

        returned(info, change);
        BackendServer.Request sent = answered("info.do", "uptProperty");
        assertEquals("801", sent.params.get("oid"));
        assertEquals("802", sent.params.get("attr"));
        assertEquals("3", sent.params.get("type"));
    }

    @Test
    public void childListsSplitTheSubProjectsIntoAllMineAndOthersAndReloadAfterAnAdd() {
        Activity children = open(to(ProjectChildListActivity.class, "pid", "801", "handle", true));
        answered("info.do", "list");
        click(children, R.id.include_topbar_iv_plus);
        Intent add = shadowOf(children).getNextStartedActivity();
        assertEquals(ProjectAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("801", add.getStringExtra("pid"));
        assertEquals(1, add.getIntExtra("flag", 0));

        backend.clear();
        shadowOf(children).receiveResult(add, 11, new Intent().putExtra("ispost", true));
        BackendServer.Request sent = answered("info.do", "list");
        assertEquals("801", sent.params.get("pid"));
        assertEquals("-2", sent.params.get("uid"));
        ProjectChildListActivity host = (ProjectChildListActivity) children;
        assertEquals(2, host.getAllFragment().getItems().size());
        assertEquals(1, host.getMeFragment().getItems().size());
        assertEquals("803", host.getMeFragment().getItems().get(0).project_id);
        ListView others = null;
        for (Fragment tab : host.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ProjectChildListOtherFragment) {
                others = (ListView) tab.getView().findViewById(R.id.project_child_frament_listview);
            }
        }
        assertEquals(1, others.getAdapter().getCount());
        assertEquals("804", ((ProjectListItemBean) others.getAdapter().getItem(0)).project_id);

        ListView all = (ListView) host.getAllFragment().getView().findViewById(R.id.project_child_frament_listview);
        all.performItemClick(null, 0, 0);
        Intent opened = shadowOf(children).getNextStartedActivity();
        assertEquals("803", ((ProjectListItemBean) opened.getSerializableExtra("bean")).project_id);
    }

    @Test
    public void orgAndPeopleShowTheSubProjectsAndMembers() {
        Activity org = open(to(ProjectInfoOrgActivity.class, "pid", "801"));
        assertEquals("801", answered("info.do", "list").params.get("pid"));
        assertTrue(texts(org).contains("Pudong store electrics"));

        ProjectInfoBean project = ProjectScreensTest.projectInfo();
        project.handleUsers.add(ProjectScreensTest.user("1001", "Li Ming"));
        project.joinUsers.add(ProjectScreensTest.user("1002", "Wang Fang"));
        Activity members = open(to(ProjectInfoPersonActivity.class, "bean", project));
        assertTrue(texts(members).contains("Wang Fang"));
        ListView joined = (ListView) members.findViewById(R.id.project_info_person_join_listview);
        joined.performItemClick(null, 0, 0);
        assertEquals("1002", shadowOf(members).getNextStartedActivity().getStringExtra("user_id"));
    }
}
