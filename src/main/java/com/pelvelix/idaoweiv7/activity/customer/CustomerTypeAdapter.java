/*
 * Shows a customer-type tree as a flat, indented list with a check box and an expand-state icon
 * per row. addNode walks the tree depth-first into allNodes and visibleNodes, marking as disabled
 * any node that is preselected or already in checkedNodes, together with up to two ancestors. The
 * check box shows that disabled flag, and clicks go through setNodeChecked, which keeps
 * checkedNodes in step by recursing up on check and down on uncheck. filterByLevel and
 * toggleExpand rebuild visibleNodes from allNodes and refresh the list.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户类型
 *
 */
public class CustomerTypeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * 显示的节点
     */
	private List<MenuTreeNode> visibleNodes = new ArrayList<MenuTreeNode>();
	/**
	 * 所有节点
     */
	private List<MenuTreeNode> allNodes = new ArrayList<MenuTreeNode>();
	/**
	 * 选中的节点
     */
	private Map<String, Object> checkedNodes = new HashMap<>();

	/**
	 * These are comma-separated id lists, one per level, naming nodes that addNode marks as
	 * checked when it meets them.
	 */
	private String level4Ids;
	private String level3Ids;
	private String level2Ids;
	public CustomerTypeAdapter(Context context, String level4Ids, String level3Ids, String level2Ids) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.level4Ids  = level4Ids;
		this.level3Ids = level3Ids;
		this.level2Ids =  level2Ids;
	}

	/**
	 * 过滤显示节点
     */
	private void filterVisible() {
		// Rebuilds the visible list in allNodes order, keeping nodes whose isNodeVisible() is
		// false or whose isChecked() is true.
		visibleNodes.clear();

		for(int i = 0; i < allNodes.size(); i++) {
			MenuTreeNode currentNode = allNodes.get(i);
			if(!currentNode.isNodeVisible() || currentNode.isChecked()) {
				visibleNodes.add(currentNode);
			}
		}
	}
	/**
	 * Call this before addNode, since addNode consults the map. Keys are a node's id followed by
	 * its parent's id, and the values are the nodes.
	 */
	public void setCheckedNodes(Map<String, Object> checkedNodes) {
		this.checkedNodes = checkedNodes;
	}
	public int getCount() {
		return visibleNodes.size();
	}

	public Object getItem(int position) {
		return position < getCount() ? visibleNodes.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomerTypeViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new CustomerTypeViewHolder();
			view = inflater.inflate(R.layout.activity_select_customertype_item,null);
			holder.checkBox = view.findViewById(R.id.select_customertype_item_cb);
			holder.nameView = view.findViewById(R.id.select_customertype_item_name);
			holder.stateIcon = view.findViewById(R.id.select_customertype_item_state);
			holder.container = view.findViewById(R.id.select_customertype_item_ll);
			// The listener is created once per inflated row and reads its node from the tag set on
			// each bind. A recycled check box therefore acts on the node the row now shows.
			holder.checkBox.setOnClickListener(v -> {
				MenuTreeNode node  = (MenuTreeNode)v.getTag();
				setNodeChecked(node, ((CheckBox)v).isChecked());
				notifyDataSetChanged();
			});
			view.setTag(holder);
		} else {
			holder = (CustomerTypeViewHolder) convertView.getTag();
			view = convertView;
		}
		MenuTreeNode node = visibleNodes.get(position);
		// Rows whose node isChecked hide the whole container. Other rows show the name, the icon
		// and level-based indentation.
		if (!node.isChecked()){
			holder.container.setVisibility(View.VISIBLE);
			holder.nameView.setText(node.getName());
			if (node.isExpanded()) {
				holder.stateIcon.setVisibility(View.GONE);
			}else{
				holder.stateIcon.setVisibility(View.VISIBLE);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.
					LayoutParams.WRAP_CONTENT);
			// Each level below the first indents 48 px, so a level-3 node gets a 96 px left
			// margin.
			lp.setMargins((node.getLevel() - 1) * 48, 0, 0, 0);
			holder.container.setLayoutParams(lp);
		}else{
			holder.container.setVisibility(View.GONE);
		}

		// The box shows the node's disabled flag, which is the flag setNodeChecked sets, not
		// isChecked.
		holder.checkBox.setChecked(node.isDisabled());
		holder.checkBox.setTag(node);
		if (node.isSelected() && !node.isChecked()) {
			holder.stateIcon.setImageResource(R.mipmap.icon_state_up);
		} else {
			holder.stateIcon.setImageResource(R.mipmap.icon_state_down);
		}
		return view;
	}

	public void addNode(MenuTreeNode node) {

		if (!node.isChecked()) {
			// The node and parent ids are concatenated as strings, so the same type id under two
			// parents gives two distinct keys.
			String key = node.getId() + node.getParent().getId();
			//有相同的客户类型存在
			if(checkedNodes.containsKey(key)){
				//置灰当前
				node.setDisabled(true);
				//置灰其父级
				if (node.getParent()!=null){
					node.getParent().setDisabled(true);
					if (node.getParent().getParent() != null){
						node.getParent().getParent().setDisabled(true);
					}
				}
			}else {
				//四级客户类型可以选择
				if(!TextUtils.isEmpty(level4Ids) && node.getLevel() == 4 && ("," + level4Ids+ ",").contains("," + node.getId() + ",")){
					checkedNodes.put(key, node);
					//置灰当前
					node.setDisabled(true);
					//置灰其父级
					if (node.getParent()!=null){
						node.getParent().setDisabled(true);
						if (node.getParent().getParent() != null){
							node.getParent().getParent().setDisabled(true);
						}
					}
				}
				//三级客户类型可以选择
				if(!TextUtils.isEmpty(level3Ids) && node.getLevel() == 3 && ("," + level3Ids+ ",").contains("," + node.getId() + ",")){
					checkedNodes.put(key, node);
					//置灰当前
					node.setDisabled(true);
					//置灰其父级
					if (node.getParent()!=null){
						node.getParent().setDisabled(true);
						if (node.getParent().getParent() != null){
							node.getParent().getParent().setDisabled(true);
						}
					}
				}
				//二级客户类型可以选择
				if(!TextUtils.isEmpty(level2Ids) && node.getLevel() == 2 && ("," + level2Ids+ ",").contains("," + node.getId() + ",")){
					checkedNodes.put(key, node);
					//置灰当前
					node.setDisabled(true);
					//置灰其父级
					if (node.getParent()!=null){
						node.getParent().setDisabled(true);
						if (node.getParent().getParent() != null){
							node.getParent().getParent().setDisabled(true);
						}
					}
				}
			}
		}
		// The node is appended before its children, so both lists hold the tree in pre-order: each
		// parent, then its descendants.
		visibleNodes.add(node);
        allNodes.add(node);
		// Children are walked only when the node is not expanded, or when it is checked.
		if (!node.isExpanded() || node.isChecked()) {
			for (int i = 0; i < node.getChildren().size(); i++) {
				addNode(node.getChildren().get(i));
			}
		}
	}


	/**
	 * 根据指定level显示节点
     * @param level
     */
	public void filterByLevel(int level) {
		visibleNodes.clear();

		for(int i = 0; i < allNodes.size(); i++) {
			MenuTreeNode currentNode = allNodes.get(i);
			// With level 2, level-1 nodes become selected, level-2 nodes unselected, and deeper
			// nodes are left out of the visible list.
			if(currentNode.getLevel() <= level){ //只取level级以内的节点
				if(currentNode.getLevel() < level){ //当前节点level小于指定level时，展开该节点;大于等于指定level时，不展开
					currentNode.setSelected(true);
				}
				else {
					currentNode.setSelected(false);
				}
				visibleNodes.add(currentNode);
			}
		}
		notifyDataSetChanged();
	}

	public List<MenuTreeNode> getVisibleNodes() {
        // This returns the live list, so a caller's changes alter what the adapter shows.
        return visibleNodes;
    }

	public void setNodeChecked(MenuTreeNode node, boolean isChecked) {
		// The disabled flag set here is what the row's check box displays.
		node.setDisabled(isChecked);

		String key = node.getId() + node.getParent().getId();

		if (isChecked) {
			checkedNodes.put(key, node);
			// Checking climbs through parents while the parent's level is above 1, so a level-1
			// root is never recorded. Unchecking removes the node's key and then clears every
			// descendant.
			if (node.getParent() != null && node.getParent().getLevel() > 1) {
				setNodeChecked(node.getParent(), isChecked);
			}
		} else {
			if (checkedNodes.containsKey(key)) {
				checkedNodes.remove(key);
			}

			for (int i = 0; i < node.getChildren().size(); i++) {
				setNodeChecked(node.getChildren().get(i), isChecked);
			}
		}
	}

	public void toggleExpand(int position) {
		MenuTreeNode node = visibleNodes.get(position);
		// Only nodes that are neither expanded nor checked toggle. Their selected flag flips, and
		// the visible list is rebuilt through filterVisible.
		if (!node.isExpanded() && !node.isChecked()) {
			node.setSelected(!node.isSelected());
			filterVisible();
			notifyDataSetChanged();
		}

	}

	class CustomerTypeViewHolder {
		CheckBox checkBox;
		TextView nameView;
		LinearLayout container;
		ImageView stateIcon;
	}

}
