/*
 * Backs the ListView of tables in one module, one row per TableInfoBean showing its name and memo.
 * setItems takes the caller's list by reference, and rows are recycled through a holder kept in
 * the view tag. Each bind also chooses which of two divider images to show, depending on whether
 * the row is the last one.
 */
package com.pelvelix.idaoweiv7.activity.privatemodel;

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

public class PrivateModelListAdapter extends BaseAdapter {
	// 数据初始化
	private List<TableInfoBean> items = new ArrayList<>();
	private LayoutInflater inflater;

	public PrivateModelListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	// 设置所需要的数据列表
	public void setItems(List<TableInfoBean> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// 判断子项是否越界
		if (position >= getCount()) {
			return null;
		}
		return items.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 条目控件holder
		ListItemHolder itemHolder;
		// 判断convertView是否为空
		if (convertView == null) {
			// ItemHolder初始化
			itemHolder = new ListItemHolder();
			// 通过inflater将xml文件转化为view
			convertView = inflater.inflate(R.layout.activity_privatemodel_list_item, null);
			// 初始化控件
			itemHolder.nameText = (TextView) convertView.findViewById(R.id.privatemodel_list_item_name);
			itemHolder.memoText = (TextView) convertView.findViewById(R.id.privatemodel_list_item_memo);
			itemHolder.line1 = (ImageView) convertView.findViewById(R.id.privatemodel_list_item_line1);
			itemHolder.line2 = (ImageView) convertView.findViewById(R.id.privatemodel_list_item_line2);		
			// The holder in the tag lets recycled rows skip the four lookups.
			convertView.setTag(itemHolder);
		} else {
			// 复用已有控件
			itemHolder = (ListItemHolder) convertView.getTag();
		}
		// 获取当前item所需数据
		TableInfoBean item = items.get(position);
		// 设置控件内容
		itemHolder.nameText.setText(item.name);
		// 判断说明是否为空
		if (TextUtils.isEmpty(item.memo)) {
			// A null or empty memo shows the no_instruction string instead.
			itemHolder.memoText.setText(R.string.no_instruction);
		} else {
			itemHolder.memoText.setText(item.memo);
		}
		// 最后一条显示line2，其余显示line1
		if (position == items.size()-1) {
			itemHolder.line1.setVisibility(View.GONE);
			itemHolder.line2.setVisibility(View.VISIBLE);
		} else {
			itemHolder.line1.setVisibility(View.VISIBLE);
			itemHolder.line2.setVisibility(View.GONE);
		}
		return convertView;
	}


	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift whenever the list changes.
		return position;
	}

	// item界面控件
	class ListItemHolder {
		TextView nameText; // 表格名称
		TextView memoText; // 表格说明
		ImageView line1,line2;
	}
}
