/*
 * Links the three annotated fields of OrderSendReadySendActivity to views found by id, and sets
 * them back to null on unbind.
 */
package com.pelvelix.idaoweiv7.activity.ordersend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderSendReadySendActivity_ViewBinding implements Unbinder {
  private OrderSendReadySendActivity target;

  @UiThread
  public OrderSendReadySendActivity_ViewBinding(OrderSendReadySendActivity target) {
    // Searches the window's decor view, so the layout must already be set before this binding is
    // created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderSendReadySendActivity_ViewBinding(OrderSendReadySendActivity target, View source) {
    this.target = target;

    // Each lookup requires the id to exist and the view to have the stated type; the string names
    // the field in the error raised otherwise.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.order_send_ready_send_recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.order_send_ready_send_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderSendReadySendActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.recyclerview = null;
    target.tvEmpty = null;
  }
}
