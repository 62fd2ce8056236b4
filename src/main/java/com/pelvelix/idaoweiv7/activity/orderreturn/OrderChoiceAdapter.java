/*
 * Supplies the rows of an order operation picker: the caller hands in a list of integer operation
 * codes, and each row shows the label and icon that match its code. getView inflates a row once,
 * caches its two child views in a ChoiceViewHolder stored as the view's tag, and on reuse only
 * rewrites the text and icon, so rows always reflect the list that setItems last stored.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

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

/**
 * 订单弹窗选择的Adapter
 */

public class OrderChoiceAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;

    /**
     * Starts as an empty list so getCount returns 0 instead of failing if the list is drawn before
     * setItems runs.
     */
    private List<Integer> items = new ArrayList<>();

    public OrderChoiceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself rather than a copy; the caller must call notifyDataSetChanged
     * afterwards for the view to redraw.
     */
    public void setItems(List<Integer> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        final int count = getCount();
        // Positions at or past the end yield null instead of an exception; a negative position
        // still reaches List.get and throws.
        if (position >= count)
            return null;
        else
            return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Inflating with a null parent drops the row root's layout parameters, which is why the lint
     * warning is suppressed.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChoiceViewHolder holder = null;
        View view;
        if (convertView == null) {
            holder = new ChoiceViewHolder();
            view = inflater.inflate(R.layout.activity_orderinfo_choice_item, null);
            holder.text = (TextView) view.findViewById(R.id.orderinfo_choice_item_text);
            holder.icon = (ImageView) view.findViewById(R.id.orderinfo_choice_item_image);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChoiceViewHolder) view.getTag();
        }
        // operation codes: 1 previous order, 2 modify, 3 delete, 4 handle, 5 approval
        switch (items.get(position)) {
            case 2:
                holder.text.setText(context.getString(R.string.motify));
                holder.icon.setImageResource(R.mipmap.btn_order_motify);
                break;
            case 3:
                holder.text.setText(context.getString(R.string.delete));
                holder.icon.setImageResource(R.mipmap.btn_order_delete);
                break;
            case 4:
                holder.text.setText(context.getString(R.string.handle));
                holder.icon.setImageResource(R.mipmap.btn_order_prc);
                break;
            case 5:
                holder.text.setText(context.getString(R.string.order_approval));
                holder.icon.setImageResource(R.mipmap.btn_order_review);
                break;
            case 1:
                holder.text.setText(context.getString(R.string.order_return_order_before_orderid));
                holder.icon.setImageResource(R.mipmap.btn_before_order);
                break;
        }
        return view;
    }

    class ChoiceViewHolder {
        TextView text;
        ImageView icon;
    }
}
