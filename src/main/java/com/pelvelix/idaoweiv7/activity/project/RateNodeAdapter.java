/*
 * Binds a project's progress nodes into RecyclerView rows. Each row shows the node's number or a
 * done mark, its name, its done date and its handlers, plus an expandable section with the node's
 * replies. Expanding, adding a report and opening node details all go back to the owning
 * ProjectRateFragment. The isExpand flag lives on each node bean, so taps change the bean and then
 * rebind only that row. Whether the add button appears depends on the current stored user_id being
 * among the project's handlers or participants.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class RateNodeAdapter extends RecyclerView.Adapter<RateNodeAdapter.NodeViewHolder> {
    private Context context;				//上下文
    private LayoutInflater inflater;		//布局填充器
    private PrefsStore prefs;				//本地存储

    /**
     * Starts empty, so getItemCount returns 0 until setNodes supplies a list.
     */
    private List<ProjectInfoNodeItemBean> nodes = new ArrayList<>();    // 节点列表

    private ProjectRateFragment fragment;	// 进度页面
    private ProjectListItemBean projectBean;// 所属项目

    /**
     * 构造函数
     * @param context 上下文环境
     */
    RateNodeAdapter(Context context, ProjectRateFragment fragment, ProjectListItemBean projectBean){
        this.context = context;
        this.fragment = fragment;
        this.projectBean = projectBean;
        inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    /**
     * Only stores the reference and notifies nothing, so the caller must trigger a notify before
     * the RecyclerView redraws.
     */
    public void setNodes(List<ProjectInfoNodeItemBean> nodes) {
        this.nodes = nodes;
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull NodeViewHolder viewHolder, int position) {
        // The position is copied into a final local for the click lambdas, so each listener
        // reports the position the row had when it was last bound.
        final int index = position;
        final ProjectInfoNodeItemBean nodeItemBean = nodes.get(position);
        viewHolder.nameText.setText(nodeItemBean.node_name);
        // Status 0 means the node is unfinished, and its number is shown in a circle: white text
        // on the filled shape when isDoing is set, the outlined shape otherwise. Any other status
        // hides the number and shows the done icon.
        if(nodeItemBean.status == 0) {
            viewHolder.doneIcon.setVisibility(View.GONE);
            viewHolder.numText.setVisibility(View.VISIBLE);
            viewHolder.numText.setText(String.valueOf(nodeItemBean.node_no));
            if(nodeItemBean.isDoing) {
                viewHolder.numText.setTextColor(ContextCompat.getColor(context, R.color.white));
                viewHolder.numText.setBackgroundResource(R.drawable.project_info_circle_shape2);
            } else {
                viewHolder.numText.setTextColor(ContextCompat.getColor(context, R.color.sales_contract_plan_add_text_color));
                viewHolder.numText.setBackgroundResource(R.drawable.project_info_circle_shape);
            }
        } else {
            viewHolder.doneIcon.setVisibility(View.VISIBLE);
            viewHolder.numText.setVisibility(View.GONE);
        }
        // Joins handler names with commas and no spaces, so names A and B become "A,B". They are
        // shown after the done date and two spaces.
        StringBuilder ids = new StringBuilder();
        for (int j = 0; j < nodeItemBean.handleUsers.size(); j++) {
            if(j == 0) {
                ids.append(nodeItemBean.handleUsers.get(j).name);
            } else {
                ids.append(",").append(nodeItemBean.handleUsers.get(j).name);
            }
        }
        viewHolder.timeText.setText(nodeItemBean.done_date + "  " + ids.toString());

        // Rights come from the project, not the node: the stored user_id must match a handler or a
        // participant of projectBean. The check reruns on every bind, and the participant loop
        // still runs after a handler match, which leaves the result true.
        boolean isEnable = false;
        //负责人有操作权限
        for (int j = 0; j < projectBean.handleUsers.size(); j++) {
            if(prefs.getString("user_id").equals(projectBean.handleUsers.get(j).user_id)) {
                isEnable = true;
                break;
            }
        }
        //参与人有操作权限
        for (int j = 0; j < projectBean.joinUsers.size(); j++) {
            if(prefs.getString("user_id").equals(projectBean.joinUsers.get(j).user_id)) {
                isEnable = true;
                break;
            }
        }

        // Because the expansion state is kept on the bean, it survives view recycling. Each
        // expanded bind builds a fresh ProjectReportAdapter over the node's replyList.
        if(nodeItemBean.isExpand) {
            viewHolder.rateLayout.setVisibility(View.VISIBLE);
            if(isEnable) {
                viewHolder.addLayout.setVisibility(View.VISIBLE);
                viewHolder.addLayout.setOnClickListener(v -> {
                    fragment.startNodeReportAdd(index, nodeItemBean.node_no, nodeItemBean.node_id, nodeItemBean.node_name);
                });
            } else {
                viewHolder.addLayout.setVisibility(View.GONE);
            }

            ProjectReportAdapter nodeAdapter = new ProjectReportAdapter(context, index, fragment);
            nodeAdapter.setReplies(nodeItemBean.replyList);
            viewHolder.replyList.setAdapter(nodeAdapter);
            nodeAdapter.notifyDataSetChanged();
        } else {
            viewHolder.rateLayout.setVisibility(View.GONE);
        }

        // Collapsing happens at once. When expanding a node whose replyCount is positive but whose
        // replyList is still empty, the work goes to fragment.loadNodeReplies and isExpand is left
        // unchanged here. Otherwise the flag is set and notifyItemChanged rebinds the row.
        viewHolder.contentLayout.setOnClickListener(v -> {
            if(nodeItemBean.isExpand) {
                nodeItemBean.isExpand = false;
                notifyItemChanged(index);
            } else {
                //存在评论，但是没有加载数据时
                if(nodeItemBean.replyCount > 0 && nodeItemBean.replyList.size() == 0) {
                    fragment.loadNodeReplies(index, nodeItemBean);
                } else {
                    nodeItemBean.isExpand = true;
                    notifyItemChanged(index);
                }
            }
        });

        viewHolder.operateIcon.setOnClickListener(v -> {
            fragment.openNodeInfo(index, nodeItemBean);
        });

        // Only the last node loses its divider, so with 3 nodes only position 2 has no line.
        if(index == nodes.size() - 1) {
            viewHolder.lineView.setVisibility(View.GONE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public NodeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.activity_project_info_rate_node_item, viewGroup, false);
        return new NodeViewHolder(view);
    }

    //节点信息
    class NodeViewHolder extends RecyclerView.ViewHolder {
        ImageView doneIcon, operateIcon;
        TextView nameText, numText, timeText, lineView;
        MyListView replyList;
        LinearLayout addLayout, rateLayout, contentLayout;

        public NodeViewHolder(@NonNull View itemView) {
            super(itemView);
            doneIcon = itemView.findViewById(R.id.project_info_rate_node_item_iv_done);
            nameText = itemView.findViewById(R.id.project_info_rate_node_item_tv_name);
            numText = itemView.findViewById(R.id.project_info_rate_node_item_tv_num);
            timeText = itemView.findViewById(R.id.project_info_rate_node_item_tv_time);
            lineView = itemView.findViewById(R.id.project_info_rate_node_item_tv_line);
            operateIcon = itemView.findViewById(R.id.project_info_rate_node_item_iv_operate);
            replyList = itemView.findViewById(R.id.project_info_rate_node_item_list);
            addLayout = itemView.findViewById(R.id.project_info_rate_node_item_ll_add);
            rateLayout = itemView.findViewById(R.id.project_info_rate_node_item_ll_rate);
            contentLayout = itemView.findViewById(R.id.project_info_rate_node_item_ll_content);
        }
    }
}
