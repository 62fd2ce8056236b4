/*
 * Binds the money fragment's three sum text views by id from its inflated view and nulls them on
 * unbind, which the fragment runs in onDestroyView. After unbind the fragment's showSums would hit
 * null fields, so it must not be called once the view is gone. Calling unbind twice throws
 * IllegalStateException because target is already null.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderReturnOrderInfoMoneyFragment_ViewBinding implements Unbinder {
  private OrderReturnOrderInfoMoneyFragment target;

  @UiThread
  public OrderReturnOrderInfoMoneyFragment_ViewBinding(OrderReturnOrderInfoMoneyFragment target,
      View source) {
    this.target = target;

    target.tvBeforeOrdersum = Utils.findRequiredViewAsType(source, R.id.order_return_order_info_fragment_tv_before_ordersum, "field 'tvBeforeOrdersum'", TextView.class);
    target.tvReturnedSum = Utils.findRequiredViewAsType(source, R.id.order_return_order_info_fragment_tv_returned_sum, "field 'tvReturnedSum'", TextView.class);
    target.tvThisReturnSum = Utils.findRequiredViewAsType(source, R.id.order_return_order_info_fragment_tv_this_return_sum, "field 'tvThisReturnSum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderReturnOrderInfoMoneyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeat call is caught by the check above.
    this.target = null;

    target.tvBeforeOrdersum = null;
    target.tvReturnedSum = null;
    target.tvThisReturnSum = null;
  }
}
