/*
 * Fills a goods row holder's seven views from its item view: one picture, four texts and two
 * divider images, each found by id and cast to its declared type. findRequiredViewAsType throws if
 * an id is missing from the row layout or the view has a different type. The row layout and the
 * holder's fields must therefore change together.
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

public class OrderReturnOrderInfoGoodsDetailListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields were filled; unbind sets this to null so a second call is detected and
   * throws.
   */
  private OrderReturnOrderInfoGoodsDetailListAdapter.ViewHolder target;

  @UiThread
  public OrderReturnOrderInfoGoodsDetailListAdapter$ViewHolder_ViewBinding(
      OrderReturnOrderInfoGoodsDetailListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.itemPic = Utils.findRequiredViewAsType(source, R.id.order_return_order_info_goods_detail_item_pic, "field 'itemPic'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.order_return_order_info_goods_detail_item_name, "field 'itemName'", TextView.class);
    target.itemOrderCount = Utils.findRequiredViewAsType(source, R.id.order_return_order_info_goods_detail_item_order_count, "field 'itemOrderCount'", TextView.class);
    target.itemReturnCount = Utils.findRequiredViewAsType(source, R.id.order_return_order_info_goods_detail_item_return_count, "field 'itemReturnCount'", TextView.class);
    target.itemThisReturnCount = Utils.findRequiredViewAsType(source, R.id.order_return_order_info_goods_detail_item_this_return_count, "field 'itemThisReturnCount'", TextView.class);
    // The two divider images are bound separately because the adapter shows exactly one of them
    // per row, depending on whether the row is the last one.
    target.itemLine1 = Utils.findRequiredViewAsType(source, R.id.order_return_order_info_goods_detail_item_line1, "field 'itemLine1'", ImageView.class);
    target.itemLine2 = Utils.findRequiredViewAsType(source, R.id.order_return_order_info_goods_detail_item_line2, "field 'itemLine2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Takes the target into a local so its fields can still be cleared after this binding forgets
    // it.
    OrderReturnOrderInfoGoodsDetailListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the holder's view fields are null, and binding data into this holder again would
    // throw a NullPointerException.
    target.itemPic = null;
    target.itemName = null;
    target.itemOrderCount = null;
    target.itemReturnCount = null;
    target.itemThisReturnCount = null;
    target.itemLine1 = null;
    target.itemLine2 = null;
  }
}
