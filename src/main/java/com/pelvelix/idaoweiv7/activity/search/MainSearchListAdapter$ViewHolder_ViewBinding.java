/*
 * Looks up each view of a search-list row by its id and writes it into the matching field of a
 * MainSearchListAdapter.ViewHolder, then clears those fields again on unbind. The constructor
 * fills all six fields through Utils.findRequiredViewAsType, which fails at once if a required
 * view is missing or of the wrong type. The ViewHolder is held until unbind runs, and unbind may
 * run only once.
 */
package com.pelvelix.idaoweiv7.activity.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class MainSearchListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so null here marks the bindings as already
   * cleared.
   */
  private MainSearchListAdapter.ViewHolder target;

  @UiThread
  public MainSearchListAdapter$ViewHolder_ViewBinding(MainSearchListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mainSearchItemTypeLogo = Utils.findRequiredViewAsType(source, R.id.main_search_item_type_logo, "field 'mainSearchItemTypeLogo'", ImageView.class);
    target.mainSearchItemTypeName = Utils.findRequiredViewAsType(source, R.id.main_search_item_type_name, "field 'mainSearchItemTypeName'", TextView.class);
    target.mainSearchItemTypeResult = Utils.findRequiredViewAsType(source, R.id.main_search_item_type_result, "field 'mainSearchItemTypeResult'", TextView.class);
    target.mainSearchItemLine2 = Utils.findRequiredViewAsType(source, R.id.main_search_item_line2, "field 'mainSearchItemLine2'", TextView.class);
    target.mainSearchItemLine1 = Utils.findRequiredViewAsType(source, R.id.main_search_item_line1, "field 'mainSearchItemLine1'", TextView.class);
    target.mainSearchItemIvLine = Utils.findRequiredViewAsType(source, R.id.main_search_item_iv_line, "field 'mainSearchItemIvLine'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSearchListAdapter.ViewHolder target = this.target;
    // Reading target and nulling it before clearing the fields makes a second unbind call throw
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainSearchItemTypeLogo = null;
    target.mainSearchItemTypeName = null;
    target.mainSearchItemTypeResult = null;
    target.mainSearchItemLine2 = null;
    target.mainSearchItemLine1 = null;
    target.mainSearchItemIvLine = null;
  }
}
