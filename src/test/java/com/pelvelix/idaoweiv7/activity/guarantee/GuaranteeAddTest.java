package com.pelvelix.idaoweiv7.activity.guarantee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Starting a ticket from the posted tab: its first step's form, and the next-step assignment. */
public class GuaranteeAddTest extends GuaranteeTestBase {

    /** The first step of a procedure whose next step needs an engineer picked from two. */
    static final String ALLOT_NODE = "{\"node_id\":\"301\",\"name\":\"Report\",\"node_type\":1,\"ext\":\"Repair form\","
            + "\"other_obj\":{\"tableId\":\"55\",\"tableType\":0,\"isGroup\":0,\"needGroup\":\"\"},"
            + "\"nextNodes\":[{\"node_id\":\"302\",\"name\":\"Dispatch engineer\",\"node_type\":2}],"
            + "\"needAllot\":[{\"node\":{\"node_id\":\"302\",\"name\":\"Dispatch engineer\",\"node_type\":2},"
            + "\"users\":[{\"user_id\":\"1005\",\"name\":\"Zhou Jie\"},{\"user_id\":\"1006\",\"name\":\"Sun Hao\"}]}]}";

    /** The first step's form as the posted tab's add button opens it, with its fields loaded. */
    private static Activity form(String node) {
        Activity add = open(to(GuaranteeAddActivity.class, "isGroup", 0, "bean", node(node), "procedure_id", "12"));
        BackendServer.Request fields = answered("field.do", "list");
        assertEquals("55", fields.params.get("exid"));
        assertEquals("16", fields.params.get("d_type"));
        return add;
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject field(String definedFields, String fieldId) throws Exception {
        JSONArray fields = new JSONArray(definedFields);
        for (int i = 0; i < fields.length(); i++) {
            if (fieldId.equals(fields.getJSONObject(i).getString("field_id"))) {
                return fields.getJSONObject(i);
            }
        }
        throw new AssertionError(fieldId + " not in " + definedFields);
    }

    @Test
    public void addPostsTheFirstStepsForm() throws Exception {
        Activity add = form(POST_NODE);
        assertTrue(texts(add).contains("Dispatch"));
        ((EditText) add.findViewById(501)).setText("Compressor noise");
        ((EditText) add.findViewById(502)).setText("KF-35GW");
        click(add, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("databasic.do", "add");
        assertEquals("301", sent.params.get("node_id"));
        assertEquals("12", sent.params.get("procedure_id"));
        assertEquals("Compressor noise", field(sent.params.get("defined_fields"), "501").getString("value"));
        assertEquals("KF-35GW", field(sent.params.get("defined_fields"), "502").getString("value"));
        assertEquals(11, shadowOf(add).getResultCode());
        assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("isPost", false));
        assertTrue(add.isFinishing());
    }

    @Test
    public void addWithoutARequiredFieldNamesIt() {
        Activity add = form(POST_NODE);
        click(add, R.id.include_topbar_tv_right_button);

        assertEquals("Fault" + add.getString(R.string.table_add_must_write), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void addWhoseNextStepNeedsAnEngineerPostsThroughTheNextStepScreen() throws Exception {
        Activity add = form(ALLOT_NODE);
        ((EditText) add.findViewById(501)).setText("Compressor noise");
        click(add, R.id.include_topbar_tv_right_button);
        Activity nextStep = next(add);
        assertTrue(nextStep instanceof GuaranteeAddTaskNextActivity);

        RecyclerView steps = (RecyclerView) nextStep.findViewById(R.id.guarantee_add_task_next_recyclerView);
        steps.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        steps.layout(0, 0, 1000, steps.getMeasuredHeight());
        GridView users = (GridView) steps.getChildAt(0).findViewById(R.id.guarantee_dispatch_item_gridView);
        users.getAdapter().getView(0, null, users).findViewById(R.id.guarantee_dispatch_item_item_tv_add).performClick();
        Activity people = next(nextStep);
        assertTrue(people instanceof GuaranteeSelectPersonActivity);
        assertTrue(texts(people).contains("Sun Hao"));
        ListView list = (ListView) people.findViewById(R.id.select_manager_listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        click(people, R.id.include_topbar_tv_right_button);
        returned(nextStep, people);

        click(nextStep, R.id.include_topbar_tv_right_button);
        BackendServer.Request sent = answered("databasic.do", "add");
        assertEquals("301", sent.params.get("node_id"));
        assertEquals("Compressor noise", field(sent.params.get("defined_fields"), "501").getString("value"));
        JSONObject step = new JSONArray(sent.params.get("allot_info")).getJSONObject(0);
        assertEquals("302", step.getString("nodeId"));
        assertEquals("1005", step.getString("userIds"));
        assertTrue(add.isFinishing());
        assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("ispost", false));
    }

    @Test
    public void nextStepWithTheRemovedSalesmansStepLeftEmptyNamesItAndPostsNothing() {
        GuaranteeNodeInfoBean node = node(ALLOT_NODE.substring(0, ALLOT_NODE.length() - 1) + ",\"allinone\":{\"needInvalidUser\":"
                + "[{\"node\":{\"node_id\":\"303\",\"name\":\"Follow-up sales\",\"node_type\":2}}]}}");
        node.needAllot.get(0).node.userList.add(node.needAllot.get(0).users.get(0));
        Activity nextStep = open(to(GuaranteeAddTaskNextActivity.class, "bean", node, "procedure_id", "12"));
        click(nextStep, R.id.include_topbar_tv_right_button);
        settle();

        assertEquals(nextStep.getString(R.string.guarantee_dispatch_tv_user_hint) + "Follow-up sales"
                + nextStep.getString(R.string.guarantee_dispatch_tv_delete_user_hint), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("add"));
    }
}
