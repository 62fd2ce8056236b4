/*
 * Assigns the seven annotated views of VisitShareActivity by looking each id up under a root view,
 * and unbind sets them all back to null. With no root given, the window's decor view is used.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyGridView;

public class VisitShareActivity_ViewBinding implements Unbinder {
  private VisitShareActivity target;

  @UiThread
  public VisitShareActivity_ViewBinding(VisitShareActivity target) {
    // The decor view covers the whole window, so ids from included layouts such as the top bar are
    // found as well.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VisitShareActivity_ViewBinding(VisitShareActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is missing or the view is of
    // the wrong type.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvPerson = Utils.findRequiredViewAsType(source, R.id.visit_share_tv_person, "field 'tvPerson'", TextView.class);
    target.tvCustomer = Utils.findRequiredViewAsType(source, R.id.visit_share_tv_customer, "field 'tvCustomer'", TextView.class);
    target.llDefined = Utils.findRequiredViewAsType(source, R.id.visit_share_ll_defined, "field 'llDefined'", LinearLayout.class);
    target.mLl = Utils.findRequiredViewAsType(source, R.id.visit_share_ll, "field 'mLl'", LinearLayout.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.visit_share_gv_gridview, "field 'mGridView'", MyGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitShareActivity target = this.target;
    // Unbinding works only once: target is cleared on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvPerson = null;
    target.tvCustomer = null;
    target.llDefined = null;
    target.mLl = null;
    target.mGridView = null;
  }
}
