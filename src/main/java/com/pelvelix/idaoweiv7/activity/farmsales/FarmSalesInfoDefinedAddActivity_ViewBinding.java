/*
 * Connects the fourteen view fields of FarmSalesInfoDefinedAddActivity to views looked up by id
 * under a root view, and sets them back to null on unbind. These are the top bar with its
 * right-hand button, two pairs of linear layouts for the must and nomust groups, a review-content
 * layout, and three layouts each paired with a radio button for pass, no pass and need info. The
 * one-argument constructor searches the activity window's decor view. Each lookup requires the id
 * to be present with the stated type, and the quoted field name describes the field if the lookup
 * fails. unbind can succeed once per instance.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class FarmSalesInfoDefinedAddActivity_ViewBinding implements Unbinder {
  private FarmSalesInfoDefinedAddActivity target;

  @UiThread
  public FarmSalesInfoDefinedAddActivity_ViewBinding(FarmSalesInfoDefinedAddActivity target) {
    // Using the decor view lets the included top-bar ids be found together with the page's own
    // ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FarmSalesInfoDefinedAddActivity_ViewBinding(FarmSalesInfoDefinedAddActivity target,
      View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    // The right-hand top-bar button is bound here as tvConfirm; the basic-info screen binds the
    // plus and modify icons of the same bar instead.
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
    target.llMust = Utils.findRequiredViewAsType(source, R.id.farmsales_info_defined_add_ll_must, "field 'llMust'", LinearLayout.class);
    target.llMustShow = Utils.findRequiredViewAsType(source, R.id.farmsales_info_defined_add_ll_must_show, "field 'llMustShow'", LinearLayout.class);
    target.llNomust = Utils.findRequiredViewAsType(source, R.id.farmsales_info_defined_add_ll_nomust, "field 'llNomust'", LinearLayout.class);
    target.llNomustShow = Utils.findRequiredViewAsType(source, R.id.farmsales_info_defined_add_ll_nomust_show, "field 'llNomustShow'", LinearLayout.class);
    target.llReviewContent = Utils.findRequiredViewAsType(source, R.id.farmsales_info_defined_add_ll_review_content, "field 'llReviewContent'", LinearLayout.class);
    target.llPass = Utils.findRequiredViewAsType(source, R.id.farmsales_info_defined_add_ll_pass, "field 'llPass'", LinearLayout.class);
    // Each radio button is looked up separately from the layout that wraps it, so both must exist
    // with these ids and types.
    target.rbPass = Utils.findRequiredViewAsType(source, R.id.farmsales_info_defined_add_rb_pass, "field 'rbPass'", RadioButton.class);
    target.llNoPass = Utils.findRequiredViewAsType(source, R.id.farmsales_info_defined_add_ll_no_pass, "field 'llNoPass'", LinearLayout.class);
    target.rbNoPass = Utils.findRequiredViewAsType(source, R.id.farmsales_info_defined_add_rb_no_pass, "field 'rbNoPass'", RadioButton.class);
    target.llNeedInfo = Utils.findRequiredViewAsType(source, R.id.farmsales_info_defined_add_ll_need_info, "field 'llNeedInfo'", LinearLayout.class);
    target.rbNeedInfo = Utils.findRequiredViewAsType(source, R.id.farmsales_info_defined_add_rb_need_info, "field 'rbNeedInfo'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FarmSalesInfoDefinedAddActivity target = this.target;
    // Calling unbind after the bindings are cleared throws, since target was nulled by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first ensures that a repeated call reaches the check above and fails,
    // rather than clearing the fields a second time.
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvConfirm = null;
    target.llMust = null;
    target.llMustShow = null;
    target.llNomust = null;
    target.llNomustShow = null;
    target.llReviewContent = null;
    target.llPass = null;
    target.rbPass = null;
    target.llNoPass = null;
    target.rbNoPass = null;
    target.llNeedInfo = null;
    target.rbNeedInfo = null;
  }
}
