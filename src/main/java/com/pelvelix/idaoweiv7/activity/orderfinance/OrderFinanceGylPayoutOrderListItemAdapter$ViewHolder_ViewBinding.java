/*
 * Binds the name and count text views of the nested payout entry row's holder, and clears them on
 * unbind. Each lookup by id fails at once if the view is missing or has another type, and a second
 * unbind throws because target is already null.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderFinanceGylPayoutOrderListItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  private OrderFinanceGylPayoutOrderListItemAdapter.ViewHolder target;

  @UiThread
  public OrderFinanceGylPayoutOrderListItemAdapter$ViewHolder_ViewBinding(OrderFinanceGylPayoutOrderListItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemName = Utils.findRequiredViewAsType(source, R.id.order_finance_good_item_item2_name, "field 'itemName'", TextView.class);
    target.itemCount = Utils.findRequiredViewAsType(source, R.id.order_finance_good_item_item2_count, "field 'itemCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinanceGylPayoutOrderListItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.itemCount = null;
  }
}
