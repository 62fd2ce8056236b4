/*
 * Binds a list of label strings to rows that each show one label as a text chip, coloured by the
 * row's position. The owner calls setItems before the list first asks for views, since getCount,
 * getItem and getView all read that list directly. getView reuses rows through a holder stored in
 * each view's tag.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

/**
 * 人脉标签适配器
 */
@SuppressLint("InflateParams")
public class ConnectionInfoLabelAdapter extends BaseAdapter {

    /**
     * Label texts, one per row. This is null until setItems runs, so it must be set before the
     * list asks for a count.
     */
    private List<String> items;

    private Context context;

    private LayoutInflater inflater;

    /**
     * The inflater is built once from the given context and reused for every newly inflated row.
     */
    ConnectionInfoLabelAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();

    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the label when the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LabelViewHolder listViewHolder;

        // A row is inflated only when there is no view to recycle. The holder saved as its tag
        // spares the findViewById lookup when the view is reused.
        if (convertView == null) {
            listViewHolder = new LabelViewHolder();
            convertView = inflater.inflate(R.layout.activity_connection_info_labellist_item, null);
            listViewHolder.nameView = convertView.findViewById(R.id.connection_info_labellist_item_name);
            convertView.setTag(listViewHolder);
        } else {
            listViewHolder = (LabelViewHolder) convertView.getTag();
        }
        // Visibility and text are set on every bind, so a recycled view always shows the current
        // position's label.
        listViewHolder.nameView.setVisibility(View.VISIBLE);
        listViewHolder.nameView.setText(items.get(position));
        // The cast requires the chip background in the row layout to be a GradientDrawable, whose
        // fill colour is then changed in place.
        GradientDrawable background = (GradientDrawable) listViewHolder.nameView.getBackground();
        // Positions 1 to 7 map to label colours 2 to 8. Position 0 and every position from 8 up
        // fall to the default label1 colour. For example, position 3 gets label4 and position 9
        // gets label1.
        switch (position){
            case 1:
                background.setColor(ContextCompat.getColor(context, R.color.connection_list_item_label2_color));
                break;
            case 2:
                background.setColor(ContextCompat.getColor(context, R.color.connection_list_item_label3_color));
                break;
            case 3:
                background.setColor(ContextCompat.getColor(context, R.color.connection_list_item_label4_color));
                break;
            case 4:
                background.setColor(ContextCompat.getColor(context, R.color.connection_list_item_label5_color));
                break;
            case 5:
                background.setColor(ContextCompat.getColor(context, R.color.connection_list_item_label6_color));
                break;
            case 6:
                background.setColor(ContextCompat.getColor(context, R.color.connection_list_item_label7_color));
                break;
            case 7:
                background.setColor(ContextCompat.getColor(context, R.color.connection_list_item_label8_color));
                break;
            default:
                background.setColor(ContextCompat.getColor(context, R.color.connection_list_item_label1_color));
                break;
        }
        return convertView;
    }

    /**
     * Caches the chip view found at inflation so recycled rows skip the lookup.
     */
    class LabelViewHolder {
        TextView nameView;
    }
}
