/*
 * Links an allocation item to its order id and customer; the setter turns a null customer into an
 * empty one.
 */
package com.pelvelix.idaoweiv7.activity.orderdistribution;

import com.pelvelix.idaoweiv7.activity.sales.CommonCustomerBean;

import java.io.Serializable;

/**
 * 配货单详情 - 订单信息
 */
public class OrderDistributionPostInfoOrderBean implements Serializable {

    public String order_id;
    public CommonCustomerBean customer = new CommonCustomerBean();

    public void setCustomer(CommonCustomerBean customer) {
        this.customer = customer == null?new CommonCustomerBean():customer;
    }
}
