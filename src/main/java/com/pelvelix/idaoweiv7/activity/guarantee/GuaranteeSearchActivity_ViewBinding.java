/*
 * Wires GuaranteeSearchActivity's views: eight fields are looked up by id and cast, and six
 * clickable views get debounced listeners. All six listeners forward to the single
 * onViewClicked(View), which has to tell the sources apart by the clicked view's id. Each
 * clickable view is also kept in a private field so that unbind can detach its listener later.
 * unbind nulls target first, then the fields, then removes every listener.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class GuaranteeSearchActivity_ViewBinding implements Unbinder {
	private GuaranteeSearchActivity target;

	/**
	 * The six views are held only so unbind can detach their listeners; none of them is exposed to
	 * the activity except llSelectType, which is also bound as a field.
	 */
	private View viewSelectType;
	private View viewTable;
	private View viewPoster;
	private View viewStartDate;
	private View viewEndDate;
	private View viewSearch;

	@UiThread
	public GuaranteeSearchActivity_ViewBinding(GuaranteeSearchActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public GuaranteeSearchActivity_ViewBinding(final GuaranteeSearchActivity target, View source) {
		this.target = target;

		// One local is reused for each click source in turn; every reassignment is copied to its
		// own field first, so no listener view is lost.
		View view;
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
		target.tvTable = Utils.findRequiredViewAsType(source, R.id.guarantee_search_tv_table, "field 'tvTable'", TextView.class);
		target.tvPoster = Utils.findRequiredViewAsType(source, R.id.guarantee_search_tv_poster, "field 'tvPoster'", TextView.class);
		target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.guarantee_search_tv_start_date, "field 'tvStartDate'", TextView.class);
		target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.guarantee_search_tv_end_date, "field 'tvEndDate'", TextView.class);
		target.llContent = Utils.findRequiredViewAsType(source, R.id.guarantee_search_ll_content, "field 'llContent'", LinearLayout.class);
		// This view is both a field and a click source, so it is found once as a plain View, then
		// cast, and the same instance gets the listener.
		view = Utils.findRequiredView(source, R.id.guarantee_search_ll_select_type, "field 'llSelectType' and method 'onViewClicked'");
		target.llSelectType = Utils.castView(view, R.id.guarantee_search_ll_select_type, "field 'llSelectType'", LinearLayout.class);
		viewSelectType = view;
		// The debouncing listener drops a click that arrives right after another, so a quick
		// second tap cannot start onViewClicked twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.tvSelectType = Utils.findRequiredViewAsType(source, R.id.guarantee_search_tv_select_type, "field 'tvSelectType'", TextView.class);
		// The table, poster, date and search views are click sources only; the activity holds no
		// field for them, just the handler.
		view = Utils.findRequiredView(source, R.id.guarantee_search_ll_table, "method 'onViewClicked'");
		viewTable = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.guarantee_search_ll_poster, "method 'onViewClicked'");
		viewPoster = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.guarantee_search_ll_start_date, "method 'onViewClicked'");
		viewStartDate = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.guarantee_search_ll_end_date, "method 'onViewClicked'");
		viewEndDate = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.guarantee_search_tv_search, "method 'onViewClicked'");
		viewSearch = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
	}

	@CallSuper
	@Override
	public void unbind() {
		GuaranteeSearchActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvTitle = null;
		target.tvTable = null;
		target.tvPoster = null;
		target.tvStartDate = null;
		target.tvEndDate = null;
		target.llContent = null;
		target.llSelectType = null;
		target.tvSelectType = null;

		// Listeners are removed before the references are dropped, so a view that outlives the
		// activity no longer calls back into it.
		viewSelectType.setOnClickListener(null);
		viewSelectType = null;
		viewTable.setOnClickListener(null);
		viewTable = null;
		viewPoster.setOnClickListener(null);
		viewPoster = null;
		viewStartDate.setOnClickListener(null);
		viewStartDate = null;
		viewEndDate.setOnClickListener(null);
		viewEndDate = null;
		viewSearch.setOnClickListener(null);
		viewSearch = null;
	}
}
