/*
 * Renders overtime approval rows, with each item cast to ApprovingOvertimeBean, and uses the same
 * String-first-item check as the approval list to choose between the empty placeholder and real
 * rows. Each real row gets the flag, a fixed overtime label, the update time without seconds, the
 * total duration in hours, a status label and color, and one of two separator lines. setItems must
 * be called before the list asks for a count.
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
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

class ApplyOffListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    public List<?> items;
    private XListView listView;

    ApplyOffListAdapter(Context context, XListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;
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
        View rowView;
        // 判断数据是否为空，显示空布局界面
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            // 设置自定义的"空值"界面
            rowView = inflater.inflate(R.layout.listview_empty_footer, null);
            // The footer is reset on each call, so it follows whether the placeholder or real rows
            // are shown.
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            // 获取当前Item界面布局
            ApplyOffListHolder holder;
            // Child views are looked up once per inflated row and cached in the tag for recycled
            // rows.
            if (convertView == null) {
                holder = new ApplyOffListHolder();
                rowView = inflater.inflate(R.layout.activity_applyoff_list_item, null);
                holder.typeNameText = rowView.findViewById(R.id.applyoff_list_item_type_name);
                holder.durationText = rowView.findViewById(R.id.applyoff_list_item_days);
                holder.requestTimeText = rowView.findViewById(R.id.applyoff_list_item_request_time);
                holder.statusText = rowView.findViewById(R.id.applyoff_list_item_status);
                holder.lineOneText = rowView.findViewById(R.id.applyoff_list_item_tv_line1);
                holder.lineTwoText = rowView.findViewById(R.id.applyoff_list_item_tv_line2);
                holder.flagImage = rowView.findViewById(R.id.applyoff_list_item_flag);
                rowView.setTag(holder);
            } else {
                holder = (ApplyOffListHolder) convertView.getTag();
                rowView = convertView;
            }
            ApprovingOvertimeBean itemBean = (ApprovingOvertimeBean) items.get(position);
            // Unlike mode 0 of the approval list, the flag here shows when ispush is 1, or when
            // any reply is unread.
            if (itemBean.ispush == 1 || itemBean.unReadReply>0){
                holder.flagImage.setVisibility(View.VISIBLE);
            }else {
                holder.flagImage.setVisibility(View.GONE);
            }
            holder.typeNameText.setText(R.string.work_overtime);
            String updateTime = itemBean.update_time;
            if (!TextUtils.isEmpty(updateTime)) {
                if (updateTime.contains(":")) {
                    // Cuts at the last colon, e.g. "18:45:00" becomes "18:45"; empty or colon-free
                    // text is shown as is.
                    updateTime = updateTime.substring(0, updateTime.lastIndexOf(":"));
                }
            }
            holder.requestTimeText.setText(updateTime);
            double time = 0.00;
            NumberFormat formatter = new DecimalFormat("0.00");
            try {
                // duration is read as minutes and divided by 60, e.g. "90" gives 1.5, printed as
                // 1.50 by the "0.00" pattern. Null or non-numeric text is caught and leaves 0.00.
                double temp = Double.parseDouble(itemBean.duration);
                time = temp / 60;
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.durationText.setText(" - " + context.getResources().getString(R.string.totle_text) + formatter.format(time) + context.getString(R.string.hour));
            // Status -2 has no case here. Unmatched values show no status text.
            int status = itemBean.status;
            if (status == -3) { // 撤销
                holder.statusText.setText(context.getString(R.string.apply_status_retract));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.apply_status_retract));
            } else if (status == -1) { // 驳回
                holder.statusText.setText(context.getString(R.string.apply_status_refrused));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.apply_status_retract));
            } else if (status == 0) { // 审核中
                holder.statusText.setText(context.getString(R.string.apply_status_loading));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.plan_top_count_color));
            } else if (status == 1) { // 处理中
                holder.statusText.setText(context.getString(R.string.apply_status_handling));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.apply_status_handling));
            } else if (status == 2) {// 审核通过
                holder.statusText.setText(context.getString(R.string.apply_status_done));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
            } else {
                // Clearing the text also removes a label left on a recycled row.
                holder.statusText.setText("");
            }
            // Only the last row swaps the first separator line for the second, so the list ends
            // with a different line.
            if (position == items.size() - 1) {
                holder.lineOneText.setVisibility(View.GONE);
                holder.lineTwoText.setVisibility(View.VISIBLE);
            }else {
                holder.lineOneText.setVisibility(View.VISIBLE);
                holder.lineTwoText.setVisibility(View.GONE);
            }
        }
        return rowView;
    }

    /**
     * Caches the row's child views for reuse through the view tag.
     */
    class ApplyOffListHolder {
        TextView typeNameText, durationText, requestTimeText, statusText, lineOneText, lineTwoText;public ImageView flagImage;
    }

}
