/*
 * Serializable group of quoted goods with its type and ids. The detail screen sets isExpand on the
 * first group at load and flips it on tap.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderQuotationInfoItemBean implements Serializable {
    /**
     * 报价商品清单ids（多个ids逗号隔开）
     */
    public String detailIds;
    public String type;
    public String typeName;
    public List<OrderQuotationInfoGoodBean> commoitysInfo = new ArrayList<>();
    public boolean isExpand;
    public String orderids;

    /**
     * Null becomes an empty list, so commoitysInfo stays non-null.
     */
    public void setCommoitysInfo(List<OrderQuotationInfoGoodBean> commoitysInfo) {
        if (commoitysInfo == null) {
            commoitysInfo = new ArrayList<>();
        }
        this.commoitysInfo = commoitysInfo;
    }
}
