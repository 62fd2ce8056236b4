/*
 * Binds the fields of AccountDetailChoiceActivity to views found by id under a root view. It
 * routes clicks on the back button and the six option rows to the activity's onViewClicked, while
 * the title is only looked up. The constructor also keeps its own reference to each of the seven
 * clickable views. unbind uses those references to detach the listeners after it has nulled the
 * activity's fields, so the field assignments, the kept references and the unbind steps must be
 * changed together.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class AccountDetailChoiceActivity_ViewBinding implements Unbinder {
	/**
	 * Non-null from construction until unbind. A null means the bindings have already been
	 * cleared.
	 */
	private AccountDetailChoiceActivity target;

	/**
	 * Kept only so unbind can remove this view's listener. The target field for the same view is
	 * nulled before that happens.
	 */
	private View viewTvBack;
	private View viewTvAll;
	private View viewTvRange;
	private View viewTvNewInput;
	private View viewTvInputType;
	private View viewTvNewOut;
	private View viewTvOutType;

	@UiThread
	public AccountDetailChoiceActivity_ViewBinding(AccountDetailChoiceActivity target) {
		// Searches the window's decor view, so the activity's layout must already be set or the
		// first required lookup throws.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public AccountDetailChoiceActivity_ViewBinding(final AccountDetailChoiceActivity target, View source) {
		this.target = target;

		View view;
		// Throws IllegalStateException with this description in the message if the id is missing
		// under source. castView throws if the view found is not a TextView.
		view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
		target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
		viewTvBack = view;
		// Each clickable row gets its own debouncing listener that forwards the tapped view.
		// onViewClicked then switches on the view's id to choose the result or the screen to open.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view1) {
				target.onViewClicked(view1);
			}
		});
		// The title only needs a field, so it is looked up and cast in one step with no listener
		// and no kept reference.
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
		view = Utils.findRequiredView(source, R.id.account_detail_choice_tv_all, "field 'tvAll' and method 'onViewClicked'");
		target.tvAll = Utils.castView(view, R.id.account_detail_choice_tv_all, "field 'tvAll'", TextView.class);
		viewTvAll = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view1) {
				target.onViewClicked(view1);
			}
		});
		view = Utils.findRequiredView(source, R.id.account_detail_choice_tv_range, "field 'tvRange' and method 'onViewClicked'");
		target.tvRange = Utils.castView(view, R.id.account_detail_choice_tv_range, "field 'tvRange'", TextView.class);
		viewTvRange = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view1) {
				target.onViewClicked(view1);
			}
		});
		view = Utils.findRequiredView(source, R.id.account_detail_choice_tv_newinput, "field 'tvNewInput' and method 'onViewClicked'");
		target.tvNewInput = Utils.castView(view, R.id.account_detail_choice_tv_newinput, "field 'tvNewInput'", TextView.class);
		viewTvNewInput = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view1) {
				target.onViewClicked(view1);
			}
		});
		view = Utils.findRequiredView(source, R.id.account_detail_choice_tv_newout, "field 'tvNewOut' and method 'onViewClicked'");
		target.tvNewOut = Utils.castView(view, R.id.account_detail_choice_tv_newout, "field 'tvNewOut'", TextView.class);
		viewTvNewOut = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view1) {
				target.onViewClicked(view1);
			}
		});
		view = Utils.findRequiredView(source, R.id.account_detail_choice_tv_input_type, "field 'tvInputType' and method 'onViewClicked'");
		target.tvInputType = Utils.castView(view, R.id.account_detail_choice_tv_input_type, "field 'tvInputType'", TextView.class);
		viewTvInputType = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view1) {
				target.onViewClicked(view1);
			}
		});
		view = Utils.findRequiredView(source, R.id.account_detail_choice_tv_out_type, "field 'tvOutType' and method 'onViewClicked'");
		target.tvOutType = Utils.castView(view, R.id.account_detail_choice_tv_out_type, "field 'tvOutType'", TextView.class);
		viewTvOutType = view;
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
		AccountDetailChoiceActivity target = this.target;
		// Calling unbind twice fails here instead of calling setOnClickListener on references
		// already set to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvBack = null;
		target.tvTitle = null;
		target.tvAll = null;
		target.tvRange = null;
		target.tvNewInput = null;
		target.tvNewOut = null;
		target.tvInputType = null;
		target.tvOutType = null;

		// The listeners are removed through the kept references because the activity's fields for
		// the same views were nulled just above.
		viewTvBack.setOnClickListener(null);
		viewTvBack = null;
		viewTvAll.setOnClickListener(null);
		viewTvAll = null;
		viewTvRange.setOnClickListener(null);
		viewTvRange = null;
		viewTvNewInput.setOnClickListener(null);
		viewTvNewInput = null;
		viewTvNewOut.setOnClickListener(null);
		viewTvNewOut = null;
		viewTvInputType.setOnClickListener(null);
		viewTvInputType = null;
		viewTvOutType.setOnClickListener(null);
		viewTvOutType = null;
	}
}
