/*
 * A serializable group of goods with a type name, a count and an expanded flag. A new group starts
 * collapsed with an empty goods list.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderQuotationNotSureItemBean implements Serializable {

    public String typeName;  //类型名称
    public String typeCount;
    public boolean isExpand;   // 分组时是否是展开的
    public List<GoodItemBean> goodItemBeans;

    public OrderQuotationNotSureItemBean() {
        this.isExpand = false;
        this.goodItemBeans = new ArrayList<>();
    }

    public void setGoodItemBeans(List<GoodItemBean> goodItemBeans){
        // A null argument is replaced by an empty list, so goodItemBeans is not left null through
        // this setter.
        if(goodItemBeans == null){
            this.goodItemBeans = new ArrayList<>();
        }else {
            this.goodItemBeans = goodItemBeans;
        }
    }
}
