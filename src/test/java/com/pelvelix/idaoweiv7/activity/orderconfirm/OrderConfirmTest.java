package com.pelvelix.idaoweiv7.activity.orderconfirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.order.OrderTestBase;
import com.pelvelix.idaoweiv7.activity.placeorder.PlaceOrderInfoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import stubs.backend.BackendServer;

/** Confirming orders: the orders to confirm, asking suppliers for prices, and choosing an offer. */
public class OrderConfirmTest extends OrderTestBase {

    /** The module's pending tab, as the main screen's module grid opens order confirmation. */
    private OrderConfirmNotSureActivity pending() {
        return tab(open(OrderConfirmActivity.class));
    }

    @Test
    public void anOrderToConfirmOpensForConfirming() {
        OrderConfirmNotSureActivity pending = pending();
        waitUntil(() -> last("order.do", "list", "status", "0") != null);
        settle();
        assertEquals("1", last("order.do", "list", "status", "0").params.get("handle"));

        View orders = page(pending, OrderConfirmNotSureConfirmFragment.class).getView();
        row((RecyclerView) orders.findViewById(R.id.order_confirm_not_sure_confirm_recyclerview), 0).performClick();
        Intent toInfo = shadowOf(pending).getNextStartedActivity();
        assertEquals(PlaceOrderInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        assertEquals("OD2024050101", toInfo.getStringExtra("order_id"));
        assertEquals(1, toInfo.getIntExtra("flag", 0));
    }

    @Test
    public void pricesAreAskedForTheCheckedOrdersFromSuppliersOfEachType() throws Exception {
        OrderConfirmNotSureActivity pending = pending();
        pending.findViewById(R.id.order_confirm_not_sure_tv_ask_price).performClick();
        answered("order.do", "list");
        settle();
        View orders = page(pending, OrderConfirmNotSureAskPriceFragment.class).getView();
        RecyclerView list = orders.findViewById(R.id.order_confirm_not_sure_ask_price_recyclerview);
        row(list, 0).findViewById(R.id.place_order_list_item_check).performClick();
        row(list, 1).findViewById(R.id.place_order_list_item_check).performClick();
        orders.findViewById(R.id.order_confirm_not_sure_ask_price_tv_ask).performClick();

        Activity ask = next(pending);
        BackendServer.Request offers = answered("offer.do", "getOfferInfo");
        assertEquals("7101,7102", offers.params.get("order_ids"));
        assertEquals("3302", offers.params.get("regionId"));
        RecyclerView types = ask.findViewById(R.id.order_confirm_ask_price_recycler);
        for (int type = 0; type < 2; type++) {
            RecyclerView suppliers = row(types, type).findViewById(R.id.order_confirm_ask_price_item_recycler);
            row(suppliers, 0).performClick();
        }
        ask.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request posted = answered("offer.do", "addBasic");
        JSONArray asked = new JSONObject(posted.params.get("offerInfo")).getJSONArray("types");
        assertEquals("6001", asked.getJSONObject(0).getString("customers"));
        assertEquals("6003", asked.getJSONObject(1).getString("customers"));
        assertEquals("7101,7102", posted.params.get("order_ids"));
        assertTrue(shadowOf(ask).getResultIntent().getBooleanExtra("isChange", false));
    }

    @Test
    public void anOfferIsTakenFromTheChosenSupplier() throws Exception {
        OrderConfirmNotSureActivity pending = pending();
        pending.findViewById(R.id.order_confirm_not_sure_tv_done).performClick();
        answered("offer.do", "queryBasic");
        settle();
        RecyclerView offers = page(pending, OrderConfirmNotSureOrderFragment.class).getView().findViewById(R.id.order_confirm_not_sure_ask_price_recyclerview);
        RecyclerView types = row(offers, 0).findViewById(R.id.order_confirm_order_item_recycler);
        row(types, 0).performClick();
        Intent toChoice = shadowOf(pending).peekNextStartedActivity();
        Activity choice = next(pending);

        ViewGroup table = choice.findViewById(R.id.order_confirm_not_sure_order_scroll);
        View firstSupplier = ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(1);
        firstSupplier.findViewById(R.id.order_confirm_order_item_item_iv_check).performClick();
        choice.findViewById(R.id.include_topbar_tv_right_button).performClick();
        shadowOf(pending).receiveResult(toChoice, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        row(offers, 0).findViewById(R.id.order_confirm_order_item_confirm).performClick();

        BackendServer.Request taken = answered("offer.do", "doBaiscOffer");
        assertEquals("8101", taken.params.get("offer_id"));
        JSONObject supplier = new JSONArray(taken.params.get("offerInfo")).getJSONObject(0);
        assertEquals("6001", supplier.getString("customer_id"));
        assertEquals("455.00", supplier.getString("sumPrice"));
    }
}
