/*
 * Looks up the detail screen's back label, title, date, goods text and title bar, and stores them
 * in OrderFinanceGoodInfoActivity's fields; unbind sets them back to null. The list itself is not
 * looked up here but comes from getListView.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderFinanceGoodInfoActivity_ViewBinding implements Unbinder {
  private OrderFinanceGoodInfoActivity target;

  @UiThread
  public OrderFinanceGoodInfoActivity_ViewBinding(OrderFinanceGoodInfoActivity target) {
    // Searches from the window's decor view, so the layout must already be set; a missing id or a
    // view of the wrong type makes the lookup throw, naming the field.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderFinanceGoodInfoActivity_ViewBinding(OrderFinanceGoodInfoActivity target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.order_finance_good_info_tv_date, "field 'tvDate'", TextView.class);
    target.tvGood = Utils.findRequiredViewAsType(source, R.id.order_finance_good_info_tv_good, "field 'tvGood'", TextView.class);
    target.relTitle = Utils.findRequiredViewAsType(source, R.id.order_finance_good_info_title, "field 'relTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinanceGoodInfoActivity target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvDate = null;
    target.tvGood = null;
    target.relTitle = null;
  }
}
