/*
 * Lists the names of a department's sub-group nodes, one row per node, with a divider after every
 * row but the last. Each getView call rebinds the row, so a recycled view takes its new node's
 * name and divider state.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonNode;

import java.util.ArrayList;
import java.util.List;

public class ColleagueDepartGroupAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<SelectPersonNode> nodes = new ArrayList<>();

	public ColleagueDepartGroupAdapter(Context mContext) {
		this.context = mContext;
		inflater = LayoutInflater.from(this.context);
	}


	/**
	 * Replaces the list reference. The caller then calls notifyDataSetChanged, as
	 * ColleagueDepartAdapter does.
	 */
	public void setNodes(List<SelectPersonNode> nodes) {
		this.nodes = nodes;
	}

	@Override
	public int getCount() {
		return nodes.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null instead of throwing.
		if (position >= getCount())
			return null;
		return nodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DepartGroupViewHolder holder;
		if (convertView == null) {
			holder = new DepartGroupViewHolder();
			convertView = inflater.inflate(R.layout.activity_colleague_depart_group_item, null);
			holder.groupName = (TextView) convertView.findViewById(R.id.colleague_depart_group_item_groupname);
			holder.divider = (TextView) convertView.findViewById(R.id.colleague_depart_group_item_line);
			convertView.setTag(holder);
		} else {
			holder = (DepartGroupViewHolder) convertView.getTag();
		}
		final SelectPersonNode item = nodes.get(position);
		holder.groupName.setText(item.getName());
		// With three nodes, positions 0 and 1 show the divider and position 2 hides it.
		if(nodes.size()-1==position){
			holder.divider.setVisibility(View.GONE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class DepartGroupViewHolder {
		TextView groupName;
		TextView divider;//分割线
	}
}
