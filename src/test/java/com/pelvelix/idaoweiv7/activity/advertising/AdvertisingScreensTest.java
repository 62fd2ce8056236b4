package com.pelvelix.idaoweiv7.activity.advertising;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.market.MarketTestBase;

import org.junit.Before;
import org.junit.Test;

public class AdvertisingScreensTest extends MarketTestBase {

    @Before
    public void advertisingModule() {
        session("55");
    }

    @Test
    public void everyScreenOpens() {
        openEach(
                to(AdvertisingShoppingActivity.class), app().getString(R.string.goods_tv_shopping));
    }
}
