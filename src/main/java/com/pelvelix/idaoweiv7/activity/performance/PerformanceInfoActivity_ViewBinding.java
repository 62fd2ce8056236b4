package com.pelvelix.idaoweiv7.activity.performance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

/**
 * Binds the score notice's views and sends five clicks to onViewClicked through debouncing
 * listeners, which drop quick repeat clicks.
 */
public class PerformanceInfoActivity_ViewBinding implements Unbinder {
  private PerformanceInfoActivity target;

  private View tvBackView;

  private View ivChoiceView;

  private View llReviewView;

  private View llReplyView;

  private View llBehaviorIndicatorContentView;

  @UiThread
  public PerformanceInfoActivity_ViewBinding(PerformanceInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PerformanceInfoActivity_ViewBinding(PerformanceInfoActivity target, View source) {
    this.target = target;

    View view;
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.performance_info_toolbar, "field 'toolBar'", Toolbar.class);
    target.ctlBar = Utils.findRequiredViewAsType(source, R.id.performance_info_collapsing_toolbar, "field 'ctlBar'", CollapsingToolbarLayout.class);
    target.mScrollview = Utils.findRequiredViewAsType(source, R.id.performance_info_scrollview, "field 'mScrollview'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.performance_info_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.performance_info_tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.performance_info_tv_title, "field 'tvTitle'", TextView.class);
    target.tvReviewCount = Utils.findRequiredViewAsType(source, R.id.performance_info_tv_review_count, "field 'tvReviewCount'", TextView.class);
    target.tvReplyCount = Utils.findRequiredViewAsType(source, R.id.performance_info_tv_reply_count, "field 'tvReplyCount'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.performance_info_tv_date, "field 'tvDate'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.performance_info_tv_score, "field 'tvScore'", TextView.class);
    target.ivBehaviorIndicatorLine1 = Utils.findRequiredViewAsType(source, R.id.performance_info_ll_behavior_indicator_line1, "field 'ivBehaviorIndicatorLine1'", ImageView.class);
    target.ivBehaviorIndicatorLine2 = Utils.findRequiredViewAsType(source, R.id.performance_info_ll_behavior_indicator_line2, "field 'ivBehaviorIndicatorLine2'", ImageView.class);
    target.llBehaviorIndicator = Utils.findRequiredViewAsType(source, R.id.performance_info_ll_behavior_indicator, "field 'llBehaviorIndicator'", LinearLayout.class);
    target.tvBehaviorIndicator = Utils.findRequiredViewAsType(source, R.id.performance_info_tv_behavior_indicator, "field 'tvBehaviorIndicator'", TextView.class);
    target.tvBehaviorIndicatorScore = Utils.findRequiredViewAsType(source, R.id.performance_info_tv_behavior_indicator_score, "field 'tvBehaviorIndicatorScore'", TextView.class);
    target.tvBehaviorIndicatorHint = Utils.findRequiredViewAsType(source, R.id.performance_info_tv_behavior_indicator_hint, "field 'tvBehaviorIndicatorHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.performance_info_ll_behavior_indicator_content, "field 'llBehaviorIndicatorContent' and method 'onViewClicked'");
    target.llBehaviorIndicatorContent = Utils.castView(view, R.id.performance_info_ll_behavior_indicator_content, "field 'llBehaviorIndicatorContent'", LinearLayout.class);
    llBehaviorIndicatorContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.biRecyclerView = Utils.findRequiredViewAsType(source, R.id.performance_info_tv_behavior_indicator_recyclerView, "field 'biRecyclerView'", RecyclerView.class);
    target.ivPerformanceIndicatorLine1 = Utils.findRequiredViewAsType(source, R.id.performance_info_ll_performance_indicator_line1, "field 'ivPerformanceIndicatorLine1'", ImageView.class);
    target.ivPerformanceIndicatorLine2 = Utils.findRequiredViewAsType(source, R.id.performance_info_ll_performance_indicator_line2, "field 'ivPerformanceIndicatorLine2'", ImageView.class);
    target.llPerformanceIndicatorShow = Utils.findRequiredViewAsType(source, R.id.performance_info_ll_performance_indicator_show, "field 'llPerformanceIndicatorShow'", LinearLayout.class);
    target.llPerformanceIndicator = Utils.findRequiredViewAsType(source, R.id.performance_info_ll_performance_indicator, "field 'llPerformanceIndicator'", LinearLayout.class);
    target.tvPerformanceIndicator = Utils.findRequiredViewAsType(source, R.id.performance_info_tv_performance_indicator, "field 'tvPerformanceIndicator'", TextView.class);
    target.tvPerformanceIndicatorScore = Utils.findRequiredViewAsType(source, R.id.performance_info_tv_performance_indicator_score, "field 'tvPerformanceIndicatorScore'", TextView.class);
    target.tvPerformanceIndicatorHint = Utils.findRequiredViewAsType(source, R.id.performance_info_tv_performance_indicator_hint, "field 'tvPerformanceIndicatorHint'", TextView.class);
    target.tvPerformanceIndicatorTarget = Utils.findRequiredViewAsType(source, R.id.performance_info_tv_performance_indicator_target, "field 'tvPerformanceIndicatorTarget'", TextView.class);
    target.tvPerformanceIndicatorComplete = Utils.findRequiredViewAsType(source, R.id.performance_info_tv_performance_indicator_complete, "field 'tvPerformanceIndicatorComplete'", TextView.class);
    target.tvPerformanceIndicatorRate = Utils.findRequiredViewAsType(source, R.id.performance_info_tv_performance_indicator_rate, "field 'tvPerformanceIndicatorRate'", TextView.class);
    target.ivOtherIndicatorLine1 = Utils.findRequiredViewAsType(source, R.id.performance_info_ll_other_indicator_line1, "field 'ivOtherIndicatorLine1'", ImageView.class);
    target.ivOtherIndicatorLine2 = Utils.findRequiredViewAsType(source, R.id.performance_info_ll_other_indicator_line2, "field 'ivOtherIndicatorLine2'", ImageView.class);
    target.llOtherIndicatorShow = Utils.findRequiredViewAsType(source, R.id.performance_info_ll_other_indicator_show, "field 'llOtherIndicatorShow'", LinearLayout.class);
    target.llOtherIndicator = Utils.findRequiredViewAsType(source, R.id.performance_info_ll_other_indicator, "field 'llOtherIndicator'", LinearLayout.class);
    target.tvOtherIndicator = Utils.findRequiredViewAsType(source, R.id.performance_info_tv_other_indicator, "field 'tvOtherIndicator'", TextView.class);
    target.tvOtherIndicatorScore = Utils.findRequiredViewAsType(source, R.id.performance_info_tv_other_indicator_score, "field 'tvOtherIndicatorScore'", TextView.class);
    target.oiRecyclerView = Utils.findRequiredViewAsType(source, R.id.performance_info_tv_other_indicator_recyclerView, "field 'oiRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.performance_info_iv_choice, "field 'ivChoice' and method 'onViewClicked'");
    target.ivChoice = Utils.castView(view, R.id.performance_info_iv_choice, "field 'ivChoice'", ImageView.class);
    ivChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.performance_info_ll_review, "method 'onViewClicked'");
    llReviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.performance_info_ll_reply, "method 'onViewClicked'");
    llReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PerformanceInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.ctlBar = null;
    target.mScrollview = null;
    target.tvBack = null;
    target.tvTitle = null;
    target.tvReviewCount = null;
    target.tvReplyCount = null;
    target.tvDate = null;
    target.tvScore = null;
    target.ivBehaviorIndicatorLine1 = null;
    target.ivBehaviorIndicatorLine2 = null;
    target.llBehaviorIndicator = null;
    target.tvBehaviorIndicator = null;
    target.tvBehaviorIndicatorScore = null;
    target.tvBehaviorIndicatorHint = null;
    target.llBehaviorIndicatorContent = null;
    target.biRecyclerView = null;
    target.ivPerformanceIndicatorLine1 = null;
    target.ivPerformanceIndicatorLine2 = null;
    target.llPerformanceIndicatorShow = null;
    target.llPerformanceIndicator = null;
    target.tvPerformanceIndicator = null;
    target.tvPerformanceIndicatorScore = null;
    target.tvPerformanceIndicatorHint = null;
    target.tvPerformanceIndicatorTarget = null;
    target.tvPerformanceIndicatorComplete = null;
    target.tvPerformanceIndicatorRate = null;
    target.ivOtherIndicatorLine1 = null;
    target.ivOtherIndicatorLine2 = null;
    target.llOtherIndicatorShow = null;
    target.llOtherIndicator = null;
    target.tvOtherIndicator = null;
    target.tvOtherIndicatorScore = null;
    target.oiRecyclerView = null;
    target.ivChoice = null;

    tvBackView.setOnClickListener(null);
    tvBackView = null;
    ivChoiceView.setOnClickListener(null);
    ivChoiceView = null;
    llReviewView.setOnClickListener(null);
    llReviewView = null;
    llReplyView.setOnClickListener(null);
    llReplyView = null;
    llBehaviorIndicatorContentView.setOnClickListener(null);
    llBehaviorIndicatorContentView = null;
  }
}
