/*
 * Binds the activity's five top-bar and list views by id and clears them again on unbind. The
 * one-argument constructor searches the window's decor view; the two-argument form searches a
 * given view.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderConfirmNotSureAskPriceActivity_ViewBinding implements Unbinder {
  private OrderConfirmNotSureAskPriceActivity target;

  @UiThread
  public OrderConfirmNotSureAskPriceActivity_ViewBinding(OrderConfirmNotSureAskPriceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderConfirmNotSureAskPriceActivity_ViewBinding(OrderConfirmNotSureAskPriceActivity target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view is of another type, instead of
    // leaving a null field.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
    target.tvOrderText = Utils.findRequiredViewAsType(source, R.id.order_confirm_ask_price_tv_order_text, "field 'tvOrderText'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.order_confirm_ask_price_recycler, "field 'recycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmNotSureAskPriceActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvConfirm = null;
    target.tvOrderText = null;
    target.recycler = null;
  }
}
