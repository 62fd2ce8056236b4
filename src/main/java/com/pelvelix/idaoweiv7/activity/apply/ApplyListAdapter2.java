package com.pelvelix.idaoweiv7.activity.apply;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.table.TableItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 待审批--表单分组适配器：每个分组可展开，展开后显示该分组待我审批的申请
 * 标准表单(1请假 2请示 3出差 4报销 12加班 6补卡)的数据在approvingItemList，其它动态表单的数据在itemList
 */
public class ApplyListAdapter2 extends RecyclerView.Adapter<ApplyListAdapter2.GroupHolder> {

    private Activity activity;
    private ApproveingFragment fragment;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PrefsStore prefs;
    private List<TableItemBean> items = new ArrayList<>();
    //正在加载动态表单数据的分组
    private int loadingPosition = 0;
    //最后打开的分组和条目
    private int openedGroup = -1;
    private Object openedItem;

    ApplyListAdapter2(Activity activity, ApproveingFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(activity);
        this.prefs = new PrefsStore(activity, "IDaoweiV7");
    }

    public void setItems(List<TableItemBean> items) {
        this.items = items;
    }

    //动态表单的待审批数据，放入正在加载的分组
    public void setApprovingItems(List<ApprovingTableListItemBean> approvingItems) {
        if (loadingPosition < items.size()) {
            items.get(loadingPosition).itemList = approvingItems;
        }
    }

    //审批完成后，删除最后打开的条目，分组空了就删除分组
    public void removeApprovingItem() {
        if (openedGroup < 0 || openedGroup >= items.size()) {
            return;
        }
        TableItemBean group = items.get(openedGroup);
        List<?> list = isStandard(group.table_id) ? group.approvingItemList : group.itemList;
        if (list.remove(openedItem)) {
            group.dataNum = String.valueOf(list.size());
        }
        if (list.size() == 0) {
            fragment.removeTable(openedGroup);
        } else {
            notifyItemChanged(openedGroup);
        }
        openedGroup = -1;
        openedItem = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout groupView = new LinearLayout(activity);
        groupView.setOrientation(LinearLayout.VERTICAL);
        groupView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View header = inflater.inflate(R.layout.activity_apply_list_item, groupView, false);
        LinearLayout childLayout = new LinearLayout(activity);
        childLayout.setOrientation(LinearLayout.VERTICAL);
        groupView.addView(header);
        groupView.addView(childLayout);
        return new GroupHolder(groupView, header, childLayout);
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        final TableItemBean group = items.get(position);
        final String tableId = group.table_id;
        String name;
        if ("1".equals(tableId)) {//请假
            name = activity.getString(R.string.applyoff);
            holder.logoView.setImageResource(R.mipmap.apply_applyoff);
        } else if ("2".equals(tableId)) {//请示
            name = activity.getString(R.string.request);
            holder.logoView.setImageResource(R.mipmap.apply_request);
        } else if ("3".equals(tableId)) {//出差
            name = activity.getString(R.string.travel);
            holder.logoView.setImageResource(R.mipmap.apply_travel);
        } else if ("4".equals(tableId)) {//报销
            name = activity.getString(R.string.payout);
            holder.logoView.setImageResource(R.mipmap.apply_payout);
        } else if ("12".equals(tableId)) {//加班
            name = activity.getString(R.string.work_overtime);
            holder.logoView.setImageResource(R.mipmap.apply_overtime);
        } else if ("6".equals(tableId)) {//打卡补签
            name = activity.getString(R.string.apply_list_attendance_clock);
            holder.logoView.setImageResource(R.mipmap.apply_attendance_clock);
        } else {
            name = group.name;
            holder.logoView.setImageResource(R.mipmap.apply_table_item_icon);
        }
        holder.nameView.setText(name + "(" + group.dataNum + ")");
        holder.flagView.setVisibility(group.read_count > 0 ? View.VISIBLE : View.GONE);
        holder.arrowView.setRotation(group.isExpand ? 90 : 0);
        holder.line1View.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        holder.line2View.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);

        final int groupPosition = position;
        holder.contentView.setOnClickListener(v -> {
            group.isExpand = !group.isExpand;
            notifyItemChanged(groupPosition);
            // 展开时重新获取该分组的待审批数据
            if (group.isExpand) {
                if (isStandard(tableId)) {
                    fragment.loadApprovingItems(Integer.parseInt(tableId), groupPosition);
                } else {
                    loadingPosition = groupPosition;
                    fragment.loadTableItems(tableId, groupPosition);
                }
            }
        });

        holder.childLayout.removeAllViews();
        if (!group.isExpand) {
            return;
        }
        List<?> children = isStandard(tableId) ? group.approvingItemList : group.itemList;
        for (int i = 0; i < children.size(); i++) {
            final Object child = children.get(i);
            View childView = inflater.inflate(R.layout.activity_approval_approveing_item, holder.childLayout, false);
            bindChild(childView, child, i == children.size() - 1);
            childView.setOnClickListener(v -> {
                openedGroup = groupPosition;
                openedItem = child;
                openChild(group, child);
            });
            holder.childLayout.addView(childView);
        }
    }

    //标准表单的id
    private boolean isStandard(String tableId) {
        return "1".equals(tableId) || "2".equals(tableId) || "3".equals(tableId) || "4".equals(tableId)
                || "12".equals(tableId) || "6".equals(tableId);
    }

    //打开审批单详情 类型 1请假 2请示 3出差 4报销 5加班 6补卡
    private void openChild(TableItemBean group, Object child) {
        if (child instanceof ApplyRecord) {
            fragment.openApprovalDetail(((ApplyRecord) child).holidy_id, 1);
        } else if (child instanceof ApplyListItemBean) {
            fragment.openApprovalDetail(((ApplyListItemBean) child).request_id, 2);
        } else if (child instanceof TravelApplyBean) {
            fragment.openApprovalDetail(((TravelApplyBean) child).travel_id, 3);
        } else if (child instanceof PayoutListItemBean) {
            fragment.openApprovalDetail(((PayoutListItemBean) child).payout_id, 4);
        } else if (child instanceof ApprovingOvertimeBean) {
            fragment.openApprovalDetail(((ApprovingOvertimeBean) child).overtime_id, 5);
        } else if (child instanceof ReissueClockListItemBean) {
            fragment.openApprovalDetail(((ReissueClockListItemBean) child).add_id, 6);
        } else if (child instanceof ApprovingTableListItemBean) {
            fragment.openApplyTable(((ApprovingTableListItemBean) child).logId, group.table_id, group.need_sign);
        }
    }

    private void bindChild(View view, Object child, boolean last) {
        CircleImageView logoView = view.findViewById(R.id.approval_approveing_item_ci_logo);
        TextView nameView = view.findViewById(R.id.approval_approveing_item_tv_name);
        TextView groupView = view.findViewById(R.id.approval_approveing_item_tv_group);
        TextView timeView = view.findViewById(R.id.approval_approveing_item_tv_time);
        TextView contentView = view.findViewById(R.id.approval_approveing_item_tv_content);
        ImageView flagView = view.findViewById(R.id.approval_approveing_item_iv_flag);
        String photo = null, name = null, groupName = null, time = null, content = null;
        int unRead = 0;
        if (child instanceof ApplyRecord) {
            ApplyRecord bean = (ApplyRecord) child;
            photo = bean.userPhoto;
            name = bean.username;
            groupName = bean.userGroupname;
            time = bean.create_time;
            content = bean.type_name + " - " + activity.getString(R.string.totle_text) + bean.holidyDayCount;
            unRead = bean.unReadReply;
        } else if (child instanceof ApplyListItemBean) {
            ApplyListItemBean bean = (ApplyListItemBean) child;
            photo = bean.userPhoto;
            name = bean.username;
            groupName = bean.userGroupname;
            time = bean.create_time;
            content = bean.type_name;
            unRead = bean.unReadReply;
        } else if (child instanceof TravelApplyBean) {
            TravelApplyBean bean = (TravelApplyBean) child;
            photo = bean.userPhoto;
            name = bean.username;
            groupName = bean.userGroupname;
            time = bean.create_time;
            content = TextUtils.isEmpty(bean.fromcityname) ? bean.cityname : bean.fromcityname + "→" + bean.cityname;
            unRead = bean.unReadReply;
        } else if (child instanceof PayoutListItemBean) {
            PayoutListItemBean bean = (PayoutListItemBean) child;
            photo = bean.user.extInfo.photo;
            name = bean.user.name;
            groupName = bean.userGroupname;
            time = bean.create_time;
            content = bean.type_name + " - " + activity.getString(R.string.totle_text) + bean.payout_sum + activity.getString(R.string.yuan);
            unRead = bean.unReadReply;
        } else if (child instanceof ApprovingOvertimeBean) {
            ApprovingOvertimeBean bean = (ApprovingOvertimeBean) child;
            photo = bean.userPhoto;
            name = bean.username;
            groupName = bean.userGroupname;
            time = bean.create_time;
            content = activity.getString(R.string.work_overtime);
            unRead = bean.unReadReply;
        } else if (child instanceof ReissueClockListItemBean) {
            ReissueClockListItemBean bean = (ReissueClockListItemBean) child;
            photo = bean.userPhoto;
            name = bean.username;
            groupName = bean.userGroupname;
            time = bean.create_time;
            content = bean.clockOrderName + " - " + bean.add_datetime;
            unRead = bean.unReadReply;
        } else if (child instanceof ApprovingTableListItemBean) {
            ApprovingTableListItemBean bean = (ApprovingTableListItemBean) child;
            photo = bean.userPhoto;
            name = bean.name;
            groupName = bean.group;
            time = bean.create_date;
            unRead = bean.unReadReply;
        }
        // 相对路径的头像加上头像地址前缀
        if (!TextUtils.isEmpty(photo) && !photo.startsWith("http")) {
            photo = prefs.getString("headphotosrc") + photo;
        }
        imageLoader.displayImage(photo, logoView, ImageOptions.getHeadPhotoOptions());
        nameView.setText(name);
        groupView.setText(TextUtils.isEmpty(groupName) ? "" : groupName.replaceAll("-", " - "));
        // 去掉秒
        if (!TextUtils.isEmpty(time) && time.contains(":")) {
            time = time.substring(0, time.lastIndexOf(":"));
        }
        timeView.setText(time);
        contentView.setText(content);
        flagView.setVisibility(unRead > 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.approval_approveing_item_tv_line).setVisibility(last ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.approval_approveing_item_tv_line2).setVisibility(last ? View.VISIBLE : View.GONE);
    }

    class GroupHolder extends RecyclerView.ViewHolder {
        TextView nameView, line1View, line2View;
        ImageView flagView, arrowView, logoView;
        LinearLayout contentView, childLayout;

        GroupHolder(View itemView, View header, LinearLayout childLayout) {
            super(itemView);
            nameView = header.findViewById(R.id.apply_list_item_name);
            flagView = header.findViewById(R.id.apply_list_item_flag);
            arrowView = header.findViewById(R.id.apply_list_item_iv_arrow);
            logoView = header.findViewById(R.id.apply_list_item_logo);
            contentView = header.findViewById(R.id.apply_list_item_ll_content);
            line1View = header.findViewById(R.id.apply_list_item_tv_line1);
            line2View = header.findViewById(R.id.apply_list_item_tv_line2);
            this.childLayout = childLayout;
        }
    }
}
