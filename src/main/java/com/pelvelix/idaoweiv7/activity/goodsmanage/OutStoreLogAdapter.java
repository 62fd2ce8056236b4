/*
 * Shows the outgoing log entries of one item as a three-column table of store name, pick date and
 * quantity. Position 0 is a header row built from string resources, and positions 1 to n each show
 * items[position - 1]. items starts as null, so setItems must run before the list asks for its
 * count.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

/**
 * 出库日志适配器
 */
public class OutStoreLogAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public, so callers can read or replace it directly as well as through setItems; getView
     * reads it at position minus one.
     */
    public List<GoodsManageVo> items;
    private LayoutInflater inflater;		//	动态布局映射

    public OutStoreLogAdapter(Context ctx) {
        this.context = ctx;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<GoodsManageVo> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        // One header slot plus one per entry: two entries give 3 rows, and an empty list still
        // shows the header.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the header and for indexes past the end.
        if(position == 0 || position >= getCount()) {
            return null;
        }
        return items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView;

        // A fresh row gets a new holder tagged onto it; a recycled row brings its holder back
        // through getTag.
        if(convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.activity_goodsmanage_out_store_analyse_result_item_item, null);
            holder.nameView = (TextView) rowView.findViewById(R.id.goodsmanage_out_store_analyse_result_item_item_name);
            holder.dateView = (TextView) rowView.findViewById(R.id.goodsmanage_out_store_analyse_result_item_item_date);
            holder.countView = (TextView) rowView.findViewById(R.id.goodsmanage_out_store_analyse_result_item_item_count);
            holder.line1 = (ImageView) rowView.findViewById(R.id.goodsmanage_out_store_analyse_result_item_item_line1);
            holder.line2 = (ImageView) rowView.findViewById(R.id.goodsmanage_out_store_analyse_result_item_item_line2);
            holder.rowLayout = (LinearLayout) rowView.findViewById(R.id.goodsmanage_out_store_analyse_result_item_item_ll);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches restyle every view because a recycled row may last have been the header or
        // a data row.
        if(position == 0) {
            holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.good_store_bg_color));
            holder.nameView.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.dateView.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.countView.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.line1.setImageResource(R.color.table_line_color);
            holder.line2.setImageResource(R.color.table_line_color);

            // The titles are resolved to strings through the context and need no entry in items.
            holder.nameView.setText(context.getString(R.string.goodstore_storename));
            holder.dateView.setText(context.getString(R.string.goodsmanage_goods_tv_outstore_date_text));
            holder.countView.setText(context.getString(R.string.count_text));
        } else {
            holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
            holder.nameView.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
            holder.dateView.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
            holder.countView.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
            holder.line1.setImageResource(R.color.line);
            holder.line2.setImageResource(R.color.line);

            // Position minus one skips the header, so position 3 shows items.get(2). The date
            // shown is the pick date of the nested out-store record.
            GoodsManageVo item = items.get(position - 1);
            holder.nameView.setText(item.companyStore.name);
            holder.dateView.setText(item.CompanyStoreOutVo.pick_date);
            holder.countView.setText(item.oprt_inventory);
        }
        return rowView;
    }

    /**
     * Cached row views, kept on the row as its tag.
     */
    class ViewHolder {
        TextView nameView;
        TextView dateView;
        TextView countView;
        LinearLayout rowLayout;
        ImageView line1;
        ImageView line2;
    }
}
