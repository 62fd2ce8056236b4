/*
 * Binds the four annotated views of VisitManageVisistPlanActivity by id, either from its window's
 * decor view or from a given root, and sets them back to null on unbind. A second unbind throws
 * IllegalStateException, because the target is cleared the first time.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class VisitManageVisistPlanActivity_ViewBinding implements Unbinder {
  private VisitManageVisistPlanActivity target;

  @UiThread
  public VisitManageVisistPlanActivity_ViewBinding(VisitManageVisistPlanActivity target) {
    // Uses the activity's decor view as the root to search for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VisitManageVisistPlanActivity_ViewBinding(VisitManageVisistPlanActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description if the id is missing or has
    // another view type.
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_iv_add, "field 'ivAdd'", ImageView.class);
    target.ivChoice = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_iv_choice, "field 'ivChoice'", ImageView.class);
    target.tvChoice = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_tv_choice, "field 'tvChoice'", TextView.class);
    target.relTitle = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_title, "field 'relTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitManageVisistPlanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind hit the exception above.
    this.target = null;

    target.ivAdd = null;
    target.ivChoice = null;
    target.tvChoice = null;
    target.relTitle = null;
  }
}
