/*
 * Binds the activity's top-bar back and title views, its list view and its title bar to the
 * activity's fields, and clears them again on unbind. The one-argument constructor looks the views
 * up in the window's decor view. Each lookup is required, so a missing or wrongly typed view fails
 * at bind time.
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

public class OrderFinanceReceivedInvoiceListActivity_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and nulled by unbind; a null value afterwards marks the bindings as
     * cleared.
     */
    private  OrderFinanceReceivedInvoiceListActivity target;

    @UiThread
    public OrderFinanceReceivedInvoiceListActivity_ViewBinding(OrderFinanceReceivedInvoiceListActivity target) {
        this(target,target.getWindow().getDecorView());
    }

    @UiThread
    public OrderFinanceReceivedInvoiceListActivity_ViewBinding(OrderFinanceReceivedInvoiceListActivity target, View source) {
        this.target = target;
        target.tvBack = Utils.findRequiredViewAsType(source,R.id.include_topbar_tv_back,"field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source,R.id.include_topbar_tv_title,"field 'tvTitle'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source,R.id.order_finance_pay_record_listview,"field 'mListView'", XListView.class);
        target.relTitle =Utils.findRequiredViewAsType(source,R.id.order_finance_pay_record_title,"field 'relTitle'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind finds target null and throws instead of clearing the fields again.
        OrderFinanceReceivedInvoiceListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvBack = null;
        target.tvTitle = null;
        target.mListView = null;
        target.relTitle = null;
    }
}
