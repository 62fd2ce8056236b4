/*
 * Links an OrderConfirmAskPriceAdapter.ViewHolder's five fields to views inside its row layout and
 * unlinks them again. The constructor fills the fields from the row view; unbind clears them and
 * may run only once per binding.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderConfirmAskPriceAdapter$ViewHolder_ViewBinding implements Unbinder {
    private OrderConfirmAskPriceAdapter.ViewHolder holder;

    @UiThread
    public OrderConfirmAskPriceAdapter$ViewHolder_ViewBinding(OrderConfirmAskPriceAdapter.ViewHolder holder, View view) {
        this.holder = holder;

        // findRequiredViewAsType throws if the id is missing from the row or the view is not of
        // the given class; the quoted field name appears in that error message.
        holder.llTitle = Utils.findRequiredViewAsType(view, R.id.order_confirm_ask_price_item_ll_title, "field 'llTitle'", LinearLayout.class);
        holder.tvName = Utils.findRequiredViewAsType(view, R.id.order_confirm_ask_price_item_tv_name, "field 'tvName'", TextView.class);
        holder.tvCount = Utils.findRequiredViewAsType(view, R.id.order_confirm_ask_price_item_tv_count, "field 'tvCount'", TextView.class);
        holder.ivArrow = Utils.findRequiredViewAsType(view, R.id.order_confirm_ask_price_item_iv_arrow, "field 'ivArrow'", ImageView.class);
        holder.mRecycler = Utils.findRequiredViewAsType(view, R.id.order_confirm_ask_price_item_recycler, "field 'mRecycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying to a local and nulling this.holder first makes a second unbind throw
        // IllegalStateException instead of clearing an already cleared holder.
        OrderConfirmAskPriceAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        // Nulling the fields drops the holder's references to the row's views.
        holder.llTitle = null;
        holder.tvName = null;
        holder.tvCount = null;
        holder.ivArrow = null;
        holder.mRecycler = null;
    }
}
