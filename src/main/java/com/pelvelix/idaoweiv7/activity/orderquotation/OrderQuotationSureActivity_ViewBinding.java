/*
 * Copies four views from the activity's layout into its bound fields and clears them again on
 * unbind. The one-argument constructor searches the window's decor view, and each lookup fails
 * with an error naming the field if the id is missing or the view has the wrong type. unbind nulls
 * the fields, and a second call throws IllegalStateException.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class OrderQuotationSureActivity_ViewBinding implements Unbinder {
  private OrderQuotationSureActivity target;

  @UiThread
  public OrderQuotationSureActivity_ViewBinding(OrderQuotationSureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderQuotationSureActivity_ViewBinding(OrderQuotationSureActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.ivChoice = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_choice, "field 'ivChoice'", ImageView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.order_quotation_not_sure_list, "field 'mListView'", XListView.class);
    target.rel_title = Utils.findRequiredViewAsType(source, R.id.order_quotation_not_sure_title, "field 'rel_title'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderQuotationSureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind fail the check above.
    this.target = null;

    target.tvTitle = null;
    target.ivChoice = null;
    target.mListView = null;
    target.rel_title = null;
  }
}
