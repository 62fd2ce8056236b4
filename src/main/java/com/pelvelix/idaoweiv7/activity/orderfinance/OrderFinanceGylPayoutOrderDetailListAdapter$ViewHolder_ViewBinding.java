/*
 * Binds each view field of the detail list row holder to the view with its ID in the row, and
 * clears those fields again on unbind. The constructor fills every field from the given source
 * view. unbind may run once, after which the holder refers to no view.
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

public class OrderFinanceGylPayoutOrderDetailListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private OrderFinanceGylPayoutOrderDetailListAdapter.ViewHolder target;

    @UiThread
    public OrderFinanceGylPayoutOrderDetailListAdapter$ViewHolder_ViewBinding(OrderFinanceGylPayoutOrderDetailListAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType looks up the ID and casts the view to the class given. The quoted
        // field name is the text used when the view is absent or of another type.
        target.itemPic = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_income_list_item_pic, "field 'itemPic'", ImageView.class);
        target.itemName = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_income_list_item_name, "field 'itemName'", TextView.class);
        target.itemTime = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_income_list_item_time, "field 'itemTime'", TextView.class);
        target.itemSpec = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_income_list_item_spec, "field 'itemSpec'", TextView.class);
        target.itemCount = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_income_list_item_count, "field 'itemCount'", TextView.class);
        target.itemSum = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_income_list_item_sum, "field 'itemSum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderFinanceGylPayoutOrderDetailListAdapter.ViewHolder target = this.target;
        // A second unbind call fails here, because the first one set target to null.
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
