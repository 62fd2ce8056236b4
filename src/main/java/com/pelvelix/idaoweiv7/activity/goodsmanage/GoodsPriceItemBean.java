/*
 * Serializable holder for one price item: its name, id and price. The no-argument constructor
 * leaves the price at "0".
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import java.io.Serializable;

/**
 * 商品报价项实体类
 *
 */
public class GoodsPriceItemBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String c_item_name;		// 项名称
	public String c_itemid;			// 项ID
	public String c_price = "0";			// 价格
	
	public GoodsPriceItemBean() {
		super();
	}
	
	public GoodsPriceItemBean(String itemName, String itemId, String price) {
		super();
		this.c_item_name = itemName;
		this.c_itemid = itemId;
		// Stores the price exactly as given, so passing null replaces the "0" default.
		this.c_price = price;
	}

}
