/*
 * Binds and releases the three views of a date group row for
 * VisitManageVisitPlanListAdapter.ViewHolder: the date header, the spacer text and the nested
 * MyListView. Each lookup is required and typed, so a missing id or a wrong view type throws
 * during construction. The unbind method nulls all three fields and rejects a second call.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

public class VisitManageVisitPlanListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value marks the binding as already
   * released.
   */
  private VisitManageVisitPlanListAdapter.ViewHolder holder;

  @UiThread
  public VisitManageVisitPlanListAdapter$ViewHolder_ViewBinding(VisitManageVisitPlanListAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    holder.itemTvHeaderDate = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_list_item_tv_header_date, "field 'itemTvHeaderDate'", TextView.class);
    holder.itemTvEmptyView = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_list_item_tv_emptyview, "field 'itemTvEmptyView'", TextView.class);
    holder.itemMyListView = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_list_item_listview, "field 'itemMyListView'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitManageVisitPlanListAdapter.ViewHolder holder = this.holder;
    // This check makes a second unbind throw instead of clearing fields that are already null.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.itemTvHeaderDate = null;
    holder.itemTvEmptyView = null;
    holder.itemMyListView = null;
  }
}
