/*
 * Holds the display and input settings of one table field: two ints (view type and display order),
 * a set of string attributes, and a list of DefinedBean children. All values come in through the
 * full constructor, and each one can then be read or replaced through its own getter and setter
 * pair. No method validates, converts or derives anything; the class is a plain data holder that
 * other code fills and reads.
 */
package com.pelvelix.idaoweiv7.activity.tablehandle;

import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格字段配置
 */
public class FieldConfig {
	/**
	 * An int with no range check; any value the caller passes is kept as is.
	 */
	private int viewType;
	/**
	 * Sort position for the field; nothing here keeps it unique or ordered against other fields.
	 */
	private int displayOrder;
	private String fieldKey;
	private String fieldLabel;
	private String defaultValue;
	private String hint;//占位符
	private String unit; //单位
	private String format;
	private String regex; //正则
	private String extra;
	private String options;
	private String remark; //备注
	/**
	 * This initializer is always overwritten by the constructor, so the list is only non-null when
	 * the caller passes a non-null list.
	 */
	private List<DefinedBean> children = new ArrayList<>();

	/**
	 * Stores each argument directly; the children list is kept as the caller's own reference, not
	 * a copy.
	 */
	public FieldConfig(int viewType, int displayOrder, String fieldKey, String fieldLabel, String defaultValue, String hint, String unit, String format, String regex, String extra, String options, String remark, List<DefinedBean> children) {
		this.viewType = viewType;
		this.displayOrder = displayOrder;
		this.fieldKey = fieldKey;
		this.fieldLabel = fieldLabel;
		this.defaultValue = defaultValue;
		this.hint = hint;
		this.unit = unit;
		this.format = format;
		this.regex = regex;
		this.extra = extra;
		this.options = options;
		this.remark = remark;
		this.children = children;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public int getViewType() {
		return viewType;
	}

	public String getUnit() {
		return unit;
	}

	public String getOptions() {
		return options;
	}

	public void setFieldKey(String fieldKey) {
		this.fieldKey = fieldKey;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public String getRegex() {
		return regex;
	}

	public String getRemark() {
		return remark;
	}

	public void setFieldLabel(String fieldLabel) {
		this.fieldLabel = fieldLabel;
	}

	public void setRegex(String regex) {
		this.regex = regex;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getHint() {
		return hint;
	}

	public String getFormat() {
		return format;
	}

	public String getFieldLabel() {
		return fieldLabel;
	}

	public String getFieldKey() {
		return fieldKey;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * Returns the stored list itself, so changes made through it by a caller also change this
	 * object.
	 */
	public List<DefinedBean> getChildren() {
		return children;
	}

	/**
	 * Replaces the list reference; a null argument leaves getChildren returning null.
	 */
	public void setChildren(List<DefinedBean> children) {
		this.children = children;
	}
}
