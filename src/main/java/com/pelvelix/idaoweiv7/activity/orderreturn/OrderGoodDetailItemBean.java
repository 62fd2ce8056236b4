package com.pelvelix.idaoweiv7.activity.orderreturn;

import java.io.Serializable;

/**
 * 订单商品明细（退货用）：一行订单商品及其已退、本次退货数量。
 */
public class OrderGoodDetailItemBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String orderCount;       // 订单数量
    public String price;            // 单价
    public String returnedCount;    // 已退货数量
    public String specification;    // 规格
    public String picPath;          // 商品图片
    public String unitName;         // 单位名称
    public String barcode;          // 条码
    public String goodName;         // 商品名称
    public String remark;           // 备注
    public int isGift;              // 1=赠品，不计入退货金额
    public double returnCount;      // 本次退货数量
}
