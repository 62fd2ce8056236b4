/*
 * Shows the in-store log of one item as a small table of store name, operation date, quantity and
 * operator. Position 0 is a header row of column titles, and positions 1 to n each show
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
 * 入库日志适配器
 */
public class InStoreLogAdapter extends BaseAdapter {
    private Context context;
    public List<GoodsManageVo> items;
    private LayoutInflater inflater;		//	动态布局映射

    public InStoreLogAdapter(Context ctx) {
        this.context = ctx;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<GoodsManageVo> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        // One extra slot for the header, so three logs give a count of 4.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The header position has no item behind it, so it returns null, as do indexes past the
        // end.
        if(position == 0 || position >= getCount()) {
            return null;
        }
        return items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;

        if(convertView == null) {
            holder = new ViewHolder();
            // A recycled view is kept as the row and brings back the holder it was tagged with
            // when it was inflated.
            rowView = inflater.inflate(R.layout.activity_goodsmanage_in_store_analyse_result_item_item, null);
            holder.nameView = (TextView) rowView.findViewById(R.id.goodsmanage_in_store_analyse_result_item_item_name);
            holder.dateView = (TextView) rowView.findViewById(R.id.goodsmanage_in_store_analyse_result_item_item_date);
            holder.countView = (TextView) rowView.findViewById(R.id.goodsmanage_in_store_analyse_result_item_item_count);
            holder.operatorView = (TextView) rowView.findViewById(R.id.goodsmanage_in_store_analyse_result_item_item_operator);
            holder.line1 = (ImageView) rowView.findViewById(R.id.goodsmanage_in_store_analyse_result_item_item_line1);
            holder.line2 = (ImageView) rowView.findViewById(R.id.goodsmanage_in_store_analyse_result_item_item_line2);
            holder.rowLayout = (LinearLayout) rowView.findViewById(R.id.goodsmanage_in_store_analyse_result_item_item_ll);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Both branches set every color and line image because a recycled view may last have been
        // drawn as the other kind of row. Setting only one side would leave header styling on data
        // rows, or the reverse.
        if(position == 0) {
            holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.good_store_bg_color));
            holder.nameView.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.dateView.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.countView.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.operatorView.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.line1.setImageResource(R.color.table_line_color);
            holder.line2.setImageResource(R.color.table_line_color);

            // Header labels come from string resources, so the header needs no entry in items.
            holder.nameView.setText(R.string.goodstore_storename);
            holder.dateView.setText(R.string.goodsmanage_goods_tv_instore_date_text);
            holder.operatorView.setText(R.string.operater);
            holder.countView.setText(R.string.count_text);
        } else {
            holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
            holder.nameView.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
            holder.dateView.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
            holder.countView.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
            holder.operatorView.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
            holder.line1.setImageResource(R.color.line);
            holder.line2.setImageResource(R.color.line);

            // Shifts by one past the header, so position 2 shows items.get(1). Date and operator
            // come from the nested in-store record, the name from the store record and the count
            // from oprt_inventory.
            GoodsManageVo item = items.get(position - 1);
            holder.nameView.setText(item.companyStore.name);
            holder.dateView.setText(item.companyStoreInVo.oprt_date);
            holder.countView.setText(item.oprt_inventory);
            holder.operatorView.setText(item.companyStoreInVo.oprtUserVo.name);
        }

        return rowView;
    }

    /**
     * Holds the row's views so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView nameView;
        TextView dateView;
        TextView countView;
        TextView operatorView;
        LinearLayout rowLayout;
        ImageView line1;
        ImageView line2;
    }
}
