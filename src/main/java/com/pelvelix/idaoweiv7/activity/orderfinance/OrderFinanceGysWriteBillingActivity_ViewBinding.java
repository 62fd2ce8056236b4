/*
 * Connects the billing-entry screen's views to fields of OrderFinanceGysWriteBillingActivity and
 * later disconnects them. The one-argument constructor uses the activity window's decor view as
 * the lookup root and passes it to the two-argument constructor. That constructor resolves
 * fourteen view ids and assigns each, cast to its declared type, into the activity's fields.
 * unbind() reverses this: it first drops its own reference to the activity, then sets every bound
 * field back to null, and it may run only once per binding object.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderFinanceGysWriteBillingActivity_ViewBinding implements Unbinder {
  private OrderFinanceGysWriteBillingActivity target;

  @UiThread
  public OrderFinanceGysWriteBillingActivity_ViewBinding(OrderFinanceGysWriteBillingActivity target) {
    // Searching the decor view covers the whole window, so the views are only found once the
    // activity's layout has been set as its content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderFinanceGysWriteBillingActivity_ViewBinding(OrderFinanceGysWriteBillingActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception whose message uses the quoted field description when the id
    // is absent or the view has another type. A layout change that drops one of these ids
    // therefore breaks binding at once, rather than failing at a later click.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
    target.tvCustomer = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_writebilling_tv_customer, "field 'tvCustomer'", TextView.class);
    target.llCustomer = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_writebilling_ll_customer, "field 'llCustomer'", LinearLayout.class);
    target.tvCustomerLine = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_writebilling_tv_customer_line, "field 'tvCustomerLine'", TextView.class);
    target.tvInvoicetype = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_writebilling_tv_invoicetype, "field 'tvInvoicetype'", TextView.class);
    target.llInvoicetype = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_writebilling_ll_invoicetype, "field 'llInvoicetype'", LinearLayout.class);
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_writebilling_et_money, "field 'etMoney'", EditText.class);
    target.etInvoiceCode = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_writebilling_et_invoice_code, "field 'etInvoiceCode'", EditText.class);
    target.etInvoiceNo = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_writebilling_et_invoice_no, "field 'etInvoiceNo'", EditText.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_writebilling_et_remark, "field 'etRemark'", EditText.class);
    target.tvFile = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_writebilling_tv_file, "field 'tvFile'", TextView.class);
    target.llFile = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_writebilling_ll_file, "field 'llFile'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinanceGysWriteBillingActivity target = this.target;
    // A second call finds target already null and throws, so a double unbind shows up as an error
    // instead of silently nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvConfirm = null;
    target.tvCustomer = null;
    target.llCustomer = null;
    target.tvCustomerLine = null;
    target.tvInvoicetype = null;
    target.llInvoicetype = null;
    target.etMoney = null;
    target.etInvoiceCode = null;
    target.etInvoiceNo = null;
    target.etRemark = null;
    target.tvFile = null;
    target.llFile = null;
  }
}
