/*
 * Links the annotated view fields of CostChoiceActivity to views found by id under a root view,
 * and clears them again on unbind. The one-argument constructor uses the activity window's decor
 * view as that root. Each lookup goes through Utils.findRequiredViewAsType, which fails when an id
 * is absent or the view has another type, and its message names the field. unbind works once, and
 * a second call throws.
 */
package com.pelvelix.idaoweiv7.activity.note;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class CostChoiceActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses its null value to detect a repeated
     * call.
     */
    private CostChoiceActivity target;

    @UiThread
    public CostChoiceActivity_ViewBinding(CostChoiceActivity target) {
        // Searches the whole window from the decor view, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CostChoiceActivity_ViewBinding(CostChoiceActivity target, View source) {
        this.target = target;

        // Each id must exist under source with the expected type. The first missing one throws and
        // stops the binding, which leaves the fields after it unset.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.cost_choice_tv_confirm, "field 'tvConfirm'", TextView.class);
        target.tvAll = Utils.findRequiredViewAsType(source, R.id.cost_choice_tv_all, "field 'tvAll'", TextView.class);
        target.ivPayout = Utils.findRequiredViewAsType(source, R.id.cost_choice_iv_payout, "field 'ivPayout'", ImageView.class);
        target.llPayout = Utils.findRequiredViewAsType(source, R.id.cost_choice_ll_payout, "field 'llPayout'", LinearLayout.class);
        target.ivIncome = Utils.findRequiredViewAsType(source, R.id.cost_choice_iv_income, "field 'ivIncome'", ImageView.class);
        target.llIncome = Utils.findRequiredViewAsType(source, R.id.cost_choice_ll_income, "field 'llIncome'", LinearLayout.class);
        target.ivOut = Utils.findRequiredViewAsType(source, R.id.cost_choice_iv_out, "field 'ivOut'", ImageView.class);
        target.llOut = Utils.findRequiredViewAsType(source, R.id.cost_choice_ll_out, "field 'llOut'", LinearLayout.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.cost_choice_tv_startTime, "field 'tvStartTime'", TextView.class);
        target.llStartTime = Utils.findRequiredViewAsType(source, R.id.cost_choice_ll_startTime, "field 'llStartTime'", LinearLayout.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.cost_choice_tv_endTime, "field 'tvEndTime'", TextView.class);
        target.llEndTime = Utils.findRequiredViewAsType(source, R.id.cost_choice_ll_endTime, "field 'llEndTime'", LinearLayout.class);
        target.tvCustomer = Utils.findRequiredViewAsType(source, R.id.cost_choice_tv_customer, "field 'tvCustomer'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CostChoiceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropped before the fields are cleared, so the binding no longer holds the activity. Any
        // later use of these fields in the activity then meets null.
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.tvConfirm = null;
        target.tvAll = null;
        target.ivPayout = null;
        target.llPayout = null;
        target.ivIncome = null;
        target.llIncome = null;
        target.ivOut = null;
        target.llOut = null;
        target.tvStartTime = null;
        target.llStartTime = null;
        target.tvEndTime = null;
        target.llEndTime = null;
        target.tvCustomer = null;
    }
}
