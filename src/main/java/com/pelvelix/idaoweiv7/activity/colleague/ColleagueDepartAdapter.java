/*
 * Shows one department as a single list row that nests two lists: the people directly in a
 * selected node and that node's sub-groups. bindNode must be called first. It counts the unique
 * user IDs in the whole node tree into the summary label and picks the node whose children are
 * drawn. getView then builds a people adapter and a groups adapter for that node. Tapping a person
 * opens ColleagueInfoActivity, and tapping a group opens ColleagueDepartGroupActivity with that
 * sub-node.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonNode;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ColleagueDepartAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holds user IDs, not names, gathered by collectPersons; each ID is kept once.
	 */
	private List<String> personNames = new ArrayList<String>();
	private TextView summaryView;
	/**
	 * Null until bindNode picks a node. While it is null, getView returns the row with its lists
	 * left unfilled.
	 */
	private SelectPersonNode selectedNode;
	
	public ColleagueDepartAdapter(Context mContext,TextView summaryView) {
		this.summaryView = summaryView;
		this.context = mContext;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * The count covers snode's whole tree, not only the node shown. With type 0 the first sub-node
	 * is shown, and if snode has no sub-nodes the earlier selection stays; any other type shows
	 * snode itself. Example: snode holds users A and B and one sub-node holding B and C, so the
	 * label reads " - 3" followed by the person string.
	 */
	public void bindNode(SelectPersonNode snode,int type) {
		personNames.clear();
		collectPersons(snode);
		summaryView.setText(" - " + personNames.size() + context.getString(R.string.person));
		if(type == 0){
			if(snode.getSubNodes().size()>0){
				this.selectedNode = snode.getSubNodes().get(0);
			}
		}else{
			this.selectedNode = snode;
		}
	}

	@Override
	public int getCount() {
		// Always one row, because the nested lists carry the real items.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DepartViewHolder holder;
		if (convertView == null) {
			holder = new DepartViewHolder();
			convertView = inflater.inflate(R.layout.activity_colleague_depart_item, null);
			holder.personList = (MyListView) convertView.findViewById(R.id.colleague_depart_item_personlistview);
			holder.groupList = (MyListView) convertView.findViewById(R.id.colleague_depart_item_grouplistview);
			holder.firstLine = (TextView) convertView.findViewById(R.id.colleague_depart_item_line1);
			holder.secondLine = (TextView) convertView.findViewById(R.id.colleague_depart_item_line2);
			holder.thirdLine = (TextView) convertView.findViewById(R.id.colleague_depart_item_line3);
			convertView.setTag(holder);
		} else {
			holder = (DepartViewHolder) convertView.getTag();
		}
		if(this.selectedNode !=null){
			final List<SelectPersonChildItemBean> personItems = this.selectedNode.getChildItems();
			final List<SelectPersonNode> groupItems = this.selectedNode.getSubNodes();
			if (personItems.size() == 0) {
				holder.personList.setVisibility(View.GONE);
				holder.secondLine.setVisibility(View.GONE);
			}else {
				holder.personList.setVisibility(View.VISIBLE);
				holder.secondLine.setVisibility(View.VISIBLE);
				// A new inner adapter is made on every bind, so the list always reflects the
				// selected node's current children.
				ColleagueDepartItemAdapter personAdapter = new ColleagueDepartItemAdapter(context);
				personAdapter.setItems(personItems);
				holder.personList.setAdapter(personAdapter);
				personAdapter.notifyDataSetChanged();
				holder.personList.setOnItemClickListener((parent1, view, position1, id) -> {
					Intent intent = new Intent(context, ColleagueInfoActivity.class);
					intent.putExtra("user_id", personItems.get(position1).getUserId());
					// Passes flag 1 along with the user ID to the info screen.
					intent.putExtra("flag", 1);
					context.startActivity(intent);
				});
			}
			if(groupItems.size() ==0){
				holder.groupList.setVisibility(View.GONE);
				holder.firstLine.setVisibility(View.GONE);
				holder.thirdLine.setVisibility(View.GONE);
			}else {
				holder.firstLine.setVisibility(View.VISIBLE);
				holder.thirdLine.setVisibility(View.VISIBLE);
				holder.groupList.setVisibility(View.VISIBLE);
				ColleagueDepartGroupAdapter groupAdapter = new ColleagueDepartGroupAdapter(context);
				groupAdapter.setNodes(groupItems);
				holder.groupList.setAdapter(groupAdapter);
				groupAdapter.notifyDataSetChanged();
				holder.groupList.setOnItemClickListener((parent1, view, position1, id) -> {
					Intent intent = new Intent(context, ColleagueDepartGroupActivity.class);
					// The cast requires the sub-node's runtime class to be Serializable; otherwise
					// the tap throws ClassCastException.
					intent.putExtra("bean", (Serializable) groupItems.get(position1));
					context.startActivity(intent);
				});
			}
		}
		return convertView;
	}

	class DepartViewHolder {
		MyListView personList;
		MyListView groupList;
		TextView firstLine;
		TextView secondLine;
		TextView thirdLine;
	}
	
	/**
	 * 汇总节点下所有的人员
	 * @param node
	 */
	private void collectPersons(SelectPersonNode node){
		// The duplicate check uses List.contains, so each add scans the whole list so far.
		List<SelectPersonChildItemBean> list = node.getChildItems();
		for(SelectPersonChildItemBean bean:list){
			if(!this.personNames.contains(bean.getUserId()))
				this.personNames.add(bean.getUserId());
		}
		//如果当前节点是叶节点
		if(node.isLeaf() && !node.isForceShow()){
			return;
		}
		for(int i=0;i<node.getSubNodes().size();i++){
			SelectPersonNode subnode = node.getSubNodes().get(i);
			collectPersons(subnode);
		}
	}

}
