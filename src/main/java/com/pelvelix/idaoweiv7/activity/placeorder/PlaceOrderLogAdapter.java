/*
 * Renders approval history rows from a list of PlaceOrderApprovalLog. Each row gets a type label
 * chosen by the entry's status, a line with the actor's name and a shortened date, an optional
 * remark, and a divider. Some statuses prefix the line with agree or disagree text. The number of
 * rows comes from approvalLogs alone; reviewLogs is read only for its size, which decides whether
 * status 0 counts as "in approval". setData must run before binding, and the caller must then
 * refresh the adapter.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.order.OrderReviewLogsItemBean;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批日志
 */
public class PlaceOrderLogAdapter extends RecyclerView.Adapter<PlaceOrderLogAdapter.LogViewHolder> {
    private Context context;
    private List<PlaceOrderApprovalLog> approvalLogs = new ArrayList<>();
    /**
     * Only its size is used, as a flag for how status 0 is shown.
     */
    private List<OrderReviewLogsItemBean> reviewLogs = new ArrayList<>();

    public PlaceOrderLogAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores both references without copying or refreshing; both lists must be non-null, because
     * size() is called on them during binding.
     */
    public void setData(List<PlaceOrderApprovalLog> approvalLogs, List<OrderReviewLogsItemBean> reviewLogs) {
        this.approvalLogs = approvalLogs;
        this.reviewLogs = reviewLogs;
    }

    @Override
    public int getItemCount() {
        return approvalLogs.size();
    }

    @NonNull
    @Override
    public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View logView = LayoutInflater.from(context).inflate(R.layout.activity_order_info_handle_item, parent, false);
        return new LogViewHolder(logView);
    }

    @Override
    public void onBindViewHolder(@NonNull LogViewHolder holder, int i) {
        PlaceOrderApprovalLog log = approvalLogs.get(i);
        int status = log.status;
        // 类型标签
        if (status == -5) {// 发起审批
            holder.typeNameView.setText(context.getString(R.string.order_add));
        } else if (status == 0 && reviewLogs.size() > 0) {// 审批中
            holder.typeNameView.setText(context.getString(R.string.order_approval));
        } else if (status == 1) {// 待取货/待配送
            holder.typeNameView.setText(context.getString(R.string.order_send_ready_pick_take));
        } else if (status == 3) {// 已完成
            holder.typeNameView.setText(context.getString(R.string.done));
        } else if (status == 4) {// 已配送
            holder.typeNameView.setText(context.getString(R.string.order_distribution_post_info_title));
        } else if (status == 6) {
            holder.typeNameView.setText(context.getString(R.string.order_approval));
        } else if (status == 7) {
            holder.typeNameView.setText(context.getString(R.string.order_approval));
        } else if (status == 8) {// 被拒绝
            holder.typeNameView.setText(context.getString(R.string.order_approval));
        } else if (status == 9) {// 确定要报价
            holder.typeNameView.setText(context.getString(R.string.order_confirm_not_sure_text));
        } else if (status == 10) {// 询价中
            holder.typeNameView.setText(context.getString(R.string.order_confirm_not_sure_ask_price_status));
        } else if (status == 11) {// 完成询价...
            holder.typeNameView.setText(context.getString(R.string.order_confirm_not_sure_done_title));
        } else if (status == 12) {// 未出库
            holder.typeNameView.setText(context.getString(R.string.place_order_info_status_show_text3));
        } else if (status == 13) {// 部分出库
            holder.typeNameView.setText(context.getString(R.string.place_order_info_status_show_text2));
        } else if (status == 14) {// 完成出库
            holder.typeNameView.setText(context.getString(R.string.place_order_info_status_show_text1));
        } else if (status == 16) {// 同意
            holder.typeNameView.setText(context.getString(R.string.order_approval));
        } else {
            // Any status not listed above (for example 2, 5 or 15, or 0 with no review logs)
            // clears the label, so a recycled row does not keep an older label.
            holder.typeNameView.setText("");
        }
        // 是否显示详细操作信息
        holder.userText.setVisibility(View.VISIBLE);
        // 处理时间
        String date = log.create_date;
        // Cuts the text at its last colon to drop the seconds, so a value ending in "10:30:15"
        // shows "10:30". A null date, or one with no colon, is used as it is and is concatenated
        // below unchanged.
        if (!TextUtils.isEmpty(date) && date.contains(":")) {
            date = date.substring(0, date.lastIndexOf(":"));
        }
        if (status == 8) {// 被拒绝
            // Reads log.user.name directly; it relies on user being non-null, which the field
            // default and setUser provide.
            holder.userText.setText("不同意" + "  " + log.user.name + "（" + date + "）");
            // The remark view is hidden when the remark is empty, so a recycled row does not show
            // a stale remark.
            if (TextUtils.isEmpty(log.remark)) {
                holder.remarkText.setVisibility(View.GONE);
            } else {
                holder.remarkText.setVisibility(View.VISIBLE);
                holder.remarkText.setText(log.remark);
            }
        } else if ((status == 0 && reviewLogs.size() > 0) || status == 16) {// 同意；审批中
            holder.userText.setText("同意" + "  " + log.user.name + "（" + date + "）");
            if (TextUtils.isEmpty(log.remark)) {
                holder.remarkText.setVisibility(View.GONE);
            } else {
                holder.remarkText.setVisibility(View.VISIBLE);
                holder.remarkText.setText(log.remark);
            }
        } else {
            // All other statuses never show a remark and show only the name and the date.
            holder.remarkText.setVisibility(View.GONE);
            holder.userText.setText(log.user.name + "（" + date + "）");
        }
        // 仅最后一条显示分隔线
        if (i == approvalLogs.size() - 1) {
            // Both branches set visibility because holders are recycled; otherwise a reused row
            // could keep the divider meant for the last entry.
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }
    }

    class LogViewHolder extends RecyclerView.ViewHolder {
        TextView typeNameView;
        TextView userText;
        TextView remarkText;
        MyGridView picGridView;
        MyListView fileListView;
        LinearLayout fileLayout;
        TextView fileLineView;
        TextView lineView;
        TextView viewButton;

        public LogViewHolder(View itemView) {
            super(itemView);
            typeNameView = itemView.findViewById(R.id.order_info_handle_item_tv_typename);
            userText = itemView.findViewById(R.id.order_info_handle_item_tv_name);
            remarkText = itemView.findViewById(R.id.order_info_handle_item_tv_sign);
            fileLayout = itemView.findViewById(R.id.order_info_handle_item_ll_file);
            lineView = itemView.findViewById(R.id.order_info_handle_item_tv_line);
            viewButton = itemView.findViewById(R.id.order_info_handle_item_tv_view);
            // These three views are looked up inside fileLayout rather than the whole row, so the
            // included file layout must contain these ids.
            fileLineView = fileLayout.findViewById(R.id.file_show_file_line);
            picGridView = fileLayout.findViewById(R.id.file_show_pic_voice_video_gridview);
            fileListView = fileLayout.findViewById(R.id.file_show_file_listview);
        }
    }
}
