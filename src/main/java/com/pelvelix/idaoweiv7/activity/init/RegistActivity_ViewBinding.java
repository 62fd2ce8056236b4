/*
 * Binds RegistActivity's view fields and sends clicks on the back and next-step views to
 * onViewClicked, then undoes both. Each constructor resolves ids against the source view, which is
 * the window's decor view in the one-argument form, and fails if a required view is missing or has
 * the wrong type. The back and next-step views are kept so that unbind can remove their listeners.
 * unbind clears the fields and listeners, and throws if it is called a second time.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class RegistActivity_ViewBinding implements Unbinder {
  private RegistActivity target;

  /**
   * Kept only so that unbind can remove the click listeners it attached.
   */
  private View backView;
  private View nextStepView;

  @UiThread
  public RegistActivity_ViewBinding(RegistActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the tvBack field and its click listener; the message names both uses
    // in case the view is missing.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    // DebouncingOnClickListener forwards the click to doClick, which hands the clicked view to
    // onViewClicked so it can switch on the id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.regist_et_phone, "field 'etPhone'", EditText.class);
    target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.regist_et_verification_code, "field 'etVerificationCode'", EditText.class);
    target.tvGetVerificationCode = Utils.findRequiredViewAsType(source, R.id.regist_tv_get_verification_code, "field 'tvGetVerificationCode'", TextView.class);
    // The next-step view has no field, only a listener, so only nextStepView keeps a reference to
    // it.
    view = Utils.findRequiredView(source, R.id.regist_tv_next_step, "method 'onViewClicked'");
    nextStepView = view;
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
    RegistActivity target = this.target;
    // A second unbind throws because the target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.etPhone = null;
    target.etVerificationCode = null;
    target.tvGetVerificationCode = null;

    // The listeners are removed so the views no longer call into the activity once unbound.
    backView.setOnClickListener(null);
    backView = null;
    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}
