/*
 * Adapter for the nested goods list that OrderFinanceGoodListAdapter uses for modes other than 1
 * and 2, showing only each goods name and count. getView reuses a recycled row with its tagged
 * ViewHolder, or else inflates and binds a new one, then fills both texts from the bean at that
 * position.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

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

import java.util.ArrayList;
import java.util.List;

/*
 * 商品数量列表（名称、数量）适配器
 */
@SuppressLint("InflateParams")
public class OrderFinanceGoodListItem2Adapter extends BaseAdapter {
	private Context context;

	private LayoutInflater inflater;

	/**
	 * Starts empty, so the adapter reports zero rows before setItems. setItems keeps the given
	 * reference, so later changes to that list appear after notifyDataSetChanged.
	 */
	private List<OrderFinanceGoodItemBean> items = new ArrayList<>();

	public OrderFinanceGoodListItem2Adapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	public void setItems(List<OrderFinanceGoodItemBean> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null. With 2 items, getItem(1) is the second bean
		// and getItem(2) is null.
		if (position >= getCount()) {
			return null;
		} else {
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.activity_order_finance_good_item_item2, null);
			final ViewHolder viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			view = convertView;
		}

		final ViewHolder holder = (ViewHolder) view.getTag();

		final OrderFinanceGoodItemBean bean = items.get(position);
		// 名称
		holder.itemName.setText(bean.name);
		// 数量
		holder.itemCount.setText(bean.count);

		return view;
	}

	static class ViewHolder {
		@BindView(R.id.order_finance_good_item_item2_name)
		TextView itemName;
		@BindView(R.id.order_finance_good_item_item2_count)
		TextView itemCount;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
