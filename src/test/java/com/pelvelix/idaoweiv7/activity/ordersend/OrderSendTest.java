package com.pelvelix.idaoweiv7.activity.ordersend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.order.OrderTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Sending: picking the quoted goods, taking orders, and sending them out. */
public class OrderSendTest extends OrderTestBase {

    /** The module's pick tab, as the main screen's module grid opens order sending. */
    private OrderSendReadyPickActivity pickTab() {
        return tab(open(OrderSendActivity.class));
    }

    /** The offers to pick, as the pick page lists them. */
    private static RecyclerView offers(OrderSendReadyPickActivity pick) {
        answered("order.do", "pick");
        settle();
        return page(pick, OrderSendReadyPickPickFragment.class).getView().findViewById(R.id.order_send_ready_pick_pick_recyclerview);
    }

    @Test
    public void oneGoodIsPickedForItsOrdersAndLeavesThePickList() {
        OrderSendReadyPickActivity pick = pickTab();
        RecyclerView offers = offers(pick);
        RecyclerView goods = row(offers, 0).findViewById(R.id.order_send_ready_pick_pick_item_recycler);
        row(goods, 0).performClick();
        Intent toGood = shadowOf(pick).peekNextStartedActivity();
        assertEquals("91,93", toGood.getStringExtra("d_ids"));
        Activity good = next(pick);
        assertEquals("91,93", answered("detail.do", "list").params.get("d_ids"));
        assertEquals(2, ((ListView) good.findViewById(R.id.order_distribution_post_info_list)).getAdapter().getCount());
        good.findViewById(R.id.include_topbar_tv_right_button).performClick();

        assertEquals("8101,5001,91,93", prefs.getString("orderSendPickSaveList"));
        shadowOf(pick).receiveResult(toGood, shadowOf(good).getResultCode(), shadowOf(good).getResultIntent());
        RecyclerView left = row(offers, 0).findViewById(R.id.order_send_ready_pick_pick_item_recycler);
        assertEquals(1, left.getAdapter().getItemCount());
    }

    @Test
    public void anOfferIsPickedWholeOnlyWhenEveryOrderLineIsAllotted() {
        OrderSendReadyPickActivity pick = pickTab();
        row(offers(pick), 0).findViewById(R.id.order_send_ready_pick_pick_item_all_pick).performClick();
        Activity all = next(pick);
        assertEquals("91,93,92,94", answered("detail.do", "list").params.get("d_ids"));
        assertTrue(texts(all).contains("Oolong tea"));
        all.findViewById(R.id.include_topbar_tv_right_button).performClick();

        assertEquals(all.getString(R.string.order_send_ready_pick_post), ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getString("orderSendPickSaveList"));
    }

    @Test
    public void anOfferWhoseOrderLinesAreAllAllottedIsPickedWholeAndLeavesThePickList() {
        prefs.putString("orderSendPickSaveList", "8101,5002,92,94");   // its oolong tea was picked before
        OrderSendReadyPickActivity pick = pickTab();
        RecyclerView offers = offers(pick);
        row(offers, 0).findViewById(R.id.order_send_ready_pick_pick_item_all_pick).performClick();
        Intent toAll = shadowOf(pick).peekNextStartedActivity();
        Activity all = next(pick);
        assertEquals("91,93", answered("detail.do", "list").params.get("d_ids"));
        all.findViewById(R.id.include_topbar_tv_right_button).performClick();

        assertEquals("8101,5002,92,94;;;;8101,5001,91,93", prefs.getString("orderSendPickSaveList"));
        assertTrue(all.isFinishing());
        shadowOf(pick).receiveResult(toAll, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        assertEquals(View.GONE, offers.getVisibility());
    }

    @Test
    public void anOrderIsTakenWithItsAllottedAndOpenGoods() {
        OrderSendReadyPickActivity pick = pickTab();
        pick.findViewById(R.id.order_send_pick_tv_take).performClick();
        waitUntil(() -> last("order.do", "list", "status", "4,11") != null);
        settle();
        View take = page(pick, OrderSendReadyPickTakeFragment.class).getView();
        row((RecyclerView) take.findViewById(R.id.order_send_ready_pick_pick_recyclerview), 0).performClick();
        Activity allot = next(pick);
        assertEquals("OD2024050101", answered("order.do", "info").params.get("orderid"));
        assertEquals("Demo Trading Co.", ((TextView) allot.findViewById(R.id.order_send_order_allot_info_customer_name)).getText().toString());
        allot.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request taken = answered("order.do", "uptStatus");
        assertEquals("OD2024050101", taken.params.get("orderid"));
        assertEquals("1", taken.params.get("status"));
        assertTrue(shadowOf(allot).getResultIntent().getBooleanExtra("isPost", false));
    }

    @Test
    public void aSentOrderIsMarkedDoneAndLeavesTheList() {
        Activity host = open(OrderSendActivity.class);
        host.findViewById(R.id.order_send_ll_send).performClick();
        Activity send = tab(host);
        assertEquals("1", answered("order.do", "list").params.get("status"));
        RecyclerView orders = send.findViewById(R.id.order_send_ready_send_recyclerview);
        int before = orders.getAdapter().getItemCount();
        row(orders, 0).findViewById(R.id.place_order_list_item_iv_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.order_send_operate_tv_done).performClick();

        BackendServer.Request done = answered("order.do", "uptStatus");
        assertEquals("OD2024050101", done.params.get("orderid"));
        assertEquals("12", done.params.get("status"));
        assertEquals(before - 1, orders.getAdapter().getItemCount());
    }
}
