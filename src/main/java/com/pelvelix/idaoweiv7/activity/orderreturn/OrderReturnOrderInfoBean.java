package com.pelvelix.idaoweiv7.activity.orderreturn;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 退货单详情。
 */
public class OrderReturnOrderInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String backId;           // 退货单ID
    public String orderId;          // 订单编号
    public String orderDate;        // 下单日期
    public String customerId;       // 客户ID
    public String customerName;     // 客户名称
    public String address;          // 客户地址
    public String reason;           // 退货原因
    public String totalMoney;       // 原订单金额
    public String paidMoney;        // 本次退货金额
    public String unpaidMoney;      // 已退货金额
    public int status;              // 状态
    public String postUserId;       // 发布人ID
    public String postUserName;     // 发布人
    public String postTime;         // 发布时间
    public String reviewerId;       // 审批人ID
    public String reviewerName;     // 审批人
    public List<AttachFileBean> attachFiles = new ArrayList<>();                  // 附件
    public List<OrderReturnOrderReviewItemBean> reviewItems = new ArrayList<>();  // 审批记录
    public List<OrderGoodDetailItemBean> goodsList = new ArrayList<>();           // 商品明细
}
