/*
 * Binds ProtocolActivity's annotated view fields to views in a layout and clears them again. The
 * one-argument constructor searches the activity window's decor view. The two-argument constructor
 * looks up each id in the given source and casts it, failing if a view is missing or has the wrong
 * type. unbind nulls every bound field and works only once; a second call throws.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.ProgressWebView;

public class ProtocolActivity_ViewBinding implements Unbinder {
  private ProtocolActivity target;

  @UiThread
  public ProtocolActivity_ViewBinding(ProtocolActivity target) {
    // Uses the whole window's decor view as the search root for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProtocolActivity_ViewBinding(ProtocolActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the error raised when the id is missing or the view is
    // not a TextView.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvLeftButton = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_left_button, "field 'tvLeftButton'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvRightButton = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvRightButton'", TextView.class);
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.fuction_webview, "field 'mWebview'", ProgressWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProtocolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind reaches the null check above and throws
    // instead of running again.
    this.target = null;

    target.tvBack = null;
    target.tvLeftButton = null;
    target.tvTitle = null;
    target.tvRightButton = null;
    target.mWebview = null;
  }
}
