/*
 * Shows saved drafts in a list, one row per CustomerDynamicBean with its table name and a line
 * giving the creator's name and the creation date. setItems swaps the backing list, which starts
 * empty so counts work before it is called.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱
 */
public class DraftsAdapter extends BaseAdapter {
	public List<CustomerDynamicBean> items = new ArrayList<>();
	private LayoutInflater inflater;

	public DraftsAdapter(Context ctx) {
		inflater = LayoutInflater.from(ctx);

	}

	public void setItems(List<CustomerDynamicBean> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when the position is past the end.
		if (position >= getCount())
			return null;
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Cached row views, stored in the row's tag so recycled rows can reuse them.
	 */
	class DraftViewHolder {
		TextView nameTv;
		TextView timeTv;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		DraftViewHolder holder = null;
		if (view == null) {
			holder = new DraftViewHolder();
			view = inflater.inflate(R.layout.activity_drafts_list_item, null);
			holder.nameTv =  view.findViewById(R.id.drafts_item_name);
			holder.timeTv =  view.findViewById(R.id.drafts_item_time);
			view.setTag(holder);
		} else {
			holder = (DraftViewHolder) view.getTag();
		}
		CustomerDynamicBean customerDynamicBean=items.get(position);
		holder.nameTv.setText(customerDynamicBean.tableName);
		String time=customerDynamicBean.create_time;
		// Keeps only the part of create_time before the first space, so "D T" shows as "D"; empty
		// values and values without a space are shown as they are.
		if(!TextUtils.isEmpty(time) && time.contains(" ")){
			time=time.substring(0,time.indexOf(" "));
		}
		// The row text is the creator's name, a space, then the shortened time.
		holder.timeTv.setText(customerDynamicBean.user.name + " " + time);
		return view;

	}
}
