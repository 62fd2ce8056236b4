package com.pelvelix.idaoweiv7.activity.performance;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 业绩预览详情--日常行为表现（行为指标）列表，点击任一项打开行为指标的月绩效页面
 */
public class PerformanceInfoBehaviorAdapter extends RecyclerView.Adapter<PerformanceInfoBehaviorAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<PerformanceScoreBean.ActionScore.ActionDetail> items = new ArrayList<>();
    private PerformanceInfoActivity activity;

    public PerformanceInfoBehaviorAdapter(Context context, PerformanceInfoActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list and does not redraw; the caller calls notifyDataSetChanged.
     */
    public void setItems(List<PerformanceScoreBean.ActionScore.ActionDetail> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.nameView.setText(items.get(position).name);
        holder.scoreView.setText(items.get(position).nowscore);
        holder.itemView.setOnClickListener(view -> activity.openBehaviorMonths());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_performance_info_behavior_indicator_item_item, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView scoreView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.performance_behavior_indicator_item_item_name);
            scoreView = (TextView) itemView.findViewById(R.id.performance_behavior_indicator_item_item_score);
        }
    }
}
