package com.pelvelix.idaoweiv7.activity.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.table.TableAddActivity;

import org.junit.Test;

import stubs.backend.BackendServer;

/** Request forms (custom tables): the list of my forms, a form's details, and reviewing one with a process chosen. */
public class FormTest extends ApplyTestBase {

    private static Activity formToReview() {
        Intent intent = new Intent(app(), ApplyTableInfoActivity.class).putExtra("flag", 1)
                .putExtra("log_id", "9001").putExtra("tid", "101").putExtra("need_sign", 0);
        Activity info = openDrawn(ApplyTableInfoActivity.class, intent);
        answered("getTableDetail");
        info.findViewById(R.id.apply_table_info_tv_review).performClick();
        assertEquals("101", answered("table.do", "list").params.get("tid"));
        return next(info);
    }

    @Test
    public void formListShowsMyForms() {
        Activity list = fromHome(6);
        assertTrue(list instanceof ApplyTableListActivity);
        BackendServer.Request sent = answered("getReviewList");
        assertEquals("101", sent.params.get("tid"));
        String shown = shown(list);
        assertTrue(shown, shown.contains("Item：Laptop stand"));
        assertTrue(shown, shown.contains("Item：Printer paper"));
    }

    @Test
    public void formInfoShowsTheFields() {
        Activity list = fromHome(6);
        answered("getReviewList");
        tapRow((AdapterView<?>) list.findViewById(R.id.payout_list_listview), 1);
        Activity info = nextDrawn(list);
        assertEquals("9001", answered("getTableDetail").params.get("table_id"));
        String shown = shown(info);
        assertTrue(shown, shown.contains("Laptop stand"));
        assertTrue(shown, shown.contains("Applicant：Wang Fang"));
        assertTrue(shown, shown.contains("In review"));
    }

    @Test
    public void formReviewOpensTheChosenProcess() {
        Activity processes = formToReview();
        assertTrue(processes instanceof ApplyTableReviewSelectPrcListActivity);
        tapRow((AdapterView<?>) processes.findViewById(R.id.apply_table_select_prc_list_listview), 0);
        assertEquals("9001", answered("getIsPass").params.get("obj_id"));
        Intent table = shadowOf(processes).getNextStartedActivity();
        assertEquals(TableAddActivity.class.getName(), table.getComponent().getClassName());
        assertEquals("101", table.getStringExtra("tid"));
        assertEquals("5501", table.getStringExtra("process_id"));
        assertEquals("1004", table.getStringExtra("table_apply_user_id"));
    }

    @Test
    public void formReviewWithoutProcessAgrees() {
        Activity processes = formToReview();
        processes.findViewById(R.id.apply_table_select_prc_list_tv_normal).performClick();
        Activity review = next(processes);
        answered("getIsPass");
        ((EditText) review.findViewById(R.id.review_et_agree_content)).setText("Approved");
        review.findViewById(R.id.include_topbar_tv_right_button).performClick();
        BackendServer.Request sent = answered("reviewAdapt");
        assertEquals("6", sent.params.get("type_id"));
        assertEquals("1", sent.params.get("isAgree"));
        assertEquals("Approved", sent.params.get("memo"));
        assertEquals("8801", sent.params.get("review_id"));
        assertEquals("1004", sent.params.get("user_id"));
    }
}
