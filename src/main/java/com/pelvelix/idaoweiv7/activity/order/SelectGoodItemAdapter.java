/*
 * Lists goods to pick from, one row each, showing the name plus barcode, specification and
 * category lines only when they have values. A list whose first element is a String means there is
 * no data, and the row becomes the empty footer layout instead.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class SelectGoodItemAdapter extends BaseAdapter {
	private Context context;
	private XListView listView;
	private LayoutInflater inflater;
	/**
	 * Holds SelectGoodItemBean objects, or a String first element when there is no data; null
	 * until setItems is called.
	 */
	private List<?> items;
	
	public SelectGoodItemAdapter(Context context, XListView listView) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.listView = listView;
	}
	
	public void setItems(List<?> items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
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
		// The check looks only at element 0; for a one-element placeholder list getCount is 1, so
		// the empty layout is shown once.
		if("class java.lang.String".equals(items.get(0).getClass().toString())) {//没有数据时为String
			convertView = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		} else {
			listView.setFooterView(true, true);
			SelectGoodItemHolder holder;
			if(convertView == null) {
				holder = new SelectGoodItemHolder();
				convertView = inflater.inflate(R.layout.activity_select_good_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.select_good_item_name);
				holder.specification = (TextView) convertView.findViewById(R.id.select_good_item_specification);
				holder.code = (TextView) convertView.findViewById(R.id.select_good_item_code);
				holder.type = (TextView) convertView.findViewById(R.id.select_good_item_type);
				convertView.setTag(holder);
			} else {
				holder = (SelectGoodItemHolder) convertView.getTag();
			}
			// Each element in the data case must be a SelectGoodItemBean, since it is cast
			// directly.
			SelectGoodItemBean bean = (SelectGoodItemBean) items.get(position);
			holder.name.setText(bean.c_name);
			// Each optional line gets a label from string resources followed by its value, and is
			// hidden with GONE when the value is null or empty, so no blank line is left.
			if(!TextUtils.isEmpty(bean.c_code)) {
				holder.code.setVisibility(View.VISIBLE);
				holder.code.setText(context.getString(R.string.good_barcode) + bean.c_code);
			} else {
				holder.code.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(bean.specification)) {
				holder.specification.setVisibility(View.VISIBLE);
				holder.specification.setText(context.getString(R.string.good_specification) + bean.specification);
			} else {
				holder.specification.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(bean.type_name)) {
				holder.type.setVisibility(View.VISIBLE);
				holder.type.setText(context.getString(R.string.goods_catogery_text) + bean.type_name);
			} else {
				holder.type.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	class SelectGoodItemHolder {
		TextView name;
		TextView specification;
		TextView code;
		TextView type;
	}
}
