/*
 * Lists either rules or field options, depending on a mode fixed at construction. Modes 0 and 1
 * cast each item to SelectRuleItemBean and show only its rule_name. Any other mode casts to
 * FieldBean, shows codeitem_name and makes the checkbox visible, checking it when code_item_id is
 * in selectedCodes. setItems and setSelectedCodes replace the lists by reference, so the caller
 * refreshes the list afterwards.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;

import java.util.ArrayList;
import java.util.List;

public class SelectStatusAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount works before setItems; the element type has to match what the mode
     * casts to in getView.
     */
    private List<?> items = new ArrayList<>();

    private Context context;
    private LayoutInflater inflater;

    private int mode;// 0、1显示规则列表,其他显示可勾选的字段项

    /**
     * The list is compared with contains, so it matches code ids by string equality.
     */
    private List<String> selectedCodes = new ArrayList<>();// 已选中的code_item_id

    public SelectStatusAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    public void setSelectedCodes(List<String> selectedCodes) {
        this.selectedCodes = selectedCodes;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        if (i >= getCount()) {
            return null;
        }
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SelectStatusViewHolder viewHolder;
        if (view == null) {
            viewHolder = new SelectStatusViewHolder();
            view = inflater.inflate(R.layout.activity_select_status_item, null);
            viewHolder.nameText = (TextView) view.findViewById(R.id.select_status_item_name);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.select_status_item_cb);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SelectStatusViewHolder) view.getTag();
        }
        // The rule branch never touches the checkbox, so its visibility stays as the layout
        // defines it.
        if (mode == 0 || mode == 1) {
            SelectRuleItemBean projectType = (SelectRuleItemBean) items.get(position);
            viewHolder.nameText.setText(projectType.rule_name);
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            FieldBean item = (FieldBean) items.get(position);
            viewHolder.nameText.setText(item.codeitem_name);
            // Both the checked and the unchecked state are set on every bind, so a recycled row
            // never keeps the previous item's tick.
            if (selectedCodes.contains(item.code_item_id)) {// 已选中
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        }
        return view;
    }

    class SelectStatusViewHolder {
        TextView nameText;
        CheckBox checkBox;
    }
}
