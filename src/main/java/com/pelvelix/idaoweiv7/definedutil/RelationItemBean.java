/*
 * Serializable value holder for one relation item: relation id, type, English name, title, value,
 * data, edit data and a post flag. The single constructor sets every field. getEditdata, getTitle
 * and getValue return an empty string for the literal "[]", while getData returns the raw string.
 */
package com.pelvelix.idaoweiv7.definedutil;

import java.io.Serializable;

/**
 * 关联模块的条目实体类
 */
public class RelationItemBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored instances readable after compatible changes to the
	 * fields.
	 */
	private static final long serialVersionUID = 1L;
	private int relation_id;
	private int type;
	private String ename;
	private String title;
	private String value;
	private String data;
	private String editdata;
	private boolean ispost;

	public RelationItemBean(int relation_id, int type, String ename,
							String title, String value, String data, String editdata,
							boolean ispost) {
		super();
		this.relation_id = relation_id;
		this.type = type;
		this.ename = ename;
		this.title = title;
		this.value = value;
		this.data = data;
		this.editdata = editdata;
		this.ispost = ispost;
	}

	public String getData() {
		return data;
	}

	public String getEditdata() {
		// Only the exact string "[]" is mapped to empty; null passes through unchanged.
		if ("[]".equals(editdata)) {
			return "";
		}
		return editdata;
	}

	public String getEname() {
		return ename;
	}

	public int getRelation_id() {
		return relation_id;
	}

	public String getTitle() {
		if ("[]".equals(title)) {
			return "";
		}
		return title;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		if ("[]".equals(value)) {
			return "";
		}
		return value;
	}

	public boolean isIspost() {
		return ispost;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setEditdata(String editdata) {
		this.editdata = editdata;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public void setIspost(boolean ispost) {
		this.ispost = ispost;
	}

	public void setRelation_id(int relation_id) {
		this.relation_id = relation_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
