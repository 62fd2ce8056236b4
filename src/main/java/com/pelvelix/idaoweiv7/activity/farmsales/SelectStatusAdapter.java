/*
 * Lists code items as rows with a name and a checkbox, and checks each row whose code_item_id
 * appears in the selected codes. Both lists start empty and the setters replace them by reference.
 * The adapter only reads selectedCodes, so each row's checkbox follows that list every time the
 * row is bound.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class SelectStatusAdapter extends BaseAdapter {
    private List<FieldBean> fieldItems = new ArrayList<>();
    /**
     * Matched with List.contains, so codes compare by equals and duplicates change nothing.
     */
    private List<String> selectedCodes = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    SelectStatusAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setFieldItems(List<FieldBean> fieldItems) {
        this.fieldItems = fieldItems;
    }

    public void setSelectedCodes(List<String> selectedCodes) {
        this.selectedCodes = selectedCodes;
    }

    @Override
    public int getCount() {
        return fieldItems.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return fieldItems.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectStatusViewHolder holder;
        if (convertView == null) {
            holder = new SelectStatusViewHolder();
            convertView = inflater.inflate(R.layout.activity_select_status_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.select_status_item_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_status_item_cb);
            convertView.setTag(holder);
        } else {
            holder = (SelectStatusViewHolder) convertView.getTag();
        }
        FieldBean fieldBean = fieldItems.get(position);
        holder.nameView.setText(fieldBean.codeitem_name);
        // The checkbox is made visible on every bind, whatever state the recycled row had.
        holder.checkBox.setVisibility(View.VISIBLE);
        // Both branches set the checked state because a recycled row keeps the previous row's
        // check.
        if (selectedCodes.contains(fieldBean.code_item_id)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class SelectStatusViewHolder {
        TextView nameView;
        CheckBox checkBox;
    }
}
