/*
 * Serializable holder for one record, kept as a list of field beans plus a flag marking whether it
 * is currently selected.
 */
package com.pelvelix.idaoweiv7.activity.table;

import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.io.Serializable;
import java.util.List;

/**
 * 定制数据处理类
 */
public class TableListItemBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 一条数据
	 */
	public List<DefinedBean> items;
	/**
	 * 当前是否被选中
	 */
	public boolean selected;


	public TableListItemBean(List<DefinedBean> items)
	{
		super();
		this.items = items;
	}

}
