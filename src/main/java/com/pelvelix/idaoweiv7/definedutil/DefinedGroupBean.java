/*
 * Serializable group of dynamic-form fields with its ids, title and memo. setFieldList swaps a
 * null list for an empty one, so fieldList stays non-null when set through it.
 */
package com.pelvelix.idaoweiv7.definedutil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态表单组数据模型
 */
public class DefinedGroupBean implements Serializable {

	/**
	 * 组管理编号
	 */
	public String group_id;

	/**
	 * 组名称
	 */
	public String title;

	/**
	 * 备注说明
	 */
	public String memo;

	/**
	 * 所属表id
	 */
	public String ex_id;

	/**
	 * 所属公司id
	 */
	public String comp_id;

	/**
	 * 字段列表
	 */
	public List<DefinedBean> fieldList = new ArrayList<>();

	public void setFieldList(List<DefinedBean> fieldList) {
		if(fieldList==null){
			fieldList = new ArrayList<>();
		}
		this.fieldList = fieldList;
	}
}
