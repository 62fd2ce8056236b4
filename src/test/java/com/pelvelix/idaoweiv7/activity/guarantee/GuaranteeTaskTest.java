package com.pelvelix.idaoweiv7.activity.guarantee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.util.SerializableMap;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

/** A ticket's task steps: add a member, remove members, transfer customers. */
public class GuaranteeTaskTest extends GuaranteeTestBase {

    /** A task step that adds a member, with the department preset by the procedure. */
    static final String ADD_USER_NODE = "{\"node_id\":\"306\",\"name\":\"Add engineer\",\"node_type\":8,"
            + "\"other_obj\":{\"taskType\":16,\"needGroup\":\"\",\"task\":[{\"type\":1,\"preset\":2,\"name\":\"groupId\",\"id\":\"21_0_2\",\"value\":\"Service desk\"}]}}";

    /** A task step that removes the members the procedure names. */
    static final String DELETE_USER_NODE = "{\"node_id\":\"307\",\"name\":\"Remove engineer\",\"node_type\":8,"
            + "\"other_obj\":{\"taskType\":17,\"needGroup\":\"\",\"task\":[{\"type\":1,\"preset\":2,\"name\":\"invalidUser\",\"value\":\"4\","
            + "\"exts\":{\"invalidUsers\":[{\"user_id\":\"1007\",\"name\":\"Qian Yu\",\"username\":\"qianyu\",\"groupsname\":\"Service team\"}]}}]}}";

    /** A task step that transfers the customers filled in by an earlier form. */
    static final String TRANSFER_NODE = "{\"node_id\":\"308\",\"name\":\"Hand over customers\",\"node_type\":8,"
            + "\"other_obj\":{\"taskType\":14,\"needGroup\":\"\",\"task\":[{\"type\":1,\"preset\":1,\"name\":\"customerid\","
            + "\"exts\":{\"fielddata\":{\"value\":\"5001,5002\"}}}]}}";

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickFrom(Activity picker, int listId, int row) {
        ListView list = (ListView) picker.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addMemberPicksItsLevelAndRuleAndPostsTheTask() {
        Activity add = open(to(GuaranteeAddUserActivity.class, "type", 0, "bean", node(ADD_USER_NODE), "procedure_id", "12"));
        assertTrue(texts(add).contains("Service desk"));
        ((EditText) add.findViewById(R.id.guarantee_add_user_et_name)).setText("Zhou Jie");

        click(add, R.id.guarantee_add_user_ll_level);
        Activity levels = next(add);
        assertTrue(levels instanceof GuaranteeAddUserSelectLevelActivity);
        click(levels, R.id.guarantee_add_user_select_level_ll_manager);
        click(levels, R.id.guarantee_add_user_select_level_ll_level3);
        click(levels, R.id.include_topbar_tv_right_button);
        returned(add, levels);

        click(add, R.id.guarantee_add_user_ll_clock_rule);
        Activity rules = next(add);
        assertTrue(rules instanceof SelectTrackRuleActivity);
        answered("rule.do", "find");
        assertTrue(texts(rules).contains("Service team shifts"));
        pickFrom(rules, R.id.select_status_listview, 1);
        returned(add, rules);
        assertTrue(texts(add).contains("Service team shifts"));

        click(add, R.id.include_topbar_tv_right_button);
        BackendServer.Request sent = answered("databasic.do", "add");
        assertEquals("306", sent.params.get("node_id"));
        assertEquals("Zhou Jie", sent.params.get("p_task_name"));
        assertEquals("21", sent.params.get("p_task_group_id"));
        assertEquals("1", sent.params.get("p_task_ismanager"));
        assertEquals("3", sent.params.get("p_task_level"));
        assertEquals("62", sent.params.get("p_task_attendAuleId"));
        assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("ispost", false));
    }

    @Test
    public void removeMembersSubmitsTheNamedMembersWithTheReason() {
        Activity delete = open(to(GuaranteeDeleteUserActivity.class, "type", 1, "bean", node(DELETE_USER_NODE), "procedure_id", "12", "data_id", "7001", "log_id", "9005"));
        assertTrue(texts(delete).contains("Qian Yu"));
        ((EditText) delete.findViewById(R.id.guarantee_delete_user_et_reason)).setText("Left the company");
        click(delete, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("databasic.do", "submit");
        assertEquals("7001", sent.params.get("data_id"));
        assertEquals("9005", sent.params.get("log_id"));
        assertEquals("1007", sent.params.get("p_task_user_id"));
        assertEquals("0", sent.params.get("p_task_status"));
        assertEquals("Left the company", sent.params.get("p_task_reason"));
        assertTrue(shadowOf(delete).getResultIntent().getBooleanExtra("ispost", false));
    }

    @Test
    public void transferShowsTheFormsCustomersAndHandsThemToThePickedColleague() {
        Activity transfer = open(to(GuaranteeTransferCustomerActivity.class, "flag", 0, "type", 0, "bean", node(TRANSFER_NODE), "procedure_id", "12"));
        BackendServer.Request names = answered("databasic.do", "getNames");
        assertEquals("5001,5002", names.params.get("ids"));
        assertEquals("1", names.params.get("type"));
        assertTrue(texts(transfer).contains("Bright Foods Ltd."));

        click(transfer, R.id.guarantee_transfer_customer_ll_select_user);
        Map<String, List<Object>> picked = new HashMap<>();
        List<Object> people = new ArrayList<>();
        people.add(new SelectPersonChildItemBean("Zhou Jie", "1005", ""));
        picked.put("Sales", people);
        SerializableMap map = new SerializableMap();
        map.setListMap(picked);
        Bundle extras = new Bundle();
        extras.putSerializable("map", map);
        returned(transfer, new Intent().putExtras(extras));
        assertTrue(texts(transfer).contains("Zhou Jie"));

        click(transfer, R.id.include_topbar_tv_right_button);
        BackendServer.Request sent = answered("databasic.do", "add");
        assertEquals("308", sent.params.get("node_id"));
        assertEquals("2", sent.params.get("p_task_type"));
        assertEquals("5001,5002", sent.params.get("p_task_customer_id_str"));
        assertEquals("1005", sent.params.get("p_task_user_id_str"));
    }
}
