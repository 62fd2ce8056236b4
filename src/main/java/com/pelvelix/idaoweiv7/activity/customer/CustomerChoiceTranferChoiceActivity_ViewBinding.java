/*
 * Connects the nine view fields of CustomerChoiceTranferChoiceActivity to their layout views and
 * later clears them. Each lookup goes through Utils.findRequiredViewAsType, which fails with a
 * message naming the field when the id is missing or the view has the wrong type. unbind sets the
 * fields to null and accepts only one call per binding.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class CustomerChoiceTranferChoiceActivity_ViewBinding implements Unbinder {
  private CustomerChoiceTranferChoiceActivity target;

  @UiThread
  public CustomerChoiceTranferChoiceActivity_ViewBinding(CustomerChoiceTranferChoiceActivity target) {
    // Without an explicit root, views are looked up in the activity window's decor view, so the
    // content layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerChoiceTranferChoiceActivity_ViewBinding(CustomerChoiceTranferChoiceActivity target, View source) {
    // Kept so unbind can later clear the fields of this same activity.
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
    target.tvStartdate = Utils.findRequiredViewAsType(source, R.id.customer_choice_transfer_choice_tv_startdate, "field 'tvStartdate'", TextView.class);
    target.llStartdate = Utils.findRequiredViewAsType(source, R.id.customer_choice_transfer_choice_ll_startdate, "field 'llStartdate'", LinearLayout.class);
    target.tvEnddate = Utils.findRequiredViewAsType(source, R.id.customer_choice_transfer_choice_tv_enddate, "field 'tvEnddate'", TextView.class);
    target.llEnddate = Utils.findRequiredViewAsType(source, R.id.customer_choice_transfer_choice_ll_enddate, "field 'llEnddate'", LinearLayout.class);
    target.tvOperator = Utils.findRequiredViewAsType(source, R.id.customer_choice_transfer_choice_tv_operator, "field 'tvOperator'", TextView.class);
    target.llOperator = Utils.findRequiredViewAsType(source, R.id.customer_choice_transfer_choice_ll_operator, "field 'llOperator'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerChoiceTranferChoiceActivity target = this.target;
    // A second unbind throws, because the first call sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any access to these fields in the activity sees null, so unbind must come only
    // after the views are no longer used.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvConfirm = null;
    target.tvStartdate = null;
    target.llStartdate = null;
    target.tvEnddate = null;
    target.llEnddate = null;
    target.tvOperator = null;
    target.llOperator = null;
  }
}
