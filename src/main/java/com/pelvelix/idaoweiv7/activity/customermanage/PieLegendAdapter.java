/*
 * Backs the pie chart legend: setData supplies parallel label, value and colour lists, and getView
 * renders row i from index i of each, painting the swatch and writing the label. In mode 0, the
 * default, the row also shows the value as a whole number on one line; any other mode shows only
 * the label and lets it wrap.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户 -- 客户动态 -- 饼状图图例 ListView适配器
 */
public class PieLegendAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> labels = new ArrayList<>();
    private List<Float> values = new ArrayList<>();
    private List<Integer> colors = new ArrayList<>();
    /**
     * Defaults to 0. The legend built in CustomerManageDynamicAdapter never calls setMode, so it
     * shows values.
     */
    private int mode;

    public PieLegendAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    //ListView Item 数量
    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PieLegendAdapter.PieLegendViewHolder holder;
        // Reuses convertView: the two views are found once, stored in the tag, and read back when
        // a row is recycled.
        if (convertView == null) {
            holder = new PieLegendAdapter.PieLegendViewHolder();
            convertView = inflater.inflate(R.layout.activity_customermanage_dynamic_pie_item, null);
            holder.iconView = convertView.findViewById(R.id.customermanage_dynamic_pie_item_tv_icon);
            holder.nameView = convertView.findViewById(R.id.customermanage_dynamic_pie_item_tv_name);
            convertView.setTag(holder);
        } else {
            holder = (PieLegendAdapter.PieLegendViewHolder) convertView.getTag();
        }
        holder.iconView.setBackgroundColor(colors.get(position));
        // Cuts the float's text at the decimal point instead of rounding, so 12.0 gives "12" and
        // 3.75 gives "3".
        String value = String.valueOf(values.get(position)).contains(".") ?
                String.valueOf(values.get(position)).substring(0, String.valueOf(values.get(position)).indexOf(".")) :
                String.valueOf(values.get(position));
        if (mode == 0) {
            holder.nameView.setText(labels.get(position) + "  " + value);
            holder.nameView.setSingleLine(true);
        } else {
            holder.nameView.setText(labels.get(position));
            holder.nameView.setSingleLine(false);
        }
        return convertView;
    }

    class PieLegendViewHolder {
        TextView iconView, nameView;
    }

    //数据处理
    public void setData(List<String> labels, List<Float> values, List<Integer> colors) {
        // Keeps the caller's lists as given. values and colors must be at least as long as labels,
        // since getCount uses labels and getView indexes the other two by the same position.
        this.labels = labels;
        this.values = values;
        this.colors = colors;
    }
}
