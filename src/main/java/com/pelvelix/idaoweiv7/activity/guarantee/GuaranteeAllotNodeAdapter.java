/*
 * Binds a list of allot nodes into rows. Each row shows a node title and an embedded grid of that
 * node's users. The host screen sets the nodes, a mode and the activity that matches the allot
 * type. Each bind then builds a fresh GuaranteeUserGridAdapter, whose add and delete taps go back
 * to that activity. The allot type picks both the grid's type code and which activity is handed
 * on. The mode picks the title suffix and is also passed to the grid as its node id.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.table.TableAddActivity;
import com.pelvelix.idaoweiv7.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class GuaranteeAllotNodeAdapter extends RecyclerView.Adapter<GuaranteeAllotNodeAdapter.AllotNodeViewHolder> {
    private Context context;
    private List<GuaranteeNeedAllotBean> nodes = new ArrayList<>();
    /**
     * Used as the grid's node position when allotType is 1, in place of the row position, so every
     * row reports the same index to the review screen.
     */
    private int reviewIndex;
    /**
     * With 2 the title shows the delete-user hint; any other value shows the default name text.
     * Also forwarded as the grid's node id.
     */
    private int mode;
    /**
     * 0 dispatch, 1 review, 2 table, 3 task next, as the switch in onBindViewHolder routes them.
     */
    private int allotType;
    private GuaranteeInfoReviewActivity reviewActivity;
    private TableAddActivity tableActivity;
    private GuaranteeAddTaskNextActivity taskNextActivity;
    private GuaranteeDispatchActivity dispatchActivity;

    public GuaranteeAllotNodeAdapter(Context context, int allotType) {
        this.context = context;
        this.allotType = allotType;
    }

    /**
     * Replaces the list reference without notifying, so callers refresh the adapter themselves.
     */
    public void setNodes(List<GuaranteeNeedAllotBean> nodes) {
        this.nodes = nodes;
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    /**
     * Only read when allotType is 1.
     */
    public void setReviewActivity(GuaranteeInfoReviewActivity reviewActivity, int reviewIndex) {
        this.reviewActivity = reviewActivity;
        this.reviewIndex = reviewIndex;
    }

    public void setTableActivity(TableAddActivity tableActivity) {
        this.tableActivity = tableActivity;
    }

    public void setTaskNextActivity(GuaranteeAddTaskNextActivity taskNextActivity) {
        this.taskNextActivity = taskNextActivity;
    }

    public void setDispatchActivity(GuaranteeDispatchActivity dispatchActivity) {
        this.dispatchActivity = dispatchActivity;
    }


    public class AllotNodeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView remarkLineView;
        EditText remarkEdit;
        MyGridView gridView;

        public AllotNodeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.guarantee_dispatch_item_tv_name);
            remarkLineView = (TextView) itemView.findViewById(R.id.guarantee_dispatch_item_tv_remark_line);
            remarkEdit = (EditText) itemView.findViewById(R.id.guarantee_dispatch_item_et_remark);
            gridView = (MyGridView) itemView.findViewById(R.id.guarantee_dispatch_item_gridView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AllotNodeViewHolder holder, int position) {
        GuaranteeNeedAllotBean nodeBean = nodes.get(position);
        switch (mode) {
            case 1:
                holder.nameView.setText(nodeBean.node.name + "-" + context.getString(R.string.guarantee_dispatch_tv_name_text));
                break;
            case 2:
                holder.nameView.setText(nodeBean.node.name + "-" + context.getString(R.string.guarantee_dispatch_tv_delete_user_hint));
                break;
            default:
                holder.nameView.setText(nodeBean.node.name + "-" + context.getString(R.string.guarantee_dispatch_tv_name_text));
                break;
        }

        // The shared item layout contains a remark input, but this adapter always hides it.
        holder.remarkEdit.setVisibility(View.GONE);
        holder.remarkLineView.setVisibility(View.GONE);

        GuaranteeUserGridAdapter userGridAdapter;

        // Maps allotType to the grid's type code: 0 stays 0, 1 becomes 2, 2 becomes 3 and 3
        // becomes 4. For example, allotType 2 yields type 3, so the grid calls tableActivity.
        if (allotType == 1) {
            userGridAdapter = new GuaranteeUserGridAdapter(context, reviewIndex, allotType + 1);
        } else if (allotType == 0) {
            userGridAdapter = new GuaranteeUserGridAdapter(context, position, allotType);
        } else {
            userGridAdapter = new GuaranteeUserGridAdapter(context, position, allotType + 1);
        }

        // Hands over only the activity that the grid's type code will call; the grid's other
        // activity fields stay unset.
        switch (allotType) {
            case 0:
                userGridAdapter.setDispatchActivity(dispatchActivity);
                break;
            case 1:
                userGridAdapter.setReviewActivity(reviewActivity);
                break;
            case 2:
                userGridAdapter.setTableActivity(tableActivity);
                break;
            case 3:
                userGridAdapter.setTaskNextActivity(taskNextActivity);
                break;
            default:
                break;
        }

        // The mode doubles as the node id that the grid passes back in add and delete callbacks.
        userGridAdapter.setNodeId(mode);

        // The grid is given the node's own user list reference, so changes the activity makes to
        // that list show on the next bind.
        userGridAdapter.setUsers(nodeBean.node.userList);
        holder.gridView.setAdapter(userGridAdapter);
        userGridAdapter.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AllotNodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.activity_guarantee_dispatch_item, parent, false);
        return new GuaranteeAllotNodeAdapter.AllotNodeViewHolder(v);
    }

    /**
     * @param mode 2、删除用户
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
