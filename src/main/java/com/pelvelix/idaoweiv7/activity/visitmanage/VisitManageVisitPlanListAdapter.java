/*
 * Shows visit plan items grouped by plan_date, one row per distinct date, in order of first
 * appearance. The setItems method only stores the list. The overridden notifyDataSetChanged
 * rebuilds the date index through groupByDate before telling observers, so it must follow setItems
 * or the rows keep the old grouping. Each row shows the date with its weekday and a nested list
 * whose own adapter groups that date's plans by user.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.visit.VisitPlanItemBean;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitManageVisitPlanListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<VisitPlanItemBean> items = new ArrayList<>();
	private Activity activity;

	/**
	 * Maps each date to the plans on that date. It is rebuilt together with dates, so both always
	 * hold the same date keys.
	 */
	private Map<String, List<VisitPlanItemBean>> itemsByDate = new HashMap<>();
	/**
	 * Distinct dates in first-seen order. Row positions index into this list.
	 */
	private List<String> dates = new ArrayList<>();

	public VisitManageVisitPlanListAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	public void setItems(List<VisitPlanItemBean> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// Counts distinct dates, not plans. For example, three plans spread over two dates give 2.
		return itemsByDate.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()) {
			return null;
		} else {
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_visitmanage_visitplan_list_item,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String date = dates.get(position);
		holder.itemTvHeaderDate.setText(date + " " + AppUtils.getChineseWeekday(date));
		List<VisitPlanItemBean> dateItems = itemsByDate.get(date);
        // A new child adapter is built on every bind, recycled rows included. Its setItems groups
        // that date's plans by user before the nested list draws.
        VisitManageVisitPlanListItemAdapter adapter = new VisitManageVisitPlanListItemAdapter(activity);
        adapter.setItems(dateItems);
        holder.itemMyListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
		// Example: with 3 dates, only position 2 makes the spacer INVISIBLE, so it still takes
		// space. The other rows use GONE, so the spacer takes none.
		if (position == dates.size() - 1) {
			holder.itemTvEmptyView.setVisibility(View.INVISIBLE);
		} else {
			holder.itemTvEmptyView.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Regrouping comes first because the observers notified by super call getCount and
		// getView, which read the rebuilt dates and itemsByDate.
		groupByDate();
		super.notifyDataSetChanged();
	}

	private void groupByDate() {
		itemsByDate.clear();
		dates.clear();
		for (int i = 0; i < items.size(); ++i) {
			VisitPlanItemBean item = items.get(i);
			String date = item.plan_date;
			// Example: plans dated d1, d2, d1 in that order give dates [d1, d2], with d1 mapped to
			// plans 0 and 2.
			if (dates.contains(date)) {
				itemsByDate.get(date).add(item);
			} else {
				dates.add(date);
				List<VisitPlanItemBean> dateItems = new ArrayList<>();
				dateItems.add(item);
				itemsByDate.put(date, dateItems);
			}
		}
	}

	static class ViewHolder {
		@BindView(R.id.visitmanage_visitplan_list_item_tv_header_date)
		TextView itemTvHeaderDate;
		@BindView(R.id.visitmanage_visitplan_list_item_tv_emptyview)
		TextView itemTvEmptyView;
		@BindView(R.id.visitmanage_visitplan_list_item_listview)
		MyListView itemMyListView;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
