/*
 * Lists the customers linked to a project by name and draws a separator line only on the first
 * row. setCustomers only stores the list reference, so the list must be set before the adapter is
 * attached, and the view must be refreshed after the list changes.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

public class ProjectCustomerAdapter extends BaseAdapter {
    /**
     * Null until setCustomers runs, and getCount calls size() on it, so binding before then throws
     * a NullPointerException.
     */
    private List<ProjectInfoBean.Customer> customers;
    private LayoutInflater inflater;

    public ProjectCustomerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setCustomers(List<ProjectInfoBean.Customer> customers) {
        this.customers = customers;
    }

    @Override
    public int getCount() {
        return customers.size();
    }

    @Override
    public Object getItem(int position) {
        if(position>=getCount()) return null;
        return customers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectCustomerViewHolder vholder = null;
        if (convertView == null) {
            vholder = new ProjectCustomerViewHolder();
            convertView = inflater.inflate(R.layout.activity_project_customer_list_item, null);
            vholder.nameView = convertView.findViewById(R.id.project_customer_list_item_name);
            vholder.lineView = convertView.findViewById(R.id.project_customer_list_item_line);
            convertView.setTag(vholder);
        } else {
            vholder = (ProjectCustomerViewHolder) convertView.getTag();
        }
        vholder.nameView.setText(customers.get(position).customer_name);
        // Only position 0 shows the line. Every other row hides it with GONE, which also resets
        // recycled rows.
        if(position==0) {
            vholder.lineView.setVisibility(ImageView.VISIBLE);
        } else {
            vholder.lineView.setVisibility(ImageView.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's views on its tag to avoid repeated lookups.
     */
    class ProjectCustomerViewHolder {
        TextView nameView;
        ImageView lineView;
    }
}
