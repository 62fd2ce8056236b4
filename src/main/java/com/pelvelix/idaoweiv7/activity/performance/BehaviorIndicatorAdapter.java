/*
 * Feeds a RecyclerView with the sub-items of one performance indicator, one row each showing the
 * name and score. The caller hands over a list through setItems. The RecyclerView then asks for a
 * count, builds holders from one row layout, and binds each position by reading that shared list.
 */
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
 * @Description :  发现 ---> 绩效 ---> 绩效详情 ---> 绩效指标
 */
public class BehaviorIndicatorAdapter extends RecyclerView.Adapter<BehaviorIndicatorAdapter.BehaviorIndicatorHolder> {
    private List<PerformanceItem.PerformanceSubItem> items = new ArrayList<>();

    private LayoutInflater inflater;
    private Context context;

    public BehaviorIndicatorAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Only the list reference is replaced, and nothing here notifies the RecyclerView. The list
     * must not be null, because getItemCount calls size() on it.
     */
    public void setItems(List<PerformanceItem.PerformanceSubItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BehaviorIndicatorHolder holder, int position) {
        holder.nameView.setText(items.get(position).name);
        // gotscore is a String, so the CharSequence overload of setText runs. A sub-item whose
        // setter never ran shows its default -10000.
        holder.scoreView.setText(items.get(position).gotscore);
    }

    @NonNull
    @Override
    public BehaviorIndicatorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BehaviorIndicatorHolder(inflater.inflate(R.layout.activity_performance_info_behavior_indicator_item_item, parent, false));
    }

    class BehaviorIndicatorHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView scoreView;

        public BehaviorIndicatorHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.performance_behavior_indicator_item_item_name);
            scoreView = (TextView) itemView.findViewById(R.id.performance_behavior_indicator_item_item_score);
        }
    }
}
