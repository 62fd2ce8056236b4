/*
 * Represents one node of a menu tree, with an id, a name, parent and child links, and a level
 * where 1 is the top. It also carries selected, expanded, checked and disabled flags. Every member
 * is a plain accessor except isNodeVisible, which walks up the parent chain.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于展示树形结构节点信息
 */
public class MenuTreeNode implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 节点ID
	 */
	private String id = "0";

	/**
	 * 节点名称
	 */
	private String name;

	/**
	 * 子节点集合
	 */
	private List<MenuTreeNode> children = new ArrayList<MenuTreeNode>();

	/**
	 * 父节点
	 */
	private MenuTreeNode parent;

	/**
	 * 是否选中
	 */
	private boolean selected = false;

	/**
	 * 是否展开
	 */
	private boolean expanded = false;

	/**
	 * 是否勾选
	 */
	private boolean checked = false;

	/**
	 * 是否选中不可用
	 */
	private boolean disabled = false;

	/**
	 * 节点层级， 1为最高层
	 */
	private int level = 1;

	public void setLevel(int level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * 获取节点名称
	 * 
	 * @return 名称
	 */
	public String getName() {
		return name;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * A root is visible when it is not selected. Any other node is visible when its parent is not
	 * selected or the parent is itself visible. With a selected root, its children are hidden,
	 * while grandchildren under an unselected child stay visible. Parent links must not form a
	 * cycle, or this recursion never ends.
	 */
	public boolean isNodeVisible() {
		if (parent == null)
			return !selected;
		return (!parent.isSelected()) || parent.isNodeVisible();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取节点ID
	 * 
	 * @return ID
	 */
	public String getId() {
		return id;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * 获取父节点
	 * 
	 * @return 节点
	 */
	public MenuTreeNode getParent() {
		return parent;
	}

	public void setParent(MenuTreeNode parent) {
		this.parent = parent;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * 获取子节点
	 * 
	 * @return 节点
	 */
	public List<MenuTreeNode> getChildren() {
		return children;
	}

	/**
	 * This only replaces the list; the children's parent links are not updated here.
	 */
	public void setChildren(List<MenuTreeNode> children) {
		this.children = children;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

}
