/*
 * Holds one day's orders as OrderItem entries, each pairing an order id with a customer, plus a
 * count kept as a String and not computed from the list.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import com.pelvelix.idaoweiv7.activity.sales.CommonCustomerBean;

import java.util.ArrayList;
import java.util.List;

public class OrderInfo {
    public List<OrderItem> orderList = new ArrayList<>();
    public String orderCount;

    public void setOrderList(List<OrderItem> orderList) {
        this.orderList = orderList == null ? new ArrayList<OrderItem>() : orderList;
    }

    public class OrderItem {
        public String order_id;
        public CommonCustomerBean customer = new CommonCustomerBean();

        /**
         * Null becomes an empty CommonCustomerBean, so reading customer.customer_name still works.
         */
        public void setCustomer(CommonCustomerBean customer) {
            this.customer = customer == null ? new CommonCustomerBean() : customer;
        }
    }
}
