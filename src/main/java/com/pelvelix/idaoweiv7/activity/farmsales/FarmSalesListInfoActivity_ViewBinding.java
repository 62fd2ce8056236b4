/*
 * Binds the views of FarmSalesListInfoActivity using ButterKnife helpers. The constructor looks up
 * each required view by id and assigns it to the activity's field. For the back, operate, info,
 * follow and interaction views it also installs a debounced click listener that forwards to
 * onViewClicked. Those five views are kept here so unbind can detach their listeners. unbind
 * clears the fields and listeners and may run once; a second call throws IllegalStateException.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class FarmSalesListInfoActivity_ViewBinding implements Unbinder {
  private FarmSalesListInfoActivity target;

  private View viewBack;

  private View viewInteraction;

  private View viewOperate;

  private View viewInfo;

  private View viewFollow;

  @UiThread
  public FarmSalesListInfoActivity_ViewBinding(FarmSalesListInfoActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FarmSalesListInfoActivity_ViewBinding(final FarmSalesListInfoActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing. The description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    viewBack = view;
    // DebouncingOnClickListener ignores clicks that arrive shortly after one it has just handled,
    // so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The title has no click handler, so no view reference is kept for it here.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvOperate' and method 'onViewClicked'");
    target.tvOperate = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvOperate'", TextView.class);
    viewOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.farmsales_info_info, "field 'tvInfo' and method 'onViewClicked'");
    target.tvInfo = Utils.castView(view, R.id.farmsales_info_info, "field 'tvInfo'", TextView.class);
    viewInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.farmsales_info_follow, "field 'tvFollow' and method 'onViewClicked'");
    target.tvFollow = Utils.castView(view, R.id.farmsales_info_follow, "field 'tvFollow'", TextView.class);
    viewFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.farmsales_info_interaction, "field 'tvInteraction' and method 'onViewClicked'");
    target.tvInteraction = Utils.castView(view, R.id.farmsales_info_interaction, "field 'tvInteraction'", TextView.class);
    viewInteraction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The line indicator and the pager are bound without listeners.
    target.tvViewpagerLine = Utils.findRequiredViewAsType(source, R.id.farmsales_info_viewpager_line, "field 'tvViewpagerLine'", TextView.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.farmsales_info_viewpager, "field 'mViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FarmSalesListInfoActivity target = this.target;
    // A null target marks a binding that was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind fails at the check above.
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvOperate = null;
    target.tvInfo = null;
    target.tvFollow = null;
    target.tvInteraction = null;
    target.tvViewpagerLine = null;
    target.mViewpager = null;

    // Removing the listeners matters because each anonymous listener holds the activity, so views
    // kept alive elsewhere would otherwise keep it reachable.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewOperate.setOnClickListener(null);
    viewOperate = null;
    viewInfo.setOnClickListener(null);
    viewInfo = null;
    viewFollow.setOnClickListener(null);
    viewFollow = null;
    viewInteraction.setOnClickListener(null);
    viewInteraction = null;
  }
}
