/*
 * Lists customers as radio-style rows, one per CommonCustomerBean, showing the name and an on or
 * off icon from isCheck. A tap only reports its position to OnCustomerClickListener; the adapter
 * never changes isCheck, so the click handler must update the beans and rebind for the icon to
 * change. OrderConfirmAskPriceAdapter creates one per group and routes these clicks upward.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.sales.CommonCustomerBean;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmAskPriceItemAdapter extends RecyclerView.Adapter<OrderConfirmAskPriceItemAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Must be set before rows can be tapped, as each click calls it directly.
     */
    private OnCustomerClickListener listener;
    private List<CommonCustomerBean> customers = new ArrayList<>();

    public OrderConfirmAskPriceItemAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(OnCustomerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return customers.size();
    }

    /**
     * Keeps the caller's list itself and does not notify; the owner refreshes.
     */
    public void setCustomers(List<CommonCustomerBean>customers){
        this.customers=customers;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.activity_order_confirm_ask_price_item_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        CommonCustomerBean customer = customers.get(position);
        // Both branches set the icon, so a recycled row never shows the previous customer's state.
        if (customer.isCheck) {
            viewHolder.ivCheck.setImageResource(R.mipmap.icon_radio_on);
        } else {
            viewHolder.ivCheck.setImageResource(R.mipmap.icon_radio_off);
        }
        viewHolder.tvName.setText(customer.customerName);
        // The position is captured at bind time and indexes customers as they were then.
        viewHolder.itemView.setOnClickListener(new ActivityClickListener(v -> listener.onItemClicked(position)));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.order_confirm_ask_price_item_item_iv_check)
        ImageView ivCheck;
        @BindView(R.id.order_confirm_ask_price_item_item_tv_name)
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnCustomerClickListener {

        void onItemClicked(int position);
    }

}
