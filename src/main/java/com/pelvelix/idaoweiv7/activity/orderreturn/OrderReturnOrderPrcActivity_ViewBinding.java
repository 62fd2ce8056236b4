/*
 * Connects the return-order handling activity to its layout: views are looked up from a root view,
 * assigned to the activity's fields, and the five clickable views are given listeners that call
 * the activity's onViewClicked. The clickable views are kept in this object so unbind can detach
 * their listeners, and unbind also nulls the activity's view fields. unbind may run only once; a
 * second call throws.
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

/** 退货单处理 */
public class OrderReturnOrderPrcActivity_ViewBinding implements Unbinder
{
    /**
     * Null after unbind; that null is how a repeated unbind is detected.
     */
    private OrderReturnOrderPrcActivity target;

    /**
     * The clickable views are kept here because two of them, the done row and the file row, have
     * no field on the activity, and unbind needs all five to remove listeners.
     */
    private View viewTvBack;

    private View viewTvRightButton;

    private View viewLlStore;

    private View viewLlDone;

    private View viewLlFile;

    @UiThread
    public OrderReturnOrderPrcActivity_ViewBinding(OrderReturnOrderPrcActivity target)
    {
        // Uses the window's decor view as the root, so every id below must exist in the activity's
        // content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderReturnOrderPrcActivity_ViewBinding(final OrderReturnOrderPrcActivity target, View source)
    {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing, and the description string names the
        // field and method for that error message.
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
        // castView checks that the found view has the requested type before assigning it to the
        // field.
        target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        viewTvBack = view;
        // Butter Knife's debouncing listener ignores a second tap that arrives before the first
        // has been handled, then forwards the view to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvRightButton' and method 'onViewClicked'");
        target.tvRightButton = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvRightButton'", TextView.class);
        viewTvRightButton = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        target.cbDone = Utils.findRequiredViewAsType(source, R.id.order_return_order_prc_cb_done, "field 'cbDone'", CheckBox.class);
        target.etResult = Utils.findRequiredViewAsType(source, R.id.order_return_order_prc_et_result, "field 'etResult'", EditText.class);
        target.tvStore = Utils.findRequiredViewAsType(source, R.id.order_return_order_prc_tv_store, "field 'tvStore'", TextView.class);
        view = Utils.findRequiredView(source, R.id.order_return_order_prc_ll_store, "field 'llStore' and method 'onViewClicked'");
        target.llStore = Utils.castView(view, R.id.order_return_order_prc_ll_store, "field 'llStore'", LinearLayout.class);
        viewLlStore = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        target.ll = Utils.findRequiredViewAsType(source, R.id.order_return_order_prc_ll, "field 'll'", LinearLayout.class);
        target.tvFile = Utils.findRequiredViewAsType(source, R.id.order_return_order_prc_tv_file, "field 'tvFile'", TextView.class);
        // The done row is bound only for clicks; the activity reaches its state through cbDone and
        // ll.
        view = Utils.findRequiredView(source, R.id.order_return_order_prc_ll_done, "method 'onViewClicked'");
        viewLlDone = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.order_return_order_prc_ll_file, "method 'onViewClicked'");
        viewLlFile = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        OrderReturnOrderPrcActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's view fields lets the views be released even if the activity
        // object outlives its layout.
        target.tvBack = null;
        target.tvTitle = null;
        target.tvRightButton = null;
        target.cbDone = null;
        target.etResult = null;
        target.tvStore = null;
        target.llStore = null;
        target.ll = null;
        target.tvFile = null;

        // Removes each listener so the views no longer hold a reference back to the activity.
        viewTvBack.setOnClickListener(null);
        viewTvBack = null;
        viewTvRightButton.setOnClickListener(null);
        viewTvRightButton = null;
        viewLlStore.setOnClickListener(null);
        viewLlStore = null;
        viewLlDone.setOnClickListener(null);
        viewLlDone = null;
        viewLlFile.setOnClickListener(null);
        viewLlFile = null;
    }
}
