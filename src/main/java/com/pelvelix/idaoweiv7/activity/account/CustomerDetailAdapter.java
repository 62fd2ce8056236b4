package com.pelvelix.idaoweiv7.activity.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 名称：CustomerDetailAdapter
 */
public class CustomerDetailAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    public List<?> items;
    private XListView listView;

    /**
     * Rows are AccountCustomerInfoDetailItemBean entries, or the shared empty layout when the
     * first element is a String.
     */
    CustomerDetailAdapter(Context context, XListView mListView) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = mListView;
    }

    public void setItems(List<?> list) {
        items = list;
    }

    @Override
    public int getCount() {
        // items is null until setItems is called.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions at or past the end return null instead of throwing.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerDetailViewHolder viewHolder;

        // Only the first element's exact class is checked. A String there turns every row into the
        // empty layout and hides the footer.
        if (("class java.lang.String").equals(items.get(0).getClass().toString())) {
            // This view carries no holder tag, so it is not set up to be rebound as a data row.
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_account_customer_detail_list_item, null);
                viewHolder = new CustomerDetailViewHolder();
                viewHolder.moneyView = (TextView) convertView.findViewById(R.id.account_customer_info_detail_list_item_money);
                viewHolder.customerView = (TextView) convertView.findViewById(R.id.account_customer_info_detail_list_item_customer);
                viewHolder.ownerView = (TextView) convertView.findViewById(R.id.account_customer_info_detail_list_item_owner);
                viewHolder.typeView = (TextView) convertView.findViewById(R.id.account_customer_info_detail_list_item_type);
                viewHolder.line1View = (TextView) convertView.findViewById(R.id.account_customer_info_detail_list_item_line1);
                viewHolder.line2View = (TextView) convertView.findViewById(R.id.account_customer_info_detail_list_item_line2);
                viewHolder.flagView = (ImageView) convertView.findViewById(R.id.account_customer_info_detail_list_item_flag);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CustomerDetailViewHolder) convertView.getTag();
            }

            AccountCustomerInfoDetailItemBean itemBean = (AccountCustomerInfoDetailItemBean) items.get(position);

            // 客户名称
            viewHolder.customerView.setVisibility(View.VISIBLE);
            viewHolder.customerView.setText(itemBean.basicVo.customer_name);
            // 资金
            if(itemBean.type == 1) {
                viewHolder.moneyView.setTextColor(ContextCompat.getColor(context, R.color.account_income_text_color));
                viewHolder.moneyView.setText("+ "+ AppUtils.formatAmount(itemBean.money));
            } else {
                viewHolder.moneyView.setTextColor(ContextCompat.getColor(context, R.color.apply_status_handling));
                viewHolder.moneyView.setText("- "+ AppUtils.formatAmount(itemBean.money));
            }
            // 日期
            String date = "";
            if(!TextUtils.isEmpty(itemBean.log_date)) {
                if(itemBean.log_date.contains(" ")) {
                    date = itemBean.log_date.substring(0,itemBean.log_date.indexOf(" "));
                }
            }
            // 归属人
            List<String> belongList = itemBean.belongList;
            StringBuilder sb = new StringBuilder();
            // Owners are joined with commas. belongList must be non-null, and an empty list gives
            // an empty owner part.
            if(belongList.size() != 0) {
                for(int i=0; i<belongList.size(); i++) {
                    if(i == belongList.size()-1) {
                        sb.append(belongList.get(i));
                    }else{
                        sb.append(belongList.get(i)).append(",");
                    }
                }
            }
            // Owners and the date are separated by two spaces.
            viewHolder.ownerView.setText(sb.toString()+"  "+date);
            // 交易类型
            viewHolder.typeView.setText(itemBean.itemName);
            // 标识
            if(itemBean.isread == 0) {
                viewHolder.flagView.setVisibility(View.VISIBLE);
            }else {
                viewHolder.flagView.setVisibility(View.GONE);
            }

            // 横线
            if(position == items.size()-1){
                viewHolder.line1View.setVisibility(View.GONE);
                viewHolder.line2View.setVisibility(View.VISIBLE);
            }else{
                viewHolder.line1View.setVisibility(View.VISIBLE);
                viewHolder.line2View.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class CustomerDetailViewHolder {
        TextView moneyView;
        TextView customerView;
        TextView ownerView;
        TextView typeView;
        TextView line1View;
        TextView line2View;
        ImageView flagView;
    }
}
