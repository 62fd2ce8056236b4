/*
 * Binds the activity's four view fields to their views by id and clears them again on unbind. The
 * one-argument constructor looks the views up in the activity window's decor view, the
 * two-argument one in whatever root view it is given. A binding can be unbound once; a second
 * unbind throws.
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

public class OrderFinanceGysInvoiceListActivity_ViewBinding implements Unbinder {
    private OrderFinanceGysInvoiceListActivity target;

    @UiThread
    public OrderFinanceGysInvoiceListActivity_ViewBinding(OrderFinanceGysInvoiceListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderFinanceGysInvoiceListActivity_ViewBinding(OrderFinanceGysInvoiceListActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is not found or the view has
        // another type.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.order_finance_pay_record_listview, "field 'mListView'", XListView.class);
        target.relTitle = Utils.findRequiredViewAsType(source, R.id.order_finance_pay_record_title, "field 'relTitle'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderFinanceGysInvoiceListActivity target = this.target;
        // Clearing target first makes any later unbind throw instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.mListView = null;
        target.relTitle = null;
    }
}
