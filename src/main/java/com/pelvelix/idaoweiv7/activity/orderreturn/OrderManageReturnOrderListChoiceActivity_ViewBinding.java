/*
 * Binds the return-order list filter screen's views to its activity fields and sends clicks on ten
 * of them to one handler. The constructor looks up each view by id under the given root, casts it
 * to TextView, stores it on the activity and attaches a debounced listener that calls
 * onViewClicked with the clicked view, so the handler tells the buttons apart by id. Each view
 * that takes a listener is also kept here so unbind can detach it. The binding lasts from
 * construction until unbind, which may run only once.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

/**
 * 退货单列表 视图控制类
 */
public class OrderManageReturnOrderListChoiceActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; the constructor sets it and unbind clears it to null,
     * which is how a second unbind call is detected.
     */
    private OrderManageReturnOrderListChoiceActivity target;

    /**
     * Each clickable view is held here only so unbind can remove its listener; tvTitle takes no
     * listener and so has no holder.
     */
    private View backView;
    private View rightButtonView;
    private View manageView;
    private View approvalView;
    private View allView;
    private View loadingApprovalView;
    private View approvalingView;
    private View loadingPrcView;
    private View prcedView;
    private View refrusedView;

    /**
     * Uses the window's decor view as the search root, so every id below must exist somewhere in
     * the activity's content and the layout must already be set when this runs.
     */
    @UiThread
    public OrderManageReturnOrderListChoiceActivity_ViewBinding(OrderManageReturnOrderListChoiceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderManageReturnOrderListChoiceActivity_ViewBinding(final OrderManageReturnOrderListChoiceActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, with the quoted description in its
        // message, when the id is absent under source; castView throws likewise if the view is not
        // a TextView, so a layout change fails here at bind time rather than as a later null.
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        backView = view;
        // The debouncing listener drops a click that arrives before the previous click's re-enable
        // post has run, so a rapid double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The title is looked up and cast in one step because it needs no listener.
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
        // The next eight views are bound the same way, and all pass the clicked view to the same
        // onViewClicked, so that method must switch on the view id to tell them apart.
        view = Utils.findRequiredView(source, R.id.ordermanage_return_order_list_choice_tv_manage, "field 'tvManage' and method 'onViewClicked'");
        target.tvManage = Utils.castView(view, R.id.ordermanage_return_order_list_choice_tv_manage, "field 'tvManage'", TextView.class);
        manageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ordermanage_return_order_list_choice_tv_approval, "field 'tvApproval' and method 'onViewClicked'");
        target.tvApproval = Utils.castView(view, R.id.ordermanage_return_order_list_choice_tv_approval, "field 'tvApproval'", TextView.class);
        approvalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ordermanage_return_order_list_choice_tv_all, "field 'tvAll' and method 'onViewClicked'");
        target.tvAll = Utils.castView(view, R.id.ordermanage_return_order_list_choice_tv_all, "field 'tvAll'", TextView.class);
        allView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ordermanage_return_order_list_choice_tv_loading_approval, "field 'tvLoadingApproval' and method 'onViewClicked'");
        target.tvLoadingApproval = Utils.castView(view, R.id.ordermanage_return_order_list_choice_tv_loading_approval, "field 'tvLoadingApproval'", TextView.class);
        loadingApprovalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ordermanage_return_order_list_choice_tv_approvaling, "field 'tvApprovaling' and method 'onViewClicked'");
        target.tvApprovaling = Utils.castView(view, R.id.ordermanage_return_order_list_choice_tv_approvaling, "field 'tvApprovaling'", TextView.class);
        approvalingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ordermanage_return_order_list_choice_tv_loading_prc, "field 'tvLoadingPrc' and method 'onViewClicked'");
        target.tvLoadingPrc = Utils.castView(view, R.id.ordermanage_return_order_list_choice_tv_loading_prc, "field 'tvLoadingPrc'", TextView.class);
        loadingPrcView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ordermanage_return_order_list_choice_tv_prced, "field 'tvPrced' and method 'onViewClicked'");
        target.tvPrced = Utils.castView(view, R.id.ordermanage_return_order_list_choice_tv_prced, "field 'tvPrced'", TextView.class);
        prcedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ordermanage_return_order_list_choice_tv_refrused, "field 'tvRefrused' and method 'onViewClicked'");
        target.tvRefrused = Utils.castView(view, R.id.ordermanage_return_order_list_choice_tv_refrused, "field 'tvRefrused'", TextView.class);
        refrusedView = view;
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
        OrderManageReturnOrderListChoiceActivity target = this.target;
        // Reading and nulling target before any other work makes a second unbind fail fast with
        // this exception instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's view fields lets a destroyed activity's views be collected and
        // turns any later use of them into a NullPointerException.
        target.tvBack = null;
        target.tvTitle = null;
        target.tvRightButton = null;
        target.tvManage = null;
        target.tvApproval = null;
        target.tvAll = null;
        target.tvLoadingApproval = null;
        target.tvApprovaling = null;
        target.tvLoadingPrc = null;
        target.tvPrced = null;
        target.tvRefrused = null;

        // Removing each listener breaks the link from the view back to the activity held by the
        // anonymous listener; the holder is then nulled so this binding keeps no views either.
        backView.setOnClickListener(null);
        backView = null;
        rightButtonView.setOnClickListener(null);
        rightButtonView = null;
        manageView.setOnClickListener(null);
        manageView = null;
        approvalView.setOnClickListener(null);
        approvalView = null;
        allView.setOnClickListener(null);
        allView = null;
        loadingApprovalView.setOnClickListener(null);
        loadingApprovalView = null;
        approvalingView.setOnClickListener(null);
        approvalingView = null;
        loadingPrcView.setOnClickListener(null);
        loadingPrcView = null;
        prcedView.setOnClickListener(null);
        prcedView = null;
        refrusedView.setOnClickListener(null);
        refrusedView = null;
    }
}
