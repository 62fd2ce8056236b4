package com.pelvelix.idaoweiv7.activity.task;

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

/**
 * 计划、任务关联的客户列表适配器。Each row shows the customer name with an arrow; the screen
 * opens the customer from its own item click listener.
 */
public class TaskPlanCustomerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TaskPlanCustomerItemBean> items = new ArrayList<>();

    public TaskPlanCustomerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list; call notifyDataSetChanged afterwards.
     */
    public void setItems(List<TaskPlanCustomerItemBean> items) {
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_daily_visitrecord_item, null);
            // 只显示客户名称和箭头
            convertView.findViewById(R.id.daily_visitrecord_item_addressname).setVisibility(View.GONE);
            convertView.findViewById(R.id.daily_visitrecord_item_flag).setVisibility(View.GONE);
        }
        TextView nameText = convertView.findViewById(R.id.daily_visitrecord_item_customername);
        nameText.setText(items.get(position).customer_name);
        return convertView;
    }
}
