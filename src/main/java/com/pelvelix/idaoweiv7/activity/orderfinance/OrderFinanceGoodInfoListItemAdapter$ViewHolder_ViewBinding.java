/*
 * Wires the three text views of a goods detail row into an
 * OrderFinanceGoodInfoListItemAdapter.ViewHolder by looking each up by id under the row's root
 * view, and releases them in unbind. unbind nulls its own target before the holder's fields, so a
 * second call throws IllegalStateException.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderFinanceGoodInfoListItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderFinanceGoodInfoListItemAdapter.ViewHolder target;

  @UiThread
  public OrderFinanceGoodInfoListItemAdapter$ViewHolder_ViewBinding(
      OrderFinanceGoodInfoListItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from the row layout or the view there is not a
    // TextView, and the quoted field name goes into the error.
    target.itemName = Utils.findRequiredViewAsType(source, R.id.order_finance_good_info_item_item_name, "field 'itemName'", TextView.class);
    target.itemSpec = Utils.findRequiredViewAsType(source, R.id.order_finance_good_info_item_item_spec, "field 'itemSpec'", TextView.class);
    target.itemCount = Utils.findRequiredViewAsType(source, R.id.order_finance_good_info_item_item_count, "field 'itemCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinanceGoodInfoListItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.itemSpec = null;
    target.itemCount = null;
  }
}
