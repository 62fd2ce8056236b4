/*
 * Connects AttendanceManagePersonListActivity to its layout: finds the back label, title label and
 * list by id, stores them in the activity's fields, and sends clicks on the back label and the
 * title bar to onViewClicked. unbind undoes all of this.
 */
package com.pelvelix.idaoweiv7.activity.attendancemanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class AttendanceManagePersonListActivity_ViewBinding implements Unbinder {
  private AttendanceManagePersonListActivity target;

  private View viewBack;

  private View viewTitle;

  @UiThread
  public AttendanceManagePersonListActivity_ViewBinding(
      AttendanceManagePersonListActivity target) {
    // Without an explicit root the activity's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttendanceManagePersonListActivity_ViewBinding(
      final AttendanceManagePersonListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, using the description text in its message.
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
    target.mListView = Utils.findRequiredViewAsType(source, R.id.planmanage_today_noplan_listview, "field 'mListView'", XListView.class);
    // The title bar has no field and is kept only so its listener can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.planmanage_today_noplan_title, "method 'onViewClicked'");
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
    AttendanceManagePersonListActivity target = this.target;
    // A second unbind call fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.mListView = null;

    // Removing the listeners drops their reference to the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewTitle.setOnClickListener(null);
    viewTitle = null;
  }
}
