/*
 * Lists custom tables using the visit-record row layout, filling only its name text and arrow.
 * Each row shows the table name followed by its DefinedBean value in full-width parentheses, and
 * the sA flag passed to the constructor sets the arrow for every row. setItems must give a
 * non-null list before getCount runs.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.util.List;

/**
 * 功能描述：日常表格列表
 */

public class TableListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<TableItem> items;
    private boolean showArrow;

    public TableListAdapter(Context context, boolean sA) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.showArrow = sA;
    }

    public void setItems(List<TableItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null.
        if (position >= this.getCount()) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TableViewHolder holder;
        View rowView = convertView;
        // Only the name and arrow views are looked up; the other views in this shared layout keep
        // their inflated state.
        if (convertView == null) {
            holder = new TableViewHolder();
            rowView = this.inflater.inflate(
                    R.layout.activity_daily_visitrecord_item, null);
            holder.customerName = (TextView) rowView
                    .findViewById(R.id.daily_visitrecord_item_customername);
            holder.arrow = (ImageView) rowView
                    .findViewById(R.id.daily_visitrecord_item_arrow);
            rowView.setTag(holder);

        } else {
            holder = (TableViewHolder) rowView.getTag();
        }
        DefinedBean bean = items.get(position).definedBean;
        // A null definedBean leaves the name text untouched; otherwise a table named Sales with
        // value 3 shows as Sales（3）.
        if (bean != null) {
            holder.customerName.setText(items.get(position).name + "（" + bean.getValue() + "）");
        }
        if (showArrow) {
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setVisibility(View.GONE);
        }

        return rowView;
    }

    class TableViewHolder {
        TextView customerName;
        ImageView arrow;
    }

}
