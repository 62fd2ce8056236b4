/*
 * Shows a list of label strings followed by one extra trailing row, which is either an "add" entry
 * or left blank, and forwards taps to the owning ConnectionLabelActivity. setLabelList must be
 * called before the list is drawn, because getCount and getView read the list directly. The
 * adapter only reads the list; deleting a label goes through activity.removeTag and adding one
 * through activity.showAddLabelDialog.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

public class ConnectionLabelAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;


    private ConnectionLabelActivity activity;
    private List<String> labelList;
    /**
     * Upper limit on labels; when the list already holds this many, the trailing row shows neither
     * the add entry nor a label.
     */
    private int maxCount;

    public ConnectionLabelAdapter(Context context, ConnectionLabelActivity activity, int maxCount) {
        this.context = context;
        this.activity = activity;
        this.maxCount = maxCount;
        inflater = LayoutInflater.from(this.context);
    }

    public void setLabelList(List<String> labelList) {
        this.labelList = labelList;
    }

    @Override
    public int getCount() {
        // Both branches give the list size plus one, so an empty list still yields a single
        // trailing row.
        if (labelList.size() == 0) {
            return 1;
        }
        return labelList.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // the last row is the "add" entry and has no label
        if (i >= labelList.size()) {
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
        ConnectionLabelViewHolder holder;
        if (convertView == null) {
            holder = new ConnectionLabelViewHolder();
            convertView = inflater.inflate(R.layout.activity_connection_label_list_item, null);
            holder.labelNameText = (TextView) convertView.findViewById(R.id.connection_label_list_item_tv_label_name);
            holder.addText = (TextView) convertView.findViewById(R.id.connection_label_list_item_tv_add);
            holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.connection_label_list_item_ll_label);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.connection_label_list_item_iv_delete);

            convertView.setTag(holder);
        } else {
            holder = (ConnectionLabelViewHolder) convertView.getTag();
        }

        // The row whose index equals the list size is the trailing row. For example, with maxCount
        // 5 and three labels, rows 0 to 2 show labels and row 3 shows the add text; with five
        // labels, row 5 has both views hidden.
        if (position == labelList.size() && labelList.size() != maxCount) {
            holder.addText.setVisibility(View.VISIBLE);
            holder.labelLayout.setVisibility(View.GONE);
        } else if (position < labelList.size()) {
            holder.labelLayout.setVisibility(View.VISIBLE);
            holder.labelNameText.setText(labelList.get(position));
            holder.addText.setVisibility(View.GONE);
        } else {
            holder.addText.setVisibility(View.GONE);
            holder.labelLayout.setVisibility(View.GONE);
        }

        // Listeners are set on every bind so a recycled row reports its current position rather
        // than the one it was first created for.
        holder.deleteIcon.setOnClickListener(v -> activity.removeTag(position));
        holder.addText.setOnClickListener(v -> activity.showAddLabelDialog());
        return convertView;
    }

    /**
     * Caches the four child views found once at inflation; it is stored in the row's tag and
     * reused when the row is recycled.
     */
    class ConnectionLabelViewHolder {
        TextView labelNameText;
        TextView addText;
        LinearLayout labelLayout;
        ImageView deleteIcon;
    }
}
