/*
 * Connects the views of OrderSendOrderAllotInfoActivity to its ten @BindView fields and clears
 * them again. The constructor finds each id under a root view and assigns it after a type check.
 * unbind sets the same fields back to null and drops the target, so any later unbind fails.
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

public class OrderSendOrderAllotInfoActivity_ViewBinding implements Unbinder {
  private OrderSendOrderAllotInfoActivity target;

  @UiThread
  public OrderSendOrderAllotInfoActivity_ViewBinding(OrderSendOrderAllotInfoActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the activity's
    // whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderSendOrderAllotInfoActivity_ViewBinding(OrderSendOrderAllotInfoActivity target,
      View source) {
    this.target = target;

    // Each lookup needs the id to exist and the view to have the given class; the quoted field
    // name goes into the error raised when either fails.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvPost = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvPost'", TextView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_customer_name, "field 'tvCustomerName'", TextView.class);
    target.tvNo = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_no, "field 'tvNo'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_address, "field 'tvAddress'", TextView.class);
    target.tvDoneText = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_done_text, "field 'tvDoneText'", TextView.class);
    target.doneListView = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_done_list, "field 'doneListView'", RecyclerView.class);
    target.tvUndoText = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_undo_text, "field 'tvUndoText'", TextView.class);
    target.undoListView = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_undo_list, "field 'undoListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderSendOrderAllotInfoActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws IllegalStateException
    // instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each field to null stops the activity from holding on to its views after unbinding.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvPost = null;
    target.tvCustomerName = null;
    target.tvNo = null;
    target.tvAddress = null;
    target.tvDoneText = null;
    target.doneListView = null;
    target.tvUndoText = null;
    target.undoListView = null;
  }
}
