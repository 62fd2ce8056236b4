/*
 * Binds a list of chat groups to rows that show each group's name and its member count in
 * parentheses. The list is swapped in through setItems, and rows are recycled through a holder
 * stored as the view tag.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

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

public class ChatGroupAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ChatGroupItemBean> items = new ArrayList<>();

	public ChatGroupAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Keeps the caller's list by reference and does not notify the view, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setItems(List<ChatGroupItemBean> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of throwing, while negative positions
		// still reach List.get.
		if (position >= getCount()) {
			return null;
		} else {
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// Only a fresh row is inflated and searched for its two text views; a recycled row reuses
		// the holder saved in its tag, so findViewById runs once per row view.
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.activity_select_chatgroup_item, null);
			holder.nameText = convertView.findViewById(R.id.select_chatgroup_item_name);
			holder.sizeText = convertView.findViewById(R.id.select_chatgroup_item_size);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		ChatGroupItemBean item = items.get(position);

		holder.nameText.setText(item.msgroup_name);
		// A group with 12 users shows as "(12)".
		holder.sizeText.setText("(" + item.count_users + ")");

		return convertView;
	}

	class GroupViewHolder {
		TextView nameText;
		TextView sizeText;
	}
}
