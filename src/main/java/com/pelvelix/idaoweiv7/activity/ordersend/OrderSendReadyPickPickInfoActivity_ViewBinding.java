/*
 * Fills the view fields of OrderSendReadyPickPickInfoActivity that are marked with @BindView,
 * finding each one by id in a source view and checking its type. unbind nulls those same fields
 * again.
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
import com.pelvelix.idaoweiv7.view.MyListView;

public class OrderSendReadyPickPickInfoActivity_ViewBinding implements Unbinder {
    private OrderSendReadyPickPickInfoActivity target;

    @UiThread
    public OrderSendReadyPickPickInfoActivity_ViewBinding(OrderSendReadyPickPickInfoActivity target) {
        // With no source view given, the activity's window decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderSendReadyPickPickInfoActivity_ViewBinding(OrderSendReadyPickPickInfoActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType is expected to fail, naming the field in the text passed in, when
        // an id is missing from the layout or has the wrong view type.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
        target.ivPic = Utils.findRequiredViewAsType(source, R.id.order_distribution_post_info_pic, "field 'ivPic'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.order_distribution_post_info_name, "field 'tvName'", TextView.class);
        target.tvSpec = Utils.findRequiredViewAsType(source, R.id.order_distribution_post_info_spec, "field 'tvSpec'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.order_distribution_post_info_list, "field 'mListView'", MyListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderSendReadyPickPickInfoActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.tvConfirm = null;
        target.ivPic = null;
        target.tvName = null;
        target.tvSpec = null;
        target.mListView = null;
    }
}
