/*
 * Binds AdvertisingActivity's annotated fields and click handler to views found under a root view,
 * and undoes that in unbind. The constructor assigns the seven view fields, then attaches a
 * debouncing click listener to each of the four tab containers that forwards to
 * target.onViewClicked. unbind nulls those fields and detaches the listeners; target being null
 * marks the binding as already cleared.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class AdvertisingActivity_ViewBinding implements Unbinder {
  private AdvertisingActivity target;

  /**
   * The clickable containers are kept so unbind can remove their listeners.
   */
  private View homeView;
  private View mediaPoolView;
  private View shoppingView;
  private View deliveryOrdersView;

  @UiThread
  public AdvertisingActivity_ViewBinding(AdvertisingActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertisingActivity_ViewBinding(final AdvertisingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error message.
    target.llBody = Utils.findRequiredViewAsType(source, R.id.advertising_body, "field 'llBody'", LinearLayout.class);
    target.ivMediapool = Utils.findRequiredViewAsType(source, R.id.advertising_iv_mediapool, "field 'ivMediapool'", ImageView.class);
    target.tvMediapool = Utils.findRequiredViewAsType(source, R.id.advertising_tv_mediapool, "field 'tvMediapool'", TextView.class);
    target.ivShopping = Utils.findRequiredViewAsType(source, R.id.advertising_iv_shopping, "field 'ivShopping'", ImageView.class);
    target.tvShopping = Utils.findRequiredViewAsType(source, R.id.advertising_tv_shopping, "field 'tvShopping'", TextView.class);
    target.ivDeliveryorders = Utils.findRequiredViewAsType(source, R.id.advertising_iv_deliveryorders, "field 'ivDeliveryorders'", ImageView.class);
    target.tvDeliveryorders = Utils.findRequiredViewAsType(source, R.id.advertising_tv_deliveryorders, "field 'tvDeliveryorders'", TextView.class);
    homeView = Utils.findRequiredView(source, R.id.advertising_ll_home, "method 'onViewClicked'");
    // The debouncing listener ignores a click that arrives right after another one, so a fast
    // double tap triggers onViewClicked once.
    homeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    mediaPoolView = Utils.findRequiredView(source, R.id.advertising_ll_mediapool, "method 'onViewClicked'");
    mediaPoolView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    shoppingView = Utils.findRequiredView(source, R.id.advertising_ll_shopping, "method 'onViewClicked'");
    shoppingView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    deliveryOrdersView = Utils.findRequiredView(source, R.id.advertising_ll_deliveryorders, "method 'onViewClicked'");
    deliveryOrdersView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBody = null;
    target.ivMediapool = null;
    target.tvMediapool = null;
    target.ivShopping = null;
    target.tvShopping = null;
    target.ivDeliveryorders = null;
    target.tvDeliveryorders = null;

    // Listeners are detached before the references are dropped so the views no longer call into
    // the released activity.
    homeView.setOnClickListener(null);
    homeView = null;
    mediaPoolView.setOnClickListener(null);
    mediaPoolView = null;
    shoppingView.setOnClickListener(null);
    shoppingView = null;
    deliveryOrdersView.setOnClickListener(null);
    deliveryOrdersView = null;
  }
}
