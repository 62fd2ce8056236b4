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
import com.pelvelix.idaoweiv7.activity.order.OrderItemBean;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * Renders either order rows or a single 'no data' row for the payout and receivable list.
 * setData() must run before the list asks for a count, since items starts out null.
 */
public class OrderFinancePayOutListAdapter extends BaseAdapter {
  private Context context;
  private List<?> items;
  private LayoutInflater inflater;
  private int listType;
  private XListView listView;

  public OrderFinancePayOutListAdapter(Context context, XListView listView, int listType) {
    super();
    this.context = context;
    inflater = LayoutInflater.from(this.context);
    this.listView = listView;
    this.listType = listType;
  }

  public void setData(List<?> items) {
    this.items = items;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    if (position >= getCount())
      return null;
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @SuppressLint("InflateParams")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = null;
    // Compares the runtime class name text, so only a list whose first element is a String takes
    // the empty branch. There, each position gets a freshly inflated empty-footer view and
    // convertView is not reused.
    if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
      view = inflater.inflate(R.layout.listview_empty_footer, null);
      listView.setFooterView(false, false);
    } else {
      listView.setFooterView(true, true);
      ViewHolder holder;
      // A reused convertView already carries its ViewHolder in its tag, so ids are looked up only
      // when a row is first inflated.
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.activity_order_finance_payout_list_item, null);
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      OrderItemBean orderItem = (OrderItemBean) items.get(position);

      // listType follows the activity's payType: 0 shows order id and date, anything else shows
      // customer name and order id.
      if (listType == 0) { // 应付
        holder.itemId.setText(context.getString(R.string.order_id_text) + "  "
            + orderItem.order_id);
        String date = orderItem.order_date;
        // Keeps only the text before the first space, so 'A B' shows as 'A'; an empty or
        // space-free value is used as it is.
        if (!TextUtils.isEmpty(date) && date.contains(" ")) {
          date = date.substring(0, date.indexOf(" "));
        }
        holder.itemOrderdate.setText(context.getString(R.string.order_date) + date);
      } else { // 待收
        holder.itemId.setText(orderItem.customer.customer_name);
        holder.itemOrderdate.setText(context.getString(R.string.order_id) + orderItem.order_id);
      }

      holder.itemAmount.setText(context.getString(R.string.order_sum_text) + "："
          + AppUtils.formatDecimal(String.valueOf(orderItem.real_sum)));

      view = convertView;
    }

    return view;
  }

  static class ViewHolder {
    @BindView(R.id.order_finance_payout_list_item_id)
    TextView itemId;
    @BindView(R.id.order_finance_payout_list_item_amount)
    TextView itemAmount;
    @BindView(R.id.order_finance_payout_list_item_orderdate)
    TextView itemOrderdate;

    ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }

}
