/*
 * Connects the activity's layout to its fields: it finds the back, title, date and top text views,
 * stores three of them, and sends clicks from all four clickable views to onViewClicked. The
 * clickable views are also kept here so that unbind can remove their listeners and clear the
 * activity's fields.
 */
package com.pelvelix.idaoweiv7.activity.dailymanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class DailyManagePersonSummeryListActivity_ViewBinding implements Unbinder {
  private DailyManagePersonSummeryListActivity target;

  private View viewBack;

  private View viewDate;

  private View viewTopText;

  private View viewTitle;

  @UiThread
  public DailyManagePersonSummeryListActivity_ViewBinding(DailyManagePersonSummeryListActivity target) {
    // Binds against the window's decor view, so the activity's content must already be set when
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DailyManagePersonSummeryListActivity_ViewBinding(final DailyManagePersonSummeryListActivity target,
      View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws if the id is missing from the layout, naming the field and
    // method in its message.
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
    view = Utils.findRequiredView(source, R.id.include_topbar_iv_date, "field 'ivDate' and method 'onViewClicked'");
    target.ivDate = Utils.castView(view, R.id.include_topbar_iv_date, "field 'ivDate'", ImageView.class);
    viewDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dailymanage_person_summery_list_top_text, "field 'tvTopText' and method 'onViewClicked'");
    target.tvTopText = Utils.castView(view, R.id.dailymanage_person_summery_list_top_text, "field 'tvTopText'", TextView.class);
    viewTopText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title view is only given a click listener and has no field, so the activity reaches it
    // only through the view passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.dailymanage_person_summery_list_title, "method 'onViewClicked'");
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
    DailyManagePersonSummeryListActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.ivDate = null;
    target.tvTopText = null;

    // Listeners are removed before the references are dropped, so a later click cannot reach the
    // released activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDate.setOnClickListener(null);
    viewDate = null;
    viewTopText.setOnClickListener(null);
    viewTopText = null;
    viewTitle.setOnClickListener(null);
    viewTitle = null;
  }
}
