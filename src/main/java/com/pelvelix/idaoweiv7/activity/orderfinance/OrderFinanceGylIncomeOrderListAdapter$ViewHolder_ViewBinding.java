/*
 * Fills the two text fields of a list row holder from a row view and clears them on unbind. There
 * is no window-based constructor; the row view passed in is the search root.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

/**
 * 进销存分销订单统计支出收款收货订单列表的适配器ViewHolderViewBinding
 */
public class OrderFinanceGylIncomeOrderListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private OrderFinanceGylIncomeOrderListAdapter.ViewHolder target;

    @UiThread
    public OrderFinanceGylIncomeOrderListAdapter$ViewHolder_ViewBinding(OrderFinanceGylIncomeOrderListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Both views must exist in the row layout as TextView, or binding fails at this point.
        target.itemOrderdate = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_income_order_list_item_orderdate, "field 'itemOrderdate'", TextView.class);
        target.itemAmount = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_income_order_list_item_amount, "field 'itemAmount'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        OrderFinanceGylIncomeOrderListAdapter.ViewHolder target = this.target;
        // Calling unbind twice throws, since the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemOrderdate = null;
        target.itemAmount = null;
    }
}
