/*
 * Binds GuaranteeSearchResultActivity's views: the back and title text views are fields and also
 * click sources, and four more fields are plain lookups. Both listeners forward to onViewClicked,
 * which finishes the activity on back and scrolls to the top when two title taps come within 300
 * ms. The two click views are kept in private fields so that unbind can remove their listeners
 * after clearing all six fields. unbind can run once, since target is nulled first.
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

public class GuaranteeSearchResultActivity_ViewBinding implements Unbinder {
	private GuaranteeSearchResultActivity target;

	/**
	 * Kept only so unbind can detach the listeners; the activity reaches the same views through
	 * tvBack and tvTitle.
	 */
	private View viewBack;
	private View viewTitle;

	@UiThread
	public GuaranteeSearchResultActivity_ViewBinding(GuaranteeSearchResultActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public GuaranteeSearchResultActivity_ViewBinding(final GuaranteeSearchResultActivity target, View source) {
		this.target = target;

		View view;
		// Each click source is found once as a View, then cast to the field type, so the field and
		// the listener share one instance.
		view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
		target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
		viewBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.include_topbar_tv_title, "field 'tvTitle' and method 'onViewClicked'");
		target.tvTitle = Utils.castView(view, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
		viewTitle = view;
		// The debouncing listener drops a click right after another, which is separate from the
		// activity's own 300 ms double-tap check on the title.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.guarantee_search_result_refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.guarantee_search_result_listview, "field 'recyclerView'", RecyclerView.class);
		target.tvNoData = Utils.findRequiredViewAsType(source, R.id.guarantee_search_result_tv_no_data, "field 'tvNoData'", TextView.class);
		target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.guarantee_search_result_nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		GuaranteeSearchResultActivity target = this.target;
		// this.target is nulled right after, so calling unbind twice reaches this exception.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvBack = null;
		target.tvTitle = null;
		target.refreshLayout = null;
		target.recyclerView = null;
		target.tvNoData = null;
		target.nestedScrollView = null;

		// Listeners are detached last, after the fields, and the held views are dropped so neither
		// keeps the activity reachable.
		viewBack.setOnClickListener(null);
		viewBack = null;
		viewTitle.setOnClickListener(null);
		viewTitle = null;
	}
}
