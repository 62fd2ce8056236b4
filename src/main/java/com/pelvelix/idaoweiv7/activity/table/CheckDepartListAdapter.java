/*
 * Holds a department tree flattened in depth-first order and shows a filtered subset as list rows
 * with indent, expand icon and checkbox. addNodeRecursive fills allNodes and visibleNodes from the
 * root and pre-ticks nodes already in checkedMap. filterByLevel and toggleNodeExpanded then
 * rebuild visibleNodes from allNodes, and getView draws from visibleNodes only. A node's tick is
 * kept in its disabled flag, and setNodeChecked mirrors it in checkedMap.
 */
package com.pelvelix.idaoweiv7.activity.table;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.MenuTreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckDepartListAdapter extends BaseAdapter {
    private List<MenuTreeNode> visibleNodes = new ArrayList<>();	// 存放列表当前显示的数据源
    private List<MenuTreeNode> allNodes = new ArrayList<>();		// 存放列表的完整数据源

    public void setCheckedMap(Map<String, Object> checkedMap) {
        this.checkedMap = checkedMap;
    }

    /**
     * Maps department id to node for every ticked department; setCheckedMap keeps the given map
     * object itself, so later ticks change the caller's map.
     */
    private Map<String, Object> checkedMap = new HashMap<>();
    private Context context;
    private LayoutInflater inflater;

    public CheckDepartListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    // 重建可视节点集合
    private void rebuildVisibleNodes() {
        // Walks allNodes in order and keeps every node except those that report isNodeVisible()
        // while not isChecked, so the rebuilt list keeps tree order.
        visibleNodes.clear();
        for (int i = 0; i < allNodes.size(); i++) {
            MenuTreeNode treeNode = allNodes.get(i);
            if (treeNode.isNodeVisible() && !treeNode.isChecked()) {
                continue;
            }
            visibleNodes.add(treeNode);
        }
    }

    public Map<String, Object> getCheckedMap() {
        return checkedMap;
    }

    @Override
    public int getCount() {
        return this.visibleNodes.size();
    }

    @Override
    public Object getItem(int index) {
        if (index >= getCount()) {
            return null;
        }
        return this.visibleNodes.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.activity_check_depart_item,
                    null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        MenuTreeNode node = this.visibleNodes.get(position);

        // A node that reports isChecked sets its row content to GONE, leaving an empty row in the
        // list.
        if (!node.isChecked()) {
            holder.item_ll.setVisibility(View.VISIBLE);
            holder.item_name.setText(node.getName());
            // Expanded nodes hide the expand icon and line; for the others the icon toggles this
            // row, using the position captured at bind time.
            if (node.isExpanded()) {
                holder.item_state.setVisibility(View.GONE);
                holder.item_line.setVisibility(View.GONE);
            } else {
                holder.item_state.setVisibility(View.VISIBLE);
                holder.item_line.setVisibility(View.VISIBLE);
                holder.item_state.setOnClickListener(view1 -> toggleNodeExpanded(position));
            }
            // Children of a level-1 node hide the checkbox; tapping them in the activity toggles
            // expansion instead of ticking.
            if (node.getParent().getLevel() == 1) {
                holder.item_cb.setVisibility(View.GONE);
            } else {
                holder.item_cb.setVisibility(View.VISIBLE);
            }
            // 设置item的Margin值
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The indent is 48 pixels per level below the first: level 1 gets 0 and level 3 gets
            // 96.
            params.setMargins((node.getLevel() - 1) * 48, 0,
                    0, 0);
            holder.item_ll.setLayoutParams(params);
        } else {
            holder.item_ll.setVisibility(View.GONE);
        }
        // The checkbox mirrors the disabled flag, which is where the tick is kept.
        holder.item_cb.setChecked(node.isDisabled());
        // 根据节点状态设置展开图标
        if (node.isSelected() && !node.isChecked()) {
            holder.item_state.setImageResource(R.mipmap.icon_state_up);
        } else {
            holder.item_state.setImageResource(R.mipmap.icon_state_down);
        }
        return view;
    }

    // 添加节点(递归)
    public void addNodeRecursive(MenuTreeNode node) {
        // Pre-ticks a node whose id is already in checkedMap, so choices passed in from the intent
        // appear ticked.
        if (!node.isChecked() && checkedMap.containsKey(node.getId())) {
            node.setDisabled(true);
        }
        visibleNodes.add(node);
        allNodes.add(node);
        // Children are added only while the node is not expanded or is checked. Since each node is
        // added before its children, allNodes is in depth-first order. A repeated call appends to
        // both lists rather than replacing them.
        if (!node.isExpanded() || node.isChecked()) {
            for (int i = 0; i < node.getChildren().size(); i++) {
                addNodeRecursive((MenuTreeNode) node.getChildren().get(i));
            }
        }
    }

    // 过滤指定等级的部门
    public void filterByLevel(int level) {
        visibleNodes.clear();
        for (int i = 0; i < allNodes.size(); i++) {
            MenuTreeNode node = allNodes.get(i);
            // With level 2, level-1 nodes are marked selected, level-2 nodes unselected, and
            // level-3 nodes are left out.
            if (node.getLevel() <= level) {
                if (node.getLevel() < level) {
                    node.setSelected(true);
                } else {
                    node.setSelected(false);
                }
                visibleNodes.add(node);
            }
        }
        notifyDataSetChanged();
    }

    public List<MenuTreeNode> getVisibleNodes() {
        return visibleNodes;
    }

    /**
     * Sets the tick flag and keeps checkedMap in step: ticking stores the node under its id, and
     * unticking removes the id if present.
     */
    public void setNodeChecked(MenuTreeNode node, boolean checked) {
        node.setDisabled(checked);
        String id = node.getId();
        if (checked) {
            checkedMap.put(id, node);
        } else {
            if (checkedMap.containsKey(id)) {
                checkedMap.remove(id);
            }
        }
    }

    // 切换节点的展开状态
    public void toggleNodeExpanded(int position) {
        // Guards only the empty list; any other position must already be a valid index into
        // visibleNodes.
        if (visibleNodes.size() == 0) {
            return;
        }
        MenuTreeNode node = visibleNodes.get(position);
        // Only nodes that are neither expanded nor checked change; flipping selected and
        // rebuilding from allNodes lets rebuildVisibleNodes decide which rows remain.
        if (!node.isExpanded() && !node.isChecked()) {
            node.setSelected(!node.isSelected());
            rebuildVisibleNodes();
            notifyDataSetChanged();
        }
    }

    /**
     * @description 数据缓存对象
     */
    class ViewHolder {
        @BindView(R.id.check_depart_item_cb)		CheckBox item_cb;
        @BindView(R.id.check_depart_item_name)		TextView item_name;
        @BindView(R.id.check_depart_item_state)		ImageView item_state;
        @BindView(R.id.check_depart_item_line)		ImageView item_line;
        @BindView(R.id.check_depart_item_ll)		LinearLayout item_ll;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
