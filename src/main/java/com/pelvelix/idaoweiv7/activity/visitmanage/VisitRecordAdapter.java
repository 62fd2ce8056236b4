/*
 * Groups location-change records by the date part of update_date and shows one row per date. Each
 * row holds a nested list backed by a fresh CustomerMotifyRecordAdapter. If the first element of
 * items is a String, the list is treated as a placeholder and a single no-data row is shown;
 * otherwise every element must be a CustomerMotifyRecord. groupByDate rebuilds dates and
 * groupedItems on setData and on every notifyDataSetChanged. Tapping a nested record opens
 * CustomerLocationMotifyRecordMapActivity with that record's obj_id and update_date.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回访管理-客户位置变更记录按日期分组的适配器
 */

public class VisitRecordAdapter extends BaseAdapter {

    private Context context;  //上下文环境
    private LayoutInflater inflater;  //布局管理者
    private XListView listView;
    /**
     * Must be non-empty: setData, getCount, getView and notifyDataSetChanged all read element 0,
     * and an empty list throws IndexOutOfBoundsException.
     */
    public List<?> items; //数据对应的集合
    /**
     * A HashMap keeps no order, so the row order comes from the dates list, not from this map.
     */
    public Map<String, List<CustomerMotifyRecord>> groupedItems = new HashMap<>();
    /**
     * Dates are kept in order of first appearance. For example, records dated D1, D2, D1 give
     * dates [D1, D2], and D1 maps to two records.
     */
    public List<String> dates = new ArrayList<>();

    public VisitRecordAdapter(Context context, XListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;
    }

    /**
     * 设置Adapter的数据
     * @param items 对应的实体类集合
     */
    public void setData(List<?> items) {
        this.items = items;
        // Class.toString for String gives "class java.lang.String". Because String is final, this
        // test is equivalent to checking whether element 0 is a String.
        if (!"class java.lang.String".equals(this.items.get(0).getClass().toString())){
            groupByDate();
        }
    }

    @Override
    public int getCount() {
        // 通过元素类型判断返回的是数据集合还是无数据的相关提示信息
        int count;
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {     //如果是空;
            count = 1;
        } else {     //如果是数据集合
            // One row per distinct date, not one per record.
            count = groupedItems.size();
        }
        return count;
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
        // 通过元素类型判断填充的是没有数据时提示信息的布局还是显示有数据的布局
        View view;
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {     //如果是空;
            // The no-data row is inflated fresh on every call instead of being reused.
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            TextView hintTextView = (TextView)view.findViewById(R.id.xlistview_footer_hint_textview);
            hintTextView.setText(R.string.no_customer_location_motify_data);
            listView.setFooterView(false,false);  //设置底部View的显示
        } else {     //如果是数据集合
            listView.setFooterView(true, true);

            RecordItemHolder holder;
            if (convertView == null) {
                // 获得ViewHolder对象
                holder = new RecordItemHolder();
                // 导入布局并赋值给convertview
                view = inflater.inflate(R.layout.activity_visitrecord_item, null);
                holder.dateText = (TextView) view.findViewById(R.id.visitrecord_item_tv_visitdate);
                holder.recordList = (MyListView) view.findViewById(R.id.visitrecord_item_listview);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (RecordItemHolder) view.getTag();
            }
            String date = dates.get(position);
            // Appends the Chinese weekday name that AppUtils derives from the date string.
            holder.dateText.setText(String.format("%s %s", date, AppUtils.getChineseWeekday(date)));

            final List<CustomerMotifyRecord> records = groupedItems.get(dates.get(position));
            // A new nested adapter is built on every bind and filled with just this date's
            // records.
            CustomerMotifyRecordAdapter customerMotifyRecordAdapter = new CustomerMotifyRecordAdapter(context);
            customerMotifyRecordAdapter.setItems(records);
            holder.recordList.setAdapter(customerMotifyRecordAdapter);
            customerMotifyRecordAdapter.notifyDataSetChanged();

            //设置listView的条目点击事件监听器
            holder.recordList.setOnItemClickListener((parent1, view1, position1, id) -> {
                //跳转到客户位置变更记录对应的地图详情界面
                Intent intent = new Intent(context, CustomerLocationMotifyRecordMapActivity.class);
                // position1 indexes the records list captured for this row, so the tap resolves
                // within this date's group.
                intent.putExtra("obj_id", records.get(position1).obj_id);
                intent.putExtra("update_date", records.get(position1).update_date);
                context.startActivity(intent);
            });
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Regrouping runs before super so the list view sees counts from the rebuilt groups.
        if (!"class java.lang.String".equals(items.get(0).getClass().toString())){
            groupByDate();
        }
        super.notifyDataSetChanged();
    }

    private void groupByDate() {
        // Cleared first so that repeated calls do not duplicate dates or records.
        groupedItems.clear();
        dates.clear();
        // 按修改日期对记录进行分组
        for (int i = 0; i < items.size(); i++) {
            CustomerMotifyRecord motifyRecord = (CustomerMotifyRecord) items.get(i);
            String update_date = motifyRecord.update_date;
            // The date is the text before the first space. update_date must contain a space,
            // otherwise substring(0, -1) throws.
            String date = update_date.substring(0, update_date.indexOf(" "));
            if (dates.contains(date)){
                groupedItems.get(date).add(motifyRecord);
            } else {
                dates.add(date);
                List<CustomerMotifyRecord> motifyRecords = new ArrayList<>();
                motifyRecords.add(motifyRecord);
                groupedItems.put(date,motifyRecords);
            }
        }
    }

    /**
     * ViewHolder,复用视图提高列表效率
     */
    class RecordItemHolder {
        TextView dateText;
        MyListView recordList;
    }
}
