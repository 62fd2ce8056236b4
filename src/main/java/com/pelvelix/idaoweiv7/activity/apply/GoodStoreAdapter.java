/*
 * Shows a two-column table of StatusBean entries, with the key as the name and the extra value as
 * the count. Row 0 is styled as a header, with white text, a colored background and header-colored
 * lines. Every other row is a body row with dark text, a white background and plain lines.
 * setItems must supply the list before the table is drawn, since getCount reads it directly.
 */
package com.pelvelix.idaoweiv7.activity.apply;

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

public class GoodStoreAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the rows, and index 0 is always treated as the header, whatever it contains.
     */
    public List<StatusBean> items;

    GoodStoreAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<StatusBean> items) {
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

        View v;
        GoodStoreHolder holder;
        // A recycled row reuses its holder, so the seven views are looked up only once per
        // inflated row.
        if (convertView == null) {
            holder = new GoodStoreHolder();
            v = inflater.inflate(R.layout.activity_good_store_item, null);
            holder.nameView = (TextView) v.findViewById(R.id.goodstore_item_name);
            holder.countView = (TextView) v.findViewById(R.id.goodstore_item_count);
            holder.line2View = (TextView) v.findViewById(R.id.goodstore_item_tv_line2);
            holder.line4View = (TextView) v.findViewById(R.id.goodstore_item_tv_line4);
            holder.line1Icon = (ImageView) v.findViewById(R.id.goodstore_item_iv_line1);
            holder.line3Icon = (ImageView) v.findViewById(R.id.goodstore_item_iv_line3);
            holder.itemLayout = (LinearLayout) v.findViewById(R.id.goodstore_item_ll);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (GoodStoreHolder) v.getTag();
        }

        // The name and count are set the same way for every row, and only the styling below
        // depends on position.
        StatusBean bean = items.get(position);
        holder.nameView.setText(bean.getKey());
        holder.countView.setText(bean.getExtra());

        // Every style property is set in both branches. Otherwise a header view recycled into a
        // body row, or the reverse, would keep the wrong colors.
        if (position == 0) {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.countView.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.line1Icon.setImageResource(R.color.table_line_color);
            holder.line2View.setBackgroundColor(ContextCompat.getColor(context, R.color.table_line_color));
            holder.line3Icon.setImageResource(R.color.table_line_color);
            // The fourth line is hidden on the header row and shown on body rows.
            holder.line4View.setVisibility(View.GONE);
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.good_store_bg_color));
        } else {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
            holder.countView.setTextColor(ContextCompat.getColor(context, R.color.good_store_bg_color));
            holder.line1Icon.setImageResource(R.color.line);
            holder.line2View.setBackgroundColor(ContextCompat.getColor(context, R.color.line));
            holder.line3Icon.setImageResource(R.color.line);
            holder.line4View.setVisibility(View.VISIBLE);
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        return v;
    }

    /**
     * Caches the text, line and layout views of one table row and is stored in its tag.
     */
    class GoodStoreHolder {
        TextView nameView, countView, line2View, line4View;
        ImageView line1Icon, line3Icon;
        LinearLayout itemLayout;
    }
}
