/*
 * Lists clock-reissue requests, or shows a single empty-state row when the list holds Strings
 * instead of ReissueClockListItemBean records. getView checks the class of the first item to
 * choose between these two modes and tells the XListView which mode is active through
 * setFooterView. In data mode it fills each reused row with the type name, two trimmed times, a
 * colored status and an unread flag.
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
 *  补签-列表适配器
 */
public class ApplyOffListAdapter2 extends BaseAdapter {

    /**
     * Holds either Strings, meaning there is no data, or ReissueClockListItemBean records. It has
     * no initial list, so setItems must run before the list asks for getCount.
     */
    public List<?> items;
    private Context context;
    private XListView listView;
    private LayoutInflater inflater;

    ApplyOffListAdapter2(Context context, XListView listView) {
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
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        // The mode is decided by the first item alone, by comparing class names. The String branch
        // inflates a fresh empty-state view and ignores convertView, while the data branch reuses
        // convertView through its holder.
        View view;
        //判断当前集合是不是字符串集合（是--没有数据，显示空布局）
        if (String.class.toString().equals(items.get(0).getClass().toString())) {
            view = this.inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            ApplyOffListViewHolder viewHold;
            if (convertView == null) {
                viewHold = new ApplyOffListViewHolder();
                // 获取list_item布局文件的视图
                view = this.inflater.inflate(R.layout.activity_applyoff_list_item, null);
                // 获取控件对象
                viewHold.typeNameView = view.findViewById(R.id.applyoff_list_item_type_name);
                viewHold.daysView = view.findViewById(R.id.applyoff_list_item_days);
                viewHold.requestTimeView = view.findViewById(R.id.applyoff_list_item_request_time);
                viewHold.statusView = view.findViewById(R.id.applyoff_list_item_status);
                viewHold.line1View = view.findViewById(R.id.applyoff_list_item_tv_line1);
                viewHold.line2View = view.findViewById(R.id.applyoff_list_item_tv_line2);
                viewHold.flagView = view.findViewById(R.id.applyoff_list_item_flag);
                view.setTag(viewHold);
            } else {
                view = convertView;
                viewHold = (ApplyOffListViewHolder) view.getTag();
            }

            // In data mode every item must be a ReissueClockListItemBean, since each one is cast
            // here.
            ReissueClockListItemBean reissueClockListItemBean = (ReissueClockListItemBean) items.get(position);
            // The flag shows when ispush is 1 or when there is at least one unread reply.
            if (reissueClockListItemBean.ispush == 1 || reissueClockListItemBean.unReadReply > 0) {
                viewHold.flagView.setVisibility(View.VISIBLE);
            } else {
                viewHold.flagView.setVisibility(View.GONE);
            }
            //补签类型名称
            viewHold.typeNameView.setText(reissueClockListItemBean.clockOrderName);

            //时间
            String date = reissueClockListItemBean.update_time;
            // Both times lose their seconds by cutting at the last colon, so "HH:mm:ss" ends as
            // "HH:mm". The update time is shown first, and the add time follows after " - ".
            if (!TextUtils.isEmpty(date) && date.contains(":")) {
                date = date.substring(0, date.lastIndexOf(":"));
            }

            String time = reissueClockListItemBean.add_datetime;
            if (!TextUtils.isEmpty(time) && time.contains(":")) {
                time = time.substring(0, time.lastIndexOf(":"));
            }

            viewHold.requestTimeView.setText(date);
            viewHold.daysView.setText(" - " + time);

            //状态
            int status = reissueClockListItemBean.status;
            // The codes -3, -1, 0, 1 and 2 each pick their own apply_status_* text and a color,
            // and -3 and -1 share the apply_status_retract color. Any other code blanks the text
            // and leaves the color set by an earlier bind.
            if (status == -3) {
                viewHold.statusView.setText(context.getString(R.string.apply_status_retract));
                viewHold.statusView.setTextColor(ContextCompat.getColor(context, R.color.apply_status_retract));
            } else if (status == -1) {
                viewHold.statusView.setText(context.getString(R.string.apply_status_refrused));
                viewHold.statusView.setTextColor(ContextCompat.getColor(context, R.color.apply_status_retract));
            } else if (status == 0) {
                viewHold.statusView.setText(context.getString(R.string.apply_status_loading));
                viewHold.statusView.setTextColor(ContextCompat.getColor(context, R.color.plan_top_count_color));
            } else if (status == 1) {
                viewHold.statusView.setText(context.getString(R.string.apply_status_handling));
                viewHold.statusView.setTextColor(ContextCompat.getColor(context, R.color.apply_status_handling));
            } else if (status == 2) {
                viewHold.statusView.setText(context.getString(R.string.apply_status_done));
                viewHold.statusView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
            } else {
                viewHold.statusView.setText("");
            }

            //设置最后一条item显示分割线,其他item隐藏分割线
            if (position == items.size() - 1) {
                // Here the last row shows line2 and hides line1, and every other row does the
                // reverse. Both views are set on each bind because rows are recycled.
                viewHold.line1View.setVisibility(View.GONE);
                viewHold.line2View.setVisibility(View.VISIBLE);
            } else {
                viewHold.line1View.setVisibility(View.VISIBLE);
                viewHold.line2View.setVisibility(View.GONE);
            }
        }
        return view;
    }

    class ApplyOffListViewHolder {
        TextView typeNameView;
        TextView daysView;
        TextView requestTimeView;
        TextView statusView;
        TextView line1View;
        TextView line2View;
        public ImageView flagView;
    }
}
