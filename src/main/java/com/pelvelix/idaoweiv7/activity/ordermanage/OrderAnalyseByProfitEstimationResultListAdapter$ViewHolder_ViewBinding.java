/*
 * Binds the ten views of one profit-estimate row into the adapter's ViewHolder fields, and clears
 * them again later. The constructor resolves every field by resource id under one inflated row
 * view, and unbind reverses that work. The binding holds its target only between these two calls,
 * so unbind can succeed once per instance.
 */
package com.pelvelix.idaoweiv7.activity.ordermanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderAnalyseByProfitEstimationResultListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  private OrderAnalyseByProfitEstimationResultListAdapter.ViewHolder target;

  @UiThread
  public OrderAnalyseByProfitEstimationResultListAdapter$ViewHolder_ViewBinding(OrderAnalyseByProfitEstimationResultListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is not found under source or
    // the view is not the requested class. The row layout must therefore contain all ten ids with
    // matching widget types.
    target.itemTvCustomerName = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_profit_estimation_result_item_tv_customer_name, "field 'itemTvCustomerName'", TextView.class);
    target.itemTvOrderSum = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_profit_estimation_result_item_tv_order_sum, "field 'itemTvOrderSum'", TextView.class);
    target.itemTvThisPriceSum = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_profit_estimation_result_item_tv_this_price_sum, "field 'itemTvThisPriceSum'", TextView.class);
    target.itemTvProfitSum = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_profit_estimation_result_item_tv_profit_sum, "field 'itemTvProfitSum'", TextView.class);
    target.itemIvLeftLine = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_profit_estimation_result_item_iv_left_line, "field 'itemIvLeftLine'", ImageView.class);
    target.itemIvCustomerNameLine = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_profit_estimation_result_item_iv_customer_name_line, "field 'itemIvCustomerNameLine'", ImageView.class);
    target.itemIvOrderSumLine = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_profit_estimation_result_item_iv_order_sum_line, "field 'itemIvOrderSumLine'", ImageView.class);
    target.itemIvThisPriceSumLine = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_profit_estimation_result_item_iv_this_price_sum_line, "field 'itemIvThisPriceSumLine'", ImageView.class);
    target.itemIvRightLine = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_profit_estimation_result_item_iv_right_line, "field 'itemIvRightLine'", ImageView.class);
    target.itemLl = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_profit_estimation_result_item_ll, "field 'itemLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderAnalyseByProfitEstimationResultListAdapter.ViewHolder target = this.target;
    // A second unbind on the same instance throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the row's views be collected even while the holder object
    // itself is still referenced.
    target.itemTvCustomerName = null;
    target.itemTvOrderSum = null;
    target.itemTvThisPriceSum = null;
    target.itemTvProfitSum = null;
    target.itemIvLeftLine = null;
    target.itemIvCustomerNameLine = null;
    target.itemIvOrderSumLine = null;
    target.itemIvThisPriceSumLine = null;
    target.itemIvRightLine = null;
    target.itemLl = null;
  }
}
