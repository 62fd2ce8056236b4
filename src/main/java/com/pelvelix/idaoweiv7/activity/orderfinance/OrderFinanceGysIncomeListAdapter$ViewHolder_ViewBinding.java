/*
 * Butter Knife view binding for the adapter's row holder. It finds the six row views by id inside
 * one inflated row, stores them on the holder, and unbind clears them again. It is created when
 * the ViewHolder constructor calls ButterKnife.bind with the row view, so every id must exist in
 * the row layout.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderFinanceGysIncomeListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private OrderFinanceGysIncomeListAdapter.ViewHolder target;

    @UiThread
    public OrderFinanceGysIncomeListAdapter$ViewHolder_ViewBinding(OrderFinanceGysIncomeListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup searches only source, the row passed in, so ids resolve within that row and
        // not across the list.
        target.itemPic = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_income_list_item_pic, "field 'itemPic'", ImageView.class);
        target.itemName = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_income_list_item_name, "field 'itemName'", TextView.class);
        target.itemTime = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_income_list_item_time, "field 'itemTime'", TextView.class);
        target.itemSpec = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_income_list_item_spec, "field 'itemSpec'", TextView.class);
        target.itemCount = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_income_list_item_count, "field 'itemCount'", TextView.class);
        target.itemSum = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_income_list_item_sum, "field 'itemSum'", TextView.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        OrderFinanceGysIncomeListAdapter.ViewHolder target = this.target;
        // Unbinding twice throws. The holder's fields are set to null after the binding drops its
        // own reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemPic = null;
        target.itemName = null;
        target.itemTime = null;
        target.itemSpec = null;
        target.itemCount = null;
        target.itemSum = null;

    }
}
