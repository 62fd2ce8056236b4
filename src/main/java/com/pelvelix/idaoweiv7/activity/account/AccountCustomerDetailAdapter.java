/*
 * Feeds a list view with customer account entries, one row per item bean. getView reuses recycled
 * rows through a holder stored in the view tag. It then fills each row from the bean at that
 * position: the signed amount, the owners plus date, the item name, an unread flag and a
 * separator. getCount, getItem and getView all read dataList, which setDataList replaces by
 * reference.
 */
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

import java.util.ArrayList;
import java.util.List;

public class AccountCustomerDetailAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, so getCount returns 0 before any data is set.
	 */
	public List<AccountCustomerInfoDetailItemBean> dataList = new ArrayList<>();// 数据集合

	private LayoutInflater inflater; // 布局装载器对象
	private Context context; // 上下文对象

	AccountCustomerDetailAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * 设置数据
	 * @param data 数据集合
	 */
	public void setDataList(List<AccountCustomerInfoDetailItemBean> data) {
		this.dataList = data;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
	    // Positions at or past the end return null instead of throwing.
	    if (position >= getCount()) {
	        return null;
	    }
	    return dataList.get(position);
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
        View uView = convertView;
        DetailViewHolder holder;
		// On a row's first use, inflate it and look up its child views once, keeping them in the
		// tag so recycled rows skip the lookups.
		if (uView == null) {
            uView = inflater.inflate(
					R.layout.activity_account_customer_detail_list_item, null);
            holder = new DetailViewHolder();
            holder.moneyView = (TextView)uView.findViewById(R.id.account_customer_info_detail_list_item_money);
            holder.ownerView = (TextView)uView.findViewById(R.id.account_customer_info_detail_list_item_owner);
            holder.typeView = (TextView)uView.findViewById(R.id.account_customer_info_detail_list_item_type);
            holder.line1View = (TextView)uView.findViewById(R.id.account_customer_info_detail_list_item_line1);
            holder.line2View = (TextView)uView.findViewById(R.id.account_customer_info_detail_list_item_line2);
            holder.flagView = (ImageView)uView.findViewById(R.id.account_customer_info_detail_list_item_flag);
            uView.setTag(holder);
        } else {
            holder = (DetailViewHolder) uView.getTag();
        }
        AccountCustomerInfoDetailItemBean customerInfoItemBean = dataList.get(position);

        // Type 1 is shown as income with a plus sign; every other type value gets a minus sign and
        // the other color.
        if (customerInfoItemBean.type == 1) {
			holder.moneyView.setTextColor(ContextCompat.getColor(context, R.color.account_income_text_color));
			holder.moneyView.setText("+ " + AppUtils.formatAmount(customerInfoItemBean.money));
		}else{
			holder.moneyView.setTextColor(ContextCompat.getColor(context, R.color.apply_status_handling));
			holder.moneyView.setText("- " + AppUtils.formatAmount(customerInfoItemBean.money));
		}

        // Keeps only the text before the first space, so a date followed by a space and a time
        // shows just the date. An empty value, or one with no space, leaves this empty.
        String dateDetailStr = ""; // 只取日期部分
        if (!TextUtils.isEmpty(customerInfoItemBean.log_date) && customerInfoItemBean.log_date.contains(" ")) {
			dateDetailStr = customerInfoItemBean.log_date.substring(0, customerInfoItemBean.log_date.indexOf(" "));
		}

		List<String> nameList = customerInfoItemBean.belongList;
		StringBuffer nameStrBuffer = new StringBuffer();

		// Joins the names with commas and no trailing comma, so ["A","B","C"] becomes "A,B,C"; an
		// empty list gives an empty string.
		if (nameList.size() != 0) {
			for(int i = 0; i < nameList.size(); i++){
				if(i == nameList.size() - 1){
					nameStrBuffer.append(nameList.get(i));
				} else {
					nameStrBuffer.append(nameList.get(i)).append(",");
				}
			}
		}
		holder.ownerView.setText(nameStrBuffer.toString()+"  "+dateDetailStr);
		holder.typeView.setText(customerInfoItemBean.itemName);

		// isread 0 shows the unread marker. Both branches set visibility, so a recycled row never
		// keeps the previous item's state.
		if (customerInfoItemBean.isread == 0) {
			holder.flagView.setVisibility(View.VISIBLE);
		} else {
			holder.flagView.setVisibility(View.GONE);
		}

		// The last row shows line2 instead of line1, so the end of the list gets a different
		// separator.
		if (position == dataList.size() - 1) {
			holder.line1View.setVisibility(View.GONE);
			holder.line2View.setVisibility(View.VISIBLE);
		} else {
			holder.line1View.setVisibility(View.VISIBLE);
			holder.line2View.setVisibility(View.GONE);
		}

		return uView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class DetailViewHolder {
		TextView moneyView;//金额
		TextView ownerView;//拥有者
		TextView typeView;//类型
		TextView line1View;
		TextView line2View;
		ImageView flagView;//未读标记
	}
}
