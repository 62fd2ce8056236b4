/*
 * Binds eighteen GuaranteeAddTaskNextActivity view fields by id: a top bar, group/customer/project
 * rows with divider images, two RecyclerViews and a custom scroll view. No click listeners are
 * attached, so unbind just nulls the fields it set. After the first unbind the target reference is
 * cleared, and a repeated call throws IllegalStateException.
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
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

public class GuaranteeAddTaskNextActivity_ViewBinding implements Unbinder {
  private GuaranteeAddTaskNextActivity target;

  @UiThread
  public GuaranteeAddTaskNextActivity_ViewBinding(GuaranteeAddTaskNextActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuaranteeAddTaskNextActivity_ViewBinding(GuaranteeAddTaskNextActivity target, View source) {
    this.target = target;

    // The top-bar ids are not prefixed with this screen's name, so the bound layout must contain
    // them. A missing id or a mismatched type throws, and the quoted field name appears in that
    // error message.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
    // Each of the group, customer and project rows is bound as a line image, a label, a container
    // and a second line image, in that order.
    target.ivGroupLine1 = Utils.findRequiredViewAsType(source, R.id.guarantee_add_task_next_iv_group_line1, "field 'ivGroupLine1'", ImageView.class);
    target.tvGroup = Utils.findRequiredViewAsType(source, R.id.guarantee_add_task_next_tv_group, "field 'tvGroup'", TextView.class);
    target.llGroup = Utils.findRequiredViewAsType(source, R.id.guarantee_add_task_next_ll_group, "field 'llGroup'", LinearLayout.class);
    target.ivGroupLine2 = Utils.findRequiredViewAsType(source, R.id.guarantee_add_task_next_iv_group_line2, "field 'ivGroupLine2'", ImageView.class);
    target.ivSelectCustomerLine1 = Utils.findRequiredViewAsType(source, R.id.guarantee_add_task_next_iv_select_customer_line1, "field 'ivSelectCustomerLine1'", ImageView.class);
    target.tvSelectCustomer = Utils.findRequiredViewAsType(source, R.id.guarantee_add_task_next_tv_select_customer, "field 'tvSelectCustomer'", TextView.class);
    target.llSelectCustomer = Utils.findRequiredViewAsType(source, R.id.guarantee_add_task_next_ll_select_customer, "field 'llSelectCustomer'", LinearLayout.class);
    target.ivSelectCustomerLine2 = Utils.findRequiredViewAsType(source, R.id.guarantee_add_task_next_iv_select_customer_line2, "field 'ivSelectCustomerLine2'", ImageView.class);
    target.ivSelectProjectLine1 = Utils.findRequiredViewAsType(source, R.id.guarantee_add_task_next_iv_select_project_line1, "field 'ivSelectProjectLine1'", ImageView.class);
    target.tvSelectProject = Utils.findRequiredViewAsType(source, R.id.guarantee_add_task_next_tv_select_project, "field 'tvSelectProject'", TextView.class);
    target.llSelectProject = Utils.findRequiredViewAsType(source, R.id.guarantee_add_task_next_ll_select_project, "field 'llSelectProject'", LinearLayout.class);
    target.ivSelectProjectLine2 = Utils.findRequiredViewAsType(source, R.id.guarantee_add_task_next_iv_select_project_line2, "field 'ivSelectProjectLine2'", ImageView.class);
    // Two separate RecyclerViews are bound. Each needs its own adapter and layout manager, set up
    // after binding, before it can show anything.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.guarantee_add_task_next_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.deleteUserRecyclerView = Utils.findRequiredViewAsType(source, R.id.guarantee_add_task_next_delete_user_recyclerView, "field 'deleteUserRecyclerView'", RecyclerView.class);
    // This uses the same scroll-view id as the add screen's binding, so both layouts must declare
    // guarantee_add_nestedScrollView with the app's NestedScrollView class.
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.guarantee_add_nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuaranteeAddTaskNextActivity target = this.target;
    // Guards against unbinding twice, since the target was already set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls exactly the eighteen fields assigned in the constructor; any field added there must
    // also be cleared here.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvConfirm = null;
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
    target.recyclerView = null;
    target.deleteUserRecyclerView = null;
    target.nestedScrollView = null;
  }
}
