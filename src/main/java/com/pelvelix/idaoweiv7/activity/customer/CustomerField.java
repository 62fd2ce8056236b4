/*
 * Holds a field's id and display title.
 */
package com.pelvelix.idaoweiv7.activity.customer;

/**
 * 字段实体类
 *
 */
public class CustomerField {
	public String field_id;
	/** 字段标题 */
	public String title;

}
