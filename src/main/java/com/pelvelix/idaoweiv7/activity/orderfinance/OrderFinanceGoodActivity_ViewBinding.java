/*
 * Looks up the goods list screen's title, date-picker icon, XListView and title bar, and stores
 * them in OrderFinanceGoodActivity's fields when ButterKnife.bind(this) runs. unbind sets those
 * fields back to null. Each lookup throws if its id is missing or the view has another type.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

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

public class OrderFinanceGoodActivity_ViewBinding implements Unbinder {
  private OrderFinanceGoodActivity target;

  @UiThread
  public OrderFinanceGoodActivity_ViewBinding(OrderFinanceGoodActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderFinanceGoodActivity_ViewBinding(OrderFinanceGoodActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.ivChoice = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_choice, "field 'ivChoice'", ImageView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.order_finance_pay_record_listview, "field 'mListView'", XListView.class);
    target.relTitle = Utils.findRequiredViewAsType(source, R.id.order_finance_pay_record_title, "field 'relTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinanceGoodActivity target = this.target;
    // Clearing target first marks the binding as spent, so a second unbind throws instead of
    // touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivChoice = null;
    target.mListView = null;
    target.relTitle = null;
  }
}
