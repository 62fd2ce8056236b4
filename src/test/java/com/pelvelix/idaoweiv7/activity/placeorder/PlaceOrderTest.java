package com.pelvelix.idaoweiv7.activity.placeorder;

import static com.pelvelix.idaoweiv7.activity.goods.GoodsTest.page;
import static com.pelvelix.idaoweiv7.activity.goods.GoodsTest.rows;
import static com.pelvelix.idaoweiv7.activity.goods.GoodsTest.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.goods.GoodsTest;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoBean;
import com.pelvelix.idaoweiv7.util.JsonDataParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.backend.BackendServer;

public class PlaceOrderTest extends ScreenTestBase {

    private static BackendServer.Request answered(String path, String action) {
        return GoodsTest.answered(path, action);
    }

    @Before
    public void placeOrderModule() {
        session("62", "1");
    }

    /** The add page of the module's home screen, once its categories, cart and customer are in. */
    private static Activity addPage() {
        Activity add = page(open(PlaceOrderActivity.class));
        answered("sys/codeitem.do", "getMenuTree");
        answered("comp/order/cart.do", "list");
        answered("comp/customer/basic.do", "find");
        answered("comp/commodity.do", "list");
        return add;
    }

    private static void returnTo(Activity caller, Activity picker) {
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aGoodOfTheCategoryGoesIntoTheCart() {
        Activity add = addPage();
        assertEquals("71", answered("comp/commodity.do", "list").params.get("type"));
        RecyclerView goods = add.findViewById(R.id.place_order_add_item_recycler);
        goods.getChildAt(1).performClick();
        assertEquals("Jasmine tea", ((TextView) add.findViewById(R.id.place_order_add_tv_name)).getText().toString());
        ((EditText) add.findViewById(R.id.place_order_add_et_count)).setText("2");
        add.findViewById(R.id.place_order_add_tv_confirm).performClick();

        BackendServer.Request sent = answered("comp/order/cart.do", "add");
        assertEquals("5003", sent.params.get("cid"));
        assertEquals("3921", sent.params.get("pid"));
        assertEquals("2", sent.params.get("count"));
        assertEquals("3", ((TextView) add.findViewById(R.id.place_order_add_tv_num)).getText().toString());
    }

    @Test
    public void aGoodWithoutCountIsNotAdded() {
        Activity add = addPage();
        ((RecyclerView) add.findViewById(R.id.place_order_add_item_recycler)).getChildAt(1).performClick();
        backend.clear();
        add.findViewById(R.id.place_order_add_tv_confirm).performClick();

        assertEquals(add.getString(R.string.place_order_choice_goods_count_hint), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("add"));
    }

    @Test
    public void theCartIsOrderedForTheCustomerWithTheChosenReviewer() throws Exception {
        Activity add = addPage();
        add.findViewById(R.id.place_order_add_rel_goodCar).performClick();
        Activity cart = next(add);
        assertTrue(cart instanceof PlaceOrderCarActivity);
        assertEquals("5001", cart.getIntent().getStringExtra("customerId"));
        answered("comp/order/cart.do", "list");
        ((EditText) cart.findViewById(R.id.place_order_add_et_remark)).setText("Deliver before noon");

        cart.findViewById(R.id.place_order_car_ll_select_user).performClick();
        Activity users = next(cart);
        assertTrue(users instanceof PlaceOrderSelectUserActivity);
        answered("comp/group.do", "getTree");
        ListView colleagues = users.findViewById(R.id.colleague_for_manage_listview);
        colleagues.performItemClick(null, 0, 0);
        returnTo(cart, users);
        String reviewer = shadowOf(users).getResultIntent().getStringExtra("user_id");
        assertEquals(shadowOf(users).getResultIntent().getStringExtra("user_name"),
                ((TextView) cart.findViewById(R.id.place_order_car_tv_select_user)).getText().toString());
        cart.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = answered("comp/order.do", "oCrtOrUpt");
        assertEquals("5001", sent.params.get("cid"));
        assertEquals(reviewer, sent.params.get("reviewuid"));
        assertEquals("Deliver before noon", sent.params.get("remark"));
        assertEquals(2, new JSONArray(sent.params.get("details")).length());
    }

    @Test
    public void searchedGoodsCanBeAddedToTheCart() {
        Activity add = addPage();
        add.findViewById(R.id.include_topbar_iv_search).performClick();
        Activity search = next(add);
        assertTrue(search instanceof PlaceOrderGoodSearchActivity);
        answered("comp/order/cart.do", "list");
        EditText keyword = search.findViewById(R.id.place_order_good_search_et_search);
        keyword.setText("tea");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertEquals("tea", answered("comp/commodity.do", "list").params.get("cond"));
        RecyclerView found = search.findViewById(R.id.place_order_good_search_recycler);
        assertEquals(2, found.getAdapter().getItemCount());
        found.getChildAt(1).performClick();
        ((EditText) search.findViewById(R.id.place_order_good_search_et_count)).setText("1");
        search.findViewById(R.id.place_order_good_search_tv_confirm).performClick();
        // Oolong tea is in the cart already, so its count is changed
        assertEquals("5002", answered("comp/order/cart.do", "update").params.get("cid"));
    }

    @Test
    public void aNewSearchDropsTheGoodPickedFromTheOldResults() {
        Activity add = addPage();
        add.findViewById(R.id.include_topbar_iv_search).performClick();
        Activity search = next(add);
        answered("comp/order/cart.do", "list");
        EditText keyword = search.findViewById(R.id.place_order_good_search_et_search);
        keyword.setText("tea");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        answered("comp/commodity.do", "list");
        RecyclerView found = search.findViewById(R.id.place_order_good_search_recycler);
        found.getChildAt(1).performClick();
        backend.clear();
        keyword.setText("green");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertEquals("green", answered("comp/commodity.do", "list").params.get("cond"));
        assertEquals(1, found.getAdapter().getItemCount());
        // Oolong tea was the second of the old results; no count can be confirmed for it now
        assertEquals(View.GONE, search.findViewById(R.id.place_order_good_search_ll_input).getVisibility());
    }

    @Test
    public void ordersAreListedAndFilteredByDate() {
        PlaceOrderActivity home = open(PlaceOrderActivity.class);
        home.findViewById(R.id.place_order_ll_list).performClick();
        Activity list = page(home);
        assertTrue(list instanceof PlaceOrderListActivity);
        assertEquals("1001", answered("comp/order.do", "list").params.get("userid"));
        assertEquals(2, rows(list.findViewById(R.id.order_list_listview)));

        list.findViewById(R.id.include_topbar_iv_choice).performClick();
        Activity choice = next(list);
        assertTrue(choice instanceof PlaceOrderListChoiceActivity);
        choice.findViewById(R.id.include_topbar_tv_right_button).performClick();
        backend.clear();
        returnTo(list, choice);

        BackendServer.Request sent = answered("comp/order.do", "list");
        assertEquals(shadowOf(choice).getResultIntent().getStringExtra("startTime"), sent.params.get("startdate"));
        assertEquals("2", sent.params.get("dtype"));
    }

    @Test
    public void anOrderShowsItsGoodsAndProgress() {
        PlaceOrderActivity home = open(PlaceOrderActivity.class);
        home.findViewById(R.id.place_order_ll_list).performClick();
        Activity list = page(home);
        answered("comp/order.do", "list");
        ((ListView) list.findViewById(R.id.order_list_listview)).performItemClick(null, 1, 1);

        Intent toInfo = shadowOf(list).getNextStartedActivity();
        assertEquals(PlaceOrderInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        Activity info = openDrawn(PlaceOrderInfoActivity.class, toInfo);
        assertEquals("OD2024050101", answered("comp/order.do", "info").params.get("orderid"));
        assertEquals("OD2024050101", answered("comp/order/status/log.do", "list").params.get("oid"));
        assertTrue(texts(info).contains("Green tea"));
        info.findViewById(R.id.place_order_info_tv_progress).performClick();
        waitUntil(() -> true);
        // the order's own start, then the server's two log entries
        assertEquals(3, ((RecyclerView) info.findViewById(R.id.order_info_fragment_progress_listview)).getAdapter().getItemCount());
    }

    @Test
    public void receivedGoodsAreCountedAndConfirmed() throws Exception {
        Intent intent = new Intent(app(), PlaceOrderInfoActivity.class).putExtra("order_id", "OD2024050113").putExtra("flag", 0);
        PlaceOrderInfoActivity info = openDrawn(PlaceOrderInfoActivity.class, intent);
        answered("comp/order/status/log.do", "list");
        info.findViewById(R.id.place_order_info_fragment_goods_operate).performClick();

        Activity counting = next(info);
        assertTrue(counting instanceof PlaceOrderInfoCountingActivity);
        ListView lines = counting.findViewById(R.id.place_order_info_counting_listview);
        ((EditText) lines.getChildAt(0).findViewById(R.id.place_order_info_counting_item_et_number)).setText("4");
        counting.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = answered("comp/order.do", "confirm");
        assertEquals("OD2024050113", sent.params.get("order_id"));
        JSONObject first = new JSONArray(sent.params.get("confirm_info")).getJSONObject(0);
        assertEquals("9101", first.getString("detail_id"));
        assertEquals("4.0", first.getString("count"));
        assertEquals(11, shadowOf(counting).getResultCode());
    }

    @Test
    public void everyPlaceOrderScreenOpens() throws Exception {
        JSONObject answer = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data/core/comp/order.do/info.orderid=OD2024050113.json")), "UTF-8"));
        OrderInfoBean order = JsonDataParser.parseOrderInfo(answer, app());
        openEach(
                new Intent(app(), PlaceOrderListActivity.class).putExtra("flag", 0), "OD2024050101",
                new Intent(app(), PlaceOrderListActivity.class).putExtra("flag", 1), "Eastgate Grocers",
                new Intent(app(), PlaceOrderListActivity.class).putExtra("flag", 2), "18 Harbour Road, Qingdao",
                new Intent(app(), PlaceOrderListActivity.class).putExtra("flag", 3), "Wang Fang",
                new Intent(app(), PlaceOrderListActivity.class).putExtra("flag", 4), "Eastgate Grocers",
                new Intent(app(), PlaceOrderInfoActivity.class).putExtra("order_id", "OD2024050101").putExtra("flag", 1), "12 Harbour Road, Ningbo",
                new Intent(app(), PlaceOrderInfoActivity.class).putExtra("order_id", "OD2024050101").putExtra("flag", 2), "12 Harbour Road, Ningbo",
                new Intent(app(), PlaceOrderInfoActivity.class).putExtra("order_id", "OD2024050101").putExtra("flag", 3), "12 Harbour Road, Ningbo",
                new Intent(app(), PlaceOrderInfoActivity.class).putExtra("order_id", "OD2024050101").putExtra("flag", 4), "12 Harbour Road, Ningbo",
                new Intent(app(), PlaceOrderListChoiceActivity.class).putExtra("flag", 1), app().getString(R.string.choice_title),
                new Intent(app(), PlaceOrderListChoiceActivity.class).putExtra("flag", 2), app().getString(R.string.order_quotation_list_choice_text),
                new Intent(app(), PlaceOrderListChoiceActivity.class).putExtra("flag", 3), app().getString(R.string.order_distribution_list_choice_text),
                new Intent(app(), PlaceOrderListChoiceActivity.class).putExtra("flag", 4), app().getString(R.string.choice_title),
                new Intent(app(), PlaceOrderCarActivity.class).putExtra("flag", 1).putExtra("type", 0).putExtra("bean", order), "Jasmine tea",
                new Intent(app(), PlaceOrderCarActivity.class).putExtra("flag", 1).putExtra("type", 1).putExtra("bean", order), "Jasmine tea");
    }
}
