/*
 * Binds the activity's four view fields to their views by id, and sets them back to null on
 * unbind. The views are looked up under a given root view, or under the window's decor view when
 * only the activity is passed, so the layout must be set first. A second unbind throws instead of
 * passing silently.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class OrderFinancePayRecordListActivity_ViewBinding implements Unbinder {
  private OrderFinancePayRecordListActivity target;

  @UiThread
  public OrderFinancePayRecordListActivity_ViewBinding(OrderFinancePayRecordListActivity target) {
    // Uses the window's decor view as the root, so the whole content view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderFinancePayRecordListActivity_ViewBinding(OrderFinancePayRecordListActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or has a different view type, and the quoted field
    // name is used in that error.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.order_finance_pay_record_listview, "field 'mListView'", XListView.class);
    target.relTitle = Utils.findRequiredViewAsType(source, R.id.order_finance_pay_record_title, "field 'relTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinancePayRecordListActivity target = this.target;
    // The target is cleared on the first call, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.mListView = null;
    target.relTitle = null;
  }
}
