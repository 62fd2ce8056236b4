/*
 * Binds the five views of one group row in the ViewHolder of OrderQuotationPostAdapter: the
 * clickable title bar, the name and count texts, the arrow image and the inner MyListView. Each
 * lookup runs under the row view passed in and fails when its id is absent. unbind nulls the same
 * fields, once only.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

public class OrderQuotationPostAdapter$ViewHolder_ViewBinding implements Unbinder {
	private OrderQuotationPostAdapter.ViewHolder target;
	
	@UiThread
    public OrderQuotationPostAdapter$ViewHolder_ViewBinding( OrderQuotationPostAdapter.ViewHolder target, View source) {
		// The holder is kept so that unbind can reach it; unbind sets it to null, which marks the
		// binding as cleared.
		this.target = target;
		
        target.llTitle = Utils.findRequiredViewAsType(source, R.id.order_quotation_post_item_title, "field 'llTitle'", LinearLayout.class);
    	target.tvName  = Utils.findRequiredViewAsType(source, R.id.order_quotation_post_item_name, "field 'tvName'", TextView.class);
        target.tvCount  = Utils.findRequiredViewAsType(source, R.id.order_quotation_post_item_count, "field 'tvCount'", TextView.class);
		target.ivArrow  = Utils.findRequiredViewAsType(source, R.id.order_quotation_post_item_arrow, "field 'ivArrow'", ImageView.class);
		target.myListView  = Utils.findRequiredViewAsType(source, R.id.order_quotation_post_item_typeList, "field 'myListView'", MyListView.class);
	}

    @CallSuper
    @Override
    public void unbind() {
    	OrderQuotationPostAdapter.ViewHolder target = this.target;
        // Calling unbind twice throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
		
        target.llTitle = null;
		target.tvName  = null;
		target.tvCount  = null;
		target.ivArrow  = null;
		target.myListView  = null;
    }
}
