/*
 * Connects the nine view fields of OrderFinanceGysFinanceActivity to views in its layout, and
 * clears them again. The one-argument constructor searches the activity's window decor view, while
 * the two-argument one takes any root view. Each id must be present with the expected type, or the
 * lookup fails immediately. unbind nulls every field and throws if it is called a second time.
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

public class OrderFinanceGysFinanceActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind; the null check in unbind relies on
   * this.
   */
  private OrderFinanceGysFinanceActivity target;

  @UiThread
  public OrderFinanceGysFinanceActivity_ViewBinding(OrderFinanceGysFinanceActivity target) {
    // The decor view is the window's root, so every id in the activity's content can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderFinanceGysFinanceActivity_ViewBinding(OrderFinanceGysFinanceActivity target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvInputed = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_finance_tv_all_inputed, "field 'tvInputed'", TextView.class);
    target.tvInsum = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_finance_tv_insum, "field 'tvInsum'", TextView.class);
    target.tvNoinsum = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_finance_tv_noinsum, "field 'tvNoinsum'", TextView.class);
    target.tvBillinged = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_finance_tv_billinged, "field 'tvBillinged'", TextView.class);
    target.llRecord = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_finance_ll_received_record, "field 'llRecord'", LinearLayout.class);
    target.llDetail = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_finance_ll_received_order_detail, "field 'llDetail'", LinearLayout.class);
    target.llWrite = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_finance_ll_write_billing, "field 'llWrite'", LinearLayout.class);
    target.llMakedInvoice = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_finance_ll_maked_invoice, "field 'llMakedInvoice'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinanceGysFinanceActivity target = this.target;
    // A second call finds target null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvInputed = null;
    target.tvInsum = null;
    target.tvNoinsum = null;
    target.tvBillinged = null;
    target.llRecord = null;
    target.llDetail = null;
    target.llWrite = null;
    target.llMakedInvoice = null;
  }
}
