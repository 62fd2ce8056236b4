/*
 * Binds PerformanceInfoOtherIndicatorActivity's annotated view fields and its back-button click,
 * and releases them in unbind. The one-argument constructor uses the activity window's decor view
 * as the root for lookups. Each field is resolved by id under that root. The back view also gets a
 * click listener that calls onViewClicked, and it is kept in backView so unbind can remove that
 * listener later.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PerformanceInfoOtherIndicatorActivity_ViewBinding implements Unbinder {
  private PerformanceInfoOtherIndicatorActivity target;

  private View backView;

  @UiThread
  public PerformanceInfoOtherIndicatorActivity_ViewBinding(PerformanceInfoOtherIndicatorActivity target) {
    // The activity's decor view holds its whole content, so every bound id is searched under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PerformanceInfoOtherIndicatorActivity_ViewBinding(final PerformanceInfoOtherIndicatorActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the view is looked up once, cast for tvBack
    // and reused as the click source.
    view = Utils.findRequiredView(source, R.id.performance_info_other_indicator_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.performance_info_other_indicator_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a fast double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_tv_title, "field 'tvTitle'", TextView.class);
    target.tvAllScore = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_tv_all_score, "field 'tvAllScore'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_tv_score, "field 'tvScore'", TextView.class);
    target.ciPhoto = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_ci_photo, "field 'ciPhoto'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_tv_name, "field 'tvName'", TextView.class);
    target.tvGroup = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_tv_group, "field 'tvGroup'", TextView.class);
    target.tvScoreHint = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_tv_score_hint, "field 'tvScoreHint'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_scrollView, "field 'mScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PerformanceInfoOtherIndicatorActivity target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvAllScore = null;
    target.mRecyclerView = null;
    target.tvScore = null;
    target.ciPhoto = null;
    target.tvName = null;
    target.tvGroup = null;
    target.tvScoreHint = null;
    target.mScrollView = null;

    // Removing the listener stops the back view from calling into the activity after unbinding.
    backView.setOnClickListener(null);
    backView = null;
  }
}
