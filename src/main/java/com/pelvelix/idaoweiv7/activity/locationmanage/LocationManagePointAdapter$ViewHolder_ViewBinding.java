/*
 * Binds the nine view fields of the adapter's row holder from an inflated row view, and clears
 * them again on unbind. The constructor looks up each field by its layout id through Butter
 * Knife's Utils, which throws when a view is missing or has another type. unbind drops the holder
 * reference before nulling the fields, so a second call fails fast instead of running twice.
 */
package com.pelvelix.idaoweiv7.activity.locationmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LocationManagePointAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; set to null by unbind and used from then on as the marker that bindings
   * are already cleared.
   */
  private LocationManagePointAdapter.ViewHolder target;

  @UiThread
  public LocationManagePointAdapter$ViewHolder_ViewBinding(LocationManagePointAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name is only used in the error thrown when this id is absent from the row
    // or is not a CircleImageView.
    target.item_logo = Utils.findRequiredViewAsType(source, R.id.locationmanage_point_item_iv_logo, "field 'item_logo'", CircleImageView.class);
    target.item_name = Utils.findRequiredViewAsType(source, R.id.locationmanage_point_item_tv_name, "field 'item_name'", TextView.class);
    target.item_ispoint = Utils.findRequiredViewAsType(source, R.id.locationmanage_point_item_iv_ispoint, "field 'item_ispoint'", ImageView.class);
    target.item_pointcount = Utils.findRequiredViewAsType(source, R.id.locationmanage_point_item_tv_pointcount, "field 'item_pointcount'", TextView.class);
    target.item_ll_track = Utils.findRequiredViewAsType(source, R.id.locationmanage_point_item_track, "field 'item_ll_track'", LinearLayout.class);
    target.item_latesttime = Utils.findRequiredViewAsType(source, R.id.locationmanage_point_item_tv_latesttime, "field 'item_latesttime'", TextView.class);
    target.item_address = Utils.findRequiredViewAsType(source, R.id.locationmanage_point_item_tv_address, "field 'item_address'", TextView.class);
    target.item_ll_map = Utils.findRequiredViewAsType(source, R.id.locationmanage_point_item_map, "field 'item_ll_map'", LinearLayout.class);
    target.item_line = Utils.findRequiredViewAsType(source, R.id.locationmanage_point_item_line, "field 'item_line'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationManagePointAdapter.ViewHolder target = this.target;
    // Checking and nulling the reference before touching the fields makes any later unbind throw
    // IllegalStateException rather than clearing a holder that may be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item_logo = null;
    target.item_name = null;
    target.item_ispoint = null;
    target.item_pointcount = null;
    target.item_ll_track = null;
    target.item_latesttime = null;
    target.item_address = null;
    target.item_ll_map = null;
    target.item_line = null;
  }
}
