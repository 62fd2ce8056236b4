/*
 * Connects PerformanceListActivity to its layout. It looks up six views into the activity's
 * fields, and gives four clickable views debounced listeners that all forward to onViewClicked,
 * which tells them apart by view id. The clickable views are kept here so that unbind can detach
 * their listeners after clearing the fields.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

public class PerformanceListActivity_ViewBinding implements Unbinder {
    private PerformanceListActivity target;

    private View viewTvMonth;
    private View viewTvYear;
    private View viewTvBack;
    private View viewIvChoice;

    @UiThread
    public PerformanceListActivity_ViewBinding(PerformanceListActivity target) {
        // Uses the activity window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PerformanceListActivity_ViewBinding(final PerformanceListActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view has the wrong type; the quoted field description
        // is used in the error message.
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.performance_list_scrollView, "field 'nestedScrollView'", NestedScrollView.class);
        target.tvChoice = Utils.findRequiredViewAsType(source, R.id.performance_list_tv_choice, "field 'tvChoice'", TextView.class);
        // One lookup both fills the field and receives the listener; the view is also kept for
        // unbinding.
        view = Utils.findRequiredView(source, R.id.performance_list_tv_month, "field 'tvMonth' and method 'onViewClicked'");
        target.tvMonth = Utils.castView(view, R.id.performance_list_tv_month, "field 'tvMonth'", TextView.class);
        viewTvMonth = view;
        // The debounced listener forwards the tapped view to onViewClicked, which branches on its
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.performance_list_tv_year, "field 'tvYear' and method 'onViewClicked'");
        target.tvYear = Utils.castView(view, R.id.performance_list_tv_year, "field 'tvYear'", TextView.class);
        viewTvYear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.performance_list_tv_empty, "field 'tvEmpty'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.performance_list_recyclerView, "field 'recyclerView'", RecyclerView.class);
        // The back and choice views get listeners only; the activity has no fields for them.
        view = Utils.findRequiredView(source, R.id.performance_list_tv_back, "method 'onViewClicked'");
        viewTvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.performance_list_iv_choice, "method 'onViewClicked'");
        viewIvChoice = view;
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
        PerformanceListActivity target = this.target;
        // Calling unbind a second time throws, because target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nestedScrollView = null;
        target.tvChoice = null;
        target.tvMonth = null;
        target.tvYear = null;
        target.tvEmpty = null;
        target.recyclerView = null;

        // Removing the listeners drops the anonymous classes' references back to the activity.
        viewTvMonth.setOnClickListener(null);
        viewTvMonth = null;
        viewTvYear.setOnClickListener(null);
        viewTvYear = null;
        viewTvBack.setOnClickListener(null);
        viewTvBack = null;
        viewIvChoice.setOnClickListener(null);
        viewIvChoice = null;
    }
}
