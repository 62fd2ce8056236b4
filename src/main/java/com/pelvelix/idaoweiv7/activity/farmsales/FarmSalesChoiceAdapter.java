/*
 * Shows a menu of operations, each row an icon and a label chosen from an integer code. The caller
 * passes the codes through setChoices, and getView maps codes 1 to 6 to a pair of string and image
 * resources, for example 3 to the cancel entry and 5 to delete. The list is held by reference, so
 * rows appear in the order of the codes given.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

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

public class FarmSalesChoiceAdapter extends BaseAdapter {

    /**
     * Package-visible and initially empty. setChoices swaps in the caller's list without copying
     * it, so later edits to that list show once the adapter is notified.
     */
    List<Integer> choiceTypes = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    public FarmSalesChoiceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return choiceTypes.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions at or above the count yield null instead of throwing.
        if (i >= getCount()) {
            return null;
        }
        return choiceTypes.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChoiceViewHolder holder = null;
        // With no recycled row, inflate one and store a holder with its text and icon views as the
        // tag. Otherwise reuse the holder from the tag.
        if( convertView == null ) {
            holder = new ChoiceViewHolder();
            convertView = inflater.inflate(R.layout.activity_orderinfo_choice_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.orderinfo_choice_item_text);
            holder.iconView = (ImageView) convertView.findViewById(R.id.orderinfo_choice_item_image);
            convertView.setTag(holder);
        } else {
            holder = (ChoiceViewHolder) convertView.getTag();
        }

        // Unboxes the Integer code, so a null element throws here. Codes outside 1 to 6 reach
        // default and leave the holder's views untouched, so a recycled row keeps its previous
        // text and icon.
        switch (choiceTypes.get(position)) {
            case 1:
                holder.textView.setText((context.getString(R.string.motify)));
                holder.iconView.setImageResource(R.mipmap.btn_order_motify);
                break;
            case 2:
                holder.textView.setText((context.getString(R.string.project_info_change)));
                holder.iconView.setImageResource(R.mipmap.project_change);
                break;
            case 3:
                holder.textView.setText((context.getString(R.string.farmsales_cancle)));
                holder.iconView.setImageResource(R.mipmap.farmsales_control_cancel);
                break;
            case 4:
                holder.textView.setText((context.getString(R.string.farmsales_start)));
                holder.iconView.setImageResource(R.mipmap.sales_live);
                break;
            case 5:
                holder.textView.setText((context.getString(R.string.delete)));
                holder.iconView.setImageResource(R.mipmap.btn_order_delete);
                break;
            case 6:
                holder.textView.setText((context.getString(R.string.farmsales_follow_add_control_result)));
                holder.iconView.setImageResource(R.mipmap.farmsales_control_result);
                break;
            default:break;
        }

        return convertView;
    }

    /**
     * Caches one row's label and icon views and is stored as the row's tag.
     */
    class ChoiceViewHolder {
        TextView textView;
        ImageView iconView;
    }


    public void setChoices(List<Integer> choiceTypes){
        this.choiceTypes = choiceTypes;
    }

}
