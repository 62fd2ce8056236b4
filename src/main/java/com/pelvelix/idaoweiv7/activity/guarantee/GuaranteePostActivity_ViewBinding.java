/*
 * Connects GuaranteePostActivity's annotated fields and click method to its layout. The
 * constructor finds each required view under the source view, stores it in the activity's field
 * and routes clicks on the title, add and filter views to onViewClicked. unbind reverses this by
 * clearing the fields and listeners.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

/**
 * The three click-bound views are kept here so unbind can detach their listeners.
 */
public class GuaranteePostActivity_ViewBinding implements Unbinder {
    private GuaranteePostActivity target;

    private View viewTitle;
    private View viewAdd;
    private View viewChoice;

    @UiThread
    public GuaranteePostActivity_ViewBinding(GuaranteePostActivity target) {
        // Uses the window's decor view as the root, so every id is searched in the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GuaranteePostActivity_ViewBinding(final GuaranteePostActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, and the text names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.guarantee_post_tv_title, "field 'tvTitle' and method 'onViewClicked'");
        target.tvTitle = Utils.castView(view, R.id.guarantee_post_tv_title, "field 'tvTitle'", TextView.class);
        viewTitle = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // dispatched, then hands the view to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.guarantee_post_iv_add, "field 'ivAdd' and method 'onViewClicked'");
        target.ivAdd = Utils.castView(view, R.id.guarantee_post_iv_add, "field 'ivAdd'", ImageView.class);
        viewAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.guarantee_post_iv_choice, "field 'ivChoice' and method 'onViewClicked'");
        target.ivChoice = Utils.castView(view, R.id.guarantee_post_iv_choice, "field 'ivChoice'", ImageView.class);
        viewChoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These views have no click binding, so they are only looked up and cast.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.guarantee_post_refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.guarantee_post_listview, "field 'recyclerView'", RecyclerView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.guarantee_post_tv_no_data, "field 'tvNoData'", TextView.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.guarantee_post_nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GuaranteePostActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.ivAdd = null;
        target.ivChoice = null;
        target.refreshLayout = null;
        target.recyclerView = null;
        target.tvNoData = null;
        target.nestedScrollView = null;

        // Listeners are removed so the views no longer hold a reference to the activity.
        viewTitle.setOnClickListener(null);
        viewTitle = null;
        viewAdd.setOnClickListener(null);
        viewAdd = null;
        viewChoice.setOnClickListener(null);
        viewChoice = null;
    }
}
