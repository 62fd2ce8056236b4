/*
 * Binds the four text views of one opportunity row to the fields of SalesTargetChanceListAdapter's
 * ViewHolder, looking them up under the row view given as source, and sets them back to null on
 * unbind. The holder's constructor creates this binding once for each newly inflated row, and
 * recycled rows reuse the holder stored in the view's tag.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

/**
 * 图形分析-商机列表适配器
 */


public class SalesTargetChanceListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SalesTargetChanceListAdapter.ViewHolder target;

    /**
     * There is no one-argument form, because a holder has no window to search, so the row view
     * must always be passed.
     */
    @UiThread
    public SalesTargetChanceListAdapter$ViewHolder_ViewBinding(SalesTargetChanceListAdapter.ViewHolder target,
            View source) {
        this.target = target;

        // A row layout missing any of these ids, or using another view class for one, fails here
        // with the quoted field name.
        target.itemTitle = Utils.findRequiredViewAsType(source, R.id.sales_target_chance_item_title, "field 'itemTitle'", TextView.class);
        target.itemAmount = Utils.findRequiredViewAsType(source, R.id.sales_target_chance_item_amount, "field 'itemAmount'", TextView.class);
        target.itemName = Utils.findRequiredViewAsType(source, R.id.sales_target_chance_item_name, "field 'itemName'", TextView.class);
        target.itemCustomerName = Utils.findRequiredViewAsType(source, R.id.sales_target_chance_item_customer_name, "field 'itemCustomerName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SalesTargetChanceListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemTitle = null;
        target.itemAmount = null;
        target.itemName = null;
        target.itemCustomerName = null;
    }
}
