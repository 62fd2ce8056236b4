/*
 * Binds RegistSelectRoleActivity's back text, title and role list by resource id. Clicks on the
 * back view and the contact view go to target.onViewClicked through debouncing listeners. unbind
 * clears those fields and detaches both listeners, and it may run only once.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class RegistSelectRoleActivity_ViewBinding implements Unbinder {
  private RegistSelectRoleActivity target;

  /**
   * Kept only so unbind can detach the click listener; the contact view has no matching field on
   * the target.
   */
  private View backView;

  private View contactView;

  @UiThread
  public RegistSelectRoleActivity_ViewBinding(RegistSelectRoleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistSelectRoleActivity_ViewBinding(final RegistSelectRoleActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field or method when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.mListview = Utils.findRequiredViewAsType(source, R.id.regist_select_role_listview, "field 'mListview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.regist_select_role_tv_contact, "method 'onViewClicked'");
    contactView = view;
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
    RegistSelectRoleActivity target = this.target;
    // Unbinding is one-shot: a second call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.mListview = null;

    backView.setOnClickListener(null);
    backView = null;
    contactView.setOnClickListener(null);
    contactView = null;
  }
}
