/*
 * Finds four views by id under a root view and stores them in the activity's fields; unbind sets
 * those fields back to null. The one-argument constructor searches the activity window's decor
 * view.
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
import com.pelvelix.idaoweiv7.view.XListView;

public class OrderFinanceGysReceivedPayListActivity_ViewBinding implements Unbinder {
  private OrderFinanceGysReceivedPayListActivity target;

  @UiThread
  public OrderFinanceGysReceivedPayListActivity_ViewBinding(OrderFinanceGysReceivedPayListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderFinanceGysReceivedPayListActivity_ViewBinding(OrderFinanceGysReceivedPayListActivity target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing or the view has another
    // type.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.order_finance_pay_record_listview, "field 'mListView'", XListView.class);
    target.relTitle = Utils.findRequiredViewAsType(source, R.id.order_finance_pay_record_title, "field 'relTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinanceGysReceivedPayListActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.mListView = null;
    target.relTitle = null;
  }
}
