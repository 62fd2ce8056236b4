package com.pelvelix.idaoweiv7.activity.goodsmanage;

import static com.pelvelix.idaoweiv7.activity.goods.GoodsTest.page;
import static com.pelvelix.idaoweiv7.activity.goods.GoodsTest.rows;
import static com.pelvelix.idaoweiv7.activity.goods.GoodsTest.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.goods.GoodsTest;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import stubs.backend.BackendServer;

public class GoodsManageTest extends ScreenTestBase {

    private static BackendServer.Request answered(String path, String action) {
        return GoodsTest.answered(path, action);
    }

    @Before
    public void goodsManageModule() {
        session("39", "2");
    }

    /** The goods page of the module's home screen, as the main screen's grid opens it. */
    private static Activity goodsPage() {
        return page(open(GoodsManageActivity.class));
    }

    /** Hands what a picker screen returned back to the screen that opened it. */
    private static void returnTo(Activity caller, Activity picker) {
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** What the store picker returns for a store. */
    private static void storePicked(Activity caller, String id, String name) {
        Intent request = shadowOf(caller).getNextStartedActivity();
        shadowOf(caller).receiveResult(request, 11, new Intent().putExtra("sid", id).putExtra("sname", name));
    }

    /** Ticks the first good in the goods picker and confirms. */
    private static void pickFirstGood(Activity caller) {
        Activity picker = next(caller);
        assertTrue(picker instanceof SelectGoodsListActivity);
        answered("comp/commodity.do", "list");
        ListView list = picker.findViewById(R.id.goodsmanage_select_goods_list_listview);
        list.performItemClick(list.getChildAt(1), 1, 1);
        picker.findViewById(R.id.goodsmanage_select_goods_list_tv_confirm).performClick();
        returnTo(caller, picker);
    }

    @Test
    public void aGoodIsAddedWithItsCategory() {
        Activity goods = goodsPage();
        goods.findViewById(R.id.include_topbar_iv_plus).performClick();
        Activity add = next(goods);
        assertTrue(add instanceof GoodsManageGoodAddActivity);
        answered("sys/codeitem.do", "list");
        ((EditText) add.findViewById(R.id.goodsmanage_good_add_et_name)).setText("Black tea");
        ((EditText) add.findViewById(R.id.goodsmanage_good_add_et_unit)).setText("box");
        add.findViewById(R.id.goodsmanage_good_add_ll_catogery).performClick();

        Activity categories = next(add);
        assertTrue(categories instanceof SelectGoodsCatogeryActivity);
        answered("sys/codeitem.do", "getMenuTree");
        ((ListView) categories.findViewById(R.id.select_customertype_mylistview)).performItemClick(null, 1, 1);
        returnTo(add, categories);
        assertEquals("Tea", ((TextView) add.findViewById(R.id.goodsmanage_good_add_tv_catogery)).getText().toString());
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = answered("comp/commodity.do", "modify");
        assertEquals("Black tea", sent.params.get("c_name"));
        assertEquals("box", sent.params.get("u_name"));
        assertEquals("71", sent.params.get("type"));
        assertEquals(11, shadowOf(add).getResultCode());
    }

    @Test
    public void aGoodWithoutUnitIsNotSent() {
        Activity add = open(GoodsManageGoodAddActivity.class);
        ((EditText) add.findViewById(R.id.goodsmanage_good_add_et_name)).setText("Black tea");
        backend.clear();
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();

        assertEquals(add.getString(R.string.goodsmanage_good_add_unit_hint), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("modify"));
    }

    @Test
    public void aPriceTypedFromItsDecimalPointIsKept() {
        Activity add = open(GoodsManageGoodAddActivity.class);
        answered("sys/codeitem.do", "list");
        ListView prices = add.findViewById(R.id.goodsmanage_good_add_listview);
        EditText retail = prices.getChildAt(0).findViewById(R.id.goodsmanage_good_price_item_et_price);
        retail.setText(".");
        retail.setText(".5");

        assertEquals(".5", ((GoodsPriceAdapter) prices.getAdapter()).getItems().get(0).memo);
    }

    @Test
    public void categoryPickerFiltersTheGoodsList() {
        Activity goods = goodsPage();
        goods.findViewById(R.id.goodsmanage_goods_ll_all).performClick();
        Activity list = next(goods);
        assertTrue(list instanceof GoodsManageGoodsListActivity);
        answered("comp/commodity.do", "list");
        list.findViewById(R.id.goodsmanage_goods_list_iv_choice).performClick();

        Activity categories = next(list);
        assertEquals(5, categories.getIntent().getIntExtra("flag", 0));
        answered("sys/codeitem.do", "getMenuTree");
        ((ListView) categories.findViewById(R.id.select_customertype_mylistview)).performItemClick(null, 1, 1);
        backend.clear();
        returnTo(list, categories);

        assertEquals("71", answered("comp/commodity.do", "list").params.get("type"));
    }

    @Test
    public void hotSaleGoodsAreListed() {
        Activity goods = goodsPage();
        goods.findViewById(R.id.goodsmanage_goods_ll_sales).performClick();
        Activity hot = next(goods);
        assertTrue(hot instanceof GoodsManageGoodsNewOrSaleListActivity);
        assertEquals("1", answered("comp/commodity.do", "list").params.get("issales"));
        ListView list = hot.findViewById(R.id.goodsmanage_goods_neworsale_list_listview);
        assertEquals(2, rows(list));
        TextView name = list.getAdapter().getView(2, null, list).findViewById(R.id.goodsmanage_goods_neworsale_list_item_tv_name);
        assertEquals("Oolong tea", name.getText().toString());
    }

    @Test
    public void stockInsAreListedAndOneShowsItsGoods() {
        Activity goods = goodsPage();
        goods.findViewById(R.id.goodsmanage_goods_ll_instore).performClick();
        Activity records = next(goods);
        assertEquals("1,2,3", answered("comp/store/in.do", "find").params.get("extend_info"));
        assertEquals(2, rows(records.findViewById(R.id.goodsmanage_inorout_store_listview)));
        ((ListView) records.findViewById(R.id.goodsmanage_inorout_store_listview)).performItemClick(null, 1, 1);

        Activity info = next(records);
        assertTrue(info instanceof GoodsManageGoodInOrOutStoreInfoActivity);
        BackendServer.Request sent = answered("comp/store/log.do", "query");
        assertEquals("301", sent.params.get("relation_id"));
        assertEquals("S1", sent.params.get("store_id"));
        assertTrue(texts(info).contains("Spring stock"));
        assertTrue(texts(info).contains("Green tea"));
    }

    @Test
    public void aStockInPostsTheCountedGoodsOfTheStore() throws Exception {
        Activity records = open(GoodsManageGoodInOrOutStoreActivity.class, new Intent(app(), GoodsManageGoodInOrOutStoreActivity.class).putExtra("flag", 0));
        records.findViewById(R.id.goodsmanage_inorout_store_iv_add).performClick();
        Activity stockIn = next(records);
        assertTrue(stockIn instanceof GoodsManageGoodInstoreActivity);
        stockIn.findViewById(R.id.goodsmanage_good_instore_ll_store).performClick();
        storePicked(stockIn, "S1", "Main Warehouse");
        stockIn.findViewById(R.id.goodsmanage_good_instore_ll_good).performClick();
        pickFirstGood(stockIn);
        ListView goods = stockIn.findViewById(R.id.goodsmanage_good_instore_listview);
        ((EditText) goods.getAdapter().getView(0, null, goods).findViewById(R.id.goodsmanage_goods_instore_item_et_number)).setText("20");
        stockIn.findViewById(R.id.include_topbar_tv_right_button).performClick();

        JSONObject line = new JSONArray(answered("comp/store/in.do", "input").params.get("inputCommodityInfo")).getJSONObject(0);
        assertEquals("5001", line.getString("commodity_id"));
        assertEquals("20", line.getString("inventory"));
        assertEquals("S1", line.getString("store_id"));
    }

    @Test
    public void stockOutsAreListedAndAStockOutIsPosted() throws Exception {
        Activity goods = goodsPage();
        goods.findViewById(R.id.goodsmanage_goods_ll_outstore).performClick();
        Activity records = next(goods);
        assertEquals("0", answered("comp/store/out.do", "find").params.get("out_type"));
        ((ListView) records.findViewById(R.id.goodsmanage_inorout_store_listview)).performItemClick(null, 1, 1);
        Activity info = next(records);
        assertEquals("401", answered("comp/store/log.do", "query").params.get("relation_id"));
        assertTrue(texts(info).contains("Oolong tea"));

        records.findViewById(R.id.goodsmanage_inorout_store_iv_add).performClick();
        Activity stockOut = next(records);
        stockOut.findViewById(R.id.goodsmanage_good_instore_ll_store).performClick();
        storePicked(stockOut, "S1", "Main Warehouse");
        stockOut.findViewById(R.id.goodsmanage_good_instore_ll_good).performClick();
        pickFirstGood(stockOut);
        ListView lines = stockOut.findViewById(R.id.goodsmanage_good_instore_listview);
        ((EditText) lines.getAdapter().getView(0, null, lines).findViewById(R.id.goodsmanage_goods_instore_item_et_number)).setText("4");
        stockOut.findViewById(R.id.include_topbar_tv_right_button).performClick();
        Activity details = next(stockOut);
        assertTrue(details instanceof GoodsManageGoodOutStoreActivity);
        ((EditText) details.findViewById(R.id.goodsmanage_good_out_store_et_group)).setText("Sales");
        ((TextView) details.findViewById(R.id.goodsmanage_good_out_store_tv_date)).setText("2024-05-20");
        details.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = answered("comp/store/out.do", "output");
        assertEquals("Sales", sent.params.get("signer_department"));
        assertEquals("2024-05-20", sent.params.get("pick_date"));
        assertEquals("4", new JSONArray(sent.params.get("outputCommodityInfo")).getJSONObject(0).getString("inventory"));
    }

    @Test
    public void inventoryListsEveryGoodsStockAndOneGoodsStores() {
        Activity goods = goodsPage();
        goods.findViewById(R.id.goodsmanage_goods_ll_inventory).performClick();
        Activity inventory = next(goods);
        assertEquals("1", answered("comp/commodity/store.do", "find").params.get("store_type"));
        assertEquals(2, rows(inventory.findViewById(R.id.goodsmanage_good_inventory_listview)));
        assertTrue(texts(inventory).contains("Green tea"));

        inventory.findViewById(R.id.goodsmanage_good_inventory_tv_right).performClick();
        Activity single = next(inventory);
        assertTrue(single instanceof GoodsManageSingleGoodInventoryActivity);
        single.findViewById(R.id.goodsmanage_singlegood_inventory_ll_good).performClick();
        Activity picker = next(single);
        answered("comp/commodity.do", "list");
        ((ListView) picker.findViewById(R.id.select_good_listview)).performItemClick(null, 1, 1);
        returnTo(single, picker);

        assertEquals("5001", answered("comp/commodity.do", "getcsinfo").params.get("commodity_id"));
        assertTrue(texts(single).contains("Main Warehouse"));
        assertTrue(texts(single).contains("East Depot"));
    }

    @Test
    public void transfersAreListedAndATransferIsPosted() throws Exception {
        Activity goods = goodsPage();
        goods.findViewById(R.id.goodsmanage_goods_ll_store_batch).performClick();
        Activity records = next(goods);
        answered("comp/store/batch.do", "list");
        ((ListView) records.findViewById(R.id.goodsmanage_inorout_store_listview)).performItemClick(null, 1, 1);
        Activity info = next(records);
        assertTrue(info instanceof GoodsManageGoodStoreBatchInfoActivity);
        assertEquals("501", answered("comp/store/batch.do", "get").params.get("log_id"));
        assertTrue(texts(info).contains("Oolong tea"));

        records.findViewById(R.id.goodsmanage_inorout_store_iv_add).performClick();
        Activity transfer = next(records);
        assertTrue(transfer instanceof GoodsManageGoodStoreBatchActivity);
        transfer.findViewById(R.id.goodsmanage_good_storebatch_ll_outstore).performClick();
        storePicked(transfer, "S1", "Main Warehouse");
        transfer.findViewById(R.id.goodsmanage_good_storebatch_ll_instore).performClick();
        storePicked(transfer, "S2", "East Depot");
        transfer.findViewById(R.id.goodsmanage_good_storebatch_ll_good).performClick();
        pickFirstGood(transfer);
        ListView lines = transfer.findViewById(R.id.goodsmanage_good_storebatch_listview);
        ((EditText) lines.getAdapter().getView(0, null, lines).findViewById(R.id.goodsmanage_goods_instore_item_et_number)).setText("6");
        transfer.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = answered("comp/store/batch.do", "generate");
        assertEquals("S1", sent.params.get("out_store_id"));
        assertEquals("S2", sent.params.get("in_store_id"));
        assertEquals("6", new JSONArray(sent.params.get("info")).getJSONObject(0).getString("inventory"));
    }

    @Test
    public void stockValueShowsTheServersReport() {
        Activity goods = goodsPage();
        goods.findViewById(R.id.goodsmanage_goods_ll_value).performClick();
        Activity value = next(goods);
        assertTrue(value instanceof GoodsManageGoodValueActivity);

        String url = shadowOf((WebView) value.findViewById(R.id.goodsmanage_good_value_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.url() + "core/chart/report.do?commodityValue"));
        assertTrue(url, url.contains("store_type=1"));
    }

    @Test
    public void newGoodsAreListedAndOneIsAdded() {
        Activity goods = goodsPage();
        goods.findViewById(R.id.goodsmanage_goods_ll_new).performClick();
        Activity newGoods = next(goods);
        assertEquals("1", answered("comp/commodity.do", "list").params.get("isnew"));
        assertEquals(2, rows(newGoods.findViewById(R.id.goodsmanage_goods_neworsale_list_listview)));

        newGoods.findViewById(R.id.include_topbar_iv_plus).performClick();
        Activity picker = next(newGoods);
        answered("comp/commodity.do", "list");
        ListView list = picker.findViewById(R.id.goodsmanage_select_goods_list_listview);
        list.performItemClick(list.getChildAt(1), 1, 1);
        picker.findViewById(R.id.goodsmanage_select_goods_list_tv_confirm).performClick();

        BackendServer.Request sent = answered("comp/commodity.do", "settingCommodity");
        assertEquals("5001", sent.params.get("commodity_ids"));
        assertEquals("1", sent.params.get("isnew"));
    }

    @Test
    public void storeAnalysisListsTheStockMovements() {
        GoodsManageActivity home = open(GoodsManageActivity.class);
        home.findViewById(R.id.goodsmanage_ll_analyse).performClick();
        Activity analyse = page(home);
        assertTrue(analyse instanceof GoodsManageAnalyseActivity);
        analyse.findViewById(R.id.goodsmanage_analyse_tv_outstore).performClick();

        Activity result = next(analyse);
        assertTrue(result instanceof GoodsManageAnalyseStoreResultActivity);
        assertEquals("2,3", answered("comp/store/log.do", "findByStatistic").params.get("extend_info"));
        assertTrue(texts(result).contains("Green tea"));
    }

    @Test
    public void storeAnalysisListsTheStockMovementsWhenNoCookieIsStored() {
        new PersistentCookieStore(app()).clear();
        GoodsManageActivity home = open(GoodsManageActivity.class);
        home.findViewById(R.id.goodsmanage_ll_analyse).performClick();
        Activity analyse = page(home);
        analyse.findViewById(R.id.goodsmanage_analyse_tv_outstore).performClick();

        Activity result = next(analyse);
        answered("comp/store/log.do", "findByStatistic");
        assertTrue(texts(result).contains("Green tea"));
    }

    @Test
    public void storeBatchAnalysisListsTheTransfersOfThePeriod() {
        GoodsManageActivity home = open(GoodsManageActivity.class);
        home.findViewById(R.id.goodsmanage_ll_analyse).performClick();
        Activity analyse = page(home);
        analyse.findViewById(R.id.goodsmanage_analyse_tv_storebatch_detail).performClick();

        Activity choice = next(analyse);
        assertTrue(choice instanceof GoodsManageAnalyseStoreBatchChoiceActivity);
        choice.findViewById(R.id.goodsmanage_analyse_storebatch_choice_ll_store).performClick();
        storePicked(choice, "S1", "Main Warehouse");
        choice.findViewById(R.id.goodsmanage_analyse_storebatch_choice_tv_analyse).performClick();
        Activity result = next(choice);
        assertTrue(result instanceof GoodsManageAnalyseStoreBatchResultActivity);
        BackendServer.Request sent = answered("comp/store/batch.do", "list");
        assertTrue(sent.params.get("startdate").endsWith("-01"));
        assertEquals("S1", sent.params.get("in_store_id"));
        assertTrue(texts(result).contains("Main Warehouse"));
    }

    @Test
    public void categoryAnalysisShowsTheReportAndItsTable() {
        GoodsManageActivity home = open(GoodsManageActivity.class);
        home.findViewById(R.id.goodsmanage_ll_analyse).performClick();
        Activity analyse = page(home);
        analyse.findViewById(R.id.goodsmanage_analyse_tv_catorgy).performClick();

        GoodsManageAnalyseResultActivity result = (GoodsManageAnalyseResultActivity) next(analyse);
        result.findViewById(R.id.include_analyse_time_tv_analyse).performClick();
        String url = shadowOf((WebView) result.findViewById(R.id.goodsmanage_analyse_result_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.url() + "core/chart/report.do?commodity"));
        assertTrue(url, url.contains("type=2"));
        // the report page calls back with the tapped category
        result.clickTable("Tea,71", 20);
        Activity table = next(result);
        assertTrue(table instanceof GoodsManageAnalyseResultShowActivity);
        answered("core/chart/report.do", "commodity");
        assertTrue(texts(table).contains("Green tea"));
    }

    @Test
    public void everyGoodsManageScreenOpens() throws Exception {
        GoodsManageGoodInfoBean good = JsonUtils.parseDataObject(json("core/comp/commodity.do/info.json"), GoodsManageGoodInfoBean.class);
        openEach(
                new Intent(app(), GoodsManageGoodsListActivity.class).putExtra("flag", 0).putExtra("ids", "5002"), "Oolong tea",
                new Intent(app(), GoodsManageGoodsListActivity.class).putExtra("flag", 1).putExtra("ids", "5002"), "Oolong tea",
                new Intent(app(), GoodsManageGoodsListActivity.class).putExtra("flag", 2).putExtra("ids", "5002"), "Oolong tea",
                new Intent(app(), GoodsManageAnalyseResultActivity.class).putExtra("flag", 1), app().getString(R.string.goodsmanage_analyse_btn_singlegoods_text),
                new Intent(app(), GoodsManageAnalyseResultActivity.class).putExtra("flag", 2), app().getString(R.string.goodsmanage_analyse_btn_customer_text),
                new Intent(app(), GoodsManageAnalyseStoreResultActivity.class).putExtra("flag", 1), "Main Warehouse",
                new Intent(app(), GoodsManageAnalyseStoreResultActivity.class).putExtra("flag", 2), "Main Warehouse",
                new Intent(app(), GoodsManageAnalyseChoiceActivity.class).putExtra("flag", 0).putExtra("start_date", "2024-05-01")
                        .putExtra("end_date", "2024-05-31"), app().getString(R.string.choice_title),
                new Intent(app(), GoodsManageGoodAddActivity.class).putExtra("flag", 1), "Wholesale price",
                new Intent(app(), GoodsManageGoodAddActivity.class).putExtra("flag", 2).putExtra("bean", good), "Wholesale price",
                new Intent(app(), GoodsManageGoodsInfoActivity.class).putExtra("commodity_id", "5001"), "Wholesale price",
                new Intent(app(), SelectGoodsCatogeryActivity.class).putExtra("flag", 0), "Oolong tea",
                new Intent(app(), SelectGoodsCatogeryActivity.class).putExtra("flag", 3), "Oolong tea",
                new Intent(app(), SelectGoodsCatogeryActivity.class).putExtra("flag", 4), "Oolong tea",
                new Intent(app(), SelectGoodsCatogeryActivity.class).putExtra("flag", 6), "Oolong tea",
                new Intent(app(), SelectGoodsListActivity.class).putExtra("flag", 1).putExtra("list", new ArrayList<GoodItemBean>()).putExtra("sid", "S1"),
                "Oolong tea");
    }

    private static JSONObject json(String file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data", file)), "UTF-8"));
    }
}
