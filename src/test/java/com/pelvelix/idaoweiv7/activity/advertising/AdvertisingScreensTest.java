package com.pelvelix.idaoweiv7.activity.advertising;

import android.content.Intent;

import com.pelvelix.idaoweiv7.activity.market.MarketTestBase;

import org.junit.Before;
import org.junit.Test;

public class AdvertisingScreensTest extends MarketTestBase {

    @Before
    public void advertisingModule() {
        session("55");
    }

    static AdvertisingOrderListItemBean order() {
        AdvertisingOrderListItemBean bean = new AdvertisingOrderListItemBean();
        bean.order_id = "4101";
        bean.title = "Spring launch article";
        bean.submit_sum = 1800;
        bean.create_date = "2024-03-02 09:30";
        return bean;
    }

    static AdvertisingOrderInfoBean orderInfo() {
        AdvertisingOrderInfoBean bean = new AdvertisingOrderInfoBean();
        bean.order_id = "4101";
        bean.title = "Spring launch article";
        bean.url = "http://example.invalid/spring";
        bean.submit_sum = 1800;
        bean.execute_date = "2024-03-10 00:00";
        bean.execute_cond = 2;
        bean.proc_type = 1;
        return bean;
    }

    @Test
    public void everyScreenOpens() {
        Intent[] screens = {
                to(AdvertisingActivity.class),
                to(AdvertisingActivity.class, "flag", 1),
                to(AdvertisingActivity.class, "flag", 2),
                to(AdvertisingDeliveryOrdersInfoActivity.class, "bean", order(), "position", 0),
                to(AdvertisingDeliveryOrdersListActivity.class),
                to(AdvertisingDeliveryOrdersListChoiceActivity.class),
                to(AdvertisingMediaPoolInfoActivity.class, "media_type", "1", "source_id", "4001"),
                to(AdvertisingMediaPoolListActivity.class),
                to(AdvertisingMediaPoolListChoiceActivity.class, "mediaId", "1", "accountType", "All", "choicePriceLow", "", "choicePriceHeigh", ""),
                to(AdvertisingShoppingActivity.class),
                to(AdvertisingShoppingOrderAddActivity.class, "price", "1800.00"),
                to(AdvertisingShoppingOrderAddActivity.class, "flag", 1, "bean", orderInfo()),
                to(SelectAdvertisingShoppingActivity.class),
        };
        openEach(screens);
    }
}
