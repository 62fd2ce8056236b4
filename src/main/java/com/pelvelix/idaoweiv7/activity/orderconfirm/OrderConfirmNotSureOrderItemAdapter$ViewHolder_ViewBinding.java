/*
 * Binds the two TextViews of OrderConfirmNotSureOrderItemAdapter.ViewHolder to views in the item
 * layout, and unbind releases them. ButterKnife.bind in the holder's constructor reaches this
 * class, so the ids used here must exist in the inflated layout.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderConfirmNotSureOrderItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderConfirmNotSureOrderItemAdapter.ViewHolder target;

  @UiThread
  public OrderConfirmNotSureOrderItemAdapter$ViewHolder_ViewBinding(
      OrderConfirmNotSureOrderItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView; the quoted
    // field name appears in that message.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.order_confirm_order_item_tv_name, "field 'tvName'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.order_confirm_order_item_tv_hint, "field 'tvHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmNotSureOrderItemAdapter.ViewHolder target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvHint = null;
  }
}
