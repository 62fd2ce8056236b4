/*
 * Lists the distribution entries of one payout row, showing each customer's name and formatted
 * amount. The outer payout adapter creates one of these per row, passes in the list through
 * setItems and attaches it to a nested list view. getView recycles rows through a holder kept in
 * the view tag.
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
import com.pelvelix.idaoweiv7.activity.orderdistribution.OrderDistributionListItemBean;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderFinanceGylPayoutOrderListItemAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 before setItems is called; setItems replaces it with the
     * caller's list by reference.
     */
    private List<OrderDistributionListItemBean> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public OrderFinanceGylPayoutOrderListItemAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<OrderDistributionListItemBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Past-the-end positions give null; negative positions are not checked.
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_order_finance_good_item_item2, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // item.customer must be non-null, since customer_name is read from it directly.
        OrderDistributionListItemBean item = items.get(position);

        holder.itemName.setText(item.customer.customer_name);
        // The double amount is turned into a string first (for example, 7.5 becomes "7.5") and
        // then passed to AppUtils.formatDecimal.
        holder.itemCount.setText(AppUtils.formatDecimal(String.valueOf(item.amount)));

        return convertView;
    }

    static
    class ViewHolder {
        @BindView(R.id.order_finance_good_item_item2_name)
        TextView itemName;
        @BindView(R.id.order_finance_good_item_item2_count)
        TextView itemCount;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
