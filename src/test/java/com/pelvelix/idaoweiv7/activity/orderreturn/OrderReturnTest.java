package com.pelvelix.idaoweiv7.activity.orderreturn;

import static com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest.answer;
import static com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest.click;
import static com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest.list;
import static com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest.pick;
import static com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest.rows;
import static com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
import com.pelvelix.idaoweiv7.activity.orderhandle.SelectReviewPersonActivity;
import com.pelvelix.idaoweiv7.activity.orderhandle.SelectStoreListActivity;
import com.pelvelix.idaoweiv7.util.JsonDataParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.backend.BackendServer;

public class OrderReturnTest extends ScreenTestBase {

    @Before
    public void loggedInUser() throws Exception {
        OrderHandleTest.prepare();
    }

    /** An order picked for a return, as SelectOrderListActivity hands it back. */
    static SelectOrderListItemBean pickedOrder() throws Exception {
        return JsonDataParser.parseOrderList(new JSONObject("{\"result\":1,\"data\":[{\"customerName\":\"Northwind Foods\","
                + "\"customerId\":\"CU7\",\"orderId\":\"OD2024050101\",\"orderSum\":\"142.50\",\"orderDate\":\"2024-05-01\","
                + "\"returnedSum\":\"0.00\",\"returnAmount\":\"0.00\",\"goodsList\":[{\"goodName\":\"Green tea 250g\",\"price\":\"12.50\","
                + "\"orderCount\":\"5\",\"returnedCount\":\"0\",\"unitName\":\"box\"}]}]}")).get(0);
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(app(), screen);
    }

    @Test
    public void listLoadsTheReturnsToHandleAndFiltersByThePersonChosen() {
        Activity list = open(OrderReturnOrderListActivity.class, intent(OrderReturnOrderListActivity.class).putExtra("flag", 1));
        BackendServer.Request sent = answered("list");
        assertEquals("2", sent.params.get("type"));
        assertEquals("0,1", sent.params.get("status"));
        assertTrue(rows((ListView) list.findViewById(R.id.order_return_order_list_listview)).contains("Northwind Foods"));

        click(list, R.id.order_return_order_list_iv_choice);
        Activity choice = open(OrderReturnOrderListChoiceActivity.class, started(list, OrderReturnOrderListChoiceActivity.class));
        click(choice, R.id.order_return_order_list_choice_tv_person);
        Activity people = open(SelectReviewPersonActivity.class, started(choice, SelectReviewPersonActivity.class));

        answered("info");
        pick(list(people, R.id.select_review_person_listview), 0);
        backend.clear();
        answer(list, choice);

        assertEquals("1002", answered("list").params.get("userid"));
        assertEquals("Wang Fang / ", ((TextView) list.findViewById(R.id.order_return_order_list_tv_choice)).getText().toString());
    }

    @Test
    public void infoShowsTheReturnAndItsProgressGoodsAndMoneyTabs() {
        Activity info = openDrawn(OrderReturnOrderInfoActivity.class,
                intent(OrderReturnOrderInfoActivity.class).putExtra("back_id", "TH2024050201").putExtra("flag", 1));
        BackendServer.Request sent = answered("detail");
        assertEquals("TH2024050201", sent.params.get("back_id"));
        String shown = texts(info);
        assertTrue(shown.contains("TH2024050201"));
        assertTrue(shown.contains("Two boxes arrived damaged"));

        ViewPager pager = (ViewPager) info.findViewById(R.id.order_return_order_info_viewpager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        RecyclerView progress = (RecyclerView) tabs.getItem(0).getView().findViewById(R.id.order_info_fragment_progress_listview);
        assertEquals(2, progress.getAdapter().getItemCount());
        RecyclerView goods = (RecyclerView) tabs.getItem(1).getView().findViewById(R.id.taskinfo_fragment_summery_listview);
        assertEquals(2, goods.getAdapter().getItemCount());
        click(info, R.id.order_return_order_info_tv_money);
        assertEquals(2, pager.getCurrentItem());
        View money = tabs.getItem(2).getView();
        assertEquals("142.50", ((TextView) money.findViewById(R.id.order_return_order_info_fragment_tv_before_ordersum)).getText().toString());
        assertEquals("25.00", ((TextView) money.findViewById(R.id.order_return_order_info_fragment_tv_this_return_sum)).getText().toString());
    }

    @Test
    public void addTakesTheOrderPickedAndTheCountsTypedToThePostScreen() throws Exception {
        Activity add = open(OrderReturnOrderAddActivity.class);
        click(add, R.id.order_return_order_add_ll_customer);
        shadowOf(add).receiveResult(started(add, VisitCustomerListActivity.class), 11,
                new Intent().putExtra("customerID", "CU7").putExtra("customerName", "Northwind Foods"));
        click(add, R.id.order_return_order_add_ll_orderid);
        Activity orders = open(SelectOrderListActivity.class, started(add, SelectOrderListActivity.class));
        BackendServer.Request sent = answered("list");
        assertEquals("CU7", sent.params.get("customerid"));
        pick((ListView) orders.findViewById(R.id.account_customer_info_select_contract_listview), 1);
        answer(add, orders);
        assertEquals("142.50", ((TextView) add.findViewById(R.id.order_return_order_add_tv_before_ordersum)).getText().toString());

        ListView goods = list(add, R.id.order_return_order_add_listview);
        ((EditText) goods.getChildAt(0).findViewById(R.id.order_return_order_add_good_detail_item_et_return_count)).setText("2");
        assertEquals("25.00", ((EditText) add.findViewById(R.id.order_return_order_add_et_return_sum)).getText().toString());
        click(add, R.id.include_topbar_tv_right_button);

        Intent post = started(add, OrderReturnOrderPostActivity.class);
        SelectOrderListItemBean order = (SelectOrderListItemBean) post.getSerializableExtra("bean");
        assertEquals("OD2024050101", order.orderId);
        assertEquals("25.00", order.returnAmount);
        assertEquals(2.0, order.goodsList.get(0).returnCount, 0);
    }

    @Test
    public void editingAReturnLoadsItsGoodsAndAmounts() {
        OrderReturnOrderInfoBean info = JsonDataParser.parseOrderReturnInfo(dataFile("order/back.do/detail.json"));
        Activity add = open(OrderReturnOrderAddActivity.class, intent(OrderReturnOrderAddActivity.class).putExtra("flag", 1).putExtra("bean", info));
        assertEquals("TH2024050201", answered("detail").params.get("back_id"));
        assertEquals(2, ((ListView) add.findViewById(R.id.order_return_order_add_listview)).getAdapter().getCount());
        assertEquals("0.00", ((TextView) add.findViewById(R.id.order_return_order_add_tv_returned_sum)).getText().toString());
    }

    @Test
    public void goodsDetailShowsTheGoodsBeingReturned() throws Exception {
        SelectOrderListItemBean order = pickedOrder();
        order.returnAmount = "25.00";
        order.goodsList.get(0).returnCount = 2;
        Activity detail = open(OrderReturnOrderGoodsDetailActivity.class, intent(OrderReturnOrderGoodsDetailActivity.class).putExtra("bean", order));
        assertEquals(1, ((ListView) detail.findViewById(R.id.order_return_order_goods_detail_listView)).getAdapter().getCount());
        assertTrue(texts(detail).contains("OD2024050101"));
    }

    @Test
    public void postSendsTheReturnWithItsReasonAndGoods() throws Exception {
        SelectOrderListItemBean order = pickedOrder();
        order.returnAmount = "25.00";
        order.goodsList.get(0).returnCount = 2;
        Activity post = open(OrderReturnOrderPostActivity.class, intent(OrderReturnOrderPostActivity.class).putExtra("bean", order).putExtra("flag", 0));
        ((EditText) post.findViewById(R.id.order_return_order_post_et_reason)).setText("Two boxes arrived damaged");
        click(post, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("add");
        assertEquals("OD2024050101", sent.params.get("ReturnOrderId"));
        assertEquals("CU7", sent.params.get("ReturnCustomerId"));
        assertEquals("25.00", sent.params.get("returnAmount"));
        assertEquals("Green tea 250g:2.0", sent.params.get("back_info"));
        assertTrue(post.isFinishing());
    }

    @Test
    public void postWithoutReasonShowsTheHint() throws Exception {
        Activity post = open(OrderReturnOrderPostActivity.class, intent(OrderReturnOrderPostActivity.class).putExtra("bean", pickedOrder()).putExtra("flag", 0));
        click(post, R.id.include_topbar_tv_right_button);
        assertEquals(post.getString(R.string.order_return_order_reason_hint), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("add"));
    }

    @Test
    public void processSendsTheResultAndTheStoreTheGoodsGoBackTo() {
        Activity prc = open(OrderReturnOrderPrcActivity.class, intent(OrderReturnOrderPrcActivity.class).putExtra("back_id", "TH2024050201"));
        click(prc, R.id.order_return_order_prc_ll_store);
        Activity stores = open(SelectStoreListActivity.class, started(prc, SelectStoreListActivity.class));
        answered("getlist");
        pick(list(stores, R.id.select_store_list_listview), 1);
        answer(prc, stores);
        ((EditText) prc.findViewById(R.id.order_return_order_prc_et_result)).setText("Goods checked and restocked");
        click(prc, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("handleBack");
        assertEquals("TH2024050201", sent.params.get("back_id"));
        assertEquals("1", sent.params.get("handle_type"));
        assertEquals("S1", sent.params.get("store_id"));
        assertEquals("Goods checked and restocked", sent.params.get("memo"));
        assertEquals(11, shadowOf(prc).getResultCode());
    }

    /** A data file of the backend stand-in, as the app receives it. */
    public static JSONObject dataFile(String file) {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data/core/comp", file)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void everyScreenOpens() throws Exception {
        SelectOrderListItemBean order = pickedOrder();
        order.returnAmount = "25.00";
        OrderReturnOrderInfoBean info = JSON.parseObject("{\"backId\":\"TH2024050201\",\"orderId\":\"OD2024050101\",\"customerId\":\"CU7\","
                + "\"customerName\":\"Northwind Foods\",\"totalMoney\":\"142.50\",\"paidMoney\":\"25.00\",\"unpaidMoney\":\"25.00\"}", OrderReturnOrderInfoBean.class);
        openEach(
                intent(OrderReturnOrderListActivity.class).putExtra("choiceFlag", 2).putExtra("choiceData", "CU7"), "18 Harbour Road, Qingdao",
                intent(OrderReturnOrderListChoiceActivity.class).putExtra("flag", 0), app().getString(R.string.order_return_order_list_choice_title),
                intent(OrderManageReturnOrderListChoiceActivity.class).putExtra("choiceData", "").putExtra("choiceRange", "1"), app().getString(R.string.order_return_order_list_choice_title),
                intent(OrderReturnOrderPostActivity.class).putExtra("bean", order).putExtra("flag", 1).putExtra("infobean", info), app().getString(R.string.order_return_order_motify_title),
                intent(OrderReturnOrderInfoActivity.class).putExtra("back_id", "TH2024050201").putExtra("flag", 0), "18 Harbour Road, Qingdao",
                intent(OrderReturnOrderInfoActivity.class).putExtra("back_id", "TH2024050201").putExtra("flag", 3), app().getString(R.string.order_return_order_info_title));
    }
}
