/*
 * Adapter that shows a list of CustomerLocationAddressItemBean rows, each with a name, an address
 * and a status label. Rows are inflated once and reused through a ViewHolder kept in the view's
 * tag, and the status label is hidden when an item's status is 1.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户所在地址列表
 */
public class CustomerLocationAddressListAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 before setItems is called.
     */
    private List<CustomerLocationAddressItemBean> items = new ArrayList<>();
    private LayoutInflater inflater;

    public CustomerLocationAddressListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<CustomerLocationAddressItemBean> items) {
        // Keeps the given list itself and does not notify, so a notifyDataSetChanged call is
        // needed for the list view to redraw.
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
        // The position serves as the row id.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already has its holder in the tag, so inflation and binding happen only
        // for new rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_customer_location_address_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CustomerLocationAddressItemBean customerLocationAddressItemBean = items.get(position);
        holder.itemName.setText(customerLocationAddressItemBean.name);
        holder.itemAddress.setText(customerLocationAddressItemBean.address);
        // Status 1 hides the label; any other value shows it.
        if (customerLocationAddressItemBean.status == 1) {
            holder.itemStatus.setVisibility(View.GONE);
        } else {
            holder.itemStatus.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.customer_location_address_item_name) TextView itemName;
        @BindView(R.id.customer_location_address_item_address) TextView itemAddress;
        @BindView(R.id.customer_location_address_item_status) TextView itemStatus;

        ViewHolder(View view) {
            // ButterKnife fills the three annotated fields from the row view.
            ButterKnife.bind(this, view);
        }
    }
}
