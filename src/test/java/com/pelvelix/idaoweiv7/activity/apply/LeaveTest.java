package com.pelvelix.idaoweiv7.activity.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.backend.BackendServer;

public class LeaveTest extends ApplyTestBase {

    private static Activity leaveList() {
        Activity host = open(ApprovalActivity.class);
        Activity home = page(host);
        answered("getSingleSet");
        settle();
        ListView types = home.findViewById(R.id.apply_listview);
        row(types, 0).findViewById(R.id.apply_list_item_ll_content).performClick();
        Activity list = next(host);
        answered("getReviewList");
        return list;
    }

    @Test
    public void approvalHomeListsTheApplyTypes() {
        Activity home = page(open(ApprovalActivity.class));
        assertEquals("36", answered("getSingleSet").params.get("stype"));
        answered("list");
        String shown = shown(home);
        assertTrue(shown, shown.contains(home.getString(R.string.applyoff)));
        assertTrue(shown, shown.contains(home.getString(R.string.work_overtime)));
        assertTrue(shown, shown.contains("Purchase request"));
    }

    @Test
    public void leaveListShowsTheApplications() {
        Activity list = leaveList();
        assertTrue(list instanceof ApplyOffListActivity);
        assertEquals("1", backend.last("getReviewList").params.get("review_type"));
        String shown = shown(list);
        assertTrue(shown, shown.contains("Annual leave"));
        assertTrue(shown, shown.contains("Sick leave"));
    }

    @Test
    public void leaveAddSendsTheApplicationThroughTheApprovalFlow() {
        Activity list = leaveList();
        list.findViewById(R.id.include_topbar_iv_plus).performClick();
        ApplyOffAddActivity add = (ApplyOffAddActivity) next(list);
        answered("getRelation");

        add.findViewById(R.id.applyoff_add_ll_category).performClick();
        pick(add, new Intent().putExtra("cs_id", "21").putExtra("cs_name", "Annual leave"));
        answered("codeitem.do", "get");
        add.findViewById(R.id.applyoff_add_ll_date).performClick();
        pick(add, new Intent().putStringArrayListExtra("dateList", new ArrayList<>(Arrays.asList("2024-05-06:1", "2024-05-07:1")))
                .putStringArrayListExtra("dateShowList", new ArrayList<>(Arrays.asList("05-06", "05-07"))));
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();

        Activity flow = next(add);
        answered("getPermByCond");
        flow.findViewById(R.id.include_topbar_tv_right_button).performClick();
        BackendServer.Request sent = answered("addHolidy");
        assertEquals("21", sent.params.get("holidy_type"));
        assertEquals("2024-05-06:1,2024-05-07:1", sent.params.get("holidy_date"));
        assertEquals("71", sent.params.get("perm_id"));
        assertEquals("{\"1\":\"1002\"}", sent.params.get("node_param"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void aCategoryTheServerRefusesIsAskedForOnceMore() {
        Activity add = open(ApplyOffAddActivity.class);
        add.findViewById(R.id.applyoff_add_ll_category).performClick();
        pick(add, new Intent().putExtra("cs_id", "99").putExtra("cs_name", "Closed leave"));
        settle();
        settle();
        assertEquals(2, backend.requests().stream().filter(r -> "99".equals(r.params.get("code_item_id"))).count());
    }

    @Test
    public void leaveAddWithoutCategoryShowsTheNotice() {
        Activity add = open(ApplyOffAddActivity.class);
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals(add.getString(R.string.applyoff_add_category_notice), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void vacationBalanceShowsTheRemainingDays() {
        Activity add = open(ApplyOffAddActivity.class);
        answered("findTitle");
        add.findViewById(R.id.applyoff_add_ll_top).performClick();
        Activity balance = next(add);
        waitUntil(() -> backend.requests().stream().filter(r -> r.action.equals("findTitle") && !"0".equals(r.params.get("type"))).count() == 2);
        settle();
        String shown = shown(balance);
        assertTrue(shown, shown.contains("2024-01-01~2024-12-31"));
        assertTrue(shown, shown.contains(balance.getString(R.string.applyoff_remain_sum) + "5.0"));
        assertTrue(shown, shown.contains("2024-04-06~2024-10-06"));
    }
}
