/*
 * Lists the named prices of a good, one text row each, showing either "name：price" or the name
 * alone depending on the price mode given at construction.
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
import com.pelvelix.idaoweiv7.activity.goodsmanage.GoodsPriceItemBean;

import java.util.List;

public class GoodsPriceAdapter extends BaseAdapter {
	private int priceMode;//为0时同时显示价格
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Null until setItems is called, and getCount reads it.
	 */
	private List<GoodsPriceItemBean> items;
	
	public GoodsPriceAdapter(Context context, int priceMode) {
		this.priceMode = priceMode;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	public void setItems(List<GoodsPriceItemBean> items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null.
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
		GoodsPriceHolder holder;
		// Only a fresh row is inflated; recycled rows reuse the holder kept in their tag.
		if(convertView == null) {
			holder = new GoodsPriceHolder();
			convertView = inflater.inflate(R.layout.activity_good_otherprice_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.good_other_price_item_content);
			convertView.setTag(holder);
		} else {
			holder = (GoodsPriceHolder) convertView.getTag();
		}
		// Mode 0 appends the price after a full-width colon, giving "name：price"; any other mode
		// shows the item name alone.
		if(priceMode == 0) {
			holder.text.setText(items.get(position).c_item_name + "：" + items.get(position).c_price);
		} else {
			holder.text.setText(items.get(position).c_item_name);
		}
		return convertView;
	}
	class GoodsPriceHolder {
		TextView text;
	}
}
