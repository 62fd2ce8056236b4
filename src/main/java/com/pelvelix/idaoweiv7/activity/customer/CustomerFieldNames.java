/*
 * Supplies customer field keys. Both getters append their fixed keys to one list owned by the
 * instance and return that same list, so keys pile up across calls on one object.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户字段
 */
public class CustomerFieldNames {
	/**
	 * Shared by both getters: calling the contact getter and then the profile getter gives 9 + 7 =
	 * 16 entries, with four keys repeated.
	 */
	private List<String> fieldNames = new ArrayList<>();
	
	/**
	 * 获取联系字段
	 * @return 联系字段
	 */
	public List<String> getContactFieldNames(){
		fieldNames.add("c_website");
		fieldNames.add("c_email");
		fieldNames.add("c_qq");
		fieldNames.add("c_wx");
		fieldNames.add("c_postcode");
		fieldNames.add("c_fax");
		fieldNames.add("c_birthday");
		fieldNames.add("c_birthaddress");
		fieldNames.add("c_school");
		return fieldNames;
	}
	
	/**
	 * 获取 基础字段
	 * @return 基础字段
	 */
	public List<String> getProfileFieldNames(){
		fieldNames.add("c_sex");
		fieldNames.add("c_birthday");
		fieldNames.add("c_address");
		fieldNames.add("c_postcode");
		fieldNames.add("c_birthaddress");
		fieldNames.add("c_school");
		fieldNames.add("c_headphoto");
		
		return fieldNames;
	}
}
