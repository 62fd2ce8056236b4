/*
 * Looks up ContractAnalyseActivity's ten TextViews, the title and the nine entries, by id in a
 * source view and stores them in its fields with a type check. unbind nulls those fields and drops
 * the reference to the activity.
 */
package com.pelvelix.idaoweiv7.activity.contract;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class ContractAnalyseActivity_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind; null afterwards marks this binding as spent.
   */
  private ContractAnalyseActivity target;

  @UiThread
  public ContractAnalyseActivity_ViewBinding(ContractAnalyseActivity target) {
    // The one-argument form searches the activity's whole window through its decor view, so each
    // id must exist in that window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContractAnalyseActivity_ViewBinding(ContractAnalyseActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view that is not a TextView fails here with
    // the quoted field name in the error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvPaydone = Utils.findRequiredViewAsType(source, R.id.contract_analyse_tv_paydone, "field 'tvPaydone'", TextView.class);
    target.tvPaytime = Utils.findRequiredViewAsType(source, R.id.contract_analyse_tv_paytime, "field 'tvPaytime'", TextView.class);
    target.tvSum = Utils.findRequiredViewAsType(source, R.id.contract_analyse_tv_sum, "field 'tvSum'", TextView.class);
    target.tvPaysum = Utils.findRequiredViewAsType(source, R.id.contract_analyse_tv_paysum, "field 'tvPaysum'", TextView.class);
    target.tvCustomerCount = Utils.findRequiredViewAsType(source, R.id.contract_analyse_tv_customer_count, "field 'tvCustomerCount'", TextView.class);
    target.tvCustomerProperty = Utils.findRequiredViewAsType(source, R.id.contract_analyse_tv_customer_property, "field 'tvCustomerProperty'", TextView.class);
    target.tvTrend = Utils.findRequiredViewAsType(source, R.id.contract_analyse_tv_trend, "field 'tvTrend'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.contract_analyse_tv_type, "field 'tvType'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.contract_analyse_tv_status, "field 'tvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContractAnalyseActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's fields are null, so any later click wiring or title update would
    // meet null.
    target.tvTitle = null;
    target.tvPaydone = null;
    target.tvPaytime = null;
    target.tvSum = null;
    target.tvPaysum = null;
    target.tvCustomerCount = null;
    target.tvCustomerProperty = null;
    target.tvTrend = null;
    target.tvType = null;
    target.tvStatus = null;
  }
}
