/*
 * Connects DailyReportSummeryListChoiceActivity to its layout. It finds the back text and title by
 * id for the activity's fields. Clicks on back, the time option and the unread-reply option go to
 * onViewClicked through debouncing listeners. unbind clears the fields, removes the three
 * listeners and throws if run twice.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class DailyReportSummeryListChoiceActivity_ViewBinding implements Unbinder {
  private DailyReportSummeryListChoiceActivity target;

  private View viewNewReply;

  private View viewTime;

  private View viewBack;

  @UiThread
  public DailyReportSummeryListChoiceActivity_ViewBinding(
      DailyReportSummeryListChoiceActivity target) {
    // Takes the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DailyReportSummeryListChoiceActivity_ViewBinding(
      final DailyReportSummeryListChoiceActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    // The two options have click handlers only, with no fields in the activity.
    view = Utils.findRequiredView(source, R.id.dailyreport_summery_list_choice_tv_time, "method 'onViewClicked'");
    viewTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dailyreport_summery_list_choice_tv_new_reply, "method 'onViewClicked'");
    viewNewReply = view;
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
    DailyReportSummeryListChoiceActivity target = this.target;
    // Throws on a second call, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;

    // The views keep their listeners until they are removed here.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewTime.setOnClickListener(null);
    viewTime = null;
    viewNewReply.setOnClickListener(null);
    viewNewReply = null;
  }
}
