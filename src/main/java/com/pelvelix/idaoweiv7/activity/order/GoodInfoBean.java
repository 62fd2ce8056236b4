/*
 * Holds one order line's commodity data: identifiers, units, price history, stock lists, and the
 * order and customer the line belongs to. The constructor fills every object and list field with
 * an empty instance. The setters for prices, stores, main unit, offer unit and order replace a
 * null argument with a fresh empty one. Reads through this class therefore need no null checks,
 * unless a caller assigned one of these public fields directly.
 */
package com.pelvelix.idaoweiv7.activity.order;

import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.activity.goodsmanage.GoodsPriceItemBean;
import com.pelvelix.idaoweiv7.activity.orderdistribution.OrderDistributionPostInfoOrderBean;
import com.pelvelix.idaoweiv7.activity.orderhandle.GoodStoreItemBean;
import com.pelvelix.idaoweiv7.activity.sales.CommonCustomerBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 指派业务员 - 订单商品 - 商品信息
 *
 */
public class GoodInfoBean implements Serializable {
    public String specification;//规格
    public String commodity_id;//商品主键
    public String count;//数量
    public String u_name;//当前商品价格对应基准单位的名称
    public String unit_id;//当前提货单位
    public String unit_name;//当前商品价格对应基准单位
    public String c_pic;//商品图片
    public String detail_id;//订单商品主键
    public String c_code;//商品编码
    public Unit mainunit;//基准单位
    /**
     * Starts as an empty string rather than null, unlike the other String fields, which stay null
     * until assigned.
     */
    public String inventory="";//商品库存
    public String barcode;//商品条形码
    public List<GoodsPriceItemBean> commodityPrices;//商品价格体系
    public List<GoodStoreItemBean> companyStores;//商品库存列表
    public String order_id;//订单id
    public String c_name;//商品名称
    public FieldBean offerUnit;//历史选中单位
    public String type;//商品类型
    public double offer_price;//历史选中价格
    public List<String> detail_ids;
    public List<String> order_ids;
    public OrderDistributionPostInfoOrderBean order;
    public CommonCustomerBean customer;
    public String remark;//商品备注
    public String type_name;//商品类型名称
    public String c_unit;//当前商品价格对应单位

    public double allot_count;//入驻分配数量:当前登录人分配企业的入驻企业不为空时，从该字段获取数量并且可修改。若入驻企业为空就是代表当期登录人存在与当前企业

    /**
     * Self-typed list, so one item can carry the order lines it groups. It starts empty.
     */
    public List<GoodInfoBean> allPickOrderList;//包含的所有订单列表

    /**
     * Creates every nested object and list up front, so a bean read right after construction never
     * yields null for these fields.
     */
    public GoodInfoBean(){
        this.mainunit = new Unit();
        this.commodityPrices = new ArrayList<>();
        this.companyStores = new ArrayList<>();
        this.offerUnit = new FieldBean();
        this.detail_ids = new ArrayList<>();
        this.order_ids = new ArrayList<>();
        this.order = new OrderDistributionPostInfoOrderBean();
        this.customer = new CommonCustomerBean();
        this.allPickOrderList = new ArrayList<>();
    }

    /**
     * A null argument becomes a new empty list. A non-null list is stored by reference, so the
     * caller's later changes to it show up here.
     */
    public void setCommodityPrices( List<GoodsPriceItemBean> commodityPrices ) {
        this.commodityPrices = null != commodityPrices ? commodityPrices : new ArrayList<>();
    }

    public void setCompanyStores( List<GoodStoreItemBean> companyStores ) {
        this.companyStores = null != companyStores ? companyStores : new ArrayList<>();
    }

    public void setMainunit( Unit mainunit ) {
        this.mainunit = null != mainunit ? mainunit : new Unit();
    }

    public void setOfferUnit( FieldBean offerUnit ) {
        this.offerUnit = null != offerUnit ? offerUnit : new FieldBean();
    }

    public void setOrder( OrderDistributionPostInfoOrderBean order ) {
        this.order = null != order ? order : new OrderDistributionPostInfoOrderBean();
    }

    /**
     * A non-static inner class, so each Unit belongs to an enclosing GoodInfoBean instance, as
     * when the constructor and setMainunit create one.
     */
    public class Unit implements Serializable {
        public String u_name;//单位名称
        public String unit_id;//单位主键
    }

}
