/*
 * Binds the activity's views to its fields by resource id, and routes clicks on the back button,
 * both date rows, the analyse button and the title to onViewClicked. Each click goes through
 * ButterKnife's DebouncingOnClickListener, which drops rapid repeat clicks. The constructor must
 * run before any of those fields are used, and unbind clears the fields and listeners again, only
 * once.
 */
package com.pelvelix.idaoweiv7.activity.ordermanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class OrderAnalyseByProfitEstimationResultActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null until unbind, which uses null to detect a second call.
   */
  private OrderAnalyseByProfitEstimationResultActivity target;

  /**
   * backView and the other view fields are kept only so unbind can remove the click listeners.
   */
  private View backView;

  private View startdateView;

  private View enddateView;

  private View analyseView;

  private View titleView;

  @UiThread
  public OrderAnalyseByProfitEstimationResultActivity_ViewBinding(
      OrderAnalyseByProfitEstimationResultActivity target) {
    // With no source view given, the window's decor view is searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderAnalyseByProfitEstimationResultActivity_ViewBinding(
      final OrderAnalyseByProfitEstimationResultActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description, naming the field and method, if the layout
    // lacks the id.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    // The listener calls the activity's onViewClicked, which tells the views apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views that only need a field are looked up and cast in one step, with no listener.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvStartdate = Utils.findRequiredViewAsType(source, R.id.include_analyse_time_tv_startdate, "field 'tvStartdate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_analyse_time_ll_startdate, "field 'llStartdate' and method 'onViewClicked'");
    target.llStartdate = Utils.castView(view, R.id.include_analyse_time_ll_startdate, "field 'llStartdate'", LinearLayout.class);
    startdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvEnddate = Utils.findRequiredViewAsType(source, R.id.include_analyse_time_tv_enddate, "field 'tvEnddate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_analyse_time_ll_enddate, "field 'llEnddate' and method 'onViewClicked'");
    target.llEnddate = Utils.castView(view, R.id.include_analyse_time_ll_enddate, "field 'llEnddate'", LinearLayout.class);
    enddateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.include_analyse_time_tv_analyse, "field 'tvAnalyse' and method 'onViewClicked'");
    target.tvAnalyse = Utils.castView(view, R.id.include_analyse_time_tv_analyse, "field 'tvAnalyse'", TextView.class);
    analyseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTableTitle = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_contact_rank_result_tv_table_title, "field 'tvTableTitle'", TextView.class);
    target.mListview = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_contact_rank_result_listview, "field 'mListview'", XListView.class);
    // The title is bound only for its click handler, with no field. That click is the double-tap
    // scroll-to-top.
    view = Utils.findRequiredView(source, R.id.order_analyse_by_contact_rank_result_title, "method 'onViewClicked'");
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderAnalyseByProfitEstimationResultActivity target = this.target;
    // A second unbind is refused with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared first, so it is null even if a later step fails.
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvStartdate = null;
    target.llStartdate = null;
    target.tvEnddate = null;
    target.llEnddate = null;
    target.tvAnalyse = null;
    target.tvTableTitle = null;
    target.mListview = null;

    // Removing the listeners drops their captured reference to the activity, so the views no
    // longer keep it alive.
    backView.setOnClickListener(null);
    backView = null;
    startdateView.setOnClickListener(null);
    startdateView = null;
    enddateView.setOnClickListener(null);
    enddateView = null;
    analyseView.setOnClickListener(null);
    analyseView = null;
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
