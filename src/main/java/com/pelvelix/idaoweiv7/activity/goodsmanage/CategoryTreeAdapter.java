/*
 * Shows a category tree as a flat ListView. addNode copies nodes depth-first into allNodes, which
 * holds every node, and into visibleNodes, which holds the rows shown. filterByLevel and
 * toggleNode rebuild visibleNodes from allNodes and then ask the list to redraw. getView indents
 * each row by its node level and wires the state icon to toggleNode, so a tap on the icon flips
 * that node's selected flag and refreshes the rows. The checked, expanded and selected flags live
 * on the MenuTreeNode objects themselves, so both lists share them.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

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
import com.pelvelix.idaoweiv7.activity.customer.MenuTreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类适配器
 */
public class CategoryTreeAdapter extends BaseAdapter {
    /**
     * Rows the ListView shows, in display order; getCount, getItem and getView all index into this
     * list.
     */
    private List<MenuTreeNode> visibleNodes = new ArrayList<MenuTreeNode>();
    /**
     * Every node ever passed to addNode, in depth-first order, and the source both rebuild methods
     * filter from.
     */
    private List<MenuTreeNode> allNodes = new ArrayList<MenuTreeNode>();
    private Context context;
    private LayoutInflater inflater;

    public CategoryTreeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return visibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= this.getCount())
            return null;
        return visibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView,
                              ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.activity_select_goods_catorgay_item, null);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.select_goods_catorgay_item_name);
            viewHolder.stateView = (ImageView) convertView
                    .findViewById(R.id.select_goods_catorgay_item_state);
            viewHolder.layoutView = (LinearLayout) convertView
                    .findViewById(R.id.select_goods_catorgay_item_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MenuTreeNode node = visibleNodes.get(position);
        // A checked node keeps its slot in the list, but its row content is hidden with GONE.
        if (!node.isChecked()) {
            viewHolder.layoutView.setVisibility(View.VISIBLE);

            viewHolder.nameView.setText(node.getName());

            // Expanded nodes show no state icon; toggleNode ignores them anyway.
            if (node.isExpanded()) {
                viewHolder.stateView.setVisibility(View.GONE);
            } else {
                viewHolder.stateView.setVisibility(View.VISIBLE);
                // The listener captures this row's position, which stays valid because every
                // change to visibleNodes is followed by notifyDataSetChanged and a rebind.
                viewHolder.stateView.setOnClickListener(v -> toggleNode(position));
            }
            // New params are built on every bind, so a recycled row never keeps the indent of the
            // node it showed before; e.g. level 3 gives (3 - 1) * 48 = 96 px and level 1 sits
            // flush left.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 等级跨度48相当于48个px一个层级
            lp.setMargins((node.getLevel() - 1) * 48, 0, 0, 0);
            viewHolder.layoutView.setLayoutParams(lp);
        } else {
            viewHolder.layoutView.setVisibility(View.GONE);
        }
        // The up icon marks a selected, unchecked node; every other case, including all checked
        // rows, gets the down icon.
        if (node.isSelected() && !node.isChecked()) {
            viewHolder.stateView.setImageResource(R.mipmap.icon_state_up);
        } else {
            viewHolder.stateView.setImageResource(R.mipmap.icon_state_down);
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        ImageView stateView;
        LinearLayout layoutView;
    }

    /**
     * Returns the live list, not a copy, so callers see later rebuilds and changes they make show
     * in the adapter.
     */
    public List<MenuTreeNode> getVisibleNodes() {
        return visibleNodes;
    }

    /**
     * 按层级过滤显示
     *
     * @param level 层级
     */
    public void filterByLevel(int level) {
        // Keeps nodes at or above the given depth and sets selection from depth: e.g. with level
        // 2, level-1 nodes become selected, level-2 nodes unselected and level-3 nodes are left
        // out.
        visibleNodes.clear();
        for (int i = 0; i < allNodes.size(); i++) {
            MenuTreeNode node = allNodes.get(i);
            int nodeLevel = node.getLevel();
            if (nodeLevel > level) {
                continue;
            }
            if (nodeLevel < level) {
                node.setSelected(true);
            } else {
                node.setSelected(false);
            }
            visibleNodes.add(node);
        }
        notifyDataSetChanged();
    }

    /**
     * 切换节点的选中状态并刷新显示列表
     *
     * @param pos 点击位置
     */
    public void toggleNode(final int pos) {
        MenuTreeNode node = visibleNodes.get(pos);
        // Expanded or checked nodes are left unchanged and the list is not redrawn.
        if (node.isExpanded()) {
            return;
        }
        if (node.isChecked()) {
            return;
        }
        node.setSelected(!node.isSelected());
        rebuildVisibleNodes();
        notifyDataSetChanged();
    }

    /**
     * 将不显示的节点从显示列表移除
     */
    private void rebuildVisibleNodes() {
        visibleNodes.clear();
        for (int i = 0; i < allNodes.size(); i++) {
            MenuTreeNode node = allNodes.get(i);
            // Nodes reporting isNodeVisible() are left out unless they are checked; every other
            // node is kept, in allNodes order.
            if (node.isNodeVisible() && !node.isChecked()) {
                continue;
            }
            visibleNodes.add(node);
        }
    }

    /**
     * 添加节点
     *
     * @param node 要添加的节点
     */
    public void addNode(final MenuTreeNode node) {
        // The node goes into both lists before its children, which gives the depth-first pre-order
        // the rows are drawn in.
        visibleNodes.add(node);
        allNodes.add(node);

        // An expanded node that is not checked is added without its children; otherwise each child
        // is added recursively in list order.
        if (node.isExpanded() && !node.isChecked()) {
            return;
        }
        List<MenuTreeNode> children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            MenuTreeNode n = children.get(i);
            addNode(n);
        }
    }
}
