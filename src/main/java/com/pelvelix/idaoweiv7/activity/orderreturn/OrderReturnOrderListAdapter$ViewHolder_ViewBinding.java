/*
 * Fills a row holder's seven view fields by id from an inflated row. If any view is missing or has
 * the wrong type, the lookup fails with a message naming the field. ButterKnife.bind in the
 * holder's constructor leads here, and unbind clears the fields and may be called only once.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderReturnOrderListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderReturnOrderListAdapter.ViewHolder target;

  @UiThread
  public OrderReturnOrderListAdapter$ViewHolder_ViewBinding(OrderReturnOrderListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required, so the item layout the adapter inflates must contain all seven
    // ids.
    target.itemFlag = Utils.findRequiredViewAsType(source, R.id.order_return_order_list_item_flag, "field 'itemFlag'", ImageView.class);
    target.itemId = Utils.findRequiredViewAsType(source, R.id.order_return_order_list_item_id, "field 'itemId'", TextView.class);
    target.itemStatus = Utils.findRequiredViewAsType(source, R.id.order_return_order_list_item_status, "field 'itemStatus'", TextView.class);
    target.itemCustomername = Utils.findRequiredViewAsType(source, R.id.order_return_order_list_item_customername, "field 'itemCustomername'", TextView.class);
    target.itemOrderaddress = Utils.findRequiredViewAsType(source, R.id.order_return_order_list_item_orderaddress, "field 'itemOrderaddress'", TextView.class);
    target.itemOrderDate = Utils.findRequiredViewAsType(source, R.id.order_return_order_list_item_order_date, "field 'itemOrderDate'", TextView.class);
    target.itemUserName = Utils.findRequiredViewAsType(source, R.id.order_return_order_list_item_username, "field 'itemUserName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderReturnOrderListAdapter.ViewHolder target = this.target;
    // A null target means the fields were already cleared, and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemFlag = null;
    target.itemId = null;
    target.itemStatus = null;
    target.itemCustomername = null;
    target.itemOrderaddress = null;
    target.itemOrderDate = null;
    target.itemUserName = null;
  }
}
