/*
 * Displays a list of strings in one of three text slots of a shared row layout, chosen by the type
 * given at construction. The slots are the left label, right label and address views; only the one
 * matching the type is made visible and filled, and the others keep whatever the layout defines.
 * setLabelList must supply a list before the adapter is asked for rows, because getCount reads its
 * size.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

public class InfoLabelAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private int type; //0左侧标签  1右侧标签 2地址
    private List<String> labelList;


    public InfoLabelAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        inflater = LayoutInflater.from(this.context);
    }

    public void setLabelList(List<String> labelList) {
        this.labelList = labelList;
    }

    @Override
    public int getCount() {
        return labelList.size();
    }

    @Override
    public Object getItem(int i) {
        // An index past the end returns null instead of throwing.
        if (i >= getCount()) {
            return null;
        }
        return labelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoLabelViewHolder holder;
        if (convertView == null) {
            holder = new InfoLabelViewHolder();
            convertView = inflater.inflate(R.layout.activity_connection_info_labellist_item, null);
            holder.leftLabel = (TextView) convertView.findViewById(R.id.connection_info_labellist_item_tv_label_left);
            holder.rightLabel = (TextView) convertView.findViewById(R.id.connection_info_labellist_item_tv_label_right);
            holder.addressLabel = (TextView) convertView.findViewById(R.id.connection_info_labellist_item_tv_address);

            convertView.setTag(holder);
        } else {
            holder = (InfoLabelViewHolder) convertView.getTag();
        }

        // A type other than 0, 1 or 2 leaves every text view untouched, so rows show only the
        // inflated layout.
        if (type == 0) {
            holder.leftLabel.setVisibility(View.VISIBLE);
            holder.leftLabel.setText(labelList.get(position));
        } else if (type == 1) {
            holder.rightLabel.setVisibility(View.VISIBLE);
            holder.rightLabel.setText(labelList.get(position));
        } else if (type == 2) {
            holder.addressLabel.setVisibility(View.VISIBLE);
            holder.addressLabel.setText(labelList.get(position));
        }

        return convertView;
    }

    /**
     * Holds the three text views found once at inflation and reused through the row's tag.
     */
    class InfoLabelViewHolder {
        TextView leftLabel;
        TextView rightLabel;
        TextView addressLabel;
    }
}
