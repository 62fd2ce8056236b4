/*
 * Finds the goods detail fragment's RecyclerView by id in the fragment's inflated view and clears
 * that field again on unbind. The fragment calls unbind from onDestroyView, so each view creation
 * gets one binding and one unbind. A second unbind throws IllegalStateException.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderReturnOrderInfoGoodsDetailFragment_ViewBinding implements Unbinder {
  private OrderReturnOrderInfoGoodsDetailFragment target;

  @UiThread
  public OrderReturnOrderInfoGoodsDetailFragment_ViewBinding(
      OrderReturnOrderInfoGoodsDetailFragment target, View source) {
    this.target = target;

    target.mListview = Utils.findRequiredViewAsType(source, R.id.taskinfo_fragment_summery_listview, "field 'mListview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderReturnOrderInfoGoodsDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListview = null;
  }
}
