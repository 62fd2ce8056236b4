/*
 * Pairs one allocated goods line, whose detail holds the counts, units and picture used by the
 * screen, with its source order; both fields start non-null, and the setters replace null with new
 * empty beans.
 */
package com.pelvelix.idaoweiv7.activity.orderdistribution;

import com.pelvelix.idaoweiv7.activity.order.GoodInfoBean;

import java.io.Serializable;

/**
 * 配货单详情 - 配货商品详细信息
 */
public class OrderDistributionPostInfoItemBean implements Serializable{

    public GoodInfoBean detail = new GoodInfoBean();
    public OrderDistributionPostInfoOrderBean order = new OrderDistributionPostInfoOrderBean();

    public void setDetail(GoodInfoBean detail) {
        this.detail = detail == null?new GoodInfoBean():detail;
    }

    public void setOrder(OrderDistributionPostInfoOrderBean order) {
        this.order = order == null?new OrderDistributionPostInfoOrderBean():order;
    }
}
