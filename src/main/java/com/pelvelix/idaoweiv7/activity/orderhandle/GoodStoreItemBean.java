/*
 * Serializable warehouse record for a commodity. setName also derives firstName, the upper-cased
 * first letter of the name's pinyin form, and leaves it unset when that conversion yields empty
 * text.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.util.PinyinUtil;

import java.io.Serializable;

/**
 * 商品仓库
 */
public class GoodStoreItemBean implements Serializable {

	
	public String store_id;
	public String name;
	public String commodity_inventory;
	public String firstName;
	public boolean isChecked = false;
	
	public void setName(String itemName) {
		name = itemName;
		itemName = PinyinUtil.toPinyin(name);
		if(!TextUtils.isEmpty(itemName)) {
			firstName = itemName.substring(0, 1).toUpperCase();
		}
	}
}
