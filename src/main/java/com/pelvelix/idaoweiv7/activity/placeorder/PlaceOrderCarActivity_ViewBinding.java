/*
 * Looks up the twelve widgets of a PlaceOrderCarActivity by resource id, stores them in the
 * activity's fields, and clears those fields again in unbind. The one-argument constructor
 * searches the activity window's decor view, and the two-argument one searches whatever view it is
 * given. In both cases the layout must already be in place. unbind works only once: it nulls the
 * stored target, so a second call fails the null check and throws.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class PlaceOrderCarActivity_ViewBinding implements Unbinder {
	/**
	 * Activity that receives the views. unbind sets this to null, which is how a repeated unbind
	 * is detected.
	 */
	private PlaceOrderCarActivity target;

	@UiThread
	public PlaceOrderCarActivity_ViewBinding(PlaceOrderCarActivity target) {
		// The decor view covers the whole window, so this finds nothing until the activity's
		// content view has been set.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public PlaceOrderCarActivity_ViewBinding(PlaceOrderCarActivity target, View source) {
		this.target = target;

		// Each lookup throws IllegalStateException, naming the quoted field, if source lacks the
		// id or the view is not of the given class. One absent widget therefore aborts the whole
		// binding.
		target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
		target.tvPost = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvPost'", TextView.class);
		target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.place_order_car_empty, "field 'tvEmpty'", TextView.class);
		target.mRecycler = Utils.findRequiredViewAsType(source, R.id.place_order_car_recycler, "field 'mRecycler'", RecyclerView.class);
		target.etRemark = Utils.findRequiredViewAsType(source, R.id.place_order_add_et_remark, "field 'etRemark'", EditText.class);
		target.tvRemarkLine1 = Utils.findRequiredViewAsType(source, R.id.place_order_add_tv_remark_line1, "field 'tvRemarkLine1'", TextView.class);
		target.tvRemarkLine2 = Utils.findRequiredViewAsType(source, R.id.place_order_add_tv_remark_line2, "field 'tvRemarkLine2'", TextView.class);
		target.tvSelectUser = Utils.findRequiredViewAsType(source, R.id.place_order_car_tv_select_user, "field 'tvSelectUser'", TextView.class);
		target.tvSelectUserLine1 = Utils.findRequiredViewAsType(source, R.id.place_order_car_tv_select_user_line1, "field 'tvSelectUserLine1'", TextView.class);
		target.tvSelectUserLine2 = Utils.findRequiredViewAsType(source, R.id.place_order_car_tv_select_user_line2, "field 'tvSelectUserLine2'", TextView.class);
		target.llSelectUser = Utils.findRequiredViewAsType(source, R.id.place_order_car_ll_select_user, "field 'llSelectUser'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		// The local copy keeps the activity reachable so its fields can still be cleared after
		// this.target is nulled.
		PlaceOrderCarActivity target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling every bound field drops the activity's references to its views. Any field added
		// to the constructor must also be cleared here.
		target.tvBack = null;
		target.tvTitle = null;
		target.tvPost = null;
		target.tvEmpty = null;
		target.mRecycler = null;
		target.etRemark = null;
		target.tvRemarkLine1 = null;
		target.tvRemarkLine2 = null;
		target.tvSelectUser = null;
		target.tvSelectUserLine1 = null;
		target.tvSelectUserLine2 = null;
		target.llSelectUser = null;
	}
}
