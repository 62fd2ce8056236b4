/*
 * Binds a list of custom-table items to rows of a ListView. Each row shows the item's table name
 * followed by its defined order id in full-width parentheses. setTableItems must be called before
 * the list first asks for its count, because getCount reads the list directly.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoExtraTableItemBean;

import java.util.List;

/**
 * @拜访明细自定义列表适配器
 */
public class VisitExtraTableAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Set only through setTableItems. The adapter does not copy it, so later changes to the
	 * caller's list show up on the next refresh.
	 */
	private List<VisitRecordInfoExtraTableItemBean> tableItems;
	private Context context;
	class VisitExtraTableViewHolder {
		TextView nameView;
	}
	public VisitExtraTableAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	public void setTableItems(List<VisitRecordInfoExtraTableItemBean> tableItems) {
		this.tableItems = tableItems;
	}
	@Override
	public int getCount() {
		// Throws if setTableItems was never called or was given null.
		return tableItems.size();
	}
	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of reaching List.get.
		if (position >= this.getCount()) {
			return null;
		}
		return tableItems.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		VisitExtraTableViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered. A recycled view keeps its
		// holder in the tag, so the findViewById lookup runs once per row view.
		if (convertView == null) {
			viewHolder = new VisitExtraTableViewHolder();
			convertView = inflater.inflate(R.layout.activity_daily_visitrecord_item, null);
			viewHolder.nameView = convertView.findViewById(R.id.daily_visitrecord_item_customername);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VisitExtraTableViewHolder) convertView.getTag();
		}
		VisitRecordInfoExtraTableItemBean bean = tableItems.get(position);
		// For table_name "Form" and defined_orderId 5, the row reads Form（5）.
		viewHolder.nameView.setText(bean.table_name + "（" + bean.defined_orderId + "）");
		return convertView;
	}
}
