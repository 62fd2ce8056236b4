package com.pelvelix.idaoweiv7.activity.ordersend;

import com.pelvelix.idaoweiv7.activity.order.GoodInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发货提货单-待拣货-拣货 的一张报价单及其待拣商品
 */
public class OrderSendReadyPickPickBean implements Serializable {
    public String offer_id;//报价单id
    public String codeIds;//报价单包含的订单编号
    /**
     * Starts as an empty list; the setter keeps a null from the server out.
     */
    public List<GoodInfoBean> goodInfoList = new ArrayList<>();//待拣商品
    public boolean isExpand = false;//列表中是否展开

    public void setGoodInfoList(List<GoodInfoBean> goodInfoList) {
        this.goodInfoList = null != goodInfoList ? goodInfoList : new ArrayList<>();
    }
}
