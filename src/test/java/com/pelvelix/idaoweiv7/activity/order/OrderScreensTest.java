package com.pelvelix.idaoweiv7.activity.order;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.pelvelix.idaoweiv7.activity.deliverynote.DeliveryNoteActivity;
import com.pelvelix.idaoweiv7.activity.orderconfirm.OrderConfirmActivity;
import com.pelvelix.idaoweiv7.activity.orderconfirm.OrderConfirmNotSureActivity;
import com.pelvelix.idaoweiv7.activity.orderconfirm.OrderConfirmNotSureAskPriceActivity;
import com.pelvelix.idaoweiv7.activity.orderconfirm.OrderConfirmNotSureOrderActivity;
import com.pelvelix.idaoweiv7.activity.orderdistribution.OrderDistributionActivity;
import com.pelvelix.idaoweiv7.activity.orderdistribution.OrderDistributionAutoDistributionActivity;
import com.pelvelix.idaoweiv7.activity.orderdistribution.OrderDistributionNotSureActivity;
import com.pelvelix.idaoweiv7.activity.orderdistribution.OrderDistributionPostInfoActivity;
import com.pelvelix.idaoweiv7.activity.orderdistribution.OrderDistributionSureActivity;
import com.pelvelix.idaoweiv7.activity.orderquotation.OrderQuotationActivity;
import com.pelvelix.idaoweiv7.activity.orderquotation.OrderQuotationInfoActivity;
import com.pelvelix.idaoweiv7.activity.orderquotation.OrderQuotationNotSureActivity;
import com.pelvelix.idaoweiv7.activity.orderquotation.OrderQuotationPostActivity;
import com.pelvelix.idaoweiv7.activity.orderquotation.OrderQuotationSureActivity;
import com.pelvelix.idaoweiv7.activity.ordersend.OrderSendActivity;
import com.pelvelix.idaoweiv7.activity.ordersend.OrderSendOrderAllotInfoActivity;
import com.pelvelix.idaoweiv7.activity.ordersend.OrderSendReadyPickActivity;
import com.pelvelix.idaoweiv7.activity.ordersend.OrderSendReadyPickAllPickActivity;
import com.pelvelix.idaoweiv7.activity.ordersend.OrderSendReadyPickPickBean;
import com.pelvelix.idaoweiv7.activity.ordersend.OrderSendReadyPickPickInfoActivity;
import com.pelvelix.idaoweiv7.activity.ordersend.OrderSendReadySendActivity;

import com.pelvelix.idaoweiv7.activity.orderconfirm.OrderConfirmOrderBean;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Every screen of the order chain opens, with the extras its callers pass. */
public class OrderScreensTest extends OrderTestBase {

    private static Intent with(Class<? extends Activity> screen, Object... extras) {
        Intent intent = new Intent(app(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) value);
            } else if (value instanceof String) {
                intent.putExtra((String) extras[i], (String) value);
            } else {
                intent.putExtra((String) extras[i], (Serializable) value);
            }
        }
        return intent;
    }

    @Test
    public void everyScreenOpens() throws Exception {
        GoodItemBean good = goods().get(0);
        OrderInfoBean order = orderInfo();
        List<OrderConfirmOrderBean> offers = JsonUtils.parseDataArray(new JSONObject(data("comp/order/offer.do/queryBasic")), OrderConfirmOrderBean.class);
        OrderSendReadyPickPickBean pick = JsonDataParser.parseOrderSendPickList(new JSONObject(data("comp/order.do/pick"))).get(0);
        Intent[] screens = {
                with(OrderActivity.class), with(OrderActivity.class, "flag", 1), with(OrderActivity.class, "flag", 2),
                with(OrderActivity.class, "flag", 3),
                with(GoodsSelectedActivity.class, "flag", 1, "bean", order),
                with(GoodsListNoCacheActivity.class, "flag", 0), with(GoodsListWithCacheActivity.class, "flag", 0),
                with(GoodsBatchActivity.class, "batchList", new Object[] {good}),
                with(GoodInfoActivity.class, "flag", 0, "selectflag", 0, "bean", good),
                with(GoodStoreActivity.class, "commodity_id", "5001", "name", "Green tea", "store", "120"),
                with(CheckStoreListActivity.class, "list", new ArrayList<>()),
                with(CaptureActivity.class),
                with(OrderAddActivity.class, "list", new Object[] {good}, "ordersum", "80.00", "flag", 0),
                with(SelectCustomerContactActivity.class, "customerid", "3001"),
                with(OrderListChoiceActivity.class, "flag", 0),
                with(OrderInfoActivity.class, "oid", "7001", "flag", 0),
                with(OrderSignActivity.class, "sendbean", order.getSendList().get(0), "cid", order.getCreateDate(), "bean", order.getContact(),
                        "otype", order.getAllotCount(), "flag", 1),
                with(OrderTrackActivity.class, "bean", order),
                with(OrderWritePayActivity.class, "order_sum", order.getSendAddress(), "income_sum", order.getIncomeSum(), "order_id", order.getOrderId()),
                with(OrderAnalyseActivity.class),
                with(OrderAnalyseResultActivity.class, "flag", 2),
                with(OrderAnalyseShowActivity.class, "flag", 5, "typename", "Tea", "typeid", "21", "sdate", "2024-05-01", "edate", "2024-05-31", "cond", 1),
                with(OrderAnalyseByContactRankResultActivity.class),
                with(OrderCustomerTargetListActivity.class),
                with(OrderTargetSetTypeChoiceActivity.class),
                with(SelectGoodActivity.class, "flag", 0),
                with(OrderConfirmActivity.class), with(OrderConfirmNotSureActivity.class),
                with(OrderConfirmNotSureAskPriceActivity.class, "ids", "7101,7102", "area_id", "3302"),
                with(OrderConfirmNotSureOrderActivity.class, "list", (Serializable) offers.get(0).offerDetails.get(0).details),
                with(OrderQuotationActivity.class), with(OrderQuotationNotSureActivity.class), with(OrderQuotationSureActivity.class),
                with(OrderQuotationInfoActivity.class, "detailId", "9302", "name", "Harbour Foods Ltd.", "time", "2024-05-04 15:40:00"),
                with(OrderQuotationPostActivity.class, "detailId", "9301", "name", "Demo Trading Co.", "time", "2024-05-06 10:15:00"),
                with(OrderDistributionActivity.class), with(OrderDistributionNotSureActivity.class), with(OrderDistributionSureActivity.class),
                with(OrderDistributionAutoDistributionActivity.class),
                with(OrderDistributionPostInfoActivity.class, "flag", 1, "allot_id", "9003"),
                with(OrderSendActivity.class), with(OrderSendReadyPickActivity.class), with(OrderSendReadySendActivity.class),
                with(OrderSendOrderAllotInfoActivity.class, "order_id", "OD2024050101"),
                with(OrderSendReadyPickAllPickActivity.class, "bean", pick),
                with(OrderSendReadyPickPickInfoActivity.class, "offer_id", "8101", "good_id", "5001", "d_ids", "91,93", "c_pic", "",
                        "c_name", "Green tea", "spec", "250g"),
                with(DeliveryNoteActivity.class),
        };
        for (Intent intent : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity opened = openDrawn(screen, intent);
            settle();
            assertFalse(screen.getSimpleName(), opened.isFinishing());
        }
    }
}
