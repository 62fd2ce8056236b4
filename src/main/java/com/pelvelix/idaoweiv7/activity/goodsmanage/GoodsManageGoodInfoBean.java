/*
 * Serializable holder for one product's details, prices, attachments and per-store stock. Each of
 * the three lists starts empty, and its setter swaps a null argument for a new empty list, so any
 * list set through a setter is non-null and can be looped over without a check. A non-null
 * argument is stored as the same list object, not copied.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.orderhandle.GoodStoreItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情Bean类
 *
 */
public class GoodsManageGoodInfoBean implements Serializable {
    /**
     * Fixed at 1L. Changing it makes instances serialized with the old value fail to deserialize
     * into this class.
     */
    public static final long serialVersionUID = 1L;

    public String commodity_id;
    public String c_name;
    public String type;
    public String type_name;
    public String c_code;
    public String barcode;
    public String specification;
    public String unit_name;
    public String c_pic;
    /**
     * Kept as text, like the other scalar fields, and not parsed into a number here.
     */
    public String inventory;
    public int isfavorite;        //是否收藏
    public String remark;
    public int isnew;          //是否为新产品
    public int issales;        //是否可销售
    //价格详情
    public List<GoodsPriceItemBean> commodityPrices = new ArrayList<GoodsPriceItemBean>();
    //附件列表
    public List<AttachFileBean> sysAttaches = new ArrayList<AttachFileBean>();
    //库存详情
    public List<GoodStoreItemBean> companyStores = new ArrayList<GoodStoreItemBean>();

    /**
     * A null argument becomes a new empty list. For example, setCommodityPrices(null) leaves
     * commodityPrices with size 0.
     */
    public void setCommodityPrices(List<GoodsPriceItemBean> commodityPrices) {
        this.commodityPrices = commodityPrices == null ? new ArrayList<GoodsPriceItemBean>() : commodityPrices;
    }

    /**
     * Same null-to-empty rule as above for the per-store stock list.
     */
    public void setCompanyStores(List<GoodStoreItemBean> companyStores) {
        this.companyStores = companyStores == null ? new ArrayList<GoodStoreItemBean>() : companyStores;
    }

    /**
     * Same null-to-empty rule as above for the attachment list.
     */
    public void setSysAttaches(List<AttachFileBean> sysAttaches) {
        this.sysAttaches = sysAttaches == null ? new ArrayList<AttachFileBean>() : sysAttaches;
    }

}
