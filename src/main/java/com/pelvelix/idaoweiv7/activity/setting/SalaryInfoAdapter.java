/*
 * Shows a list of StatusBean entries as two-column rows, with the key as the title and the label
 * as the number, and a separator line under every row except the last. setItems stores the
 * caller's list itself, so the adapter reads whatever that list holds when it draws. Before
 * setItems is called the list is empty and getCount is 0. Row views are recycled through
 * SalaryInfoViewHolder tags, so the child lookups run once per inflated row.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;

import java.util.ArrayList;
import java.util.List;

public class SalaryInfoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<StatusBean> items = new ArrayList<StatusBean>();

    public SalaryInfoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<StatusBean> items){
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SalaryInfoViewHolder salaryInfoViewHolder;
        // A ViewHolder keeps references to children views to avoid unneccessary calls to findViewById() on each row.
        if (convertView == null) {
            //If the item doesn't exist, inflate a new layout and fill it.
            salaryInfoViewHolder = new SalaryInfoViewHolder();
            convertView = inflater.inflate(R.layout.activity_salary_info_item, null);
            salaryInfoViewHolder.titleView = (TextView) convertView.findViewById(R.id.salary_info_item_tv_title);
            salaryInfoViewHolder.numView = (TextView) convertView.findViewById(R.id.salary_info_item_tv_num);
            salaryInfoViewHolder.lineView = (TextView) convertView.findViewById(R.id.salary_info_item_tv_line);
            convertView.setTag(salaryInfoViewHolder);
        }else {//Use an existing view.
            salaryInfoViewHolder = (SalaryInfoViewHolder)convertView.getTag();
        }
        salaryInfoViewHolder.titleView.setText(items.get(position).getKey());
        salaryInfoViewHolder.numView.setText(items.get(position).getLabel());
        // Visibility is set on both branches because a recycled row may carry the previous state.
        // With 3 items, rows 0 and 1 show the line and row 2 hides it.
        if(position!=(items.size()-1)){
            salaryInfoViewHolder.lineView.setVisibility(View.VISIBLE);
        }else {
            salaryInfoViewHolder.lineView.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Cached child views of one row, stored as that row's tag.
     */
    class SalaryInfoViewHolder{
        TextView titleView;
        TextView numView;
        TextView lineView;
    }

}
