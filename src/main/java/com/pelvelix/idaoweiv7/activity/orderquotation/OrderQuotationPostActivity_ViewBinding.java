/*
 * Fills and clears the @BindView fields of OrderQuotationPostActivity in the form ButterKnife
 * generates. The constructor looks up each top-bar and content view by id under a source view and
 * casts it to its field type, failing when a view is absent. unbind then nulls every field and
 * drops the target, so it can run only once.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderQuotationPostActivity_ViewBinding implements Unbinder {
	private OrderQuotationPostActivity target;
	
	@UiThread
    public OrderQuotationPostActivity_ViewBinding( OrderQuotationPostActivity target) {
        // Without an explicit source view, the lookups run over the activity window's whole decor
        // view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderQuotationPostActivity_ViewBinding( OrderQuotationPostActivity target, View source) {
		this.target = target;
		
		target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    	target.tvTitle  = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
		target.tvConfirm   = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
		target.tvName  = Utils.findRequiredViewAsType(source, R.id.order_quotation_post_tv_name, "field 'tvName'", TextView.class);
		target.tvTime  = Utils.findRequiredViewAsType(source, R.id.order_quotation_post_tv_time, "field 'tvTime'", TextView.class);
		target.recyclerView  = Utils.findRequiredViewAsType(source, R.id.order_quotation_post_recycler, "field 'recyclerView'", RecyclerView.class);
	}

    @CallSuper
    @Override
    public void unbind() {
    	OrderQuotationPostActivity target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
		
		target.tvBack  = null;
		target.tvTitle   = null;
		target.tvConfirm = null;
		target.tvName  = null;
		target.tvTime  = null;
		target.recyclerView  = null;
    }
}
