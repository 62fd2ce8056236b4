/*
 * Binds the five @BindView fields of OrderConfirmNotSureOrderAdapter.ViewHolder from the item view
 * passed in, and unbind sets them back to null once; the ViewHolder constructor triggers this
 * through ButterKnife.bind.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderConfirmNotSureOrderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderConfirmNotSureOrderAdapter.ViewHolder target;

  @UiThread
  public OrderConfirmNotSureOrderAdapter$ViewHolder_ViewBinding(
      OrderConfirmNotSureOrderAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the layout lacks the id or the view has
    // a different type.
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.order_confirm_order_item_ll_title, "field 'llTitle'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.order_confirm_order_item_tv_title, "field 'tvTitle'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.order_confirm_order_item_confirm, "field 'tvConfirm'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.order_confirm_order_item_iv_arrow, "field 'ivArrow'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.order_confirm_order_item_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmNotSureOrderAdapter.ViewHolder target = this.target;
    // Rejects a repeated unbind, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the view references so the holder no longer keeps them.
    target.llTitle = null;
    target.tvTitle = null;
    target.tvConfirm = null;
    target.ivArrow = null;
    target.recyclerView = null;
  }
}
