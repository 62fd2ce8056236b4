/*
 * Connects the schedule screen's views to the fields of a ScheduleActivity, sends clicks on five
 * of them to its onViewClicked, and undoes both in unbind. The constructor looks up each view by
 * id under a root view and stores it in the activity's field. For the clickable views it also
 * keeps the View in a private field here and attaches a debouncing listener. unbind must follow
 * construction and may run only once: it drops the activity reference, nulls every bound field,
 * and removes the listeners through the kept View fields.
 */
package com.pelvelix.idaoweiv7.activity.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ncalendar.calendar.NCalendar;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

public class ScheduleActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private ScheduleActivity target;

  /**
   * Kept only so unbind can detach the listener from the same view; the other four View fields
   * below do the same for their views.
   */
  private View viewTvBack;

  private View viewTvMine;

  private View viewTvTeam;

  private View viewIvChoice;

  private View viewIvAdd;

  @UiThread
  public ScheduleActivity_ViewBinding(ScheduleActivity target) {
    // Uses the window's decor view as the search root, so every id bound below must exist
    // somewhere in the window's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScheduleActivity_ViewBinding(final ScheduleActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception quoting this description when the id is not found, so a
    // layout missing any of these ids stops binding at that point instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.schedule_tv_back, "field 'tvBack' and method 'onViewClicked'");
    // castView checks that the found view is a TextView; the same view is then both stored in the
    // activity's field and given the listener.
    target.tvBack = Utils.castView(view, R.id.schedule_tv_back, "field 'tvBack'", TextView.class);
    viewTvBack = view;
    // All five clickable views share the activity's single onViewClicked, which receives the
    // clicked view to tell them apart; the debouncing base class drops clicks that follow too
    // closely after one already handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are looked up and type-checked in one step and are not kept
    // here, since unbind has no listener to remove from them.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.schedule_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.schedule_tv_mine, "field 'tvMine' and method 'onViewClicked'");
    target.tvMine = Utils.castView(view, R.id.schedule_tv_mine, "field 'tvMine'", TextView.class);
    viewTvMine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.schedule_tv_team, "field 'tvTeam' and method 'onViewClicked'");
    target.tvTeam = Utils.castView(view, R.id.schedule_tv_team, "field 'tvTeam'", TextView.class);
    viewTvTeam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.schedule_ll_title, "field 'llTitle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.schedule_iv_choice, "field 'ivChoice' and method 'onViewClicked'");
    target.ivChoice = Utils.castView(view, R.id.schedule_iv_choice, "field 'ivChoice'", ImageView.class);
    viewIvChoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.schedule_iv_add, "field 'ivAdd' and method 'onViewClicked'");
    target.ivAdd = Utils.castView(view, R.id.schedule_iv_add, "field 'ivAdd'", ImageView.class);
    viewIvAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mGridview = Utils.findRequiredViewAsType(source, R.id.schedule_gridview, "field 'mGridview'", GridView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.schedule_tv_date, "field 'tvDate'", TextView.class);
    target.mNCalendar = Utils.findRequiredViewAsType(source, R.id.schedule_ncalendar, "field 'mNCalendar'", NCalendar.class);
    target.tvVisitplanCount = Utils.findRequiredViewAsType(source, R.id.schedule_tv_visitplan_count, "field 'tvVisitplanCount'", TextView.class);
    target.tvPlanCount = Utils.findRequiredViewAsType(source, R.id.schedule_tv_plan_count, "field 'tvPlanCount'", TextView.class);
    target.tvTaskCount = Utils.findRequiredViewAsType(source, R.id.schedule_tv_task_count, "field 'tvTaskCount'", TextView.class);
    target.mVisitplanListview = Utils.findRequiredViewAsType(source, R.id.schedule_visitplan_listview, "field 'mVisitplanListview'", MyListView.class);
    target.llVisitplan = Utils.findRequiredViewAsType(source, R.id.schedule_ll_visitplan, "field 'llVisitplan'", LinearLayout.class);
    target.mPlanListview = Utils.findRequiredViewAsType(source, R.id.schedule_plan_listview, "field 'mPlanListview'", MyListView.class);
    target.llPlan = Utils.findRequiredViewAsType(source, R.id.schedule_ll_plan, "field 'llPlan'", LinearLayout.class);
    target.mTaskListview = Utils.findRequiredViewAsType(source, R.id.schedule_task_listview, "field 'mTaskListview'", MyListView.class);
    target.llTask = Utils.findRequiredViewAsType(source, R.id.schedule_ll_task, "field 'llTask'", LinearLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.schedule_tv_empty, "field 'tvEmpty'", TextView.class);
    target.myNestedScrollView = Utils.findRequiredViewAsType(source, R.id.schedule_nestedscrollview, "field 'myNestedScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the reference into a local before clearing the field, so the rest of the method can
    // still reach the activity.
    ScheduleActivity target = this.target;
    // A second unbind throws instead of touching the views again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clears the activity's references to each bound view.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvMine = null;
    target.tvTeam = null;
    target.llTitle = null;
    target.ivChoice = null;
    target.ivAdd = null;
    target.mGridview = null;
    target.tvDate = null;
    target.mNCalendar = null;
    target.tvVisitplanCount = null;
    target.tvPlanCount = null;
    target.tvTaskCount = null;
    target.mVisitplanListview = null;
    target.llVisitplan = null;
    target.mPlanListview = null;
    target.llPlan = null;
    target.mTaskListview = null;
    target.llTask = null;
    target.tvEmpty = null;
    target.myNestedScrollView = null;

    // The listeners capture the activity, so removing them breaks each view's reference back to
    // it. The kept View fields are not null-checked because the constructor either sets all of
    // them or throws.
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewTvMine.setOnClickListener(null);
    viewTvMine = null;
    viewTvTeam.setOnClickListener(null);
    viewTvTeam = null;
    viewIvChoice.setOnClickListener(null);
    viewIvChoice = null;
    viewIvAdd.setOnClickListener(null);
    viewIvAdd = null;
  }
}
