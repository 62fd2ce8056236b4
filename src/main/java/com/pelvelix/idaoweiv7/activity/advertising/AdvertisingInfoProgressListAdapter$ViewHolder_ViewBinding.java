/*
 * Binds the four views of one progress-timeline row to the adapter's view-holder fields by ID,
 * using ButterKnife helpers that throw, naming the field, if a view is missing or has the wrong
 * type. unbind nulls those fields and throws if it is called again.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class AdvertisingInfoProgressListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AdvertisingInfoProgressListAdapter.ViewHolder target;

  @UiThread
  public AdvertisingInfoProgressListAdapter$ViewHolder_ViewBinding(
      AdvertisingInfoProgressListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType looks the view up and casts it in one step, so a layout whose view at
    // this ID is not an ImageView fails here rather than later in the adapter.
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.advertising_info_progress_item_image, "field 'itemImage'", ImageView.class);
    target.itemLine = Utils.findRequiredViewAsType(source, R.id.advertising_info_progress_item_line, "field 'itemLine'", ImageView.class);
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.advertising_info_progress_item_time, "field 'itemTime'", TextView.class);
    target.itemInfo = Utils.findRequiredViewAsType(source, R.id.advertising_info_progress_item_info, "field 'itemInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingInfoProgressListAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields are nulled, so any later unbind call hits the check above.
    this.target = null;

    target.itemImage = null;
    target.itemLine = null;
    target.itemTime = null;
    target.itemInfo = null;
  }
}
