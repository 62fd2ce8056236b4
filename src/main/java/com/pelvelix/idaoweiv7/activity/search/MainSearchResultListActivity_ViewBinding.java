/*
 * Connects MainSearchResultListActivity's annotated fields and its click method to views found by
 * id, and detaches them again in unbind.
 */
package com.pelvelix.idaoweiv7.activity.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

/**
 * Holds the target and both clickable views so unbind can clear the fields and remove the click
 * listeners it installed.
 */
public class MainSearchResultListActivity_ViewBinding implements Unbinder {
  private MainSearchResultListActivity target;

  private View backView;

  private View titleView;

  @UiThread
  public MainSearchResultListActivity_ViewBinding(MainSearchResultListActivity target) {
    // Uses the window's decor view as the lookup root, so ids are searched across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainSearchResultListActivity_ViewBinding(final MainSearchResultListActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field and method tied to this id, for the error raised when
    // the layout lacks the view.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    // The back and title views both forward clicks to the same onViewClicked, which tells them
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_title, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = Utils.castView(view, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.xListView = Utils.findRequiredViewAsType(source, R.id.main_search_visit_record_result_listview, "field 'xListView'", XListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSearchResultListActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.xListView = null;

    // Removing the listeners drops the anonymous classes that reference the activity.
    backView.setOnClickListener(null);
    backView = null;
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
