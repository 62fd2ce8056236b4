/*
 * Renders one section per FarmSalesOperateItemBean: a title made of the item name followed by the
 * analyse string, and a nested list whose FarmSalesAnalyseAdapter shows the item's itemBeanList.
 * Tapping a nested row opens FarmSalesAnalyseResultActivity with the item id, the field id, a
 * combined title and the field value. The type given at construction picks the flag extra: 9 for
 * type 0 and 10 for any other value.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class FarmSalesOperateInfoAdapter extends BaseAdapter {

    /**
     * Fixed at construction. Only the flag extra sent on a click depends on it.
     */
    private int type;
    private List<FarmSalesOperateItemBean> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    FarmSalesOperateInfoAdapter(int type, Context context) {
        this.type = type;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield null rather than throwing.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OperateInfoViewHolder holder = null;
        if( convertView == null ) {
            holder = new OperateInfoViewHolder();
            convertView = inflater.inflate(R.layout.activity_farmsales_info_operate_info_item, null);

            holder.titleView = (TextView) convertView.findViewById(R.id.farmsales_info_operate_info_item_tv_title);
            holder.listView = (MyListView) convertView.findViewById(R.id.farmsales_info_operate_info_item_listview);

            convertView.setTag(holder);
        } else {
            holder = (OperateInfoViewHolder) convertView.getTag();
        }

        final FarmSalesOperateItemBean item = items.get(position);
        // An item_name "X" gives "X" followed by the analyse string resource, drawn in the
        // colleague count color.
        holder.titleView.setText((item.item_name) + context.getString(R.string.analyse));
        holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.colleague_count_color));

        // A new inner adapter is built on every getView call, including for recycled rows. It
        // receives the item's own itemBeanList without a copy.
        FarmSalesAnalyseAdapter farmsalesAnalyseAdapter = new FarmSalesAnalyseAdapter(context);

        holder.listView.setVisibility(View.VISIBLE);
        farmsalesAnalyseAdapter.setItems(item.itemBeanList);
        holder.listView.setAdapter(farmsalesAnalyseAdapter);
        farmsalesAnalyseAdapter.notifyDataSetChanged();

        // The lambda captures this row's item, so position1 indexes the same itemBeanList the
        // inner adapter shows. Rebinding a recycled row replaces the listener.
        holder.listView.setOnItemClickListener((parent1, view, position1, id) -> {
            Intent intent = new Intent(context, FarmSalesAnalyseResultActivity.class);
            if (type == 0) {
                intent.putExtra("flag", 9);
            } else {
                intent.putExtra("flag", 10);
            }
            intent.putExtra("item_id", item.item_id);
            intent.putExtra("field_id", item.itemBeanList.get(position1).field_id);
            // The title is the item name, a full-width colon and the field's mark, so names "X"
            // and "Y" give "X：Y".
            intent.putExtra("title", (item.item_name) + "：" + (item.itemBeanList.get(position1).mark));
            intent.putExtra("value", item.itemBeanList.get(position1).value);
            context.startActivity(intent);
        });

        return convertView;
    }

    public void setItems(List<FarmSalesOperateItemBean> items) {
        this.items = items;
    }


    public class OperateInfoViewHolder {
        TextView titleView;
        MyListView listView;
    }
}
