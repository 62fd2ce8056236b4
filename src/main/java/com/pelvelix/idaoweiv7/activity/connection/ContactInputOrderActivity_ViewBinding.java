/*
 * Connects ContactInputOrderActivity's five annotated fields to views found in a source view, and
 * sends clicks on the back and confirm views to onViewClicked through debouncing listeners. The
 * one-argument constructor uses the activity window's decor view as the source. The back and
 * confirm views are also kept here so unbind can remove their listeners. unbind then clears the
 * activity fields. A second unbind throws because the target is cleared on the first call.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class ContactInputOrderActivity_ViewBinding implements Unbinder {
  private ContactInputOrderActivity target;

  private View viewBack;

  private View viewConfirm;

  @UiThread
  public ContactInputOrderActivity_ViewBinding(ContactInputOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactInputOrderActivity_ViewBinding(final ContactInputOrderActivity target,
      View source) {
    this.target = target;

    View view;
    // The same lookup serves the field and the click method, so the description names both for the
    // error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.contact_input_order_empty, "field 'tvEmpty'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.contact_input_order_recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactInputOrderActivity target = this.target;
    // Clearing the target first makes any later unbind fail fast with "Bindings already cleared."
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvConfirm = null;
    target.tvEmpty = null;
    target.recyclerView = null;

    // Detaches the listeners so the views no longer hold a path back to the activity's
    // onViewClicked.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
