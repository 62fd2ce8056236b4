/*
 * Binds a person-list row's logo, name and container views onto a
 * SchedulePersonListAdapter.ViewHolder by id, and clears those fields again in unbind.
 */
package com.pelvelix.idaoweiv7.activity.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SchedulePersonListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SchedulePersonListAdapter.ViewHolder target;

  @UiThread
  public SchedulePersonListAdapter$ViewHolder_ViewBinding(SchedulePersonListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.itemLogo = Utils.findRequiredViewAsType(source, R.id.schedule_person_item_logo, "field 'itemLogo'", CircleImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.schedule_person_item_name, "field 'itemName'", TextView.class);
    target.itemLl = Utils.findRequiredViewAsType(source, R.id.schedule_person_item_ll, "field 'itemLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SchedulePersonListAdapter.ViewHolder target = this.target;
    // A cleared target means unbind already ran, so calling it twice throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.itemLogo = null;
    target.itemName = null;
    target.itemLl = null;
  }
}
