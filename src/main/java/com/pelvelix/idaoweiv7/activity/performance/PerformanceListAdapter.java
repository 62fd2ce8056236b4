/*
 * Builds the list of performance rules, each row an expandable card whose body is a nested member
 * list. onBindViewHolder reads isLoad, isExpand, month_count and order from each
 * PerformanceRuleBean to pick one of three layouts: collapsed, expanded with members, or expanded
 * and empty. Row clicks go to PerformanceListActivity.toggleRule and sort-icon clicks to
 * reloadRule. The adapter never changes a bean itself; the activity owns every state change, and
 * the adapter only renders the result.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：绩效列表adapter
 */
public class PerformanceListAdapter extends RecyclerView.Adapter<PerformanceListAdapter.PerformanceListViewHolder> {

    // 上下文
    private Context context;

    // Activity实例
    private PerformanceListActivity activity;

    // 绩效列表数据
    private List<PerformanceRuleBean> items;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param activity Activity实例
     */
    public PerformanceListAdapter(Context context, PerformanceListActivity activity) {
        // Starts with an empty list so getItemCount works before setItems is called.
        this.items = new ArrayList<>();
        this.context = context;
        this.activity = activity;
    }

    /**
     * 数据
     *
     * @param items 绩效列表
     */
    public void setItems(List<PerformanceRuleBean> items) {
        // Keeps the caller's list by reference and does not notify the RecyclerView, so the caller
        // has to call a notify method afterwards for rows to redraw.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public PerformanceListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_performance_list_item, parent, false);
        return new PerformanceListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PerformanceListViewHolder holder, int position) {
        PerformanceRuleBean bean = items.get(position);
        holder.titleView.setText(items.get(position).title);
        // For example, month_count 5 shows 5 followed by the person string. The hint reads the
        // full-score label, a colon, sum_score, a bar, then the good-score label and good_socre.
        holder.numView.setText(bean.month_count + context.getString(R.string.person));
        holder.hintView.setText(context.getString(R.string.performance_review_score_full) + "：" + bean.sum_score + "  |  "
                + context.getString(R.string.performance_list_tv_good_score) + bean.good_socre);
        // Every branch sets all four optional views because holders are recycled; a branch that
        // skipped one would keep the state left by the row bound before.
        if (bean.isLoad) {
            if (!bean.isExpand) {
                // 未显示
                holder.showIcon.setImageResource(R.mipmap.icon_state_down);
                holder.sortIcon.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
                holder.recyclerView.setVisibility(View.GONE);
                holder.emptyView.setVisibility(View.GONE);
            } else {
                holder.showIcon.setImageResource(R.mipmap.icon_state_up);
                // 已显示
                if (bean.month_count != 0) {
                    holder.sortIcon.setVisibility(View.VISIBLE);
                    holder.emptyView.setVisibility(View.GONE);
                    holder.lineView.setVisibility(View.GONE);
                    holder.recyclerView.setVisibility(View.VISIBLE);
                    // A new layout manager and member adapter are made on every bind of an
                    // expanded row, so the nested list always reflects the bean's current members,
                    // order and count.
                    holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    PerformanceMemberAdapter adapter = new PerformanceMemberAdapter(context, activity);
                    adapter.setData(bean.monthObj, bean.rule_id, position, bean.order, bean.month_count);
                    holder.recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Order 1 shows the up icon and any other value the down icon; the sort click
                    // passes the current order and leaves choosing the new one to the activity.
                    if (bean.order == 1) {
                        holder.sortIcon.setImageResource(R.mipmap.icon_performance_list_sort_up);
                    } else {
                        holder.sortIcon.setImageResource(R.mipmap.icon_performance_list_sort_down);
                    }
                    // 排序
                    holder.sortIcon.setOnClickListener(new ActivityClickListener(view -> activity.reloadRule(bean.rule_id, position, bean.order)));
                } else {
                    holder.sortIcon.setVisibility(View.GONE);
                    holder.recyclerView.setVisibility(View.GONE);
                    holder.emptyView.setVisibility(View.VISIBLE);
                    holder.lineView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A rule whose members are not loaded yet looks the same as a loaded but collapsed
            // one.
            holder.showIcon.setImageResource(R.mipmap.icon_state_down);
            holder.sortIcon.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.GONE);
            holder.emptyView.setVisibility(View.GONE);
        }
        // The listener captures this bean and position at bind time.
        holder.itemView.setOnClickListener(new ActivityClickListener(view -> activity.toggleRule(bean, position)));
    }

    /**
     * Holds the card's views, looked up once per inflated layout rather than on every bind.
     */
    class PerformanceListViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        TextView hintView;

        TextView numView;

        ImageView showIcon;

        ImageView sortIcon;

        TextView emptyView;

        ImageView lineView;

        RecyclerView recyclerView;

        public PerformanceListViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.performance_list_item_tv_title);
            hintView = itemView.findViewById(R.id.performance_list_item_tv_hint);
            numView = itemView.findViewById(R.id.performance_list_item_tv_num);
            showIcon = itemView.findViewById(R.id.performance_list_item_iv_show);
            sortIcon = itemView.findViewById(R.id.performance_list_iv_sort);
            emptyView = itemView.findViewById(R.id.performance_list_item_tv_empty);
            lineView = itemView.findViewById(R.id.performance_list_item_tv_line);
            recyclerView = itemView.findViewById(R.id.performance_list_item_recyclerView);
        }
    }
}
