/*
 * Connects DailyReportActivity's annotated fields to views in its layout and wires the three tab
 * containers to onViewClicked, then undoes both on unbind. The one-argument constructor uses the
 * activity's decor view as the search root. The two-argument constructor looks up each required
 * view, casts it and stores it in the target's field. For each clickable view it also attaches a
 * debouncing listener and keeps the view in its own field, so unbind can detach the listener.
 * unbind may run only once.
 */
package com.pelvelix.idaoweiv7.activity.daily;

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

public class DailyReportActivity_ViewBinding implements Unbinder {
  private DailyReportActivity target;

  /**
   * Kept apart from the target's fields so the listener can still be removed after those fields
   * are nulled.
   */
  private View homeView;

  private View dailyView;

  private View summeryView;

  @UiThread
  public DailyReportActivity_ViewBinding(DailyReportActivity target) {
    // The decor view covers the whole window, so this constructor works only after setContentView
    // has inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DailyReportActivity_ViewBinding(final DailyReportActivity target, View source) {
    this.target = target;

    // If the id is missing or has the wrong type, this throws, and the message names the field.
    target.dailyreportBody = Utils.findRequiredViewAsType(source, R.id.dailyreport_body, "field 'dailyreportBody'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.dailyreport_ll_home, "field 'dailyreportLlHome' and method 'onViewClicked'");
    target.dailyreportLlHome = Utils.castView(view, R.id.dailyreport_ll_home, "field 'dailyreportLlHome'", LinearLayout.class);
    homeView = view;
    // The debouncing listener ignores further clicks until the pending one is handled, so a fast
    // double tap does not rebuild the body twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        // All three listeners forward the clicked view, and onViewClicked tells them apart by id.
        target.onViewClicked(clickView);
      }
    });
    target.dailyreportIvDaily = Utils.findRequiredViewAsType(source, R.id.dailyreport_iv_daily, "field 'dailyreportIvDaily'", ImageView.class);
    target.dailyreportTvDaily = Utils.findRequiredViewAsType(source, R.id.dailyreport_tv_daily, "field 'dailyreportTvDaily'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dailyreport_ll_daily, "field 'dailyreportLlDaily' and method 'onViewClicked'");
    target.dailyreportLlDaily = Utils.castView(view, R.id.dailyreport_ll_daily, "field 'dailyreportLlDaily'", LinearLayout.class);
    dailyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
    target.dailyreportIvSummery = Utils.findRequiredViewAsType(source, R.id.dailyreport_iv_summery, "field 'dailyreportIvSummery'", ImageView.class);
    target.dailyreportTvSummery = Utils.findRequiredViewAsType(source, R.id.dailyreport_tv_summery, "field 'dailyreportTvSummery'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dailyreport_ll_summery, "field 'dailyreportLlSummery' and method 'onViewClicked'");
    target.dailyreportLlSummery = Utils.castView(view, R.id.dailyreport_ll_summery, "field 'dailyreportLlSummery'", LinearLayout.class);
    summeryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyReportActivity target = this.target;
    // The first call nulls target, so a second call fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be released with the layout.
    target.dailyreportBody = null;
    target.dailyreportLlHome = null;
    target.dailyreportIvDaily = null;
    target.dailyreportTvDaily = null;
    target.dailyreportLlDaily = null;
    target.dailyreportIvSummery = null;
    target.dailyreportTvSummery = null;
    target.dailyreportLlSummery = null;

    // Removing the listeners stops the views from holding anonymous classes that reference the
    // activity.
    homeView.setOnClickListener(null);
    homeView = null;
    dailyView.setOnClickListener(null);
    dailyView = null;
    summeryView.setOnClickListener(null);
    summeryView = null;
  }
}
