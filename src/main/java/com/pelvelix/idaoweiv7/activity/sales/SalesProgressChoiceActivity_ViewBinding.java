/*
 * Binds the eight view fields of SalesProgressChoiceActivity (the top bar's back, title and
 * confirm texts, and the month and group rows with their texts and the group divider) and sets
 * them back to null on unbind. These fields stay null until the constructor runs, so everything in
 * the activity that touches them depends on the ButterKnife.bind call in initView having happened
 * first.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

/**
 * 业务进展选择
 */


public class SalesProgressChoiceActivity_ViewBinding implements Unbinder {
    private SalesProgressChoiceActivity target;

    @UiThread
    public SalesProgressChoiceActivity_ViewBinding(SalesProgressChoiceActivity target) {
        // The window decor view is the search root, so every id must exist somewhere in the
        // content already set on the activity.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SalesProgressChoiceActivity_ViewBinding(SalesProgressChoiceActivity target, View source) {
        this.target = target;

        // A missing id, or a view of another class, fails here with the quoted field name instead
        // of leaving a null field that would break later.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
        target.tvMonth = Utils.findRequiredViewAsType(source, R.id.sales_progress_choice_tv_month, "field 'tvMonth'", TextView.class);
        target.llMonth = Utils.findRequiredViewAsType(source, R.id.sales_progress_choice_ll_month, "field 'llMonth'", LinearLayout.class);
        target.tvGroup = Utils.findRequiredViewAsType(source, R.id.sales_progress_choice_tv_group, "field 'tvGroup'", TextView.class);
        target.tvGroupLine = Utils.findRequiredViewAsType(source, R.id.sales_progress_choice_tv_group_line, "field 'tvGroupLine'", TextView.class);
        target.llGroup = Utils.findRequiredViewAsType(source, R.id.sales_progress_choice_ll_group, "field 'llGroup'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SalesProgressChoiceActivity target = this.target;
        // Clearing target before the fields makes a second unbind throw rather than repeat the
        // work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.tvConfirm = null;
        target.tvMonth = null;
        target.llMonth = null;
        target.tvGroup = null;
        target.tvGroupLine = null;
        target.llGroup = null;
    }
}
