/*
 * Attaches the six view fields of the plan choice screen by id and detaches them. The one-argument
 * constructor searches the window's decor view, and each lookup fails if its id is missing or the
 * view has another type. unbind clears the target and all six fields, and throws if called twice.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class VisitManageVisitPlanChoiceActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated call is caught.
   */
  private VisitManageVisitPlanChoiceActivity target;

  @UiThread
  public VisitManageVisitPlanChoiceActivity_ViewBinding(VisitManageVisitPlanChoiceActivity target) {
    // Uses the whole window as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VisitManageVisitPlanChoiceActivity_ViewBinding(VisitManageVisitPlanChoiceActivity target,
      View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvAll = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_choice_tv_all, "field 'tvAll'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_choice_tv_time, "field 'tvTime'", TextView.class);
    target.tvGroup = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_choice_tv_group, "field 'tvGroup'", TextView.class);
    target.tvPerson = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_choice_tv_person, "field 'tvPerson'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitManageVisitPlanChoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvAll = null;
    target.tvTime = null;
    target.tvGroup = null;
    target.tvPerson = null;
  }
}
