/*
 * Shows a quotation request as collapsible groups. Each row has a title bar with the group's name
 * and good count, an arrow, and an inner list of the group's goods. The adapter does not change
 * the beans: a title tap and a unit tap are both passed to OnItemActionListener with the row's
 * position, and the listener edits the shared list and asks for a rebind. The mode given at
 * construction picks which goods adapter fills the inner list.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class OrderQuotationPostAdapter extends RecyclerView.Adapter<OrderQuotationPostAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private int mode;//selects the adapter used for the goods list
    /**
     * setItems replaces this list without copying it, so the caller's list and this one are the
     * same object.
     */
    private List<OrderQuotationInfoItemBean> items = new ArrayList<>();

    private OnItemActionListener listener;

    public OrderQuotationPostAdapter(Context context,int mode) {
        this.context = context;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<OrderQuotationInfoItemBean> items){
        // Sends no notify; callers call notifyDataSetChanged themselves after attaching.
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_order_quotation_post_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        OrderQuotationInfoItemBean item = items.get(position);

        holder.tvName.setText(item.typeName);
        holder.tvCount.setText(String.valueOf(item.commoitysInfo.size()));

        // isExpand decides both the arrow icon and whether the goods list is shown.
        if(item.isExpand == true){
            holder.ivArrow.setImageResource(R.mipmap.icon_state_up);
            holder.myListView.setVisibility(View.VISIBLE);
        }else{
            holder.ivArrow.setImageResource(R.mipmap.icon_state_down);
            holder.myListView.setVisibility(View.GONE);
        }

        // The click reports the position captured at bind time; the listener must be set before
        // any row is tapped.
        holder.llTitle.setOnClickListener(new ActivityClickListener(v -> {
            listener.onToggleExpand(position);
        }));

        if(mode == 0){
            // A fresh goods adapter is built on each bind, so the inner list always reflects the
            // group's current goods.
            OrderQuotationListAdapter adapterGood = new OrderQuotationListAdapter(context);
            adapterGood.setGoods(item.commoitysInfo);
            holder.myListView.setAdapter(adapterGood);
            adapterGood.notifyDataSetChanged();
            // A unit tap inside the list reports the good's index as pos2, together with this
            // row's position.
            adapterGood.setOnUnitClickListener((pos2, fieldProductList) -> {
                listener.onOtherUnitSelect(position,pos2,fieldProductList);
            });
        }else{
            // Any other mode uses OrderQuotationPostAdapter2, which gets no unit callback here.
            OrderQuotationPostAdapter2 adapterNoReply2 = new OrderQuotationPostAdapter2(context);
            adapterNoReply2.setGoods(item.commoitysInfo);
            holder.myListView.setAdapter(adapterNoReply2);
            adapterNoReply2.notifyDataSetChanged();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.order_quotation_post_item_title) LinearLayout llTitle;
        @BindView(R.id.order_quotation_post_item_name) TextView tvName;
        @BindView(R.id.order_quotation_post_item_count) TextView tvCount;
        @BindView(R.id.order_quotation_post_item_arrow) ImageView ivArrow;
        @BindView(R.id.order_quotation_post_item_typeList) MyListView myListView;
        public ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Implemented by the activity, which owns the data and refreshes rows after each change.
     */
    public interface OnItemActionListener {

        void onToggleExpand(int position);

        void onOtherUnitSelect(final int pos, final int pos2, final List<FieldBean> fieldProductList);
    }
}
