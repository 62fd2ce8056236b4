/*
 * Shows either opportunity rows or a single no-data footer in an XListView, chosen by whether the
 * first data item is a String. The list activity calls setData and then notifyDataSetChanged.
 * getView turns the XListView footer off for the no-data case and on for real rows, and mode
 * decides whether bean.name appears before the creation date.
 */
package com.pelvelix.idaoweiv7.activity.sales;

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

/**
 * 图形分析-商机列表适配器
 */

public class SalesTargetChanceListAdapter extends BaseAdapter {
    /**
     * Left untyped so it can hold either SalesChanceItemBean objects or the one-String no-data
     * list; it must be set before the adapter is attached, since getCount reads its size.
     */
    private List<?> data;
    private Context context;
    private LayoutInflater inflater;
    private int mode;

    private XListView listView;

    public SalesTargetChanceListAdapter(Context context,
                                        XListView listView, int mode) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);

        this.listView = listView;

        this.mode = mode;
    }

    public void setData(List<?> data) {
        this.data=data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives null instead of an exception.
        if (position >= getCount()) {
            return null;
        } else {
            return data.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // The row kind is chosen from the first item's class for every position, so the list is
        // expected to hold only one kind.
        if("class java.lang.String".equals(data.get(0).getClass().toString())){
            // The no-data row is inflated fresh each time rather than recycled, and the load-more
            // footer is hidden with it.
            view=inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true,true);
            final ViewHolder viewHolder;
            if (convertView == null) {
                view = inflater.inflate(R.layout.activity_sales_target_chance_item, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            SalesChanceItemBean bean = (SalesChanceItemBean) data.get(position);

            viewHolder.itemTitle.setText(bean.title);
            if (TextUtils.isEmpty(bean.sale_amount)){
                viewHolder.itemAmount.setVisibility(View.GONE);
            } else {
                viewHolder.itemAmount.setVisibility(View.VISIBLE);
                viewHolder.itemAmount.setText(bean.sale_amount);
            }
            viewHolder.itemCustomerName.setText(bean.c_customer.customer_name);
            String createDate = bean.create_date;
            // Keeps only the part before the first space, so "abc 123" shows as "abc"; empty
            // values and values without a space are shown whole.
            if (!TextUtils.isEmpty(createDate) && createDate.contains(" ")){
                createDate = createDate.substring(0,createDate.indexOf(" "));
            }
            // Mode 1 shows the name and the date separated by two spaces; any other mode shows
            // only the date.
            if (mode == 1) {
                viewHolder.itemName.setText(bean.name + "  " + createDate);
            } else {
                viewHolder.itemName.setText(createDate);
            }
        }
        return view;
    }
    static class ViewHolder {
        @BindView(R.id.sales_target_chance_item_title)
        TextView itemTitle;
        @BindView(R.id.sales_target_chance_item_amount)
        TextView itemAmount;
        @BindView(R.id.sales_target_chance_item_name)
        TextView itemName;
        @BindView(R.id.sales_target_chance_item_customer_name)
        TextView itemCustomerName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
