/*
 * Holds one quotation order; setTypes turns a null list into an empty one, so the type grid
 * adapter always gets a list.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import java.util.ArrayList;
import java.util.List;

public class OrderQuotationNotSureBean {
    public String detailId;
    public String cusName;
    public String time;
    public List<OrderQuotationNotSureItemBean> types = new ArrayList<>();

    public void setTypes(List<OrderQuotationNotSureItemBean> types) {
        this.types = null == types ? new ArrayList<OrderQuotationNotSureItemBean>() : types;
    }
}
