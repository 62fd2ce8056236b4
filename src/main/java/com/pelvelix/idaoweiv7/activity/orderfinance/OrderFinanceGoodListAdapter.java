/*
 * Adapter for the outer goods list, where each row is a date with that date's goods in a nested
 * list. items holds either OrderFinanceGoodBean entries or a String placeholder for the empty
 * case, and getView checks the first element to tell which. The mode given at construction chooses
 * the empty text and the nested adapter: OrderFinanceGoodListItem1Adapter for 1 or 2, and
 * OrderFinanceGoodListItem2Adapter for any other value, with a prepare label and clicks that open
 * OrderFinanceGoodInfoActivity.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/*
 * 商品数量列表适配器
 */
@SuppressLint("InflateParams")
public class OrderFinanceGoodListAdapter extends BaseAdapter {
	private Context context;

	private XListView listView;

	private LayoutInflater inflater;

	/**
	 * Values 0, 1 and 2 each pick one empty-message string. Any other value leaves the empty text
	 * view's current text unchanged.
	 */
	private int mode;

	/**
	 * Typed List<?> because it may hold a String placeholder instead of beans. It is null until
	 * setItems is called, so setItems must come before the adapter is used.
	 */
	private List<?> items;

	public OrderFinanceGoodListAdapter(Context context, XListView view, int mode) {
		this.context = context;
		this.listView = view;
		this.inflater = LayoutInflater.from(this.context);
		this.mode = mode;
	}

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
		// Only element 0 is checked. A String there means the list is the empty placeholder, so
		// every position inflates the empty footer layout, and the footer flags are set to false
		// instead of true.
		if ("class java.lang.String".equals(items.get(0).getClass().toString())) { // 空提示
			view = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		} else { // 列表
			listView.setFooterView(true, true);
			// A recycled view may be the empty footer layout, which has no ViewHolder tag, so the
			// instanceof check forces a fresh inflate in that case as well.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				view = inflater.inflate(R.layout.activity_order_finance_good_item, null);
				final ViewHolder viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			} else {
				view = convertView;
			}

            final ViewHolder holder = (ViewHolder) view.getTag();

			final OrderFinanceGoodBean bean = (OrderFinanceGoodBean) items.get(position);
			// 日期
			holder.itemTvDate.setText(bean.date);
			final List<OrderFinanceGoodItemBean> listItems = bean.items;
			// 无商品数据
			if (listItems.size() == 0) {
				holder.itemTvEmpty.setVisibility(View.VISIBLE);
				holder.itemListview.setVisibility(View.GONE);
				holder.itemTvPrepareText.setVisibility(View.GONE);
				switch (mode) {
					case 0:
						holder.itemTvEmpty.setText(R.string.order_finance_good_no_data_text0);
						break;
					case 1:
						holder.itemTvEmpty.setText(R.string.order_finance_good_no_data_text1);
						break;
					case 2:
						holder.itemTvEmpty.setText(R.string.order_finance_good_no_data_text2);
						break;
				}
			} else {
				holder.itemTvEmpty.setVisibility(View.GONE);
				holder.itemListview.setVisibility(View.VISIBLE);
				if (mode == 1 || mode == 2) {
					// A new nested adapter is built on every bind, so a recycled row view shows
					// this bean's goods and not those of the row it last held.
					final OrderFinanceGoodListItem1Adapter adapter = new OrderFinanceGoodListItem1Adapter(context);
					adapter.setItems(listItems);
					holder.itemListview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					holder.itemTvPrepareText.setVisibility(View.VISIBLE);
					final OrderFinanceGoodListItem2Adapter adapter = new OrderFinanceGoodListItem2Adapter(context);
					adapter.setItems(listItems);
					holder.itemListview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// On a click, the listener reads items.get(position) again, picks the goods by
					// the nested position, and passes the date and the Serializable
					// OrderFinanceGoodItemBean as the extras "date" and "bean".
					holder.itemListview.setOnItemClickListener((parent1, view1, position1, id) -> {
                        final OrderFinanceGoodBean bean1 = (OrderFinanceGoodBean) items.get(position);
                        final String date = bean1.date;
                        final OrderFinanceGoodItemBean itemBean = bean1.items.get(position1);
                        Intent intent = new Intent(context, OrderFinanceGoodInfoActivity.class);
                        intent.putExtra("date", date);
                        intent.putExtra("bean", itemBean);
                        context.startActivity(intent);
                    });
				}
			}
		}

		return view;
	}

	static class ViewHolder {
		@BindView(R.id.order_finance_good_item_tv_date)
		TextView itemTvDate;
		@BindView(R.id.order_finance_good_item_tv_prepare_text)
		TextView itemTvPrepareText;
		@BindView(R.id.order_finance_good_item_tv_empty)
		TextView itemTvEmpty;
		@BindView(R.id.order_finance_good_item_listview)
		MyListView itemListview;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
