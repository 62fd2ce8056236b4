/*
 * Connects the seven view fields of OrderQuotationInfoActivity to views found by id under a root
 * view, and later clears them. Each lookup must find a view of the stated type, or it fails with a
 * message naming the field. unbind may run only once per binding.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderQuotationInfoActivity_ViewBinding implements Unbinder {
    private OrderQuotationInfoActivity target;

    @UiThread
    public OrderQuotationInfoActivity_ViewBinding(OrderQuotationInfoActivity target) {
        // Without an explicit root, the activity window's decor view is searched, so the content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderQuotationInfoActivity_ViewBinding(OrderQuotationInfoActivity target, View source) {
        this.target = target;

        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.ivMotify = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_motify, "field 'ivMotify'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.order_quotation_post_tv_name, "field 'tvName'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.order_quotation_post_tv_time, "field 'tvTime'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.order_quotation_post_recycler, "field 'recyclerView'", RecyclerView.class);
        target.progressRecycler = Utils.findRequiredViewAsType(source, R.id.order_quotation_post_progress_recycler, "field 'progressRecycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderQuotationInfoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes a second unbind call fail with the exception
        // above instead of running again.
        this.target = null;

        // Nulling the fields drops the activity's references to its views.
        target.tvBack = null;
        target.tvTitle = null;
        target.ivMotify = null;
        target.tvName = null;
        target.tvTime = null;
        target.recyclerView = null;
        target.progressRecycler = null;
    }
}
