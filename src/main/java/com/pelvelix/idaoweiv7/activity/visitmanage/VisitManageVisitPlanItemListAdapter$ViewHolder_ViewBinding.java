/*
 * Binds and releases the six views of a visit plan row for
 * VisitManageVisitPlanItemListAdapter.ViewHolder. The constructor fills each holder field from the
 * row view. The unbind method drops the holder reference and nulls every field so that the row's
 * views are no longer held through the holder.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class VisitManageVisitPlanItemListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. Its null state is how unbind detects a second
   * call.
   */
  private VisitManageVisitPlanItemListAdapter.ViewHolder holder;

  @UiThread
  public VisitManageVisitPlanItemListAdapter$ViewHolder_ViewBinding(VisitManageVisitPlanItemListAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup is required and typed. If the row has no view with this id, or the view has
    // another type, construction throws with the quoted field name in the message.
    holder.itemStatus = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_list_item_status, "field 'itemStatus'", ImageView.class);
    holder.itemCustomername = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_list_item_customername, "field 'itemCustomername'", TextView.class);
    holder.itemAddressname = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_list_item_addressname, "field 'itemAddressname'", TextView.class);
    holder.itemTargetDesc = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_list_item_target_desc, "field 'itemTargetDesc'", TextView.class);
    holder.itemType = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_list_item_type, "field 'itemType'", TextView.class);
    holder.itemLl = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_list_item_ll, "field 'itemLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitManageVisitPlanItemListAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      // A repeated unbind fails loudly here instead of silently doing nothing.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.itemStatus = null;
    holder.itemCustomername = null;
    holder.itemAddressname = null;
    holder.itemTargetDesc = null;
    holder.itemType = null;
    holder.itemLl = null;
  }
}
