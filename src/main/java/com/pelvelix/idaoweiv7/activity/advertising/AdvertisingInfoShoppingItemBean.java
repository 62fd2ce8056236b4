/*
 * Serializable holder for one line item of an order's sales information. Its fields are public and
 * are read directly by the shopping list adapter, which displays mediaTypeName, nick_name,
 * priceTypeName, priceDesc and done_url.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import java.io.Serializable;

/**
 * 销售信息内各项
 */
public class AdvertisingInfoShoppingItemBean implements Serializable {
    public String price_id;
    public String nick_name;
    public int price_type;
    public int price_status;
    public String price;
    public String done_url;         // 交付链接
    public String detail_id;

    public String mediaTypeName;    // 媒体名称
    public String priceTypeName;    // 价格类型名称
    public String priceDesc;        // 报价单价
    public String media_type;
}
