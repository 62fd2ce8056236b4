/*
 * Binds a list of stage-change log entries to timeline rows, one row per
 * FarmSalesDesignStageListItemBean. setItems supplies the list, and the list view then calls
 * getCount and getView. Each row is inflated once, cached in a ChanceLogViewHolder through the
 * view tag, and refilled when it is reused. The first row is drawn as the current entry, with a
 * blue icon and a highlight color, and every later row is gray.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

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

public class FarmSalesChanceLogAdapter extends BaseAdapter {

    /**
     * Starts null, so setItems must run before the adapter is attached, because getCount reads the
     * list's size.
     */
    private List<FarmSalesDesignStageListItemBean> items;
    private Context context;
    public FarmSalesChanceLogAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }
    private LayoutInflater inflater;
    public void setItems(List<FarmSalesDesignStageListItemBean> items) {
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns null for positions at or past the end instead of throwing; negative positions
        // are not checked.
        return position >= getCount() ? null : items.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ChanceLogViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ChanceLogViewHolder();
            view = inflater.inflate(R.layout.activity_customer_status_chancelog_item, null);
            // 标题
            mHolder.stageName = (TextView) view.findViewById(R.id.customer_status_chancelog_item_name);
            // 时间
            mHolder.time = (TextView) view.findViewById(R.id.customer_status_chancelog_item_time);
            mHolder.timelineIcon = (ImageView) view.findViewById(R.id.customer_status_chancelog_item_image);
            view.setTag(mHolder);
        } else {
            mHolder = (ChanceLogViewHolder) convertView.getTag();
            view = convertView;
        }

        FarmSalesDesignStageListItemBean item = items.get(position);
        // 标题
        mHolder.stageName.setText(item.stage_name + "（" + item.passDay + "天）");
        // 时间
        String create_date = item.create_date;
        // Cuts create_date at its last colon, dropping the final field, so a value ending in
        // 10:30:15 shows as 10:30. The string must contain a colon, because lastIndexOf returns -1
        // otherwise and substring then throws.
        mHolder.time.setText(item.user.name + "  " + create_date.substring(0,create_date.lastIndexOf(":")));
        // Both branches set the colors and the icon because rows are recycled, so a reused former
        // top row has to be reset to gray.
        if(position == 0){
            mHolder.stageName.setTextColor(ContextCompat.getColor(context, R.color.chance_stage_color));
            mHolder.time.setTextColor(ContextCompat.getColor(context, R.color.chance_stage_color));
            mHolder.timelineIcon.setImageResource(R.mipmap.icon_timeline_blue);
        }else{
            mHolder.stageName.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            mHolder.time.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            mHolder.timelineIcon.setImageResource(R.mipmap.icon_timeline_gray);
        }
        return view;
    }

    class ChanceLogViewHolder {
        // 开发阶段
        TextView stageName;
        // 时间
        TextView time;
        // 时间轴
        ImageView timelineIcon;
    }
}
