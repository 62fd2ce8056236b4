package com.pelvelix.idaoweiv7.activity.guarantee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.util.SerializableMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

/** One ticket's steps: the detail screen, its relations, and the dispatch and approval steps it opens. */
public class GuaranteeInfoTest extends GuaranteeTestBase {

    /** The detail screen as the todo list opens it, with its steps laid out. */
    private static Activity info(String dataId) {
        Activity info = open(to(GuaranteeInfoActivity.class, "flag", 0, "data_id", dataId));
        assertEquals(dataId, answered("databasic.do", "get").params.get("data_id"));
        layOut(info.findViewById(R.id.guarantee_info_recyclerView));
        return info;
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1000, view.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The step button of a step waiting for me (post, dispatch or approve). */
    private static View stepButton(View root) {
        if (root.getId() == R.id.guarantee_info_item_item_tv_operate && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = stepButton(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void infoShowsTheStepsAndItsMenuOpensTheRelations() {
        Activity info = info("7001");
        String shown = texts(info);
        assertTrue(shown, shown.contains("Report") && shown.contains("Compressor noise") && shown.contains("Dispatch engineer"));

        click(info, R.id.guarantee_info_iv_operate);
        Dialog menu = ShadowDialog.getLatestDialog();
        View relations = menu.findViewById(R.id.guarantee_info_operate_ll_relation);
        assertEquals(View.VISIBLE, relations.getVisibility());
        relations.performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(GuaranteeInfoLookRelationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7001", next.getStringExtra("data_id"));
        assertEquals(1, next.getIntExtra("selectCustomer", 0));
    }

    @Test
    public void relationsListTheLinkedCustomerAndProjectAndLinkAnotherProject() {
        Activity relations = open(to(GuaranteeInfoLookRelationActivity.class, "data_id", "7001", "selectCustomer", 1, "selectProject", 1));
        assertEquals("7001", answered("databasic.do", "getRelateInfo").params.get("data_id"));
        String shown = texts(relations);
        assertTrue(shown, shown.contains("Demo Trading Co.") && shown.contains("Store fit-out, Pudong"));

        click(relations, R.id.guarantee_info_look_relation_project_iv_add);
        Activity picker = next(relations);
        assertTrue(picker instanceof SelectProjectActivity);
        answered("info.do", "list");
        ListView projects = (ListView) picker.findViewById(R.id.select_project_listview);
        projects.performItemClick(projects.getAdapter().getView(2, null, projects), 2, 2);
        click(picker, R.id.include_topbar_tv_right_button);
        @SuppressWarnings("unchecked")
        List<ProjectListItemBean> chosen = (List<ProjectListItemBean>) shadowOf(picker).getResultIntent().getSerializableExtra("list");
        assertEquals(2, chosen.size());

        backend.clear();
        returned(relations, picker);
        BackendServer.Request sent = answered("databasic.do", "updateRealate");
        assertEquals("7001", sent.params.get("data_id"));
        assertEquals("801,802", sent.params.get("relate_pids"));
        assertEquals("5001", sent.params.get("relate_cids"));
    }

    @Test
    public void approvalAgreesAndSendsTheTicketOnToThePresetStep() throws Exception {
        Activity info = info("7002");
        stepButton(info.getWindow().getDecorView()).performClick();
        Activity review = next(info);
        assertTrue(review instanceof GuaranteeInfoReviewActivity);
        assertEquals("7002", answered("node.do", "list").params.get("data_id"));

        click(review, R.id.guarantee_review_ll_agree);
        ((EditText) review.findViewById(R.id.guarantee_review_et_agree_content)).setText("Replace the compressor");
        click(review, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("databasic.do", "submit");
        assertEquals("7002", sent.params.get("data_id"));
        assertEquals("9004", sent.params.get("log_id"));
        JSONObject decision = new JSONObject(sent.params.get("review_info"));
        assertEquals("305", decision.getString("nodeId"));
        assertEquals("2", decision.getString("status"));
        assertEquals("Replace the compressor", decision.getString("memo"));
        assertEquals(11, shadowOf(review).getResultCode());
        assertTrue(shadowOf(review).getResultIntent().getBooleanExtra("isPost", false));
    }

    @Test
    public void approvalWithoutADecisionAsksForOne() {
        Activity review = open(to(GuaranteeInfoReviewActivity.class, "bean", node(POST_NODE), "procedure_id", "12", "data_id", "7002", "log_id", "9004"));
        click(review, R.id.include_topbar_tv_right_button);

        assertEquals(review.getString(R.string.approval_notice), ShadowToast.getTextOfLatestToast());
        assertFalse(review.isFinishing());
    }

    @Test
    public void dispatchAssignsTheNextStepsEngineer() throws Exception {
        Activity info = info("7001");
        stepButton(info.getWindow().getDecorView()).performClick();
        Activity dispatch = next(info);
        assertTrue(dispatch instanceof GuaranteeDispatchActivity);
        assertTrue(texts(dispatch).contains("On-site repair"));

        RecyclerView steps = (RecyclerView) dispatch.findViewById(R.id.guarantee_dispatch_recyclerView);
        layOut(steps);
        GridView users = (GridView) steps.getChildAt(0).findViewById(R.id.guarantee_dispatch_item_gridView);
        users.getAdapter().getView(0, null, users).findViewById(R.id.guarantee_dispatch_item_item_tv_add).performClick();
        Map<String, List<Object>> picked = new HashMap<>();
        List<Object> people = new ArrayList<>();
        people.add(new SelectPersonChildItemBean("Zhou Jie", "1005", ""));
        picked.put("Service team", people);
        SerializableMap map = new SerializableMap();
        map.setListMap(picked);
        Bundle extras = new Bundle();
        extras.putSerializable("map", map);
        shadowOf(dispatch).receiveResult(shadowOf(dispatch).getNextStartedActivityForResult().intent, 11, new Intent().putExtras(extras));
        click(dispatch, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("databasic.do", "submit");
        assertEquals("7001", sent.params.get("data_id"));
        assertEquals("9003", sent.params.get("log_id"));
        JSONObject step = new JSONArray(sent.params.get("allot_info")).getJSONObject(0);
        assertEquals("304", step.getString("nodeId"));
        assertEquals("1005", step.getString("userIds"));
    }

    @Test
    public void dispatchWithoutAnEngineerNamesTheStepThatNeedsOne() {
        Activity dispatch = open(to(GuaranteeDispatchActivity.class, "flag", 1, "bean", node(POST_NODE), "procedure_id", "12", "data_id", "7001", "log_id", "9003"));
        click(dispatch, R.id.include_topbar_tv_right_button);

        assertEquals(dispatch.getString(R.string.guarantee_dispatch_tv_user_hint) + "Dispatch" + dispatch.getString(R.string.guarantee_dispatch_tv_name_text), ShadowToast.getTextOfLatestToast());
        assertFalse(dispatch.isFinishing());
    }
}
