/*
 * Renders payment plan rows for an XListView, or an empty placeholder when the list holds strings.
 * On every call getView checks the class of the first element. A String list gets the empty-footer
 * layout at each position, and setFooterView is called with false, false. Any other list gets
 * true, true and is read as PaymentPlanItem objects drawn through a cached PaymentViewHolder. The
 * type given at construction decides whether the signer line is filled, and only the last row
 * shows its end marker view.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class PaymentListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Raw list because it holds either placeholder strings or PaymentPlanItem objects. It stays
     * null until setData, so setData must run before the list asks for the count.
     */
    private List<?> data;
    private XListView listView;
    private int listType;

    class PaymentViewHolder {
        TextView title;
        TextView customerName;
        TextView signName;
        TextView planDate;
        TextView payDuration;
        TextView shouldPay;
        TextView realPay;
        TextView payDate;
        TextView viewFlag;
    }

    /**
     * Type 1 is the only value that fills the signer line in getView.
     */
    public PaymentListAdapter(Context context, XListView listView, int type) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        this.listType = type;
    }

    /**
     * Stores the reference only; the caller refreshes the view afterwards.
     */
    public void setData(List<?> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Comparing the class's toString with the literal text picks String lists exactly; a list
        // whose first element is a placeholder string yields "class java.lang.String". A list
        // mixing both kinds is judged by its first element alone.
        String listTypeStr = data.get(0).getClass().toString();
        if ("class java.lang.String".equals(listTypeStr)) {
            // The placeholder is freshly inflated each time and ignores convertView, since it
            // carries no holder.
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            PaymentViewHolder holder;
            if (convertView == null) {
                holder = new PaymentViewHolder();
                view = inflater.inflate(R.layout.activity_sales_target_payment_item, null);
                holder.title = (TextView) view.findViewById(R.id.sales_target_payment_item_title);
                holder.customerName = (TextView) view.findViewById(R.id.sales_target_payment_item_customername);
                holder.signName = (TextView) view.findViewById(R.id.sales_target_payment_item_signname);
                holder.planDate = (TextView) view.findViewById(R.id.sales_target_payment_item_plandate);
                holder.payDuration = (TextView) view.findViewById(R.id.sales_target_payment_item_paydurtion);
                holder.shouldPay = (TextView) view.findViewById(R.id.sales_target_payment_item_shouldpay);
                holder.realPay = (TextView) view.findViewById(R.id.sales_target_payment_item_realdpay);
                holder.payDate = (TextView) view.findViewById(R.id.sales_target_payment_item_paydate);
                holder.viewFlag = (TextView) view.findViewById(R.id.sales_target_payment_item_view);
                view.setTag(holder);
            } else {
                holder = (PaymentViewHolder) convertView.getTag();
                view = convertView;
            }

            // The cast assumes every element is a PaymentPlanItem once the first one is not a
            // String.
            PaymentPlanItem item = (PaymentPlanItem) data.get(position);
            holder.title.setText(item.contract.title);
            // PaymentPlanItem starts contract and customer as fresh objects, and its setters swap
            // null for new ones. Through those paths this chain reaches the name field, which may
            // itself be null.
            holder.customerName.setText(context.getString(R.string.customer) + "：" + item.contract.customer.customer_name);
            // Only list type 1 makes the signer line visible and fills it; for other types its
            // visibility is left as it is.
            if (listType == 1) {
                holder.signName.setVisibility(View.VISIBLE);
                holder.signName.setText(context.getString(R.string.sales_analyse_signperson_text) + item.contract.signUserName);
            }
            holder.planDate.setText(item.plan_date);
            holder.payDuration.setText(item.number);
            // If set through PaymentPlanItem's setters, non-empty sums are already formatted by
            // AppUtils.formatDecimal.
            holder.shouldPay.setText(item.this_sum);
            holder.realPay.setText(item.payment_sum);
            holder.payDate.setText(item.payment_date);
            // Only the last row shows the marker: with 5 items, position 4 equals 5 - 1 and turns
            // it VISIBLE, while all others turn it GONE, which also resets recycled rows.
            if (position == (data.size() - 1)) {
                holder.viewFlag.setVisibility(View.VISIBLE);
            } else {
                holder.viewFlag.setVisibility(View.GONE);
            }
        }

        return view;
    }

}
