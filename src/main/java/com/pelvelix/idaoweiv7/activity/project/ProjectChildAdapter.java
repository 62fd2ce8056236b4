/*
 * Adapts a project tree into an expandable list of child projects that shows each node's name,
 * time description, progress status and an arrow for nodes with children. Tree handling matches
 * ProjectChangeSelectAdapter: addNode flattens nodes depth-first into allNodes and visibleNodes,
 * which share node objects, and onNodeToggled or expandFirstLevel recompute which nodes are
 * listed. There is no selection state and no indentation by depth.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class ProjectChildAdapter extends BaseAdapter {
    private List<ProjectNode> visibleNodes = new ArrayList<>();
    private List<ProjectNode> allNodes = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public ProjectChildAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public List<ProjectNode> getAllNodes() {
        return allNodes;
    }

    /**
     * Depth-first preorder, so each node comes before its children. Children are walked only for a
     * non-leaf node or a hidden node.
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
     * Keeps nodes whose isVisible() is false, plus hidden ones, in allNodes order; the children of
     * a collapsed parent are dropped.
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
     * Does not change the expanded flag itself, so the caller must call setExpanded on the node
     * before this for the rebuild to reflect it. Leaves and hidden nodes trigger no refresh.
     */
    public void onNodeToggled(ProjectNode node) {
        if ((!node.isLeaf()) && (!node.isHidden())) {
            rebuildVisibleNodes();
            notifyDataSetChanged();
        }
    }

    /**
     * Expands the depth-1 nodes and then lists all nodes at every depth.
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
        // Positions at or past the end return null.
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
        ProjectChildViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ProjectChildViewHolder();
            convertView = inflater.inflate(R.layout.activity_project_child_item, null);
            viewHolder.numberView = convertView.findViewById(R.id.project_child_item_number);
            viewHolder.nameView = convertView.findViewById(R.id.project_child_item_name);
            viewHolder.statusView = convertView.findViewById(R.id.project_child_item_status);
            viewHolder.stateIcon = convertView.findViewById(R.id.project_child_item_state);
            viewHolder.container = convertView.findViewById(R.id.project_child_item_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProjectChildViewHolder) convertView.getTag();
        }

        ProjectNode projectNode = this.visibleNodes.get(position);
        // Hidden nodes stay in the list, but their row container is set to GONE.
        if (!projectNode.isHidden()) {
            viewHolder.container.setVisibility(LinearLayout.VISIBLE);
            viewHolder.nameView.setText(projectNode.getName());
            // Status 0 shows the in-progress label with the rate, so rate "40" gives the label
            // followed by "：40%". Status 1 shows done and status 2 shows cancelled; any other
            // value leaves the text unchanged.
            if(projectNode.getStatus() == 0) {
                viewHolder.statusView.setText(context.getString(R.string.project_status_loading)+"："+projectNode.getRate()+"%");
            } else if(projectNode.getStatus() == 1) {
                viewHolder.statusView.setText(R.string.plantask_done);
            } else if(projectNode.getStatus() == 2) {
                viewHolder.statusView.setText(R.string.project_status_cancle);
            }
            // The number field shows the node's time description, which defaults to "0".
            viewHolder.numberView.setText(projectNode.getTimeDesc());
            if (projectNode.isLeaf()) {
                viewHolder.stateIcon.setVisibility(ImageView.INVISIBLE);
            } else {
                viewHolder.stateIcon.setVisibility(ImageView.VISIBLE);
                if ((projectNode.isExpanded()) && (!projectNode.isHidden())) {
                    viewHolder.stateIcon.setImageResource(R.mipmap.icon_state_up);
                } else {
                    viewHolder.stateIcon.setImageResource(R.mipmap.icon_state_down);
                }
            }
        } else {
            viewHolder.container.setVisibility(LinearLayout.GONE);
        }
        return convertView;
    }

    /**
     * View cache stored on the row tag, so child views are looked up only once per inflated row.
     */
    class ProjectChildViewHolder {
        TextView numberView;
        TextView nameView;
        TextView statusView;
        ImageView stateIcon;
        LinearLayout container;
    }
}
