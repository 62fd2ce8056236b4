/*
 * Backs a tree-shaped list of SelectPersonNode rows. addNode flattens a node and its descendants
 * depth-first into allNodes, and visibleNodes is the subset the list shows. getView draws each
 * visible row with an indent by level and an expand icon; a click on that icon calls toggleNode,
 * which flips the node's expanded flag and rebuilds visibleNodes from allNodes. showLevel instead
 * rebuilds visibleNodes by depth. Both lists hold the same node objects, so expanded flags set
 * here stay on the nodes.
 */
package com.pelvelix.idaoweiv7.activity.schedule;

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
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonNode;

import java.util.ArrayList;
import java.util.List;

public class SelectPersonTreeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Positions passed to getView, getItem and toggleNode index this list, not allNodes.
	 */
	private List<SelectPersonNode> visibleNodes = new ArrayList<SelectPersonNode>();
	/**
	 * Every node added so far, each parent before its subnodes, in the order addNode reached them.
	 */
	private List<SelectPersonNode> allNodes = new ArrayList<SelectPersonNode>();

	public SelectPersonTreeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 更新可视节点
	 */
	private void updateVisibleNodes() {
		// The rebuild keeps allNodes order and keeps a node when isVisible() returns false or
		// isHidden() returns true.
		visibleNodes.clear();
		for (int i = 0; i < allNodes.size(); i++) {
			SelectPersonNode node = allNodes.get(i);

			if (!node.isVisible() || node.isHidden()) // 判断节点要不要显示
				visibleNodes.add(node);
		}
	}

	/**
	 * 增加节点
	 */
	public void addNode(SelectPersonNode node) {
		// The node goes into both lists, so right after adding, visibleNodes matches allNodes
		// whatever the expanded flags say.
		visibleNodes.add(node);
		allNodes.add(node);
		// Recursion covers the subnodes of non-leaf or hidden nodes and gives a preorder: a root R
		// with children A and B yields R, A, A's subnodes, then B.
		if ((!node.isLeaf()) || node.isHidden())
			for (int i = 0; i < node.getSubNodes().size(); i++) {
				addNode(node.getSubNodes().get(i));
			}
	}

	/**
	 * 获取可视节点
	 */
	public List<SelectPersonNode> getVisibleNodes() {
		return visibleNodes;
	}

	@Override
	public int getCount() {
		return visibleNodes.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing.
		if (position >= getCount())
			return null;
		return visibleNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NodeViewHolder holder;
		if (convertView == null) {
			holder = new NodeViewHolder();
			convertView = inflater.inflate(
					R.layout.activity_select_goods_catorgay_item, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.select_goods_catorgay_item_name);
			holder.stateImage = (ImageView) convertView
					.findViewById(R.id.select_goods_catorgay_item_state);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.select_goods_catorgay_item_ll);
			convertView.setTag(holder);
		} else {
			holder = (NodeViewHolder) convertView.getTag();
		}
		// A hidden node still takes a row position, but its container is set GONE below.
		SelectPersonNode node = visibleNodes.get(position);
		if (!node.isHidden()) {
			holder.container.setVisibility(View.VISIBLE);
			holder.nameText.setText(node.getName());
			if (!node.isLeaf()) {
				holder.stateImage.setVisibility(View.VISIBLE);
				// The listener captures this row's position, so it is set again on each bind to
				// match the recycled view's current row.
				holder.stateImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						toggleNode(position);
					}
				});
			} else {
				holder.stateImage.setVisibility(View.GONE);
			}
			// 按层级缩进
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margin is 48 pixels per level below the first: level 1 gets no margin and level
			// 3 gets 96.
			layoutParams.setMargins((node.getLevel() - 1) * 48, 0, 0, 0);
			holder.container.setLayoutParams(layoutParams);
		} else
			holder.container.setVisibility(View.GONE);
		// The up icon marks an expanded, non-hidden node. Every other row, including leaves whose
		// icon is GONE, gets the down icon, so a recycled view never keeps a stale state.
		if (node.isExpanded() && !node.isHidden())
			holder.stateImage.setImageResource(R.mipmap.icon_state_up);
		else
			holder.stateImage.setImageResource(R.mipmap.icon_state_down);

		return convertView;
	}

	/**
	 * 显示指定层数
	 */
	public void showLevel(int level) {
		visibleNodes.clear();

		for (int index = 0; index < allNodes.size(); index++) {
			SelectPersonNode node = allNodes.get(index);
			// Example: showLevel(2) expands level 1 nodes, collapses level 2 nodes and leaves
			// level 3 and deeper out of visibleNodes; hidden flags are not checked here.
			if (node.getLevel() <= level) {
				if (node.getLevel() < level)
					node.setExpanded(true);
				else
					node.setExpanded(false);
				visibleNodes.add(node);
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * 清除目录树数据
	 */
	public void clearNodes() {
		// The adapter isn't notified here, so the list keeps its old rows until
		// notifyDataSetChanged runs.
		visibleNodes.clear();
		allNodes.clear();
	}

	/**
	 * 展开或收起节点
	 */
	public void toggleNode(int position) {
		SelectPersonNode node = visibleNodes.get(position);
		// position indexes visibleNodes, so it has to come from the rows currently shown.
		if (!node.isLeaf() && !node.isHidden()) // 叶子节点或隐藏节点不需要收缩
		{
			node.setExpanded(!node.isExpanded());
			updateVisibleNodes();
			notifyDataSetChanged();
		}
	}

	/**
	 * ViewHolder类
	 */
	class NodeViewHolder {
		TextView nameText; // 节点名字文本框
		ImageView stateImage; // 节点展开或合并状态ICON
		LinearLayout container;
	}
}
