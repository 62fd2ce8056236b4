/*
 * Connects an OrderConfirmAskPriceItemAdapter.ViewHolder's check icon and name text to its row
 * views, and clears them on unbind.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderConfirmAskPriceItemAdapter$ViewHolder_ViewBinding implements Unbinder {
    private OrderConfirmAskPriceItemAdapter.ViewHolder holder;

    @UiThread
    public OrderConfirmAskPriceItemAdapter$ViewHolder_ViewBinding(OrderConfirmAskPriceItemAdapter.ViewHolder holder, View view) {
        this.holder = holder;

        // Throws if either id is absent from the row or its view has another type; the quoted name
        // labels that error.
        holder.ivCheck = Utils.findRequiredViewAsType(view, R.id.order_confirm_ask_price_item_item_iv_check, "field 'ivCheck'", ImageView.class);
        holder.tvName = Utils.findRequiredViewAsType(view, R.id.order_confirm_ask_price_item_item_tv_name, "field 'tvName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing this.holder first makes any second unbind throw IllegalStateException rather
        // than repeat the work.
        OrderConfirmAskPriceItemAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        holder.ivCheck = null;
        holder.tvName = null;
    }
}
