/*
 * Binds the views of DailyReportListActivity by id and routes clicks from the back text, choice
 * icon, top text and list title to onViewClicked through DebouncingOnClickListener. The
 * constructor fills the target's fields and keeps each clickable view so unbind can clear its
 * listener. unbind also nulls the fields and throws if it is called a second time.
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
import com.pelvelix.idaoweiv7.view.XListView;

public class DailyReportListActivity_ViewBinding implements Unbinder {
  private DailyReportListActivity target;

  private View backView;

  private View choiceView;

  private View topTextView;

  private View titleView;

  @UiThread
  public DailyReportListActivity_ViewBinding(DailyReportListActivity target) {
    // With no source view given, lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DailyReportListActivity_ViewBinding(final DailyReportListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is absent, and castView fails
    // when the view has another type.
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
    view = Utils.findRequiredView(source, R.id.include_topbar_iv_choice, "field 'ivChoice' and method 'onViewClicked'");
    target.ivChoice = Utils.castView(view, R.id.include_topbar_iv_choice, "field 'ivChoice'", ImageView.class);
    choiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dailyreport_list_top_text, "field 'tvTopText' and method 'onViewClicked'");
    target.tvTopText = Utils.castView(view, R.id.dailyreport_list_top_text, "field 'tvTopText'", TextView.class);
    topTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.dailyreport_list_listview, "field 'mListView'", XListView.class);
    // The title is only a click target and has no field on the activity.
    view = Utils.findRequiredView(source, R.id.dailyreport_list_title, "method 'onViewClicked'");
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
    DailyReportListActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.ivChoice = null;
    target.tvTopText = null;
    target.mListView = null;

    // Listeners are removed through the kept views, since the title cannot be reached through any
    // activity field.
    backView.setOnClickListener(null);
    backView = null;
    choiceView.setOnClickListener(null);
    choiceView = null;
    topTextView.setOnClickListener(null);
    topTextView = null;
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
