/*
 * Displays each order row as a date and an amount in a ListView, reusing row views through a
 * holder kept in the view's tag. setOrders keeps the caller's list reference, so later changes to
 * that list appear after notifyDataSetChanged. setOrders must run before the adapter is attached,
 * since getCount reads the list without a null check.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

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

import java.util.List;

/**
 * 进销存分销订单统计支出收款收货订单列表适配器
 */
public class OrderFinanceGylIncomeOrderListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<List<String>> orders;// 收入订单数据集合

    public OrderFinanceGylIncomeOrderListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setOrders(List<List<String>> orders) {
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (position >= getCount()) {
            return null;
        } else {
            return orders.get(position);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder stored as the tag only when no recycled view is
        // offered; a recycled view reuses its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_order_finance_gyl_income_order_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        List<String> item = orders.get(position);
        // Each row needs at least two entries: index 0 is the date and index 1 is the amount.
        holder.itemOrderdate.setText(item.get(0));
        holder.itemAmount.setText(item.get(1));

        return convertView;
    }

    static class ViewHolder {

        @BindView(R.id.order_finance_gyl_income_order_list_item_orderdate)//订单日期
        TextView itemOrderdate;

        @BindView(R.id.order_finance_gyl_income_order_list_item_amount)//订单金额
        TextView itemAmount;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

}
