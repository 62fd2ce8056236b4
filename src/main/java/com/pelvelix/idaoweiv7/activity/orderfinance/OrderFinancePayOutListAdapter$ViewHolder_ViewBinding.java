/*
 * Fills the three text fields of one payout list row holder from that row's inflated view, and
 * clears them in unbind(). The row view must be passed as source, since the holder has no window
 * of its own, and each id must be present in the row layout or binding throws. A second unbind()
 * throws because the holder reference is already null.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderFinancePayOutListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderFinancePayOutListAdapter.ViewHolder target;

  @UiThread
  public OrderFinancePayOutListAdapter$ViewHolder_ViewBinding(OrderFinancePayOutListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.itemId = Utils.findRequiredViewAsType(source, R.id.order_finance_payout_list_item_id, "field 'itemId'", TextView.class);
    target.itemOrderdate = Utils.findRequiredViewAsType(source, R.id.order_finance_payout_list_item_orderdate, "field 'itemOrderdate'", TextView.class);
    target.itemAmount = Utils.findRequiredViewAsType(source, R.id.order_finance_payout_list_item_amount, "field 'itemAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinancePayOutListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemId = null;
    target.itemOrderdate = null;
    target.itemAmount = null;
  }
}
