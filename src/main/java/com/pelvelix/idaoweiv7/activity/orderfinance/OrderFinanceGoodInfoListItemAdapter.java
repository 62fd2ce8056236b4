/*
 * Adapter that shows each OrderFinanceGoodItemBean as one row with its name, an optional
 * specification and its count. setItems replaces the backing list. getView inflates a row only
 * when none is recycled, stores a ViewHolder in the row's tag, and reads that holder back on every
 * bind.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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
 * 商品信息列表适配器
 */
@SuppressLint("InflateParams")
public class OrderFinanceGoodInfoListItemAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater inflater;

	/**
	 * Starts as an empty list, so getCount returns 0 before setItems is called. setItems stores
	 * the caller's list reference as given.
	 */
	private List<OrderFinanceGoodItemBean> items = new ArrayList<>();

	public OrderFinanceGoodInfoListItemAdapter(Context context) {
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
		// A recycled row already carries the ViewHolder set in an earlier call, so only fresh rows
		// are inflated and bound.
		if (convertView == null) {
			view = inflater.inflate(R.layout.activity_order_finance_good_info_item_item, null);
            final ViewHolder viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			view = convertView;
		}

        final ViewHolder holder = (ViewHolder) view.getTag();

		final OrderFinanceGoodItemBean bean = items.get(position);
		// 名称
		holder.itemName.setText(bean.name);
		// 规格
		if (!TextUtils.isEmpty(bean.specification)) {
			// The view is shown only for a non-empty specification, as the label string followed
			// by the value inside full-width parentheses. Otherwise it is made INVISIBLE rather
			// than GONE, so it still keeps its space in the row.
			holder.itemSpec.setVisibility(View.VISIBLE);
			holder.itemSpec.setText("（" + context.getString(R.string.good_specification) + bean.specification + "）");
		} else {
			holder.itemSpec.setVisibility(View.INVISIBLE);
		}
		// 数量
		holder.itemCount.setText(bean.count);

		return view;
	}

	static class ViewHolder {
		@BindView(R.id.order_finance_good_info_item_item_name)
		TextView itemName;
		@BindView(R.id.order_finance_good_info_item_item_spec)
		TextView itemSpec;
		@BindView(R.id.order_finance_good_info_item_item_count)
		TextView itemCount;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
