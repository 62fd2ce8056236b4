/*
 * Looks up the customer finance screen's title, four amount text views and four clickable rows,
 * and stores them in the matching fields of OrderFinanceCustomerFinanceActivity. unbind later sets
 * those fields back to null so the activity stops holding the views. As a ButterKnife Unbinder,
 * each instance can be unbound once.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderFinanceCustomerFinanceActivity_ViewBinding implements Unbinder {
  private OrderFinanceCustomerFinanceActivity target;

  @UiThread
  public OrderFinanceCustomerFinanceActivity_ViewBinding(OrderFinanceCustomerFinanceActivity target) {
    // The activity form searches from the window's decor view, so the content layout must already
    // be set for the ids below to resolve.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderFinanceCustomerFinanceActivity_ViewBinding(OrderFinanceCustomerFinanceActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view is not of the given
    // class, and the quoted field name appears in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvAllout = Utils.findRequiredViewAsType(source, R.id.order_finance_customer_finance_tv_allout, "field 'tvAllout'", TextView.class);
    target.tvPayed = Utils.findRequiredViewAsType(source, R.id.order_finance_customer_finance_tv_payed, "field 'tvPayed'", TextView.class);
    target.tvUnpayed = Utils.findRequiredViewAsType(source, R.id.order_finance_customer_finance_tv_unpayed, "field 'tvUnpayed'", TextView.class);
    target.tvBillinged = Utils.findRequiredViewAsType(source, R.id.order_finance_customer_finance_tv_billinged, "field 'tvBillinged'", TextView.class);
    target.llWritePayed = Utils.findRequiredViewAsType(source, R.id.order_finance_customer_finance_ll_write_payed, "field 'llWritePayed'", LinearLayout.class);
    target.llPayRecord = Utils.findRequiredViewAsType(source, R.id.order_finance_customer_finance_ll_pay_record, "field 'llPayRecord'", LinearLayout.class);
    target.llPayoutOrderDetail = Utils.findRequiredViewAsType(source, R.id.order_finance_customer_finance_ll_payout_order_detail, "field 'llPayoutOrderDetail'", LinearLayout.class);
    target.llReceivedInvoice = Utils.findRequiredViewAsType(source, R.id.order_finance_customer_finance_ll_received_invoice, "field 'llReceivedInvoice'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinanceCustomerFinanceActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding is marked spent even before the
    // resets below run.
    this.target = null;

    target.tvTitle = null;
    target.tvAllout = null;
    target.tvPayed = null;
    target.tvUnpayed = null;
    target.tvBillinged = null;
    target.llWritePayed = null;
    target.llPayRecord = null;
    target.llPayoutOrderDetail = null;
    target.llReceivedInvoice = null;
  }
}
