/*
 * Binds the six view fields of GuaranteeRelationListClickActivity to views found by id in a source
 * view, and nulls them again in unbind. The one-argument constructor uses the activity window's
 * decor view as that source. The two-argument form looks up each id and casts it to the field's
 * type. No click listeners are set here, so unbind only has fields to clear, and it works once
 * because target is cleared before the fields.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

public class GuaranteeRelationListClickActivity_ViewBinding implements Unbinder {
	private GuaranteeRelationListClickActivity target;

	@UiThread
	public GuaranteeRelationListClickActivity_ViewBinding(GuaranteeRelationListClickActivity target) {
		// Searching the decor view covers the whole window, so setContentView must already have
		// run before this constructor is called.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public GuaranteeRelationListClickActivity_ViewBinding(GuaranteeRelationListClickActivity target, View source) {
		this.target = target;

		// The quoted text names the field in the exception Utils throws when the id is missing or
		// the view has another type.
		target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
		target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.guarantee_search_result_refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.guarantee_search_result_listview, "field 'recyclerView'", RecyclerView.class);
		target.tvNoData = Utils.findRequiredViewAsType(source, R.id.guarantee_search_result_tv_no_data, "field 'tvNoData'", TextView.class);
		target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.guarantee_search_result_nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		GuaranteeRelationListClickActivity target = this.target;
		// Because this.target is nulled below, a second unbind call lands here and fails instead
		// of silently passing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvBack = null;
		target.tvTitle = null;
		target.refreshLayout = null;
		target.recyclerView = null;
		target.tvNoData = null;
		target.nestedScrollView = null;
	}
}
