/*
 * Holds one inventory row: the stock, the product id, and the nested goods record, which starts
 * empty and which setCommodity keeps non-null when given null.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import com.pelvelix.idaoweiv7.activity.goods.GoodsListItemBean;

import java.io.Serializable;

/**
 * 描述：产品库实体类
 * 
 */
public class GoodsManageGoodInventoryItemBean  implements Serializable{
	public String inventory;//产品库存
	public String commodity_id;//产品id
	public GoodsListItemBean commodity = new GoodsListItemBean();//所属商品

	public void setCommodity(GoodsListItemBean commodity) {
		if(commodity == null){
			this.commodity = new GoodsListItemBean();
		}else{
			this.commodity = commodity;
		}
	}
}
