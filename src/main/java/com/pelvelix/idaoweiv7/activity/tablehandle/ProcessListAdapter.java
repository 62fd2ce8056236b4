/*
 * Feeds a list view where each row shows the name of one process item, reusing inflated rows
 * through a holder kept in the view tag. setItems only swaps the list reference and does not
 * refresh the view, so callers call notifyDataSetChanged after it.
 */
package com.pelvelix.idaoweiv7.activity.tablehandle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程列表的适配器
 */
public class ProcessListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount is 0 before setItems; callers must pass a non-null list because
	 * getCount calls size() on it.
	 */
	private List<TableHandleSelectPrcListItemBean> items = new ArrayList<>();
	
	public ProcessListAdapter(Context context) {
		super();

		inflater = LayoutInflater.from(context);
	}
	
	public void setItems(List<TableHandleSelectPrcListItemBean> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing; negative positions still
		// reach List.get.
		if(position >= getCount()) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		// Only a fresh row is inflated and looked up; a recycled row brings its holder back from
		// the tag, skipping findViewById.
		if(convertView == null) {
			itemHolder = new ItemHolder();
			// Inflated with no parent, so the row root's layout parameters are not applied; the
			// lint annotation above silences that warning.
			convertView = inflater.inflate(R.layout.activity_tablehandle_select_prc_list_item, null);
			
			itemHolder.nameView = (TextView) convertView.findViewById(R.id.tablehandle_select_prc_list_item_name);
			
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		
		itemHolder.nameView.setText(items.get(position).name);
		
		return convertView;
	}
	
	class ItemHolder {
		TextView nameView;
	}
}
