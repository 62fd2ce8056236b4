/*
 * Fills the five row views of OrderSendReadyPickPickItemAdapter.ViewHolder by id from the row view
 * and clears them in unbind. Unlike the activity binding, it only takes the source view
 * explicitly.
 */
package com.pelvelix.idaoweiv7.activity.ordersend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderSendReadyPickPickItemAdapter$ViewHolder_ViewBinding implements Unbinder {
    private OrderSendReadyPickPickItemAdapter.ViewHolder target;

    @UiThread
    public OrderSendReadyPickPickItemAdapter$ViewHolder_ViewBinding(OrderSendReadyPickPickItemAdapter.ViewHolder target, View source) {
        this.target = target;

        target.item_name = Utils.findRequiredViewAsType(source, R.id.order_distribution_post_item_item_name, "field 'item_name'", TextView.class);
        target.item_pic = Utils.findRequiredViewAsType(source, R.id.order_distribution_post_item_item_pic, "field 'item_pic'", ImageView.class);
        target.item_spec = Utils.findRequiredViewAsType(source, R.id.order_distribution_post_item_item_spec, "field 'item_spec'", TextView.class);
        target.item_count = Utils.findRequiredViewAsType(source, R.id.order_distribution_post_item_item_count, "field 'item_count'", TextView.class);
        target.item_num = Utils.findRequiredViewAsType(source, R.id.order_distribution_post_item_item_num, "field 'item_num'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderSendReadyPickPickItemAdapter.ViewHolder target = this.target;
        // Calling unbind twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.item_name = null;
        target.item_pic = null;
        target.item_spec = null;
        target.item_count = null;
        target.item_num = null;
    }
}
