package com.pelvelix.idaoweiv7.activity.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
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
 * 名称：CustomerListAdapter
 */
public class CustomerListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	public List<?> items;
	private XListView listView;

	/**
	 * The list shows one row per CustomerBean, or a single empty-state row when the first element
	 * is a String.
	 */
	CustomerListAdapter(Context context, XListView mListView) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.listView = mListView;
	}

	public void setItems(List<?> list) {
		items = list;
	}

	@Override
	public int getCount() {
		// items stays null until setItems is called.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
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
		CustomerViewHolder viewHolder;

		// This is the same empty-state check as the other account lists: the exact class of the
		// first element decides the layout for every row.
		if (("class java.lang.String").equals(items.get(0).getClass().toString())) {
			convertView = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		} else {
			listView.setFooterView(true, true);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_account_customer_list_item, null);
				viewHolder = new CustomerViewHolder();
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.account_customer_list_item_name);
				viewHolder.belongView = (TextView) convertView.findViewById(R.id.account_customer_list_item_belong);
				viewHolder.moneyView = (TextView) convertView.findViewById(R.id.account_customer_list_item_money);
				viewHolder.line1View = (TextView) convertView.findViewById(R.id.account_customer_list_item_line1);
				viewHolder.line2View = (TextView) convertView.findViewById(R.id.account_customer_list_item_line2);
				viewHolder.flagView = (ImageView) convertView.findViewById(R.id.account_customer_list_item_flag);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CustomerViewHolder) convertView.getTag();
			}

			CustomerBean customerBean = (CustomerBean) items.get(position);

			// 客户名称
			viewHolder.nameView.setText(customerBean.customer_name);
			// 归属人
			List<String> belongList = customerBean.belongList;
			StringBuffer sb = new StringBuffer();
			// Joins owner names with commas and no trailing comma, so two owners give "A,B". An
			// empty list leaves only the label.
			if (belongList.size() != 0) {
				for (int i = 0; i < belongList.size(); i++) {
					if (i == belongList.size() - 1) {
						sb.append(belongList.get(i));
					} else {
						sb.append(belongList.get(i)).append(",");
					}
				}
			}
			viewHolder.belongView.setText(context.getString(R.string.belong) + sb.toString());

			// parseDouble needs surplus_total to be numeric. Only values strictly above zero get
			// the income colour; zero and negatives share the other colour.
			if (Double.parseDouble(customerBean.surplus_total) > 0) {
				viewHolder.moneyView.setTextColor(ContextCompat.getColor(context, R.color.account_income_text_color));
			} else {
				viewHolder.moneyView.setTextColor(ContextCompat.getColor(context, R.color.apply_status_handling));
			}
			// 客户资金
			viewHolder.moneyView.setText(AppUtils.formatAmount(customerBean.surplus_total));

			// 标识
			if (customerBean.isread == 0) {
				viewHolder.flagView.setVisibility(View.VISIBLE);
			} else {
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

	class CustomerViewHolder {
		TextView nameView;
		TextView belongView;
		TextView moneyView;
		TextView line1View;
		TextView line2View;
		ImageView flagView;
	}
}
