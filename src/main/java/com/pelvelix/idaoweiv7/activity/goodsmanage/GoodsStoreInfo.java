/*
 * Holds one row of a goods stock-in or stock-out table: a quantity string and a display title. The
 * title can be set directly through the two-argument constructor, or derived from a goods bean by
 * setCommodityVo, which also keeps that bean.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.activity.order.GoodInfoBean;

/**
 * 描述：商品信息 出库或入库的
 */
public class GoodsStoreInfo {

    public String oprt_inventory;  //入库或出库数量
    public String title_info;  // 商品标题信息
    public GoodInfoBean commodityVo = new GoodInfoBean();

    public GoodsStoreInfo(){
    }

    public GoodsStoreInfo(String oprt_inventory, String title_info) {
        this.oprt_inventory = oprt_inventory;
        this.title_info = title_info;
    }

    /**
     * Builds title_info from the bean's name, then on a new line the code and specification inside
     * 【】 joined by 、, or whichever of the two is non-empty. A null bean is first replaced by an
     * empty one. Example: name Tea, code A1, spec 500g gives Tea, newline, 【A1、500g】; without a
     * code it gives Tea, newline, 【500g】; with neither it gives just Tea.
     */
    public void setCommodityVo(GoodInfoBean commodityVo) {
        if(commodityVo == null){
            commodityVo = new GoodInfoBean();
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(commodityVo.c_name);
        if (!TextUtils.isEmpty(commodityVo.c_code)){ // 商品编码不为空
            buffer.append("\n【");
            buffer.append(commodityVo.c_code);
            if(!TextUtils.isEmpty(commodityVo.specification)){ // 商品规格不为空
                buffer.append("、");
                buffer.append(commodityVo.specification);
            }
            buffer.append("】");
        }
        else if(!TextUtils.isEmpty(commodityVo.specification)){//商品编码为空，商品规格不为空
            buffer.append("\n【");
            buffer.append(commodityVo.specification);
            buffer.append("】");
        }
        title_info = buffer.toString();
        this.commodityVo = commodityVo;
    }
}
