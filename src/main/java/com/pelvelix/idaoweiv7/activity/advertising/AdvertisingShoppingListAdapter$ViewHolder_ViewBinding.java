/*
 * Fills the seven view fields of AdvertisingShoppingListAdapter.ViewHolder from one inflated row
 * when ButterKnife.bind runs in the holder's constructor, and nulls them again on unbind. Each
 * lookup is required, so a row layout that lacks any of these ids, or holds one with a different
 * view type, fails at bind time with the field name in the message rather than later in getView. A
 * second unbind throws IllegalStateException.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class AdvertisingShoppingListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AdvertisingShoppingListAdapter.ViewHolder target;

  @UiThread
  public AdvertisingShoppingListAdapter$ViewHolder_ViewBinding(
      AdvertisingShoppingListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.itemCheck = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_item_cb_check, "field 'itemCheck'", CheckBox.class);
    target.itemAdvertisingName = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_item_advertising_name, "field 'itemAdvertisingName'", TextView.class);
    target.itemNickname = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_item_nickname, "field 'itemNickname'", TextView.class);
    target.itemPricetype = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_item_pricetype, "field 'itemPricetype'", TextView.class);
    target.itemPrice = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_item_price, "field 'itemPrice'", TextView.class);
    // Two separators are bound; getView shows line1 on every row but the last and line2 only on
    // the last.
    target.itemLine1 = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_item_line1, "field 'itemLine1'", TextView.class);
    target.itemLine2 = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_item_line2, "field 'itemLine2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingShoppingListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemCheck = null;
    target.itemAdvertisingName = null;
    target.itemNickname = null;
    target.itemPricetype = null;
    target.itemPrice = null;
    target.itemLine1 = null;
    target.itemLine2 = null;
  }
}
