/*
 * Binds market-trend items to a ListView, one combined title line per row. Items arrive through
 * setItems, which must run before the list calls getCount. Each row joins the title, source and
 * publish time into one string. Everything after the title is then styled at 12dp in the hint
 * color. The separate source block and the top divider are hidden, leaving the styled title and a
 * bottom divider.
 */
package com.pelvelix.idaoweiv7.cardutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.market.MarketTrendItemBean;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.util.List;

/**
 * 市场动态适配器
 */
public class MarketTrendAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<MarketTrendItemBean> items;

    public MarketTrendAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    /**
     * Keeps the caller's list by reference; changes to it appear only after notifyDataSetChanged.
     */
    public void setItems(List<MarketTrendItemBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates with a null parent, which triggers the suppressed lint warning. As a result, the
     * layout params on the item layout's root are not resolved against the ListView.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MarketTrendHolder holder;
        if (convertView == null) {
            holder = new MarketTrendHolder();
            convertView = inflater.inflate(R.layout.activity_market_trend_item, null);
            holder.sourceLayout = (LinearLayout) convertView.findViewById(R.id.markettrend_item_ll_source);
            holder.title = (TextView) convertView.findViewById(R.id.markettrend_item_title);
            holder.source = (TextView) convertView.findViewById(R.id.markettrend_item_source);
            holder.createDate = (TextView) convertView.findViewById(R.id.markettrend_item_createdate);
            holder.line1 = (TextView) convertView.findViewById(R.id.markettrend_item_line1);
            holder.line2 = (TextView) convertView.findViewById(R.id.markettrend_item_line2);
            convertView.setTag(holder);
        } else {
            holder = (MarketTrendHolder) convertView.getTag();
        }
        MarketTrendItemBean item = items.get(position);
        String titleStr = item.item.title;
        String pubDateStr = item.item.pubDate;
        String resultPubDate;
        // Drops the seconds, so "YYYY-MM-DD hh:mm:ss" becomes "YYYY-MM-DD hh:mm". Empty values and
        // values without ':' are shown as they are.
        if (TextUtils.isEmpty(pubDateStr) || !pubDateStr.contains(":")) {
            resultPubDate = pubDateStr;
        } else {
            int endIndex = pubDateStr.lastIndexOf(":");
            resultPubDate = pubDateStr.substring(0, endIndex);
        }
        // Two spaces separate the title from the source, and four spaces separate the source from
        // the date.
        holder.title.setText(titleStr + "  " + item.item.source + "    " + resultPubDate);
        SpannableStringBuilder builder = new SpannableStringBuilder(holder.title.getText().toString());
        AbsoluteSizeSpan AbSpan = new AbsoluteSizeSpan(AppUtils.dpToPx(activity, 12.0F), false);
        // The span starts one character past the title, at the second separator space, and runs to
        // the end of the text. For the title "abc" it covers index 4 onward, so the source and
        // date are drawn smaller while the title keeps its normal size.
        builder.setSpan(AbSpan, titleStr.length() + 1, holder.title.getText().toString().length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color span covers the same range as the size span, so only the title keeps its
        // default color.
        ForegroundColorSpan color = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.location_hint_color));
        builder.setSpan(color, titleStr.length() + 1, holder.title.getText().toString().length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.title.setText(builder);

        // Source and date already sit in the title line, so the separate source row and the upper
        // line are hidden.
        holder.sourceLayout.setVisibility(View.GONE);
        holder.line1.setVisibility(View.GONE);
        // Only rows other than the last show the bottom divider.
        if (position != items.size() - 1) {
            holder.line2.setVisibility(View.VISIBLE);
        } else {
            holder.line2.setVisibility(View.GONE);
        }
        return convertView;
    }

    class MarketTrendHolder {
        TextView title, source, createDate;
        TextView line1, line2;
        LinearLayout sourceLayout;
    }
}
