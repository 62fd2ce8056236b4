/*
 * Lists saved articles with title, source and a shortened publish date. A String as the first item
 * marks a placeholder list, and in that case every row is drawn as the empty-hint layout and the
 * XListView footer is turned off. Otherwise rows use a view holder and the footer is turned on.
 */
package com.pelvelix.idaoweiv7.activity.market;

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

/**
 * 收藏的文章列表适配器
 */
public class SavedTrendAdapter extends BaseAdapter
{
	private List<?> items;
	private LayoutInflater inflater;

	private XListView listView;

	public SavedTrendAdapter(Context context, XListView listView)
	{
		inflater = LayoutInflater.from(context);
		this.listView = listView;
	}

	public void setItems(List<?> items)
	{
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int i)
	{
		if (i >= getCount())
		{
			return null;
		}
		return items.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The placeholder is detected by comparing the class name of the first element; the list
		// must not be empty when getView runs.
		if ("class java.lang.String".equals(items.get(0).getClass().toString()))
		{
			// The empty-hint layout is inflated fresh and has no holder attached, so it is never
			// reused for an article.
			convertView = inflater.inflate(R.layout.market_trends_empty_footer, null);
			TextView emptyText = (TextView) convertView.findViewById(R.id.markettrends_empty_text);
			emptyText.setText(R.string.markettrends_save_empty_hint);
			listView.setFooterView(false, false);
		}
		else
		{
			listView.setFooterView(true, true);
			SavedTrendViewHolder holder;
			if (convertView == null)
			{
				holder = new SavedTrendViewHolder();
				convertView = inflater.inflate(R.layout.activity_market_trend_item, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.markettrend_item_title);
				holder.sourceView = (TextView) convertView.findViewById(R.id.markettrend_item_source);
				holder.dateView = (TextView) convertView.findViewById(R.id.markettrend_item_createdate);
				convertView.setTag(holder);
			}
			else
			{
				holder = (SavedTrendViewHolder) convertView.getTag();
			}

			MarketTrendSaveItemBean trendItemBean = ((MarketTrendSaveItemBean)items.get(position));
			holder.titleView.setText(trendItemBean.title);
			holder.sourceView.setText(trendItemBean.source);
			String date = trendItemBean.pub_date;
			if (!TextUtils.isEmpty(date))
			{
				// Cuts everything from the last ':' onward. Example: "HH:mm:ss" becomes "HH:mm".
				// Empty dates and dates without a colon are shown as they are.
				if (date.contains(":"))
				{
					date = date.substring(0, date.lastIndexOf(":"));
				}
			}
			holder.dateView.setText(date);
		}
		return convertView;
	}

	class SavedTrendViewHolder
	{
		TextView titleView;
		TextView sourceView;
		TextView dateView;
	}
}
