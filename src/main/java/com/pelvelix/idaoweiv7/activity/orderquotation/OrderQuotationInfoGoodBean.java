/*
 * Serializable line for one quoted good, holding its ids, names, picture, specification, count and
 * price, plus a unit object and a list of unit fields.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderQuotationInfoGoodBean implements Serializable {
    /** 商品类型id */
    public String commodity_id;
    /** 商品id */
    public String offer_cid;
    /** 商品子类id */
    public String offer_pid;
    /** 商品子类名字 */
    public String p_name;
    /** 商品类型名字 */
    public String c_name;
    /** 图片 */
    public String c_pic;
    /** 规格 */
    public String specification;
    /** 数量 */
    public String counts;
    /** 价格 */
    public double price;

    public OrderQuotationInfoGoodUnitBean unit = new OrderQuotationInfoGoodUnitBean();
    public List<FieldBean> units = new ArrayList<>();

    /**
     * Null is swapped for an empty unit here, and for an empty list in setUnits below, so both
     * fields stay non-null when set through these setters.
     */
    public void setUnit(OrderQuotationInfoGoodUnitBean unit) {
        if (unit == null) {
            unit = new OrderQuotationInfoGoodUnitBean();
        }
        this.unit = unit;
    }

    public void setUnits(List<FieldBean> units) {
        if (units == null) {
            units = new ArrayList<>();
        }
        this.units = units;
    }
}
