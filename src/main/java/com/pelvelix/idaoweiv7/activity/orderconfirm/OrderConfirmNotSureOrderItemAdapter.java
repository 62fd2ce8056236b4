/*
 * Shows one row per OrderConfirmOrderItemBean with its type name and the chosen customer's name,
 * and reports a row tap by position to an OnItemClickListener. The list starts empty and is
 * swapped in by setItems, which does not notify, so the caller must refresh the adapter
 * afterwards.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmNotSureOrderItemAdapter extends RecyclerView.Adapter<OrderConfirmNotSureOrderItemAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<OrderConfirmOrderItemBean> items = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public OrderConfirmNotSureOrderItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<OrderConfirmOrderItemBean> items) {
        // Keeps the caller's list rather than a copy, so later changes to it show on the next
        // refresh.
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_order_confirm_order_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderConfirmOrderItemBean item = items.get(position);
        holder.tvName.setText(item.typeName);
        // An empty choiceId means no pick yet, so the hint is cleared; without this a recycled
        // holder would keep a previous row's name.
        if (!TextUtils.isEmpty(item.choiceId)) holder.tvHint.setText(item.choiceName);
        else holder.tvHint.setText("");
        // The position is captured at bind time; the listener must be set before any row is
        // tapped.
        holder.itemView.setOnClickListener(new ActivityClickListener((v) -> listener.onItemClick(position)));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.order_confirm_order_item_tv_name)
        TextView tvName;
        @BindView(R.id.order_confirm_order_item_tv_hint)
        TextView tvHint;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills tvName and tvHint from their @BindView ids.
            ButterKnife.bind(this, itemView);
        }
    }
}
