/*
 * Connects PerformanceListChoiceActivity's view fields to views found by id and routes five clicks
 * to its onViewClicked; unbind undoes all of it. The two-argument constructor does the work, and
 * the one-argument form searches the activity's window decor view. A view that is both a field and
 * a click target is found once and then cast. Every listener is a DebouncingOnClickListener, which
 * suppresses rapid repeat clicks. The clickable views are also kept in fields so unbind can remove
 * their listeners.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

/**
 * 功能：绩效列表筛选
 */
public class PerformanceListChoiceActivity_ViewBinding implements Unbinder {
    private PerformanceListChoiceActivity target;

    /**
     * Kept only so unbind can detach the listeners; the three row containers have no matching
     * field in the activity.
     */
    private View viewBack;
    private View viewConfirm;
    private View viewMonth;
    private View viewDepart;
    private View viewQualified;

    // 实例化此ViewBinding
    @UiThread
    public PerformanceListChoiceActivity_ViewBinding(PerformanceListChoiceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    // 绑定控件
    @UiThread
    public PerformanceListChoiceActivity_ViewBinding(PerformanceListChoiceActivity target, View source) {
        this.target = target;

        View view;

        // findRequiredView fails with this description when the id is missing from the layout, so
        // the layout and the activity have to keep these ids in step.
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
        // castView checks the view type, so changing this view in the layout to anything other
        // than a TextView makes binding fail.
        target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);

        view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.tvMonthHint = Utils.findRequiredViewAsType(source, R.id.performance_choice_tv_month_hint, "field 'tvMonthHint'", TextView.class);

        target.tvMonth = Utils.findRequiredViewAsType(source, R.id.performance_choice_tv_month, "field 'tvMonth'", TextView.class);

        target.tvDepart = Utils.findRequiredViewAsType(source, R.id.performance_choice_tv_depart, "field 'tvDepart'", TextView.class);

        target.tvQualified = Utils.findRequiredViewAsType(source, R.id.performance_choice_tv_qualified, "field 'tvQualified'", TextView.class);

        view = Utils.findRequiredView(source, R.id.performance_choice_ll_month, "method 'onViewClicked'");
        viewMonth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.performance_choice_ll_depart, "method 'onViewClicked'");
        viewDepart = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.performance_choice_ll_qualified, "method 'onViewClicked'");
        viewQualified = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first makes a second unbind throw instead of working on already nulled
        // fields.
        PerformanceListChoiceActivity target = this.target;

        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.tvConfirm = null;
        target.tvMonthHint = null;
        target.tvMonth = null;
        target.tvDepart = null;
        target.tvQualified = null;

        // Each listener holds the activity through target, so it is removed before the view
        // reference is dropped.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
        viewMonth.setOnClickListener(null);
        viewMonth = null;
        viewDepart.setOnClickListener(null);
        viewDepart = null;
        viewQualified.setOnClickListener(null);
        viewQualified = null;
    }
}
