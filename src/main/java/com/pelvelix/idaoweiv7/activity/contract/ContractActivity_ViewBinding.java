/*
 * Looks up each of ContractActivity's eleven view fields by resource id in a source view and
 * assigns it with a type check. unbind later nulls the same fields and drops the reference to the
 * activity.
 */
package com.pelvelix.idaoweiv7.activity.contract;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class ContractActivity_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind; null afterwards marks this binding as spent.
   */
  private ContractActivity target;

  @UiThread
  public ContractActivity_ViewBinding(ContractActivity target) {
    // The one-argument form searches the activity's whole window through its decor view, so every
    // id must exist somewhere in that window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContractActivity_ViewBinding(ContractActivity target, View source) {
    this.target = target;

    // Each lookup is required. A missing id or a view of the wrong class fails here, and the error
    // names the quoted field, so the layout and the fields must agree.
    target.llBody = Utils.findRequiredViewAsType(source, R.id.contract_body, "field 'llBody'", LinearLayout.class);
    target.llHome = Utils.findRequiredViewAsType(source, R.id.contract_ll_home, "field 'llHome'", LinearLayout.class);
    target.ivTarget = Utils.findRequiredViewAsType(source, R.id.contract_iv_target, "field 'ivTarget'", ImageView.class);
    target.tvTarget = Utils.findRequiredViewAsType(source, R.id.contract_tv_target, "field 'tvTarget'", TextView.class);
    target.llTarget = Utils.findRequiredViewAsType(source, R.id.contract_ll_target, "field 'llTarget'", LinearLayout.class);
    target.ivContract = Utils.findRequiredViewAsType(source, R.id.contract_iv_contract, "field 'ivContract'", ImageView.class);
    target.tvContract = Utils.findRequiredViewAsType(source, R.id.contract_tv_contract, "field 'tvContract'", TextView.class);
    target.llContract = Utils.findRequiredViewAsType(source, R.id.contract_ll_contract, "field 'llContract'", LinearLayout.class);
    target.ivAnalyse = Utils.findRequiredViewAsType(source, R.id.contract_iv_analyse, "field 'ivAnalyse'", ImageView.class);
    target.tvAnalyse = Utils.findRequiredViewAsType(source, R.id.contract_tv_analyse, "field 'tvAnalyse'", TextView.class);
    target.llAnalyse = Utils.findRequiredViewAsType(source, R.id.contract_ll_analyse, "field 'llAnalyse'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContractActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding counts as spent even while the
    // fields are being nulled.
    this.target = null;

    // Nulling the fields lets the views be released; any later use of them in ContractActivity
    // meets null.
    target.llBody = null;
    target.llHome = null;
    target.ivTarget = null;
    target.tvTarget = null;
    target.llTarget = null;
    target.ivContract = null;
    target.tvContract = null;
    target.llContract = null;
    target.ivAnalyse = null;
    target.tvAnalyse = null;
    target.llAnalyse = null;
  }
}
