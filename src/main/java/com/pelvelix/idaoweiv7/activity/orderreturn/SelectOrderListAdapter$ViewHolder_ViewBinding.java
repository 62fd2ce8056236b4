/*
 * Fills the three TextView fields of a SelectOrderListAdapter row holder from a row view, and
 * clears them again on unbind so the holder no longer references those views.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class SelectOrderListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectOrderListAdapter.ViewHolder target;

  @UiThread
  public SelectOrderListAdapter$ViewHolder_ViewBinding(SelectOrderListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the row layout lacks the id or the view is not a TextView, so the
    // layout must define all three.
    target.itemOrdersum = Utils.findRequiredViewAsType(source, R.id.select_order_item_ordersum, "field 'itemOrdersum'", TextView.class);
    target.itemOrderid = Utils.findRequiredViewAsType(source, R.id.select_order_item_orderid, "field 'itemOrderid'", TextView.class);
    target.itemOrderdate = Utils.findRequiredViewAsType(source, R.id.select_order_item_orderdate, "field 'itemOrderdate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectOrderListAdapter.ViewHolder target = this.target;
    // Clearing target first makes a repeated unbind throw instead of silently clearing nulls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemOrdersum = null;
    target.itemOrderid = null;
    target.itemOrderdate = null;
  }
}
