/*
 * Connects the activity's views to its fields and sends clicks from four views to onViewClicked;
 * it is the binding that ButterKnife.bind in initView sets up. The constructor looks up each id
 * under the source view and fails if a required view is missing or has the wrong type. It keeps
 * the four clickable views so that unbind can detach their listeners, and unbind clears every
 * field and listener once.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.kelin.scrollablepanel.library.ScrollablePanel;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.ScrollInterceptScrollView;

public class PerformanceInfoMonthsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null marks the binding as already cleared.
     */
    private PerformanceInfoMonthsActivity target;

    /**
     * These views are kept only so that unbind can remove their click listeners.
     */
    private View viewTvBack;
    private View viewLlStartdate;
    private View viewLlEnddate;
    private View viewTvAnalyse;

    @UiThread
    public PerformanceInfoMonthsActivity_ViewBinding(PerformanceInfoMonthsActivity target) {
        // Uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PerformanceInfoMonthsActivity_ViewBinding(PerformanceInfoMonthsActivity target, View source) {
        this.target = target;

        View view;
        // One view is both bound to tvBack and given a click listener.
        view = Utils.findRequiredView(source, R.id.performance_info_months_tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.performance_info_months_tv_back, "field 'tvBack'", TextView.class);
        viewTvBack = view;
        // The debouncing listener drops clicks that come in quick succession, so a fast double tap
        // does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.performance_info_months_tv_title, "field 'tvTitle'", TextView.class);
        target.tvUser = Utils.findRequiredViewAsType(source, R.id.performance_info_months_tv_user, "field 'tvUser'", TextView.class);
        target.llDate = Utils.findRequiredViewAsType(source, R.id.performance_info_months_ll_date, "field 'llDate'", LinearLayout.class);
        target.tvStartdate = Utils.findRequiredViewAsType(source, R.id.include_analyse_time_tv_startdate, "field 'tvStartdate'", TextView.class);
        target.tvEnddate = Utils.findRequiredViewAsType(source, R.id.include_analyse_time_tv_enddate, "field 'tvEnddate'", TextView.class);
        target.tvTopText = Utils.findRequiredViewAsType(source, R.id.performance_info_months_top_text, "field 'tvTopText'", TextView.class);
        target.linechart = Utils.findRequiredViewAsType(source, R.id.performance_info_months_linechart, "field 'linechart'", LineChart.class);
        target.tvLinechartLine = Utils.findRequiredViewAsType(source, R.id.performance_info_months_tv_linechart_line, "field 'tvLinechartLine'", TextView.class);
        target.scrollablePanel = Utils.findRequiredViewAsType(source, R.id.performance_info_months_scrollable_panel, "field 'scrollablePanel'", ScrollablePanel.class);
        target.scrollview = Utils.findRequiredViewAsType(source, R.id.performance_info_months_scrollview, "field 'scrollview'", ScrollInterceptScrollView.class);
        target.myListView = Utils.findRequiredViewAsType(source, R.id.performance_info_months_listview, "field 'myListView'", MyListView.class);
        // The date rows and the analyse button are not fields of the activity; they are looked up
        // only so clicks can be attached.
        view = Utils.findRequiredView(source, R.id.include_analyse_time_ll_startdate, "method 'onViewClicked'");
        viewLlStartdate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.include_analyse_time_ll_enddate, "method 'onViewClicked'");
        viewLlEnddate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.include_analyse_time_tv_analyse, "method 'onViewClicked'");
        viewTvAnalyse = view;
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
        // A second call throws, because the first call set target to null.
        PerformanceInfoMonthsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.tvUser = null;
        target.llDate = null;
        target.tvStartdate = null;
        target.tvEnddate = null;
        target.tvTopText = null;
        target.linechart = null;
        target.tvLinechartLine = null;
        target.scrollablePanel = null;
        target.scrollview = null;
        target.myListView = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // back into the activity.
        viewTvBack.setOnClickListener(null);
        viewTvBack = null;
        viewLlStartdate.setOnClickListener(null);
        viewLlStartdate = null;
        viewLlEnddate.setOnClickListener(null);
        viewLlEnddate = null;
        viewTvAnalyse.setOnClickListener(null);
        viewTvAnalyse = null;
    }
}
