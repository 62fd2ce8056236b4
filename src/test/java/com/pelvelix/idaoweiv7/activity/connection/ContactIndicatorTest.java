package com.pelvelix.idaoweiv7.activity.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelvelix.idaoweiv7.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The contact's goods indicators (attitude, confidence, importance) and an order entered for them. */
public class ContactIndicatorTest extends SocialTestBase {

    /** The first text field under a view (the quota forms add their fields at run time). */
    private static EditText field(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Activity inputOrder() {
        Activity info = open(ConnectionInfoActivity.class, new Intent(app(), ConnectionInfoActivity.class)
                .putExtra("flag", 0).putExtra("connect_id", "4001"));
        answered("get");
        info.findViewById(R.id.connection_info_tv_input_order).performClick();
        Intent request = shadowOf(info).getNextStartedActivity();
        assertEquals("3001", request.getStringExtra("customerId"));
        Activity order = open(ContactInputOrderActivity.class, request);
        shown(order);
        return order;
    }

    @Test
    public void moreInfoShowsTheGoodsIndicatorsAndOpensTheConfidenceLook() {
        Activity more = open(ContactMoreInfoActivity.class, new Intent(app(), ContactMoreInfoActivity.class).putExtra("flag", 3)
                .putExtra("connect_id", "4001").putExtra("visit_id", "8101").putExtra("customer_id", "3001").putExtra("name", "Wang Fang"));
        assertEquals("4001", answered("summary").params.get("connection_id"));
        assertTrue(shown(more).contains("Rice 5kg"));

        RecyclerView goods = more.findViewById(R.id.contact_more_info_recyclerView);
        goods.getChildAt(0).findViewById(R.id.contact_more_info_item_ll_confidence_indicator).performClick();
        Intent look = shadowOf(more).getNextStartedActivity();
        assertEquals(ContactIndicatorLookActivity.class.getName(), look.getComponent().getClassName());
        assertEquals("8002", look.getStringExtra("fillin_id"));
        assertEquals(2, look.getIntExtra("confidence_status", 0));
    }

    @Test
    public void confidenceIsLookedAtEditedAndSaved() throws Exception {
        Activity look = open(ContactIndicatorLookActivity.class, new Intent(app(), ContactIndicatorLookActivity.class).putExtra("flag", 2)
                .putExtra("confidence_status", 2).putExtra("fillin_id", "8002").putExtra("visit_id", "8101").putExtra("user_id", "1001"));
        assertEquals("8002", answered("get").params.get("fillin_id"));
        assertTrue(shown(look).contains("The purchasing director"));

        look.findViewById(R.id.include_topbar_tv_right_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent request = shadowOf(look).getNextStartedActivity();
        Activity edit = open(ContactIndicatorInfoActivity.class, request);
        answered("get");
        EditText answer = field(edit.findViewById(R.id.contact_indicator_info_ll_normal_identity_add));
        assertEquals("The purchasing director", answer.getText().toString());
        answer.setText("The general manager");
        edit.findViewById(R.id.include_topbar_tv_right_button).performClick();

        assertEquals("2", answered("update").params.get("status"));
        JSONArray content = new JSONArray(backend.last("update").params.get("content"));
        assertEquals("51", content.getJSONObject(0).getString("quota_id"));
        assertEquals("The general manager", content.getJSONObject(0).getString("content"));
        assertEquals(2, shadowOf(edit).getResultIntent().getIntExtra("status", 0));
    }

    @Test
    public void aLevelWhoseConfirmationIsCancelledIsNotSaved() {
        Activity attitude = open(ContactIndicatorAttitudeStatusActivity.class, new Intent(app(), ContactIndicatorAttitudeStatusActivity.class)
                .putExtra("fillin_id", "8001").putExtra("visit_id", "8101").putExtra("attitude_status", 3).putExtra("content", "[]"));
        click(attitude.findViewById(R.id.contact_indicator_attitude_status_tv_status));
        ShadowDialog.getLatestDialog().findViewById(R.id.contact_indicator_attitude_status_tv_type1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_cancle).performClick();
        click(attitude.findViewById(R.id.include_topbar_tv_right_button));
        assertEquals("3", answered("update").params.get("status"));
    }

    @Test
    public void anOrderIsEnteredForTheContactsGoods() throws Exception {
        Activity order = inputOrder();
        RecyclerView goods = order.findViewById(R.id.contact_input_order_recyclerView);
        ((EditText) goods.getChildAt(0).findViewById(R.id.contact_input_order_item_et_count)).setText("3");
        order.findViewById(R.id.include_topbar_tv_right_button).performClick();

        assertEquals("3001", answered("oCrtOrUpt").params.get("cid"));
        JSONArray details = new JSONArray(backend.last("oCrtOrUpt").params.get("details"));
        assertEquals(6001, details.getJSONObject(0).getInt("commodity_id"));
        assertEquals(3.0, details.getJSONObject(0).getDouble("count"), 0);
        assertEquals("4001", details.getJSONObject(0).getString("contacts_id"));
        assertEquals(37.5, Double.parseDouble(backend.last("oCrtOrUpt").params.get("osum")), 0.001);
    }

    @Test
    public void anOrderWithoutCountsShowsTheMessageAndSendsNothing() {
        Activity order = inputOrder();
        order.findViewById(R.id.include_topbar_tv_right_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(order.getString(R.string.contact_input_order_count_zero_hint_text), ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(backend.last("oCrtOrUpt"));
    }
}
