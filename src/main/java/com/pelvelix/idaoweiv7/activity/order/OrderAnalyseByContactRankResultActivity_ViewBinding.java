/*
 * Wires the contact rank result activity's views to its fields and click handler using
 * ButterKnife's helpers. It looks up every view under a root view, stores each one in the
 * activity's fields, and attaches listeners that all forward to the activity's single
 * onViewClicked method. Views that get a listener are also held here so that unbind can detach
 * them later. unbind may be called only once; after it, the activity's view fields are null.
 */
package com.pelvelix.idaoweiv7.activity.order;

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

public class OrderAnalyseByContactRankResultActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private OrderAnalyseByContactRankResultActivity target;

  /**
   * These are kept only for views that have a click listener, so unbind can remove each listener.
   * The rank result title view has no activity field and is held only here.
   */
  private View backView;
  private View rightButtonView;
  private View startDateView;
  private View endDateView;
  private View remarkValueView;
  private View analyseView;
  private View titleView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or every required lookup fails.
   */
  @UiThread
  public OrderAnalyseByContactRankResultActivity_ViewBinding(OrderAnalyseByContactRankResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Source is the root searched for every id. A missing id or a view of the wrong class throws
   * with the quoted field or method description, so the layout and the activity fields must stay
   * in step.
   */
  @UiThread
  public OrderAnalyseByContactRankResultActivity_ViewBinding(final OrderAnalyseByContactRankResultActivity target,
      View source) {
    this.target = target;

    View view;
    // The untyped lookup comes first, followed by a cast, because the plain view is also needed as
    // the target for the click listener.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    // All seven listeners call the same onViewClicked with the clicked view, so the activity must
    // branch on that view's id. The debouncing listener drops further clicks on any debounced view
    // until the main thread has handled the first one.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvRightButton' and method 'onViewClicked'");
    target.tvRightButton = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvRightButton'", TextView.class);
    rightButtonView = view;
    rightButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvStartdate = Utils.findRequiredViewAsType(source, R.id.include_analyse_time_tv_startdate, "field 'tvStartdate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_analyse_time_ll_startdate, "field 'llStartdate' and method 'onViewClicked'");
    target.llStartdate = Utils.castView(view, R.id.include_analyse_time_ll_startdate, "field 'llStartdate'", LinearLayout.class);
    startDateView = view;
    startDateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvEnddate = Utils.findRequiredViewAsType(source, R.id.include_analyse_time_tv_enddate, "field 'tvEnddate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_analyse_time_ll_enddate, "field 'llEnddate' and method 'onViewClicked'");
    target.llEnddate = Utils.castView(view, R.id.include_analyse_time_ll_enddate, "field 'llEnddate'", LinearLayout.class);
    endDateView = view;
    endDateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvRemarkText = Utils.findRequiredViewAsType(source, R.id.include_analyse_time_tv_remark_text, "field 'tvRemarkText'", TextView.class);
    target.tvRemarkValue = Utils.findRequiredViewAsType(source, R.id.include_analyse_time_tv_remark_value, "field 'tvRemarkValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_analyse_time_ll_remark_value, "field 'llRemarkValue' and method 'onViewClicked'");
    target.llRemarkValue = Utils.castView(view, R.id.include_analyse_time_ll_remark_value, "field 'llRemarkValue'", LinearLayout.class);
    remarkValueView = view;
    remarkValueView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llRemark = Utils.findRequiredViewAsType(source, R.id.include_analyse_time_ll_remark, "field 'llRemark'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.include_analyse_time_tv_analyse, "field 'tvAnalyse' and method 'onViewClicked'");
    target.tvAnalyse = Utils.castView(view, R.id.include_analyse_time_tv_analyse, "field 'tvAnalyse'", TextView.class);
    analyseView = view;
    analyseView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTableTitle = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_contact_rank_result_tv_table_title, "field 'tvTableTitle'", TextView.class);
    target.mListview = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_contact_rank_result_listview, "field 'mListview'", XListView.class);
    // Bound only for its click; the activity gets no field for this view.
    view = Utils.findRequiredView(source, R.id.order_analyse_by_contact_rank_result_title, "method 'onViewClicked'");
    titleView = view;
    titleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderAnalyseByContactRankResultActivity target = this.target;
    // A second call fails here instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that the guard above trips on any later call.
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvRightButton = null;
    target.tvStartdate = null;
    target.llStartdate = null;
    target.tvEnddate = null;
    target.llEnddate = null;
    target.tvRemarkText = null;
    target.tvRemarkValue = null;
    target.llRemarkValue = null;
    target.llRemark = null;
    target.tvAnalyse = null;
    target.tvTableTitle = null;
    target.mListview = null;

    // Listeners are removed as well as the references because each anonymous listener captures the
    // activity. Left attached, they would keep the activity reachable from its views.
    backView.setOnClickListener(null);
    backView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
    startDateView.setOnClickListener(null);
    startDateView = null;
    endDateView.setOnClickListener(null);
    endDateView = null;
    remarkValueView.setOnClickListener(null);
    remarkValueView = null;
    analyseView.setOnClickListener(null);
    analyseView = null;
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
