/*
 * Binds the return-order creation screen's views to its activity and routes clicks on the back
 * button, right button, customer row and order row to onViewClicked with the clicked view. The
 * remaining views, such as the summary texts, the return sum EditText, the order info block, the
 * scroll view and the list, are only looked up and stored. unbind clears the activity fields and
 * detaches the four listeners, and may run only once.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

/**
 * 退货单创建 视图控制类
 */
public class OrderReturnOrderAddActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null here means the bindings are already gone.
     */
    private OrderReturnOrderAddActivity target;

    /**
     * Holders for the four views that carry listeners, kept only so unbind can detach them.
     */
    private View backView;
    private View rightButtonView;
    private View customerView;
    private View orderIdView;

    /**
     * Searches from the window's decor view, so the layout must already be set on the activity.
     */
    @UiThread
    public OrderReturnOrderAddActivity_ViewBinding(OrderReturnOrderAddActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderReturnOrderAddActivity_ViewBinding(final OrderReturnOrderAddActivity target, View source) {
        this.target = target;

        View view;
        // Any id missing from the layout makes findRequiredView throw IllegalStateException naming
        // the field, and castView throws if the found view has a different class.
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        backView = view;
        // Debounced, so a second tap that arrives before the first click's re-enable post runs is
        // dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvRightButton' and method 'onViewClicked'");
        target.tvRightButton = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvRightButton'", TextView.class);
        rightButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These five are display and input views with no click handling; etReturnSum must be an
        // EditText in the layout or the typed lookup throws.
        target.tvCustomer = Utils.findRequiredViewAsType(source, R.id.order_return_order_add_tv_customer, "field 'tvCustomer'", TextView.class);
        target.tvOrderid = Utils.findRequiredViewAsType(source, R.id.order_return_order_add_tv_orderid, "field 'tvOrderid'", TextView.class);
        target.tvBeforeOrdersum = Utils.findRequiredViewAsType(source, R.id.order_return_order_add_tv_before_ordersum, "field 'tvBeforeOrdersum'", TextView.class);
        target.tvReturnedSum = Utils.findRequiredViewAsType(source, R.id.order_return_order_add_tv_returned_sum, "field 'tvReturnedSum'", TextView.class);
        target.etReturnSum = Utils.findRequiredViewAsType(source, R.id.order_return_order_add_et_return_sum, "field 'etReturnSum'", EditText.class);
        // The customer and order rows are LinearLayouts made clickable here; both clicks reach the
        // same onViewClicked, which tells them apart by their ids.
        view = Utils.findRequiredView(source, R.id.order_return_order_add_ll_customer, "field 'llCustomer' and method 'onViewClicked'");
        target.llCustomer = Utils.castView(view, R.id.order_return_order_add_ll_customer, "field 'llCustomer'", LinearLayout.class);
        customerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.order_return_order_add_ll_orderid, "field 'llOrderId' and method 'onViewClicked'");
        target.llOrderId = Utils.castView(view, R.id.order_return_order_add_ll_orderid, "field 'llOrderId'", LinearLayout.class);
        orderIdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llOrderInfo = Utils.findRequiredViewAsType(source, R.id.order_return_order_add_ll_order_info, "field 'llOrderInfo'", LinearLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.order_return_order_add_scrollview, "field 'mScrollView'", ScrollView.class);
        // mListView must be of the MyListView class in the layout, not a plain ListView, or this
        // typed lookup fails.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.order_return_order_add_listview, "field 'mListView'", MyListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderReturnOrderAddActivity target = this.target;
        // A second call finds target already null and throws here before touching any field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All thirteen activity fields are cleared, including the ones without listeners.
        target.tvBack = null;
        target.tvTitle = null;
        target.tvRightButton = null;
        target.tvCustomer = null;
        target.tvOrderid = null;
        target.tvBeforeOrdersum = null;
        target.tvReturnedSum = null;
        target.etReturnSum = null;
        target.llCustomer = null;
        target.llOrderId = null;
        target.llOrderInfo = null;
        target.mScrollView = null;
        target.mListView = null;

        // Listeners are removed from only the four clickable views, then their holders are
        // dropped.
        backView.setOnClickListener(null);
        backView = null;
        rightButtonView.setOnClickListener(null);
        rightButtonView = null;
        customerView.setOnClickListener(null);
        customerView = null;
        orderIdView.setOnClickListener(null);
        orderIdView = null;
    }
}
