/*
 * Connects KnowledgeHallTrailerActivity's title text and XListView fields to views in its window,
 * and routes taps on the trailer title view to onViewClicked. unbind undoes this and may run only
 * once.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class KnowledgeHallTrailerActivity_ViewBinding implements Unbinder {
  private KnowledgeHallTrailerActivity target;

  private View trailerTitleView;

  @UiThread
  public KnowledgeHallTrailerActivity_ViewBinding(KnowledgeHallTrailerActivity target) {
    // With no root given, views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KnowledgeHallTrailerActivity_ViewBinding(final KnowledgeHallTrailerActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.xListview = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_trailer_xListview, "field 'xListview'", XListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.knowledge_hall_trailer_title, "method 'onViewClicked'");
    trailerTitleView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    KnowledgeHallTrailerActivity target = this.target;
    // Clearing target first makes a second unbind throw rather than null the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.xListview = null;

    trailerTitleView.setOnClickListener(null);
    trailerTitleView = null;
  }
}
