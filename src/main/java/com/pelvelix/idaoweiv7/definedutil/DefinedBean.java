/*
 * Serializable model of one dynamic-form field: its title, description, English name, preset data,
 * value, length, control type, ids and required flag. It also carries the users bound to a
 * relation field, an ExtMap of upload parameters and the nested field beans in extobj. One full
 * constructor takes relationId. The other takes exId and fieldData instead and leaves relationId
 * at 0. getTitle and getValue turn the literal "[]" into an empty string. The collection setters
 * replace null with a new empty instance, so they never store null, although the public fields can
 * still be assigned directly.
 */
package com.pelvelix.idaoweiv7.definedutil;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DefinedBean implements Serializable {

	/**
	 * 字段标题
	 */
	private String title;
	
	/**
	 * 字段描述
	 */
	private String memo;
	
	/**
	 * 字段对应英文名
	 */
	private String ename;
	
	/**
	 * 字段特定值（用分号隔开）
	 */
	private String data;
	
	/**
	 * 字段内容值
	 */
	private String value;
	
	/**
	 * 长度
	 */
	private int length;
	
	/**
	 * 控件类型
	 */
	private int handleType;

	/**
	 * 类型 /是否新增 （1是0否）
	 */
	private int ftype;

	/**
	 * 所属数据表id
	 */
	private int tableId;

	/**
	 * 字段id
	 */
	private int fieldId;

	/**
	 * 所属关联id（字段id和这个只有一个有值，一个为0）
	 */
	private int relationId;

	/**
	 * 是否必填（1是0否）
	 */
	private int ismust;

	/**
	 * 动态表单id
	 */
	private String exId;

	/**
	 * 级联用 父控件绑定子控件所用的字段,存取方式：fieldID,ExID,fId^fieldID,ExID,fId
	 */
	private String fieldData;
	/**
	 * 客户id，联系人使用
	 */

	public String customer_id;
	// 动态表单绑定的关联字段数据集合
	public List<CommonUserBean> users = new ArrayList<>();
	// 动态表单绑定的关联字段的上传参数集合
	public ExtMap extMap = new ExtMap();
	// 动态表单控件中控件类型为关联的字段自动携带的字段信息
	public List<DefinedBean> extobj = new ArrayList<>();

	/**
	 * Only the title is set; the other scalars keep their defaults of 0 or null, and the
	 * collections start empty.
	 */
	public DefinedBean(String title) {
		this.title = title;
	}

	public DefinedBean() {
	}

	public DefinedBean(String title, String memo, String ename, String data,
					   String value, int length, int tableId, int handleType, int ftype, int fieldId, int relationId, int ismust) {
		super();
		this.title = title;
		this.memo = memo;
		this.ename = ename;
		this.data = data;
		this.value = value;
		this.length = length;
		this.tableId = tableId;
		this.handleType = handleType;
		this.ftype = ftype;
		this.fieldId = fieldId;
		this.relationId = relationId;
		this.ismust = ismust;
	}

	// 带exId和fieldData的构造方法
	public DefinedBean(String title, String memo, String ename, String data,
					   String value, int length, int tableId, int handleType, int ftype, int fieldId, int ismust, String exId, String fieldData) {
		super();
		this.title = title;
		this.memo = memo;
		this.ename = ename;
		this.data = data;
		this.value = value;
		this.length = length;
		this.tableId = tableId;
		this.handleType = handleType;
		this.ftype = ftype;
		this.fieldId = fieldId;
		this.ismust = ismust;
		this.exId = exId;
		this.fieldData = fieldData;
	}

	public String getData() {
		return data;
	}

	public String getEname() {
		return ename;
	}

	public String getEx_id() {
		return exId;
	}

	public String getFieldData() {
		return fieldData;
	}

	public int getField_id() {
		return fieldId;
	}

	public int getFtype() {
		return ftype;
	}

	public int getHandle_type() {
		return handleType;
	}

	public int getIsmust() {
		return ismust;
	}

	public int getLength() {
		return length;
	}

	public String getMemo() {
		return memo;
	}

	public int getRelation_id() {
		return relationId;
	}

	public int getTable_id() {
		return tableId;
	}

	public String getTitle() {
		// Only the exact string "[]" is mapped to empty; a null title is still returned as null.
		if ("[]".equals(title)) {
			return "";
		}
		return title;
	}

	public String getValue() {
		if ("[]".equals(value)) {
			return "";
		}
		return value;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public void setEx_id(String exId) {
		this.exId = exId;
	}
    /**
     * A null argument becomes a fresh ExtMap bound to this bean, so callers can read
     * extMap.procedureName without a null check.
     */
    public void setExtMap(ExtMap extMap) {
        if(extMap == null){
            extMap = new ExtMap();
        }
        this.extMap = extMap;
    }
	public void setExtobj(List<DefinedBean> extobj) {
		if(extobj == null){
			extobj = new ArrayList<>();
		}
		this.extobj = extobj;
	}

	public void setFieldData(String fieldData) {
		this.fieldData = fieldData;
	}

	public void setField_id(int fieldId) {
		this.fieldId = fieldId;
	}

	public void setFtype(int ftype) {
		this.ftype = ftype;
	}
	public void setHandle_type(int handleType) {
		this.handleType = handleType;
	}

	public void setIsmust(int ismust) {
		this.ismust = ismust;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setRelation_id(int relationId) {
		this.relationId = relationId;
	}

	public void setTable_id(int tableId) {
		this.tableId = tableId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public void setUsers(List<CommonUserBean> users) {
		if(users == null){
			users = new ArrayList<>();
		}
		this.users = users;
	}

	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * As a non-static inner class, each ExtMap holds a reference to its enclosing DefinedBean, so
	 * serializing it also writes that bean.
	 */
	public class ExtMap implements Serializable {
		public String procedureName;
	}
}
