/*
 * Binds the progress fragment's RecyclerView by id when the fragment's view is created and clears
 * the field on unbind, which runs from the fragment's onDestroyView. A second unbind throws
 * IllegalStateException because target is then null.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderReturnOrderInfoProgressFragment_ViewBinding implements Unbinder {
  private OrderReturnOrderInfoProgressFragment target;

  @UiThread
  public OrderReturnOrderInfoProgressFragment_ViewBinding(
      OrderReturnOrderInfoProgressFragment target, View source) {
    this.target = target;

    target.mListview = Utils.findRequiredViewAsType(source, R.id.order_info_fragment_progress_listview, "field 'mListview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderReturnOrderInfoProgressFragment target = this.target;
    // The null target is the only record that unbinding has already happened.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListview = null;
  }
}
