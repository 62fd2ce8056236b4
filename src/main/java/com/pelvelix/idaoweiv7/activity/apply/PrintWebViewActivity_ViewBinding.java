/*
 * Generated view binding that fills PrintWebViewActivity's four annotated view fields from a view
 * hierarchy by resource ID and clears them again on unbind.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.ProgressWebView;

public class PrintWebViewActivity_ViewBinding implements Unbinder {
  private PrintWebViewActivity target;

  @UiThread
  public PrintWebViewActivity_ViewBinding(PrintWebViewActivity target) {
    // With no explicit root, views are looked up in the activity window's decor view, so the
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrintWebViewActivity_ViewBinding(PrintWebViewActivity target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing or the view is not of the named type; the quoted
    // field name appears in that error.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvPrint = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvPrint'", TextView.class);
    target.printWebView = Utils.findRequiredViewAsType(source, R.id.print_webview, "field 'printWebView'", ProgressWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintWebViewActivity target = this.target;
    // unbind can run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvPrint = null;
    target.printWebView = null;
  }
}
