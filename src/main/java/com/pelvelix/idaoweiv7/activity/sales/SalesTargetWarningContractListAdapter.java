/*
 * Adapter for the warning contract list that draws either contract rows or a single empty-data
 * row, chosen by the runtime type of the first element of data. The owning activity passes either
 * its contracts list or a one-item list of String. The adapter also switches the XListView footer
 * on or off to match. Contract rows reuse views through ViewHolder, whose fields ButterKnife
 * fills.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.content.Context;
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
 * 销售目标预警 合同 适配器
 */
public class SalesTargetWarningContractListAdapter extends BaseAdapter {

    // 上下文
    private Context context;
    // 数据
    private List<?> data;

    // 布局加载器
    private LayoutInflater inflater;
    // 下拉刷新控件
    private XListView listView;

    /**
     * With 1 (team mode), the date line starts with the signer's name, two spaces, then end_date;
     * any other value shows end_date alone.
     */
    private int type;

    public SalesTargetWarningContractListAdapter(Context context, XListView listView, int type) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;
        this.type = type;
    }


    /**
     * The list is kept by reference, so the caller's later changes to it appear after
     * notifyDataSetChanged. It must be set before the adapter is attached, since getCount reads
     * it.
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
        // Positions at or past the end yield null instead of an exception.
        if (position >= getCount()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Compares the text form of the class with that of String, so a list whose first item is a
        // String is treated wholly as the empty placeholder. The footer is hidden in that case and
        // shown again for contract rows.
        if ("class java.lang.String".equals(data.get(0).getClass().toString())) {
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in the tag, so inflating and binding
            // run only for new views.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.activity_sales_target_warning_contract_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row shows the title, the money_text string plus a space plus real_sum, and the
            // customer name; a real_sum of 1200 reads as that label followed by " 1200".
            SalesContractItemBean contractItemBean = (SalesContractItemBean) data.get(position);

            // 设置数据

            //合同名称
            holder.itemTitle.setText(contractItemBean.title);

            //合同金额
            holder.itemPay.setText(context.getString(R.string.money_text)+" "+contractItemBean.real_sum);

            //客户名称
            holder.itemCustomername.setText(contractItemBean.customer.customer_name);
            if(type == 1){
                holder.itemDate.setText(contractItemBean.signUser.name+"  "+contractItemBean.end_date);
            }else{
                holder.itemDate.setText(contractItemBean.end_date);
            }

            view = convertView;
        }
        return view;
    }

    static class ViewHolder {

        // 合同名称
        @BindView(R.id.sales_target_warning_contract_item_title)
        TextView itemTitle;
        // 合同金额
        @BindView(R.id.sales_target_warning_contract_item_pay)
        TextView itemPay;
        // 合同日期
        @BindView(R.id.sales_target_warning_contract_item_date)
        TextView itemDate;
        // 客户名称
        @BindView(R.id.sales_target_warning_contract_item_customername)
        TextView itemCustomername;

        /**
         * Binds the four annotated TextViews from the row view through the matching binding class.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
