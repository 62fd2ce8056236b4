/*
 * Lists saved SMS templates by their content for selection, or an empty-state footer when the list
 * holds a String placeholder instead of templates. setItems must be called before the list asks
 * for rows. On each call, getView decides from the class of the first item which layout to return.
 * It switches the XListView footer off for the placeholder case and on for real data.
 */
package com.pelvelix.idaoweiv7.activity.sms;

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

public class SmsSelectModelAdapter extends BaseAdapter {
    private List<?> items;
    private Context context;
    private LayoutInflater inflater;
    private XListView listView;

    public SmsSelectModelAdapter(Context context, XListView listView) {
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(this.context);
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
        // Past the end it returns null instead of throwing.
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
        // 判断集合中存储的是一条数据还是字符串(空fragment)
        String classNameString = items.get(0).getClass().toString();
        if ("class java.lang.String".equals(classNameString)) {
            // 实例化对象
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            SelectItemHolder holder;
            if (convertView == null) {
                // 实例化变量
                holder = new SelectItemHolder();
                // 加载布局(自定义项布局)
                view = inflater.inflate(R.layout.activity_sms_send_select_model_item, null);
                holder.nameView = view.findViewById(R.id.sms_send_select_model_item_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (SelectItemHolder) view.getTag();
            }
            // Each item at this point is cast to SmsTemplate, and only its content is shown.
            SmsTemplate smsTemplate = (SmsTemplate) items.get(position);
            // 装载数据
            holder.nameView.setText(smsTemplate.content);
        }
        return view;
    }

    /**
     * @description 数据缓存对象
     */
    class SelectItemHolder {
        TextView nameView;
    }
}
