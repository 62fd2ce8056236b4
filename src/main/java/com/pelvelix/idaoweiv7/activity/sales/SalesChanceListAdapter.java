/*
 * Renders sales opportunity rows for an XListView, or an empty placeholder when the list holds
 * strings. Like PaymentListAdapter, getView checks the class of the first element on each call. It
 * then chooses between the empty-footer layout with setFooterView(false, false) and real
 * SalesChanceItemBean rows with setFooterView(true, true). Real rows reuse a cached
 * SalesChanceViewHolder and show an unread flag, stage, customer, an optional amount and the
 * creation date trimmed at its first space. The owner name appears only for some list types.
 */
package com.pelvelix.idaoweiv7.activity.sales;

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
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class SalesChanceListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<?> items;
	private XListView listView;
	private Context context;
	private int listType;//列表类型，决定是否显示负责人/协作人

	public SalesChanceListAdapter(Context context,XListView listView,int listType) {
		this.context = context;
		this.listType = listType;
		this.inflater = LayoutInflater.from(this.context);
		this.listView = listView;
	}

	/**
	 * Stores the reference. It must be called before the list asks for the count, because items
	 * starts null.
	 */
	public void setItems(List<?> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A String class text marks a placeholder list, and element 0 decides this for every row.
		String itemClassName = items.get(0).getClass().toString();  // 获取列表元素的类型
		
		View v;

		// 判断list类型是否为String
		if ("class java.lang.String".equals(itemClassName)) {		
			// The placeholder ignores convertView and is inflated anew each time, since it carries
			// no holder.
			v = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		} else {
			listView.setFooterView(true, true);
			SalesChanceViewHolder holder = null;
			if (convertView == null) {
				holder = new SalesChanceViewHolder();
				v = inflater.inflate(R.layout.activity_sales_chance_item, null);
				holder.title = (TextView) v.findViewById(R.id.sales_chance_item_title);
				holder.customerName = (TextView) v.findViewById(R.id.sales_chance_item_customername);
				holder.stageName = (TextView) v.findViewById(R.id.sales_chance_item_stagename);
				holder.time = (TextView) v.findViewById(R.id.sales_chance_item_time);
				holder.name = (TextView) v.findViewById(R.id.sales_chance_item_name);
				holder.saleCount = (TextView) v.findViewById(R.id.sales_chance_item_salecount);
				holder.flagIcon = (ImageView) v.findViewById(R.id.sales_chance_item_flag);
				v.setTag(holder);
			} else {
				holder = (SalesChanceViewHolder) convertView.getTag();
				v = convertView;
			}
			SalesChanceItemBean item = (SalesChanceItemBean)items.get(position);
			// is_read equal to 1 hides the unread flag; any other value, including 0, shows it.
			if(item.is_read==1){
				holder.flagIcon.setVisibility(View.GONE);
			}else {
				holder.flagIcon.setVisibility(View.VISIBLE);
			}
			holder.title.setText(item.title);
			holder.stageName.setText(item.stageName);
			// c_customer is dereferenced without a check, so every item must carry one.
			holder.customerName.setText(item.c_customer.customer_name);
			// An empty or null amount hides its line; otherwise the label resource, a space and
			// the raw amount are joined.
			if(TextUtils.isEmpty(item.sale_amount)){
				holder.saleCount.setVisibility(View.GONE);
			}else {
				holder.saleCount.setVisibility(View.VISIBLE);
				holder.saleCount.setText(context.getString(R.string.marketchance_add_amount_text)+" "+item.sale_amount);
			}
			String maketing_date = item.create_date;
			// Keeps only the text before the first space, so "a b c" becomes "a". Empty values and
			// values without a space are shown whole after the two-space indent.
			if (!TextUtils.isEmpty(maketing_date) && maketing_date.contains(" ")) {
				maketing_date = maketing_date.substring(0,
						maketing_date.indexOf(" "));
			}
			holder.time.setText("  "+maketing_date);
			// Types 0, 1, 3, 8, 10 and 11 hide the name; every other type, such as 2, shows
			// item.name.
			if(listType==0||listType==1||listType==3||listType==8||listType==10||listType==11){
				holder.name.setVisibility(View.GONE);
			}else {
				holder.name.setVisibility(View.VISIBLE);
				holder.name.setText(item.name);
			}
		}

		return v;
	}

	class SalesChanceViewHolder {
		TextView title;//标题
		TextView customerName;//客户名
		TextView stageName;//阶段
		TextView time;//时间
		TextView saleCount;//销售金额
		TextView name;//负责人/协作人
		ImageView flagIcon;//未读标识
	}
}
