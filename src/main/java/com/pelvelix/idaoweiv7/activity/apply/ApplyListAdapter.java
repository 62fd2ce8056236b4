/*
 * Renders approval list rows from a list whose bean type depends on mode: mode 0 expects
 * ApplyItemBean and any other mode expects ApprovingTableListItemBean. setItems must be called
 * before the list asks for a count. getView treats a String first item as the mark of an empty
 * list and inflates the placeholder footer layout. Otherwise it reuses a holder-tagged row, takes
 * the flag, status and time from the bean according to mode, adds the custom fields, and maps the
 * status code to a label and color.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 审批列表适配器
 */
public class ApplyListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<?> items;
    private int mode;// 列表模式，决定数据类型和显示方式
    private XListView listView;
    /**
     * Supplies the stored user_id that mode 1 compares with each review log's user_id.
     */
    private PrefsStore prefs;

    public ApplyListAdapter(Context context, XListView listView, int mode) {
        this.context = context;
        this.listView = listView;
        this.mode = mode;
        prefs = new PrefsStore(this.context, "IDaoweiV7");
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of reaching the list.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // 判断数据是否为空，显示空布局界面
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            // 设置自定义的"空值"界面
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            // The footer is set on every call, so it always follows the kind of list currently
            // shown: off for the placeholder, on for real rows.
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            // 获取当前Item界面布局
            ApplyListHolder holder;
            // A row is inflated once and its child views are cached in an ApplyListHolder tag; a
            // recycled convertView reuses that holder.
            if (convertView == null) {
                holder = new ApplyListHolder();
                view = inflater.inflate(R.layout.activity_table_list_item, null);
                holder.flagImage = view.findViewById(R.id.table_list_item_flag);;
                holder.idText = view.findViewById(R.id.table_list_item_id);
                holder.statusText = view.findViewById(R.id.table_list_item_status);
                holder.fieldsLayout = view.findViewById(R.id.table_list_item_ll);
                holder.dateText = view.findViewById(R.id.table_list_item_date);
                holder.userNameText = view.findViewById(R.id.table_list_item_username);
                view.setTag(holder);
            } else {
                holder = (ApplyListHolder) convertView.getTag();
                view = convertView;
            }
            // A recycled row still holds the previous item's field TextViews, so they are cleared
            // before this item's fields are added below.
            holder.fieldsLayout.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 5, 0, 0);
            List<DefinedBean> fields;
            // These defaults stay when mode 1 finds no matching review log, so such a row shows
            // the status 0 label and an empty approval time.
            int status = 0;
            String approvalTime = "";
            if (mode == 0) {
                ApplyItemBean itemBean = (ApplyItemBean) items.get(position);
                fields = itemBean.fields;
                if (itemBean.ispush == 0 || itemBean.unReadReply > 0) {
                    holder.flagImage.setVisibility(View.VISIBLE);
                }else {
                    holder.flagImage.setVisibility(View.GONE);
                }
                status = itemBean.status;
            }else {
                ApprovingTableListItemBean itemBean = (ApprovingTableListItemBean) items.get(position);
                fields = itemBean.fields;
                List<ReviewLogsBean> reviewLogs = itemBean.reviewLogs;
                String createDate;
                // Mode 1 takes status and time from the review logs; every other non-zero mode
                // uses the bean's own status and create_date.
                if (mode == 1) {
                    if (itemBean.unReadReply > 0) {
                        holder.flagImage.setVisibility(View.VISIBLE);
                    }else {
                        holder.flagImage.setVisibility(View.GONE);
                    }
                    if (reviewLogs.size()!=0) {
                        // Logs are scanned from last to first, so the last matching entry in the
                        // list wins. A log matches only if its user_id equals the stored user and
                        // its status is -2, -1, 1 or 2.
                        for (int i = reviewLogs.size()-1;i >= 0;i--) {
                            ReviewLogsBean bean = reviewLogs.get(i);
                            int reviewStatus = bean.status;
                            boolean isDoing = false;
                            if (bean.user_id.equals(prefs.getString("user_id"))) {
                                if (reviewStatus == -2 || reviewStatus == -1 ||reviewStatus == 1 ||reviewStatus == 2) {
                                    isDoing = true;
                                }
                            }
                            if (isDoing){ //找到正确的log来显示他的时间
                                status = reviewStatus;
                                createDate = bean.update_time;
                                if (!TextUtils.isEmpty(createDate)){
                                    if (createDate.contains(":")){
                                        // Drops everything from the last colon on, e.g. "10:30:15"
                                        // becomes "10:30"; text without a colon is kept whole.
                                        createDate = createDate.substring(0,createDate.lastIndexOf(":"));
                                    }
                                }
                                approvalTime = createDate;
                                break;
                            }
                        }
                    }
                }else {
                    // Here the flag shows when isPush is 0 or any reply is unread, and the
                    // received date is trimmed the same way and written straight to dateText.
                    if(itemBean.isPush == 0 || itemBean.unReadReply > 0){
                        holder.flagImage.setVisibility(View.VISIBLE);
                    }else {
                        holder.flagImage.setVisibility(View.GONE);
                    }
                    // 收到日期
                    createDate = itemBean.create_date;
                    if (!TextUtils.isEmpty(createDate)){
                        if (createDate.contains(":")){
                            createDate = createDate.substring(0,createDate.lastIndexOf(":"));
                        }
                    }
                    holder.dateText.setText(context.getString(R.string.receive_time)+"："+createDate);
                    status = itemBean.status;
                }
            }
            // Because the second clause needs ftype 17, which is not among the ten listed values,
            // a field is skipped exactly when its ftype is one of those ten; e.g. ftype 12 is
            // skipped, while ftype 17 reaches the name checks whatever its handle_type or data.
            for (int i=0;fields!=null&&i<fields.size();i++) {
                DefinedBean bean = fields.get(i);
                // 跳过不在列表中显示的字段类型
                if (!(bean.getFtype() != 11 && bean.getFtype() != 12 && bean.getFtype() != 13
                        && bean.getFtype() != 14 && bean.getFtype() != 33 && bean.getFtype() != 15
                        && bean.getFtype() != 16 && bean.getFtype() != 24 && bean.getFtype() != 28
                        && bean.getFtype() != 31
                        || bean.getFtype() == 17 && bean.getHandle_type() == 2
                        && !TextUtils.isEmpty(bean.getData())
                        && bean.getData().startsWith("source:kehu"))) {
                    continue;
                }
                // Fields are matched by ename: the id, date and user fields go to fixed views,
                // reddot and defined_status are dropped, and any other field becomes a new line in
                // fieldsLayout.
                if ("defined_data_id".equals(bean.getEname())) {// 申请编号
                    holder.idText.setText(context.getString(R.string.order_sendnumber) + "：" + bean.getValue());
                } else if ("defined_create_date".equals(bean.getEname())) {// 申请时间
                    // Mode 1 ignores the field's value and shows the approval time found in the
                    // review logs; modes other than 0 and 1 leave the received date set earlier.
                    if(mode == 0){
                        holder.dateText.setText(bean.getTitle()+"：" + bean.getValue());
                    }
                    else if(mode == 1){
                        holder.dateText.setText(context.getString(R.string.approval_time)+"："+approvalTime);
                    }
                } else if ("reddot".equals(bean.getEname())){//是否推送：是否有红点，不显示

                } else if ("defined_status".equals(bean.getEname())) {//状态，不显示
                } else if ("defined_user_id".equals(bean.getEname())) {// 申请用户
                    // The applicant line shows in every mode except 0, where it is hidden.
                    if (mode != 0)
                    {
                        holder.userNameText.setVisibility(View.VISIBLE);
                        holder.userNameText.setText(bean.getTitle() +"：" + bean.getValue());
                    }else
                        holder.userNameText.setVisibility(View.GONE);

                } else {// 其他
                    TextView tv = new TextView(context);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                    tv.setTextSize(14);
                    tv.setSingleLine(true);
                    // Long values are kept to one line and end in an ellipsis.
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setText(bean.getTitle() + "：" + bean.getValue());
                    holder.fieldsLayout.addView(tv,params);
                }
            }
            // 申请状态
            if (status == -3) { // 撤销
                holder.statusText.setText(context.getString(R.string.apply_status_retract));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.apply_status_retract));
            } else if (status == -2) { // 已转交
                holder.statusText.setText(context.getString(R.string.apply_status_transfered));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.task_done_time_color));
            } else if (status == -1) { // 驳回
                holder.statusText.setText(context.getString(R.string.apply_status_refrused));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.apply_status_retract));
            } else if (status == 0) { // 审核中
                holder.statusText.setText(context.getString(R.string.apply_status_loading));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.plan_top_count_color));
            } else if (status == 1) { // 处理中
                // In mode 1, status 1 uses the same text and color as status 2; other modes show
                // it as in progress.
                if (mode == 1) {
                    holder.statusText.setText(context.getString(R.string.apply_status_done));
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                }else {
                    holder.statusText.setText(context.getString(R.string.apply_status_handling));
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.apply_status_handling));
                }
            } else if (status == 2) { // 审核通过
                holder.statusText.setText(context.getString(R.string.apply_status_done));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
            }
        }
        return view;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    class ApplyListHolder {
        TextView idText;
        TextView statusText;
        TextView dateText;
        TextView userNameText;
        ImageView flagImage;
        LinearLayout fieldsLayout;
    }

}
