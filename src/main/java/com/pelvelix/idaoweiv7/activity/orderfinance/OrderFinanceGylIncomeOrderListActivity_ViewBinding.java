/*
 * Connects the income list activity's annotated view fields to the views in its layout, and
 * releases them again. The one-argument constructor uses the activity window's decor view as the
 * search root and delegates to the two-argument constructor. unbind reverses the lookups and works
 * only once per binding.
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

/**
 * 进销存分销订单统计支出收款收货订单列表ViewBinding
 */
public class OrderFinanceGylIncomeOrderListActivity_ViewBinding implements Unbinder {
    private OrderFinanceGylIncomeOrderListActivity target;

    @UiThread
    public OrderFinanceGylIncomeOrderListActivity_ViewBinding(OrderFinanceGylIncomeOrderListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderFinanceGylIncomeOrderListActivity_ViewBinding(OrderFinanceGylIncomeOrderListActivity target, View source) {
        this.target = target;

        // Each lookup finds the view by ID under source and checks its type; a missing view or a
        // wrong type fails here, and the message names the field.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.ivChoice = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_choice, "field 'ivChoice'", ImageView.class);
        target.tvChoice = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_income_order_list_tv_choice, "field 'tvChoice'", TextView.class);
        target.tvSum = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_income_order_list_tv_sum, "field 'tvSum'", TextView.class);
        target.relTitle = Utils.findRequiredViewAsType(source, R.id.order_finance_gyl_income_order_list_title, "field 'relTitle'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        OrderFinanceGylIncomeOrderListActivity target = this.target;
        // A second unbind fails instead of doing nothing, because target is cleared just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views.
        target.tvBack = null;
        target.tvTitle = null;
        target.ivChoice = null;
        target.tvChoice = null;
        target.tvSum = null;
        target.relTitle = null;


    }
}
