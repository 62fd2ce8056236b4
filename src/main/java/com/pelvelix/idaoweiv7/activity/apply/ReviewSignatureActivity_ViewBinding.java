/*
 * Links ReviewSignatureActivity's four @BindView fields to their views and clears them again. The
 * one-argument constructor looks the views up from the activity window's decor view; the
 * two-argument one searches under any given root. Each lookup fails if the view is missing or has
 * the wrong type.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.SignatureView;

public class ReviewSignatureActivity_ViewBinding implements Unbinder {
  private ReviewSignatureActivity target;

  @UiThread
  public ReviewSignatureActivity_ViewBinding(ReviewSignatureActivity target) {
    // Uses the window's decor view as root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReviewSignatureActivity_ViewBinding(ReviewSignatureActivity target, View source) {
    this.target = target;

    target.signatureView = Utils.findRequiredViewAsType(source, R.id.signature_view, "field 'signatureView'", SignatureView.class);
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.signature_tv_back, "field 'tvBack'", TextView.class);
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.signature_tv_clear, "field 'tvClear'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.signature_tv_confirm, "field 'tvConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReviewSignatureActivity target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signatureView = null;
    target.tvBack = null;
    target.tvClear = null;
    target.tvConfirm = null;
  }
}
