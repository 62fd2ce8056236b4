/*
 * One Serializable customer group, read by OrderConfirmAskPriceAdapter: typeName is its title,
 * selectList's size its count, and isExpand shows or hides customers.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import com.pelvelix.idaoweiv7.activity.sales.CommonCustomerBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderConfirmAskPriceMerChantItemBean implements Serializable{

    public String type;
    public String typeName;
    public List<CommonCustomerBean>customers=new ArrayList<>();
    public List<CommonCustomerBean>selectList=new ArrayList<>();
    public String orderIds;
    public boolean isExpand=false;

    public void setCustomers(List<CommonCustomerBean>customers){
        // A null argument becomes an empty list, so binding never meets a null customers list set
        // here.
        this.customers =customers==null?new ArrayList<>():customers;
    }

}
