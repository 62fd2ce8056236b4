/*
 * ButterKnife binder for the not-sure list screen. The constructor finds the title and
 * right-button text views, the XListView and the title RelativeLayout by id, and stores them in
 * the activity's fields. It throws if any view is missing or has the wrong type. unbind() nulls
 * the same four fields and may run only once.
 */
package com.pelvelix.idaoweiv7.activity.orderdistribution;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class OrderDistributionNotSureActivity_ViewBinding implements Unbinder {
  private OrderDistributionNotSureActivity target;

  @UiThread
  public OrderDistributionNotSureActivity_ViewBinding(OrderDistributionNotSureActivity target) {
    // The window's decor view serves as the search root because an activity supplies no view of
    // its own.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDistributionNotSureActivity target = this.target;
    // Clearing target on the first unbind() makes a repeat call throw rather than touch a released
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.tvTitle = null;
    target.tvPost = null;
    target.mListView = null;
    target.rel_title = null;
  }

  @UiThread
  public OrderDistributionNotSureActivity_ViewBinding(OrderDistributionNotSureActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvPost = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvPost'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.order_quotation_not_sure_list, "field 'mListView'", XListView.class);
    target.rel_title = Utils.findRequiredViewAsType(source, R.id.order_quotation_not_sure_title, "field 'rel_title'", RelativeLayout.class);
  }
}
