/*
 * Binds a list of GuaranteeReviewItemBean rows to a RecyclerView, inflating one item layout per
 * row that holds a business-group picker, a manager picker and a nested list. The item's type
 * chooses which of these is shown, and only rows whose state is 0 show anything. Tapping a picker
 * calls selectGroup or selectManager on the host GuaranteeInfoReviewActivity with the row
 * position. Types 2 and 4 hand that same activity and position to a nested
 * GuaranteeAllotNodeAdapter. Callers replace the data with setItems and must then call a notify
 * method themselves, because setItems does not.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class GuaranteeInfoReviewAdapter extends RecyclerView.Adapter<GuaranteeInfoReviewAdapter.ReviewItemViewHolder> {
    private Context context;
    /**
     * Starts as an empty list, so getItemCount returns 0 and nothing is bound before setItems is
     * called.
     */
    private List<GuaranteeReviewItemBean> items = new ArrayList<>();
    /**
     * The host that receives picker taps. The click lambdas read this field when tapped, but the
     * nested adapters get its value at bind time, so it should be set before rows are bound.
     */
    private GuaranteeInfoReviewActivity activity;

    public GuaranteeInfoReviewAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<GuaranteeReviewItemBean> items) {
        // Keeps the caller's list reference rather than copying it, and triggers no redraw.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setActivity(GuaranteeInfoReviewActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ReviewItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReviewItemViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_guarantee_info_review_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReviewItemViewHolder holder, final int position) {
        // Holders are recycled, so every section is hidden and both texts are cleared first.
        // Without this, a holder that last showed a group row could keep its group picker visible
        // when rebound as a manager row.
        holder.recyclerView.setVisibility(View.GONE);
        holder.groupLine1.setVisibility(View.GONE);
        holder.groupLayout.setVisibility(View.GONE);
        holder.groupLine2.setVisibility(View.GONE);
        holder.managerLine1.setVisibility(View.GONE);
        holder.managerLayout.setVisibility(View.GONE);
        holder.managerLine2.setVisibility(View.GONE);
        holder.groupText.setText("");
        holder.managerText.setText("");
        // Rows with any state other than 0, or with a type outside 1 to 4, stay fully hidden after
        // the reset above.
        if (items.get(position).state == 0) {
            switch (items.get(position).type) {
                case 1:
                    holder.groupLine1.setVisibility(View.VISIBLE);
                    holder.groupLayout.setVisibility(View.VISIBLE);
                    holder.groupLine2.setVisibility(View.VISIBLE);
                    // The text is shown only when a group id exists. For example, groupId "" with
                    // groupText "X" displays an empty field. TextUtils.isEmpty also treats a null
                    // id as empty.
                    if (!TextUtils.isEmpty(items.get(position).groupId)) {
                        holder.groupText.setText(items.get(position).groupText);
                    } else {
                        holder.groupText.setText("");
                    }
                    // The position is captured when the row is bound and passed to the activity on
                    // each tap.
                    holder.groupLayout.setOnClickListener(new ActivityClickListener(v -> activity.selectGroup(position)));
                    break;
                case 2:
                    // A fresh layout manager and nested adapter are built on every bind, so
                    // nothing from a previously bound row's list carries over.
                    holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    holder.recyclerView.setVisibility(View.VISIBLE);
                    // Cases 2 and 4 differ only in the mode given to the nested adapter: mode 1
                    // here, mode 2 in case 4. Both use needAllotList as the nodes.
                    GuaranteeAllotNodeAdapter allotNodeAdapter = new GuaranteeAllotNodeAdapter(context, 1);
                    allotNodeAdapter.setReviewActivity(activity, position);
                    allotNodeAdapter.setMode(1);
                    allotNodeAdapter.setNodes(items.get(position).needAllotList);
                    holder.recyclerView.setAdapter(allotNodeAdapter);
                    allotNodeAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    holder.managerLine1.setVisibility(View.VISIBLE);
                    holder.managerLayout.setVisibility(View.VISIBLE);
                    holder.managerLine2.setVisibility(View.VISIBLE);
                    // Same rule as the group picker: with an empty or null managerId the field
                    // stays blank, whatever managerText holds.
                    if (!TextUtils.isEmpty(items.get(position).managerId)) {
                        holder.managerText.setText(items.get(position).managerText);
                    } else {
                        holder.managerText.setText("");
                    }
                    holder.managerLayout.setOnClickListener(new ActivityClickListener(v -> activity.selectManager(position)));
                    break;
                case 4:
                    holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    holder.recyclerView.setVisibility(View.VISIBLE);
                    GuaranteeAllotNodeAdapter allotNodeAdapter1 = new GuaranteeAllotNodeAdapter(context, 1);
                    allotNodeAdapter1.setReviewActivity(activity,position);
                    allotNodeAdapter1.setMode(2);
                    allotNodeAdapter1.setNodes(items.get(position).needAllotList);
                    holder.recyclerView.setAdapter(allotNodeAdapter1);
                    allotNodeAdapter1.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Looks up the item's nine child views once per inflated layout, so onBindViewHolder only
     * toggles and fills them.
     */
    public class ReviewItemViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        LinearLayout groupLayout;
        LinearLayout managerLayout;
        ImageView groupLine1;
        ImageView groupLine2;
        ImageView managerLine1;
        ImageView managerLine2;
        TextView groupText;
        TextView managerText;

        public ReviewItemViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.guarantee_review_item_recyclerView);
            groupLayout = (LinearLayout) view.findViewById(R.id.guarantee_review_item_ll_group);
            managerLayout = (LinearLayout) view.findViewById(R.id.guarantee_review_item_ll_manager);
            groupLine1 = (ImageView) view.findViewById(R.id.guarantee_review_item_iv_group_line1);
            groupLine2 = (ImageView) view.findViewById(R.id.guarantee_review_item_iv_group_line2);
            managerLine1 = (ImageView) view.findViewById(R.id.guarantee_review_item_iv_manager_line1);
            managerLine2 = (ImageView) view.findViewById(R.id.guarantee_review_item_iv_manager_line2);
            groupText = (TextView) view.findViewById(R.id.guarantee_review_item_tv_group);
            managerText = (TextView) view.findViewById(R.id.guarantee_review_item_tv_manager);
        }
    }
}
