/*
 * Binds one single-choice list row's name text, check-mark image and separator to the adapter's
 * view-holder fields by ID, failing with the field name if a view is absent or has the wrong type.
 * unbind clears the three fields and throws when the bindings have already been cleared.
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

public class AdvertisingMediaAccountTypeListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AdvertisingMediaAccountTypeListAdapter.ViewHolder target;

  @UiThread
  public AdvertisingMediaAccountTypeListAdapter$ViewHolder_ViewBinding(
      AdvertisingMediaAccountTypeListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.itemName = Utils.findRequiredViewAsType(source, R.id.advertising_media_account_type_list_item_name, "field 'itemName'", TextView.class);
    // The check mark must be an ImageView in the row layout, or this lookup throws.
    target.itemChecked = Utils.findRequiredViewAsType(source, R.id.advertising_media_account_type_list_item_checked, "field 'itemChecked'", ImageView.class);
    target.itemLine = Utils.findRequiredViewAsType(source, R.id.advertising_media_account_type_list_item_line, "field 'itemLine'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingMediaAccountTypeListAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first so that a repeated unbind call fails the null check above.
    this.target = null;

    target.itemName = null;
    target.itemChecked = null;
    target.itemLine = null;
  }
}
