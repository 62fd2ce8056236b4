/*
 * Feeds list rows for time-off requests, or a single empty-state row, to an XListView. The mode
 * depends on the type of the first element in data: a String means the empty layout is shown and
 * the list footer hidden. Any other element must be an ApplyRecord, and its type name, update
 * time, duration, status text and colour, and unread flag fill a recycled row. setData must run
 * before the list asks for rows, because getCount reads data.size() directly.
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

import java.util.List;

/**
 * 钟点调休申请表Adapter
 *
 */
public class WorkOvertimeListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept so getView can show or hide the list's footer to match the mode.
     */
    private XListView listView;
    /**
     * Either a list of ApplyRecord or a one-item list holding a placeholder String; the two are
     * never mixed.
     */
    public List<?> data;

    WorkOvertimeListAdapter(Context context, XListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;
    }

    public void setData(List<?> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of throwing.
        if (position >= getCount()) {
            return null;
        }
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // The mode comes from the class name of element 0, so data must not be empty here. In
        // empty mode the layout is inflated again on every call and convertView is not reused.
        if ("class java.lang.String".equals(this.data.get(0).getClass().toString())) {
            view = this.inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);// 尾部隐藏

        } else {
            // Row mode shows the footer, undoing the hiding done in empty mode.
            listView.setFooterView(true, true);
            if (convertView == null) {
                holder = new ViewHolder();
                view = this.inflater.inflate(R.layout.activity_applyoff_list_item, null);
                holder.typeName = (TextView) view.findViewById(R.id.applyoff_list_item_type_name);
                holder.days = (TextView) view.findViewById(R.id.applyoff_list_item_days);
                holder.requestTime = (TextView) view.findViewById(R.id.applyoff_list_item_request_time);
                holder.statusText = (TextView) view.findViewById(R.id.applyoff_list_item_status);
                holder.line1 = (TextView) view.findViewById(R.id.applyoff_list_item_tv_line1);
                holder.line2 = (TextView) view.findViewById(R.id.applyoff_list_item_tv_line2);
                holder.flagIcon = (ImageView) view.findViewById(R.id.applyoff_list_item_flag);
                view.setTag(holder);
            } else {
                view = convertView;
                // A recycled row carries its ViewHolder in its tag, so its child views need no new
                // lookups.
                holder = (ViewHolder) convertView.getTag();
            }
            // In row mode, every element must be an ApplyRecord, or this cast throws.
            ApplyRecord record = (ApplyRecord) this.data.get(position);

            // The marker shows for a pushed record or for any unread replies, and is hidden
            // otherwise so recycled rows do not keep an old marker.
            if (record.ispush == 1 || record.unReadReply > 0) {
                holder.flagIcon.setVisibility(View.VISIBLE);
            } else {
                holder.flagIcon.setVisibility(View.GONE);
            }

            holder.typeName.setText(record.type_name);
            String requestTimeStr = record.update_time;
            // Cuts at the last colon to drop the seconds: "... 09:05:30" becomes "... 09:05". A
            // value with one colon, such as "09:05", becomes "09".
            if (!TextUtils.isEmpty(requestTimeStr) && requestTimeStr.contains(":")) {
                requestTimeStr = requestTimeStr.substring(0, requestTimeStr.lastIndexOf(":"));
            }
            holder.requestTime.setText(requestTimeStr);

            holder.days.setText(" - " + context.getResources().getString(R.string.totle_text)
                    + record.holidyDayCount);


            // A status other than -3, -1, 0, 1 or 2 shows no status text.
            if (record.status == -3) {
                holder.statusText.setText(context.getString(R.string.apply_status_retract));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.apply_status_retract));
            } else if (record.status == -1) {
                holder.statusText.setText(context.getString(R.string.apply_status_refrused));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.apply_status_retract));
            } else if (record.status == 0) {
                holder.statusText.setText(context.getString(R.string.apply_status_loading));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.plan_top_count_color));
            } else if (record.status == 1) {
                holder.statusText.setText(context.getString(R.string.apply_status_handling));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.apply_status_handling));
            } else if (record.status == 2) {
                holder.statusText.setText(context.getString(R.string.apply_status_done));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
            } else {
                holder.statusText.setText("");
            }

            // The last row shows the second divider line instead of the first; both are set every
            // time because rows are reused.
            if (position == this.data.size() - 1) {
                holder.line1.setVisibility(View.GONE);
                holder.line2.setVisibility(View.VISIBLE);
            } else {
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Holds one row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView typeName;// 类型名称
        TextView days;// 请假时长
        TextView requestTime;// 请求发送时间
        TextView statusText;// 审核状态
        TextView line1;// 分割线
        TextView line2;// 分割线
        public ImageView flagIcon;// 推送标记
    }

}
