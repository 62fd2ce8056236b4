/*
 * Groups plans by month for the outer list. The caller passes either a list whose first element is
 * a String, which marks the empty state, or a list of PlanItemBean. notifyDataSetChanged regroups
 * the beans into listsByDate, keyed by the text of planDate before its last dash, while dates
 * keeps those keys in first-seen order. For that reason setItems must be followed by
 * notifyDataSetChanged before the list draws. Each month row shows a year-month header and nests a
 * PlanListItemAdapter that splits the month's plans by day, and countText is passed down so clicks
 * there can lower the unread count.
 */
package com.pelvelix.idaoweiv7.activity.plan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计划列表（按月）
 */
public class PlanListAdapter extends BaseAdapter
{
	/***数据列表***/
	private List<?> items;
	/***布局解析***/
	private LayoutInflater inflater;
	/***上下文***/
	private Activity activity;
	/***按日期分组数据***/
	private Map<String, List<PlanItemBean>> listsByDate = new HashMap<>();
	/***日期组***/
	private List<String> dates = new ArrayList<>();
	/***列表***/
	private XListView listView;
	/***未读数***/
	private TextView countText;

	public PlanListAdapter(XListView listView , final Activity activity, TextView countText)
	{
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.listView = listView;
		this.countText = countText;
	}

	@Override
	public int getCount()
	{
		// A String first element means the empty state, which is drawn as a single footer row.
		if(items.get(0).getClass().toString().equals("class java.lang.String"))
		{
			return 1;
		}
		else
		{
			return listsByDate.size();
		}
	}

	@Override
	public Object getItem(int position)
	{
		if(position >= getCount())
		{
			return null;
		}

		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void setItems(List<?> items)
	{
		this.items = items;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// In the empty state the adapter inflates the empty footer and calls
		// setFooterView(false,false). With real data, every bound row calls
		// setFooterView(true,true) instead.
		if(items.get(0).getClass().toString().equals("class java.lang.String"))
		{
			convertView = inflater.inflate(R.layout.listview_empty_footer,null);
			listView.setFooterView(false,false);
			return convertView;
		}
		else
		{
			listView.setFooterView(true,true);
			PlanListViewHolder holder;
			if (convertView == null) {
				holder = new PlanListViewHolder();
				convertView = inflater.inflate(R.layout.activity_planlist_item, null);
				holder.headerDateText = (TextView)convertView.findViewById(R.id.planlist_item_header_date_text);
				holder.itemsListView = (MyListView)convertView.findViewById(R.id.planlist_item_listview);
				convertView.setTag(holder);
			} else {
				holder = (PlanListViewHolder) convertView.getTag();
			}
			String date = dates.get(position);
			// For a key shaped like A-B, year is A and month is B. The header joins them with the
			// year and month labels from resources.
			String year = date.substring(0,date.indexOf("-"));
			String month = date.substring(date.indexOf("-") + 1);
			holder.headerDateText.setText(year+ activity.getString(R.string.year_text) +month+activity.getString(R.string.month_text));

			List<PlanItemBean> dateItems = listsByDate.get(dates.get(position));
			// A new inner adapter is built on every bind, so a recycled row view always shows the
			// plans of the month at this position.
			PlanListItemAdapter itemAdapter = new PlanListItemAdapter(activity,countText);
			itemAdapter.setItems(dateItems);
			holder.itemsListView.setAdapter(itemAdapter);
			itemAdapter.notifyDataSetChanged();
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Regrouping runs only for real data. It runs before super so the redraw reads the new
		// groups.
		if(!items.get(0).getClass().toString().equals("class java.lang.String")) {
			groupItemsByDate();
		}
		super.notifyDataSetChanged();
	}

	/**
	 * 按日期将数据分组
	 */
	private void groupItemsByDate()
	{
		listsByDate.clear();
		dates.clear();

		for(int i = 0 ; i < items.size() ; i++)
		{
			PlanItemBean item  = (PlanItemBean)items.get(i);
			String planDate = item.planDate;
			// For a planDate shaped like A-B-C D:E:F, the key is A-B, which is the text before the
			// last dash.
			String date = planDate.substring(0,planDate.lastIndexOf("-"));
			// A new key is appended to dates and gets a fresh list, and a key already seen just
			// receives the plan. Months therefore keep the order in which they first appear in
			// items, not a sorted order, and the HashMap itself gives no order.
			if(dates.contains(date))
			{
				List<PlanItemBean> dateItems = listsByDate.get(date);
				dateItems.add(item);
			}
			else
			{
				dates.add(date);
				List<PlanItemBean> dateItems = new ArrayList<>();
				dateItems.add(item);
				listsByDate.put(date,dateItems);
			}
		}
	}

	class PlanListViewHolder
	{
		TextView headerDateText;
		MyListView itemsListView;
	}
}
