/*
 * Binds the order list activity's title, filter icon and list view from the window's view tree,
 * and sends clicks on the filter icon and the list title to onViewClicked. unbind may run only
 * once; it clears the three fields and detaches both listeners.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class AdvertisingDeliveryOrdersListActivity_ViewBinding implements Unbinder {
  private AdvertisingDeliveryOrdersListActivity target;

  private View ivChoiceView;
  /**
   * The title view is bound only for its click handler and has no field in the activity.
   */
  private View titleView;

  @UiThread
  public AdvertisingDeliveryOrdersListActivity_ViewBinding(AdvertisingDeliveryOrdersListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertisingDeliveryOrdersListActivity_ViewBinding(final AdvertisingDeliveryOrdersListActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);

    View view = Utils.findRequiredView(source, R.id.include_topbar_iv_choice, "field 'ivChoice' and method 'onViewClicked'");
    target.ivChoice = Utils.castView(view, R.id.include_topbar_iv_choice, "field 'ivChoice'", ImageView.class);
    ivChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    target.mListView = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_list_listview, "field 'mListView'", XListView.class);

    // Only the handler depends on this view, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.advertising_deliveryorders_list_title, "method 'onViewClicked'");
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingDeliveryOrdersListActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivChoice = null;
    target.mListView = null;

    // Detaching the listeners drops each view's reference back to the activity.
    ivChoiceView.setOnClickListener(null);
    ivChoiceView = null;
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
