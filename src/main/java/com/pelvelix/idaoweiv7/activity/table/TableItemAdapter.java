/*
 * Shows TableItemBean entries as rows of name and memo, and uses a fixed no-instruction string
 * when the memo is empty. Only the last row shows the bottom divider, and every other row shows
 * the top one. The items list is public, so it can be replaced directly as well as through
 * setItems.
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/********************************************************
 * 工作流-表单列表
 ********************************************************/
public class TableItemAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * getCount and getView read this field directly, so whatever list it holds at draw time
	 * decides the rows.
	 */
	public List<TableItemBean> items=new ArrayList<TableItemBean>();

	public TableItemAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * 设置列表数据
	 * @param items
	 * 列表数据
	 */
	public void setItems(List<TableItemBean> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount())
			return null;
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TableItemViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new TableItemViewHolder();
			convertView = inflater.inflate(R.layout.activity_table_item,
					null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.table_item_name);
			viewHolder.memoView = (TextView) convertView.findViewById(R.id.table_item_memo);
			viewHolder.topLine = (ImageView) convertView.findViewById(R.id.table_item_line1);
			viewHolder.bottomLine = (ImageView) convertView.findViewById(R.id.table_item_line2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TableItemViewHolder) convertView.getTag();
		}

		TableItemBean tableItemBean=items.get(position);
		viewHolder.nameView.setText(tableItemBean.name);
		// TextUtils.isEmpty treats both null and "" as empty, so either case shows the
		// no-instruction text.
		if (TextUtils.isEmpty(tableItemBean.memo)) {
			viewHolder.memoView.setText(R.string.no_instruction);
		} else {
			viewHolder.memoView.setText(tableItemBean.memo);
		}

		//item分割线
		if (position==items.size()-1){
			viewHolder.topLine.setVisibility(View.GONE);
			viewHolder.bottomLine.setVisibility(View.VISIBLE);
		}else{
			viewHolder.topLine.setVisibility(View.VISIBLE);
			viewHolder.bottomLine.setVisibility(View.GONE);
		}

		return convertView;
	}

	class TableItemViewHolder {
		//名称
		TextView nameView;
		//说明
		TextView memoView;
		//分割线
		ImageView topLine;
		//底部分割线
		ImageView bottomLine;
	}
}
