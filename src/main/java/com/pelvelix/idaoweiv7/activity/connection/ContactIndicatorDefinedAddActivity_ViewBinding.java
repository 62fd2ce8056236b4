/*
 * Connects the activity's bound fields to views in its layout and routes clicks on the back and
 * save text views to onViewClicked. The constructor must run after the layout is set, since each
 * lookup is required and fails when its id is absent. unbind releases the field references and the
 * two click listeners, and may be called only once.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class ContactIndicatorDefinedAddActivity_ViewBinding implements Unbinder {
  private ContactIndicatorDefinedAddActivity target;

  private View backView;
  private View saveView;

  @UiThread
  public ContactIndicatorDefinedAddActivity_ViewBinding(ContactIndicatorDefinedAddActivity target) {
    // Uses the window's decor view as the root to search for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactIndicatorDefinedAddActivity_ViewBinding(final ContactIndicatorDefinedAddActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    // Kept so unbind can remove the listener from this view later.
    backView = view;
    // The debouncing listener ignores further clicks until the first one has been handled, so a
    // quick double tap on save posts one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvSave' and method 'onViewClicked'");
    target.tvSave = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvSave'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llImportant = Utils.findRequiredViewAsType(source, R.id.contact_indicator_add_ll_important, "field 'llImportant'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactIndicatorDefinedAddActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind trips the guard above.
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvSave = null;
    target.llImportant = null;

    backView.setOnClickListener(null);
    backView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
