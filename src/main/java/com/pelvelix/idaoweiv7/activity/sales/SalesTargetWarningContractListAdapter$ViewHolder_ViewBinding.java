/*
 * Fills the four TextView fields of a SalesTargetWarningContractListAdapter.ViewHolder by id from
 * an inflated row, and unbind sets them back to null.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class SalesTargetWarningContractListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SalesTargetWarningContractListAdapter.ViewHolder target;

    @UiThread
    public SalesTargetWarningContractListAdapter$ViewHolder_ViewBinding(SalesTargetWarningContractListAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the row layout lacks the id or the view is not a
        // TextView, so a layout mismatch shows up as soon as the first row is created.
        target.itemTitle = Utils.findRequiredViewAsType(source, R.id.sales_target_warning_contract_item_title, "field 'itemTitle'", TextView.class);
        target.itemPay = Utils.findRequiredViewAsType(source, R.id.sales_target_warning_contract_item_pay, "field 'itemPay'", TextView.class);
        target.itemDate = Utils.findRequiredViewAsType(source, R.id.sales_target_warning_contract_item_date, "field 'itemDate'", TextView.class);
        target.itemCustomername = Utils.findRequiredViewAsType(source, R.id.sales_target_warning_contract_item_customername, "field 'itemCustomername'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SalesTargetWarningContractListAdapter.ViewHolder target = this.target;
        // Calling unbind a second time throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemTitle = null;
        target.itemPay = null;
        target.itemDate = null;
        target.itemCustomername = null;
    }
}
