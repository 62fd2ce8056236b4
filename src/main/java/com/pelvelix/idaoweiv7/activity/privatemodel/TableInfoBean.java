/*
 * Plain holder for one table entry: its id, name and memo.
 */
package com.pelvelix.idaoweiv7.activity.privatemodel;

/**
 * 自定义表格对象
 */
public class TableInfoBean {

	public String table_id; // 表格id
	public String name;
	public String memo;
}
