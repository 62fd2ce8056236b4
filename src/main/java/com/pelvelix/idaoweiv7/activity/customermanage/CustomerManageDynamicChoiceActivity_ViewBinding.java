/*
 * Binds the choice screen's views to the activity's fields and later clears them. The constructor
 * looks up eleven views by id in the source view, each one required and cast to TextView or
 * LinearLayout, and stores them on the target. unbind sets the same eleven fields to null and
 * drops the target reference, so it can succeed only once for each binding.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class CustomerManageDynamicChoiceActivity_ViewBinding implements Unbinder {
  private CustomerManageDynamicChoiceActivity target;

  @UiThread
  public CustomerManageDynamicChoiceActivity_ViewBinding(CustomerManageDynamicChoiceActivity target) {
    // Searches from the window's decor view, so every id is found anywhere in the activity's
    // layout, which must already be set on the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerManageDynamicChoiceActivity_ViewBinding(CustomerManageDynamicChoiceActivity target, View source) {
    // Keeps the target so that unbind can later clear exactly these fields.
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails here, and the quoted
    // text names the field in that error.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvNormalTime = Utils.findRequiredViewAsType(source, R.id.customermanage_dynamic_choice_tv_normal_time, "field 'tvNormalTime'", TextView.class);
    target.llNormalTime = Utils.findRequiredViewAsType(source, R.id.customermanage_dynamic_choice_ll_normal_time, "field 'llNormalTime'", LinearLayout.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.customermanage_dynamic_choice_tv_startTime, "field 'tvStartTime'", TextView.class);
    target.llStartTime = Utils.findRequiredViewAsType(source, R.id.customermanage_dynamic_choice_ll_startTime, "field 'llStartTime'", LinearLayout.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.customermanage_dynamic_choice_tv_endTime, "field 'tvEndTime'", TextView.class);
    target.llEndTime = Utils.findRequiredViewAsType(source, R.id.customermanage_dynamic_choice_ll_endTime, "field 'llEndTime'", LinearLayout.class);
    target.tvGroup = Utils.findRequiredViewAsType(source, R.id.customermanage_dynamic_choice_tv_group, "field 'tvGroup'", TextView.class);
    target.llGroup = Utils.findRequiredViewAsType(source, R.id.customermanage_dynamic_choice_ll_group, "field 'llGroup'", LinearLayout.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.customermanage_dynamic_choice_tv_confirm, "field 'tvConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerManageDynamicChoiceActivity target = this.target;
    // A second call finds target already null and throws, so unbind must be called at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so after unbind the binding no longer refers to the activity.
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvNormalTime = null;
    target.llNormalTime = null;
    target.tvStartTime = null;
    target.llStartTime = null;
    target.tvEndTime = null;
    target.llEndTime = null;
    target.tvGroup = null;
    target.llGroup = null;
    target.tvConfirm = null;
  }
}
