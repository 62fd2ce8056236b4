/*
 * Shows each tag's name as a one-line item; QuoraFindQaAdapter uses it for a question's horizontal
 * tag strip.
 */
package com.pelvelix.idaoweiv7.activity.quora;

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

public class QuoraTagAdapter extends BaseAdapter {

	class TagViewHolder {
		TextView name;  // 标签名
	}
	
	private LayoutInflater inflater;
	/**
	 * Starts empty so getCount returns 0 before setTags is called. setTags replaces the list by
	 * assignment, and passing null would make getCount throw.
	 */
	public List<QuoraTagBean> tags = new ArrayList<>(); // 数据
	
	public QuoraTagAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void setTags(List<QuoraTagBean> tags) {
		this.tags = tags;
	}
	
	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()){
			return null;
		}
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TagViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new TagViewHolder();
			// Recycled views reuse the cached TextView, and only the name is rebound.
			view = inflater.inflate(R.layout.activity_quora_list_item_lable_item, null);
			// 标签名
			holder.name = (TextView)view.findViewById(R.id.quora_list_item_lable_item_name);
			view.setTag(holder);
		} else {
			holder = (TagViewHolder) convertView.getTag();
			view = convertView;
		}
		holder.name.setText(tags.get(position).tag_name);
		return view;
	}
}
