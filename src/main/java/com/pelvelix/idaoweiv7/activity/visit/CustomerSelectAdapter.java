/*
 * Turns a list of selected customers into list rows showing the name, an optional address, an
 * optional target description and a combined relation line, plus delete and operate icons. Tapping
 * delete removes that customer from the adapter's list and refreshes the rows at once. When mode
 * is 1, the icons appear only for customers whose status is 0. The adapter keeps the very list
 * passed to setCustomers, so deletions also shrink the caller's list.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;

import java.util.ArrayList;
import java.util.List;

public class CustomerSelectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SelectCustomerItemBean> customers = new ArrayList<>();

    //为1时按状态控制删除和操作按钮的显示
    private int mode;

    public CustomerSelectAdapter(Context mContext, int mode) {
        inflater = LayoutInflater.from(mContext);
        this.mode = mode;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do so after replacing the data.
     */
    public void setCustomers(List<SelectCustomerItemBean> customers) {
        this.customers = customers;
    }

    @Override
    public int getCount() {
        return customers.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null rather than throwing.
        if (position >= getCount())
            return null;
        return customers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerViewHolder viewHolder;
        // Recycled rows reuse their holder, which is why every branch below sets visibility
        // explicitly: otherwise a row would keep the hidden or shown state of the customer it
        // displayed before.
        if (convertView == null) {
            viewHolder = new CustomerViewHolder();
            convertView = inflater.inflate(R.layout.activity_visitplan_selected_customer_item, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.visitplan_selected_customer_item_name);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.visitplan_selected_customer_item_addressname);
            viewHolder.targetDescView = (TextView) convertView.findViewById(R.id.visitplan_selected_customer_item_target_desc);
            viewHolder.relationView = (TextView) convertView.findViewById(R.id.visitplan_selected_customer_item_relation);
            viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.visitplan_selected_customer_item_delete);
            viewHolder.operateView = (ImageView) convertView.findViewById(R.id.visitplan_selected_customer_item_operate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CustomerViewHolder) convertView.getTag();
        }
        final SelectCustomerItemBean customerItemBean = customers.get(position);
        viewHolder.nameView.setText(customerItemBean.customer_name);
        // 客户地址
        if(customerItemBean.cs_location_type == 1 || TextUtils.isEmpty(customerItemBean.cs_location_name)){
            viewHolder.addressView.setVisibility(View.GONE);
        } else {
            viewHolder.addressView.setVisibility(View.VISIBLE);
            viewHolder.addressView.setText(customerItemBean.cs_location_name);
        }
        String targetDesc = customerItemBean.target_desc;
        String itemName = customerItemBean.item_name;
        String relateUserNames = customerItemBean.related_usernames;

        if(!TextUtils.isEmpty(targetDesc)) {
            viewHolder.targetDescView.setVisibility(View.VISIBLE);
            viewHolder.targetDescView.setText(targetDesc);
        } else {
            viewHolder.targetDescView.setVisibility(View.GONE);
        }
        // With an item name of "X" and related users "Y", the row reads "X | Y"; with only one
        // present it shows that one alone, and with neither the line is hidden.
        if(!TextUtils.isEmpty(itemName) && !TextUtils.isEmpty(relateUserNames)){
            viewHolder.relationView.setVisibility(View.VISIBLE);
            viewHolder.relationView.setText(itemName + " | " +relateUserNames);
        } else if(!TextUtils.isEmpty(itemName)){
            viewHolder.relationView.setVisibility(View.VISIBLE);
            viewHolder.relationView.setText(itemName);
        } else if(!TextUtils.isEmpty(relateUserNames)){
            viewHolder.relationView.setVisibility(View.VISIBLE);
            viewHolder.relationView.setText(relateUserNames);
        } else {
            viewHolder.relationView.setVisibility(View.GONE);
        }
        // Status 0 shows both icons, and any other status makes them INVISIBLE, which keeps their
        // space in the row. In other modes this block never runs, so the icons keep the layout's
        // own visibility.
        if (mode == 1){
            //仅状态为0时显示删除和操作按钮
            if(customerItemBean.status == 0){
                viewHolder.deleteView.setVisibility(View.VISIBLE);
                viewHolder.operateView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteView.setVisibility(View.INVISIBLE);
                viewHolder.operateView.setVisibility(View.INVISIBLE);
            }
        }
        // A new listener is attached on every bind and captures this row's bean, so a recycled
        // view deletes the customer it currently shows. List.remove drops the first element equal
        // to that bean.
        viewHolder.deleteView.setOnClickListener(v -> {
            customers.remove(customerItemBean);
            notifyDataSetChanged();
        });
        return convertView;
    }

    /**
     * Caches the row's child views so they are looked up once per inflated layout.
     */
    class CustomerViewHolder {
        TextView nameView;
        TextView addressView;
        TextView targetDescView;
        TextView relationView;
        ImageView deleteView;
        ImageView operateView;
    }
}
