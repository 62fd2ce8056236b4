/*
 * Shows one row per payout list entry, each with a title, the summed amount of its distribution
 * items and a nested list of those items. getView recycles rows through a holder kept in the view
 * tag. It then either shows an empty-state text or builds a child
 * OrderFinanceGylPayoutOrderListItemAdapter for the nested MyListView. Tapping a nested entry
 * opens OrderFinanceGylPayoutOrderDetailListActivity with that entry and the row title. setItems
 * must be given a list before the adapter is queried.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.pelvelix.idaoweiv7.view.MyListView;

import java.io.Serializable;
import java.util.List;

public class OrderFinanceGylPayoutOrderListAdapter extends BaseAdapter {

    /**
     * Set only through setItems and held by reference; getCount reads it directly, so it must be
     * non-null before the list view asks for a count.
     */
    private List<OrderFinancePayoutListItem> items;
    private Context context;
    private LayoutInflater inflater;

    public OrderFinanceGylPayoutOrderListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<OrderFinancePayoutListItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null instead of throwing; negative positions are not checked
        // and still reach items.get.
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
        // A fresh row is inflated, and its holder is bound and stored in the tag. A recycled row
        // reuses the stored holder, so the tag must always be set on the inflate path.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_order_finance_good_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderFinancePayoutListItem item = items.get(position);

        holder.itemTvDate.setText(item.title);

        // This local shadows the field, so the sum, the child adapter and the click lambda below
        // all use this row's distribution items, not the adapter's own list.
        final List<OrderDistributionListItemBean> items = item.distributionItems;

        if (items.size() == 0) {
            holder.itemTvPrepareText.setVisibility(View.GONE);
            holder.itemTvEmpty.setVisibility(View.VISIBLE);
            holder.itemListview.setVisibility(View.GONE);
            holder.itemTvEmpty.setText(R.string.order_finance_good_no_data_text0);
        } else {
            holder.itemTvEmpty.setVisibility(View.GONE);
            holder.itemListview.setVisibility(View.VISIBLE);
            holder.itemTvPrepareText.setVisibility(View.VISIBLE);

            // Adds up every amount; for example, entries of 12.5 and 7.5 give 20.0, which is
            // turned into a string and handed to AppUtils.formatDecimal for display.
            double distributionTotal = 0; // 总金额
            for (int i = 0; i < items.size(); i++) {
                distributionTotal += items.get(i).amount;
            }

            holder.itemTvPrepareText.setText(AppUtils.formatDecimal(String.valueOf(distributionTotal)));

            // A new child adapter is made on every bind, so a recycled row never keeps the
            // previous entry's items.
            OrderFinanceGylPayoutOrderListItemAdapter adapter = new OrderFinanceGylPayoutOrderListItemAdapter(context);
            adapter.setItems(items);
            holder.itemListview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            holder.itemListview.setOnItemClickListener((parent1, view, position1, id) -> {
                Intent intent = new Intent(context, OrderFinanceGylPayoutOrderDetailListActivity.class);
                // The cast requires the bean to be Serializable; position1 indexes the same
                // distribution list that the child adapter shows.
                intent.putExtra("bean", (Serializable) items.get(position1));
                intent.putExtra("date", item.title);
                context.startActivity(intent);
            });
        }

        return convertView;
    }

    static
    class ViewHolder {
        @BindView(R.id.order_finance_good_item_tv_date)
        TextView itemTvDate;
        @BindView(R.id.order_finance_good_item_tv_prepare_text)
        TextView itemTvPrepareText;
        @BindView(R.id.order_finance_good_item_tv_empty)
        TextView itemTvEmpty;
        @BindView(R.id.order_finance_good_item_listview)
        MyListView itemListview;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
