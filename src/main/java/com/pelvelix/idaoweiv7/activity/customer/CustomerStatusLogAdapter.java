/*
 * Shows a customer's status changes as a timeline. Each row gives the status name and its update
 * time cut to minutes. The entry at position 0 is drawn in the stage colour with the blue timeline
 * icon, and all later entries are drawn gray. The list is supplied through setStatusList and kept
 * by reference, and it must be set before the list view asks for a count.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

public class CustomerStatusLogAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater = null;

    /**
     * Order is whatever the caller supplies; the highlight in getView always goes to whichever
     * entry is first.
     */
    private List<CustomerStatusBean> statusList;

    public CustomerStatusLogAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setStatusList(List<CustomerStatusBean> statusList) {
        this.statusList = statusList;
    }

    @Override
    public int getCount() {
        // Has no null check, so setStatusList must be called before the adapter is attached.
        return statusList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if(position >= getCount()) {
            return null;
        }else{
            return statusList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StatusLogViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new StatusLogViewHolder();
            convertView = inflater.inflate(R.layout.activity_customer_status_chancelog_item, null);

            mHolder.nameText = (TextView) convertView.findViewById(R.id.customer_status_chancelog_item_name);
            mHolder.timeText = (TextView) convertView.findViewById(R.id.customer_status_chancelog_item_time);
            mHolder.statusImage = (ImageView) convertView.findViewById(R.id.customer_status_chancelog_item_image);

            convertView.setTag(mHolder);
        }else{
            // Recycled rows keep the previous colours and icon, so both branches below set all
            // three explicitly.
            mHolder = (StatusLogViewHolder) convertView.getTag();
        }

        CustomerStatusBean statusBean = statusList.get(position);
        mHolder.nameText.setText(statusBean.status_name);
        String updateTime = statusBean.update_date;
        // Drops the seconds, so "12:30:45" becomes "12:30"; update_date must be non-null and
        // contain a colon, or substring throws.
        updateTime = updateTime.substring(0,updateTime.lastIndexOf(":"));
        mHolder.timeText.setText(updateTime);

        // Only position 0 gets the highlight colour and blue icon; every other row resets to the
        // title colour and gray icon.
        if(position == 0) {
            mHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.chance_stage_color));
            mHolder.timeText.setTextColor(ContextCompat.getColor(context, R.color.chance_stage_color));
            mHolder.statusImage.setImageResource(R.mipmap.icon_timeline_blue);
        }else{
            mHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            mHolder.timeText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            mHolder.statusImage.setImageResource(R.mipmap.icon_timeline_gray);
        }

        return convertView;
    }

    class StatusLogViewHolder {
        ImageView statusImage;
        TextView nameText;
        TextView timeText;
    }

}
