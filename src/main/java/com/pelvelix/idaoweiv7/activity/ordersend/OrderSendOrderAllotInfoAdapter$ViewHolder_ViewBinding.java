/*
 * Wires each view field of OrderSendOrderAllotInfoAdapter.ViewHolder to the matching view inside
 * one list item, and later clears those fields again. The constructor looks up every id under
 * source and stores the view in the holder; unbind then nulls the same fields. The binding is
 * single-use: once unbind has run, target is null and a second unbind throws
 * IllegalStateException.
 */
package com.pelvelix.idaoweiv7.activity.ordersend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderSendOrderAllotInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; it is set to null on unbind, which marks the binding
   * as cleared.
   */
  private OrderSendOrderAllotInfoAdapter.ViewHolder target;

  @UiThread
  public OrderSendOrderAllotInfoAdapter$ViewHolder_ViewBinding(OrderSendOrderAllotInfoAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup searches only the subtree of source and requires the view to exist with the
    // given class; the quoted field name is the text used in the error if the id is absent or the
    // type differs.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_item_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_item_price, "field 'tvPrice'", TextView.class);
    target.tvSpec = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_item_spec, "field 'tvSpec'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_item_remark, "field 'tvRemark'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_item_count, "field 'tvCount'", TextView.class);
    target.llCount = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_ll_item_count, "field 'llCount'", LinearLayout.class);
    target.tvSumPrice = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_item_sum_price, "field 'tvSumPrice'", TextView.class);
    target.tvAllotCount = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_item_allot_count, "field 'tvAllotCount'", TextView.class);
    target.tvAllotCountText = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_item_allot_count_text, "field 'tvAllotCountText'", TextView.class);
    target.llAllotCount = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_item_ll_allot_count, "field 'llAllotCount'", LinearLayout.class);
    target.tvAllotCountLine = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_item_allot_count_line, "field 'tvAllotCountLine'", TextView.class);
    target.tvConfirmCount = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_item_confirm_count, "field 'tvConfirmCount'", TextView.class);
    target.llConfirmCount = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_item_ll_confirm_count, "field 'llConfirmCount'", LinearLayout.class);
    target.tvConfirmCountLine = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_item_confirm_count_line, "field 'tvConfirmCountLine'", TextView.class);
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.order_send_order_allot_info_item_pic, "field 'ivPic'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first so the instance field can be nulled before the holder's fields are
    // cleared through the local.
    OrderSendOrderAllotInfoAdapter.ViewHolder target = this.target;
    // Guards against a second unbind, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the holder's references to the item's views.
    target.tvName = null;
    target.tvPrice = null;
    target.tvSpec = null;
    target.tvRemark = null;
    target.tvCount = null;
    target.llCount = null;
    target.tvSumPrice = null;
    target.tvAllotCount = null;
    target.tvAllotCountText = null;
    target.llAllotCount = null;
    target.tvAllotCountLine = null;
    target.tvConfirmCount = null;
    target.llConfirmCount = null;
    target.tvConfirmCountLine = null;
    target.ivPic = null;
  }
}
