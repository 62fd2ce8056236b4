/*
 * Connects UserConsultHandleActivity's annotated fields to the views of its window. It finds each
 * view by id, casts it to the field's type and assigns it. It routes the back and confirm clicks
 * through debouncing listeners into onViewClicked. unbind clears the fields and listeners and
 * throws if called a second time.
 */
package com.pelvelix.idaoweiv7.activity.userconsult;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class UserConsultHandleActivity_ViewBinding implements Unbinder {
  private UserConsultHandleActivity target;

  /**
   * The back and confirm views are kept here as well as on the activity so that unbind can detach
   * their listeners.
   */
  private View viewBack;

  private View viewConfirm;

  @UiThread
  public UserConsultHandleActivity_ViewBinding(UserConsultHandleActivity target) {
    // Binds against the decor view, so each id has to resolve somewhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserConsultHandleActivity_ViewBinding(final UserConsultHandleActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id throws IllegalStateException with this description in the message.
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
    // The top bar's right button is bound to tvConfirm, and its clicks go to onViewClicked, where
    // the submit path runs.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // etContent has no listener; its text is read only when confirm is clicked.
    target.etContent = Utils.findRequiredViewAsType(source, R.id.user_consult_handle_et_content, "field 'etContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserConsultHandleActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvConfirm = null;
    target.etContent = null;

    // Detaching the click listeners stops these views from holding on to the closed activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
