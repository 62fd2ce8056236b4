/*
 * Binds the fields of AccountDetailChoiceRangeActivity to views found by id under a root view. It
 * routes clicks on the back button, the confirm button, the income and out rows, and the two date
 * rows to the activity's onViewClicked. The title, both check icons and both date labels are only
 * looked up. The constructor keeps its own reference to each of the six clickable views so that
 * unbind can detach their listeners after nulling the activity's fields, so all three places must
 * be changed together.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class AccountDetailChoiceRangeActivity_ViewBinding implements Unbinder {
	/**
	 * Non-null between construction and unbind. A null means the bindings were already cleared.
	 */
	private AccountDetailChoiceRangeActivity target;

	/**
	 * Held only so unbind can remove this view's listener, since the matching target field is
	 * nulled first.
	 */
	private View viewTvBack;
	private View viewTvConfirm;
	private View viewLlIncome;
	private View viewLlOut;
	private View viewLlStartTime;
	private View viewLlEndTime;

	@UiThread
	public AccountDetailChoiceRangeActivity_ViewBinding(AccountDetailChoiceRangeActivity target) {
		// Searches the window's decor view, so the activity's layout must already be set or the
		// required lookups throw.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public AccountDetailChoiceRangeActivity_ViewBinding(final AccountDetailChoiceRangeActivity target, View source) {
		this.target = target;

		View view;
		// Throws IllegalStateException with this description if the id is missing under source.
		// castView throws if the view has another type.
		view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
		target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
		viewTvBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view1) {
				target.onViewClicked(view1);
			}
		});
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
		// The topbar's right button acts as confirm; its click reaches the branch that validates
		// and returns the chosen range.
		view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm' and method 'onViewClicked'");
		target.tvConfirm = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
		viewTvConfirm = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view1) {
				target.onViewClicked(view1);
			}
		});
		// The income icon is only looked up, because its visibility is changed by the activity's
		// click handling and not by taps on the icon.
		target.ivIncome = Utils.findRequiredViewAsType(source, R.id.account_detail_iv_income, "field 'ivIncome'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.account_detail_ll_income, "field 'llIncome' and method 'onViewClicked'");
		target.llIncome = Utils.castView(view, R.id.account_detail_ll_income, "field 'llIncome'", LinearLayout.class);
		viewLlIncome = view;
		// The row, not its icon, takes the tap. The handler shows or hides the icon to mirror the
		// chosen type.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view1) {
				target.onViewClicked(view1);
			}
		});
		target.ivOut = Utils.findRequiredViewAsType(source, R.id.account_detail_iv_out, "field 'ivOut'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.account_detail_ll_out, "field 'llOut' and method 'onViewClicked'");
		target.llOut = Utils.castView(view, R.id.account_detail_ll_out, "field 'llOut'", LinearLayout.class);
		viewLlOut = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view1) {
				target.onViewClicked(view1);
			}
		});
		target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.account_detail_tv_start_time, "field 'tvStartTime'", TextView.class);
		view = Utils.findRequiredView(source, R.id.account_detail_ll_start_time, "field 'llStartTime' and method 'onViewClicked'");
		target.llStartTime = Utils.castView(view, R.id.account_detail_ll_start_time, "field 'llStartTime'", LinearLayout.class);
		viewLlStartTime = view;
		// A tap here opens the date picker that sets startDate and the start label. The debouncing
		// keeps a quick second tap from reaching onViewClicked before the main thread has moved
		// past the first.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view1) {
				target.onViewClicked(view1);
			}
		});
		target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.account_detail_tv_end_time, "field 'tvEndTime'", TextView.class);
		view = Utils.findRequiredView(source, R.id.account_detail_ll_end_time, "field 'llEndTime' and method 'onViewClicked'");
		target.llEndTime = Utils.castView(view, R.id.account_detail_ll_end_time, "field 'llEndTime'", LinearLayout.class);
		viewLlEndTime = view;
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
		AccountDetailChoiceRangeActivity target = this.target;
		// A second unbind call fails here rather than calling setOnClickListener on references
		// that are already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvBack = null;
		target.tvTitle = null;
		target.tvConfirm = null;
		target.ivIncome = null;
		target.llIncome = null;
		target.ivOut = null;
		target.llOut = null;
		target.tvStartTime = null;
		target.llStartTime = null;
		target.tvEndTime = null;
		target.llEndTime = null;

		// Listeners are removed through the kept references because the activity's own fields for
		// these views were nulled just above.
		viewTvBack.setOnClickListener(null);
		viewTvBack = null;
		viewTvConfirm.setOnClickListener(null);
		viewTvConfirm = null;
		viewLlIncome.setOnClickListener(null);
		viewLlIncome = null;
		viewLlOut.setOnClickListener(null);
		viewLlOut = null;
		viewLlStartTime.setOnClickListener(null);
		viewLlStartTime = null;
		viewLlEndTime.setOnClickListener(null);
		viewLlEndTime = null;
	}
}
