/*
 * Finds the ProgressWebView by id in the activity's decor view, or in a given root view, and
 * stores it in the activity's mWebview; unbind clears that field and the stored target.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.ProgressWebView;

public class RegistSelectModleActivity_ViewBinding implements Unbinder {
  private RegistSelectModleActivity target;

  @UiThread
  public RegistSelectModleActivity_ViewBinding(RegistSelectModleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistSelectModleActivity_ViewBinding(RegistSelectModleActivity target, View source) {
    this.target = target;

    target.mWebview = Utils.findRequiredViewAsType(source, R.id.regist_select_modle_webview, "field 'mWebview'", ProgressWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistSelectModleActivity target = this.target;
    // A second unbind finds target already null and throws, so a binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;
  }
}
