/*
 * Serializable record for one order-distribution entry, holding price, ids, timestamps, and nested
 * commodity, customer and unit objects. Each setter for an object field swaps a null argument for
 * a fresh empty instance, so data loaded through them never leaves those fields null. setDetails
 * also copies each nested detail into dataList, giving a flat list of child entries alongside the
 * wrapper list.
 */
package com.pelvelix.idaoweiv7.activity.orderdistribution;

import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.activity.order.GoodInfoBean;
import com.pelvelix.idaoweiv7.activity.sales.CommonCustomerBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDistributionListItemBean implements Serializable {
    public double amount=0;
    public FieldBean offerUnit=new FieldBean();
    public double offer_price;
    public String order_ids;
    public String allot_id;
    public String create_datetime;
    public String allot_datetime;
    public String allot_count;
    public GoodInfoBean commodity=new GoodInfoBean();
    public CommonCustomerBean customer=new CommonCustomerBean();
    /**
     * Filled only by setDetails, one element per Details wrapper, in the same order.
     */
    public List<OrderDistributionListItemBean> dataList=new ArrayList<>();
    public List<Details> details=new ArrayList<>();


    public void setCommodity(GoodInfoBean commodity) {
        if(commodity==null){
            commodity=new GoodInfoBean();
        }
        this.commodity = commodity;
    }

    public void setCustomer(CommonCustomerBean customer) {
        if(customer==null){
            customer=new CommonCustomerBean();
        }
        this.customer = customer;
    }

    /**
     * Entries are appended to dataList without clearing it first, so two calls give e.g. 2 + 3 = 5
     * elements.
     */
    public void setDetails(List<Details> details) {
        if(details==null){
            details=new ArrayList<>();
        }
        this.details = details;
        for (int i=0;i<details.size();i++){
            this.dataList.add(details.get(i).detail);
        }
    }

    public void setOfferUnit(FieldBean offerUnit) {
        if(offerUnit==null){
            offerUnit=new FieldBean();
        }
        this.offerUnit = offerUnit;
    }

    /**
     * Inner, non-static wrapper, so each instance keeps a reference to an enclosing bean;
     * setDetail replaces a null detail with an empty bean.
     */
    public class Details implements Serializable{
        public OrderDistributionListItemBean detail;

        public void setDetail(OrderDistributionListItemBean detail) {
            if(detail==null){
                detail=new OrderDistributionListItemBean();
            }
            this.detail = detail;
        }
    }
}
