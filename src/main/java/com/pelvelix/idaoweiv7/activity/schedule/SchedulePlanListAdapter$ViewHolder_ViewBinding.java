/*
 * Binds a plan-list row's status icon, time text, content text and two line images onto a
 * SchedulePlanListAdapter.ViewHolder by id, and clears them again in unbind. No listeners are
 * attached, so unbinding only has to null the fields.
 */
package com.pelvelix.idaoweiv7.activity.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class SchedulePlanListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SchedulePlanListAdapter.ViewHolder target;

  @UiThread
  public SchedulePlanListAdapter$ViewHolder_ViewBinding(SchedulePlanListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.itemStatus = Utils.findRequiredViewAsType(source, R.id.schedule_plan_list_item_status, "field 'itemStatus'", ImageView.class);
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.schedule_plan_list_item_time, "field 'itemTime'", TextView.class);
    target.itemContent = Utils.findRequiredViewAsType(source, R.id.schedule_plan_list_item_content, "field 'itemContent'", TextView.class);
    target.itemLine1 = Utils.findRequiredViewAsType(source, R.id.schedule_plan_list_item_line1, "field 'itemLine1'", ImageView.class);
    target.itemLine2 = Utils.findRequiredViewAsType(source, R.id.schedule_plan_list_item_line2, "field 'itemLine2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after the target field is nulled; a target that is
    // already null means unbind already ran, and the call throws.
    SchedulePlanListAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.itemStatus = null;
    target.itemTime = null;
    target.itemContent = null;
    target.itemLine1 = null;
    target.itemLine2 = null;
  }
}
