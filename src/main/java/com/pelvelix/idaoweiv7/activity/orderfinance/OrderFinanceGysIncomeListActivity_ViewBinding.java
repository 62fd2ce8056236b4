/*
 * Butter Knife view binding for the income list activity. The constructor finds each annotated
 * view by id under the given root, which by default is the window's decor view, and assigns it to
 * the activity's package-private fields; unbind sets those fields back to null.
 * findRequiredViewAsType throws an error naming the field when a view is missing or has the wrong
 * type, so any id change in the layout must match the @BindView fields.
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

public class OrderFinanceGysIncomeListActivity_ViewBinding implements Unbinder {
    private OrderFinanceGysIncomeListActivity target;

    @UiThread
    public OrderFinanceGysIncomeListActivity_ViewBinding(OrderFinanceGysIncomeListActivity target) {
        // Searches the whole window, so the activity's layout must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderFinanceGysIncomeListActivity_ViewBinding(OrderFinanceGysIncomeListActivity target, View source) {
        this.target = target;

        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.ivChoice = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_choice, "field 'ivChoice'", ImageView.class);

        target.tvChoice = Utils.findRequiredViewAsType(source, R.id.order_finance_payout_list_tv_choice, "field 'tvChoice'", TextView.class);
        target.tvSum = Utils.findRequiredViewAsType(source, R.id.order_finance_payout_list_tv_sum, "field 'tvSum'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.order_finance_payout_list_listview, "field 'mListView'", XListView.class);
        target.relTitle = Utils.findRequiredViewAsType(source, R.id.order_finance_payout_list_title, "field 'relTitle'", RelativeLayout.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        OrderFinanceGysIncomeListActivity target = this.target;
        // A second unbind throws rather than doing nothing. The target reference is cleared first,
        // so the binding no longer holds the activity.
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
