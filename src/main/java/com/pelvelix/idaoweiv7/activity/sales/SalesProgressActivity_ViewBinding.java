/*
 * Binds the five view fields of SalesProgressActivity to views found by id under a root view, and
 * sets them back to null on unbind. The one-argument constructor uses the activity's window decor
 * view as that root.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

/**
 * 业务进展详情页面
 */


public class SalesProgressActivity_ViewBinding implements Unbinder {
    private SalesProgressActivity target;

    @UiThread
    public SalesProgressActivity_ViewBinding(SalesProgressActivity target) {
        // The decor view covers the whole content set on the activity, so the layout must already
        // be inflated when this runs, or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SalesProgressActivity_ViewBinding(SalesProgressActivity target, View source) {
        this.target = target;

        // Each lookup finds the view by id and casts it to the given class; the quoted text names
        // the field in the error raised when the view is missing or of another type.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.sales_progress_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitleHint = Utils.findRequiredViewAsType(source, R.id.sales_progress_tv_title_hint, "field 'tvTitleHint'", TextView.class);
        target.ivChoice = Utils.findRequiredViewAsType(source, R.id.sales_progress_iv_choice, "field 'ivChoice'", ImageView.class);
        target.userGridView = Utils.findRequiredViewAsType(source, R.id.sales_progress_user_gridview, "field 'userGridView'", GridView.class);
        target.contentRecycler = Utils.findRequiredViewAsType(source, R.id.sales_progress_content_recycler, "field 'contentRecycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SalesProgressActivity target = this.target;
        // Because target is cleared first, a second unbind fails here instead of silently nulling
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitleHint = null;
        target.ivChoice = null;
        target.userGridView = null;
        target.contentRecycler = null;
    }
}
