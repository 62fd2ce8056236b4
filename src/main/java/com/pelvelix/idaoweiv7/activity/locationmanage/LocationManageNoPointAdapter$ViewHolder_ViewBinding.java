/*
 * A Butter Knife binding for LocationManageNoPointAdapter.ViewHolder. The constructor finds a
 * row's avatar and name views and assigns them to the holder, failing when an id is missing or has
 * the wrong type, and unbind nulls those fields.
 */
package com.pelvelix.idaoweiv7.activity.locationmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LocationManageNoPointAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LocationManageNoPointAdapter.ViewHolder target;

  @UiThread
  public LocationManageNoPointAdapter$ViewHolder_ViewBinding(LocationManageNoPointAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemIvLogo = Utils.findRequiredViewAsType(source, R.id.locationmanage_nopoint_item_iv_logo, "field 'itemIvLogo'", CircleImageView.class);
    target.itemTvName = Utils.findRequiredViewAsType(source, R.id.locationmanage_nopoint_item_tv_name, "field 'itemTvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationManageNoPointAdapter.ViewHolder target = this.target;
    // Binding is released at most once: target is nulled after the first call, so a second unbind
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemIvLogo = null;
    target.itemTvName = null;
  }
}
