/*
 * Shows OrderConfirmOrderBean entries as collapsible sections: each has a title row and, when
 * expanded, a nested list of its offerDetails plus a confirm button. Expansion follows each item's
 * isExpand flag, which this adapter only reads. Clicks on the title, the confirm button or a
 * nested row are forwarded to one OnItemActionListener with the section position, and for nested
 * rows the child position too.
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

public class OrderConfirmNotSureOrderAdapter extends RecyclerView.Adapter<OrderConfirmNotSureOrderAdapter.ViewHolder> {

    /**上下文 */
    private Context context;
    /**列表项 */
    private List<OrderConfirmOrderBean> items = new ArrayList<>();
    /**事件监听*/
    private OnItemActionListener listener;

    /**LayoutInflater*/
    private LayoutInflater inflater;

    /**
     * The inflater is created once here and reused for every section view.
     */
    public OrderConfirmNotSureOrderAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**设置事件*/
    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**列表个数*/
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**设置列表项*/
    public void setItems(List<OrderConfirmOrderBean> items){
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_order_confirm_not_sure_order_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,final int position) {
        final OrderConfirmOrderBean item = items.get(position);
       
        holder.tvTitle.setText(item.title);
        // isExpand sets the arrow icon, the nested list and the confirm button together; the
        // adapter never changes the flag, so whoever handles the title click must update it and
        // rebind.
        if (item.isExpand) {
            holder.ivArrow.setImageResource(R.mipmap.icon_state_up);
            holder.recyclerView.setVisibility(View.VISIBLE);
            holder.tvConfirm.setVisibility(View.VISIBLE);
        } else {
            holder.ivArrow.setImageResource(R.mipmap.icon_state_down);
            holder.recyclerView.setVisibility(View.GONE);
            holder.tvConfirm.setVisibility(View.GONE);
        }
        
        // A new layout manager and nested adapter are created on every bind, so a recycled holder
        // shows this item's offerDetails.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        OrderConfirmNotSureOrderItemAdapter adapter = new OrderConfirmNotSureOrderItemAdapter(context);
        adapter.setItems(item.offerDetails);
        holder.recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // position is the value captured at bind time and is passed along with the nested row
        // index.
        adapter.setOnItemClickListener(positionChild -> listener.onChildClick(position, positionChild));
        // Title and confirm clicks go through ActivityClickListener to onTitleClick and
        // onConfirmClick.
        holder.llTitle.setOnClickListener(new ActivityClickListener((v)-> listener.onTitleClick(position)));
        holder.tvConfirm.setOnClickListener(new ActivityClickListener(v -> listener.onConfirmClick(position)));
    }    


    /**
     * 列表项.<br>
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        /** 头部布局 */
        @BindView(R.id.order_confirm_order_item_ll_title)
        LinearLayout llTitle;
        /** 标题 */
        @BindView(R.id.order_confirm_order_item_tv_title)
        TextView tvTitle;
        /** 确认 */
        @BindView(R.id.order_confirm_order_item_confirm)
        TextView tvConfirm;
        /** 箭头 */
        @BindView(R.id.order_confirm_order_item_iv_arrow)
        ImageView ivArrow;
        /** 数据 */
        @BindView(R.id.order_confirm_order_item_recycler)
        RecyclerView recyclerView;

        /**
         * ButterKnife.bind fills the annotated fields from the inflated item view.
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
    
    /**列表项接口*/
    public interface OnItemActionListener {

        /**点击子项*/
        void onChildClick(int position, int positionChild);
        
        /**头部点击*/
        void onTitleClick(int position);
        
        /**确认*/
        void onConfirmClick(int position);

    }

}
