/*
 * Wires OrderApprovalListChoiceActivity's views to its fields and routes taps on seven of them to
 * onViewClicked. The constructor looks up each view by id under the given root and assigns the
 * field. For each clickable view it also installs a debouncing listener and remembers the view.
 * unbind clears the fields and detaches those listeners. The title is the only bound view without
 * a click handler.
 */
package com.pelvelix.idaoweiv7.activity.ordermanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderApprovalListChoiceActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind, and unbind uses it to reject a second call.
   */
  private OrderApprovalListChoiceActivity target;

  /**
   * The clickable views are kept here so unbind can still detach their listeners after the
   * activity's own fields are cleared.
   */
  private View backView;

  private View rightButtonView;

  private View manageView;

  private View approvalView;

  private View allView;

  private View loadingApprovalView;

  private View approvaledView;

  @UiThread
  public OrderApprovalListChoiceActivity_ViewBinding(OrderApprovalListChoiceActivity target) {
    // With only the activity given, lookups start from the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderApprovalListChoiceActivity_ViewBinding(final OrderApprovalListChoiceActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string goes into the exception thrown when the id is missing. castView then
    // checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    // DebouncingOnClickListener ignores clicks on any debounced view until the re-enable task it
    // posts to the main thread has run, which filters out rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The title is only displayed, so it is fetched by type without keeping the view or adding a
    // listener.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvRightButton' and method 'onViewClicked'");
    target.tvRightButton = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvRightButton'", TextView.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_approval_list_choice_tv_manage, "field 'tvManage' and method 'onViewClicked'");
    target.tvManage = Utils.castView(view, R.id.order_approval_list_choice_tv_manage, "field 'tvManage'", TextView.class);
    manageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_approval_list_choice_tv_approval, "field 'tvApproval' and method 'onViewClicked'");
    target.tvApproval = Utils.castView(view, R.id.order_approval_list_choice_tv_approval, "field 'tvApproval'", TextView.class);
    approvalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_approval_list_choice_tv_all, "field 'tvAll' and method 'onViewClicked'");
    target.tvAll = Utils.castView(view, R.id.order_approval_list_choice_tv_all, "field 'tvAll'", TextView.class);
    allView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_approval_list_choice_tv_loading_approval, "field 'tvLoadingApproval' and method 'onViewClicked'");
    target.tvLoadingApproval = Utils.castView(view, R.id.order_approval_list_choice_tv_loading_approval, "field 'tvLoadingApproval'", TextView.class);
    loadingApprovalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_approval_list_choice_tv_approvaled, "field 'tvApprovaled' and method 'onViewClicked'");
    target.tvApprovaled = Utils.castView(view, R.id.order_approval_list_choice_tv_approvaled, "field 'tvApprovaled'", TextView.class);
    approvaledView = view;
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
    OrderApprovalListChoiceActivity target = this.target;
    // A second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvRightButton = null;
    target.tvManage = null;
    target.tvApproval = null;
    target.tvAll = null;
    target.tvLoadingApproval = null;
    target.tvApprovaled = null;

    // Each listener captures the activity as its target, so removing the listeners stops the views
    // from keeping the activity reachable.
    backView.setOnClickListener(null);
    backView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
    manageView.setOnClickListener(null);
    manageView = null;
    approvalView.setOnClickListener(null);
    approvalView = null;
    allView.setOnClickListener(null);
    allView = null;
    loadingApprovalView.setOnClickListener(null);
    loadingApprovalView = null;
    approvaledView.setOnClickListener(null);
    approvaledView = null;
  }
}
