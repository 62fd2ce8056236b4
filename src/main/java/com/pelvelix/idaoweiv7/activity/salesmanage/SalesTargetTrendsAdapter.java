/*
 * Binds a mixed list of sales clues, chances or contracts into one row layout, choosing the cast
 * and the fields shown by the type set through setType. A list whose first element is a String is
 * treated as an empty-result placeholder. In that case every row shows the empty footer layout and
 * the XListView footer is switched off; otherwise the footer is switched on at each bind. Dates
 * are cut to the part before the first space. setData and setType must both be called before the
 * list is drawn, since getCount and getView read them directly.
 */
package com.pelvelix.idaoweiv7.activity.salesmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceItemBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueItemBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractItemBean;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 销售目标动态列表 Adapter
 */
public class SalesTargetTrendsAdapter extends BaseAdapter {
    /**
     * Elements are cast according to type, so the list's contents must match the type set through
     * setType.
     */
    private List<?> data;
    private Context context;
    /**
     * Kept only so getView can switch its footer on or off.
     */
    private XListView listView;
    // 动态列表 0 线索  1、3、5 机会  2、4、6 合同
    private int type;
    private LayoutInflater inflater;

    public SalesTargetTrendsAdapter(Context context, XListView listView) {
        this.context = context;
        this.listView = listView;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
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
        // Compares the runtime class name of the first element, so a String at index 0 turns every
        // row into the empty layout. That view is inflated fresh each time and given no holder.
        if ("class java.lang.String".equals(data.get(0).getClass().toString())) {
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
            return view;
        } else {
            // Turns the footer back on for real data, on every bind.
            listView.setFooterView(true, true);
        }
        TrendsViewHolder viewHolder;
        // Data rows are recycled through a holder kept in the view's tag.
        if (convertView == null) {
            viewHolder = new TrendsViewHolder();
            view = inflater.inflate(R.layout.activity_salesmanage_target_trends_list_item, null);
            viewHolder.title = (TextView) view.findViewById(R.id.salesmanage_target_trends_list_item_title);
            viewHolder.number = (TextView) view.findViewById(R.id.salesmanage_target_trends_list_item_number);
            viewHolder.customerName = (TextView) view.findViewById(R.id.salesmanage_target_trends_list_item_customer_name);
            viewHolder.personName = (TextView) view.findViewById(R.id.salesmanage_target_trends_list_item_name);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (TrendsViewHolder) view.getTag();
        }
        SalesChanceItemBean salesChanceItemBean;
        String dateTime;
        // A clue row shows company and name as "comp_name/name", then the owner's name and the
        // date.
        if (type == 0) {
            SalesClueItemBean salesClueItemBean = (SalesClueItemBean) data.get(position);
            viewHolder.title.setText(salesClueItemBean.comp_name + "/" + salesClueItemBean.name);
            dateTime = salesClueItemBean.create_date;
            // Keeps only the text before the first space, e.g. "d t" becomes "d".
            if (dateTime.contains(" ")) {
                dateTime = dateTime.substring(0, dateTime.indexOf(" "));
            }
            viewHolder.personName.setVisibility(View.VISIBLE);
            viewHolder.personName.setText(salesClueItemBean.user.name + "  " + dateTime);
        } else if (type == 1 || type == 3 || type == 5) {
            salesChanceItemBean = (SalesChanceItemBean) data.get(position);
            viewHolder.title.setText(salesChanceItemBean.title);
            viewHolder.personName.setVisibility(View.VISIBLE);
            viewHolder.customerName.setVisibility(View.VISIBLE);
            // The amount field is hidden when sale_amount is empty and shown with its value
            // otherwise.
            if (TextUtils.isEmpty(salesChanceItemBean.sale_amount)) {
                viewHolder.number.setVisibility(View.GONE);
            } else {
                viewHolder.number.setVisibility(View.VISIBLE);
                viewHolder.number.setText(salesChanceItemBean.sale_amount);
            }
            viewHolder.customerName.setText(salesChanceItemBean.c_customer.customer_name);
            dateTime = salesChanceItemBean.create_date;
            // An empty date is left as it is; the trim applies only to non-empty text that
            // contains a space.
            if (!TextUtils.isEmpty(dateTime) && dateTime.contains(" ")) {
                dateTime = dateTime.substring(0, dateTime.indexOf(" "));
            }
            // Types 1 and 5 put the chance's name before the date, while type 3 shows the date
            // alone.
            if (type == 1 || type == 5) {
                viewHolder.personName.setText(salesChanceItemBean.name + "  " + dateTime);
            } else {
                viewHolder.personName.setText(dateTime);
            }
        } else if (type == 2 || type == 4 || type == 6) {
            SalesContractItemBean salesContractItemBean = (SalesContractItemBean) data.get(position);
            viewHolder.title.setText(salesContractItemBean.title);
            viewHolder.personName.setVisibility(View.VISIBLE);
            viewHolder.customerName.setVisibility(View.VISIBLE);
            // The amount field is hidden when real_sum is empty.
            if (TextUtils.isEmpty(salesContractItemBean.real_sum)) {
                viewHolder.number.setVisibility(View.GONE);
            } else {
                viewHolder.number.setVisibility(View.VISIBLE);
                viewHolder.number.setText(salesContractItemBean.real_sum);
            }
            viewHolder.customerName.setText(salesContractItemBean.customer.customer_name);
            dateTime = salesContractItemBean.create_date;
            if (dateTime.contains(" ")) {
                dateTime = dateTime.substring(0, dateTime.indexOf(" "));
            }
            // Types 2 and 6 put the signing user's name before the date, while type 4 shows the
            // date alone.
            if (type == 2 || type == 6) {
                viewHolder.personName.setText(salesContractItemBean.signUser.name + "  " + dateTime);
            } else {
                viewHolder.personName.setText(dateTime);
            }
        }
        return view;
    }

    /**
     * 填充数据
     */
    public void setData(List<?> data) {
        this.data = data;
    }

    class TrendsViewHolder {
        TextView title, number, customerName, personName;
    }
}
