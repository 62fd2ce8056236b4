/*
 * Holds a serializable customer entry with name and id fields in two spellings and a selection
 * flag that starts false. customerLocationMap is never null after construction or its setter,
 * because null is swapped for a new CustomerLocationBean.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import com.pelvelix.idaoweiv7.activity.visit.CustomerLocationBean;

import java.io.Serializable;

public class CommonCustomerBean implements Serializable {

    public String customerName;
    public String customerId;
    public String code;
    public boolean isCheck;
    public String customer_name;
    public String customer_id;
    public CustomerLocationBean customerLocationMap = new CustomerLocationBean(); // 先初始化一个

    public CommonCustomerBean() {
        isCheck = false;
    }

    public void setCustomerLocationMap(CustomerLocationBean customerLocationMap) {
        this.customerLocationMap = customerLocationMap == null ? new CustomerLocationBean() : customerLocationMap;
    }
}
