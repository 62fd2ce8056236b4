/*
 * Wires the date, prepare-text, empty-message and nested list views of one dated goods row into an
 * OrderFinanceGoodListAdapter.ViewHolder, and nulls them again in unbind. unbind clears its stored
 * target first, so a repeated call throws IllegalStateException instead of running again.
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

public class OrderFinanceGoodListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderFinanceGoodListAdapter.ViewHolder target;

  @UiThread
  public OrderFinanceGoodListAdapter$ViewHolder_ViewBinding(
      OrderFinanceGoodListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.itemTvDate = Utils.findRequiredViewAsType(source, R.id.order_finance_good_item_tv_date, "field 'itemTvDate'", TextView.class);
    target.itemTvPrepareText = Utils.findRequiredViewAsType(source, R.id.order_finance_good_item_tv_prepare_text, "field 'itemTvPrepareText'", TextView.class);
    target.itemTvEmpty = Utils.findRequiredViewAsType(source, R.id.order_finance_good_item_tv_empty, "field 'itemTvEmpty'", TextView.class);
    // The nested list is looked up as MyListView, so the row layout must declare that type under
    // this id or the lookup fails with the quoted field name.
    target.itemListview = Utils.findRequiredViewAsType(source, R.id.order_finance_good_item_listview, "field 'itemListview'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinanceGoodListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTvDate = null;
    target.itemTvPrepareText = null;
    target.itemTvEmpty = null;
    target.itemListview = null;
  }
}
