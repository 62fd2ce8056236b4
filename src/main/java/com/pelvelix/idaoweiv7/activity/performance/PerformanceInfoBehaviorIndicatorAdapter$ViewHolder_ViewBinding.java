/*
 * Binds the five views of one behaviour-indicator row to the matching fields of the adapter's
 * ViewHolder by resource id, and clears them again on unbind. The constructor looks each view up
 * inside the given source view. Calling unbind a second time throws instead of clearing again.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class PerformanceInfoBehaviorIndicatorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PerformanceInfoBehaviorIndicatorAdapter.ViewHolder target;

  @UiThread
  public PerformanceInfoBehaviorIndicatorAdapter$ViewHolder_ViewBinding(PerformanceInfoBehaviorIndicatorAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view is not of the
    // given class, and the quoted field name appears in that error.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.performance_behavior_indicator_item_logo, "field 'ivIcon'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.performance_behavior_indicator_item_name, "field 'itemName'", TextView.class);
    target.itemScore = Utils.findRequiredViewAsType(source, R.id.performance_behavior_indicator_item_score, "field 'itemScore'", TextView.class);
    target.itemLine = Utils.findRequiredViewAsType(source, R.id.performance_behavior_indicator_item_line, "field 'itemLine'", ImageView.class);
    target.mItemView = Utils.findRequiredViewAsType(source, R.id.performance_behavior_indicator_item_view, "field 'mItemView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PerformanceInfoBehaviorIndicatorAdapter.ViewHolder target = this.target;
    // After the first unbind the target is null, so any later call fails here rather than silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.itemName = null;
    target.itemScore = null;
    target.itemLine = null;
    target.mItemView = null;
  }
}
