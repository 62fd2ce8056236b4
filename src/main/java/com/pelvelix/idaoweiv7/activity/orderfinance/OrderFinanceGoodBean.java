/*
 * One date group for the goods list: the parsed items of one response and the date they were
 * requested for.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderFinanceGoodBean implements Serializable {

    public List<OrderFinanceGoodItemBean> items = new ArrayList<>();    // 数据
    public String date;                                                 // 日期

}
