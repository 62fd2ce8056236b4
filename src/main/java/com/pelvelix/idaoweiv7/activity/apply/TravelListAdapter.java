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
 * Rows show the route, the total days, the last update time, a status label and an unread flag.
 */
public class TravelListAdapter extends BaseAdapter {

    private Context context;
    private XListView listView;
    public List<?> items;
    private LayoutInflater inflater;

    public void setItems(List<?> items) {
        this.items = items;
    }

    TravelListAdapter(Context context, XListView listView) {
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(this.context);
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
    public long getItemId(int id) {
        return id;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A String as the first item marks the list as empty. The row becomes the empty-footer
        // view and the list footer is turned off. items must hold at least one element.
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            View vv = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
            return vv;
        } else {
            listView.setFooterView(true, true);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_travel_list_item, null);
                holder.cityView = (TextView) convertView.findViewById(R.id.travel_list_item_city_name);
                holder.requestTimeView = (TextView) convertView.findViewById(R.id.travel_list_item_request_time);
                holder.statusView = (TextView) convertView.findViewById(R.id.travel_list_item_status);
                holder.line1View = (TextView) convertView.findViewById(R.id.travel_list_item_tv_line1);
                holder.line2View = (TextView) convertView.findViewById(R.id.travel_list_item_tv_line2);
                holder.flagView = (ImageView) convertView.findViewById(R.id.travel_list_item_flag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TravelApplyBean bean = (TravelApplyBean) items.get(position);

            // The flag shows when the approval was pushed (ispush 1) or when there are unread
            // replies.
            if(bean.ispush == 1 || bean.unReadReply > 0){
                holder.flagView.setVisibility(View.VISIBLE);
            }else {
                holder.flagView.setVisibility(View.GONE);
            }

            StringBuilder sb = new StringBuilder();
            // Shows "from→to" when an origin city exists, otherwise only the destination.
            String fromCity = bean.fromcityname;
            if (!TextUtils.isEmpty(fromCity)) {
                sb.append(fromCity);
                sb.append("→");
                sb.append(bean.cityname);
            } else sb.append(bean.cityname);

            String days = bean.daynum;
            if (!TextUtils.isEmpty(days)) {
                // A zero day count, written either "0" or "0.0", is left out. Any other value,
                // such as "2.5", appends the total-days text.
                if (!"0".equals(days) && !"0.0".equals(days)) {
                    sb.append("  - ");
                    sb.append(context.getString(R.string.totle_text));
                    sb.append(days);
                    sb.append(context.getString(R.string.day));
                }
            }

            holder.cityView.setText(sb.toString());

            String time = bean.update_time;
            // Cuts off everything from the last colon, so "08:30:15" shows as "08:30".
            if (!TextUtils.isEmpty(time) && time.contains(":"))
                time = time.substring(0, time.lastIndexOf(":"));
            holder.requestTimeView.setText(time);

            int status = bean.status;

            // Each status code picks a text and colour resource. -3 and -1 share the retract
            // colour.
            if (status == -3) {
                holder.statusView.setText(context.getString(R.string.apply_status_retract));
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.apply_status_retract));
            } else if (status == -1) {
                holder.statusView.setText(context.getString(R.string.apply_status_refrused));
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.apply_status_retract));
            } else if (status == 0) {
                holder.statusView.setText(context.getString(R.string.apply_status_loading));
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.plan_top_count_color));
            } else if (status == 1) {
                holder.statusView.setText(context.getString(R.string.apply_status_handling));
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.apply_status_handling));
            } else if (status == 2) {
                holder.statusView.setText(context.getString(R.string.apply_status_done));
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
            } else {
                holder.statusView.setText("");
            }

            // Only the last row shows line2 instead of line1.
            if (position == items.size() - 1) {
                holder.line1View.setVisibility(View.GONE);
                holder.line2View.setVisibility(View.VISIBLE);
            } else {
                holder.line1View.setVisibility(View.VISIBLE);
                holder.line2View.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView cityView;
        TextView requestTimeView;
        TextView statusView;
        TextView line1View;
        TextView line2View;
        public ImageView flagView;
    }
}
