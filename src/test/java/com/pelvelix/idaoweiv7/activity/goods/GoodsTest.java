package com.pelvelix.idaoweiv7.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.CookieSyncManager;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.view.XListView;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.backend.BackendServer;

public class GoodsTest extends ScreenTestBase {

    /** What a login leaves behind, and the module the main screen's grid sets when it opens goods. */
    public static void session(String modelId, String productId) {
        loggedIn().putString("modelid", modelId);
        loggedIn().putString("productid", productId);
        new PersistentCookieStore(app()).addCookie(new BasicClientCookie("JSESSIONID", "standin"));
        System.setProperty("baidu.location", "36.0671,120.3826,18 Harbour Road, Qingdao");
        // a device's WebView lets the report screens call CookieSyncManager.getInstance() once it
        // is loaded; Robolectric's stand-in wants createInstance first
        CookieSyncManager.createInstance(app());
    }

    /** The last request to path?action, once it has been answered. */
    public static BackendServer.Request answered(String path, String action) {
        waitUntil(() -> find(path, action) != null);
        answered(action);
        return find(path, action);
    }

    private static BackendServer.Request find(String path, String action) {
        List<BackendServer.Request> all = backend.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.endsWith(path) && all.get(i).action.equals(action)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** The rows a list's own adapter holds, without the pull-to-refresh header and footer. */
    public static int rows(ListView list) {
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getCount();
    }

    public static Activity page(ActivityGroup host) {
        return host.getLocalActivityManager().getCurrentActivity();
    }

    @Before
    public void goodsModule() {
        session("38", "1");
    }

    private static GoodsActivity openGoods() {
        return open(GoodsActivity.class);
    }

    @Test
    public void catalogueListsTheServersGoods() {
        GoodsActivity goods = openGoods();

        BackendServer.Request sent = answered("comp/commodity.do", "list");
        assertEquals("1", sent.params.get("pageNo"));
        assertEquals("10", sent.params.get("pageSize"));
        Activity list = page(goods);
        assertTrue(list instanceof GoodsGoodsListActivity);
        assertTrue(texts(list).contains("Green tea"));
        assertEquals(2, rows(list.findViewById(R.id.goods_goods_list_listview)));
    }

    @Test
    public void tappingAGoodOpensItsInfo() {
        Activity list = page(openGoods());
        answered("comp/commodity.do", "list");
        XListView listView = list.findViewById(R.id.goods_goods_list_listview);
        listView.performItemClick(null, 1, 1);

        Activity info = next(list);
        assertTrue(info instanceof GoodsGoodsInfoActivity);
        BackendServer.Request sent = answered("comp/commodity.do", "info");
        assertEquals("5001", sent.params.get("code"));
        assertTrue(texts(info).contains("Green tea"));
        assertTrue(texts(info).contains("Spring harvest"));
    }

    @Test
    public void aGoodGoesIntoTheCartWithTheCountTyped() {
        Activity list = page(openGoods());
        answered("comp/commodity.do", "list");
        ((XListView) list.findViewById(R.id.goods_goods_list_listview)).getChildAt(1)
                .findViewById(R.id.goods_goods_list_item_iv_shopping).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText count = dialog.findViewById(R.id.dialog_motify_modelname_et);
        count.requestFocus();
        count.setText("3");
        dialog.findViewById(R.id.dialog_motify_modelname_confirm).performClick();

        BackendServer.Request sent = answered("comp/order/cart.do", "add");
        assertEquals("5001", sent.params.get("cid"));
        assertEquals("2", sent.params.get("pid"));
        assertEquals("3", sent.params.get("count"));
    }

    @Test
    public void aZeroCountIsRefusedWithTheNotice() {
        Activity list = page(openGoods());
        answered("comp/commodity.do", "list");
        ((XListView) list.findViewById(R.id.goods_goods_list_listview)).getChildAt(1)
                .findViewById(R.id.goods_goods_list_item_iv_shopping).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText count = dialog.findViewById(R.id.dialog_motify_modelname_et);
        count.requestFocus();
        count.setText("0");
        backend.clear();
        dialog.findViewById(R.id.dialog_motify_modelname_confirm).performClick();

        assertEquals(list.getString(R.string.add_good_count_notice), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void cartTabListsTheCartAndTotalsTheCheckedGoods() {
        GoodsActivity goods = openGoods();
        goods.findViewById(R.id.goods_ll_shopping).performClick();
        answered("comp/order/cart.do", "list");
        Activity cart = page(goods);
        assertTrue(cart instanceof GoodsShoppingActivity);
        assertEquals(2, ((ListView) cart.findViewById(android.R.id.list)).getAdapter().getCount());

        cart.findViewById(R.id.goods_shopping_ll_all).performClick();
        // 2 x 75 + 1 x 95
        assertEquals("245.", ((TextView) cart.findViewById(R.id.goods_shopping_tv_totle)).getText().toString());
        assertEquals("00", ((TextView) cart.findViewById(R.id.goods_shopping_tv_totle_point)).getText().toString());
    }

    /** The cart with all its goods checked out, the way of getting them (delivery or pickup) chosen. */
    private static Activity checkOutWholeCart(int way) {
        GoodsActivity goods = openGoods();
        goods.findViewById(R.id.goods_ll_shopping).performClick();
        answered("comp/order/cart.do", "list");
        Activity cart = page(goods);
        cart.findViewById(R.id.goods_shopping_ll_all).performClick();
        cart.findViewById(R.id.goods_shopping_tv_shopping).performClick();
        ShadowDialog.getLatestDialog().findViewById(way).performClick();
        return cart;
    }

    @Test
    public void cartIsSentForDeliveryWithTheAddressAndContact() throws Exception {
        Activity cart = checkOutWholeCart(R.id.dialog_goods_shopping_add_send);

        Activity send = next(cart);
        assertTrue(send instanceof GoodsShoppingSendActivity);
        ((EditText) send.findViewById(R.id.goods_shopping_send_et_sendaddress)).setText("18 Harbour Road, Qingdao");
        ((EditText) send.findViewById(R.id.goods_shopping_send_et_contact)).setText("Zhao Lei");
        ((EditText) send.findViewById(R.id.goods_shopping_send_et_contactphone)).setText("13800000002");
        ((TextView) send.findViewById(R.id.goods_shopping_send_tv_senddate)).setText("2099-05-03 10:00");
        send.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = answered("comp/order.do", "oCrtOrUpt");
        assertEquals("245.00", sent.params.get("osum"));
        assertEquals("18 Harbour Road, Qingdao", sent.params.get("sendaddr"));
        assertEquals("Zhao Lei", sent.params.get("contacts"));
        assertEquals("2", sent.params.get("otype"));
        assertEquals(2, new org.json.JSONArray(sent.params.get("details")).length());
        assertTrue(send.isFinishing());
    }

    @Test
    public void cartPickedUpOnSiteIsSentAsASelfPickupOrder() {
        checkOutWholeCart(R.id.dialog_goods_shopping_add_self);

        BackendServer.Request sent = answered("comp/order.do", "oCrtOrUpt");
        assertEquals("245.00", sent.params.get("osum"));
        assertEquals("1", sent.params.get("gettype"));
    }

    @Test
    public void agentSendsTheCartToTheCustomerAsAnOrder() throws Exception {
        loggedIn().putInt("u_type", 2);
        loggedIn().putString("customer_id", "CU7");
        GoodsActivity goods = openGoods();
        goods.findViewById(R.id.goods_ll_shopping).performClick();
        answered("comp/order/cart.do", "list");
        Activity cart = page(goods);
        cart.findViewById(R.id.goods_shopping_ll_all).performClick();
        cart.findViewById(R.id.goods_shopping_tv_shopping).performClick();

        Activity send = next(cart);
        assertTrue(send instanceof GoodsShoppingAgentAndCustomerSendActivity);
        ((TextView) send.findViewById(R.id.goods_shopping_agent_and_customer_send_tv_senddate)).setText("2099-05-03 10:00");
        ((EditText) send.findViewById(R.id.goods_shopping_agent_and_customer_send_et_sendaddress)).setText("18 Harbour Road, Qingdao");
        send.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = answered("comp/order.do", "oCrtOrUpt");
        assertEquals("CU7", sent.params.get("cid"));
        assertEquals("4", sent.params.get("otype"));
        assertEquals("245.00", sent.params.get("osum"));
        assertEquals(11, shadowOf(send).getResultCode());
    }

    @Test
    public void favouritesAreCountedAndListed() {
        GoodsActivity goods = openGoods();
        goods.findViewById(R.id.goods_ll_mine).performClick();
        answered("comp/user/favorite.do", "getCount");
        Activity mine = page(goods);
        assertEquals("2", ((TextView) mine.findViewById(R.id.goods_mine_tv_faverate)).getText().toString());

        mine.findViewById(R.id.goods_mine_ll_faverate).performClick();
        Activity favourites = next(mine);
        assertTrue(favourites instanceof GoodsMineFaverateActivity);
        assertEquals("1", answered("comp/user/favorite.do", "find").params.get("fav_type"));
        assertTrue(texts(favourites).contains("Green tea"));
        assertEquals(2, rows(favourites.findViewById(R.id.goods_mine_faverate_listview)));
    }

    @Test
    public void aGoodIsAddedToTheFavouritesFromItsInfo() {
        Intent intent = new Intent(app(), GoodsGoodsInfoActivity.class).putExtra("commodity_id", "5001");
        GoodsGoodsInfoActivity info = open(GoodsGoodsInfoActivity.class, intent);
        answered("comp/commodity.do", "info");
        info.findViewById(R.id.goods_goods_info_iv_fav).performClick();

        BackendServer.Request sent = answered("comp/user/favorite.do", "add");
        assertEquals("5001", sent.params.get("obj_id"));
        assertEquals(info.getString(R.string.goods_good_faved),
                ((TextView) info.findViewById(R.id.goods_goods_info_tv_fav_status)).getText().toString());
    }

    @Test
    public void myPurchasesAreListedAndOneShowsItsGoods() {
        loggedIn().putInt("u_type", 1);
        GoodsActivity goods = openGoods();
        goods.findViewById(R.id.goods_ll_mine).performClick();
        Activity mine = page(goods);
        mine.findViewById(R.id.goods_mine_ll_mybuy).performClick();

        Activity purchases = next(mine);
        assertTrue(purchases instanceof GoodsMineBuyActivity);
        assertEquals("2", answered("comp/order.do", "list").params.get("otype"));
        assertTrue(texts(purchases).contains("142.50"));
        ((XListView) purchases.findViewById(R.id.goods_mine_faverate_listview)).performItemClick(null, 1, 1);

        Activity purchase = next(purchases);
        assertTrue(purchase instanceof GoodsMineBuyInfoActivity);
        assertTrue(texts(purchase).contains("Green tea"));
        assertTrue(texts(purchase).contains("Oolong tea"));
    }

    @Test
    public void everyGoodsScreenOpens() {
        // a saved draft, as the drafts list hands it back
        String draft = "14|Order|2024-05-02 10:00|senddate=2099-05-03 10:00&address=18 Harbour Road&remark=noon&goods=5001,2.0,75.0,11,2|||||";
        openEach(new Intent(app(), GoodsGoodsInfoActivity.class).putExtra("commodity_id", "5001").putExtra("flag", 1), "Wholesale price",
                new Intent(app(), GoodsShoppingAgentAndCustomerSendActivity.class).putExtra("flag", 1).putExtra("data", draft), "150.00");
    }
}
