/*
 * Wires the item1Pic image view and four text views of one goods row into an
 * OrderFinanceGoodListItem1Adapter.ViewHolder, and nulls them again in unbind. The constructor
 * fills every field before the holder is used. unbind clears its own target first, so a second
 * call throws IllegalStateException.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderFinanceGoodListItem1Adapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderFinanceGoodListItem1Adapter.ViewHolder target;

  @UiThread
  public OrderFinanceGoodListItem1Adapter$ViewHolder_ViewBinding(
      OrderFinanceGoodListItem1Adapter.ViewHolder target, View source) {
    this.target = target;

    // Only item1Pic is looked up as an ImageView. The other four ids must resolve to TextView, or
    // the lookup fails and names the quoted field.
    target.item1Pic = Utils.findRequiredViewAsType(source, R.id.order_finance_good_item_item1_pic, "field 'item1Pic'", ImageView.class);
    target.item1Name = Utils.findRequiredViewAsType(source, R.id.order_finance_good_item_item1_name, "field 'item1Name'", TextView.class);
    target.item1Spec = Utils.findRequiredViewAsType(source, R.id.order_finance_good_item_item1_spec, "field 'item1Spec'", TextView.class);
    target.item1Count = Utils.findRequiredViewAsType(source, R.id.order_finance_good_item_item1_count, "field 'item1Count'", TextView.class);
    target.item1Num = Utils.findRequiredViewAsType(source, R.id.order_finance_good_item_item1_num, "field 'item1Num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinanceGoodListItem1Adapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item1Pic = null;
    target.item1Name = null;
    target.item1Spec = null;
    target.item1Count = null;
    target.item1Num = null;
  }
}
