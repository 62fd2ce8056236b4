/*
 * Adapts a project tree into a single-choice list of indented rows with checkboxes. addNode
 * flattens trees depth-first into allNodes and visibleNodes, which hold the same node objects, and
 * rebuildVisibleNodes and expandFirstLevel recompute which nodes are listed. selectNode and
 * clearSelection write the checked flag on the nodes themselves and keep an outside select-all
 * CheckBox in step, so one chosen project and "all" exclude each other. getView reads node state
 * on each bind and sends checkbox taps back into selectNode.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class ProjectChangeSelectAdapter extends BaseAdapter {
    private List<ProjectNode> visibleNodes = new ArrayList<>();
    private List<ProjectNode> allNodes = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Outside "select all" box: clearSelection checks it and selectNode unchecks it.
     */
    private CheckBox selectAllCheckBox;

    public ProjectChangeSelectAdapter(Context context, CheckBox selectAllCheckBox) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.selectAllCheckBox = selectAllCheckBox;
    }

    /**
     * Id of the chosen node, or "0" after clearSelection; it is null until one of them runs.
     */
    private String selectedId;

    public String getSelectedId() {
        return selectedId;
    }

    public List<ProjectNode> getAllNodes() {
        return allNodes;
    }

    /**
     * Preorder walk, so each node comes before its children: root R with children A (which has
     * child A1) and B gives R, A, A1, B. Children are walked only when the node is not a leaf or
     * when it is hidden.
     */
    public void addNode(ProjectNode node) {
        visibleNodes.add(node);
        allNodes.add(node);
        if ((!node.isLeaf()) || (node.isHidden())) {
            for (int i = 0; i < node.getChildren().size(); i++) {
                addNode(node.getChildren().get(i));
            }
        }
    }

    /**
     * Returns to the "all" state: the id becomes "0", the outer box is checked and no node in
     * either list stays checked.
     */
    public void clearSelection() {
        selectedId = "0";

        selectAllCheckBox.setChecked(true);

        for (int i = 0; i < visibleNodes.size(); i++) {
            visibleNodes.get(i).setChecked(false);
        }
        for (int i = 0; i < allNodes.size(); i++) {
            allNodes.get(i).setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps a node when its isVisible() is false or when it is hidden, in allNodes order. For
     * example, a child of an expanded root has isVisible() false and is kept, while the children
     * of a collapsed parent are dropped.
     */
    private void rebuildVisibleNodes() {
        visibleNodes.clear();
        for (int i = 0; i < allNodes.size(); i++) {
            ProjectNode node = allNodes.get(i);
            if ((!node.isVisible()) || (node.isHidden())) {
                visibleNodes.add(node);
            }
        }
    }

    /**
     * Reacts only to a non-leaf, non-hidden node. It does not flip the expanded flag, so the
     * caller must call setExpanded first for the rebuild to show the change.
     */
    public void onNodeToggled(ProjectNode node) {
        if ((!node.isLeaf()) && (!node.isHidden())) {
            rebuildVisibleNodes();
            notifyDataSetChanged();
        }
    }

    /**
     * Selects by id, not by reference. Every node in both lists whose id equals this node's id is
     * checked and all others are unchecked, so nodes with duplicate ids come out checked together.
     */
    public void selectNode(ProjectNode node) {
        selectedId = node.getId();
        selectAllCheckBox.setChecked(false);
        for (int k = 0; k < visibleNodes.size(); k++) {
            if (visibleNodes.get(k).getId().equals(node.getId())) {
                visibleNodes.get(k).setChecked(true);
            } else {
                visibleNodes.get(k).setChecked(false);
            }
        }
        for (int k = 0; k < allNodes.size(); k++) {
            if (allNodes.get(k).getId().equals(node.getId())) {
                allNodes.get(k).setChecked(true);
            } else {
                allNodes.get(k).setChecked(false);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Marks each depth-1 node expanded, then lists every node at every depth, not only the first
     * level's children.
     */
    public void expandFirstLevel() {
        this.visibleNodes.clear();
        for (int i = 0; i < allNodes.size(); i++) {
            ProjectNode node = allNodes.get(i);
            if (node.getDepth() == 1) {
                node.setExpanded(true);
            }
            this.visibleNodes.add(node);
        }
        notifyDataSetChanged();
    }

    public List<ProjectNode> getVisibleNodes() {
        return this.visibleNodes;
    }

    @Override
    public int getCount() {
        return this.visibleNodes.size();
    }

    @Override
    public Object getItem(int arg0) {
        if (arg0 >= getCount()) {
            return null;
        }
        return this.visibleNodes.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectChangeViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ProjectChangeViewHolder();
            convertView = inflater.inflate(R.layout.activity_project_change_select_item, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.project_change_select_item_name);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.project_change_select_item_cb);
            viewHolder.stateView = (ImageView) convertView.findViewById(R.id.project_change_select_item_state);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.project_change_select_item_ll);

            // The listener is made once per inflated row and finds its node through the checkbox
            // tag that is set on each bind, so a recycled row acts on the node it currently shows.
            viewHolder.checkBox.setOnClickListener(view -> {
                ProjectNode node2 = (ProjectNode) view.getTag();
                // Tapping a box that is already checked re-checks it instead of clearing the
                // choice; only clearSelection returns to "all".
                if (!node2.isChecked()) {
                    selectNode(node2);
                } else {
                    ((CheckBox) view).setChecked(true);
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProjectChangeViewHolder) convertView.getTag();
        }
        ProjectNode projectNode = this.visibleNodes.get(position);
        // Hidden nodes keep their list position, but their row container is set to GONE.
        if (!projectNode.isHidden()) {
            viewHolder.container.setVisibility(LinearLayout.VISIBLE);
            viewHolder.nameView.setText(projectNode.getName());
            if (projectNode.isLeaf()) {
                viewHolder.stateView.setVisibility(ImageView.INVISIBLE);
            } else {
                viewHolder.stateView.setVisibility(ImageView.VISIBLE);
                if (projectNode.isExpanded()) {
                    viewHolder.stateView.setImageResource(R.mipmap.icon_state_up);
                } else {
                    viewHolder.stateView.setImageResource(R.mipmap.icon_state_down);
                }
            }

            viewHolder.checkBox.setChecked(projectNode.isChecked());
            viewHolder.checkBox.setTag(projectNode);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Indents by 36 pixels for each level below the first: depth 1 gives 0 and depth 3
            // gives 72.
            params.setMargins(36 * (projectNode.getDepth() - 1), 0, 0, 0);
            viewHolder.container.setLayoutParams(params);
        } else {
            viewHolder.container.setVisibility(LinearLayout.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views on the row tag, so findViewById runs only when a row is first
     * inflated.
     */
    class ProjectChangeViewHolder {
        public TextView nameView;
        public CheckBox checkBox;
        public ImageView stateView;
        public LinearLayout container;
    }
}
