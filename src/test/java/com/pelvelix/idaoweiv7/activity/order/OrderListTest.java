package com.pelvelix.idaoweiv7.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;
import com.pelvelix.idaoweiv7.activity.track.TrackBean;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/** The order list with its filters, and an order's details with what can be done to it. */
public class OrderListTest extends OrderTestBase {

    /** The order module opened on its list tab, as after an order is added. */
    private OrderListActivity listTab() {
        return tab(open(OrderActivity.class, new Intent(app(), OrderActivity.class).putExtra("flag", 1)));
    }

    /** An order's details as the list opens them. */
    private OrderInfoActivity info() {
        OrderInfoActivity info = openDrawn(OrderInfoActivity.class, new Intent(app(), OrderInfoActivity.class).putExtra("oid", "7001").putExtra("flag", 0));
        answered("order.do", "info");
        return info;
    }

    /** Picks one of the actions the details' operate button offers. */
    private static void act(OrderInfoActivity info, int position) {
        info.findViewById(R.id.order_info_title_tv_operate).performClick();
        AdapterView<?> actions = ShadowDialog.getLatestDialog().findViewById(R.id.orderinfo_chooseimg_gv_gridview);
        actions.performItemClick(null, position, position);
    }

    @Test
    public void theListIsFilteredByTheChosenStatus() {
        OrderListActivity list = listTab();
        assertEquals("1001", answered("order.do", "list").params.get("userid"));
        assertEquals("2", ((TextView) list.findViewById(R.id.order_list_tv_top_text)).getText().toString());

        list.findViewById(R.id.include_topbar_iv_choice).performClick();
        Intent toChoice = shadowOf(list).peekNextStartedActivity();
        Activity choice = next(list);
        ExpandableListView statuses = choice.findViewById(R.id.order_list_choice_listview);
        statuses.performItemClick(null, 2, 0);
        shadowOf(list).receiveResult(toChoice, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());

        BackendServer.Request filtered = answered("order.do", "list");
        assertEquals("1", filtered.params.get("status"));
        assertEquals("1001", filtered.params.get("userid"));
        assertEquals(list.getString(R.string.order_status_loading_send) + " / ", ((TextView) list.findViewById(R.id.order_list_tv_choice)).getText().toString());
    }

    @Test
    @Config(qualifiers = "h1000dp") // a screen tall enough to show the pages under the order's head
    public void anOrderShowsItsProgressGoodsAndPayments() {
        OrderListActivity list = listTab();
        answered("order.do", "list");
        AdapterView<?> orders = list.findViewById(R.id.order_list_listview);
        orders.performItemClick(null, 1, 1);
        Intent toInfo = shadowOf(list).getNextStartedActivity();
        assertEquals("OD2024050101", toInfo.getStringExtra("oid"));

        OrderInfoActivity info = info();
        assertEquals("7001", last("order.do", "info").params.get("orderid"));
        String shown = texts(info);
        assertTrue(shown, shown.contains("Demo Trading Co.") && shown.contains("Wang Fang"));
        ViewPager pages = info.findViewById(R.id.order_info_viewpager);
        assertTrue(((RecyclerView) info.findViewById(R.id.order_info_fragment_progress_listview)).getAdapter().getItemCount() >= 3);
        info.findViewById(R.id.orderinfo_tv_goods).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertEquals(2, ((RecyclerView) info.findViewById(R.id.taskinfo_fragment_summery_listview)).getAdapter().getItemCount());
        info.findViewById(R.id.orderinfo_tv_payinfo).performClick();
        assertEquals(2, pages.getCurrentItem());
        assertEquals("160.00", ((TextView) info.findViewById(R.id.orderinfo_tv_loadget)).getText().toString());
        assertEquals(1, ((RecyclerView) info.findViewById(R.id.orderinfo_payinfo_listview)).getAdapter().getItemCount());
        AccountTestBase.drawn(info);
        assertTrue(texts(info).contains("2024-05-07 15:20"));
    }

    @Test
    public void thePaymentStillDueIsWrittenToTheOrder() {
        OrderInfoActivity info = info();
        act(info, 0);
        Activity pay = next(info);
        assertTrue(pay instanceof OrderWritePayActivity);
        assertEquals("160.00", ((EditText) pay.findViewById(R.id.order_writepay_et)).getText().toString());
        pay.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request written = answered("order.do", "income");
        assertEquals("7001", written.params.get("oid"));
        assertEquals("160.00", written.params.get("insum"));
        assertEquals(12, shadowOf(pay).getResultCode());
    }

    @Test
    public void theSendersRouteIsTracked() {
        OrderInfoActivity info = info();
        act(info, 1);
        Activity track = next(info);
        assertTrue(track instanceof OrderTrackActivity);
        BackendServer.Request asked = answered("send.do", "track");
        assertEquals("1001", asked.params.get("userid"));
        assertEquals("7001", asked.params.get("oid"));
        assertEquals("Li Ming", ((TextView) track.findViewById(R.id.ordertrack_tv_title)).getText().toString());
        AdapterView<?> points = track.findViewById(R.id.ordertrack_gallery);
        assertEquals("Main Warehouse, Ningbo", ((TrackBean) points.getAdapter().getItem(0)).locationinfo);
    }

    @Test
    public void theReceiverSignsForTheDelivery() {
        OrderInfoBean order = orderInfo();
        Intent intent = new Intent(app(), OrderSignActivity.class).putExtra("sendbean", order.getSendList().get(0))
                .putExtra("cid", order.getCreateDate()).putExtra("bean", order.getContact())
                .putExtra("otype", order.getAllotCount()).putExtra("flag", 1);
        Activity sign = open(OrderSignActivity.class, intent);
        assertTrue(texts(sign).contains("Wang Fang"));
        ((EditText) sign.findViewById(R.id.order_sign_et_remark)).setText("Received in good order");
        sign.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request signed = answered("send.do", "sign");
        assertEquals("801", signed.params.get("oid"));
        assertEquals("4001", signed.params.get("signer"));
        assertEquals("Received in good order", signed.params.get("remark"));
        assertTrue(sign.isFinishing());
    }
}
