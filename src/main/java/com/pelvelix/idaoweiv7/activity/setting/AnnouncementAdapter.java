/*
 * Turns a list into rows of an XListView. When the first element of data is a String, the whole
 * list is treated as a placeholder: each row is the empty-footer layout and both footer flags are
 * set false. Otherwise every element is read as a SalaryRecord and shown as a name and a date,
 * with both footer flags set true. data is null until setData is called, so setData must come
 * before the list asks for getCount.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 工资条记录列表适配器
 */
public class AnnouncementAdapter extends BaseAdapter {
    public List<?> data;
    private LayoutInflater inflater;
    private Context context;
    private XListView listView;
    public AnnouncementAdapter(Context context,XListView listView) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listView = listView;
    }
    public void setData(List<?> data){
        this.data = data;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null rather than an exception.
        if(position>=getCount()){
            return null;
        }
        return data.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row first checks data.get(0), so data must hold at least one element whenever
        // getView runs; the holder stays null on the placeholder branch.
        AnnouncementViewHolder AnnouncementViewHolder = null;
        // A ViewHolder keeps references to children views to avoid unnecessary calls to findViewById() on each row.
        if(String.class.toString().equals(data.get(0).getClass().toString())){
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);

            if (convertView == null) {
                //If the item doesn't exist, inflate a new layout and fill it.
                AnnouncementViewHolder = new AnnouncementViewHolder();
                convertView = inflater.inflate(R.layout.activity_announcement_list_item, null);
                AnnouncementViewHolder.nameView = (TextView) convertView.findViewById(R.id.announcement_item_name);
                AnnouncementViewHolder.timeView = (TextView) convertView.findViewById(R.id.announcement_item_time);
                convertView.setTag(AnnouncementViewHolder);
            } else {//Use an existing view.
                AnnouncementViewHolder = (AnnouncementViewHolder) convertView.getTag();
            }
            // Every element must be a SalaryRecord on this branch; its create_date fills the time
            // view and its salary_name fills the name view.
            SalaryRecord SalaryRecord = (SalaryRecord) data.get(position);
            AnnouncementViewHolder.timeView.setText(SalaryRecord.create_date);
            AnnouncementViewHolder.nameView.setText(SalaryRecord.salary_name);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class AnnouncementViewHolder{
        TextView nameView;
        TextView timeView;
    }
}
