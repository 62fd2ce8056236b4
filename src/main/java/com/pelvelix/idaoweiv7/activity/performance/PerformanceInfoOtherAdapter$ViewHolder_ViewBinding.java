/*
 * Wires a PerformanceInfoOtherAdapter.ViewHolder to the views of one list row and later clears
 * them. The constructor looks up each row view by id inside the given source view and stores it in
 * the holder's matching field. unbind nulls those fields and this binder's own reference, so it
 * can run only once.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class PerformanceInfoOtherAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PerformanceInfoOtherAdapter.ViewHolder target;

  @UiThread
  public PerformanceInfoOtherAdapter$ViewHolder_ViewBinding(PerformanceInfoOtherAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view is not the
    // requested type; the quoted text names the field in that error message.
    target.itemName = Utils.findRequiredViewAsType(source, R.id.performance_info_other_item_name, "field 'itemName'", TextView.class);
    target.itemSelf = Utils.findRequiredViewAsType(source, R.id.performance_info_other_item_self, "field 'itemSelf'", TextView.class);
    target.itemManager = Utils.findRequiredViewAsType(source, R.id.performance_info_other_item_manager, "field 'itemManager'", TextView.class);
    target.itemLine = Utils.findRequiredViewAsType(source, R.id.performance_info_other_item_line, "field 'itemLine'", ImageView.class);
    target.itemContent = Utils.findRequiredViewAsType(source, R.id.performance_info_other_item_content, "field 'itemContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PerformanceInfoOtherAdapter.ViewHolder target = this.target;
    // A second unbind call fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.itemSelf = null;
    target.itemManager = null;
    target.itemLine = null;
    target.itemContent = null;
  }
}
