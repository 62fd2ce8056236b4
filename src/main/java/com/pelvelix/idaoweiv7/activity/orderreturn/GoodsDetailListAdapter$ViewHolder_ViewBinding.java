/*
 * Connects the five views of GoodsDetailListAdapter.ViewHolder to a row for ButterKnife. The
 * constructor looks up each id in the given row view and assigns it to the matching holder field,
 * and unbind sets those fields back to null. Utils.findRequiredViewAsType fails when a required id
 * is missing or has another view type, and the field name string is used in its message.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

/**
 * 控件类注入
 */
public class GoodsDetailListAdapter$ViewHolder_ViewBinding implements Unbinder {

    private GoodsDetailListAdapter.ViewHolder target;

    @UiThread
    public GoodsDetailListAdapter$ViewHolder_ViewBinding(GoodsDetailListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.itemPic = Utils.findRequiredViewAsType(source, R.id.order_return_order_goods_detail_item_pic, "field 'itemPic'", ImageView.class);
        target.itemName = Utils.findRequiredViewAsType(source, R.id.order_return_order_goods_detail_item_name, "field 'itemName'", TextView.class);
        target.itemReturnCount = Utils.findRequiredViewAsType(source, R.id.order_return_order_goods_detail_item_return_count, "field 'itemReturnCount'", TextView.class);
        target.itemLine1 = Utils.findRequiredViewAsType(source, R.id.order_return_order_goods_detail_item_line1, "field 'itemLine1'", ImageView.class);
        target.itemLine2 = Utils.findRequiredViewAsType(source, R.id.order_return_order_goods_detail_item_line2, "field 'itemLine2'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GoodsDetailListAdapter.ViewHolder target = this.target;
        // A binding may be cleared only once; a second unbind finds target already null and throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemPic = null;
        target.itemName = null;
        target.itemReturnCount = null;
        target.itemLine1 = null;
        target.itemLine2 = null;
    }
}
