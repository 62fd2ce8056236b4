/*
 * Feeds a pull-to-refresh list of visited customers. setData supplies a list holding either
 * VisitRecordInfoItemBean records or, when there is nothing to show, a String placeholder. getView
 * checks the class of the first element on every call: a String turns each row into an
 * empty-footer view and switches the XListView footer off, otherwise the footer is switched on and
 * the row shows the visit time, visit-type icon, visitor and customer. setData has to run before
 * the list asks for its count.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoItemBean;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 客户 -- 客户动态 -- 拜访客户界面下拉刷新ListView适配器
 */

public class VisitCustomerAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<?> data;
    private XListView listView;

    public VisitCustomerAdapter(Context context, XListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;
    }

    /**
     * Stores the reference as given. data must be non-null before getCount and non-empty before
     * getView, since getView reads element 0.
     */
    public void setData(List<?> data) {
        this.data = data;
    }

    //ListView Item 数量
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if(position >= getCount())
            return null;
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 无数据时显示空Footer
        if ("class java.lang.String".equals(data.get(0).getClass().toString())) {
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false,false);
            return convertView;
        }
        // Runs on every non-empty row bind, so the refresh footer stays on while records are
        // shown.
        listView.setFooterView(true,true); // 显示刷新Footer
        //复用convertView,优化性能
        VisitCustomerViewHolder holder;
        if (convertView == null) {
            holder = new VisitCustomerViewHolder();
            convertView = inflater.inflate(R.layout.activity_customermanage_dynamic_visit_customer_item, null);
            //实例化控件
            holder.nameView = convertView.findViewById(R.id.customermanage_dynamic_visit_customer_item_name);
            holder.timeView = convertView.findViewById(R.id.customermanage_dynamic_visit_customer_item_time);
            holder.userView = convertView.findViewById(R.id.customermanage_dynamic_visit_customer_item_userName);
            holder.typeIcon = convertView.findViewById(R.id.customermanage_dynamic_visit_customer_item_type);
            convertView.setTag(holder);
        } else {
            holder = (VisitCustomerViewHolder) convertView.getTag();
        }
        // The cast relies on every element being a VisitRecordInfoItemBean once element 0 is not a
        // String.
        VisitRecordInfoItemBean bean = (VisitRecordInfoItemBean) data.get(position);
        //拜访时间处理
        String time = bean.checkin_time;
        // Drops the last colon and everything after it, so hh:mm:ss becomes hh:mm; an empty or
        // null time skips the cut and is appended to checkin_date as it is.
        time = TextUtils.isEmpty(time) ? time : time.substring(0, time.lastIndexOf(":"));
        holder.timeView.setText(bean.checkin_date +" "+time);
        //拜访方式
        if (bean.visit_type == 1) { //上门拜访：1
            holder.typeIcon.setImageResource(R.mipmap.icon_doorvisit);
        } else if (bean.visit_type == 2) { //电话拜访：2
            holder.typeIcon.setImageResource(R.mipmap.icon_phonevisit);
        } else if (bean.visit_type == 3) { //面谈：3
            holder.typeIcon.setImageResource(R.mipmap.icon_interview);
        }
        //拜访人
        holder.userView.setText(bean.visitUser.name);
        //客户
        holder.nameView.setText(bean.basicVo.customer_name);
        return convertView;
    }

    class VisitCustomerViewHolder {
        TextView nameView, timeView, userView;
        ImageView typeIcon;
    }
}
