/*
 * Serializable record for one goods entry, with every value held as a string. setList swaps a null
 * argument for a new empty list, so the setter never stores null.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderFinanceGoodItemBean implements Serializable {
    public String id;
    public String name;
    public String c_pic;
    public String count;
    public String detail_ids;
    // 规格
    public String specification;
    // 单位
    public String offer_unit;

    public List<OrderFinanceGoodItemBean> list = new ArrayList<>();

    public void setList(List<OrderFinanceGoodItemBean> list) {
        this.list = null == list ? new ArrayList<OrderFinanceGoodItemBean>() : list;
    }
}
