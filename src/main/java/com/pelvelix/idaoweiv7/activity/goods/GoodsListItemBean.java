/*
 * Holds one goods entry from the commodity list response in public fields. setC_name also stores
 * an uppercase initial derived from the name's pinyin in first_name, and setCommodityPrices never
 * stores null.
 */
package com.pelvelix.idaoweiv7.activity.goods;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.activity.goodsmanage.GoodsPriceItemBean;
import com.pelvelix.idaoweiv7.util.PinyinUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsListItemBean implements Serializable {

	public String commodity_id;
	public String c_name;
	public String specification;
	public String inventory;
	public String c_code;
	public String remark;
	public String c_pic;
	public String unit_name;
	public int issales;
	public int isnew;
	public String first_name;

	/**
	 * Starts non-null so size() checks work on beans built with the no-argument constructor. The
	 * full constructor assigns its argument directly, which may be null.
	 */
	public List<GoodsPriceItemBean> commodityPrices  =new ArrayList<GoodsPriceItemBean>();

	public GoodsListItemBean(String commodity_id, String c_name, String specification, String c_pic,
			String inventory, String c_code, int isnew, int issales,
			List<GoodsPriceItemBean> commodityPrices,String first_name) {
		super();
		this.commodity_id = commodity_id;
		this.c_name = c_name;
		this.specification = specification;
		this.c_pic =c_pic;
		this.inventory = inventory;
		this.c_code = c_code;
		this.isnew = isnew;
		this.issales = issales;
		this.commodityPrices = commodityPrices;
		this.first_name = first_name;
	}

	public GoodsListItemBean() {
	}
	
	/**
	 * If toPinyin returns "shui", first_name becomes "S". An empty name leaves first_name
	 * unchanged, while a non-empty name with empty pinyin sets it to "".
	 */
	public void setC_name(String c_name) {
        if(!TextUtils.isEmpty(c_name)) {
            String str = PinyinUtil.toPinyin(c_name);
            this.first_name="";
            if (!TextUtils.isEmpty(str)) {
            	this.first_name = str.substring(0, 1).toUpperCase();
            }
        }
        this.c_name= c_name;
    }

	public void setCommodityPrices(List<GoodsPriceItemBean> commodityPrices) {
		// Replacing null with an empty list lets callers such as addGoodsCount call size() without
		// a null check.
		if (commodityPrices == null) {
			this.commodityPrices = new ArrayList<GoodsPriceItemBean>();
		}else{
			this.commodityPrices = commodityPrices;
		}
	}

}
