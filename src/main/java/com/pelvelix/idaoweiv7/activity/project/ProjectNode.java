/*
 * Tree node for one project as the project adapters show it, holding display data (name, rate,
 * time description, status) along with tree links and view flags. The parent link and the children
 * list are set separately, so callers must set both: isVisible walks parent links, while the
 * adapters' addNode walks children. The adapters write expanded, hidden and checked and read them
 * on every bind.
 */
package com.pelvelix.idaoweiv7.activity.project;

import java.util.ArrayList;
import java.util.List;

public class ProjectNode {
    /**
     * The default "0" is also the value ProjectChangeSelectAdapter.clearSelection stores as its
     * selected id.
     */
    private String id = "0";
    private String name;
    private String rate = "0";
    private String timeDesc = "0";
    private int status;
    private int sortIndex = 0;
    private ProjectNode parent;
    private List<ProjectNode> children = new ArrayList();
    private boolean expanded = false;
    private boolean leaf = false;
    private boolean hidden = false;
    private boolean checked = false;
    /**
     * Roots are depth 1; the adapters indent by depth minus one and expand depth-1 nodes.
     */
    private int depth = 1;

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getDepth() {
        return depth;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public ProjectNode getParent() {
        return this.parent;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getRate() {
        return this.rate;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public boolean isLeaf() {
        return this.leaf;
    }

    // True for a collapsed root, or for a node whose parent is collapsed or itself folded away
    public boolean isVisible() {
        // Example: with an expanded root, the root returns false, and each of its children returns
        // false because its parent is expanded and not visible. A grandchild under a collapsed
        // child returns true. The call recurses one step per level up to the root.
        if(this.parent==null)
        {
            return !this.expanded;
        }
        return !((this.parent.isExpanded())&&(!this.parent.isVisible()));
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public int getSortIndex() {
        return this.sortIndex;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setExpanded(boolean paramBoolean) {
        this.expanded = paramBoolean;
    }

    public List<ProjectNode> getChildren() {
        return this.children;
    }

    public void setRate(String paramString) {
        this.rate = paramString;
    }

    public void setName(String paramString) {
        this.name = paramString;
    }

    public void setLeaf(boolean paramBoolean) {
        this.leaf = paramBoolean;
    }

    public void setSortIndex(int index) {
        this.sortIndex = index;
    }

    /**
     * Replaces the list reference; children set this way get no parent link.
     */
    public void setChildren(List<ProjectNode> paramList) {
        this.children = paramList;
    }

    public String getTimeDesc() {
        return this.timeDesc;
    }

    public void setStatus(int paramInt) {
        this.status = paramInt;
    }

    public void setParent(ProjectNode paramProjectNode) {
        this.parent = paramProjectNode;
    }

    public void setChecked(boolean paramBoolean) {
        this.checked = paramBoolean;
    }
}
