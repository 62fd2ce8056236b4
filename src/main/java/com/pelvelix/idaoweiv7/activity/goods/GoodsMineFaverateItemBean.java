/*
 * A serializable favourites entry: obj_id plus an objInfo goods record, where setObjInfo stores an
 * empty GoodsListItemBean in place of null.
 */
package com.pelvelix.idaoweiv7.activity.goods;

import java.io.Serializable;

/**
 * 描述：我的收藏列表项实体类
 *
 */
public class GoodsMineFaverateItemBean implements Serializable{

	public String obj_id;
	public GoodsListItemBean objInfo = new GoodsListItemBean();
	
	public GoodsMineFaverateItemBean() {
		super();
	}

	public void setObjInfo(GoodsListItemBean objInfo) {
		if(objInfo == null)
			objInfo = new GoodsListItemBean();
		this.objInfo = objInfo;
	}
}
