/*
 * Ties the transfer-customer screen's fields to views: the constructor looks up each view id in a
 * source view and casts it, and unbind clears them again. For the top bar it binds back, title and
 * confirm text views. It also binds the customer and user selector rows with their labels, and the
 * scroll view. The one-argument form searches the window's decor view, so the content layout must
 * already be set when it runs. unbind works once per binding, and a second call throws.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

public class GuaranteeTransferCustomerActivity_ViewBinding implements Unbinder {

    /**
     * Activity whose fields are filled; set to null by unbind, which marks this binding as used
     * up.
     */
    private GuaranteeTransferCustomerActivity target;

    /**
     * Uses the whole window as the search root, so any view in the activity's layout can be found.
     */
    @UiThread
    public GuaranteeTransferCustomerActivity_ViewBinding(GuaranteeTransferCustomerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup is required: if an id is missing from source, or the view has another type, the
     * lookup throws instead of leaving the field null.
     */
    @UiThread
    public GuaranteeTransferCustomerActivity_ViewBinding(GuaranteeTransferCustomerActivity target, View source) {
        this.target = target;

        // The top-bar ids are shared layout ids, so these three views come from the included top
        // bar, not from screen-specific ids.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
        target.llSelectCustomer = Utils.findRequiredViewAsType(source, R.id.guarantee_transfer_customer_ll_select_customer, "field 'llSelectCustomer'", LinearLayout.class);
        target.tvSelectCustomer = Utils.findRequiredViewAsType(source, R.id.guarantee_transfer_customer_tv_select_customer, "field 'tvSelectCustomer'", TextView.class);
        target.tvUserTitle = Utils.findRequiredViewAsType(source, R.id.guarantee_transfer_customer_tv_user_title, "field 'tvUserTitle'", TextView.class);
        target.llSelectUser = Utils.findRequiredViewAsType(source, R.id.guarantee_transfer_customer_ll_select_user, "field 'llSelectUser'", LinearLayout.class);
        target.tvUser = Utils.findRequiredViewAsType(source, R.id.guarantee_transfer_customer_tv_user, "field 'tvUser'", TextView.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.guarantee_transfer_customer_nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    }

    /**
     * Subclasses overriding this must call it so these fields are still released.
     */
    @Override
    @CallSuper
    public void unbind() {
        GuaranteeTransferCustomerActivity target = this.target;
        // Reading target into a local and then clearing the field makes a second unbind fail
        // loudly instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the activity's references to its views after unbinding.
        target.tvBack = null;
        target.tvTitle = null;
        target.tvConfirm = null;
        target.llSelectCustomer = null;
        target.tvSelectCustomer = null;
        target.tvUserTitle = null;
        target.llSelectUser = null;
        target.tvUser = null;
        target.nestedScrollView = null;
    }
}
