/*
 * Lays out one month's plans as day rows. setItems stores the list and immediately groups it into
 * listsByDay, keyed by the text of planDate before its last space, while days keeps those keys in
 * first-seen order. Each day row shows the day number and the week text of its first plan, and
 * nests a PlanListAdapter2 that holds that day's plans. Clicking a nested plan opens
 * PlanInfoActivity for a result. If the plan was flagged isReply, the click also clears the flag
 * and lowers the shared unread count by one.
 */
package com.pelvelix.idaoweiv7.activity.plan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计划列表项
 */
public class PlanListItemAdapter extends BaseAdapter
{
	/***布局解析器***/
	private LayoutInflater inflater;
	/***上下文***/
	private Activity activity;
	/***计划数据列表***/
	private List<PlanItemBean> items;
	/***根据日期分组计划数据***/
	private Map<String, List<PlanItemBean>> listsByDay = new HashMap<>();
	/***计划日期列表***/
	private List<String> days = new ArrayList<>();
	/***未读数***/
	private TextView countText;

	public PlanListItemAdapter( Activity activity,TextView countText)
	{
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.countText = countText;
	}

	@Override
	public int getCount()
	{
		// Counts days, not plans; the row at position n shows days.get(n).
		return listsByDay.size();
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

	public void setItems(List<PlanItemBean> items)
	{
		this.items = items;
		// Grouping happens here, so the day groups are already current when the month adapter
		// calls notifyDataSetChanged right after setItems.
		groupItemsByDay();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PlanListItemViewHolder holder;

		if (convertView == null)
		{
			holder = new PlanListItemViewHolder();
			convertView = inflater.inflate(R.layout.activity_planlist_item_item, null);
			holder.dayText = (TextView)convertView.findViewById(R.id.planlist_item_item_day);
			holder.weekText = (TextView)convertView.findViewById(R.id.planlist_item_item_week);
			holder.listView = (MyListView)convertView.findViewById(R.id.planlist_item_item_listview);
			convertView.setTag(holder);
		}
		else
		{
			holder = (PlanListItemViewHolder) convertView.getTag();
		}

		String day = days.get(position);
		// For a day key shaped like A-B-C, the row shows C, the text after the last dash.
		String day1=day.substring(day.lastIndexOf("-")+1);
		holder.dayText.setText(day1);

		final List<PlanItemBean> dayItems = listsByDay.get(days.get(position));

		// A key is only ever added together with its first plan, so every group has an element at
		// index 0.
		holder.weekText.setText(dayItems.get(0).week);
		PlanListAdapter2 planListItem2Adapter = new PlanListAdapter2(activity);
		planListItem2Adapter.setItems(dayItems);
		holder.listView.setAdapter(planListItem2Adapter);
		planListItem2Adapter.notifyDataSetChanged();
		holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, PlanInfoActivity.class);
				// position here is the click position in the nested list, used directly as an
				// index into dayItems.
				intent.putExtra("planId",dayItems.get(position).planId);
				intent.putExtra("flag",2);
				// Only a plan still flagged isReply == 1 lowers the count, and the flag is cleared
				// first, so a second click on the same plan does not subtract again. For example,
				// count text 3 becomes 2. An empty count text is left unchanged.
				if(dayItems.get(position).isReply==1) {
					dayItems.get(position).isReply=0;
					String number=countText.getText().toString();
					if(!TextUtils.isEmpty(number)){
						int num=Integer.parseInt(number)-1;
						countText.setText(String.valueOf(num));
					}
				}
				activity.startActivityForResult(intent,12);
				// Redraws the day rows so the nested lists pick up the cleared flag.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * 将数据按天分组
	 */
	private void groupItemsByDay()
	{
		listsByDay.clear();
		days.clear();

		for(int i = 0 ; i < items.size() ; i++)
		{
			PlanItemBean item  = items.get(i);
			String planDate = item.planDate;
			// For a planDate shaped like A-B-C D:E:F, the key is A-B-C, which is everything before
			// the last space.
			String day = planDate.substring(0,planDate.lastIndexOf(" "));
			if(days.contains(day))
			{
				List<PlanItemBean> dayItems = listsByDay.get(day);
				dayItems.add(item);
			}
			else
			{
				days.add(day);
				List<PlanItemBean> dayItems = new ArrayList<>();
				dayItems.add(item);
				listsByDay.put(day,dayItems);
			}
		}
	}

	class PlanListItemViewHolder
	{
		TextView dayText;
		TextView weekText;
		MyListView listView;
	}
}
