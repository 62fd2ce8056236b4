/*
 * Finds the activity's views in its layout, assigns them to its fields and sends taps on the
 * top-bar choice icon to onViewClicked; unbind reverses all of this.
 */
package com.pelvelix.idaoweiv7.activity.customerfeedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.ProgressWebView;

public class CustomerFeedBackAnalyseActivity_ViewBinding implements Unbinder {
  private CustomerFeedBackAnalyseActivity target;

  private View choiceView;

  @UiThread
  public CustomerFeedBackAnalyseActivity_ViewBinding(CustomerFeedBackAnalyseActivity target) {
    // Uses the window's decor view as the root to search for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerFeedBackAnalyseActivity_ViewBinding(final CustomerFeedBackAnalyseActivity target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    View view;
    // The choice icon is both a field and a click target, so it is looked up once and kept in
    // choiceView for unbind.
    view = Utils.findRequiredView(source, R.id.include_topbar_iv_choice, "field 'ivChoice' and method 'onViewClicked'");
    target.ivChoice = Utils.castView(view, R.id.include_topbar_iv_choice, "field 'ivChoice'", ImageView.class);
    choiceView = view;
    // The debouncing listener ignores taps that come in quick succession, so one tap opens the
    // choice screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
    public void doClick(View p0) {
      target.onViewClicked();
      }
    });
    target.tvChoice = Utils.findRequiredViewAsType(source, R.id.customer_feedback_analyse_tv_choice, "field 'tvChoice'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.customer_feedback_analyse_webview, "field 'webView'", ProgressWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerFeedBackAnalyseActivity target = this.target;
    // Bindings can be cleared once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivChoice = null;
    target.tvChoice = null;
    target.webView = null;

    // Detaching the listener drops its reference to the activity.
    choiceView.setOnClickListener(null);
    choiceView = null;
  }
}
