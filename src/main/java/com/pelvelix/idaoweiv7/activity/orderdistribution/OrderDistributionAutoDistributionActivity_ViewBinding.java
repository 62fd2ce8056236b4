/*
 * ButterKnife binder for the auto-distribution screen. Its constructor looks up the top-bar back,
 * title and confirm text views, the empty-state text and the RecyclerView by resource id, and
 * assigns them to the activity's fields. unbind() later clears those fields.
 */
package com.pelvelix.idaoweiv7.activity.orderdistribution;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderDistributionAutoDistributionActivity_ViewBinding implements Unbinder {
  private OrderDistributionAutoDistributionActivity target;

  @UiThread
  public OrderDistributionAutoDistributionActivity_ViewBinding(OrderDistributionAutoDistributionActivity target) {
    // An activity has no root view passed in, so its window's decor view is used as the tree to
    // search.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDistributionAutoDistributionActivity target = this.target;
    // A second unbind() throws instead of silently doing nothing, because target is nulled on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.tvBack = null;
    target.tvTitle = null;
    target.tvConfirm = null;
    target.tvEmpty = null;
    target.recyclerView = null;
  }

  @UiThread
  public OrderDistributionAutoDistributionActivity_ViewBinding(OrderDistributionAutoDistributionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name is used in that error message.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.order_distribution_auto_post_empty, "field 'tvEmpty'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.order_distribution_auto_post_recycler, "field 'recyclerView'", RecyclerView.class);
  }
}
