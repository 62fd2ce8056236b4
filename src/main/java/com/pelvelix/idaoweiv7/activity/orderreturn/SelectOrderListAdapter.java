/*
 * Feeds an XListView with order rows built from SelectOrderListItemBean objects, or a single
 * empty-state row when the list holds Strings. getView decides the mode from the first element's
 * class, tells the list view which footer state to use, and in bean mode reuses rows through a
 * ButterKnife-bound ViewHolder kept in the view's tag.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class SelectOrderListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private XListView listView;

    private List<?> data;

    public SelectOrderListAdapter(Context context, XListView listView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listView = listView;
    }

    /**
     * data starts null, so this must run before the list view asks for a count; the list is kept
     * by reference.
     */
    public void setData(List<?> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        final int count = getCount();
        if (position >= count)
            return null;
        else
            return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Only element 0 is checked, and the comparison matches exactly java.lang.String, so a
        // list whose first entry is a String is treated wholly as the empty state; that
        // placeholder row is inflated anew on each call and convertView is ignored.
        if ("class java.lang.String".equals(data.get(0).getClass().toString())) {
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            ViewHolder holder;
            if (convertView == null) {
                view = inflater.inflate(R.layout.activity_select_order_list_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // In bean mode every element must be a SelectOrderListItemBean, or this cast throws.
            SelectOrderListItemBean bean = (SelectOrderListItemBean) data.get(position);
            holder.itemOrdersum.setText(bean.orderSum);
            holder.itemOrderid.setText(context.getString(R.string.account_customer_detail_info_order) + "：" + bean.orderId);
            String orderDate = bean.orderDate;
            // Text after the last colon is cut, so 10:30:45 shows as 10:30; a value with no colon
            // shows unchanged.
            if (!TextUtils.isEmpty(orderDate) && orderDate.contains(":"))
            {
                orderDate = orderDate.substring(0, orderDate.lastIndexOf(":"));
            }
            holder.itemOrderdate.setText(context.getString(R.string.order_add_orderdate) + "：" + orderDate);
        }
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.select_order_item_ordersum)
        TextView itemOrdersum;
        @BindView(R.id.select_order_item_orderid)
        TextView itemOrderid;
        @BindView(R.id.select_order_item_orderdate)
        TextView itemOrderdate;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
