/*
 * Renders the nodes of a procedure as timeline rows. Each row gets a colored marker and icon
 * chosen by node type, a summary line of type text and handler names, the node title, and a nested
 * list of its log entries. Before the logs reach the nested GuaranteeInfoAdapter, status-0 entries
 * that belong to other users are dropped. The current user's id for that check is read from
 * preferences. The info activity passed in is forwarded to every nested adapter.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class GuaranteeInfoNodeAdapter extends RecyclerView.Adapter<GuaranteeInfoNodeAdapter.InfoNodeViewHolder> {
    private Context context;
    private List<GuaranteeNodeInfoBean> nodes = new ArrayList<>();
    /**
     * Read for the current user's id when filtering logs.
     */
    private PrefsStore prefs;
    private GuaranteeInfoActivity infoActivity;

    public class InfoNodeViewHolder extends RecyclerView.ViewHolder {
        ImageView logoView;
        TextView titleView;
        TextView typeView;
        TextView logoText;
        MyListView logsList;

        public InfoNodeViewHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.guarantee_info_recycler_item_iv_logo);
            titleView = (TextView) itemView.findViewById(R.id.guarantee_info_recycler_item_tv_title);
            typeView = (TextView) itemView.findViewById(R.id.guarantee_info_recycler_item_tv_type);
            logoText = (TextView) itemView.findViewById(R.id.guarantee_info_recycler_item_tv_logo);
            logsList = (MyListView) itemView.findViewById(R.id.guarantee_info_recycler_item_list);
        }
    }

    public GuaranteeInfoNodeAdapter(Context context, GuaranteeInfoActivity infoActivity) {
        this.context = context;
        this.infoActivity = infoActivity;
        prefs = new PrefsStore(context, "IDaoweiV7");
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull InfoNodeViewHolder holder, int position) {
        GuaranteeNodeInfoBean nodeInfoBean = nodes.get(position);
        // 节点类型：1 开始节点 2流转节点 3审批节点 4裁决节点 8待办节点

        StringBuilder type = new StringBuilder();
        // Most branches end with " | " so the names appended below are set apart from the type
        // label. An unknown node type changes neither the marker nor the icon and adds no type
        // text.
        switch (nodeInfoBean.node_type) {
            // The start node also shows its ext value in book-title brackets, giving text of the
            // form label | 《ext》 | .
            case 1: {
                holder.logoText.setBackgroundResource(R.drawable.guarantee_info_circle_shape1);
                holder.logoView.setImageResource(R.mipmap.guarantee_info_iv_post);
                type.append(context.getString(R.string.guarantee_todo_list_item_tv_type_hint1))
                        .append(" | ")
                        .append("《").append(nodeInfoBean.ext).append("》")
                        .append(" | ");
            }
            break;

            case 2: {
                holder.logoText.setBackgroundResource(R.drawable.guarantee_info_circle_shape2);
                holder.logoView.setImageResource(R.mipmap.guarantee_info_iv_dispatch);
                type.append(context.getString(R.string.guarantee_todo_list_item_tv_type_hint2)).append(" | ");
            }
            break;

            case 3: {
                holder.logoText.setBackgroundResource(R.drawable.guarantee_info_circle_shape3);
                holder.logoView.setImageResource(R.mipmap.guarantee_info_iv_review);
                type.append(context.getString(R.string.approval)).append(" | ");
            }
            break;

            case 4: {
                holder.logoText.setBackgroundResource(R.drawable.guarantee_info_circle_shape4);
                holder.logoView.setImageResource(R.mipmap.guarantee_info_iv_judge);
                // Ruling nodes get no separator, since no names are appended for them.
                type.append(context.getString(R.string.guarantee_todo_list_item_tv_type_hint3));
            }
            break;

            case 8: {
                holder.logoText.setBackgroundResource(R.drawable.guarantee_info_circle_shape5);
                holder.logoView.setImageResource(R.mipmap.guarantee_info_iv_task);
                type.append(context.getString(R.string.task)).append(" | ");
                // Appends a label for the task type. Unlisted task types add nothing, which leaves
                // two separators in a row.
                switch (nodeInfoBean.other_obj.taskType) {
                    case 1: {
                        type.append(context.getString(R.string.guarantee_todo_list_tv_create_customer));
                    }
                    break;

                    case 3: {
                        type.append(context.getString(R.string.guarantee_todo_list_tv_create_chance));
                    }
                    break;

                    case 4: {
                        type.append(context.getString(R.string.guarantee_todo_list_tv_create_contract));
                    }
                    break;

                    case 9: {
                        type.append(context.getString(R.string.guarantee_todo_list_tv_create_visit_plan));
                    }
                    break;

                    case 14: {
                        type.append(context.getString(R.string.guarantee_transfer_customer_title));
                    }
                    break;

                    case 15: {
                        type.append(context.getString(R.string.guarantee_transfer_customer_title2));
                    }
                    break;

                    case 16: {
                        type.append(context.getString(R.string.guarantee_todo_list_tv_add_user));
                    }
                    break;

                    case 17: {
                        type.append(context.getString(R.string.guarantee_todo_list_tv_delete_user));
                    }
                    break;

                    default:
                        break;
                }
                type.append(" | ");
            }
            break;

            default:
                break;
        }

        // Names are joined by commas with none after the last. For example, a flow node logged by
        // A and B reads label | A,B. Names are collected before the status filter below, so
        // entries removed there still appear in this line.
        if (nodeInfoBean.node_type != 4) { // 裁决节点不加人名
            for (int i = 0; i < nodeInfoBean.logs.size(); i++) {
                type.append(nodeInfoBean.logs.get(i).user.name);
                if (i != nodeInfoBean.logs.size() - 1) {
                    type.append(",");
                }
            }
        }

        holder.typeView.setText(type);
        // trim strips surrounding whitespace from the node title.
        holder.titleView.setText(nodeInfoBean.name.trim());

        // A new nested adapter is built on every bind, given this node and its row position.
        GuaranteeInfoAdapter infoAdapter = new GuaranteeInfoAdapter(context, infoActivity, nodeInfoBean, position);

        // This is the same list object as nodeInfoBean.logs, so the removals below change the
        // node's own logs and persist across later binds.
        List<GuaranteeTodoListTableLogBean> logList = nodeInfoBean.logs;

        // 过滤掉不是自己的、状态为0的记录
        for (int i = logList.size() - 1; i >= 0; i--) {
            // Walks backwards so that removing index i leaves the indices still to visit
            // unchanged. Only status-0 entries of other users are removed; the current user's
            // status-0 entries and entries of any other status stay.
            if (nodeInfoBean.logs.get(i).status == 0) {
                if (!prefs.getString("user_id").equals(nodeInfoBean.logs.get(i).user.user_id)) {
                    logList.remove(i);
                }
            }
        }
        infoAdapter.setItems(logList);
        holder.logsList.setAdapter(infoAdapter);
        infoAdapter.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public InfoNodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.activity_guarantee_info_recycler_item, parent, false);
        return new GuaranteeInfoNodeAdapter.InfoNodeViewHolder(v);
    }

    /**
     * Replaces the list without notifying the adapter.
     */
    public void setNodes(List<GuaranteeNodeInfoBean> nodes) {
        this.nodes = nodes;
    }
}
