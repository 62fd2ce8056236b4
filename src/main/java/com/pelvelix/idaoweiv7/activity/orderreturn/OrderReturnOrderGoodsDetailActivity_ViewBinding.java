/*
 * Binds the goods detail screen's views to its activity. Only the back button gets a click
 * listener, which calls the no-argument onViewClicked; the other seven views are looked up and
 * stored. unbind clears all eight fields and the listener, and may run only once.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

/**
 * 退货单商品明细 视图控制类
 */
public class OrderReturnOrderGoodsDetailActivity_ViewBinding implements Unbinder {
    private OrderReturnOrderGoodsDetailActivity target;

    /**
     * Kept only so unbind can remove the back button's listener.
     */
    private View backView;

    @UiThread
    public OrderReturnOrderGoodsDetailActivity_ViewBinding(OrderReturnOrderGoodsDetailActivity target) {
        // The decor view is the search root, so the activity's layout must be set before this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderReturnOrderGoodsDetailActivity_ViewBinding(final OrderReturnOrderGoodsDetailActivity target, View source) {
        this.target = target;

        View view;
        // A missing id throws IllegalStateException naming the field, and a view of the wrong
        // class makes castView throw.
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls the handler without the view because the activity's onViewClicked takes no
                // parameter; that handler finishes the activity.
                target.onViewClicked();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.tvSum = Utils.findRequiredViewAsType(source, R.id.order_return_order_goods_detail_tv_sum, "field 'tvSum'", TextView.class);
        target.tvCustomer = Utils.findRequiredViewAsType(source, R.id.order_return_order_goods_detail_tv_customer, "field 'tvCustomer'", TextView.class);
        target.tvOrderid = Utils.findRequiredViewAsType(source, R.id.order_return_order_goods_detail_tv_orderid, "field 'tvOrderid'", TextView.class);
        target.tvOrdersum = Utils.findRequiredViewAsType(source, R.id.order_return_order_goods_detail_tv_ordersum, "field 'tvOrdersum'", TextView.class);
        // Must be a MyListView in the layout; any other class fails the typed lookup.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.order_return_order_goods_detail_listView, "field 'mListView'", MyListView.class);
        target.mScrollview = Utils.findRequiredViewAsType(source, R.id.order_return_order_goods_detail_scrollview, "field 'mScrollview'", ScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderReturnOrderGoodsDetailActivity target = this.target;
        // Throws on a second call, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.tvSum = null;
        target.tvCustomer = null;
        target.tvOrderid = null;
        target.tvOrdersum = null;
        target.mListView = null;
        target.mScrollview = null;

        // Detaching the listener drops the listener's reference to the activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
