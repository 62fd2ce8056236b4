/*
 * Binds the four text views of one list row to a ViewHolder and releases them again. The
 * constructor looks up each view by id in the inflated row, and unbind clears every reference.
 * unbind may run only once after construction, because it nulls the target reference on its first
 * call.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class GoodsManageGoodStoreBatchListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GoodsManageGoodStoreBatchListAdapter.ViewHolder target;

  @UiThread
  public GoodsManageGoodStoreBatchListAdapter$ViewHolder_ViewBinding(GoodsManageGoodStoreBatchListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The lookup fails if the id is missing from the row layout or if the view is not a TextView;
    // the quoted text names the field in that error.
    target.itemTvOutstore = Utils.findRequiredViewAsType(source, R.id.goodsmanage_storebatch_item_tv_outstore, "field 'itemTvOutstore'", TextView.class);
    target.itemTvInstore = Utils.findRequiredViewAsType(source, R.id.goodsmanage_storebatch_item_tv_instore, "field 'itemTvInstore'", TextView.class);
    target.itemTvNum = Utils.findRequiredViewAsType(source, R.id.goodsmanage_storebatch_item_tv_num, "field 'itemTvNum'", TextView.class);
    target.itemTvDate = Utils.findRequiredViewAsType(source, R.id.goodsmanage_storebatch_item_tv_date, "field 'itemTvDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsManageGoodStoreBatchListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTvOutstore = null;
    target.itemTvInstore = null;
    target.itemTvNum = null;
    target.itemTvDate = null;
  }
}
