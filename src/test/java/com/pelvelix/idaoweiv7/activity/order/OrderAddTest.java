package com.pelvelix.idaoweiv7.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.decodeing.CameraManager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import stubs.backend.BackendServer;

/** Adding an order: goods from the lists, their price and count, then the order posted. */
public class OrderAddTest extends OrderTestBase {

    /** The module's add tab, as the main screen's module grid opens the order module. */
    private GoodsSelectedActivity addTab() {
        return tab(open(OrderActivity.class));
    }

    private static void clickItem(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Returns what a screen started for a result answered to the screen that started it. */
    private static void deliver(Activity caller, Intent request, Activity answered) {
        shadowOf(caller).receiveResult(request, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
    }

    @Test
    public void goodsChosenFromTheListAreAddedWithTheirCountAndPrice() {
        GoodsSelectedActivity added = addTab();
        added.findViewById(R.id.goods_selected_ll_select_good).performClick();
        Intent toList = shadowOf(added).peekNextStartedActivity();
        Activity list = next(added);
        assertTrue(list instanceof GoodsListNoCacheActivity);
        answered("commodity.do", "list");

        clickItem(list, R.id.goods_list_no_cache_listview, 1);
        Activity info = next(list);
        assertEquals("5001", answered("commodity.do", "info").params.get("code"));
        ((EditText) info.findViewById(R.id.good_info_et_count)).setText("3");
        info.findViewById(R.id.include_topbar_tv_right_button).performClick();

        assertTrue(list.isFinishing());
        deliver(added, toList, list);
        assertEquals("240.00", ((TextView) added.findViewById(R.id.goods_selected_tv_sum)).getText().toString());
        added.findViewById(R.id.include_topbar_tv_right_button).performClick();
        Intent toAdd = shadowOf(added).getNextStartedActivity();
        assertEquals(OrderAddActivity.class.getName(), toAdd.getComponent().getClassName());
        assertEquals("240.00", toAdd.getStringExtra("ordersum"));
        GoodItemBean good = (GoodItemBean) ((Object[]) toAdd.getSerializableExtra("list"))[0];
        assertEquals("3", good.getCount());
        assertEquals(80.0, good.getReal_price(), 0.001);
    }

    /** A picture of a QR code holding text, as the camera would see it. */
    private static File qrPicture(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage picture = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < code.getWidth(); x++) {
            for (int y = 0; y < code.getHeight(); y++) {
                picture.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        File file = File.createTempFile("scan", ".png");
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        return file;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScannedCodeLooksTheGoodUp() throws Exception {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA);
        CameraManager.framePath = qrPicture("6901234567892").getPath();
        try {
            GoodsSelectedActivity added = addTab();
            added.findViewById(R.id.goods_selected_ll_decode).performClick();
            Intent toCapture = shadowOf(added).peekNextStartedActivity();
            Activity capture = next(added);
            assertTrue(capture instanceof CaptureActivity);
            ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(surface.getCallbacks())) {
                callback.surfaceCreated(surface);
            }
            waitUntil(capture::isFinishing);

            deliver(added, toCapture, capture);
            Activity info = next(added);
            BackendServer.Request lookup = answered("commodity.do", "info");
            assertEquals("1", lookup.params.get("type"));
            assertEquals("6901234567892", lookup.params.get("code"));
            assertEquals("Green tea", ((TextView) info.findViewById(R.id.good_info_tv_name)).getText().toString());
        } finally {
            CameraManager.framePath = null;
        }
    }

    @Test
    public void aScanWhileEditingAnOrderAsksForTheCameraAndThenStarts() {
        Intent intent = new Intent(app(), GoodsSelectedActivity.class).putExtra("flag", 1).putExtra("bean", orderInfo());
        GoodsSelectedActivity edit = open(GoodsSelectedActivity.class, intent);
        edit.findViewById(R.id.goods_selected_ll_decode).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA);
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(CaptureActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theListWithCacheIsKeptAndReadAgainWithoutAsking() {
        prefs.putInt("commodity_load", 1);
        GoodsSelectedActivity added = addTab();
        added.findViewById(R.id.goods_selected_ll_select_good).performClick();
        Activity list = next(added);
        assertTrue(list instanceof GoodsListWithCacheActivity);
        answered("commodity.do", "list");
        assertTrue(prefs.getString("goodslist").contains("Oolong tea"));

        backend.clear();
        pause();
        added.findViewById(R.id.goods_selected_ll_select_good).performClick();
        Activity again = next(added);
        settle();
        assertNull(last("commodity.do", "list"));
        assertEquals(2, ((ListView) again.findViewById(R.id.goods_list_with_cache_listview)).getAdapter().getCount());
    }

    @Test
    public void checkedGoodsAreCountedTogetherInTheBatch() {
        Activity list = open(GoodsListNoCacheActivity.class, new Intent(app(), GoodsListNoCacheActivity.class).putExtra("flag", 0));
        answered("commodity.do", "list");
        ListView rows = list.findViewById(R.id.goods_list_no_cache_listview);
        for (int position = 1; position <= 2; position++) {
            rows.getAdapter().getView(position, null, rows).findViewById(R.id.goods_list_no_cache_item_iv_check).performClick();
        }
        list.findViewById(R.id.goods_list_no_cache_tv_batch).performClick();
        Activity batch = next(list);
        ListView batchRows = batch.findViewById(R.id.goods_batch_listview);
        assertEquals(2, batchRows.getAdapter().getCount());
        ((EditText) batchRows.getAdapter().getView(0, null, batchRows).findViewById(R.id.goods_batch_item_et_number)).setText("2");
        ((EditText) batchRows.getAdapter().getView(1, null, batchRows).findViewById(R.id.goods_batch_item_et_number)).setText("1");
        batch.findViewById(R.id.include_topbar_tv_right_button).performClick();

        assertEquals(11, shadowOf(list).getResultCode());
        Object[] chosen = (Object[]) shadowOf(list).getResultIntent().getSerializableExtra("list");
        assertEquals(2, chosen.length);
        assertEquals("160.00", ((GoodItemBean) chosen[0]).getTotle());
        assertEquals("100.00", ((GoodItemBean) chosen[1]).getTotle());
    }

    @Test
    public void anotherPriceReplacesTheDefaultAndTheTotalFollows() {
        Intent intent = new Intent(app(), GoodInfoActivity.class).putExtra("flag", 0).putExtra("bean", goods().get(0));
        Activity info = open(GoodInfoActivity.class, intent);
        answered("commodity.do", "info");
        assertEquals("80.00", ((EditText) info.findViewById(R.id.good_info_et_price)).getText().toString());
        ((EditText) info.findViewById(R.id.good_info_et_count)).setText("2");

        info.findViewById(R.id.good_info_tv_otherprice).performClick();
        ListView prices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_good_otherprice_listview);
        prices.performItemClick(null, 1, 1);

        assertEquals("75.00", ((EditText) info.findViewById(R.id.good_info_et_price)).getText().toString());
        assertEquals("150.00", ((TextView) info.findViewById(R.id.good_info_tv_totle)).getText().toString());
    }

    @Test
    public void theChosenStoreGoesWithTheGoodAndItsStockIsShownPerStore() {
        prefs.putInt("look_inventory", 1);
        GoodItemBean picked = goods().get(0);
        picked.setCount("2");
        Intent intent = new Intent(app(), GoodInfoActivity.class).putExtra("flag", 1).putExtra("selectflag", 0).putExtra("bean", picked);
        Activity info = open(GoodInfoActivity.class, intent);
        answered("commodity.do", "info");

        info.findViewById(R.id.good_info_ll_hopestore).performClick();
        Intent toStores = shadowOf(info).peekNextStartedActivity();
        Activity stores = next(info);
        settle();
        clickItem(stores, R.id.check_store_list_listview, 0);
        stores.findViewById(R.id.include_topbar_tv_right_button).performClick();
        deliver(info, toStores, stores);
        String store = ((TextView) info.findViewById(R.id.good_info_tv_hopestore)).getText().toString();
        assertTrue(store, store.length() > 0);

        info.findViewById(R.id.good_info_tv_store).performClick();
        Activity stock = next(info);
        assertEquals("5001", answered("commodity.do", "getcsinfo").params.get("commodity_id"));
        assertTrue(texts(stock).contains("Main Warehouse"));

        info.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals(12, shadowOf(info).getResultCode());
        GoodItemBean good = (GoodItemBean) shadowOf(info).getResultIntent().getSerializableExtra("bean");
        assertEquals(store, good.getGoodStoreList().get(0).name);
    }

    @Test
    public void theOrderIsPostedForTheNearbyCustomerWithItsReceiverAndGoods() {
        GoodItemBean good = goods().get(0);
        good.setCount("3");
        good.setReal_price(80);
        good.setUnit_id("11");
        Intent intent = new Intent(app(), OrderAddActivity.class).putExtra("list", new Object[] {good})
                .putExtra("ordersum", "240.00").putExtra("flag", 0);
        Activity add = open(OrderAddActivity.class, intent);
        answered("basic.do", "find");
        assertEquals("Sunrise Foods Co.", ((TextView) add.findViewById(R.id.order_add_tv_customer)).getText().toString());

        add.findViewById(R.id.order_add_ll_receiving).performClick();
        Intent toContacts = shadowOf(add).peekNextStartedActivity();
        Activity contacts = next(add);
        assertEquals("5001", answered("connection/basic.do", "list").params.get("link_cid"));
        clickItem(contacts, R.id.select_contact_listview, 0);
        deliver(add, toContacts, contacts);
        add.findViewById(R.id.order_add_ll_senddate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request posted = answered("order.do", "oCrtOrUpt");
        assertEquals("5001", posted.params.get("cid"));
        assertEquals("240.00", posted.params.get("osum"));
        assertEquals("4001", posted.params.get("receiving"));
        assertEquals("88 Huaihai Road, Shanghai", posted.params.get("sendaddr"));
        assertTrue(posted.params.get("details"), posted.params.get("details").contains("\"commodity_id\":5001"));
        assertTrue(posted.params.get("details"), posted.params.get("details").contains("\"count\":3"));
        Intent toList = shadowOf(add).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), toList.getComponent().getClassName());
        assertEquals(1, toList.getIntExtra("flag", 0));
    }

    @Test
    public void aGoodWithoutCountIsRefused() {
        Intent intent = new Intent(app(), GoodInfoActivity.class).putExtra("flag", 0).putExtra("bean", goods().get(0));
        Activity info = open(GoodInfoActivity.class, intent);
        answered("commodity.do", "info");
        info.findViewById(R.id.include_topbar_tv_right_button).performClick();

        assertEquals(info.getString(R.string.add_good_count_notice), ShadowToast.getTextOfLatestToast());
        assertTrue(!info.isFinishing());
    }
}
