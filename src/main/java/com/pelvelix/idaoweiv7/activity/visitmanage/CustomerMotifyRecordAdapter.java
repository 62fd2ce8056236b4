/*
 * Lists location-change records for one day, showing who made each change, the time of day and the
 * customer name. VisitRecordAdapter creates one of these per date group, passes that group's
 * records through setItems and attaches it to a nested list. Rows reuse their views through a
 * holder kept in the view tag.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

/**
 * 回访管理-客户位置变更记录的适配器
 */

public class CustomerMotifyRecordAdapter extends BaseAdapter {

    private Context context;  //上下文环境
    private LayoutInflater inflater;  //布局管理者
    /**
     * Null until setItems is called, so getCount must not run before then. The field is public, so
     * outside code can also replace it.
     */
    public List<CustomerMotifyRecord> items; //数据对应的集合

    public CustomerMotifyRecordAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * 设置Adapter的数据
     * @param items 对应的实体类集合
     */
    public void setItems(List<CustomerMotifyRecord> items) {
        // Stores the caller's list reference; the caller triggers the redraw with
        // notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();

    }

    @Override
    public Object getItem(int position) {
        Object result = null;
        if (position < getCount()) {
            result = items.get(position);
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        MotifyRecordHolder holder;
        if (convertView == null) {
            // 获得ViewHolder对象
            holder = new MotifyRecordHolder();
            // 导入布局并赋值给convertview
            view = inflater.inflate(R.layout.activity_customer_location_motify_record_item, null);
            holder.userText = (TextView) view.findViewById(R.id.customer_location_motify_record_item_name);
            holder.timeText = (TextView) view.findViewById(R.id.customer_location_motify_record_item_time);
            holder.customerText = (TextView) view.findViewById(R.id.customer_location_motify_record_item_customername);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MotifyRecordHolder) view.getTag();
        }

        CustomerMotifyRecord motifyRecord = items.get(position);
        holder.userText.setText(motifyRecord.user_name);
        String update_date = motifyRecord.update_date;
        // Takes the text between the first space and the last colon, so "yyyy-MM-dd HH:mm:ss"
        // becomes "HH:mm". update_date must contain a space with a colon after it, otherwise
        // substring throws StringIndexOutOfBoundsException.
        holder.timeText.setText(update_date.substring(update_date.indexOf(" ") + 1, update_date.lastIndexOf(":")));
        holder.customerText.setText(motifyRecord.obj_name);

        return view;
    }

    /**
     * ViewHolder,复用视图提高列表效率
     */
    class MotifyRecordHolder {
        TextView userText;
        TextView timeText;
        TextView customerText;
    }
}
