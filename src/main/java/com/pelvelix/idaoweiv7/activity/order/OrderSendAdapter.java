/*
 * Lists an order's shipment records in a ListView, using a simple row layout with a name and a
 * divider. getView reuses rows through a SendViewHolder tag and picks the shown text by the
 * record's send type. It hides the divider on the last row.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
* 描述：订单详情的发货记录的Adapter。
*/

public class OrderSendAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Starts empty so getCount returns 0 until setItems supplies a list; setItems keeps the
     * caller's reference rather than a copy.
     */
    private List<OrderSendBean> items = new ArrayList<>();

    public OrderSendAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<OrderSendBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        SendViewHolder holder;
        View v;

        if (convertView == null) {
            holder = new SendViewHolder();

            v = inflater.inflate(R.layout.activity_select_industy_item, null);
            holder.name = (TextView) v.findViewById(R.id.select_industy_item_name);
            holder.line = (TextView) v.findViewById(R.id.select_industy_item_line);

            v.setTag(holder);

        } else {
            v = convertView;
            holder = (SendViewHolder) v.getTag();
        }

        OrderSendBean item = items.get(position);

        // Send types 1 and 3 show the sender's name. Any other type shows the part of send_memo
        // before the first comma, so "A,B" shows "A" and a memo without a comma shows whole.
        if (item.send_type == 1 || item.send_type == 3) {
            holder.name.setText(item.sendUName);
        } else {
            holder.name.setText(item.send_memo.split(",")[0]);
        }

        // INVISIBLE rather than GONE hides the last row's divider while keeping the space it
        // takes; other rows set it visible again because views are recycled.
        if (position == items.size() - 1) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        return v;
    }

    class SendViewHolder {

        TextView name;

        TextView line;
    }

}
