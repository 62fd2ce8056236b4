/*
 * Connects OrderFinanceGylFinanceActivity's annotated fields to views in its layout, then releases
 * them. The constructor looks up each id in a root view and assigns the typed result to the
 * matching field on the activity, and the target is kept until unbind. unbind nulls every field
 * and the stored target, so it may be called only once; a second call throws
 * IllegalStateException.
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

public class OrderFinanceGylFinanceActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity between binding and unbinding; null means unbind has already run.
   */
  private OrderFinanceGylFinanceActivity target;

  @UiThread
  public OrderFinanceGylFinanceActivity_ViewBinding(OrderFinanceGylFinanceActivity target) {
    // The one-argument form searches the window's decor view, so the activity's content view must
    // already be set when it is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderFinanceGylFinanceActivity_ViewBinding(OrderFinanceGylFinanceActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view is not of the given class.
    // The quoted field name appears in that error so the failing binding can be identified.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'",  TextView.class);
    target.tvAllout = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_finance_tv_allout, "field 'tvAllout'",  TextView.class);
    target.tvPayed = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_finance_tv_payed, "field 'tvPayed'",  TextView.class);
    target.tvUnpayed = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_finance_tv_unpayed, "field 'tvUnpayed'",  TextView.class);
    target.tvBillinged = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_finance_tv_billinged, "field 'tvBillinged'",  TextView.class);
    target.tvAllInputed = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_finance_tv_all_inputed, "field 'tvAllInputed'",  TextView.class);
    target.tvInsum = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_finance_tv_insum, "field 'tvInsum'",  TextView.class);
    target.tvNoinsum = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_finance_tv_noinsum, "field 'tvNoinsum'",  TextView.class);
    target.tvIncomeBillinged = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_finance_tv_income_billinged, "field 'tvIncomeBillinged'",  TextView.class);
    // The clickable rows are bound as LinearLayout, so the layout must use that class, or a
    // subclass of it, for each of these ids.
    target.llWritePayed = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_finance_ll_write_payed, "field 'llWritePayed'",  LinearLayout.class);
    target.llPayRecord = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_finance_ll_pay_record, "field 'llPayRecord'",  LinearLayout.class);
    target.llReceivedRecord = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_finance_ll_received_record, "field 'llReceivedRecord'",  LinearLayout.class);
    target.llWriteBilling = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_finance_ll_write_billing, "field 'llWriteBilling'",  LinearLayout.class);
    target.llReceivedInvoice = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_finance_ll_received_invoice, "field 'llReceivedInvoice'",  LinearLayout.class);
    target.llMakedInvoice = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_finance_ll_maked_invoice, "field 'llMakedInvoice'",  LinearLayout.class);
    target.llPayoutPrepareorderDetail = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_finance_ll_payout_prepareorder_detail, "field 'llPayoutPrepareorderDetail'",  LinearLayout.class);
    target.llIncomeOrderDetail = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_finance_ll_income_order_detail, "field 'llIncomeOrderDetail'",  LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinanceGylFinanceActivity target = this.target;
    // This guard makes a repeated unbind fail loudly instead of silently nulling fields on no
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so the binding itself keeps no reference
    // to the activity.
    this.target = null;

    // Nulling each field drops the activity's references to its views. Any use of these fields
    // after unbind would meet null.
    target.tvTitle = null;
    target.tvAllout = null;
    target.tvPayed = null;
    target.tvUnpayed = null;
    target.tvBillinged = null;
    target.tvAllInputed = null;
    target.tvInsum = null;
    target.tvNoinsum = null;
    target.tvIncomeBillinged = null;
    target.llWritePayed = null;
    target.llPayRecord = null;
    target.llReceivedRecord = null;
    target.llWriteBilling = null;
    target.llReceivedInvoice = null;
    target.llMakedInvoice = null;
    target.llPayoutPrepareorderDetail = null;
    target.llIncomeOrderDetail = null;
  }
}
