/*
 * Binds the payout detail activity's header text fields, list view and title bar to its layout,
 * and later clears them. The single-argument constructor searches from the activity window's decor
 * view and hands off to the two-argument constructor, which does every lookup. unbind nulls the
 * same seven fields and works only once.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

/**
 * 进销存分销订单统计支出收款收货订单明细列表的ViewBinding
 */
public class OrderFinanceGylPayoutOrderDetailListActivity_ViewBinding implements Unbinder {
    private OrderFinanceGylPayoutOrderDetailListActivity target;

    @UiThread
    public OrderFinanceGylPayoutOrderDetailListActivity_ViewBinding(OrderFinanceGylPayoutOrderDetailListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderFinanceGylPayoutOrderDetailListActivity_ViewBinding(OrderFinanceGylPayoutOrderDetailListActivity target, View source) {
        this.target = target;

        // Each field is looked up by ID and type-checked; a view that is missing from the layout
        // or has another class throws at bind time, and the message names the field.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.tvCustomer = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_payout_order_detail_list_tv_customer, "field 'tvCustomer'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_payout_order_detail_list_tv_date, "field 'tvDate'", TextView.class);
        target.tvSum = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_payout_order_detail_list_tv_sum, "field 'tvSum'", TextView.class);
        // The list view is required too, so the layout must contain it as a ListView.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_payout_order_detail_list_listview, "field 'mListView'", ListView.class);
        target.relTitle = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_payout_order_detail_list_title, "field 'relTitle'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        OrderFinanceGylPayoutOrderDetailListActivity target = this.target;
        // A null target means unbind already ran; a second call throws instead of repeating the
        // clearing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to the views in its layout.
        target.tvBack = null;
        target.tvTitle = null;
        target.tvCustomer = null;
        target.tvDate = null;
        target.tvSum = null;
        target.mListView = null;
        target.relTitle = null;


    }
}
