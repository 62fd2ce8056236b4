/*
 * Shows a list of performance indicators, one row each with an icon, name, score, a divider line
 * and a nested two-column grid of the indicator's sub-items. Callers pass the list in through
 * setItems, then the adapter must be notified. onCreateViewHolder inflates a row and ButterKnife
 * binds its views in ViewHolder, and onBindViewHolder fills them from the item at that position.
 * The divider is hidden only on the last row, and the icon is picked from the indicator id.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class PerformanceInfoBehaviorIndicatorAdapter extends RecyclerView.Adapter<PerformanceInfoBehaviorIndicatorAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so getItemCount returns 0 before setItems is called. setItems stores the
     * caller's list reference itself and does not notify the adapter.
     */
    private List<PerformanceItem> items = new ArrayList<>();

    public PerformanceInfoBehaviorIndicatorAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<PerformanceItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.itemName.setText(items.get(position).name);
        holder.itemScore.setText(items.get(position).gotscore);

        // A fresh layout manager and inner adapter are created on every bind, so a recycled row
        // never keeps the sub-items of the item it showed before.
        holder.mItemView.setLayoutManager(new GridLayoutManager(context, 2));
        BehaviorIndicatorAdapter adapter = new BehaviorIndicatorAdapter(context);
        adapter.setItems(items.get(position).subitems);
        holder.mItemView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // With 3 items, positions 0 and 1 show the divider and position 2 hides it. Both branches
        // set visibility because a recycled holder may carry the state of another position.
        if (position == items.size() - 1) {
            holder.itemLine.setVisibility(View.GONE);
        } else {
            holder.itemLine.setVisibility(View.VISIBLE);
        }

        // 根据指标 id 设置图标
        switch (items.get(position).id) {
            case "1":
                holder.ivIcon.setImageResource(R.mipmap.main_card_visitcustomer);
                break;
            case "2":
                holder.ivIcon.setImageResource(R.mipmap.main_card_customer);
                break;
            case "3":
                holder.ivIcon.setImageResource(R.mipmap.main_card_clock);
                break;
            case "4":
                holder.ivIcon.setImageResource(R.mipmap.main_card_iv_daily);
                break;
            case "5":
                holder.ivIcon.setImageResource(R.mipmap.main_card_project);
                break;
            case "6":
                holder.ivIcon.setImageResource(R.mipmap.main_card_sales_funnel);
                break;
            case "7":
                holder.ivIcon.setImageResource(R.mipmap.main_card_my_plan);
                break;
            case "8":
                holder.ivIcon.setImageResource(R.mipmap.main_card_today_task);
                break;
            case "9":
                holder.ivIcon.setImageResource(R.mipmap.main_card_iv_farmsales);
                break;
            case "10":
                holder.ivIcon.setImageResource(R.mipmap.main_card_market);
                break;
            case "11":
                holder.ivIcon.setImageResource(R.mipmap.main_card_iv_quota);
                break;
            case "12":
                holder.ivIcon.setImageResource(R.mipmap.main_card_order);
                break;
            case "13":
                holder.ivIcon.setImageResource(R.mipmap.main_card_iv_table);
                break;
            // Ids are compared as strings, so any id outside "1" to "13", for example "14", ends
            // here and gets the same icon as "1".
            default:
                holder.ivIcon.setImageResource(R.mipmap.main_card_visitcustomer);
                break;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed so the row gets its layout params, but it is not attached, because
        // RecyclerView adds the row itself.
        return new ViewHolder(inflater.inflate(R.layout.activity_performance_info_behavior_indicator_item, viewGroup, false));

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.performance_behavior_indicator_item_logo)
        ImageView ivIcon;

        @BindView(R.id.performance_behavior_indicator_item_name)
        TextView itemName;

        @BindView(R.id.performance_behavior_indicator_item_score)
        TextView itemScore;

        @BindView(R.id.performance_behavior_indicator_item_line)
        ImageView itemLine;

        @BindView(R.id.performance_behavior_indicator_item_view)
        RecyclerView mItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated ViewHolder_ViewBinding. The
            // returned Unbinder is not kept, so these views are never unbound from here.
            ButterKnife.bind(this, itemView);
        }
    }
}
