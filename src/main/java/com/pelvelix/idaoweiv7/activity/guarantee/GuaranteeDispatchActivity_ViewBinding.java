/*
 * Attaches the guarantee dispatch screen's views to fields on a GuaranteeDispatchActivity and
 * sends clicks on five of them to its single onViewClicked method. The constructor finds each view
 * by id under a root view, casts it to the field's type and stores it on the activity. The five
 * clickable views are also kept here, so that unbind can remove their listeners. unbind is meant
 * to run once after construction: it nulls the activity's view fields and the stored views, and a
 * second call throws.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class GuaranteeDispatchActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null means the bindings were already cleared, which
   * unbind checks before doing anything.
   */
  private GuaranteeDispatchActivity target;

  /**
   * The clickable views are kept here so unbind can detach the exact views that got listeners,
   * even if the activity's own fields were reassigned.
   */
  private View backView;

  private View postView;

  private View groupView;

  private View selectCustomerView;

  private View selectProjectView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set; otherwise every required lookup fails and throws.
   */
  @UiThread
  public GuaranteeDispatchActivity_ViewBinding(GuaranteeDispatchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuaranteeDispatchActivity_ViewBinding(final GuaranteeDispatchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source; the description string only serves
    // to name the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still pending,
    // so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five click handlers pass the tapped view itself, so onViewClicked has to tell them
        // apart by v.getId().
        target.onViewClicked(v);
      }
    });
    // Non-clickable views use findRequiredViewAsType, which does the lookup and the cast in one
    // call and keeps no extra reference.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvPost' and method 'onViewClicked'");
    target.tvPost = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvPost'", TextView.class);
    postView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvNowNode = Utils.findRequiredViewAsType(source, R.id.guarantee_dispatch_tv_now_node, "field 'tvNowNode'", TextView.class);
    target.tvNextNode = Utils.findRequiredViewAsType(source, R.id.guarantee_dispatch_tv_next_node, "field 'tvNextNode'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.guarantee_dispatch_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.deleteUserRecyclerView = Utils.findRequiredViewAsType(source, R.id.guarantee_dispatch_delete_user_recyclerView, "field 'deleteUserRecyclerView'", RecyclerView.class);
    target.ivGroupLine1 = Utils.findRequiredViewAsType(source, R.id.guarantee_dispatch_iv_group_line1, "field 'ivGroupLine1'", ImageView.class);
    target.tvGroup = Utils.findRequiredViewAsType(source, R.id.guarantee_dispatch_tv_group, "field 'tvGroup'", TextView.class);
    // Each clickable row follows the same three steps: find, cast into the activity field, then
    // remember the view and attach a listener.
    view = Utils.findRequiredView(source, R.id.guarantee_dispatch_ll_group, "field 'llGroup' and method 'onViewClicked'");
    target.llGroup = Utils.castView(view, R.id.guarantee_dispatch_ll_group, "field 'llGroup'", LinearLayout.class);
    groupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivGroupLine2 = Utils.findRequiredViewAsType(source, R.id.guarantee_dispatch_iv_group_line2, "field 'ivGroupLine2'", ImageView.class);
    target.ivSelectCustomerLine1 = Utils.findRequiredViewAsType(source, R.id.guarantee_dispatch_iv_select_customer_line1, "field 'ivSelectCustomerLine1'", ImageView.class);
    target.tvSelectCustomer = Utils.findRequiredViewAsType(source, R.id.guarantee_dispatch_tv_select_customer, "field 'tvSelectCustomer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.guarantee_dispatch_ll_select_customer, "field 'llSelectCustomer' and method 'onViewClicked'");
    target.llSelectCustomer = Utils.castView(view, R.id.guarantee_dispatch_ll_select_customer, "field 'llSelectCustomer'", LinearLayout.class);
    selectCustomerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivSelectCustomerLine2 = Utils.findRequiredViewAsType(source, R.id.guarantee_dispatch_iv_select_customer_line2, "field 'ivSelectCustomerLine2'", ImageView.class);
    target.ivSelectProjectLine1 = Utils.findRequiredViewAsType(source, R.id.guarantee_dispatch_iv_select_project_line1, "field 'ivSelectProjectLine1'", ImageView.class);
    target.tvSelectProject = Utils.findRequiredViewAsType(source, R.id.guarantee_dispatch_tv_select_project, "field 'tvSelectProject'", TextView.class);
    view = Utils.findRequiredView(source, R.id.guarantee_dispatch_ll_select_project, "field 'llSelectProject' and method 'onViewClicked'");
    target.llSelectProject = Utils.castView(view, R.id.guarantee_dispatch_ll_select_project, "field 'llSelectProject'", LinearLayout.class);
    selectProjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivSelectProjectLine2 = Utils.findRequiredViewAsType(source, R.id.guarantee_dispatch_iv_select_project_line2, "field 'ivSelectProjectLine2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken so the field can be cleared first while its value is still used below.
    GuaranteeDispatchActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The field is cleared before anything else, so any later call to unbind hits the null check
    // and throws.
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvPost = null;
    target.tvNowNode = null;
    target.tvNextNode = null;
    target.recyclerView = null;
    target.deleteUserRecyclerView = null;
    target.ivGroupLine1 = null;
    target.tvGroup = null;
    target.llGroup = null;
    target.ivGroupLine2 = null;
    target.ivSelectCustomerLine1 = null;
    target.tvSelectCustomer = null;
    target.llSelectCustomer = null;
    target.ivSelectCustomerLine2 = null;
    target.ivSelectProjectLine1 = null;
    target.tvSelectProject = null;
    target.llSelectProject = null;
    target.ivSelectProjectLine2 = null;

    // Removing each listener drops the anonymous listener's reference to the activity, so a view
    // that outlives the screen does not keep the activity reachable.
    backView.setOnClickListener(null);
    backView = null;
    postView.setOnClickListener(null);
    postView = null;
    groupView.setOnClickListener(null);
    groupView = null;
    selectCustomerView.setOnClickListener(null);
    selectCustomerView = null;
    selectProjectView.setOnClickListener(null);
    selectProjectView = null;
  }
}
