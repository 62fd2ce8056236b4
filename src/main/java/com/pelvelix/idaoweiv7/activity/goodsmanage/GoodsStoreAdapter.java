/*
 * Lists stores and their inventory counts, one row per entry, each shown as the store name
 * followed by a full-width colon and the count. Only the first row gets a distinct text color; all
 * other rows use the normal color.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.orderhandle.GoodStoreItemBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsStoreAdapter extends BaseAdapter {
    private List<GoodStoreItemBean> storeItems = new ArrayList<GoodStoreItemBean>();
    private Context context;
    private LayoutInflater inflater;

    public GoodsStoreAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the caller's list reference without refreshing the view, so notifyDataSetChanged must
     * follow; getCount reads this list directly.
     */
    public void setStoreItems(List<GoodStoreItemBean> storeItems) {
        this.storeItems = storeItems;
    }

    @Override
    public int getCount() {
        return storeItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null rather than throwing.
        if (position >= this.getCount())
            return null;
        return storeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView,
                              ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.activity_goodsmanage_goodinfo_store_item, null);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.goodsmanage_goodinfo_store_item_tv_name);
            viewHolder.countView = (TextView) convertView
                    .findViewById(R.id.goodsmanage_goodinfo_store_item_tv_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GoodStoreItemBean bean = storeItems.get(position);
        viewHolder.nameView.setText(bean.name + "：");
        viewHolder.countView.setText(bean.commodity_inventory);
        // Position 0 is picked out by its place in the list, not by any field of the bean, so the
        // order the caller supplies decides which store is highlighted.
        if (position == 0) {
            viewHolder.nameView
                    .setTextColor(ContextCompat.getColor(context, R.color.task_done_time_color));
            viewHolder.countView
                    .setTextColor(ContextCompat.getColor(context, R.color.task_done_time_color));
        } else {
            // The normal color is set explicitly because a recycled view may last have shown row 0
            // in the highlight color.
            viewHolder.nameView
                    .setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
            viewHolder.countView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        TextView countView;
    }
}
