/*
 * Feeds a ListView with sales-chance change-log entries drawn as a vertical timeline. The caller
 * hands in a list through setChangeLogs. getView then binds each entry's name, author and trimmed
 * time into a recycled row whose child views are cached in a ViewHolder stored as the row's tag.
 * The first row gets the highlight colour and blue marker, later rows the title colour and gray
 * marker, and only the last row hides its connector line so the timeline stops there.
 */
package com.pelvelix.idaoweiv7.activity.sales;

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

/**
 * 销售机会变更日志适配器
 */
public class ChangeLogAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts empty so getCount returns 0 before setChangeLogs runs; the list is held by reference,
	 * so the owner must call notifyDataSetChanged after changing its contents.
	 */
	public List<SalesChanceInfoBean.ChangeLog> changeLogs = new ArrayList<>();
	public ChangeLogAdapter(Context mLayoutContext) {
		context = mLayoutContext;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the list without refreshing the view; expects a non-null list because getCount calls
	 * size() on it directly.
	 */
	public void setChangeLogs(List<SalesChanceInfoBean.ChangeLog> changeLogs) {
		this.changeLogs = changeLogs;
	}

	@Override
	public int getCount() {
		return changeLogs.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount())
			return null;
		return changeLogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder is built only when a row is first inflated, and recycled rows read it back
		// from the tag instead of repeating findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_sales_chancelog_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.sales_chancelog_item_name);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.sales_chancelog_item_time);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.sales_chancelog_item_image);
			viewHolder.lineView = (ImageView) convertView.findViewById(R.id.sales_chancelog_item_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SalesChanceInfoBean.ChangeLog changeLog = changeLogs.get(position);

		viewHolder.nameView.setText(changeLog.infoName);
		String date = changeLog.create_date;
		String name = changeLog.user.name;
		// Cuts the time at its last colon to drop the seconds, so "10:30:15" shows as "author
		// 10:30"; create_date must contain a colon and user must be set.
		viewHolder.timeView.setText(name + "  " + date.substring(0, date.lastIndexOf(":")));

		// Both branches set colour and icon because a recycled row may still carry another
		// position's styling.
		if (position == 0) {
			viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.chance_stage_color));
			viewHolder.timeView.setTextColor(ContextCompat.getColor(context, R.color.chance_stage_color));
			viewHolder.iconView.setImageResource(R.mipmap.icon_timeline_blue);
		} else {
			viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
			viewHolder.timeView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
			viewHolder.iconView.setImageResource(R.mipmap.icon_timeline_gray);
		}
		if (position == changeLogs.size() - 1) {
			viewHolder.lineView.setVisibility(View.GONE);
		} else {
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView nameView;
		TextView timeView;
		ImageView iconView;
		ImageView lineView;
	}
}
