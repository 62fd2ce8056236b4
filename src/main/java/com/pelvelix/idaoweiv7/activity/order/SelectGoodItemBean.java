/*
 * Serializable row of one good from the paged commodity list, so SelectGoodActivity can hand it
 * back whole in a result Intent extra.
 */
package com.pelvelix.idaoweiv7.activity.order;

import java.io.Serializable;

/**
 * 选择商品列表Item数据
 */
public class SelectGoodItemBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String c_name;
    public String c_code;
    public String c_pic;
    public String barcode;
    public String commodity_id;
    public String inventory;
    public String specification;
    public String unit_name;
    public String type_name;
}
