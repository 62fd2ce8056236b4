/*
 * Plain holder that pairs a field name with a type string, which is "0" unless the two-argument
 * constructor sets it.
 */
package com.pelvelix.idaoweiv7.activity.customer;

/**
 * 客户字段明细
 */
public class CustomerFieldSpec {
	// 字段名称
	public String field_name;
	// 字段类型
	public String type = "0";
	
	public CustomerFieldSpec() {
	}
	
	public CustomerFieldSpec(String name,String type) {
		this.field_name = name;
		this.type = type;
	}
}
