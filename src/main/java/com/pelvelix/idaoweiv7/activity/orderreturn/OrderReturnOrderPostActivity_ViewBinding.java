/*
 * Connects the activity's annotated view fields and its click handler to the inflated layout. The
 * constructor looks up each view by id under the given root, casts it to the field's type and
 * assigns it to the target. The six clickable views also get a debounced listener that forwards to
 * onViewClicked, and they are kept in fields so unbind can detach those listeners. unbind nulls
 * every bound field and listener and may be called only once.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderReturnOrderPostActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value marks the bindings as cleared.
     */
    private OrderReturnOrderPostActivity target;

    /**
     * These views got click listeners and are remembered only so unbind can remove them.
     */
    private View tvBackView;
    private View rightButtonView;
    private View detailView, fileView, managerView, peopleView;

    @UiThread
    public OrderReturnOrderPostActivity_ViewBinding(OrderReturnOrderPostActivity target) {
        // Uses the window's decor view as the root, so the search covers the whole window; the
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderReturnOrderPostActivity_ViewBinding(final OrderReturnOrderPostActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView raises an error instead of returning null when the id is missing, and
        // the description string names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        tvBackView = view;
        // The debounced listener forwards the clicked view to onViewClicked, which switches on its
        // id; a rapid repeat tap is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // Views that have no click handling are looked up and cast in a single call.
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

        target.tvDetail = Utils.findRequiredViewAsType(source, R.id.order_return_order_post_tv_detail, "field 'tvDetail'", TextView.class);

        view = Utils.findRequiredView(source, R.id.order_return_order_post_ll_detail, "field 'llDetail' and method 'onViewClicked'");
        target.llDetail = Utils.castView(view, R.id.order_return_order_post_ll_detail, "field 'llDetail'", LinearLayout.class);
        detailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.etReason = Utils.findRequiredViewAsType(source, R.id.order_return_order_post_et_reason, "field 'etReason'", EditText.class);

        target.tvFile = Utils.findRequiredViewAsType(source, R.id.order_return_order_post_tv_file, "field 'tvFile'", TextView.class);

        view = Utils.findRequiredView(source, R.id.order_return_order_post_ll_file, "field 'llFile' and method 'onViewClicked'");
        target.llFile = Utils.castView(view, R.id.order_return_order_post_ll_file, "field 'llFile'", LinearLayout.class);
        fileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.cbSelectManager = Utils.findRequiredViewAsType(source, R.id.order_return_order_post_cb_select_manager, "field 'cbSelectManager'", CheckBox.class);

        view = Utils.findRequiredView(source, R.id.order_return_order_post_ll_select_manager, "field 'llSelectManager' and method 'onViewClicked'");
        target.llSelectManager = Utils.castView(view, R.id.order_return_order_post_ll_select_manager, "field 'llSelectManager'", LinearLayout.class);
        managerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.tvPeople = Utils.findRequiredViewAsType(source, R.id.order_return_order_post_tv_people, "field 'tvPeople'", TextView.class);

        view = Utils.findRequiredView(source, R.id.order_return_order_post_ll_people, "field 'llPeople' and method 'onViewClicked'");
        target.llPeople = Utils.castView(view, R.id.order_return_order_post_ll_people, "field 'llPeople'", LinearLayout.class);
        peopleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call throws, because clearing target here is what marks the binding as
        // released.
        OrderReturnOrderPostActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.tvRightButton = null;
        target.tvDetail = null;
        target.llDetail = null;
        target.etReason = null;
        target.tvFile = null;
        target.llFile = null;
        target.cbSelectManager = null;
        target.llSelectManager = null;
        target.tvPeople = null;
        target.llPeople = null;

        // Removing the listeners stops the views from holding references back to the activity
        // through these anonymous classes.
        tvBackView.setOnClickListener(null);
        tvBackView = null;

        rightButtonView.setOnClickListener(null);
        rightButtonView = null;

        detailView.setOnClickListener(null);
        detailView = null;

        fileView.setOnClickListener(null);
        fileView = null;

        managerView.setOnClickListener(null);
        managerView = null;

        peopleView.setOnClickListener(null);
        peopleView = null;

    }
}
