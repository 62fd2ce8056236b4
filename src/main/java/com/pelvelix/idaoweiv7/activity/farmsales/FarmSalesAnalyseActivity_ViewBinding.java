/*
 * Connects FarmSalesAnalyseActivity's annotated fields to views found under a source view, and
 * sends clicks on the eight filter labels to onViewClicked. The constructor looks up each required
 * view, checks its type and stores it on the target. For each clickable label it also keeps a
 * private reference so unbind can detach the listener later. unbind may run only once after
 * construction: it clears every target field and listener and drops the target, and a second call
 * throws.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

public class FarmSalesAnalyseActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private FarmSalesAnalyseActivity target;

  /**
   * Label views are kept here only so unbind can remove their click listeners, because the
   * target's own fields are nulled before that happens.
   */
  private View personView;

  private View groupView;

  private View operateTypeView;

  private View breedingTypeView;

  private View feedTypeView;

  private View stageView;

  private View cycleView;

  private View resultView;

  @UiThread
  public FarmSalesAnalyseActivity_ViewBinding(FarmSalesAnalyseActivity target) {
    // Binding from the window's decor view requires the activity's content to be set already;
    // otherwise the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FarmSalesAnalyseActivity_ViewBinding(final FarmSalesAnalyseActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    View view;
    // findRequiredView throws, quoting this description string, if the id is absent, and castView
    // throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.farmsales_analyse_tv_person, "field 'tvPerson' and method 'onViewClicked'");
    target.tvPerson = Utils.castView(view, R.id.farmsales_analyse_tv_person, "field 'tvPerson'", TextView.class);
    personView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread re-enables
    // clicks, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.farmsales_analyse_tv_group, "field 'tvGroup' and method 'onViewClicked'");
    target.tvGroup = Utils.castView(view, R.id.farmsales_analyse_tv_group, "field 'tvGroup'", TextView.class);
    groupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.farmsales_analyse_tv_operate_type, "field 'tvOperateType' and method 'onViewClicked'");
    target.tvOperateType = Utils.castView(view, R.id.farmsales_analyse_tv_operate_type, "field 'tvOperateType'", TextView.class);
    operateTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.farmsales_analyse_tv_breeding_type, "field 'tvBreedingType' and method 'onViewClicked'");
    target.tvBreedingType = Utils.castView(view, R.id.farmsales_analyse_tv_breeding_type, "field 'tvBreedingType'", TextView.class);
    breedingTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.farmsales_analyse_tv_feed_type, "field 'tvFeedType' and method 'onViewClicked'");
    target.tvFeedType = Utils.castView(view, R.id.farmsales_analyse_tv_feed_type, "field 'tvFeedType'", TextView.class);
    feedTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.farmsales_analyse_tv_stage, "field 'tvStage' and method 'onViewClicked'");
    target.tvStage = Utils.castView(view, R.id.farmsales_analyse_tv_stage, "field 'tvStage'", TextView.class);
    stageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.farmsales_analyse_tv_cycle, "field 'tvCycle' and method 'onViewClicked'");
    target.tvCycle = Utils.castView(view, R.id.farmsales_analyse_tv_cycle, "field 'tvCycle'", TextView.class);
    cycleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.farmsales_analyse_tv_result, "field 'tvResult' and method 'onViewClicked'");
    target.tvResult = Utils.castView(view, R.id.farmsales_analyse_tv_result, "field 'tvResult'", TextView.class);
    resultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two list views get no click listener, so only their fields are set.
    target.customerListView = Utils.findRequiredViewAsType(source, R.id.farmsales_analyse_customer_count_listview, "field 'customerListView'", MyListView.class);
    target.marketListView = Utils.findRequiredViewAsType(source, R.id.farmsales_analyse_market_capacity_listview, "field 'marketListView'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FarmSalesAnalyseActivity target = this.target;
    // A second unbind fails here instead of reaching views that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first so the check above trips on any later call.
    this.target = null;

    target.tvTitle = null;
    target.tvPerson = null;
    target.tvGroup = null;
    target.tvOperateType = null;
    target.tvBreedingType = null;
    target.tvFeedType = null;
    target.tvStage = null;
    target.tvCycle = null;
    target.tvResult = null;
    target.customerListView = null;
    target.marketListView = null;

    // Removing the listeners stops the label views from keeping references to this binding and its
    // target.
    personView.setOnClickListener(null);
    personView = null;
    groupView.setOnClickListener(null);
    groupView = null;
    operateTypeView.setOnClickListener(null);
    operateTypeView = null;
    breedingTypeView.setOnClickListener(null);
    breedingTypeView = null;
    feedTypeView.setOnClickListener(null);
    feedTypeView = null;
    stageView.setOnClickListener(null);
    stageView = null;
    cycleView.setOnClickListener(null);
    cycleView = null;
    resultView.setOnClickListener(null);
    resultView = null;
  }
}
