package com.pelvelix.idaoweiv7.activity.orderreturn;

import java.io.Serializable;
import java.util.List;

/**
 * 选择订单列表项：退货单所依据的订单及其商品明细。
 */
public class SelectOrderListItemBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String customerName;     // 客户名称
    public String customerId;       // 客户ID
    public String orderId;          // 订单编号
    public String orderSum;         // 订单金额
    public String orderDate;        // 下单日期
    public String returnedSum;      // 已退货金额
    public String returnAmount;     // 本次退货金额
    public List<OrderGoodDetailItemBean> goodsList;     // 商品明细

    public SelectOrderListItemBean(String customerName, String customerId, String orderId, String orderSum,
                                   String orderDate, String returnedSum, String returnAmount,
                                   List<OrderGoodDetailItemBean> goodsList) {
        this.customerName = customerName;
        this.customerId = customerId;
        this.orderId = orderId;
        this.orderSum = orderSum;
        this.orderDate = orderDate;
        this.returnedSum = returnedSum;
        this.returnAmount = returnAmount;
        this.goodsList = goodsList;
    }
}
