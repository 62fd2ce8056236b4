/*
 * Supplies the fixed list of built-in customer field keys, with each key's meaning noted beside it
 * and blank lines grouping related keys.
 */
package com.pelvelix.idaoweiv7.definedutil;

import java.util.ArrayList;
import java.util.List;

public class CustomerFieldNames {

	private List<String> fieldNames;

	public CustomerFieldNames()
	{
		this.fieldNames = new ArrayList<String>();
	}

	/**
	 * Appends the nine keys in this order to the list made in the constructor and returns that
	 * same list object rather than a copy.
	 */
	public List<String> getFieldNames()
	{
		fieldNames.add("sex");//性别
		fieldNames.add("title");//职务
		fieldNames.add("department");//部门

		fieldNames.add("phone");//手机
		fieldNames.add("province_city_country");//地区
		fieldNames.add("address");//地址

		fieldNames.add("clue_source");//线索来源
		fieldNames.add("content");//问题备注
		fieldNames.add("attachment");//附件
		return fieldNames;
	}
}
