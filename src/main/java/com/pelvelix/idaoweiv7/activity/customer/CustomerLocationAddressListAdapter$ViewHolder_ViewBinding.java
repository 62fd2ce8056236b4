/*
 * Looks up the three text views of an address row by id and puts them into a
 * CustomerLocationAddressListAdapter.ViewHolder; unbind clears them again.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class CustomerLocationAddressListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CustomerLocationAddressListAdapter.ViewHolder target;

  @UiThread
  public CustomerLocationAddressListAdapter$ViewHolder_ViewBinding(CustomerLocationAddressListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the row layout lacks the id or the view
    // is of a different type.
    target.itemName = Utils.findRequiredViewAsType(source, R.id.customer_location_address_item_name, "field 'itemName'", TextView.class);
    target.itemAddress = Utils.findRequiredViewAsType(source, R.id.customer_location_address_item_address, "field 'itemAddress'", TextView.class);
    target.itemStatus = Utils.findRequiredViewAsType(source, R.id.customer_location_address_item_status, "field 'itemStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerLocationAddressListAdapter.ViewHolder target = this.target;
    // unbind works only once: the target reference is dropped first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.itemAddress = null;
    target.itemStatus = null;
  }
}
