/*
 * Connects the activity's top-bar and list fields to their views by ID and releases them again on
 * unbind. The one-argument constructor searches the window's decor view, while the two-argument
 * one searches any root it is given. Both fail through findRequiredViewAsType when a view is
 * missing or of another type. unbind clears the target reference first, so a second call throws
 * IllegalStateException.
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

public class OrderFinanceGylPayoutOrderListActivity_ViewBinding implements Unbinder {
    private OrderFinanceGylPayoutOrderListActivity target;

    @UiThread
    public OrderFinanceGylPayoutOrderListActivity_ViewBinding(OrderFinanceGylPayoutOrderListActivity target) {
        // The decor view is the root of the whole window, so every ID in the activity's layout can
        // be found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderFinanceGylPayoutOrderListActivity_ViewBinding(OrderFinanceGylPayoutOrderListActivity target, View source) {
        this.target = target;

        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.ivChoice = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_choice, "field 'ivChoice'", ImageView.class);
        target.tvChoice = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_payout_order_list_tv_choice, "field 'tvChoice'", TextView.class);
        target.tvSum = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_payout_order_list_tv_sum, "field 'tvSum'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_payout_order_list_listview, "field 'mListView'", XListView.class);
        target.relTitle = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_payout_order_list_title, "field 'relTitle'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderFinanceGylPayoutOrderListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these nulls the activity no longer refers to any of these views and must not use
        // its bound fields.
        target.tvBack = null;
        target.tvTitle = null;
        target.ivChoice = null;
        target.tvChoice = null;
        target.tvSum = null;
        target.mListView = null;
        target.relTitle = null;
    }
}
