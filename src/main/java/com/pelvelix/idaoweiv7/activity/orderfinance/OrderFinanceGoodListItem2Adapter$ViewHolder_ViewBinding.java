/*
 * Wires the name and count text views of a plain goods row into an
 * OrderFinanceGoodListItem2Adapter.ViewHolder and nulls them in unbind. Both lookups fail if the
 * view is missing or is not a TextView. unbind throws IllegalStateException on a second call
 * because target is already null.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderFinanceGoodListItem2Adapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderFinanceGoodListItem2Adapter.ViewHolder target;

  @UiThread
  public OrderFinanceGoodListItem2Adapter$ViewHolder_ViewBinding(
      OrderFinanceGoodListItem2Adapter.ViewHolder target, View source) {
    this.target = target;

    target.itemName = Utils.findRequiredViewAsType(source, R.id.order_finance_good_item_item2_name, "field 'itemName'", TextView.class);
    target.itemCount = Utils.findRequiredViewAsType(source, R.id.order_finance_good_item_item2_count, "field 'itemCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinanceGoodListItem2Adapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.itemCount = null;
  }
}
