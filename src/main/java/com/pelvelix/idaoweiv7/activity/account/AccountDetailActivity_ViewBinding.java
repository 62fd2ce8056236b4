/*
 * Binds the fields of AccountDetailActivity to views found by id under a root view, and sends
 * clicks on the add, choice, title and clear views to the activity's onViewClicked. The
 * constructor fills the target's fields and also keeps its own reference to each clickable view.
 * Later, unbind nulls those fields and uses the kept references to detach the listeners, so both
 * lists must be changed together when a view is added or removed.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class AccountDetailActivity_ViewBinding implements Unbinder {
	/**
	 * Held until unbind. A null here means the bindings were already cleared.
	 */
	private AccountDetailActivity target;

	/**
	 * Kept only so unbind can still remove this view's listener after the target's field has been
	 * nulled.
	 */
	private View viewIvAdd;
	private View viewIvChoice;
	private View viewTvTitle;
	private View viewTvClear;

	@UiThread
	public AccountDetailActivity_ViewBinding(AccountDetailActivity target) {
		// Uses the window's decor view as the search root, so the activity's layout must already
		// be set or the required lookups below throw.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public AccountDetailActivity_ViewBinding(final AccountDetailActivity target, View source) {
		this.target = target;

		View view;
		// Throws IllegalStateException carrying this description if no view with the id exists
		// under source. A layout missing the id therefore fails at bind time instead of later with
		// a null field.
		view = Utils.findRequiredView(source, R.id.detail_list_iv_add, "field 'ivAdd' and method 'onViewClicked'");
		target.ivAdd = Utils.castView(view, R.id.detail_list_iv_add, "field 'ivAdd'", ImageView.class);
		viewIvAdd = view;
		// The debouncing listener ignores taps that arrive before the main thread has moved past
		// the previous click. It passes the clicked view on, so onViewClicked can switch on its
		// id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view1) {
				target.onViewClicked(view1);
			}
		});
		view = Utils.findRequiredView(source, R.id.detail_list_iv_choice, "field 'ivChoice' and method 'onViewClicked'");
		target.ivChoice = Utils.castView(view, R.id.detail_list_iv_choice, "field 'ivChoice'", ImageView.class);
		viewIvChoice = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view1) {
				target.onViewClicked(view1);
			}
		});
		// Looked up and cast only; no click handling is attached.
		target.mListView = Utils.findRequiredViewAsType(source, R.id.account_list_listview, "field 'mListView'", XListView.class);
		view = Utils.findRequiredView(source, R.id.detail_list_tv_title, "field 'tvTitle' and method 'onViewClicked'");
		target.tvTitle = Utils.castView(view, R.id.detail_list_tv_title, "field 'tvTitle'", TextView.class);
		viewTvTitle = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view1) {
				target.onViewClicked(view1);
			}
		});
		target.tvTop = Utils.findRequiredViewAsType(source, R.id.account_detail_tv_top, "field 'tvTop'", TextView.class);
		view = Utils.findRequiredView(source, R.id.account_detail_top_tv_clear_unread, "field 'tvClear' and method 'onViewClicked'");
		target.tvClear = Utils.castView(view, R.id.account_detail_top_tv_clear_unread, "field 'tvClear'", TextView.class);
		viewTvClear = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view1) {
				target.onViewClicked(view1);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		AccountDetailActivity target = this.target;
		// A second unbind fails here rather than calling setOnClickListener on references that are
		// already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivAdd = null;
		target.ivChoice = null;
		target.mListView = null;
		target.tvTitle = null;
		target.tvTop = null;
		target.tvClear = null;

		viewIvAdd.setOnClickListener(null);
		viewIvAdd = null;
		viewIvChoice.setOnClickListener(null);
		viewIvChoice = null;
		viewTvTitle.setOnClickListener(null);
		viewTvTitle = null;
		viewTvClear.setOnClickListener(null);
		viewTvClear = null;
	}
}
