/*
 * Feeds a ListView with single-choice rows. Each row shows its value in larger text, with smaller
 * hint lines under it taken from a per-row map. setData swaps in the three lists, and getCount
 * follows values. getView pairs values and itemMaps by the same index, so itemMaps needs at least
 * as many entries as values.
 */
package com.pelvelix.idaoweiv7.definedutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RadioSelectAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;

    /**
     * Entry i describes row i of values. The empty defaults give a zero-row list before setData
     * runs.
     */
    private List<Map<String, String>> itemMaps = new ArrayList<Map<String, String>>();

    private List<String> values = new ArrayList<String>();
    private List<String> highlightKeys = new ArrayList<String>();

    public RadioSelectAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置界面的指标数据
     *
     */
    public void setData(List<Map<String, String>> itemMaps, List<String> values, List<String> highlightKeys) {
        // Stores the references only and does not notify observers, so a bound list redraws only
        // after notifyDataSetChanged.
        this.itemMaps = itemMaps;
        this.values = values;
        this.highlightKeys = highlightKeys;
    }

    /**
     * 得到数据的总条数
     */
    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null, while a negative position still reaches
        // values.get and throws.
        if (position >= getCount()) {
            return null;
        }
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so the text views added
        // below always start from an empty layout.
        View view = inflater.inflate(R.layout.activity_table_add_radio_select_item, null);
        LinearLayout llParent = (LinearLayout) view.findViewById(R.id.table_add_radio_select_item_ll);
        RelativeLayout rlHeader = (RelativeLayout) view.findViewById(R.id.table_add_radio_select_item_header_rel);
        // The shared row layout has a section header, which this flat list always hides.
        rlHeader.setVisibility(View.GONE);
        LinearLayout.LayoutParams lpTextview = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lpTextview2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpTextview.setMargins(0, 5, 0, 0);
        lpTextview2.setMargins(0, 5, 0, 0);
        //value
        TextView tvValue = new TextView(context);
        tvValue.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        tvValue.setTextSize(15);
        tvValue.setText(values.get(position));
        llParent.addView(tvValue, lpTextview);
        //其它信息
        Map<String, String> map = itemMaps.get(position);
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // A hint line needs non-empty entry text, a non-empty row value, text that differs
            // from that value, and a key listed in highlightKeys. For example, value "A" with
            // entry k="A" adds nothing even when k is highlighted. Lines follow the map's own
            // iteration order.
            if (!TextUtils.isEmpty(entry.getValue()) &&
                    !TextUtils.isEmpty(values.get(position)) &&
                    !values.get(position).equals(entry.getValue()) &&
                    highlightKeys.contains(entry.getKey())) {
                TextView tv = new TextView(context);
                tv.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                tv.setTextSize(12);
                tv.setText(entry.getValue());
                llParent.addView(tv, lpTextview2);
            }
        }
        return view;
    }
}
