/*
 * Binds OrderFinanceActivity's eleven annotated views: the constructor looks each one up by id in
 * the source view and stores it in the matching field, and unbind sets those fields back to null.
 * The single-argument constructor searches the activity's window decor view, so the layout must
 * already be set when it runs.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderFinanceActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which nulls it before clearing the fields.
   */
  private OrderFinanceActivity target;

  @UiThread
  public OrderFinanceActivity_ViewBinding(OrderFinanceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderFinanceActivity_ViewBinding(OrderFinanceActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view has another type; the
    // quoted text names the field in that error.
    target.llBody = Utils.findRequiredViewAsType(source, R.id.order_finance_body, "field 'llBody'", LinearLayout.class);
    target.llHome = Utils.findRequiredViewAsType(source, R.id.order_finance_ll_home, "field 'llHome'", LinearLayout.class);
    target.ivFinance = Utils.findRequiredViewAsType(source, R.id.order_finance_iv_finance, "field 'ivFinance'", ImageView.class);
    target.tvFinance = Utils.findRequiredViewAsType(source, R.id.order_finance_tv_finance, "field 'tvFinance'", TextView.class);
    target.llFinance = Utils.findRequiredViewAsType(source, R.id.order_finance_ll_finance, "field 'llFinance'", LinearLayout.class);
    target.ivOrder = Utils.findRequiredViewAsType(source, R.id.order_finance_iv_order, "field 'ivOrder'", ImageView.class);
    target.tvOrder = Utils.findRequiredViewAsType(source, R.id.order_finance_tv_order, "field 'tvOrder'", TextView.class);
    target.llOrder = Utils.findRequiredViewAsType(source, R.id.order_finance_ll_order, "field 'llOrder'", LinearLayout.class);
    target.ivGoods = Utils.findRequiredViewAsType(source, R.id.order_finance_iv_goods, "field 'ivGoods'", ImageView.class);
    target.tvGoods = Utils.findRequiredViewAsType(source, R.id.order_finance_tv_goods, "field 'tvGoods'", TextView.class);
    target.llGoods = Utils.findRequiredViewAsType(source, R.id.order_finance_ll_goods, "field 'llGoods'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinanceActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBody = null;
    target.llHome = null;
    target.ivFinance = null;
    target.tvFinance = null;
    target.llFinance = null;
    target.ivOrder = null;
    target.tvOrder = null;
    target.llOrder = null;
    target.ivGoods = null;
    target.tvGoods = null;
    target.llGoods = null;
  }
}
