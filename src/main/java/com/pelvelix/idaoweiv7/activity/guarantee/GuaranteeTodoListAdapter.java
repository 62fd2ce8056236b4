/*
 * Binds a list of GuaranteeTodoListBean entries to RecyclerView rows. Each entry is shown either
 * as a workflow node card (any mode except 3) or as a form-log card with buttons to open the form
 * and the process view (mode 3). The caller fixes the mode at construction, must call setItems
 * before the list asks for a count, and must call setTableName and setOnNodeClickListener before
 * rows are bound or tapped, because onBindViewHolder reads them. Each bind fills the node or form
 * section first. When the entry's tableLog has a log_id it then fills the user, time and
 * field-content section, and finally hides the top divider on the first row.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.table.TableInfoActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GuaranteeTodoListAdapter extends RecyclerView.Adapter<GuaranteeTodoListAdapter.GuaranteeTodoViewHolder> {

    /**
     * Rows are bound straight from this list, so getItemCount and onBindViewHolder both need it
     * set; since it is public it can also be assigned without setItems.
     */
    public List<GuaranteeTodoListBean> items;// 列表数据
    /**
     * Only used in mode 3, where it is passed as the "tableName" extra when a tableType 0 form is
     * opened.
     */
    private String tableName;

    /**
     * Mode 3 selects the form-log layout; in the node layout, mode 0 leaves the status icon
     * untouched and any other mode shows it.
     */
    private int mode;

    /**
     * Called when a node row is tapped outside mode 3, so it has to be set before such a row can
     * be tapped.
     */
    private OnNodeClickListener listener;

    private Context context;
    private LayoutInflater inflater;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The "headphotosrc" value of this preference store is prefixed to avatar paths that do not
     * start with "http".
     */
    private PrefsStore prefs;

    GuaranteeTodoListAdapter(Context context, int mode) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.mode = mode;
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    /**
     * Only swaps the reference and sends no change notification, so the caller has to refresh the
     * RecyclerView afterwards.
     */
    public void setItems(List<GuaranteeTodoListBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @NonNull
    @Override
    public GuaranteeTodoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GuaranteeTodoViewHolder(inflater.inflate(R.layout.activity_guarantee_todo_list_item, parent, false));
    }

    // recyclerView监听
    public void setOnNodeClickListener(OnNodeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull GuaranteeTodoViewHolder holder, int position) {
        // 获取实际数据源
        GuaranteeTodoListBean item = items.get(position);
        if (mode != 3) {
            // The flag shows when either the reply count or the current node's read count is
            // positive; both at zero hides it.
            if (item.replyRCount > 0 || item.nowNode.readrCount > 0) {
                holder.flagIcon.setVisibility(View.VISIBLE);
            } else {
                holder.flagIcon.setVisibility(View.GONE);
            }
            // 显示节点相关信息
            holder.nodeLayout.setVisibility(View.VISIBLE);// 节点
            holder.nodeLine.setVisibility(View.VISIBLE);// 节点下面线
            holder.tableLine.setVisibility(View.GONE);// 表单下面线
            holder.tableLayout.setVisibility(View.GONE);// 查看表单
            // 节点名称
            holder.nodeName.setText(item.nowNode.nowNode.name);
            // 节点类型、处理人
            StringBuilder sb = new StringBuilder();
            // node_type picks the type label, and most labels are followed by a "  |  " separator
            // before the handler names. Types 4 and 5 add the separator only when the node has
            // users. The default branch adds none, so names follow the label directly.
            switch (item.nowNode.nowNode.node_type) {
                case 1:
                    sb.append(context.getString(R.string.guarantee_todo_list_item_tv_type_hint1));
                    sb.append("  ").append("|").append("  ");
                    break;
                case 2:
                    sb.append(context.getString(R.string.guarantee_todo_list_item_tv_type_hint2));
                    sb.append("  ").append("|").append("  ");
                    break;
                case 3:
                    sb.append(context.getString(R.string.approval));
                    sb.append("  ").append("|").append("  ");
                    break;
                case 4:
                    sb.append(context.getString(R.string.guarantee_todo_list_item_tv_type_hint3));
                    // 没有处理人，则不显示分隔符
                    if (item.nowNode.nowNode.users.size() != 0) {
                        sb.append("  ").append("|").append("  ");
                    }
                    break;
                case 5:
                    sb.append(context.getString(R.string.sales_contract_status_over));
                    // 没有处理人，则不显示分隔符
                    if (item.nowNode.nowNode.users.size() != 0) {
                        sb.append("  ").append("|").append("  ");
                    }
                    break;
                case 8:
                    sb.append(context.getString(R.string.task));
                    sb.append("  ").append("|").append("  ");
                    // For task nodes the task kind label comes after "task  |  ". A taskType not
                    // listed here adds nothing, which leaves two separators back to back.
                    switch (item.nowNode.nowNode.other_obj.taskType) {
                        // 创建客户
                        case 1:
                            sb.append(context.getString(R.string.guarantee_todo_list_tv_create_customer));
                            break;
                        // 创建拜访计划
                        case 9:
                            sb.append(context.getString(R.string.guarantee_todo_list_tv_create_visit_plan));
                            break;
                        // 创建商机
                        case 3:
                            sb.append(context.getString(R.string.guarantee_todo_list_tv_create_chance));
                            break;
                        // 创建合同
                        case 4:
                            sb.append(context.getString(R.string.guarantee_todo_list_tv_create_contract));
                            break;
                        // 转移客户
                        case 14:
                            sb.append(context.getString(R.string.guarantee_transfer_customer_title));
                            break;
                        case 15:
                            sb.append(context.getString(R.string.guarantee_transfer_customer_title2));
                            break;
                        // 申请新增流程成员
                        case 16:
                            sb.append(context.getString(R.string.guarantee_todo_list_tv_add_user));
                            break;
                        // 申请删除流程成员
                        case 17:
                            sb.append(context.getString(R.string.guarantee_todo_list_tv_delete_user));
                            break;
                    }
                    // This second separator keeps the handler names apart from the task kind
                    // label.
                    sb.append("  ").append("|").append("  ");
                    break;
                default:
                    sb.append(context.getString(R.string.guarantee_todo_list_item_tv_type_hint1));
                    break;
            }
            // 处理人
            for (int i = 0; i < item.nowNode.nowNode.users.size(); i++) {
                sb.append(item.nowNode.nowNode.users.get(i).name).append(",");
            }
            // The text is cut at the last comma. For example, type 1 with users A and B gives
            // "label  |  A,B," and then "label  |  A,B". With no users there is no comma, so the
            // text, separator included, is shown as built.
            if (sb.toString().contains(",")) {
                holder.nodeType.setText(sb.toString().substring(0, sb.lastIndexOf(",")));
            } else {
                holder.nodeType.setText(sb.toString());
            }

            // 状态图标
            if (mode != 0) {// 显示状态
                holder.statusIcon.setVisibility(View.VISIBLE);
                switch (item.status) {
                    case 1:
                        holder.statusIcon.setImageResource(R.mipmap.guarantee_processed_iv_done);
                        break;
                    case 0:
                        holder.statusIcon.setImageResource(R.mipmap.guarantee_processed_iv_doing);
                        break;
                    case -1:
                        holder.statusIcon.setImageResource(R.mipmap.guarantee_processed_iv_refused);
                        break;
                    case -2:
                        holder.statusIcon.setImageResource(R.mipmap.guarantee_processed_iv_stop);
                        break;
                }
            }
            // item点击事件
            holder.contentRel.setOnClickListener(v -> listener.onNodeClick(item, position));
        } else {
            // Mode 3 swaps the node section for the form section with its two action buttons.
            holder.nodeLayout.setVisibility(View.GONE);
            holder.nodeLine.setVisibility(View.GONE);
            holder.tableLine.setVisibility(View.VISIBLE);
            holder.tableLayout.setVisibility(View.VISIBLE);
            // 查看表单
            holder.lookTableLayout.setOnClickListener(v -> {
                // A tableType of 0 opens GuaranteeTableInfoActivity and takes the table id from
                // the second ";"-separated part of log_info, so "a;b" sends "b". Any other
                // tableType opens TableInfoActivity with flag 7, the whole log_info as "tid" and
                // log_id as "did".
                if (item.nowNode.tableLog.node_info_obj.tableType == 0) {
                    Intent intent = new Intent(context, GuaranteeTableInfoActivity.class);
                    intent.putExtra("log_id", item.nowNode.tableLog.log_id);
                    String[] split = item.nowNode.tableLog.log_info.split(";");
                    intent.putExtra("tableId", split[1]);
                    intent.putExtra("tableName", tableName);
                    intent.putExtra("data_id", item.nowNode.tableLog.data_id);
                    intent.putExtra("createDate", item.nowNode.tableLog.create_date);
                    intent.putExtra("createName", item.nowNode.tableLog.user.name);
                    intent.putExtra("isGroup", item.nowNode.nowNode.other_obj.isGroup);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, TableInfoActivity.class);// 调转到普通表单查看页面
                    intent.putExtra("flag", 7);
                    intent.putExtra("tid", item.nowNode.tableLog.log_info);
                    intent.putExtra("did", item.nowNode.tableLog.log_id);
                    context.startActivity(intent);
                }
            });
            // 查看流程进度
            holder.lookProcessLayout.setOnClickListener(v -> {
                // The process view is opened with flag 3 and the entry's data_id only.
                Intent intent = new Intent(context, GuaranteeInfoActivity.class);
                intent.putExtra("flag", 3);
                intent.putExtra("data_id", item.nowNode.tableLog.data_id);
                context.startActivity(intent);
            });
        }

        // An empty or null log_id hides the user, content and node-line views; otherwise all three
        // are filled below.
        if (!TextUtils.isEmpty(item.nowNode.tableLog.log_id)) {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.userLayout.setVisibility(View.VISIBLE);
            // The node line is shown again here because the else branch hides it, and this holder
            // may have last been bound to a row without a log_id.
            if (mode != 3) {
                holder.nodeLine.setVisibility(View.VISIBLE);
            }
            // 时间处理
            String time = "";
            // The date text is cut at its last colon, so "12:34:56" becomes "12:34". A value with
            // no colon, or an empty one, gives an empty time.
            if (!TextUtils.isEmpty(item.nowNode.tableLog.create_date) && item.nowNode.tableLog.create_date.contains(":")) {
                time = item.nowNode.tableLog.create_date.substring(0, item.nowNode.tableLog.create_date.lastIndexOf(":"));
            }
            holder.timeText.setText(time);
            holder.userName.setText(item.nowNode.tableLog.user.name);
            // 头像处理
            String photo = item.nowNode.tableLog.user.extInfo.photo;
            // Paths without an "http" prefix get the stored base path in front of them; an empty
            // photo is passed to the loader unchanged.
            if (!TextUtils.isEmpty(photo)) {
                if (!photo.startsWith("http")) {
                    photo = prefs.getString("headphotosrc") + photo;
                }
            }
            imageLoader.displayImage(photo, holder.userPhoto, ImageOptions.getHeadPhotoOptions());

            // 清除内容
            if (holder.contentLayout != null)
                holder.contentLayout.removeAllViews();
            // Content views are removed first because a recycled holder still holds the previous
            // row's views. A tableType of 0 hands the privateDefinedMap to DefinedFieldViews; any
            // other type adds one TextView per ext field that passes the filter below.
            if (item.nowNode.tableLog.node_info_obj.tableType == 0) {
                DefinedFieldViews.addDefinedViews(context, item.nowNode.tableLog.privateDefinedMap, holder.contentLayout);
            } else {
                // 填充内容
                LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so this is a 5 px top gap. The same params object is
                // reused for every added view.
                detailParams.setMargins(0, 5, 0, 0);
                for (int j = 0; j < item.nowNode.tableLog.ext.size(); j++) {
                    DefinedBean definedBean = item.nowNode.tableLog.ext.get(j);
                    // Because && binds tighter than ||, a field is shown either when its type is
                    // not one of 11 to 16 or 33, or when it is type 17 with handle_type 2 and data
                    // starting with "source:kehu".
                    if (definedBean.getFtype() != 11 && definedBean.getFtype() != 12
                            && definedBean.getFtype() != 13 && definedBean.getFtype() != 14
                            && definedBean.getFtype() != 33 && definedBean.getFtype() != 15
                            && definedBean.getFtype() != 16 ||
                            definedBean.getFtype() == 17 && definedBean.getHandle_type() == 2
                                    && !TextUtils.isEmpty(definedBean.getData())
                                    && definedBean.getData().startsWith("source:kehu")) {
                        TextView textView = new TextView(context);
                        textView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                        textView.setTextSize(14f);
                        // 多行文本框的需要这样处理
                        if (definedBean.getFtype() == 2) {
                            String value = definedBean.getValue();
                            if (value.length() > 50) {
                                value = value.substring(0, 50) + "...";
                            }
                            textView.setText(definedBean.getTitle() + "：" + value);
                        } else {
                            textView.setSingleLine(true);
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            textView.setText(definedBean.getTitle() + "：" + definedBean.getValue());
                        }
                        holder.contentLayout.addView(textView, detailParams);
                    }
                }
            }
        } else {
            holder.userLayout.setVisibility(View.GONE);
            holder.nodeLine.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.GONE);
        }
        // Position 0 hides the divider; every later row shows it, and both cases are set because
        // holders are recycled.
        if (position == 0) {// 第一条item不显示线
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every child view once when the row is created, so binds do not have to search the
     * view tree again.
     */
    class GuaranteeTodoViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        LinearLayout userLayout;
        LinearLayout nodeLayout;
        LinearLayout tableLayout;// 查看表单布局
        LinearLayout lookTableLayout;// 查看表单
        LinearLayout lookProcessLayout;// 查看流程进度
        TextView nodeName;
        TextView nodeType;
        CircleImageView userPhoto;
        TextView userName;
        TextView timeText;
        ImageView line;
        ImageView statusIcon;// 状态图标
        ImageView nodeLine;// 节点下面的竖线
        ImageView tableLine;// 表单下面的竖线
        RelativeLayout contentRel;// item
        ImageView flagIcon;// 标记图标

        public GuaranteeTodoViewHolder(View itemView) {
            super(itemView);
            nodeLayout = (LinearLayout) itemView.findViewById(R.id.guarantee_list_item_ll_node);
            nodeName = (TextView) itemView.findViewById(R.id.guarantee_list_item_tv_node_name);
            nodeType = (TextView) itemView.findViewById(R.id.guarantee_list_item_tv_node_type);
            tableLayout = (LinearLayout) itemView.findViewById(R.id.guarantee_list_item_ll_table);
            lookTableLayout = (LinearLayout) itemView.findViewById(R.id.guarantee_list_item_ll_look_table);
            lookProcessLayout = (LinearLayout) itemView.findViewById(R.id.guarantee_list_item_ll_look_process);
            nodeLine = (ImageView) itemView.findViewById(R.id.guarantee_list_item_iv_node_line);
            userLayout = (LinearLayout) itemView.findViewById(R.id.guarantee_list_item_ll_user);
            userPhoto = (CircleImageView) itemView.findViewById(R.id.guarantee_list_item_ci_photo);
            userName = (TextView) itemView.findViewById(R.id.guarantee_list_item_tv_user_name);
            timeText = (TextView) itemView.findViewById(R.id.guarantee_list_item_tv_time);
            line = (ImageView) itemView.findViewById(R.id.guarantee_list_item_iv_line);
            statusIcon = (ImageView) itemView.findViewById(R.id.guarantee_list_item_iv_status);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.guarantee_list_item_ll_content);
            tableLine = (ImageView) itemView.findViewById(R.id.guarantee_list_item_iv_table_line);
            contentRel = (RelativeLayout) itemView.findViewById(R.id.guarantee_list_item_rel_content);
            flagIcon = (ImageView) itemView.findViewById(R.id.guarantee_todo_item_iv_flag);
        }
    }

    /**
     * Receives the tapped entry and the position it was bound at; only node rows (mode other than
     * 3) call it.
     */
    public interface OnNodeClickListener {
        void onNodeClick(GuaranteeTodoListBean item, int position);
    }
}
