/*
 * Binds MainSearchActivity's annotated view fields to views found under a root view, and routes
 * the cancel view's clicks to onViewClicked, the way ButterKnife does. unbind clears those fields
 * and the click listener, and it can run only once per binding.
 */
package com.pelvelix.idaoweiv7.activity.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.MyListView;

/**
 * 主页综合搜索 View绑定类
 */
public class MainSearchActivity_ViewBinding implements Unbinder {
	private MainSearchActivity target;

	private View cancelView;

	@UiThread
	public MainSearchActivity_ViewBinding(MainSearchActivity target) {
		// With only the activity given, views are looked up under its window's decor view.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public MainSearchActivity_ViewBinding(final MainSearchActivity target,
			View source) {
		this.target = target;

		// The findRequired calls throw with the quoted field description when an id is missing or
		// the view has another type, so a layout change fails at binding time.
		target.etSearch = Utils.findRequiredViewAsType(source, R.id.main_search_et_search,
				"field 'etSearch'", MyEditText.class);
		View view = Utils.findRequiredView(source, R.id.main_search_tv_cancle,
				"field 'tvCancel' and method 'onViewClicked'");
		target.tvCancel = Utils.castView(view,R.id.main_search_tv_cancle, "field 'tvCancel'",
				TextView.class);
		// The cancel view is kept so unbind can remove its listener.
		cancelView = view;
		// The debouncing listener drops a click that comes right after another one, so
		// onViewClicked runs once per tap.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.main_search_progressbar,
				"field 'progressBar'", ProgressBar.class);
		target.mListView = Utils.findRequiredViewAsType(source, R.id.main_search_listview,
				"field 'mListView'", MyListView.class);
		target.tvHint = Utils.findRequiredViewAsType(source, R.id.main_search_tv_hint, "field 'tvHint'",
				TextView.class);
		target.tvSearchHint = Utils.findRequiredViewAsType(source, R.id.main_search_tv_search_hint,
				"field 'tvSearchHint'", TextView.class);
		target.tvDataHint1 = Utils.findRequiredViewAsType(source, R.id.main_search_tv_data_hint1,
				"field 'tvDataHint1'", TextView.class);
		target.tvDataHint2 = Utils.findRequiredViewAsType(source, R.id.main_search_tv_data_hint2,
				"field 'tvDataHint2'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		MainSearchActivity target = this.target;
		// A second unbind finds target null and throws.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.etSearch = null;
		target.tvCancel = null;
		target.progressBar = null;
		target.mListView = null;
		target.tvHint = null;
		target.tvSearchHint = null;
		target.tvDataHint1 = null;
		target.tvDataHint2 = null;

		// The view no longer holds the listener, which refers to the activity.
		cancelView.setOnClickListener(null);
		cancelView = null;
	}
}
