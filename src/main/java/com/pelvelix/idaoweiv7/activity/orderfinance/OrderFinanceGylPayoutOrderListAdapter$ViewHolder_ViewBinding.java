/*
 * Wires the four view fields of the payout order list adapter's row holder to their views, and
 * later releases them. The constructor looks each id up in the given row view and casts it to the
 * declared type, failing at once if a view is missing or has another type. unbind nulls the same
 * four fields.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

public class OrderFinanceGylPayoutOrderListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; unbind sets it to null so that a second unbind call is
   * detected and rejected.
   */
  private OrderFinanceGylPayoutOrderListAdapter.ViewHolder target;

  @UiThread
  public OrderFinanceGylPayoutOrderListAdapter$ViewHolder_ViewBinding(OrderFinanceGylPayoutOrderListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.itemTvDate = Utils.findRequiredViewAsType(source, R.id.order_finance_good_item_tv_date, "field 'itemTvDate'", TextView.class);
    target.itemTvPrepareText = Utils.findRequiredViewAsType(source, R.id.order_finance_good_item_tv_prepare_text, "field 'itemTvPrepareText'", TextView.class);
    target.itemTvEmpty = Utils.findRequiredViewAsType(source, R.id.order_finance_good_item_tv_empty, "field 'itemTvEmpty'", TextView.class);
    target.itemListview = Utils.findRequiredViewAsType(source, R.id.order_finance_good_item_listview, "field 'itemListview'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinanceGylPayoutOrderListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTvDate = null;
    target.itemTvPrepareText = null;
    target.itemTvEmpty = null;
    target.itemListview = null;
  }
}
