/*
 * Connects CustomerFeedBackActivity's annotated fields and click handler to views in its layout,
 * in ButterKnife's binder style. The constructor fills the five view fields. It also attaches a
 * debouncing click listener to the home, list and analyse containers, each forwarding to
 * onViewClicked. unbind reverses all of this and may be called only once.
 */
package com.pelvelix.idaoweiv7.activity.customerfeedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class CustomerFeedBackActivity_ViewBinding implements Unbinder {
  private CustomerFeedBackActivity target;

  private View homeView;
  private View listView;
  private View analyseView;

  @UiThread
  public CustomerFeedBackActivity_ViewBinding(
          CustomerFeedBackActivity target) {
    // Uses the window's decor view as the lookup root, so it only works after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerFeedBackActivity_ViewBinding(
          final CustomerFeedBackActivity target, View source) {
    this.target = target;

    // If the id is absent or the view is another type, this throws with a message naming the
    // field.
    target.bodyView = Utils.findRequiredViewAsType(source, R.id.customer_feedback_body, "field 'bodyView'",
        LinearLayout.class);
    target.ivList = Utils.findRequiredViewAsType(source, R.id.customer_feedback_iv_list, "field 'ivList'",
            ImageView.class);
    target.tvList = Utils.findRequiredViewAsType(source, R.id.customer_feedback_tv_list, "field 'tvList'",
            TextView.class);
    target.ivAnalyse = Utils.findRequiredViewAsType(source, R.id.customer_feedback_iv_analyse,"field 'ivAnalyse'",
            ImageView.class);

    target.tvAnalyse = Utils.findRequiredViewAsType(source, R.id.customer_feedback_tv_analyse, "field 'tvAnalyse'",
            TextView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.customer_feedback_ll_home,
        "method 'onViewClicked'");
    // The container is kept so unbind can detach its listener later.
    homeView = view;
    // The debouncing listener drops a click that arrives while a previous click is still pending,
    // so a fast double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.customer_feedback_ll_list,
            "method 'onViewClicked'");
    listView= view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.customer_feedback_ll_analyse,
            "method 'onViewClicked'");
    analyseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerFeedBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind call hits the check above and throws.
    this.target = null;

    target.bodyView = null;
    target.ivList = null;
    target.tvList = null;
    target.ivAnalyse = null;
    target.tvAnalyse = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the activity alive.
    homeView.setOnClickListener(null);
    homeView = null;
    listView.setOnClickListener(null);
    listView = null;
    analyseView.setOnClickListener(null);
    analyseView = null;
  }
}
