/*
 * Connects DailyReportSummeryActivity to its layout. The constructor finds the title text, choice
 * icon and top text by id and stores them in the activity's fields. It also routes clicks on the
 * choice icon, top text and list title to onViewClicked through debouncing listeners. unbind
 * clears the fields and listeners and may run only once.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class DailyReportSummeryActivity_ViewBinding implements Unbinder {
  private DailyReportSummeryActivity target;

  private View viewChoice;

  private View viewTopText;

  private View viewTitle;

  @UiThread
  public DailyReportSummeryActivity_ViewBinding(DailyReportSummeryActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DailyReportSummeryActivity_ViewBinding(final DailyReportSummeryActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    // findRequiredView fails when the id is missing from source; the message names the field and
    // method that need it.
    view = Utils.findRequiredView(source, R.id.include_topbar_iv_choice, "field 'ivChoice' and method 'onViewClicked'");
    target.ivChoice = Utils.castView(view, R.id.include_topbar_iv_choice, "field 'ivChoice'", ImageView.class);
    viewChoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dailyreport_summery_list_top_text, "field 'tvTopText' and method 'onViewClicked'");
    target.tvTopText = Utils.castView(view, R.id.dailyreport_summery_list_top_text, "field 'tvTopText'", TextView.class);
    viewTopText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The list title has only a click handler, no field; the activity uses it to detect double
    // taps.
    view = Utils.findRequiredView(source, R.id.dailyreport_summery_list_title, "method 'onViewClicked'");
    viewTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyReportSummeryActivity target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivChoice = null;
    target.tvTopText = null;

    // The views keep their listeners until they are removed here.
    viewChoice.setOnClickListener(null);
    viewChoice = null;
    viewTopText.setOnClickListener(null);
    viewTopText = null;
    viewTitle.setOnClickListener(null);
    viewTitle = null;
  }
}
