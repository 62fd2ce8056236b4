/*
 * A serializable holder that pairs a title with a list of distribution items, which starts out
 * empty rather than null.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import com.pelvelix.idaoweiv7.activity.orderdistribution.OrderDistributionListItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 往来详情-计提
 */

public class OrderFinancePayoutListItem implements Serializable {
    public String title;
    public List<OrderDistributionListItemBean> distributionItems = new ArrayList<>();
}
