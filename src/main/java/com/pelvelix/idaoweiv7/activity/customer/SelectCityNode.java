/*
 * Serializable tree node for a region picker, holding a code and name, a parent link, a child
 * list, checked, expanded, visible and selectable flags, and a depth level. Nothing here keeps the
 * parent and child links consistent, so callers must set both sides through setParent and
 * getChildren or setChildren. The only logic is isPathChecked, which walks up the parent chain.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectCityNode implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 地区编号
     */
    private String code = "0";
    /**
     * 地区名称
     */
    private String name;

    private SelectCityNode parent;
    /**
     * Starts as an empty list, so getChildren returns a non-null list unless setChildren is given
     * null. getChildren returns this same list object, so adding to it changes this node.
     */
    private List<SelectCityNode> children = new ArrayList<SelectCityNode>();
    /**
     * 此节点是否被选中
     */
    private boolean checked = false;
    /**
     * 此节点是否被展开
     */
    private boolean expanded = false;
    /**
     * 此节点是否可见
     */
    private boolean visible = false;
    private boolean selectable = false;
    /**
     * 此节点在树当中的层级
     */
    private int level = 1;

    /**
     * 设置当前节点的level
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 设置当前节点名称
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getLevel() {
        return level;
    }

    public SelectCityNode getParent() {
        return parent;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * 此节点是否被展开
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 无父节点时返回是否未选中；父节点被选中时递归判断父节点
     */
    public boolean isPathChecked() {
        // The node's own flag counts only at the root: an unchecked parent gives true, and a
        // checked parent defers upward. Example: A (checked) is parent of B (checked), which is
        // parent of C. C asks B, B asks A, and A, the root, returns !true, which is false.
        if (parent == null) {
            return !checked;
        }
        if (parent.isChecked()) {
            return parent.isPathChecked();
        } else {
            return true;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * 设置当前节点的code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 得到当前节点的code
     */
    public String getCode() {
        return code;
    }

    /**
     * 得到当前节点的name
     */
    public String getName() {
        return name;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setParent(SelectCityNode parent) {
        this.parent = parent;
    }

    /**
     * 选中或反选当前节点
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<SelectCityNode> getChildren() {
        return children;
    }

    public void setChildren(List<SelectCityNode> children) {
        this.children = children;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
