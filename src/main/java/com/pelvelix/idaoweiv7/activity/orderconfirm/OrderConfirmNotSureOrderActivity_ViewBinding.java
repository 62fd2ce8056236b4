/*
 * Binds the five @BindView fields of OrderConfirmNotSureOrderActivity. The constructor looks each
 * id up under a root view, checks its type and assigns it. unbind sets the same fields back to
 * null, and one instance serves one bind and one unbind.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kelin.scrollablepanel.library.ScrollablePanel;
import com.pelvelix.idaoweiv7.R;

public class OrderConfirmNotSureOrderActivity_ViewBinding implements Unbinder {
  private OrderConfirmNotSureOrderActivity target;

  @UiThread
  public OrderConfirmNotSureOrderActivity_ViewBinding(OrderConfirmNotSureOrderActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderConfirmNotSureOrderActivity_ViewBinding(OrderConfirmNotSureOrderActivity target,
      View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws when the id is missing or the view has another type,
    // naming the field in the message.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'",
        TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'",
        TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'",
        TextView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.order_confirm_not_sure_order_empty, "field 'tvEmpty'",
        TextView.class);
    target.scrollablePanel = Utils.findRequiredViewAsType(source, R.id.order_confirm_not_sure_order_scroll,
        "field 'scrollablePanel'", ScrollablePanel.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmNotSureOrderActivity target = this.target;
    // A second unbind fails, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvConfirm = null;
    target.tvEmpty = null;
    target.scrollablePanel = null;
  }
}
