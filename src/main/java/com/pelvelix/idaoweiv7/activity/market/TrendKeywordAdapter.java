/*
 * Shows keyword chips and styles each one as selected or normal from its isChecked flag when the
 * row is bound. The flag is read only in getView, so after the flag changes, notifyDataSetChanged
 * is needed before the new style appears. The adapter holds the caller's list and creates no rows
 * of its own.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 舆情关键字列表适配器
 */
public class TrendKeywordAdapter extends BaseAdapter
{
    /**
     * Starts empty so getCount returns 0 before setKeywords is called.
     */
    private List<MarketTrendKeyWord> keywords = new ArrayList<>();      //关键字列表
    private LayoutInflater inflater;
    private Context context;

    public TrendKeywordAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setKeywords(List<MarketTrendKeyWord> keywords)
    {
        this.keywords = keywords;
    }

    @Override
    public int getCount()
    {
        return keywords.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the MarketTrendKeyWord itself, with no bounds check, so the position must be
        // within the list.
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        KeywordViewHolder holder;
        if (convertView == null)
        {
            holder = new KeywordViewHolder();
            convertView = inflater.inflate(R.layout.activity_market_trends_label_list_item, null);
            holder.keywordText = (TextView) convertView.findViewById(R.id.market_trends_label_list_item_tv_label_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (KeywordViewHolder) convertView.getTag();
        }

        holder.keywordText.setText(keywords.get(position).word);

        // Both branches set the background and the text color, so a recycled chip never keeps the
        // other style.
        if (keywords.get(position).isChecked)
        {
            holder.keywordText.setBackgroundResource(R.drawable.market_trends_label_select_shape);
            holder.keywordText.setTextColor(ContextCompat.getColor(context,R.color.main_card_selected_color));
        }
        else
        {
            holder.keywordText.setBackgroundResource(R.drawable.market_trends_label_normal_shape);
            holder.keywordText.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
        }

        return convertView;
    }

    class KeywordViewHolder
    {
        TextView keywordText;
    }
}
