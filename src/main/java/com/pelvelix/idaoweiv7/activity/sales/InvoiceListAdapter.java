/*
 * Supplies invoice rows to a list view from a list of InvoiceListItemBean. The caller hands over
 * the list with setItems and then refreshes. getView inflates a row layout only when no recycled
 * row is offered, and caches that row's text and layout views in an InvoiceViewHolder stored as
 * the row's tag. Title and number are always filled. Bank, card number, address, telephone, email
 * and phone each show their whole line only when the value is non-empty.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.setting.InvoiceListItemBean;

import java.util.ArrayList;
import java.util.List;

public class InvoiceListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Public and starting as an empty list, so getCount returns 0 rather than failing if the list
	 * is shown before setItems is called.
	 */
	public List<InvoiceListItemBean> items = new ArrayList<InvoiceListItemBean>();

	public InvoiceListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the caller's list by reference without copying. The list view only repaints after the
	 * caller calls notifyDataSetChanged, as SelectInvoiceListActivity does right after this.
	 */
	public void setItems(List<InvoiceListItemBean> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of an out-of-range exception.
		if (position >= getCount()) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change whenever the list is replaced.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		InvoiceViewHolder holder;
		// Only a fresh row pays for inflating and the fourteen findViewById lookups; a recycled
		// row reuses the holder saved by setTag below.
		if (convertView == null) {
			holder = new InvoiceViewHolder();
			// Inflating with a null root means the layout's root params are not resolved against
			// the parent, which the SuppressLint on getView acknowledges.
			view = inflater.inflate(R.layout.activity_select_invoice_list_item, null);
			holder.title = (TextView) view.findViewById(R.id.select_invoice_list_item_tv_title);
			holder.number = (TextView) view.findViewById(R.id.select_invoice_list_item_tv_number);
			holder.bank = (TextView) view.findViewById(R.id.select_invoice_list_item_tv_bank);
			holder.cardNo = (TextView) view.findViewById(R.id.select_invoice_list_item_tv_cardno);
			holder.address = (TextView) view.findViewById(R.id.select_invoice_list_item_tv_address);
			holder.tele = (TextView) view.findViewById(R.id.select_invoice_list_item_tv_tele);
			holder.email = (TextView) view.findViewById(R.id.select_invoice_list_item_tv_email);
			holder.phone = (TextView) view.findViewById(R.id.select_invoice_list_item_tv_phone);
			holder.bankLayout = (LinearLayout) view.findViewById(R.id.select_invoice_list_item_ll_bank);
			holder.cardNoLayout = (LinearLayout) view.findViewById(R.id.select_invoice_list_item_ll_cardno);
			holder.addressLayout = (LinearLayout) view.findViewById(R.id.select_invoice_list_item_ll_address);
			holder.teleLayout = (LinearLayout) view.findViewById(R.id.select_invoice_list_item_ll_tele);
			holder.emailLayout = (LinearLayout) view.findViewById(R.id.select_invoice_list_item_ll_email);
			holder.phoneLayout = (LinearLayout) view.findViewById(R.id.select_invoice_list_item_ll_phone);
			view.setTag(holder);
		} else {
			holder = (InvoiceViewHolder) convertView.getTag();
			view = convertView;
		}
		InvoiceListItemBean item = items.get(position);
		holder.title.setText(item.title);
		holder.number.setText(item.number);
		// Each optional field sets visibility in both branches because rows are recycled: if only
		// VISIBLE were set, a row that last showed a bank line would keep it for an item with an
		// empty bank. TextUtils.isEmpty treats null and the empty string alike as absent.
		if(!TextUtils.isEmpty(item.bank)){
			holder.bankLayout.setVisibility(View.VISIBLE);
			holder.bank.setText(item.bank);
		}else {
			holder.bankLayout.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(item.card_no)){
			holder.cardNoLayout.setVisibility(View.VISIBLE);
			holder.cardNo.setText(item.card_no);
		}else {
			holder.cardNoLayout.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(item.address)){
			holder.addressLayout.setVisibility(View.VISIBLE);
			holder.address.setText(item.address);
		}else {
			holder.addressLayout.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(item.tele)){
			holder.teleLayout.setVisibility(View.VISIBLE);
			holder.tele.setText(item.tele);
		}else {
			holder.teleLayout.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(item.email)){
			holder.emailLayout.setVisibility(View.VISIBLE);
			holder.email.setText(item.email);
		}else {
			holder.emailLayout.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(item.phone)){
			holder.phoneLayout.setVisibility(View.VISIBLE);
			holder.phone.setText(item.phone);
		}else {
			holder.phoneLayout.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Non-static inner holder; each instance lives in one row's tag and maps the layout's ids to
	 * fields.
	 */
	class InvoiceViewHolder {
		TextView title;
		TextView number;
		TextView bank;
		TextView cardNo;
		TextView address;
		TextView tele;
		TextView email;
		TextView phone;
		LinearLayout bankLayout;
		LinearLayout cardNoLayout;
		LinearLayout addressLayout;
		LinearLayout teleLayout;
		LinearLayout emailLayout;
		LinearLayout phoneLayout;
	}
	
}
