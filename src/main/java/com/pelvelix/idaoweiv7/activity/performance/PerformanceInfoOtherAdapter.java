/*
 * Feeds a RecyclerView with one row per other-person score entry, showing the name, the self
 * score, the manager score and a divider. Rows are inflated in onCreateViewHolder, ButterKnife
 * binds them in ViewHolder, and onBindViewHolder fills them from the list given through setItems.
 * Tapping a row's content area passes that entry's id and name back to the owning
 * PerformanceInfoActivity through openOtherIndicator.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 业绩预览详情--其他指标列表
 */
public class PerformanceInfoOtherAdapter extends RecyclerView.Adapter<PerformanceInfoOtherAdapter.ViewHolder> {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Starts as an empty list, so getItemCount returns 0 until setItems is called.
     */
    private List<PerformanceScoreBean.OtherScore.OtherPersonScore> items = new ArrayList<>();
    private PerformanceInfoActivity activity;

    public PerformanceInfoOtherAdapter(Context context, PerformanceInfoActivity activity) {
        this.context = context;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the list reference and does not notify the RecyclerView, so the caller must
     * trigger a refresh afterwards.
     */
    public void setItems(List<PerformanceScoreBean.OtherScore.OtherPersonScore> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.itemName.setText(items.get(position).name);
        holder.itemSelf.setText(items.get(position).mytotalscore);
        holder.itemManager.setText(items.get(position).leadtotalscore);
        // The divider shows under every row except the last: with 3 items, positions 0 and 1 show
        // it and position 2 hides it.
        if(position != items.size() - 1){
            holder.itemLine.setVisibility(View.VISIBLE);
        } else {
            holder.itemLine.setVisibility(View.GONE);
        }
        // The click reads the entry at the position captured when this row was bound.
        holder.itemContent.setOnClickListener(view -> {
            activity.openOtherIndicator(items.get(position).id,
                    items.get(position).name);
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself while the row still takes
        // its layout params from parent.
        return new ViewHolder(inflater.inflate(R.layout.activity_performance_info_other_item, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.performance_info_other_item_name)
        TextView itemName;

        @BindView(R.id.performance_info_other_item_self)
        TextView itemSelf;

        @BindView(R.id.performance_info_other_item_manager)
        TextView itemManager;

        @BindView(R.id.performance_info_other_item_line)
        ImageView itemLine;

        @BindView(R.id.performance_info_other_item_content)
        LinearLayout itemContent;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
