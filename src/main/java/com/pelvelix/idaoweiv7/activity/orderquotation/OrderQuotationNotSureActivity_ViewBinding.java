/*
 * Binds the activity's three views into its fields. The one-argument constructor searches the
 * window's decor view, and the two-argument one searches the given source view; each lookup fails
 * if its id is missing. unbind nulls those fields and drops the target.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class OrderQuotationNotSureActivity_ViewBinding implements Unbinder {
  private OrderQuotationNotSureActivity target;

  @UiThread
  public OrderQuotationNotSureActivity_ViewBinding(OrderQuotationNotSureActivity target) {
    // Delegates with the activity's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderQuotationNotSureActivity_ViewBinding(OrderQuotationNotSureActivity target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.order_quotation_not_sure_list, "field 'mListView'", XListView.class);
    target.rel_title = Utils.findRequiredViewAsType(source, R.id.order_quotation_not_sure_title, "field 'rel_title'", RelativeLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    OrderQuotationNotSureActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mListView = null;
    target.rel_title = null;
  }
}
