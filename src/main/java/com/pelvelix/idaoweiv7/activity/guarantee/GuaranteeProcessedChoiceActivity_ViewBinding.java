/*
 * Connects GuaranteeProcessedChoiceActivity to its views. The constructor looks up each required
 * view in a source hierarchy and stores nine of them in the activity's fields. It also routes
 * clicks on six views (back, confirm, the two post rows and the two date rows) to the activity's
 * single onViewClicked handler through debouncing listeners. Those six views are kept here so
 * unbind can detach their listeners later; unbind also nulls the activity's fields, and a second
 * call throws.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class GuaranteeProcessedChoiceActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value here is how unbind detects that
     * bindings were already released.
     */
    private GuaranteeProcessedChoiceActivity target;
    /**
     * These six references exist only so unbind can remove the click listeners.
     */
    private View backView;
    private View confirmView;
    private View myPostView;
    private View managerPostView;
    private View startDateView;
    private View endDateView;

    @UiThread
    public GuaranteeProcessedChoiceActivity_ViewBinding(GuaranteeProcessedChoiceActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity, including
        // the shared top bar, can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GuaranteeProcessedChoiceActivity_ViewBinding(final GuaranteeProcessedChoiceActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the quoted field and method names if the id is absent, so a
        // layout without the back button stops binding here instead of leaving a null field.
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        backView = view;
        // Every clickable view passes the clicked View to the same onViewClicked, so the activity
        // tells them apart by id; the debouncing base class drops a repeat tap that arrives before
        // it re-enables clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivMyPost = Utils.findRequiredViewAsType(source, R.id.guarantee_processed_choice_iv_my_post, "field 'ivMyPost'", ImageView.class);
        target.ivManagerPost = Utils.findRequiredViewAsType(source, R.id.guarantee_processed_choice_iv_manager_post, "field 'ivManagerPost'", ImageView.class);
        target.llPost = Utils.findRequiredViewAsType(source, R.id.guarantee_processed_choice_ll_post, "field 'llPost'", LinearLayout.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.guarantee_processed_choice_tv_hint, "field 'tvHint'", TextView.class);
        target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.guarantee_processed_choice_tv_start_date, "field 'tvStartDate'", TextView.class);
        target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.guarantee_processed_choice_tv_end_date, "field 'tvEndDate'", TextView.class);
        // The four row containers have no field in the activity; they are looked up only to attach
        // click handling, so the label names only the method.
        view = Utils.findRequiredView(source, R.id.guarantee_processed_choice_ll_my_post, "method 'onViewClicked'");
        myPostView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.guarantee_processed_choice_ll_manager_post, "method 'onViewClicked'");
        managerPostView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.guarantee_processed_choice_ll_start_date, "method 'onViewClicked'");
        startDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.guarantee_processed_choice_ll_end_date, "method 'onViewClicked'");
        endDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        GuaranteeProcessedChoiceActivity target = this.target;
        // Guards against a double unbind: after the first call target is null and this throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.tvConfirm = null;
        target.ivMyPost = null;
        target.ivManagerPost = null;
        target.llPost = null;
        target.tvHint = null;
        target.tvStartDate = null;
        target.tvEndDate = null;

        // Listeners are removed before the references are dropped, so the views no longer hold
        // handlers that capture the activity.
        backView.setOnClickListener(null);
        backView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        myPostView.setOnClickListener(null);
        myPostView = null;
        managerPostView.setOnClickListener(null);
        managerPostView = null;
        startDateView.setOnClickListener(null);
        startDateView = null;
        endDateView.setOnClickListener(null);
        endDateView = null;
    }
}
