/*
 * Shows the ModelGroup list in a ListView, one row per group with only its name. Rows are recycled
 * via a GroupSortViewHolder in the view tag. setGroups swaps the list by reference, so callers
 * replace or reorder it and then call notifyDataSetChanged.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.modelutil.ModelGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 模块分组排序列表适配器
 */
@SuppressWarnings("ClassCanBeStatic")
public class ModelGroupSortAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context context;
	private List<ModelGroup> groups = new ArrayList<>();

	public ModelGroupSortAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
	}

	public void setGroups(List<ModelGroup> groups) {
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	/**
	 * No bounds check is made; an out-of-range position throws from List.get.
	 */
	@Override
	public ModelGroup getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change whenever the groups are reordered.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupSortViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new GroupSortViewHolder();
			view = mInflater.inflate(R.layout.activity_main_model_group_sort_item, null);
			holder.nameView = view.findViewById(R.id.main_model_group_sort_item_tv_groupname);
			view.setTag(holder);
		} else {
			holder = (GroupSortViewHolder) convertView.getTag();
			view = convertView;
		}

		ModelGroup group = groups.get(position);
		holder.nameView.setText(group.name);
		return view;
	}

	class GroupSortViewHolder{
		TextView nameView;
	}

}
