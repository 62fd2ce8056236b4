/*
 * Serializable entity for a form category, built by JsonUtils.parsePaginationData from the
 * category list response. TableAddDefineListActivity passes table_id on as the "tid" extra.
 */
package com.pelvelix.idaoweiv7.activity.table;

import com.pelvelix.idaoweiv7.activity.apply.ApprovingTableListItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义表单类别实体
 */
public class TableItemBean implements Serializable{

	/**
	 * Fixed serial version for this Serializable form.
	 */
	private static final long serialVersionUID = 1L;

	public String name;//表单类别名称
	public String table_id;//表单类别id
	public String dataNum;//表单数据量
	public String memo;//类别描述
	public int read_count;
	public int need_sign;
	/**
	 * Both lists start empty, so they are never null unless something assigns null to them.
	 */
	public List<ApprovingTableListItemBean> itemList = new ArrayList<>();
	public List<?> approvingItemList = new ArrayList<>();


	public TableItemBean() {
	}

	/**
	 * Defaults to false and is not set by either constructor.
	 */
	public boolean isExpand = false;

	/**
	 * memo, need_sign and the lists keep their defaults; only these four fields are set.
	 */
	public TableItemBean(String name, String table_id, String dataNum, int read_count) {
		super();
		this.name = name;
		this.table_id = table_id;
		this.dataNum = dataNum;
		this.read_count = read_count;
	}

}
