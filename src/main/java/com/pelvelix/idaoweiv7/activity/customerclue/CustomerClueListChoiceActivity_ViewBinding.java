/*
 * Connects CustomerClueListChoiceActivity's eight view fields to views in its layout, and clears
 * them again. The one-argument constructor searches from the window's decor view and hands off to
 * the two-argument one. That constructor finds each id with Utils.findRequiredViewAsType, checks
 * it against the field's type, and names the field in the error message if the lookup fails.
 * unbind nulls the stored target before clearing the fields, so calling it twice throws
 * IllegalStateException.
 */
package com.pelvelix.idaoweiv7.activity.customerclue;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class CustomerClueListChoiceActivity_ViewBinding implements Unbinder {
  private CustomerClueListChoiceActivity target;

  @UiThread
  public CustomerClueListChoiceActivity_ViewBinding(CustomerClueListChoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerClueListChoiceActivity_ViewBinding(CustomerClueListChoiceActivity target,
      View source) {
    this.target = target;

    // The activity's content has to be set before this runs; a missing id stops binding at that
    // field with an exception.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.customer_clue_list_choice_tv_area, "field 'tvArea'", TextView.class);
    target.tvAll = Utils.findRequiredViewAsType(source, R.id.customer_clue_list_choice_tv_all, "field 'tvAll'", TextView.class);
    target.llArea = Utils.findRequiredViewAsType(source, R.id.customer_clue_list_choice_ll_area, "field 'llArea'", LinearLayout.class);
    target.tvIndustry = Utils.findRequiredViewAsType(source, R.id.customer_clue_list_choice_tv_industry, "field 'tvIndustry'", TextView.class);
    target.llIndustry = Utils.findRequiredViewAsType(source, R.id.customer_clue_list_choice_ll_industry, "field 'llIndustry'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerClueListChoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the activity's references to its views, so they are not reached
    // after unbinding.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvConfirm = null;
    target.tvArea = null;
    target.tvAll = null;
    target.llArea = null;
    target.tvIndustry = null;
    target.llIndustry = null;
  }
}
