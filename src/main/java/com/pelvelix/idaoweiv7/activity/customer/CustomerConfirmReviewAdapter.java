/*
 * Binds a list of CustomerConfirmBean review records into RecyclerView rows that show the result,
 * the time, the reviewer and a remark. onCreateViewHolder inflates the row layout, and the view
 * holder caches its four text views. onBindViewHolder then fills those views for each position.
 * setItems swaps the list reference without notifying the adapter, so the caller has to trigger
 * the refresh.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 复核Adapter
 */
public class CustomerConfirmReviewAdapter extends RecyclerView.Adapter<CustomerConfirmReviewAdapter.CustomerConfirmReviewViewHolder> {
    private Context context;
    private List<CustomerConfirmBean> items= new ArrayList<>();
    public CustomerConfirmReviewAdapter(Context context)
    {
        this.context = context;
    }
    /**
     * Keeps the given list itself, not a copy, and the list must not be null because getItemCount
     * calls size on it.
     */
    public void setItems(List<CustomerConfirmBean> items)
    {
        this.items = items;
    }
    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerConfirmReviewViewHolder holder, int position)
    {
        String create_time = items.get(position).create_time;
        // Cuts the text at its last colon to drop the seconds, so "10:30:15" becomes "10:30".
        // Empty values and values without a colon are shown unchanged.
        if (!TextUtils.isEmpty(create_time) && create_time.contains(":"))
            create_time = create_time.substring(0, create_time.lastIndexOf(":"));
        holder.timeView.setText(create_time);
        holder.userView.setText(items.get(position).confirmUser.name);
        // Joins the label string, a full-width colon and the memo. A null memo shows as the text
        // "null" through string concatenation.
        SpannableStringBuilder style=new SpannableStringBuilder(context.getString(R.string.ordermanage_review_intrduce) +"："+items.get(position).memo);
        style.setSpan(new ForegroundColorSpan(0xFF999999),0,5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.remarkView.setText(style);
        // is_confirm 0 shows the refused text in the retract colour. Any other value shows the
        // pass text in the handling colour.
        if (items.get(position).is_confirm == 0) {
            holder.resultView.setText(R.string.order_status_approval_refrused);
            holder.resultView.setTextColor(ContextCompat.getColor(context, R.color.apply_status_retract));
        } else {
            holder.resultView.setText(R.string.farmsales_info_customer_choice_review_pass);
            holder.resultView.setTextColor(ContextCompat.getColor(context, R.color.apply_status_handling));
        }
    }
    @NonNull
    @Override
    public CustomerConfirmReviewViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        // attachToRoot is false, so the RecyclerView attaches the row itself while the parent's
        // layout params still apply.
        return  new CustomerConfirmReviewViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_card_customer_confirm_review_item, viewGroup, false));
    }
    /**
     * Looks up the four row views once per inflated row, so each bind avoids repeated findViewById
     * calls.
     */
    public class CustomerConfirmReviewViewHolder extends RecyclerView.ViewHolder
    {
        TextView  resultView;                  //结果
        TextView  timeView;                    //时间
        TextView  userView;                    //复核人
        TextView  remarkView;                  //说明
        public CustomerConfirmReviewViewHolder(View itemView)
        {
            super(itemView);
            resultView = itemView.findViewById(R.id.card_customer_confirm_review_item_tv_result);
            timeView = itemView.findViewById(R.id.card_customer_confirm_review_item_tv_time);
            userView = itemView.findViewById(R.id.card_customer_confirm_review_item_tv_user);
            remarkView = itemView.findViewById(R.id.card_customer_confirm_review_item_tv_remark);
        }
    }
}
