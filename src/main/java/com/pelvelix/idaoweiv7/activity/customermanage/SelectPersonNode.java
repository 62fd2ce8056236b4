/*
 * Holds one group of the person picker tree: id, name, parent link, sub groups, the people in it,
 * and display flags. SelectPersonAdapter reads level, leaf, forceShow, expanded and isVisible to
 * decide which groups are listed and which can be toggled.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectPersonNode implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Defaults are id "0", level 1 and every flag false.
	 */
	private  String id = "0";
	private  String name;
	private SelectPersonNode parent;
	private List<SelectPersonChildItemBean> childItems = new ArrayList<>();
	private List<SelectPersonNode> subNodes = new ArrayList<>();
	private boolean expanded = false;
	public int sortIndex;
	private boolean isLeaf = false;
	private boolean forceShow = false;
	private boolean hidden = false;
	private boolean checked = false;
	private int level = 1;

	public void setLevel(int level) {
		this.level = level;
	}

	public void setName(String groupName) {
		this.name = groupName;
	}

	public void setLeaf(boolean leaf) {
		this.isLeaf = leaf;
	}

	public void setForceShow(boolean forceShow) {
		this.forceShow = forceShow;
	}

	public int getLevel() {
		return level;
	}

	public SelectPersonNode getParent() {
		return parent;
	}

	public boolean isHidden() {
		return hidden;
	}
	
	
	public boolean isExpanded() {
		return expanded;
	}



	public boolean isLeaf() {
		return isLeaf;
	}
	
	public boolean isVisible() {
		// A root returns true while collapsed. A child returns false only when its parent is
		// expanded and the parent itself returns false, so the result depends on the whole parent
		// chain. SelectPersonAdapter lists nodes for which this is false.
		if (parent == null)
			return !expanded;
		return (parent.isExpanded() && !parent.isVisible()) ? false : true;
	}
	
	public boolean isForceShow() {
		return forceShow;
	}
	
	

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the stored list itself, so changes to it change this node.
	 */
	public List<SelectPersonNode> getSubNodes() {
		return subNodes;
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	

	public List<SelectPersonChildItemBean> getChildItems() {
		return childItems;
	}
	
	public void setSubNodes(List<SelectPersonNode> subNodes) {
		this.subNodes = subNodes;
	}
	
	public void setChildItems(List<SelectPersonChildItemBean> childItems) {
		this.childItems = childItems;
	}
	
	
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void setParent(SelectPersonNode parent) {
		this.parent = parent;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
