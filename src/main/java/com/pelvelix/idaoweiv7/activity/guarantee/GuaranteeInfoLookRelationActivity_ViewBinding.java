/*
 * Connects the activity's nine view fields to views found by id under a source view, and clears
 * them again in unbind. The one-argument constructor uses the activity window's decor view as that
 * source. A second call to unbind throws an exception instead of clearing the fields twice.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

public class GuaranteeInfoLookRelationActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; a null value means the bindings have already been
   * cleared.
   */
  private GuaranteeInfoLookRelationActivity target;

  @UiThread
  public GuaranteeInfoLookRelationActivity_ViewBinding(GuaranteeInfoLookRelationActivity target) {
    // Looks up the views under the window's decor view, which contains the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuaranteeInfoLookRelationActivity_ViewBinding(GuaranteeInfoLookRelationActivity target,
      View source) {
    this.target = target;

    // Each lookup is required: if the id is missing or the view has the wrong type, ButterKnife
    // throws an exception that includes the quoted field description.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.guarantee_info_look_nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.llCustomer = Utils.findRequiredViewAsType(source, R.id.guarantee_info_look_ll_relation_customer, "field 'llCustomer'", LinearLayout.class);
    target.ivCustomerAdd = Utils.findRequiredViewAsType(source, R.id.guarantee_info_look_relation_customer_iv_add, "field 'ivCustomerAdd'", ImageView.class);
    target.customerListView = Utils.findRequiredViewAsType(source, R.id.guarantee_info_look_relation_customer_list, "field 'customerListView'", MyListView.class);
    target.llProject = Utils.findRequiredViewAsType(source, R.id.guarantee_info_look_ll_relation_project, "field 'llProject'", LinearLayout.class);
    target.ivProjectAdd = Utils.findRequiredViewAsType(source, R.id.guarantee_info_look_relation_project_iv_add, "field 'ivProjectAdd'", ImageView.class);
    target.projectListView = Utils.findRequiredViewAsType(source, R.id.guarantee_info_look_relation_project_list, "field 'projectListView'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuaranteeInfoLookRelationActivity target = this.target;
    // Clearing the target first makes a repeated unbind fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the activity's references to its views once the bindings are
    // cleared.
    target.tvBack = null;
    target.tvTitle = null;
    target.nestedScrollView = null;
    target.llCustomer = null;
    target.ivCustomerAdd = null;
    target.customerListView = null;
    target.llProject = null;
    target.ivProjectAdd = null;
    target.projectListView = null;
  }
}
