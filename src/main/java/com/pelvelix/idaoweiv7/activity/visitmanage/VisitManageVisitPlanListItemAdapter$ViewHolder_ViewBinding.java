/*
 * Binds and releases the five views of a per-user row for
 * VisitManageVisitPlanListItemAdapter.ViewHolder: the round avatar, name, title, plan count and
 * the nested MyListView of plans. Each view is found by id under the row and cast to its expected
 * type. A missing or mismatched view throws, with the field named in the message. The unbind
 * method nulls all five fields and throws if it is called again after the holder was cleared.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class VisitManageVisitPlanListItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. Its null state marks the binding as already
   * released.
   */
  private VisitManageVisitPlanListItemAdapter.ViewHolder holder;

  @UiThread
  public VisitManageVisitPlanListItemAdapter$ViewHolder_ViewBinding(VisitManageVisitPlanListItemAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    holder.itemLogo = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_list_item_item_logo, "field 'itemLogo'", CircleImageView.class);
    holder.itemName = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_list_item_item_name, "field 'itemName'", TextView.class);
    holder.itemTitle = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_list_item_item_title, "field 'itemTitle'", TextView.class);
    holder.itemCount = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_list_item_item_count, "field 'itemCount'", TextView.class);
    holder.itemListview = Utils.findRequiredViewAsType(source, R.id.visitmanage_visitplan_list_item_item_listview, "field 'itemListview'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitManageVisitPlanListItemAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.itemLogo = null;
    holder.itemName = null;
    holder.itemTitle = null;
    holder.itemCount = null;
    holder.itemListview = null;
  }
}
