/*
 * Backs an XListView of customers whose order amounts are edited in place. getView binds each
 * CustomerOrderItem to a name label and an EditText, and a per-row NumberTextWatcher writes each
 * edit back into that item's order_sum, so getCustomers returns the edited list. A touch listener
 * records the last touched row, and the next bind of that row gives its field focus again. When
 * index 0 holds a String instead of an item, every row becomes the empty footer layout and the
 * list's footer is switched off.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class CustomerTargetAdapter extends BaseAdapter {
	/**
	 * Starts null, so setCustomers must run before the list asks for its count.
	 */
	public List<?> customers;
	private Context context;
	private LayoutInflater inflater;
	private XListView listView;
	/**
	 * Position of the row whose field was last touched; -1 means none.
	 */
	private int selectedPosition = -1;

	public CustomerTargetAdapter(Context context, XListView listView) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.listView = listView;
	}

	public void setCustomers(List<?> customers) {
		this.customers = customers;
	}

	@Override
	public int getCount() {
		return customers.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount())
			return null;
		return customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (customers.get(0).getClass().toString()
				.equals("class java.lang.String")) {
			convertView = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false,false);
		}
		else {
			listView.setFooterView(true,true);
			TargetViewHolder holder;
			if (convertView == null) {
				holder = new TargetViewHolder();
				convertView = inflater.inflate(R.layout.activity_ordercustomertarget_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.ordercustomertarget_list_item_name);
				holder.number = (EditText) convertView.findViewById(R.id.ordercustomertarget_list_item_et_number);
				holder.number.setOnTouchListener((v, event) -> {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						selectedPosition = (int) v.getTag();
					}
					return false;
				});
				holder.number.addTextChangedListener(new NumberTextWatcher(holder));
				convertView.setTag(holder);
			} else {
				holder = (TargetViewHolder) convertView.getTag();
			}
			// Set before setText below, because setText fires the watcher, which reads this tag to
			// pick the item to update; set later, a reused row would write its new text into the
			// previous position's item.
			holder.number.setTag(position);
			CustomerOrderItem customer = (CustomerOrderItem) customers.get(position);
			holder.name.setText(customer.customer_name);
			String orderSum = customer.order_sum;
			// An empty or "0.0" amount shows as "0", and the watcher then stores "0" back into
			// order_sum.
			if (TextUtils.isEmpty(orderSum) || "0.0".equals(orderSum)) {
				holder.number.setText("0");
			} else {
				holder.number.setText(orderSum);
			}
			// Focus is cleared on every bind so that only the row matching selectedPosition takes
			// it back below.
			holder.number.clearFocus();
			if(selectedPosition != -1 && selectedPosition == position){// 如果当前的行就是最后一次输入的行，就让其获取焦点
				holder.number.requestFocus();
				holder.number.setSelection(holder.number.getText().length());//光标移动到最后
			}
		}
		return convertView;
	}

	public List<?> getCustomers() {
		return customers;
	}

	class TargetViewHolder {
		TextView name;
		EditText number;
	}

	private class NumberTextWatcher implements TextWatcher{
		private TargetViewHolder holder;

		public NumberTextWatcher(TargetViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Position comes from the EditText's tag, not from the holder, because a reused view's
			// holder serves whichever item the view currently shows; empty text is saved as "0".
			int position = (int) holder.number.getTag();
			if(!TextUtils.isEmpty(s.toString())){
				((CustomerOrderItem)customers.get(position)).order_sum = s.toString();
			} else {
				((CustomerOrderItem)customers.get(position)).order_sum = "0";
			}
		}
	}
}
