/*
 * Shows collapsible groups, each with a title row, a count and a nested RecyclerView of customers.
 * Every bind gives the nested list its own OrderConfirmAskPriceItemAdapter and forwards its
 * clicks, paired with the group's position, to one OnItemActionListener. The adapter keeps no
 * selection or expand state itself; it only renders isExpand, selectList and customers from each
 * bean, so the listener's owner must change the beans and refresh.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmAskPriceAdapter extends RecyclerView.Adapter<OrderConfirmAskPriceAdapter.ViewHolder>{

    private Context context;
    private LayoutInflater inflater;
    /**
     * Must be set before any title or customer is tapped, since both click paths call it directly.
     */
    private OnItemActionListener listener;
    private List<OrderConfirmAskPriceMerChantItemBean>items=new ArrayList<>();

    public OrderConfirmAskPriceAdapter(Context context) {
        this.context=context;
        this.inflater= LayoutInflater.from(context);
    }

    public void setListener(OnItemActionListener listener){
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the caller's list itself and does not notify; call notifyDataSetChanged afterwards.
     */
    public void setItems(List<OrderConfirmAskPriceMerChantItemBean>items){
        this.items=items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view=inflater.inflate(R.layout.activity_order_confirm_ask_price_item,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        OrderConfirmAskPriceMerChantItemBean item=items.get(position);
        viewHolder.tvName.setText(item.typeName);
        // Counts selectList, not customers: a group with 5 customers and 2 entries in selectList
        // shows 2.
        viewHolder.tvCount.setText(String.valueOf(item.selectList.size()));
        if(item.isExpand){
            viewHolder.ivArrow.setImageResource(R.mipmap.icon_state_up);
            viewHolder.mRecycler.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ivArrow.setImageResource(R.mipmap.icon_state_down);
            viewHolder.mRecycler.setVisibility(View.GONE);
        }
        // A fresh layout manager and inner adapter on each bind mean a recycled row never keeps
        // the previous group's customers.
        viewHolder.mRecycler.setLayoutManager(new LinearLayoutManager(context));
        OrderConfirmAskPriceItemAdapter itemAdapter=new OrderConfirmAskPriceItemAdapter(context);
        itemAdapter.setCustomers(item.customers);
        viewHolder.mRecycler.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();
        // The child position p is paired with this group's position so the listener knows which
        // group was tapped.
        itemAdapter.setListener(p -> listener.onCustomerSelected(position,p));
        // The tap only reports the position; toggling isExpand and rebinding are left to the
        // listener.
        viewHolder.llTitle.setOnClickListener(new ActivityClickListener(v -> listener.onTitleClicked(position)));
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.order_confirm_ask_price_item_ll_title)
        LinearLayout llTitle;
        @BindView(R.id.order_confirm_ask_price_item_tv_name)
        TextView tvName;
        @BindView(R.id.order_confirm_ask_price_item_tv_count)
        TextView tvCount;
        @BindView(R.id.order_confirm_ask_price_item_iv_arrow)
        ImageView ivArrow;
        @BindView(R.id.order_confirm_ask_price_item_recycler)
        RecyclerView mRecycler;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public interface OnItemActionListener{

        void onTitleClicked(int parentPosition);
        void onCustomerSelected(int parentPosition,int childPosition);

    }

}
