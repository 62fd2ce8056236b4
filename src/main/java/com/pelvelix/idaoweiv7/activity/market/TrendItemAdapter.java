/*
 * Lists public-opinion articles from items, which holds either MarketTrendItemBean objects or a
 * String placeholder at position 0. For the placeholder every row shows an empty hint, and the
 * keyword count picks which hint. Real rows show title, source and a publish date with its seconds
 * cut off. Both branches turn the XListView footer off.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 舆情列表适配器
 */
public class TrendItemAdapter extends BaseAdapter
{
    private List<?> items;
    private LayoutInflater inflater;

    private XListView listView;
    /**
     * Starts empty so the empty-hint check works before setKeywords is called.
     */
    private List<MarketTrendKeyWord> keywords = new ArrayList<>();

    public TrendItemAdapter(Context context, XListView listView)
    {
        inflater = LayoutInflater.from(context);
        this.listView = listView;
    }

    public void setItems(List<?> items)
    {
        this.items = items;
    }

    public void setKeywords(List<MarketTrendKeyWord> keywords)
    {
        this.keywords = keywords;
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
        // A String first element means there is no article to show; the check compares class
        // names, and the list must not be empty here.
        if ("class java.lang.String".equals(items.get(0).getClass().toString()))
        {
            convertView = inflater.inflate(R.layout.market_trends_empty_footer, null);
            TextView emptyText = (TextView) convertView.findViewById(R.id.markettrends_empty_text);
            // With no keywords the hint asks the user to add one; with keywords set, the results
            // are simply empty.
            if (keywords.size() == 0)
            {
                emptyText.setText(R.string.markettrends_empty_hint);
            }
            else
            {
                emptyText.setText(R.string.markettrends_empty_hint2);
            }
            listView.setFooterView(false, false);
        }
        else
        {
            listView.setFooterView(false, false);
            TrendItemViewHolder holder;
            if (convertView == null)
            {
                holder = new TrendItemViewHolder();
                convertView = inflater.inflate(R.layout.activity_market_trend_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.markettrend_item_title);
                holder.sourceView = (TextView) convertView.findViewById(R.id.markettrend_item_source);
                holder.dateView = (TextView) convertView.findViewById(R.id.markettrend_item_createdate);
                convertView.setTag(holder);
            }
            else
            {
                holder = (TrendItemViewHolder) convertView.getTag();
            }

            // Article fields live in the nested item object, not directly on the bean.
            MarketTrendItemBean trendItemBean = (MarketTrendItemBean) items.get(position);

            holder.titleView.setText(trendItemBean.item.title);
            holder.sourceView.setText(trendItemBean.item.source);
            String date = trendItemBean.item.pubDate;
            if (!TextUtils.isEmpty(date))
            {
                if (date.contains(":"))
                {
                    // Drops the seconds by cutting at the last ':'. Example: "HH:mm:ss" becomes
                    // "HH:mm".
                    date = date.substring(0, date.lastIndexOf(":"));
                }
            }
            holder.dateView.setText(date);
        }
        return convertView;
    }

    class TrendItemViewHolder
    {
        TextView titleView;
        TextView dateView;
        TextView sourceView;
    }
}
