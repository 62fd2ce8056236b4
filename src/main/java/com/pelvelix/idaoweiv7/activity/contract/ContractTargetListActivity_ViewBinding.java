/*
 * Binds ContractTargetListActivity's @BindView fields to views looked up by id, and clears them
 * again on unbind. The single-argument constructor searches the whole window's decor view; the
 * two-argument one searches the given source view. Each lookup requires the id to be present with
 * the stated view type, or binding fails with an error naming the field. unbind can run only once;
 * after it, every bound field is null.
 */
package com.pelvelix.idaoweiv7.activity.contract;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class ContractTargetListActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null marks the bindings as already cleared.
     */
    private ContractTargetListActivity target;

    @UiThread
    public ContractTargetListActivity_ViewBinding(ContractTargetListActivity target) {
        // Uses the window's decor view as the root, so ids anywhere in the activity's layout,
        // including the included top bar, are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ContractTargetListActivity_ViewBinding(ContractTargetListActivity target, View source) {
        this.target = target;

        // The quoted text names the field in the error raised when the id is missing or of the
        // wrong type.
        target.tvLeft = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_left_button, "field 'tvLeft'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.ivChoice = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_choice, "field 'ivChoice'", ImageView.class);
        target.tvYear = Utils.findRequiredViewAsType(source, R.id.contract_target_tv_year, "field 'tvYear'", TextView.class);
        target.tvMonth = Utils.findRequiredViewAsType(source, R.id.contract_target_tv_month, "field 'tvMonth'", TextView.class);
        target.tvMonthText = Utils.findRequiredViewAsType(source, R.id.contract_target_tv_month_text, "field 'tvMonthText'", TextView.class);
        target.llTime = Utils.findRequiredViewAsType(source, R.id.contract_target_ll_time, "field 'llTime'", LinearLayout.class);
        target.tvSum = Utils.findRequiredViewAsType(source, R.id.contract_target_tv_sum, "field 'tvSum'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.contract_target_tv_info, "field 'tvInfo'", TextView.class);
        target.tvRealSum = Utils.findRequiredViewAsType(source, R.id.contract_target_tv_real_sum, "field 'tvRealSum'", TextView.class);
        target.tvRealDonePercent = Utils.findRequiredViewAsType(source, R.id.contract_target_tv_real_done_percent, "field 'tvRealDonePercent'", TextView.class);
        target.llReal = Utils.findRequiredViewAsType(source, R.id.contract_target_ll_real, "field 'llReal'", LinearLayout.class);
        target.tvPayedSum = Utils.findRequiredViewAsType(source, R.id.contract_target_tv_payed_sum, "field 'tvPayedSum'", TextView.class);
        target.tvPayedDonePercent = Utils.findRequiredViewAsType(source, R.id.contract_target_tv_payed_done_percent, "field 'tvPayedDonePercent'", TextView.class);
        target.llPayed = Utils.findRequiredViewAsType(source, R.id.contract_target_ll_payed, "field 'llPayed'", LinearLayout.class);
        target.tvPlanPaySum = Utils.findRequiredViewAsType(source, R.id.contract_target_tv_plan_pay_sum, "field 'tvPlanPaySum'", TextView.class);
        target.tvPlanPayNum = Utils.findRequiredViewAsType(source, R.id.contract_target_tv_plan_pay_num, "field 'tvPlanPayNum'", TextView.class);
        target.llPlanPay = Utils.findRequiredViewAsType(source, R.id.contract_target_ll_plan_pay, "field 'llPlanPay'", LinearLayout.class);
        target.tvOutpaySum = Utils.findRequiredViewAsType(source, R.id.contract_target_tv_outpay_sum, "field 'tvOutpaySum'", TextView.class);
        target.tvOutpayNum = Utils.findRequiredViewAsType(source, R.id.contract_target_tv_outpay_num, "field 'tvOutpayNum'", TextView.class);
        target.llOutpay = Utils.findRequiredViewAsType(source, R.id.contract_target_ll_outpay, "field 'llOutpay'", LinearLayout.class);
        target.tvWarnNum = Utils.findRequiredViewAsType(source, R.id.contract_target_tv_warn_num, "field 'tvWarnNum'", TextView.class);
        target.llWarn = Utils.findRequiredViewAsType(source, R.id.contract_target_ll_warn, "field 'llWarn'", LinearLayout.class);
        target.llWarnView = Utils.findRequiredViewAsType(source, R.id.contract_target_ll_warn_view, "field 'llWarnView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContractTargetListActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are nulled, so this binding no longer holds
        // the activity.
        this.target = null;

        // After this, any activity code that touches these views, such as showTargetSummary, would
        // find them null.
        target.tvLeft = null;
        target.tvTitle = null;
        target.ivChoice = null;
        target.tvYear = null;
        target.tvMonth = null;
        target.tvMonthText = null;
        target.llTime = null;
        target.tvSum = null;
        target.tvInfo = null;
        target.tvRealSum = null;
        target.tvRealDonePercent = null;
        target.llReal = null;
        target.tvPayedSum = null;
        target.tvPayedDonePercent = null;
        target.llPayed = null;
        target.tvPlanPaySum = null;
        target.tvPlanPayNum = null;
        target.llPlanPay = null;
        target.tvOutpaySum = null;
        target.tvOutpayNum = null;
        target.llOutpay = null;
        target.tvWarnNum = null;
        target.llWarn = null;
        target.llWarnView = null;
    }
}
