package com.pelvelix.idaoweiv7.activity.order;

import android.app.Activity;
import android.content.Intent;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.orderconfirm.OrderConfirmNotSureActivity;
import com.pelvelix.idaoweiv7.activity.orderdistribution.OrderDistributionNotSureActivity;
import com.pelvelix.idaoweiv7.activity.orderdistribution.OrderDistributionSureActivity;
import com.pelvelix.idaoweiv7.activity.orderquotation.OrderQuotationNotSureActivity;
import com.pelvelix.idaoweiv7.activity.orderquotation.OrderQuotationSureActivity;
import com.pelvelix.idaoweiv7.activity.ordersend.OrderSendReadyPickActivity;
import com.pelvelix.idaoweiv7.activity.ordersend.OrderSendReadySendActivity;


import org.junit.Test;

import java.io.Serializable;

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
        OrderInfoBean order = orderInfo();
        openEach(
                with(OrderActivity.class, "flag", 3), "18 Harbour Road, Qingdao",
                with(GoodsSelectedActivity.class, "flag", 1, "bean", order), "Oolong tea",
                with(OrderAnalyseActivity.class), "My sales",
                with(OrderTargetSetTypeChoiceActivity.class), app().getString(R.string.please_choice),
                with(OrderConfirmNotSureActivity.class), "Offer for orders 7101,7102",
                with(OrderQuotationNotSureActivity.class), "Demo Trading Co.",
                with(OrderQuotationSureActivity.class), "Harbour Foods Ltd.",
                with(OrderDistributionNotSureActivity.class), app().getString(R.string.order_distribution_not_sure),
                with(OrderDistributionSureActivity.class), app().getString(R.string.order_distribution_sure),
                with(OrderSendReadyPickActivity.class), app().getString(R.string.order_distribution_text),
                with(OrderSendReadySendActivity.class), "18 Harbour Road, Qingdao");
    }
}
