/*
 * Connects the payout list screen's seven views to fields of OrderFinancePayOutListActivity and
 * nulls them again on unbind. The one-argument constructor looks them up from the activity
 * window's decor view through the two-argument constructor. Each id must exist and match its
 * field's type, or binding fails with an exception naming the field.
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

public class OrderFinancePayOutListActivity_ViewBinding implements Unbinder {
  private OrderFinancePayOutListActivity target;

  @UiThread
  public OrderFinancePayOutListActivity_ViewBinding(OrderFinancePayOutListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderFinancePayOutListActivity_ViewBinding(OrderFinancePayOutListActivity target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    // ivChoice is bound in both list modes, though the activity makes it visible only in payable
    // mode.
    target.ivChoice = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_choice, "field 'ivChoice'", ImageView.class);
    target.tvChoice = Utils.findRequiredViewAsType(source, R.id.order_finance_payout_list_tv_choice, "field 'tvChoice'", TextView.class);
    target.tvSum = Utils.findRequiredViewAsType(source, R.id.order_finance_payout_list_tv_sum, "field 'tvSum'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.order_finance_payout_list_listview, "field 'mListView'", XListView.class);
    target.relTitle = Utils.findRequiredViewAsType(source, R.id.order_finance_payout_list_title, "field 'relTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinancePayOutListActivity target = this.target;
    // Throws on a second call, because the first call set target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.ivChoice = null;
    target.tvChoice = null;
    target.tvSum = null;
    target.mListView = null;
    target.relTitle = null;
  }
}
