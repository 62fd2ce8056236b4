/*
 * Wires an order-list filter screen's views to its activity. The back and title text views are
 * looked up by ID and assigned to the activity's fields. The back view and four option views get
 * debounced click listeners that all forward to the one onViewClicked handler, which has to tell
 * them apart by the clicked view. Each view with a listener is kept in a field so that unbind can
 * detach it. unbind may be called only once after construction: it clears the activity's fields
 * and listeners, and a second call throws.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class AdvertisingDeliveryOrdersListChoiceActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, and null afterwards; unbind uses the null to detect a repeated call.
   */
  private AdvertisingDeliveryOrdersListChoiceActivity target;
  private View viewTvBack;
  private View viewTvAll;
  private View viewTvOrderDate;
  private View viewTvChangeStatus;
  private View viewTvNewReply;

  /**
   * Uses the window's decor view as the root, so the IDs resolve against the whole window content
   * rather than a sub-tree.
   */
  @UiThread
  public AdvertisingDeliveryOrdersListChoiceActivity_ViewBinding(
      AdvertisingDeliveryOrdersListChoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source view must already contain every ID looked up below, or construction throws partway
   * through with only some fields set.
   */
  @UiThread
  public AdvertisingDeliveryOrdersListChoiceActivity_ViewBinding(
      final AdvertisingDeliveryOrdersListChoiceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view has this ID, and puts the description string into the
    // error message to name the field and method involved.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    viewTvBack = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until a task posted to the
    // main thread re-enables them, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title is bound as a field only; it has no listener, so no view field is kept for it.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    // The four option views are not stored on the activity; they serve only as click sources
    // routed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.advertising_deliveryorders_list_choice_tv_all, "method 'onViewClicked'");
    viewTvAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.advertising_deliveryorders_list_choice_tv_orderdate, "method 'onViewClicked'");
    viewTvOrderDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.advertising_deliveryorders_list_choice_tv_changestatus, "method 'onViewClicked'");
    viewTvChangeStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.advertising_deliveryorders_list_choice_tv_newreply, "method 'onViewClicked'");
    viewTvNewReply = view;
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
    // A second unbind lands here because target was set to null by the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;

    // Removing each listener drops the anonymous listener's reference to the activity, and the
    // view fields are nulled so this object no longer holds the views.
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewTvAll.setOnClickListener(null);
    viewTvAll = null;
    viewTvOrderDate.setOnClickListener(null);
    viewTvOrderDate = null;
    viewTvChangeStatus.setOnClickListener(null);
    viewTvChangeStatus = null;
    viewTvNewReply.setOnClickListener(null);
    viewTvNewReply = null;
  }
}
