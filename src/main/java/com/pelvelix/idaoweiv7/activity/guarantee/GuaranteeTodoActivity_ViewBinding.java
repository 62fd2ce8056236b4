/*
 * Connects GuaranteeTodoActivity's view fields to the views in its layout, routes title taps to
 * onViewClicked, and clears those links on unbind. The one-argument constructor searches the
 * window's decor view. The two-argument constructor looks up each view by id and fails with an
 * error if the view is missing or has another type. unbind may run once, and a second call throws
 * IllegalStateException.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

public class GuaranteeTodoActivity_ViewBinding implements Unbinder {
    private GuaranteeTodoActivity target;

    /**
     * Kept so unbind can remove the click listener set on it.
     */
    private View titleView;

    @UiThread
    public GuaranteeTodoActivity_ViewBinding(GuaranteeTodoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GuaranteeTodoActivity_ViewBinding(final GuaranteeTodoActivity target, View source) {
        this.target = target;

        View view;
        // The title view is both the tvTitle field and the click target, so one lookup serves
        // both.
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_title, "field 'tvTitle' and method 'onViewClicked'");
        target.tvTitle = Utils.castView(view, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.guarantee_todo_refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.guarantee_todo_listview, "field 'recyclerView'", RecyclerView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.guarantee_todo_tv_no_data, "field 'tvNoData'", TextView.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.guarantee_todo_nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GuaranteeTodoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before anything else is what makes a repeated unbind fail at the check
        // above.
        this.target = null;

        target.tvTitle = null;
        target.refreshLayout = null;
        target.recyclerView = null;
        target.tvNoData = null;
        target.nestedScrollView = null;

        titleView.setOnClickListener(null);
        titleView = null;
    }
}
