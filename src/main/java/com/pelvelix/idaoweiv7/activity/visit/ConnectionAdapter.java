/*
 * Turns a list of connection entries into list rows that each show one line of text: the entry's
 * name, a full-width colon, then its haveModifyKPI value. setConnections swaps in the data without
 * refreshing, so the caller must call notifyDataSetChanged afterwards for rows to update.
 */
package com.pelvelix.idaoweiv7.activity.visit;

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

public class ConnectionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<VisitRecordInfoItemBean.ConnectionBasicEx> connections = new ArrayList<>();

    public ConnectionAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the given list reference itself and does not notify, so a null list makes getCount
     * throw on the next layout.
     */
    public void setConnections(List<VisitRecordInfoItemBean.ConnectionBasicEx> connections) {
        this.connections = connections;
    }

    @Override
    public int getCount() {
        return connections.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing, but negative positions still
        // reach List.get.
        if (position >= getCount())
            return null;
        return connections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row index, so it is not stable when entries are reordered or removed.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConnectionViewHolder viewHolder;
        // A layout is inflated only when the list offers no view to recycle; the holder kept as
        // the tag skips repeated findViewById calls.
        if (convertView == null) {
            viewHolder = new ConnectionViewHolder();
            convertView = inflater.inflate(R.layout.activity_daily_visitrecord_item, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.daily_visitrecord_item_customername);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ConnectionViewHolder) convertView.getTag();
        }
        final VisitRecordInfoItemBean.ConnectionBasicEx connection = connections.get(position);
        // Both values are joined by string concatenation, so a null field appears as the text
        // "null".
        viewHolder.nameView.setText(connection.name + "：" + connection.haveModifyKPI);
        return convertView;
    }

    class ConnectionViewHolder {
        TextView nameView;
    }
}
