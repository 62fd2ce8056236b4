/*
 * Lists order actions as rows with text and an icon, driven by the integer codes in
 * OrderActionType. getView inflates a row once, caches its text and image views in a holder on the
 * view's tag, and fills them from the code at each position.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class OrderActionAdapter extends BaseAdapter {

    private Context context;

    /**
     * Starts empty so getCount returns 0 before setActions; setActions keeps the caller's list
     * itself, not a copy, so later changes to it show once notifyDataSetChanged is called.
     */
    private List<Integer> actions = new ArrayList<>();

    private LayoutInflater inflater;

    public OrderActionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setActions(List<Integer> actions) {
        this.actions = actions;
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 优化list
     */
    class OrderActionViewHolder {
        TextView textView;
        ImageView iconView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View myConvertView = convertView;
        OrderActionViewHolder holder;
        if (myConvertView == null) {
            holder = new OrderActionViewHolder();
            myConvertView = inflater.inflate(R.layout.activity_orderinfo_choice_item, null);
            holder.textView = (TextView) myConvertView.findViewById(R.id.orderinfo_choice_item_text);
            holder.iconView = (ImageView) myConvertView.findViewById(R.id.orderinfo_choice_item_image);
            myConvertView.setTag(holder);
        } else {
            holder = (OrderActionViewHolder) myConvertView.getTag();
        }
        // Only codes 1 and 2 set text and icon; any other code leaves the row as inflated or as
        // recycled, showing whatever it held before.
        switch (actions.get(position)) {
            case OrderActionType.ACTION_MODIFY:
                // Text comes from string resources through the stored context, so it follows the
                // device locale.
                holder.textView.setText(context.getString(R.string.order_motify));
                holder.iconView.setImageResource(R.mipmap.btn_order_motify);
                break;
            case OrderActionType.ACTION_DELETE:
                holder.textView.setText(context.getString(R.string.order_delete));
                holder.iconView.setImageResource(R.mipmap.btn_order_delete);
                break;
            default:
                break;
        }
        return myConvertView;
    }
}
