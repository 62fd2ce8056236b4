package com.pelvelix.idaoweiv7.activity.advertising;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

/**
 * Binds the top bar and the four choice options of the activity. Every click goes to the single
 * onViewClicked, which must tell the options apart by the clicked view.
 */
public class AdvertisingDeliveryOrdersListChoiceActivity_ViewBinding implements Unbinder {
  private AdvertisingDeliveryOrdersListChoiceActivity target;
  /**
   * These views are kept only so that unbind can clear their click listeners.
   */
  private View view2131689671;
  private View view2131689809;
  private View view2131689810;
  private View view2131689811;
  private View view2131689812;

  @UiThread
  public AdvertisingDeliveryOrdersListChoiceActivity_ViewBinding(
      AdvertisingDeliveryOrdersListChoiceActivity target) {
    // Uses the window's decor view as the root, so every id bound below must exist in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertisingDeliveryOrdersListChoiceActivity_ViewBinding(
      final AdvertisingDeliveryOrdersListChoiceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, so the layout must contain every id used here.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    view2131689671 = view;
    // Debounced, so a rapid double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.advertising_deliveryorders_list_choice_tv_all, "method 'onViewClicked'");
    view2131689809 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.advertising_deliveryorders_list_choice_tv_orderdate, "method 'onViewClicked'");
    view2131689810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.advertising_deliveryorders_list_choice_tv_changestatus, "method 'onViewClicked'");
    view2131689811 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.advertising_deliveryorders_list_choice_tv_newreply, "method 'onViewClicked'");
    view2131689812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingDeliveryOrdersListChoiceActivity target = this.target;
    // Unbinding twice is an error and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;

    // Clearing the listeners drops the anonymous listeners' hold on target.
    view2131689671.setOnClickListener(null);
    view2131689671 = null;
    view2131689809.setOnClickListener(null);
    view2131689809 = null;
    view2131689810.setOnClickListener(null);
    view2131689810 = null;
    view2131689811.setOnClickListener(null);
    view2131689811 = null;
    view2131689812.setOnClickListener(null);
    view2131689812 = null;
  }
}
