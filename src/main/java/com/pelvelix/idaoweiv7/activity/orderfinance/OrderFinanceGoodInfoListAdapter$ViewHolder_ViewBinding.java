/*
 * Fills an OrderFinanceGoodInfoListAdapter.ViewHolder with the company name text, the sum count
 * text and the nested MyListView of one inflated row. unbind sets those fields back to null. There
 * is only a source-view constructor, and ButterKnife.bind(this, view) in the holder supplies the
 * row view as that source.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

public class OrderFinanceGoodInfoListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderFinanceGoodInfoListAdapter.ViewHolder target;

  @UiThread
  public OrderFinanceGoodInfoListAdapter$ViewHolder_ViewBinding(OrderFinanceGoodInfoListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemTvCompanyname = Utils.findRequiredViewAsType(source, R.id.order_finance_good_info_item_tv_companyname, "field 'itemTvCompanyname'", TextView.class);
    target.itemTvSumcount = Utils.findRequiredViewAsType(source, R.id.order_finance_good_info_item_tv_sumcount, "field 'itemTvSumcount'", TextView.class);
    // The nested list must be a MyListView in the row layout, otherwise this lookup throws.
    target.itemListview = Utils.findRequiredViewAsType(source, R.id.order_finance_good_info_item_listview, "field 'itemListview'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinanceGoodInfoListAdapter.ViewHolder target = this.target;
    // A second unbind finds target null and throws instead of clearing the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTvCompanyname = null;
    target.itemTvSumcount = null;
    target.itemListview = null;
  }
}
