package com.pelvelix.idaoweiv7.activity.advertising;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

/**
 * ButterKnife-style binder for one row of the advertising shopping list: the constructor finds the
 * checkbox, five text views and two divider views by id and stores them in the holder, and
 * unbind() clears them once.
 */
public class AdvertisingSelectShoppingListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; it is set to null by unbind(), and that null is what makes a second
   * unbind() throw.
   */
  private AdvertisingSelectShoppingListAdapter.ViewHolder target;

  @UiThread
  public AdvertisingSelectShoppingListAdapter$ViewHolder_ViewBinding(AdvertisingSelectShoppingListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another type, and the quoted field
    // name is used in that error message.
    target.itemCheck = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_item_cb_check, "field 'itemCheck'", CheckBox.class);
    target.itemAdvertisingName = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_item_advertising_name, "field 'itemAdvertisingName'", TextView.class);
    target.itemNickname = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_item_nickname, "field 'itemNickname'", TextView.class);
    target.itemPricetype = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_item_pricetype, "field 'itemPricetype'", TextView.class);
    target.itemPrice = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_item_price, "field 'itemPrice'", TextView.class);
    target.itemLine1 = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_item_line1, "field 'itemLine1'", TextView.class);
    target.itemLine2 = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_item_line2, "field 'itemLine2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingSelectShoppingListAdapter.ViewHolder target = this.target;
    // Stops a double unbind instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is set back to null so the holder keeps no row views after it is unbound.
    target.itemCheck = null;
    target.itemAdvertisingName = null;
    target.itemNickname = null;
    target.itemPricetype = null;
    target.itemPrice = null;
    target.itemLine1 = null;
    target.itemLine2 = null;
  }
}
