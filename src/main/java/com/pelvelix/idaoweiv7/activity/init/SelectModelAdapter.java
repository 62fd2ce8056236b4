/*
 * Shows a list of strings with one TextView row each; SystemMessageActivity uses it for
 * notification texts. The list is held by reference, set through setItems or the public items
 * field. getView reads it on every call, so a change shows up on the next refresh.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Package: com.pelvelix.idaoweiv7.activity.init
 * Description: 选择模板适配器
 */
public class SelectModelAdapter extends BaseAdapter {

    /*布局填充器*/
    private LayoutInflater listContainer;
    /*数据源*/
    public List<String> items = new ArrayList<>();

    /**
     * 构造方法
     * @param context 上下文
     */
    public SelectModelAdapter(Context context){
        this.listContainer = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself and does not notify, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setItems(List<String> list) {
        this.items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield null instead of throwing; with 3 items, position 3
        // returns null.
        if (position>=getCount()){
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
        SelectModelViewHolder holder;
        // Inflates and tags a holder only for new rows; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null){
            /*holder对象*/
            holder = new SelectModelViewHolder();
            convertView = listContainer.inflate(R.layout.activity_sms_send_select_model_item, null);
            /*获取子组件*/
            holder.nameView = (TextView) convertView.findViewById(R.id.sms_send_select_model_item_name);
            /*绑定子组件*/
            convertView.setTag(holder);
        }else {
            holder = (SelectModelViewHolder) convertView.getTag();
        }
        /*组装数据*/
        holder.nameView.setText(items.get(position));
        return convertView;
    }

    /*holder类*/
    class SelectModelViewHolder{
        TextView nameView;
    }
}
