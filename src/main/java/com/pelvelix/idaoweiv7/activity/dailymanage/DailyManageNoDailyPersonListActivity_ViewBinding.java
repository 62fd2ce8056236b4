/*
 * Connects the activity's views and click handlers. The constructor looks up each required view in
 * source, which is the window's decor view by default, and stores the back button, title and list
 * in the activity's fields. The back button and the title area each get a debouncing click
 * listener that calls onViewClicked. unbind clears those fields and removes both listeners, and it
 * must be called only once.
 */
package com.pelvelix.idaoweiv7.activity.dailymanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class DailyManageNoDailyPersonListActivity_ViewBinding implements Unbinder {
  private DailyManageNoDailyPersonListActivity target;

  /**
   * Kept, along with titleView, only so unbind can remove its click listener.
   */
  private View backView;

  private View titleView;

  @UiThread
  public DailyManageNoDailyPersonListActivity_ViewBinding(DailyManageNoDailyPersonListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DailyManageNoDailyPersonListActivity_ViewBinding(final DailyManageNoDailyPersonListActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.planmanage_today_noplan_listview, "field 'mListView'", XListView.class);
    // The title area has no field in the activity; it is looked up only to attach the listener
    // that handles the double tap.
    view = Utils.findRequiredView(source, R.id.planmanage_today_noplan_title, "method 'onViewClicked'");
    titleView = view;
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
    DailyManageNoDailyPersonListActivity target = this.target;
    // A second unbind finds target already nulled and throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.mListView = null;

    backView.setOnClickListener(null);
    backView = null;
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
