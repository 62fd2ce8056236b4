/*
 * Fills the shopping list adapter's view holder with eight views looked up by ID under one row's
 * root. Each lookup is checked for presence and type by ButterKnife helpers, which throw and name
 * the field when it fails. The delivery-link container is a LinearLayout and the other seven,
 * including the separator, are TextViews. unbind nulls all eight fields and refuses a second call.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class AdvertisingInfoShoppingListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check in unbind relies on this.
   */
  private AdvertisingInfoShoppingListAdapter.ViewHolder target;

  @UiThread
  public AdvertisingInfoShoppingListAdapter$ViewHolder_ViewBinding(
      AdvertisingInfoShoppingListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Lookups run in order, so if one fails, the holder fields before it are set and those after
    // it are not.
    target.itemAdvertisingName = Utils.findRequiredViewAsType(source, R.id.advertising_info_shopping_item_advertising_name, "field 'itemAdvertisingName'", TextView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.advertising_info_shopping_item_name, "field 'itemName'", TextView.class);
    target.itemDeliveryType = Utils.findRequiredViewAsType(source, R.id.advertising_info_shopping_item_delivery_type, "field 'itemDeliveryType'", TextView.class);
    target.itemDeliveryPrice = Utils.findRequiredViewAsType(source, R.id.advertising_info_shopping_item_delivery_price, "field 'itemDeliveryPrice'", TextView.class);
    target.itemDeliveryLink = Utils.findRequiredViewAsType(source, R.id.advertising_info_shopping_item_delivery_link, "field 'itemDeliveryLink'", TextView.class);
    target.itemDeliveryLinkCopy = Utils.findRequiredViewAsType(source, R.id.advertising_info_shopping_item_delivery_link_copy, "field 'itemDeliveryLinkCopy'", TextView.class);
    target.itemLlDeliveryLink = Utils.findRequiredViewAsType(source, R.id.advertising_info_shopping_item_ll_delivery_link, "field 'itemLlDeliveryLink'", LinearLayout.class);
    target.itemLine = Utils.findRequiredViewAsType(source, R.id.advertising_info_shopping_item_line, "field 'itemLine'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingInfoShoppingListAdapter.ViewHolder target = this.target;
    // Reached when unbind is called a second time, because the first call cleared target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the holder fields, so the object is already marked unbound when the eight
    // fields are nulled.
    this.target = null;

    target.itemAdvertisingName = null;
    target.itemName = null;
    target.itemDeliveryType = null;
    target.itemDeliveryPrice = null;
    target.itemDeliveryLink = null;
    target.itemDeliveryLinkCopy = null;
    target.itemLlDeliveryLink = null;
    target.itemLine = null;
  }
}
