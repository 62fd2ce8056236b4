/*
 * Binds items to an XListView: each row is an empty-state footer, a money row for an order or
 * contract, or a title-and-signer row. getView checks whether the first element is a String. If it
 * is, getView inflates the empty footer; otherwise it reuses a tagged view holder. listType
 * decides which views show and how the amount is computed. Type 2 reads AccountBean and shows
 * real_sum minus pay_sum; types 1 and 3 read AccountOrder and show order_sum or order_sum minus
 * income_sum. setItems must run before the list asks for rows, because items starts out null.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * Rows are contracts or orders depending on listType. Any listType other than 1 to 3 shows each
 * AccountBean as a title and signer only. A list whose first element is a String marks the empty
 * state.
 */
public class ContractOrderAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Replaced wholesale by setItems; until then it is null, and getCount throws.
	 */
	public List<?> items;
	private XListView listView;
	private int listType;// 1显示order_sum,2显示real_sum-pay_sum,3显示order_sum-income_sum

	ContractOrderAdapter(Context context, XListView mListView, int listType) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.listView = mListView;
		this.listType = listType;
	}

	public void setItems(List<?> list) {
		items = list;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Past-the-end positions give null instead of throwing; negative positions still reach
		// List.get.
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
		ContractOrderViewHolder viewHolder;

		// Only element 0 is tested, so one String at the head puts every row into the empty state,
		// and an empty list throws here.
		if (("class java.lang.String").equals(items.get(0).getClass().toString())) {
			// The footer is inflated fresh on every call, with no holder; the recycled convertView
			// is dropped.
			convertView = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		} else {
			// Called on every bind, so the footer state follows whichever branch ran last.
			listView.setFooterView(true, true);
			// Lookups happen once per inflated row; recycled rows take their holder from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_account_customer_info_select_contract_item, null);
				viewHolder = new ContractOrderViewHolder();
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.account_customer_info_select_contract_item_name);
				viewHolder.moneyView = (TextView) convertView.findViewById(R.id.account_customer_info_select_contract_item_money);
				viewHolder.signerView = (TextView) convertView.findViewById(R.id.account_customer_info_select_contract_item_signer);
				viewHolder.posterView = (TextView) convertView.findViewById(R.id.account_customer_info_select_contract_item_poster);
				viewHolder.dateView = (TextView) convertView.findViewById(R.id.account_customer_info_select_contract_item_date);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ContractOrderViewHolder) convertView.getTag();
			}

			// Visibility is set on every bind, so a recycled row never keeps another layout's
			// settings.
			if(listType == 1||listType == 2||listType == 3 ){
				viewHolder.nameView.setVisibility(View.GONE);
				viewHolder.moneyView.setVisibility(View.VISIBLE);
				viewHolder.signerView.setVisibility(View.VISIBLE);
				viewHolder.posterView.setVisibility(View.VISIBLE);
				viewHolder.dateView.setVisibility(View.VISIBLE);

				// 合同
				if(listType == 2){
					AccountBean contractBean = (AccountBean) items.get(position);
					// For example, real_sum 1000 and pay_sum 250 give 750.0, which reaches
					// formatDecimal as "750.0".
					double money =  contractBean.real_sum-contractBean.pay_sum;
					viewHolder.moneyView.setText(AppUtils.formatDecimal(String.valueOf(money)));
					viewHolder.signerView.setText(context.getString(R.string.account_customer_detail_info_contract) + "："+contractBean.title);
					viewHolder.posterView.setText(context.getString(R.string.account_customer_detail_info_signer) + "："+contractBean.signUser.name);
					viewHolder.dateView.setText(context.getString(R.string.goodsmanage_analyse_result_tv_startdate)+contractBean.start_date);
				}else {
					AccountOrder orderBean = (AccountOrder) items.get(position);
					double order_sum = orderBean.order_sum;
					// The difference is computed for every order row but displayed only when
					// listType is 3.
					double money = order_sum-orderBean.income_sum;
					if(listType == 1){
						viewHolder.moneyView.setText(AppUtils.formatDecimal(String.valueOf(order_sum)));
					}else {
						viewHolder.moneyView.setText(AppUtils.formatDecimal(String.valueOf(money)));
					}
					viewHolder.signerView.setText(context.getString(R.string.account_customer_detail_info_order) + "："+orderBean.order_id);
					viewHolder.posterView.setText(context.getString(R.string.payout_info_tv_order_post) + orderBean.user.name);
					String date = orderBean.order_date;
					// Everything from the last space on is dropped, so only the text before it
					// shows; empty or space-free values pass unchanged.
					if(!TextUtils.isEmpty(date)&&date.contains(" ")){
						date = date.substring(0,date.lastIndexOf(" "));
					}
					viewHolder.dateView.setText(context.getString(R.string.order_add_orderdate)+"："+date);

				}



			}else {
				// This branch reads the item as an AccountBean and needs signUser to be set.
				AccountBean contractBean = (AccountBean) items.get(position);
				// Only the title and the signer line stay visible; the money and date views are
				// hidden.
				viewHolder.signerView.setVisibility(View.GONE);
				viewHolder.posterView.setVisibility(View.VISIBLE);
				viewHolder.dateView.setVisibility(View.GONE);
				viewHolder.nameView.setVisibility(View.VISIBLE);
				viewHolder.moneyView.setVisibility(View.GONE);
				viewHolder.nameView.setText(contractBean.title);
				viewHolder.posterView.setText(context.getString(R.string.sales_analyse_signperson_text) + contractBean.signUser.name);
			}
		}

		return convertView;
	}

	/**
	 * Caches the five TextViews found once per inflated row, stored as the row's tag.
	 */
	class ContractOrderViewHolder {
		TextView nameView;
		TextView moneyView;
		TextView signerView;
		TextView posterView;
		TextView dateView;
	}
}
