/*
 * Feeds a ListView with FarmSalesAnalyseItemBean rows. The owner hands a list in through setItems,
 * and getView inflates or reuses a row, fills the title from the item's value and a bracketed hint
 * from its mark, and shows one of two divider views depending on whether the row is the last. The
 * adapter keeps a reference to the given list without copying it, so after changing or replacing
 * the list the caller has to call notifyDataSetChanged.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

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

public class FarmSalesAnalyseAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 before setItems runs. setItems must not be given null,
     * because getCount calls size on this list.
     */
    private List<FarmSalesAnalyseItemBean> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    FarmSalesAnalyseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield null rather than an IndexOutOfBoundsException.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids change when the list changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AnalyseViewHolder holder = null;
        // A null convertView means no recycled row is available. Inflate a fresh row and cache its
        // child views in a holder stored as the view's tag, so later reuses skip findViewById.
        if( convertView == null ) {
            holder = new AnalyseViewHolder();
            // Inflating with a null parent ignores the layout params of the layout's root element,
            // and the lint warning for that is suppressed above.
            convertView = inflater.inflate(R.layout.activity_farmsales_analyse_list_item, null);

            holder.titleView = (TextView) convertView.findViewById(R.id.farmsales_analyse_list_item_title);
            holder.hintView = (TextView) convertView.findViewById(R.id.farmsales_analyse_list_item_hint);
            holder.line1View = (TextView) convertView.findViewById(R.id.farmsales_analyse_list_item_line1);
            holder.line2View = (TextView) convertView.findViewById(R.id.farmsales_analyse_list_item_line2);

            convertView.setTag(holder);
        } else {
            holder = (AnalyseViewHolder) convertView.getTag();
        }

        FarmSalesAnalyseItemBean item = items.get(position);
        holder.titleView.setText(item.value);
        // The mark is wrapped in full-width brackets, so a mark "A" shows as 【A】.
        holder.hintView.setText("【" + item.mark + "】");
        // Only the final row swaps line1 for line2. Both visibilities are set on every call
        // because a recycled row may carry the other state. With three items, positions 0 and 1
        // show line1 and position 2 shows line2.
        if (position == items.size() - 1) {
            holder.line1View.setVisibility(View.GONE);
            holder.line2View.setVisibility(View.VISIBLE);
        } else {
            holder.line1View.setVisibility(View.VISIBLE);
            holder.line2View.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setItems(List<FarmSalesAnalyseItemBean> items) {
        this.items = items;
    }

    /**
     * Caches the four child views of one row and is kept as that row's tag.
     */
    class AnalyseViewHolder {
        TextView titleView;
        TextView hintView;
        TextView line1View;
        TextView line2View;
    }
}
