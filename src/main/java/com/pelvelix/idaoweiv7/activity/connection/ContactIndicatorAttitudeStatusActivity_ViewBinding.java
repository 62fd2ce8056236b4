/*
 * Connects ContactIndicatorAttitudeStatusActivity's annotated fields to views in its window and
 * sends clicks on the back button, the right button and the status label to onViewClicked. The
 * constructor looks up each view by id, casts it to TextView and stores it in the activity. The
 * three clickable views are also kept here so that unbind can remove their listeners, and unbind
 * clears every bound field and listener and may run only once.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class ContactIndicatorAttitudeStatusActivity_ViewBinding implements Unbinder {
  private ContactIndicatorAttitudeStatusActivity target;

  private View statusView;
  private View backView;
  private View postView;

  @UiThread
  public ContactIndicatorAttitudeStatusActivity_ViewBinding(ContactIndicatorAttitudeStatusActivity target) {
    // With no explicit root, views are searched from the window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactIndicatorAttitudeStatusActivity_ViewBinding(final ContactIndicatorAttitudeStatusActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method in the given description, when the id
    // is missing from the layout.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    // Clicks pass through a debouncing listener, which suppresses rapid repeated clicks before
    // calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title is bound without a click listener, so no view is kept for it.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvPost' and method 'onViewClicked'");
    target.tvPost = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvPost'", TextView.class);
    postView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_indicator_attitude_status_tv_status, "field 'tvStatus' and method 'onViewClicked'");
    target.tvStatus = Utils.castView(view, R.id.contact_indicator_attitude_status_tv_status, "field 'tvStatus'", TextView.class);
    statusView = view;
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
    ContactIndicatorAttitudeStatusActivity target = this.target;
    // A second unbind throws, since target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvPost = null;
    target.tvStatus = null;

    backView.setOnClickListener(null);
    backView = null;
    postView.setOnClickListener(null);
    postView = null;
    statusView.setOnClickListener(null);
    statusView = null;
  }
}
