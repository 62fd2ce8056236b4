/*
 * Shows a list of TableItemBean rows, each with a name, a count, a flag icon and a separator line.
 * setData takes the caller's list and a mode. getView uses the mode to decide whether the flag can
 * appear and which color the count uses. It uses the position to give the last row its own
 * separator. The caller refreshes with notifyDataSetChanged after setData.
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class TableSelectAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount returns 0 before setData. setData then replaces it with the
	 * caller's own list, not a copy.
	 */
	private List<TableItemBean> items = new ArrayList<TableItemBean>();
	// View side
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Stays 0 until setData is called. Mode 0 allows the unread flag, and mode 1 selects the
	 * highlighted count color.
	 */
	private int mode;

	public TableSelectAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * items must not be null, since getCount reads its size directly. Later changes to that list
	 * show only after the view is refreshed.
	 */
	public void setData(List<TableItemBean> items, int mode) {
		this.items = items;
		this.mode = mode;
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= this.getCount()) {
			return null;
		}
		else {
			return items.get(position);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectViewHolder holder;
		if (convertView == null) {
			holder = new SelectViewHolder();
			convertView = inflater.inflate(R.layout.activity_table_select_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.table_select_item_name);
			holder.countText = (TextView) convertView.findViewById(R.id.table_select_item_count);
			holder.flagImage = (ImageView) convertView.findViewById(R.id.table_select_item_flag);
			holder.separatorNormal = (ImageView) convertView.findViewById(R.id.table_select_item_line1);
			holder.separatorLast = (ImageView) convertView.findViewById(R.id.table_select_item_line2);
			convertView.setTag(holder);
		} else {
			holder = (SelectViewHolder) convertView.getTag();
		}
		
		TableItemBean tableItemBean = items.get(position);
		// 显示数据
		holder.nameText.setText(tableItemBean.name);
		holder.countText.setText(tableItemBean.dataNum);
		// The flag shows only in mode 0 with a positive read_count. In modes 1 and 2, which the
		// two list screens pass, it is always hidden.
		if (mode == 0 && tableItemBean.read_count > 0) {
			holder.flagImage.setVisibility(View.VISIBLE);
		}
		else {
			holder.flagImage.setVisibility(View.GONE);
		}
		// Mode 1 uses good_price_color. Every other mode, including 0 and 2, uses
		// attancemanage_color.
		if (mode == 1) {
			holder.countText.setTextColor(ContextCompat.getColor(context, R.color.good_price_color));
		}
		else {
			holder.countText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
		}
		// 分隔符
		if (position == this.items.size()-1) {
			holder.separatorNormal.setVisibility(View.GONE);
			holder.separatorLast.setVisibility(View.VISIBLE);
		}
		else {
			holder.separatorNormal.setVisibility(View.VISIBLE);
			holder.separatorLast.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// --- Holder
	class SelectViewHolder {
		TextView nameText;
		TextView countText;
		ImageView flagImage;
		ImageView separatorNormal;
		ImageView separatorLast;
	}
}
