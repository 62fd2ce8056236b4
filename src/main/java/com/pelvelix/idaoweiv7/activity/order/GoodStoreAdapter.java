/*
 * Lists stores, one row each, showing each store's name and inventory value, with rows recycled
 * through a view holder.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.orderhandle.GoodStoreItemBean;

import java.util.List;

public class GoodStoreAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Null until setItems is called; getCount reads its size, so it must be set before the adapter
	 * is drawn.
	 */
	public List<GoodStoreItemBean> items;

	public GoodStoreAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setItems(List<GoodStoreItemBean> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null instead of an index error.
		if(position >= getCount()) return null;
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodStoreHolder holder;
		// Only a fresh row is inflated; a recycled one brings its holder back through its tag.
		if(convertView == null) {
			holder = new GoodStoreHolder();
			convertView = inflater.inflate(R.layout.activity_good_store_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.goodstore_item_name);
			holder.inventory = (TextView) convertView.findViewById(R.id.goodstore_item_count);
			convertView.setTag(holder);
		} else {
			holder = (GoodStoreHolder) convertView.getTag();
		}
		// Positions map directly onto the list, one row per store.
		GoodStoreItemBean storeItem = items.get(position);
		holder.name.setText(storeItem.name);
		holder.inventory.setText(storeItem.commodity_inventory);
		return convertView;
	}

	class GoodStoreHolder {
		TextView name;
		TextView inventory;
	}


}
