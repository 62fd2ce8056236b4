/*
 * Shows each string of a fixed array as one row with a single text view. Recycled rows are reused
 * through a StatusViewHolder kept in the view tag.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

public class StatusListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Public and read directly; after replacing it, notifyDataSetChanged is needed for the list to
	 * redraw.
	 */
	public String[] items;

	public StatusListAdapter(Context context, String[] items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the array length return null.
		if (position >= getCount()) {
			return null;
		}
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		StatusViewHolder holder;
		if (convertView == null) {
			holder = new StatusViewHolder();
			view = inflater.inflate(R.layout.activity_select_status_item, null);
			holder.nameText = (TextView) view.findViewById(R.id.select_status_item_name);
			view.setTag(holder);
		} else {
			holder = (StatusViewHolder) convertView.getTag();
			view = convertView;
		}
		
		// Every row is overwritten here, so recycled rows never keep an old label.
		holder.nameText.setText(items[position]);
		
		return view;
	}

	class StatusViewHolder {
		TextView nameText;
	}

}
