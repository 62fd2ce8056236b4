package com.pelvelix.idaoweiv7.activity.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.market.MarketTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

public class AdvertisingTest extends MarketTestBase {

    @Before
    public void advertisingModule() {
        session("55");
        AdvertisingShoppingOrderAddActivity.selectedItems.clear();
    }

    private static Activity mediaPool() {
        Activity list = open(to(AdvertisingMediaPoolListActivity.class));
        answered("source.do", "find");
        return list;
    }

    private static Activity orders() {
        Activity list = open(to(AdvertisingDeliveryOrdersListActivity.class));
        answered("order.do", "find");
        return list;
    }

    @Test
    public void moduleOpensOnTheMediaPoolWithTheServersMedia() {
        Activity advertising = open(to(AdvertisingActivity.class));

        BackendServer.Request sent = answered("source.do", "find");
        assertEquals("1", sent.params.get("media_type"));
        assertEquals("1", sent.params.get("contain_price"));
        Activity list = child(advertising);
        assertTrue(list instanceof AdvertisingMediaPoolListActivity);
        assertEquals(2, rows(list.findViewById(R.id.advertising_mediapool_list_listview)));
        assertTrue(shown(list.findViewById(R.id.advertising_mediapool_list_listview), 0).contains("Farm Weekly"));
    }

    @Test
    public void mediaInfoShowsTheMediaAndPutsTheChosenPriceInTheCart() {
        Activity list = mediaPool();
        pick(list, R.id.advertising_mediapool_list_listview, 1);
        Activity info = next(list);

        BackendServer.Request loaded = answered("source.do", "get");
        assertEquals("4001", loaded.params.get("source_id"));
        assertTrue(texts(info).contains("Farm Weekly"));
        pick(info, R.id.advertising_mediapool_info_price_gridview, 1);
        click(info, R.id.advertising_mediapool_info_tv_add);

        BackendServer.Request added = answered("cart.do", "add");
        assertEquals("4001", added.params.get("cid"));
        assertEquals("4012", added.params.get("pid"));
        assertEquals("3", added.params.get("c_type"));
    }

    @Test
    public void mediaChoiceFiltersTheListByTypeAndPriceRange() {
        Activity list = mediaPool();
        click(list, R.id.advertising_mediapool_list_iv_choice);
        Intent started = shadowOf(list).peekNextStartedActivityForResult().intent;
        Activity choice = next(list);
        assertEquals("1", answered("source.do", "findUserTypes").params.get("media_type"));
        pick(choice, R.id.advertising_mediapool_list_choice_listview, 2);
        ((EditText) choice.findViewById(R.id.advertising_mediapool_list_choice_et_low)).setText("2000");
        ((EditText) choice.findViewById(R.id.advertising_mediapool_list_choice_et_heigh)).setText("500");
        click(choice, R.id.include_topbar_tv_right_button);

        backend.clear();
        returned(list, started, choice);
        BackendServer.Request sent = answered("source.do", "find");
        assertEquals("Food", sent.params.get("user_type"));
        // the lower bound goes first whichever field it was typed in
        assertEquals("500", sent.params.get("start_price"));
        assertEquals("2000", sent.params.get("end_price"));
        assertEquals("1,2,5", sent.params.get("price_status"));
    }

    @Test
    public void shoppingCartShowsTheMediaAndBuysTheSelection() {
        Activity advertising = open(to(AdvertisingActivity.class, "flag", 1));
        assertEquals("3", answered("cart.do", "list").params.get("c_type"));
        Activity cart = child(advertising);
        assertTrue(cart instanceof AdvertisingShoppingActivity);
        assertEquals(2, rows((ListView) cart.findViewById(android.R.id.list)));

        click(cart, R.id.advertising_shopping_ll_all);
        assertEquals("2", ((TextView) cart.findViewById(R.id.advertising_shopping_tv_media_count)).getText().toString());
        click(cart, R.id.advertising_shopping_tv_shopping);
        Intent started = shadowOf(cart).getNextStartedActivity();
        assertEquals(AdvertisingShoppingOrderAddActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(((TextView) cart.findViewById(R.id.advertising_shopping_tv_price)).getText().toString(), started.getStringExtra("price"));
        assertEquals(2, AdvertisingShoppingOrderAddActivity.selectedItems.size());
    }

    @Test
    public void selectionReturnsTheTappedMediaToTheOrder() {
        Activity select = open(to(SelectAdvertisingShoppingActivity.class));
        answered("cart.do", "list");
        pick(select, android.R.id.list, 1);
        click(select, R.id.include_topbar_tv_right_button);

        assertEquals(11, shadowOf(select).getResultCode());
        assertEquals(1, AdvertisingShoppingOrderAddActivity.selectedItems.size());
        assertEquals("4021", AdvertisingShoppingOrderAddActivity.selectedItems.get(0).mediaPrice.price_id);
        assertEquals(((TextView) select.findViewById(R.id.advertising_select_advertising_shopping_tv_price)).getText().toString(),
                shadowOf(select).getResultIntent().getStringExtra("price"));
    }

    @Test
    public void selectionWithNothingChosenShowsTheHint() {
        Activity select = open(to(SelectAdvertisingShoppingActivity.class));
        answered("cart.do", "list");
        click(select, R.id.include_topbar_tv_right_button);

        assertEquals(select.getString(R.string.advertising_shopping_order_add_medias_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(!select.isFinishing());
    }

    @Test
    public void orderAddPostsTheOrderWithItsMedia() {
        Activity select = open(to(SelectAdvertisingShoppingActivity.class));
        answered("cart.do", "list");
        pick(select, android.R.id.list, 0);
        click(select, R.id.include_topbar_tv_right_button);
        Activity add = open(to(AdvertisingShoppingOrderAddActivity.class, "price", "1,800.00"));
        ((EditText) add.findViewById(R.id.advertising_shopping_order_add_et_article_title)).setText("Summer feed offer");
        click(add, R.id.advertising_shopping_order_add_tv_execute_time);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(add, R.id.advertising_shopping_order_add_tv_completion_period);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_advertising_shopping_order_add_tv4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(add, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("media/order.do", "add");
        assertEquals("Summer feed offer", sent.params.get("title"));
        assertEquals(((TextView) add.findViewById(R.id.advertising_shopping_order_add_tv_execute_time)).getText().toString(), sent.params.get("execute_date"));
        assertEquals("4", sent.params.get("execute_cond"));
        assertEquals("1", sent.params.get("proc_type"));
        assertEquals("1,800.00", sent.params.get("order_sum"));
        assertTrue(sent.params.get("detail_objs").contains("\"price_id\":\"4011\""));
        Intent started = shadowOf(add).getNextStartedActivity();
        assertEquals(AdvertisingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("flag", 0));
    }

    @Test
    public void orderWithoutArticleTitleShowsTheHintAndPostsNothing() {
        Activity add = open(to(AdvertisingShoppingOrderAddActivity.class, "price", "1,800.00"));
        click(add, R.id.include_topbar_tv_right_button);

        assertEquals(add.getString(R.string.advertising_shopping_order_add_article_hint), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("add"));
    }

    @Test
    public void deliveryOrdersTabListsTheServersOrders() {
        Activity advertising = open(to(AdvertisingActivity.class, "flag", 2));

        assertEquals("-1", answered("order.do", "find").params.get("user_id"));
        Activity list = child(advertising);
        assertTrue(list instanceof AdvertisingDeliveryOrdersListActivity);
        assertEquals(2, rows(list.findViewById(R.id.advertising_deliveryorders_list_listview)));
        assertTrue(shown(list.findViewById(R.id.advertising_deliveryorders_list_listview), 0).contains("Spring premix launch article"));
    }

    @Test
    public void deliveryOrderInfoShowsTheOrderAndEditsIt() {
        Activity list = orders();
        pick(list, R.id.advertising_deliveryorders_list_listview, 1);
        Activity info = next(list);
        assertEquals("4101", answered("order.do", "get").params.get("order_id"));
        String shown = texts(info);
        assertTrue(shown.contains("Spring premix launch article"));
        assertTrue(shown.contains("Publish before the fair"));

        click(info, R.id.include_topbar_tv_right_button);
        ((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.orderinfo_chooseimg_gv_gridview)).performItemClick(null, 0, 0);
        Activity edit = next(info);
        ((EditText) edit.findViewById(R.id.advertising_shopping_order_add_et_article_title)).setText("Spring premix launch, second run");
        click(edit, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("media/order.do", "update");
        assertEquals("4101", sent.params.get("order_id"));
        assertEquals("Spring premix launch, second run", sent.params.get("title"));
        assertEquals("2024-03-10", sent.params.get("execute_date"));
        assertTrue(sent.params.get("detail_objs").contains("\"price_id\":\"4011\""));
        assertEquals(11, shadowOf(edit).getResultCode());
    }

    @Test
    public void deliveryChoiceFiltersTheChangedOrders() {
        Activity list = orders();
        click(list, R.id.include_topbar_iv_choice);
        Intent started = shadowOf(list).peekNextStartedActivityForResult().intent;
        Activity choice = next(list);
        click(choice, R.id.advertising_deliveryorders_list_choice_tv_changestatus);

        backend.clear();
        returned(list, started, choice);
        assertEquals("1", answered("order.do", "find").params.get("is_change"));
    }
}
